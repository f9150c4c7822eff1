/*
 * Runs one match-grid level as a per-frame state machine. update moves `state` from Loading
 * through InitialGems, the optional ShowingTarget, Wait, SelectedGem or SwappingGems,
 * DisappearingGems and FallingGems, and at the end TargetFinished or TimeFinished and then End;
 * most phases advance when stateTimer passes stepDuration or transitionDuration. render reads the
 * same state and stateTimer to draw each piece partway through its move. Touch and key handlers
 * send input to the open popup table first, and otherwise to subclass hooks such as onGemTouched.
 * Subclasses supply the board, match detection, the score table and the end checks, and share
 * board, matches, boostPoints, the selected and swapTarget cells and the Counter timer, which
 * holds both the limit and the score.
 */
package go.play.matchx.common.screen;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Quart;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import go.play.callback.util.random.RandomIndex;
import go.play.engine.ui.widget.BoardCache;
import go.play.matchx.MainGame;
import go.play.matchx.MainGame.Difficult;
import go.play.matchx.MainGame.Type;
import go.play.matchx.common.ParticleBurst;
import go.play.matchx.common.core.AbstractBoard;
import go.play.matchx.common.core.BoostedPoint;
import go.play.matchx.common.core.Cell;
import go.play.matchx.common.core.Match;
import go.play.matchx.common.core.MultipleMatch;
import go.play.matchx.common.core.Piece;
import go.play.matchx.common.core.Square;
import go.play.matchx.common.core.counter.Counter;
import go.play.matchx.common.core.counter.limit.MoveLimit;
import go.play.matchx.common.core.counter.limit.TimeGoal;
import go.play.matchx.common.resources.GameResources;
import go.play.matchx.common.screen.newui.ScoreTable;
import go.play.matchx.helper.Animation;
import go.play.matchx.helper.Assets;

import java.util.ArrayList;
import java.util.List;

public abstract class StateGame extends GameScreen  {
	/**
	 * Phases of a level; update has one block per phase, and render uses the phase to choose each
	 * piece's animation.
	 */
	public static enum State {
		Loading,
		InitialGems,
		ShowingTarget,
		Wait,
		SelectedGem,
		SwappingGems,
		DisappearingGems,
		FallingGems,
		DisappearingBoard,
		TargetFinished,
		TimeFinished,
		End
	}
	/**
	 * The overlay table that receives input; any value but None also pauses the time goal and the
	 * hint countdown in update.
	 */
	public static enum StatePopup {
		None,
		ShowingScoreTable,
		ShowingPauseTable,
		ShowingGuideTable
	}
	/**
	 * libGDX reads this as RRGGBBAA, which gives black at about 60 percent opacity for the dimming
	 * overlay.
	 */
	private static final Color OVERLAY_COLOR = Color.valueOf("00000099");
	/**
	 * Drawn as the pause button by drawHud and given to boardCache, which touchDown uses to detect
	 * a tap on it.
	 */
	private static final Rectangle PAUSE_BUTTON_BOUNDS = new Rectangle(400f,0,80,80);
	/**
	 * Bottom-left corner of cell (0,0); cell (c,r) is drawn at origin plus (c*65, r*65), so cell
	 * (2,3) is at (143,354).
	 */
	public static final Vector2 BOARD_ORIGIN = new Vector2(13f,159f);

	protected GuideTable guideTable;
	/**
	 * Holds the level limit and also collects points: addMatchEffects adds to it, and its total is
	 * saved as the best score.
	 */
	public Counter timer;

	/**
	 * Set by the first bonus pass in Wait, so the second pass runs next time; while it is set,
	 * touchDown ignores taps on the board.
	 */
	protected boolean bonusShown;
	/**
	 * Counts down during ShowingTarget; it is set to 2 when InitialGems ends, and targetShown
	 * turns true once it drops below zero.
	 */
	private double targetTimer;
	/**
	 * Tween length of the clearing effects, copied from stepDuration in startClearing; render
	 * fades matched pieces only while this is below 0.01.
	 */
	private float clearDuration;
	/**
	 * Steps for robot play; the public robot field holds the current one.
	 */
	public static enum StateRobot {
		None,
		TouchDown,
		TouchDrag,
		TouchUp,
		NextLevel,
		End
	}
	
	private ScoreTable scoreTable;
	private PauseTable pauseTable;
	/**
	 * Seconds left before the hint plays; it is set to 5 at level start, after each hint, and on
	 * every DisappearingGems frame.
	 */
	protected double hintTimer;
	/**
	 * While true, the countdown stops and the cells in firstMatches are drawn through hintSprites
	 * instead of the normal loop.
	 */
	protected boolean hintActive = false;

	protected boolean targetShown;
	public AbstractBoard board;
	/**
	 * Never assigned here, so a subclass must set it before startClearing, clearMatchedPieces,
	 * addMatchEffects or the DisappearingGems drawing read it.
	 */
	protected MultipleMatch matches;

	protected final int tierOne = 4;
	protected final int tierTwo = 48;
	protected final int tierThree = 96;
	
	public StatePopup popup = StatePopup.None;
	public StateRobot robot = StateRobot.None;
	/**
	 * Toggled on each failed swap: the first toggle swaps selected and swapTarget so the pieces
	 * animate back, and the second returns to Wait.
	 */
	private boolean swapReturning = false;
	/**
	 * Cells of the first possible match, taken from the board when InitialGems ends; they are used
	 * for the hint wiggle.
	 */
	public ArrayList<Cell> firstMatches = new ArrayList<Cell>();
	/**
	 * BoostedPoint entries that startClearing reads; each one gets a clearing effect that depends
	 * on its boost.
	 */
	protected List boostPoints = new ArrayList();
	/**
	 * Effect sprites made by startClearing; they are drawn only in DisappearingGems and Wait.
	 */
	protected List effectSprites = new ArrayList(); 
	protected List hintSprites = new ArrayList(); 
	/**
	 * Drawn only in TargetFinished: the bonus banner in the first pass, then the flying stars.
	 */
	protected List bonusSprites = new ArrayList(); 

