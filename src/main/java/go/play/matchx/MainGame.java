/*
 * Runs the game as a libGDX application. create builds the preferences, camera, batch, assets,
 * progress store and level presets in a fixed order, then opens the title menu. Each frame, render
 * first advances the current screen by the frame time and then draws it inside one batch pass
 * under the camera's projection. setScreen replaces the single current screen by name, and for
 * "StateGame" builds the board that gameType selects. pause, resume and dispose go on to whichever
 * screen is current.
 */
package go.play.matchx;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import go.play.callback.GameCallback;
import go.play.matchx.common.progress.ProgressStore;
import go.play.matchx.common.screen.GameScreen;
import go.play.matchx.common.screen.StateLevelGame;
import go.play.matchx.common.screen.StateLevelSession;
import go.play.matchx.common.screen.StateLevels;
import go.play.matchx.common.screen.StateTitleMenu;
import go.play.matchx.helper.Assets;
import go.play.matchx.helper.SpriteAccessor;
import go.play.matchx.match3.LevelParser;
import go.play.matchx.match3.board.ChainBoard;
import go.play.matchx.match3.board.SwapGame;

/**
 * The game: it owns the batch, the y-down 480x800 camera, the assets and the progress, and runs
 * one screen at a time, chosen by name.
 */
public class MainGame implements ApplicationListener {
	public enum Difficult {
		Easy, Normal, Master
	}

	public enum Type {
		gmMatch3GemSwap, gmMatch2D, gmMatch2S, gmMatch3LineConnect
	}

	/** Leaderboards, in the order of MainActivity.leaderboardIds. */
	public enum GPlusRanking {
		HighStar
	}

	public final GameCallback services;
	public Preferences prefs;
	/** The highest level passed; the level picker opens one past it. */
	public long unlockedLevels;
	/**
	 * Chooses the board that setScreen builds for "StateGame"; with this default it builds a
	 * ChainBoard.
	 */
	public Type gameType = Type.gmMatch3LineConnect;
	public boolean soundEnabled = true;
	public ProgressStore progressStore;
	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Assets assets;
	private GameScreen screen;
	private float transitionTime;

	/**
	 * Gdx is not ready yet here; everything else is built in create().
	 */
	public MainGame(GameCallback services) {
		this.services = services;
	}

	@Override
	public void create() {
		prefs = Gdx.app.getPreferences("farmsplash");
		// Preferences.getLong gives 0 for a missing key, so a first run starts with no level
		// passed.
		unlockedLevels = prefs.getLong("highlevel");
		camera = new OrthographicCamera();
		// y-down: row 0 is at the top and y grows downward, the same direction as libGDX touch
		// coordinates.
		camera.setToOrtho(true, 480, 800);
		batch = new SpriteBatch();
		assets = new Assets(true);
		// Must be set before LevelParser runs, because LevelParserBase's constructor adds every
		// step to game.progressStore's providers.
		progressStore = ProgressStore.getInstance();
		// Built only for its constructor's side effect: it parses every preset and tutorial line
		// into the progress store.
		new LevelParser(this);
		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
		// A down piece flies off the board through one waypoint (MatchGame.checkNoPiecesLeft).
		Tween.setWaypointsLimit(1);
		// The screens handle BACK themselves.
		Gdx.input.setCatchBackKey(true);
		// soundEnabled starts true, so this starts the background music looping.
		toggleSound();
		// render calls the screen on every frame, so a screen must exist before create returns.
		setScreen("StateMenu");
	}

	public SpriteBatch getBatch() {
		return batch;
	}

	public OrthographicCamera getCamera() {
		return camera;
	}

	public AssetManager getAssetManager() {
		return assets.assetManager;
	}

	/**
	 * Opens a new screen; it loads and shows itself on its first update. A name no screen has is
	 * ignored.
	 */
	public void setScreen(String name) {
		setScreen(name, 1);
	}

	/**
	 * "StateGame" plays the 1-based level in the game of gameType, on Easy.
	 */
	public void setScreen(String name, int level) {
		// A name that matches no branch leaves the current screen as it was.
		if ("StateMenu".equals(name)) {
			screen = new StateTitleMenu(this);
		} else if ("StateLevels".equals(name)) {
			screen = new StateLevels(this);
		} else if ("StateGame".equals(name)) {
			StateLevelSession session;
			// Swap and chain sessions load the level first; the two match-2 types build a
			// StateLevelGame and ignore the level.
			switch (gameType) {
				case gmMatch3GemSwap:
					session = new SwapGame(this, Difficult.Easy);
					break;
				case gmMatch3LineConnect:
					session = new ChainBoard(this, Difficult.Easy);
					break;
				case gmMatch2D:
					screen = new StateLevelGame(this, Difficult.Easy);
					return;
				// Reached only by gmMatch2S, the one type left, which passes false to the
				// three-argument constructor.
				default:
					screen = new StateLevelGame(this, Difficult.Easy, false);
					return;
			}
			// The level loads before the assignment, so the current screen is replaced only once
			// the level is ready.
			session.loadLevel(level);
			screen = session;
		}
	}

	public void setTransitionTime(float seconds) {
		transitionTime = seconds;
	}

	public void playClick() {
		if (soundEnabled) {
			Assets.selectSound.play();
		}
	}

	/**
	 * Plays or pauses the music as soundEnabled says; it does not change the flag.
	 */
	public void toggleSound() {
		if (soundEnabled) {
			// Looping is set before play, so the track repeats.
			Assets.backgroundMusic1.setLooping(true);
			Assets.backgroundMusic1.play();
		} else {
			Assets.backgroundMusic1.pause();
		}
	}

	@Override
	public void render() {
		// Updates before drawing, so tweens and game state move by this frame's delta before
		// anything is drawn.
		screen.update(Gdx.graphics.getDeltaTime());
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// camera.update recomputes combined, which the batch then takes as its projection.
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		screen.render();
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
		screen.pause();
	}

	@Override
	public void resume() {
		screen.resume();
	}

	@Override
	public void dispose() {
		// The screen is disposed before the batch and the asset manager it may draw with.
		screen.dispose();
		batch.dispose();
		assets.assetManager.dispose();
	}
}
