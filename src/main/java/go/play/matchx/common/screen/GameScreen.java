/*
 * The base for every screen. MainGame calls update and then render on each frame, and passes on
 * pause, resume and dispose. The base update only advances this screen's own tween manager. Every
 * input handler answers false, meaning the event is not handled, until a subclass overrides it.
 */
package go.play.matchx.common.screen;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.InputProcessor;

import go.play.matchx.MainGame;
import go.play.matchx.common.Localization;

/**
 * A screen that MainGame updates, draws and hands the input to. Its tweens advance with update.
 */
public abstract class GameScreen implements InputProcessor {
	public MainGame mainGame;
	/**
	 * Each screen has its own manager, so the tweens of a replaced screen stop advancing.
	 */
	protected TweenManager tweenManager = new TweenManager();
	public final Localization localization = new Localization();

	public GameScreen(MainGame mainGame) {
		this.mainGame = mainGame;
	}

	/**
	 * delta is in seconds.
	 */
	public void update(double delta) {
		// A subclass that overrides update must call this, or its tweens stop moving.
		tweenManager.update((float) delta);
	}

	/**
	 * Draws into MainGame's batch, which is already begun.
	 */
	public abstract void render();

	public void show() {
	}

	public void reset() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void dispose() {
	}

	public TweenManager getTweenManager() {
		return tweenManager;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
}