	/**
	 * Set to 0 on each Wait frame and raised by one on each clearing, so chained clears without a
	 * Wait between them score 2x, 3x and so on.
	 */
	protected int comboMultiplier = 0;
	protected Vector3 touchVector = null;
	/**
	 * A single cell reused by render for every board position, so the draw loop creates no new
	 * cell.
	 */
	private Cell scratchCell = new Cell();
	protected boolean locked = false;
	/** Lets the robot play the hint path, firstMatches; nothing in the game turns it on. */
	public boolean robotEnabled = false;
	protected double robotDelay;
	/** Restarts the step timing of a swap. */
	protected final MoveTimer moveTimer = new MoveTimer();
	/**
	 * While true, Wait does not switch to TimeFinished when a counter reports it is finished.
	 */
	protected boolean pendingEnd = false;
	protected double elapsed = 0;
	protected Difficult difficulty;
	protected ShapeRenderer shapeRenderer;
	protected GameResources assets;
	public State state;
	/**
	 * Starts at (-1,-1), which lies outside the board; SwappingGems exchanges its coordinates with
	 * swapTarget.
	 */
	protected Cell selected;
	protected Cell swapTarget;
	/**
	 * ParticleBurst score popups; finished ones are removed every frame, and the rest are drawn
	 * over the popup tables.
	 */
	protected ArrayList bursts;
	protected ParticleEffect starTemplate;
	/**
	 * Star particle copies of starTemplate; the second bonus pass waits until this list is empty.
	 */
	protected ArrayList starEffects;
	/**
	 * Seconds spent in the current phase; every transition sets it back to 0, and render uses it
	 * as the easing time.
	 */
	private double stateTimer;
	/**
	 * Length of one swap, clear, fall or end step, set to 0.3 seconds; transitionDuration (1
	 * second) times the drop-in and the drop-out of the whole board.
	 */
	protected double stepDuration;
	private double transitionDuration;
	BoardCache boardCache;

	/**
	 * Leaves state at Loading, so update starts the level only after the asset manager has
	 * finished. timer is not created here, so a subclass must set it before startLevel calls
	 * timer.reset().
	 */
	public StateGame(MainGame game, Difficult diff) {
		super(game);
		difficulty = diff;
		shapeRenderer  = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(game.getCamera().combined);
		assets = GameResources.getInstance();
		state = State.Loading;
		selected = new Cell(-1,-1);
		swapTarget = new Cell(-1,-1);
		bursts = new ArrayList();
		touchVector = new Vector3();
		starTemplate = new ParticleEffect();
		starTemplate.load(Gdx.files.internal("gfx/stars.particle"), Gdx.files.internal("gfx"));
		starEffects = new ArrayList();
		stateTimer = 0;
		stepDuration = 0.3;
		transitionDuration = 1;
		comboMultiplier = 1;
		boardCache = new BoardCache(PAUSE_BUTTON_BOUNDS);
	}

	/**
	 * Dims the full 480x800 screen.
	 */
	private void dimBackground() {
		drawDim(new Rectangle(0,0,480, 800));
	}

	/**
	 * Makes a new table each time it opens and asks the game services to show an interstitial
	 * under the "pause" key.
	 */
	private void showPauseTable() {
		pauseTable = new PauseTable(this);
		popup = StatePopup.ShowingPauseTable;
		mainGame.services.showInterstitial("pause");
	}

	protected static TextureRegion textureFor(Piece piece) {
		return textureFor(piece, false);
	}

	/**
	 * The colour picks the texture family and the boost picks the variant; ghost changes only the
	 * plain variant. stBoost3 gives the same texture for every colour, and yellow always gets one
	 * texture whatever its boost. Types not listed, such as the fixed ones that render draws in
	 * its first loop, return null, and the piece loop skips null.
	 */
	private static TextureRegion textureFor(Piece piece, boolean ghost) {
		TextureRegion selectedTexture = null;
		switch (piece.getType())
		{
			case sqRed : 
			{
				switch (piece.getBoost()) {
					case  stBoost1: selectedTexture = Assets.pieceRed1; break;
					case  stBoost11: selectedTexture = Assets.pieceRed2; break;
					case  stBoost2: selectedTexture = Assets.pieceRed3; break;
					case  stBoost3: selectedTexture = Assets.pieceBoost3; break;
					default: selectedTexture =  ghost?Assets.pieceRed0:Assets.pieceRed; break;
				}
				break;
			}
			case  sqGreen : {
				switch (piece.getBoost()) {
					case  stBoost1: selectedTexture = Assets.pieceGreen1; break;
					case  stBoost11: selectedTexture = Assets.pieceGreen2; break;
					case  stBoost2: selectedTexture = Assets.pieceGreen3; break;
					case  stBoost3: selectedTexture = Assets.pieceBoost3; break;
					default: selectedTexture =  ghost?Assets.pieceGreen0:Assets.pieceGreen; break;
				}
				break;
			}
			case  sqOrange : {
				switch (piece.getBoost()) {
					case  stBoost1: selectedTexture = Assets.pieceOrange1; break;
					case  stBoost11: selectedTexture = Assets.pieceOrange2; break;
					case  stBoost2: selectedTexture = Assets.pieceOrange3; break;
					case  stBoost3: selectedTexture = Assets.pieceBoost3; break;
					default: selectedTexture =  ghost?Assets.pieceOrange0:Assets.pieceOrange; break;
				}
				break;
			}
			case  sqYellow : selectedTexture =  Assets.pieceYellow; break;
			case  sqBlue : 	{
				switch (piece.getBoost()) {
					case  stBoost1: selectedTexture = Assets.pieceBlue1; break;
					case  stBoost11: selectedTexture = Assets.pieceBlue2; break;
					case  stBoost2: selectedTexture = Assets.pieceBlue3; break;
					case  stBoost3: selectedTexture = Assets.pieceBoost3; break;
					default: selectedTexture =  ghost?Assets.pieceBlue0:Assets.pieceBlue; break;
				}
				break;
			}
			case  sqPurple : {
				switch (piece.getBoost()) {
					case  stBoost1: selectedTexture = Assets.piecePurple1; break;
					case  stBoost11: selectedTexture = Assets.piecePurple2; break;
					case  stBoost2: selectedTexture = Assets.piecePurple3; break;
					case  stBoost3: selectedTexture = Assets.pieceBoost3; break;
					default: selectedTexture =  ghost?Assets.piecePurple0:Assets.piecePurple; break;
				}
				break;
			}
			case  sqWhite : {
				switch (piece.getBoost()) {
					case  stBoost1: selectedTexture = Assets.pieceWhite1; break;
					case  stBoost11: selectedTexture = Assets.pieceWhite2; break;
					case  stBoost2: selectedTexture = Assets.pieceWhite3; break;
					case  stBoost3: selectedTexture = Assets.pieceBoost3; break;
					default: selectedTexture =  ghost? Assets.pieceWhite0:Assets.pieceWhite; break;
				}
				break;
			}
			
			case  sqNA : selectedTexture  = Assets.pieceBoost3; break;
			case  sqDown1 : selectedTexture  = Assets.pieceDown1; break;
			case  sqDown2 : selectedTexture  = Assets.pieceDown2; break;
			case  sqDown3 : selectedTexture  = Assets.pieceDown3; break;
			default: selectedTexture  = null; break;
		}	
		return selectedTexture;
	}
	
	/**
	 * The ghost variant of textureFor: boosted pieces look the same, and plain pieces use their
	 * alternate texture.
	 */
	protected static TextureRegion alternateTextureFor(Piece piece) {
		return textureFor(piece, true);
	}

	/**
	 * Subtracts the origin and divides by 65 with integer division, so (200,400) gives column
	 * 187/65=2 and row 241/65=3. The column is then capped at width-1 and the row kept within 0 to
	 * height-1.
	 */
	private Cell cellAt(int x, int y) {
		Cell cell = new Cell((x-(int)BOARD_ORIGIN.x)/65, (y-(int)BOARD_ORIGIN.y)/65);
		if (cell.column > board.width-1){
			cell.column = board.width-1;
		}
		if (cell.row > board.height-1){
			cell.row = board.height-1;
		}
		if (cell.row < 0){
			cell.row = 0;
		}
		return cell;
	}

	/**
	 * After a removal, i and n both go down by one so the element that moved into slot i is
	 * checked next.
	 */
	private void removeFinishedEffects() {
		int i = 0;
		int n = starEffects.size();
		while (i < n) {
			ParticleEffect eff = (ParticleEffect)starEffects.get(i);
			if (eff.isComplete()) {
				starEffects.remove(i);
				i--;
				n--;
			}
			i++;
		}
	}

	/**
	 * Same removal walk as removeFinishedEffects, applied to score bursts.
	 */
	private void removeFinishedBursts() {
		int i = 0;
		int n = bursts.size();
		while (i < n) {
			ParticleBurst eff = (ParticleBurst)bursts.get(i);
			if (eff.isFinished()) {
				bursts.remove(i);
				i--;
				n--;
			}
			i++;
		}
	}

	/**
	 * Ten points per cleared cell, so 4 cells give 40; addMatchEffects then multiplies this by
	 * comboMultiplier.
	 */
	protected int scoreFor(int squaresClearedCount) {
		return squaresClearedCount*10;
	}
	/**
	 * Reads the pointer into touchVector each frame. The phase blocks are separate ifs in a fixed
	 * order, so a switch made by one block is handled by a later block in the same call. For
	 * example, DisappearingGems moves to FallingGems with stateTimer at 0, and the FallingGems
	 * block then adds this frame's delta.
	 */
	@Override
	public void update(double deltaTime) {
		super.update(deltaTime);
		touchVector.x = Gdx.input.getX();
		touchVector.y = Gdx.input.getY();
		mainGame.getCamera().unproject(touchVector);
		if (state == State.Loading)
		{ 
			// show() sets this screen as the input processor, and startLevel builds the board
			// before the drop-in starts.
			if (mainGame.getAssetManager().update()) {
				show();
				startLevel();
				state = State.InitialGems;
			}
		}
		else
		{
			// Star particles advance by the graphics frame delta, not by the deltaTime passed in.
			int n = starEffects.size();
			for (int i = 0; i < n; i++) {
				ParticleEffect p = (ParticleEffect) starEffects.get(i);
				p.update(Gdx.graphics.getDeltaTime());
			}
			
			// The time goal and the hint countdown run only during play with no table open.
			if (state != State.TimeFinished &&  state != State.InitialGems &&  state != State.ShowingTarget &&  state != State.TargetFinished && popup ==  StatePopup.None) {
				if (timer.getLimit() instanceof TimeGoal && !timer.allFinished() && !timer.anyFinished()) {
					updateTimeGoal(deltaTime);
				}
				// No hint is offered in the line-connect game type.
				if (!hintActive && mainGame.gameType != Type.gmMatch3LineConnect) {
					hintTimer -= deltaTime; //decrement the timer
					if (hintTimer < 0) {
						// wiggle the pieces of the first possible match as a hint
						hintSprites.clear();
						// One sequence per hinted cell runs in parallel, and the callback fires
						// after all of them end.
						UnlockInputCallback callback = new UnlockInputCallback(this);
						Timeline timeline = Timeline.createSequence();
						timeline.beginParallel();
						for (Cell c : firstMatches) {
							Piece piece = board.getPiece(c.column, c.row); 
							TextureRegion texture = textureFor(piece);
							float x = BOARD_ORIGIN.x + c.column * 65;
							float y = BOARD_ORIGIN.y + c.row * 65;
							Sprite sprite = new Sprite(texture);
							sprite.setPosition(x, y);
							sprite.setOrigin(32, 32);
							hintSprites.add(sprite);
							// Each hinted sprite grows, swings back and forth several times, then
							// settles at rotation 0 and its original scale; the tween type numbers
							// come from the sprite accessor.
							timeline.push(Timeline.createSequence()
									.push(Tween.to(sprite, 3, 0.2f).target(1.1f, 1.1f))
									.push(Tween.to(sprite, 4, 0.2f).target(15).delay(.1f))
									.push(Tween.to(sprite, 4, 0.2f).target(-15).repeatYoyo(5, .1f).delay(0.1f))
									.push(Tween.to(sprite, 4, 0.2f).target(0).delay(.1f))
									.push(Tween.to(sprite, 3, 0.2f).target(1f,1f).delay(.1f)));
						}
						timeline.setCallback(callback).start(tweenManager);
						hintActive = true;
						// Sets the next countdown to start at 5 seconds once this hint is over.
						hintTimer = 5;
					}
				}
			}
			removeFinishedBursts();
			removeFinishedEffects(); // remove exploded particle effects	
			if ( state == State.InitialGems) {
				stateTimer += deltaTime; // add seconds to timer
				// After the 1 second drop-in, the first entry shows the target banner and slides
				// it off after a 2 second pause; later entries, such as after DisappearingBoard,
				// go straight to Wait.
				if (stateTimer >= transitionDuration) { // move onto the next mode
					if (!targetShown) {
						state = State.ShowingTarget;
						Assets.uiTarget.setPosition(-10, 320);
						Timeline.createSequence().pushPause(2)
						.push(Tween.to(Assets.uiTarget, 1, 0.3f).target(-10, 800))
						.setCallback(new GuideTweenCallback(this))
						.start(tweenManager);
					} else {
						state = State.Wait;
					}
					targetTimer = 2;
					board.resetPieces();
					stateTimer = 0; // reset timer
					// Takes the hint cells again because the board was just filled.
					firstMatches = board.getFirstMatches();
				}
			}
			if (state == State.ShowingTarget) {
				targetTimer -= deltaTime; //decrement the timer
				if (targetTimer < 0) {
					targetShown = true;
				}
			}
			
			if ( state == State.Wait) {
				// Setting the multiplier to 0 here makes the next player clearing start the combo
				// at 1.
				comboMultiplier = 0;
				if (timer.anyFinished()) {
					// A finished counter part ends the level unless pendingEnd holds it.
					if (!pendingEnd) { // If time is up
						state = State.TimeFinished;
					}
				} else if (timer.allFinished()) {
					if (timer.getLimit().isReached()) {
						state = State.TimeFinished;
					} else {
						// The targets are reached with moves left, so the bonus phase runs in two
						// passes. The first pass only fades in the bonus banner. The second pass
						// waits until every star particle has finished, then flies one star per
						// move left onto a random cell and uses the moves up, so the level ends.
						FallingGemsCallback callback = new FallingGemsCallback(this);
						// The callback is built once and used by whichever pass runs.
						if (!bonusShown) {
							state = State.TargetFinished;
							bonusShown = true;
							bonusSprites.clear();
							Assets.bonusTime.setPosition(0,300);
							bonusSprites.add(Assets.bonusTime);
							Sprite sprite = Assets.bonusTime;
							sprite.setColor(1,1,1,0);
							Timeline.createSequence()
									.push(Tween.to(sprite, 5, 0.3f).target(1))
									.pushPause(0.5f).setCallback(callback).start(tweenManager);
						} else {
							if (starEffects.isEmpty()) {
								state = State.TargetFinished;
								bonusSprites.clear();
								Timeline timeline = Timeline.createParallel();
								
								// collect the inner cells that hold a movable piece
								List children = new ArrayList();
								// Scans the fixed inner block of columns 1–5 and rows 1–6, at most
								// 30 cells, whatever the board size; the loop below removes one
								// cell per move, so total must not exceed the collected count.
								for (int i = 1; i < 6; i++)
								{
									for (int j = 1; j < 7; j++)
									{
										Cell cell = new Cell(i, j);
										Piece piece = board.getPiece(cell.column, cell.row);
										if (!piece.isFixed()) {
											children.add(cell);
										}
									}
								}
								
								int total = timer.getLimit().getTotal();
								for (int i = 0; i < total; i++) {
									// Each star's cell is removed from the list, so no two stars
									// land on the same cell.
									Cell mc = (Cell) children.remove(RandomIndex.next(children.size()));
									Sprite sprite = new Sprite(Assets.uiStarFull);
									sprite.setPosition(210, 48);
									bonusSprites.add(sprite);
									float x = BOARD_ORIGIN.x + mc.column * 65;
									float y = BOARD_ORIGIN.y + mc.row * 65;
									// Each star flies from the HUD point (210,48) to its cell over
									// 1 second, and BoostTweenCallback receives the sprite and the
									// cell.
									timeline.push(Tween.to(sprite, 1, 1f).target(x, y).setCallback(new BoostTweenCallback(this, sprite, mc)));
								}
								timeline.delay(.1f).setCallback(callback).start(tweenManager);
								timer.getLimit().add(total);
							}
						}
					}
				}
			}
			if (state == State.SelectedGem) {
				// Each step, swapIfAuto lets a subclass start a swap by itself.
				stateTimer += deltaTime; // add seconds to timer
				if (stateTimer >= stepDuration) { // move onto the next mode
					swapIfAuto();
					stateTimer = 0; // reset timer
				}
			}
			if (state== State.SwappingGems) {
				stateTimer += deltaTime; // add seconds to timer
				if (stateTimer >= stepDuration) { // move onto the next mode
					// A swap that makes a match starts clearing, and with a move limit it adds one
					// used move.
					if (hasMatch()) {
						startClearing();
						if (timer.getLimit() instanceof MoveLimit) {
							timer.getLimit().add(1L);
						}
					} else {
						// For a failed swap of (2,3) with (3,3): the first step end sets
						// swapReturning and exchanges the cells, so render moves the pieces back;
						// the next step end clears it and returns to Wait.
						swapReturning = ! swapReturning;
						if (swapReturning) { // swap back
							int x = selected.column;
							int y = selected.row;
							selected.column = swapTarget.column;
							selected.row = swapTarget.row;
							swapTarget.column = x;
							swapTarget.row = y;
						} else {
							state = State.Wait;
						}
					}
					stateTimer = 0; // reset timer
				}
			}
			if (state == State.DisappearingGems) {
				// The hint countdown is held at 5 while pieces clear.
				hintTimer = 5;
				stateTimer += deltaTime; // add seconds to timer
				if (stateTimer >= stepDuration) { // move onto the next mode
					// Order matters: matched cells are cleared, the subclass hook runs, and then
					// board.resolve() runs on the board with those cells already removed.
					state = State.FallingGems;
					clearMatchedPieces();
					onBoardSettled();
					board.resolve();
					stateTimer = 0; // reset timer
				}
			}
			if (state== State.FallingGems) {
				stateTimer += deltaTime; // add seconds to timer
				// Every step the fall flags are reset, and once the board stops animating the
				// subclass checkNoPiecesLeft chooses the next phase.
				if (stateTimer >= stepDuration) {
					stateTimer = 0;
					board.resetPieces();
					if (!board.isAnimating()) {
						checkNoPiecesLeft();
					}
				}
			} else if (state== State.DisappearingBoard) {
				stateTimer += deltaTime; // add seconds to timer
				// After the board has dropped out, a new one is generated without the initial flag
				// and its drop-in starts.
				if (stateTimer >= transitionDuration) { // move onto the next mode
					state = State.InitialGems;
					board.generate(false);
					stateTimer = 0; // reset timer
				}
			} else if (state== State.TimeFinished) {
				stateTimer += deltaTime; // add seconds to timer
				// One step after time runs out, the score table is built and shown, the subclass
				// hook runs, and onLevelEnd saves the score.
				if (stateTimer >= stepDuration) {
					scoreTable = createScoreTable();
					state = State.End;
					popup =  StatePopup.ShowingScoreTable;
					onBoardSettled();
					onLevelEnd();
					stateTimer = 0; // reset timer
				}
			}
		}
	}
	/**
	 * Empty hook that runs each eligible frame while the limit is a TimeGoal and no counter part
	 * is finished.
	 */
	protected void updateTimeGoal(double deltaTime) {}
	
	/**
	 * clearMatchedPieces removes every cell through this method, so a subclass can override it to
	 * act on each cleared cell.
	 */
	protected void clearPiece(int column, int row) {
		board.clearPiece(column, row);
	}

	/**
	 * The selection frame is drawn only during SelectedGem.
	 */
	protected void drawSelectedGem(SpriteBatch batch) {
		if (state == State.SelectedGem) {
			drawSelection(batch);
		}
	}

	/**
	 * Default drag handler; it is called with a clamped cell whenever no guide table is open.
	 */
	public boolean onCellDragged(Cell cell) {
		return false;
	}

	/**
	 * The Easy key also sets unlockedLevels to the score; flush writes the preferences to storage.
	 */
	public final void saveBestScore(long score) {
		switch (difficulty) {
			case Easy: mainGame.prefs.putLong("highlevel", score); mainGame.unlockedLevels = score; break;
			case Normal: mainGame.prefs.putLong("normal", score);break;
			default: mainGame.prefs.putLong("master", score); break;
		} 
		mainGame.prefs.flush();
	}

	protected void drawHud(SpriteBatch batch) {
		batch.draw(Assets.pause, PAUSE_BUTTON_BOUNDS.x, PAUSE_BUTTON_BOUNDS.y, PAUSE_BUTTON_BOUNDS.width, PAUSE_BUTTON_BOUNDS.height);
	}

	/**
	 * The colour is reset to white after drawing so the tint does not reach later draws in the
	 * batch.
	 */
	protected void drawCell(SpriteBatch batch, TextureRegion texture, float x, float y, Color tint, Cell cell) {
		batch.setColor(tint);		
		batch.draw(texture, x, y);
		batch.setColor(Color.WHITE);
	}

	@Override
	public final void reset() {
		state = State.Loading;
		popup =  StatePopup.None;
	}

	/**
	 * Uses ShapeRenderer, not the sprite batch, so callers end the batch before this call and
	 * begin it again after, as render does; blending is turned on so the overlay alpha applies.
	 */
	protected final void drawDim(Rectangle r) {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(OVERLAY_COLOR);
		shapeRenderer.rect(r.x,r.y,r.width,r.height);
		shapeRenderer.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	/**
	 * Draws the selector frame tinted yellow over the selected cell.
	 */
	protected void drawSelection(SpriteBatch batch) {
		batch.setColor(1, 1, 0, 1);
		batch.draw(Assets.selector, (int)BOARD_ORIGIN.x + selected.column * 65, (int)BOARD_ORIGIN.y + selected.row * 65);
		batch.setColor(Color.WHITE);

	}

	/**
	 * Called by touchDown only for taps strictly inside the board with no guide table open; its
	 * return value is ignored there.
	 */
	public abstract boolean onGemTouched(Cell cell);

	/**
	 * Default release handler; it is called with a clamped cell whenever no guide table is open.
	 */
	public boolean onCellReleased(Cell cell) {
		return false;
	}

	@Override
	public void render() {
		SpriteBatch batch = mainGame.getBatch();
		if (state != State.Loading){
			batch.draw(Assets.bgBoard, 0, 0);
			for (int i = 0; i < board.width; i++) {
				for (int j = 0; j < board.height; j++) {
					float x = BOARD_ORIGIN.x + i * 65;
					float y = BOARD_ORIGIN.y + j * 65;		
					Square sq = board.getSquare(i, j);
					if (sq.getBar() == Square.Bar.stObstacle1)	batch.draw(Assets.obsMud, x, y);
					Piece piece = board.getPiece(i, j);
					switch (piece.getType()) {
						case sqFixed1: batch.draw(Assets.obsSky, x, y); break;
						case sqFixed2: batch.draw(Assets.pieceMashroom, x, y); break;
						case sqFixed3: batch.draw(Assets.pieceGhost, x, y); break;
						default: break;
					}
				}
			}	
			drawHud(batch);
			if (popup != StatePopup.ShowingScoreTable) {
				drawSelectedGem(batch);
				for (int x = 0; x < board.width; x++) {
					for (int y = 0; y < board.height; y++) {
						scratchCell.column = x;
						scratchCell.row = y;		
						
						TextureRegion selectedTexture = null;
						Piece child = board.getPiece(x, y);
						selectedTexture = textureFor(child);
					
						if (selectedTexture != null) {
							float dx = BOARD_ORIGIN.x + x * 65;
							float dy = BOARD_ORIGIN.y + y * 65;
							Color tint = Color.WHITE;
							// During drop-in and drop-out, each piece is eased over
							// transitionDuration using its row and its fallDistance in rows.
							if (this.state == State.InitialGems) {
								// how far the gem must drop?
								dy = Animation.easeOut(stateTimer, BOARD_ORIGIN.y + board.getPieces()[x][y].row * 65, 
										board.getPieces()[x][y].fallDistance * 65, transitionDuration);
							}
							else if (this.state == State.DisappearingBoard) {
								// how far the gem must drop?
								dy = Animation.easeIn(stateTimer, BOARD_ORIGIN.y + board.getPieces()[x][y].row * 65, 
										board.getPieces()[x][y].fallDistance * 65, transitionDuration);
							}		
							else if ((this.state == State.Wait) || (this.state == State.SelectedGem) ||(this.state == State.FallingGems))
							{ // check if gem is shifted to another column
								// A shifted piece eases horizontally by columnShift cells, and a
								// falling piece eases vertically by fallDistance cells, each over
								// one step.
								if (board.getPiece(x, y).shifted) {			
									dx = Animation.easeOut(stateTimer, BOARD_ORIGIN.x + board.getPieces()[x][y].column * 65, 
											board.getPieces()[x][y].columnShift * 65, stepDuration);
								}		
								// check if gem must drop 
								if (board.getPiece(x, y).falling) {			
									// how far the gem must drop?
									dy = Animation.easeOut(stateTimer, BOARD_ORIGIN.y + board.getPieces()[x][y].row * 65, 
											board.getPieces()[x][y].fallDistance * 65, stepDuration);
								}		
							}
							else if (this.state == State.SwappingGems) { 
								// is this gem involved
								if (x == selected.column && y == selected.row) {
									// Each piece in the swap moves by the cell offset toward the
									// other: with selected (2,3) and target (3,3), the selected
									// piece moves +65 in x and the target piece moves -65.
									dx = Animation.easeOut(stateTimer, BOARD_ORIGIN.x + x * 65, (swapTarget.column - selected.column) * 65, stepDuration);
									dy = Animation.easeOut(stateTimer, BOARD_ORIGIN.y + y * 65, (swapTarget.row - selected.row) * 65, stepDuration);
								}
								else if (x == swapTarget.column && y == swapTarget.row) {
									dx = Animation.easeOut(stateTimer, BOARD_ORIGIN.x + x * 65, (selected.column - swapTarget.column) * 65, stepDuration);
									dy = Animation.easeOut(stateTimer, BOARD_ORIGIN.y + y * 65, (selected.row - swapTarget.row) * 65, stepDuration);
								}
							} else if (this.state == State.DisappearingGems) { 
								// is this gem involved
								if (matches.containsPoint(scratchCell) && (clearDuration < 0.01)) {
									// Alpha drops in a straight line over the step; at 0.15 of a
									// 0.3 second step, matched pieces are drawn at 0.5.
									tint = new Color( 1,1,1, 1f-(float)(stateTimer/stepDuration));
								}
							} 
							// While a hint plays, the hinted cells are left out here because
							// hintSprites draws them.
							if (!firstMatches.contains(scratchCell) || !hintActive) {
								drawCell(batch, selectedTexture, dx, dy, tint, scratchCell);
							}
						}
					}
				}	
				
				if (this.hintActive) {
					for (Object o : hintSprites) {
						Sprite s = (Sprite) o;
						s.draw(batch);
					}
				}
			}
			if (this.state == State.DisappearingGems || this.state == State.Wait) {
				for (Object o : effectSprites) {
					Sprite s = (Sprite) o;
					s.draw(batch);
				}
			}
			if (this.state == State.TargetFinished) {
				for (Object o : bonusSprites) {
					Sprite s = (Sprite) o;
					s.draw(batch);
				}
			}
			if (state == State.ShowingTarget) {
				Assets.uiTarget.draw(batch);
				if (!targetShown) {
					// The second line sits at y 344, or 384 when the first line already uses 344.
					float dy = 344;
					// This cast requires every subclass that reaches ShowingTarget to be a
					// StateLevelSession. Each line is drawn twice: first as a half-transparent black
					// shadow offset by one pixel, then in white.
					if (((StateLevelSession) this).getLevelTexts()[0] != null){
						Assets.normalFont.setColor(0,0,0,.5f);
						Assets.normalFont.draw(batch, ((StateLevelSession) this).getLevelTexts()[0], 201, 346);
						Assets.normalFont.setColor(Color.WHITE);			
						Assets.normalFont.draw(batch, ((StateLevelSession) this).getLevelTexts()[0], 200, 344);
						dy = 344 + 40;
					}
					if (((StateLevelSession) this).getLevelTexts()[1] != null){
						Assets.normalFont.setColor(0,0,0,.5f);
						Assets.normalFont.draw(batch, ((StateLevelSession) this).getLevelTexts()[1], 201, 2+dy);
						Assets.normalFont.setColor(Color.WHITE);			
						Assets.normalFont.draw(batch, ((StateLevelSession) this).getLevelTexts()[1], 200, dy);
					}
				} 
			}	

			if (scoreTable != null && popup ==  StatePopup.ShowingScoreTable) {
				// The batch is ended around the dimming pass, then begun again so the table draws
				// over the overlay.
				batch.end();
				dimBackground();
				batch.begin();
				scoreTable.update();
			}
			if (pauseTable != null && popup ==  StatePopup.ShowingPauseTable) {
				batch.end();
				dimBackground();
				batch.begin();
				pauseTable.update();
			}
			if (guideTable != null && popup ==  StatePopup.ShowingGuideTable) {
				batch.end();
				dimBackground();
				batch.begin();
				guideTable.update();
			}

			for (Object obj : bursts) {
				ParticleBurst burst = (ParticleBurst) obj;
				burst.draw();
			}

			for (Object obj : starEffects) {
				ParticleEffect par = (ParticleEffect) obj;
				par.draw(batch);
			}
			
		}
	}

	/**
	 * Built once the time is up; it gives the table shown in End.
	 */
	protected abstract ScoreTable createScoreTable() ;

	@Override
	public boolean keyDown(int keycode) {
		if (popup ==  StatePopup.ShowingPauseTable) {
			return pauseTable.onBack();
		} else if (popup ==  StatePopup.ShowingScoreTable) {
			return scoreTable.onBack();
		} else {
			if ((Keys.BACK == keycode) || (Keys.ESCAPE == keycode) ) {
				showPauseTable();
			}
		}
		return false;
	}

	@Override
	public final void pause() {
		// An application pause opens the pause table, as BACK does, so the level waits for the
		// player; a table already showing stays.
		if (popup == StatePopup.None) {
			showPauseTable();
		}
	}

	@Override
	public final void resume() {
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public final void show() {
		super.show();
		Gdx.input.setInputProcessor(this);
	}
	/**
	 * Hook that runs after matched pieces are cleared and again when the level ends.
	 */
	protected void onBoardSettled() {
		
	}

	/**
	 * Hook that runs at each step end while in SelectedGem.
	 */
	protected void swapIfAuto() {
		
	}

	/**
	 * Called by startLevel at every level start, so each level gets a new board.
	 */
	protected abstract AbstractBoard createBoard() ;

	/**
	 * Plays sound by combo: 1 and 2 each have their own sound, and 3 or more share a third. It
	 * builds one effect timeline per boost point, fires ClearTweenCallback once all finish, then
	 * adds score bursts and stars through addMatchEffects.
	 */
	protected final void startClearing() {
		state = State.DisappearingGems;
		if (hintActive) {
			hintActive = false;
		}
		comboMultiplier++;
		if (mainGame.soundEnabled) {
			if (comboMultiplier == 1) {
				Assets.matchSound1.play();
			} else if (comboMultiplier == 2) {
				Assets.matchSound2.play();
			} else {
				Assets.matchSound3.play();
			}
		}

		effectSprites.clear();
		clearDuration = (float) stepDuration;
		Timeline timeline = Timeline.createParallel();
		for (Object obj : boostPoints) {
			final BoostedPoint point = (BoostedPoint)obj;
			float x = BOARD_ORIGIN.x + point.column * 65;
			float y = BOARD_ORIGIN.y + point.row * 65;
			switch (point.getBoost()) {
				// Two rotated lasers start at the cell centre and move to y -100 and y 900, past
				// both screen edges, to sweep the column.
				case stBoost1: {		
					Sprite laser1 = new Sprite(Assets.effectBoost1);
					laser1.setPosition(32 + x,32 + y - laser1.getRegionHeight()/2);
					laser1.setOrigin(0,laser1.getHeight()/2);
					laser1.rotate(90);
					effectSprites.add(laser1);
					
					Sprite laser2 = new Sprite(Assets.effectBoost1);
					laser2.setPosition(32 + x,y + 32 - laser2.getRegionHeight()/2);
					laser2.setOrigin(0,laser1.getHeight()/2);
					laser2.rotate(90);
					effectSprites.add(laser2);
					timeline.push(Timeline.createSequence().beginParallel()
							.push(Tween.to(laser1, 1, clearDuration).target(x, -100))
							.push(Tween.to(laser2, 1, clearDuration).target(x, 900))
							.end());
					break;
				}	
				// Two lasers start at the cell and move to x -100 and x 580, past both screen
				// edges, to sweep the row.
				case stBoost11: {					
					Sprite laser1 = new Sprite(Assets.effectBoost1);
					effectSprites.add(laser1);
					laser1.setPosition(32 + x, y);
					
					Sprite laser2 = new Sprite(Assets.effectBoost1);
					laser2.setPosition(x + 32, y);
					effectSprites.add(laser2);
					timeline.push(Timeline.createSequence().beginParallel()
							.push(Tween.to(laser1, 1, clearDuration).target(-100, y))
							.push(Tween.to(laser2, 1, clearDuration).target(580, y))
							.end());
					break;
				}
				case stBoost2: {
					// A copy of the boosted piece is tweened to 2 on one accessor type and to 0 on
					// another over the clearing time.
					Piece child = board.getPiece(point.column, point.row);
					Sprite sprite = new Sprite(textureFor(child));
					sprite.setPosition(x,y);
					effectSprites.add(sprite);
					timeline.push(Timeline.createSequence().beginParallel()
							.push(Tween.to(sprite, 3, clearDuration).target(2f,2f))
							.push(Tween.to(sprite, 5, clearDuration).target(0))
							.end());
					break;
				} 
				case stBoost3: {
					// For every matched cell of the same type as the boosted piece, one small
					// sprite flies from the boost cell to that cell while a second tween takes it
					// to 0.1 with a quartic ease-in.
					Timeline timeline2 = Timeline.createParallel();
					for (Match match : matches) {
						for (Cell cell : match) {
							Piece child = board.getPiece(cell.column, cell.row);
							Piece piece = board.getPiece(point.column, point.row);
							if (child.isSameType(piece)) {
								Sprite sprite = new Sprite(Assets.effectBoost3);
								sprite.setPosition(x,y);
								sprite.setScale(0.75f);
								effectSprites.add(sprite);
								float x2 = BOARD_ORIGIN.x + cell.column * 65;
								float y2 = BOARD_ORIGIN.y + cell.row * 65;
								timeline2.push(Timeline.createSequence().beginParallel()
										.push(Tween.to(sprite, 1, clearDuration).target(x2,y2))
										.push(Tween.to(sprite, 5, clearDuration).target(0.1f).ease(Quart.IN))
										.end() 
										);
							}
						}
					} 
					timeline.push(timeline2);
					break;
				}
			}
		}
		timeline.setCallback(new ClearTweenCallback(this)).start(tweenManager);
		addMatchEffects();
	}
	/**
	 * Default is false; subclasses decide when a level counts as complete.
	 */
	protected boolean isLevelComplete() {
		return false;
	}
	/**
	 * Called when a fall step ends and the board has stopped animating; it must set the next
	 * state.
	 */
	protected abstract void checkNoPiecesLeft();

	/**
	 * Every cell of every match goes through clearPiece, so a cell in two matches is cleared
	 * twice.
	 */
	protected void clearMatchedPieces() {
		for (int i = 0; i< matches.size(); i++)
		{
			for (int j=0; j<matches.get(i).size(); j++)
			{
				int column = matches.get(i).get(j).column;
				int row=matches.get(i).get(j).row;
				clearPiece(column, row);
			}
		}
	}


	protected void onLevelEnd() {
		// The score is saved only when it beats the stored best, and the interstitial key is "win"
		// or "pause" depending on isWon.
		if (timer.getTotal() > getBestScore()) {
			saveBestScore(timer.getTotal());
		}
		mainGame.services.showInterstitial(isWon() ? "win" : "pause");
	}

	/**
	 * Default is true; this only chooses the interstitial key in onLevelEnd.
	 */
	public boolean isWon() {
		return true;
	}

	protected GuideTable createGuideTable() {
		return new GuideTable(this);
	}
	
	/**
	 * Checked at the end of the SwappingGems step to decide between clearing and swapping back.
	 */
	protected abstract boolean hasMatch();
	/**
	 * Marks every piece as falling from its own row. fallDistance is height+1 plus a random value
	 * from 1 to height-1, so an 8-row board gives 10 to 16 rows.
	 */
	public final void initFallingPieces() {
		for (int i = 0; i< board.width; i++)
		{
			for (int j=0; j<board.height; j++)
			{
				board.getPiece(i, j).falling = true;
				board.getPiece(i, j).row = j;
				board.getPiece(i, j).fallDistance = board.height + 1 + MathUtils.random(1, board.height-1);
			}
		}
	}
	/**
	 * For a 3-cell match at combo 2, the burst shows 60 and the timer gains 60. Each cell gets a
	 * star effect offset 38 pixels into it.
	 */
	protected void addMatchEffects() {
		int n = matches.size();
		for (int i=0; i<n; i++) {
			Match  match = matches.get(i);
			int count = match.size();
			bursts.add(new ParticleBurst(mainGame, Assets.scoreFont, scoreFor( count)*comboMultiplier,
					BOARD_ORIGIN.x + match.getMiddle().column * 65 + 5,
					BOARD_ORIGIN.y + match.getMiddle().row * 65 + 5 ));
			
			for (int q=0; q<count; q++){
				ParticleEffect par = new ParticleEffect(starTemplate);
				par.setPosition ( 
						BOARD_ORIGIN.x + match.get(q).column * 65 + 38,
						BOARD_ORIGIN.y + match.get(q).row * 65 + 38);
				par.start();
				starEffects.add(par);
			}
			timer.add(scoreFor(count)*comboMultiplier);
		}
	}
	@Override
	public boolean touchDown(int x, int y, int p, int button) {
		if (popup ==  StatePopup.ShowingPauseTable) {
			return pauseTable.touchDown(button);
		} else if (popup ==  StatePopup.ShowingScoreTable) {
			return scoreTable.touchDown(button);
		} else if (state ==  State.ShowingTarget || state ==  State.TargetFinished || bonusShown || state ==  State.InitialGems) {
		} else {
			touchVector.x = x;
			touchVector.y = y;
			mainGame.getCamera().unproject(touchVector);
			int touchx = (int) touchVector.x;
			int touchy = (int) touchVector.y;
			
			boolean inBoard = (touchx > BOARD_ORIGIN.x && touchx < BOARD_ORIGIN.x + board.width *65 && 
					touchy > BOARD_ORIGIN.y && touchy < BOARD_ORIGIN.y + board.height *65);
			if (inBoard) {
				Cell cell = cellAt((int)touchVector.x, (int)touchVector.y);
				if (popup ==  StatePopup.ShowingGuideTable) {
					return guideTable.handleCellTap(cell);
				} else {
					onGemTouched(cell);
				}
			} else if (popup ==  StatePopup.None && boardCache.contains((int)touchVector.x, (int)touchVector.y)) {
				mainGame.playClick();
				showPauseTable();
			}
		}
		return false;
	}	
	
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		touchVector.x = x;
		touchVector.y = y;
		mainGame.getCamera().unproject(touchVector);
		Cell cell = cellAt((int) touchVector.x, (int) touchVector.y);
		if (popup ==  StatePopup.ShowingGuideTable) {
			return guideTable.handleCellHold(cell);
		} else {
			return onCellDragged(cell);
		}
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		touchVector.x = x;
		touchVector.y = y;
		mainGame.getCamera().unproject(touchVector);
		Cell cell = cellAt((int) touchVector.x, (int) touchVector.y);
		if (popup ==  StatePopup.ShowingGuideTable) {
			return guideTable.acceptCell(cell);
		} else {
			return onCellReleased(cell);
		}
	}
	
	/**
	 * targetTimer -1 and targetShown false make the next InitialGems show the target banner again;
	 * the counter and the guide table are reset for the new board.
	 */
	protected void startLevel() {
		board = createBoard();
		board.generate(true);
		hintTimer = 5;
		targetTimer = -1;
		targetShown = false;
		timer.reset();
		if (guideTable != null) {
			guideTable.reset();
		}
		bonusShown = false;
	}

	/**
	 * Closes the pause table and goes on playing.
	 */
	public void close() {
		popup = StatePopup.None;
	}

	/**
	 * Always true here; subclasses can override it.
	 */
	public boolean canResume() {
		return true;
	}

	/**
	 * Gives subclasses a way to reset the private stateTimer, so a new step starts its timing from
	 * 0.
	 */
	protected final class MoveTimer {
		public void restart() {
			stateTimer = 0;
		}
	}

	public String shareText() {
		// Builds the share message from the current score and the difficulty word, with Easy,
		// Normal, and master for anything else.
		return  "Amazing! I get " + timer.getTotal() + " points in "  + (Difficult.Easy ==difficulty ? "easy" : (Difficult.Normal == difficulty ? "normal" : "master" )) +   " mode.\r";
	}

	public int getDifficulty() {
		// Returns the ordinal of the Difficult enum.
		return difficulty.ordinal();
	}

	public final long getBestScore() {
		// Reads the same preference key that saveBestScore writes for this difficulty.
		long best = 0;
		switch (difficulty) {
		case Easy:
			best = (mainGame.prefs.getLong("highlevel"));
			break;
		case Normal:
			best = (mainGame.prefs.getLong("normal"));
			break;
		default:
			best = (mainGame.prefs.getLong("master"));
			break;
		}
		return best;
	}

}
