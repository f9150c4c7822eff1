/*
 * Runs a chain-drawing variant of the match game: touching a colored gem starts a path, and
 * dragging across neighbouring cells of the same type, diagonals included, extends or shortens it.
 * Releasing with three or more cells commits the path as the match. After every path change,
 * updateBoostArea recomputes the shared state: the path, the boosted pieces met along it, and the
 * cells their blasts reach. That state feeds both the dimmed preview in drawSelectedGem and the
 * extra match that collectMatches adds. When a committed chain is scored, hasMatch turns each
 * seventh path cell into a booster on levels with boosts, and addMatchEffects awards points per
 * cell.
 */
package go.play.matchx.match3.board;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import go.play.callback.util.random.RandomIndex;
import go.play.matchx.MainGame;
import go.play.matchx.MainGame.Difficult;
import go.play.matchx.common.ParticleBurst;
import go.play.matchx.common.core.AbstractBoard;
import go.play.matchx.common.core.BoostedPoint;
import go.play.matchx.common.core.Cell;
import go.play.matchx.common.core.Match;
import go.play.matchx.common.core.MultipleMatch;
import go.play.matchx.common.core.Piece;
import go.play.matchx.common.core.Piece.Boost;
import go.play.matchx.common.core.PieceType;
import go.play.matchx.common.core.counter.limit.TimeGoal;
import go.play.matchx.common.core.counter.goal.Goal;
import go.play.matchx.common.screen.GuideTable;
import go.play.matchx.common.screen.StateGame.State;
import go.play.matchx.common.screen.StateGame.StateRobot;
import go.play.matchx.helper.Assets;
import go.play.matchx.match3.core.BoardLineConnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ChainBoard extends MatchGame {
	/**
	 * Type fixed by the first touched gem; only cells whose piece has this type can join the path.
	 */
	private PieceType pieceType;

	/**
	 * Baseline y of the goal text drawn in drawHud.
	 */
	final float textY = 16;

	/**
	 * Ordered chain of touched cells, first touch at index 0 and newest cell last; it is cleared
	 * when a selection is cancelled, the board settles or matched pieces are cleared.
	 */
	LinkedList path = new LinkedList();

	/**
	 * BoostedPoints for boosted pieces found along the path, rebuilt by updateBoostArea after each
	 * path change.
	 */
	private List boostCells = new ArrayList();
	/**
	 * Cells dimmed by drawSelectedGem as a preview of what the boosts will clear.
	 */
	private List highlightCells = new ArrayList();
	/**
	 * Pulsing aura sprites keyed by the path cell at each multiple-of-seven position; their
	 * animations live in cellTimelines under the same key.
	 */
	private Map cellSprites = new HashMap();
	private Map cellTimelines = new HashMap();

	/**
	 * Newest cell reached by touch or drag; it is drawn slightly shrunk so the chain's end stands
	 * out.
	 */
	private Cell lastCell;

	/**
	 * barHeight, barRegion and cachedScore cache the partial star fill so the region is rebuilt
	 * only when the total score changes.
	 */
	private float barHeight;
	private TextureRegion barRegion;
	private long cachedScore;

	public ChainBoard(final MainGame game, final Difficult difficulty) {
		super(game, difficulty);
	}

	/**
	 * Scans the path in order for boosted pieces, then fires every one of them from the path's end
	 * cell, not from where it sits, and lets each blast chain into other boosted pieces.
	 */
	private void updateBoostArea() {
		boostCells.clear();

		Boost prevBoost = Boost.stNone;
		for (final Iterator itr = path.iterator(); itr.hasNext();) {
			final Cell cell = (Cell) itr.next();
			final Boost boost = board.getPiece(cell.column, cell.row).getBoost();

			Boost newBoost = Boost.stNone;
			switch (boost) {
				case stBoost1:
					newBoost = Boost.stBoost1;
					break;
				case stBoost11:
					newBoost = Boost.stBoost11;
					break;
				case stBoost2:
					newBoost = Boost.stBoost2;
					break;
			}

			if (newBoost != Boost.stNone) {
				// Two consecutive line boosts of the same kind alternate direction, so a column
				// booster after a column booster fires as a row and vice versa; area boosts are
				// left as they are.
				if (prevBoost == newBoost) {
					if (prevBoost == Boost.stBoost1) {
						newBoost = Boost.stBoost11;
					} else if (prevBoost == Boost.stBoost11) {
						newBoost = Boost.stBoost1;
					}
				}

				final BoostedPoint newBoostedPoint = new BoostedPoint(cell, newBoost);
				boostCells.add(newBoostedPoint);
				prevBoost = newBoost;
			}
		}

		// boostPoints is rebuilt from scratch on every call, so points from a shortened path do
		// not linger.
		boostPoints.clear();
		for (final Iterator itr = boostCells.iterator(); itr.hasNext();) {
			final BoostedPoint boostCell = (BoostedPoint) itr.next();
			// For a path ending at (4,2), each boost collected above is placed at (4,2) before
			// propagating.
			final Cell endCell = (Cell) path.get(path.size() - 1);

			boostPoints.add(new BoostedPoint(endCell.column, endCell.row, boostCell.getBoost()));
			propagateBoost(new BoostedPoint(endCell, boostCell.getBoost()));
		}

		// findMatches(true) ignores the isFixed1 filter, so the preview covers every cell the
		// blasts reach.
		highlightCells = findMatches(true);
	}

	/**
	 * Collects every cell reached by the boosts in boostPoints; with diff false, cells holding an
	 * isFixed1 piece are left out, and a cell is never added twice.
	 */
	private Match findMatches(final boolean diff) {
		final Match result = new Match();

		int stBoost1Start = 0, st2Boost1Index = 0, st2Boost2Index = 0;
		for (final Iterator itr = boostPoints.iterator(); itr.hasNext();) {
			final BoostedPoint boostedPoint = (BoostedPoint) itr.next();

			switch (boostedPoint.getBoost()) {
				case stBoost1:

					// Counts line boosts that sit on the path; from the second such boost on, the
					// blast moves outward instead of hitting the booster's own column.
					if (path.contains(boostedPoint)) stBoost1Start++;

					// Example: for the second counted point at column 3, len is 1, so whole
					// columns 2 and 4 are taken, each only when it lies on the board.
					if (stBoost1Start > 1) {
						final int len = stBoost1Start - 1;
						if (boostedPoint.column - len >= 0) {
							for (int i = 0; i < board.height; i++) {
								final Cell newCell = new Cell(boostedPoint.column - len, i);

								if ((diff || !board.getPiece(newCell.column, newCell.row)
										.isFixed1()) && !result.contains(newCell)) {
									result.add(newCell);
								}
							}
						}
						if (boostedPoint.column + len < board.width) {
							for (int i = 0; i < board.height; i++) {
								final Cell newCell = new Cell(boostedPoint.column + len, i);

								if ((diff || !board.getPiece(newCell.column, newCell.row)
										.isFixed1()) && !result.contains(newCell)) {
									result.add(newCell);
								}
							}
						}
					} else {
						// The first counted point, or any point before one is counted, clears its
						// own full column.
						for (int i = 0; i < board.height; i++) {
							final Cell newCell = new Cell(boostedPoint.column, i);

							if ((diff || !board.getPiece(newCell.column, newCell.row)
									.isFixed1()) && !result.contains(newCell)) {
								result.add(newCell);
							}
						}
					}
					break;
				// Same scheme as above but for rows: the first counted point clears its row, and
				// later ones clear the rows len above and below.
				case stBoost11:

					if (path.contains(boostedPoint)) {
						st2Boost1Index++;
					}

					if (st2Boost1Index > 1) {
						final int len = st2Boost1Index - 1;
						if (boostedPoint.row - len >= 0) {
							for (int i = 0; i < board.width; i++) {
								final Cell newCell = new Cell(i, boostedPoint.row - len);

								if ((diff || !board.getPiece(newCell.column, newCell.row)
										.isFixed1()) && !result.contains(newCell)) {
									result.add(newCell);
								}
							}
						}
						if (boostedPoint.row + len < board.height) {
							for (int i = 0; i < board.width; i++) {
								final Cell newCell = new Cell(i, boostedPoint.row + len);

								if ((diff || !board.getPiece(newCell.column, newCell.row)
										.isFixed1()) && !result.contains(newCell)) {
									result.add(newCell);
								}
							}
						}
					} else {
						for (int i = 0; i < board.width; i++) {
							final Cell newCell = new Cell(i, boostedPoint.row);

							if ((diff || !board.getPiece(newCell.column, newCell.row)
									.isFixed1()) && !result.contains(newCell)) {
								result.add(newCell);
							}
						}
					}
					break;
				case stBoost2:

					// Area boosts off the path use radius 1; on the path, each one widens the
					// square by one, clamped to the board.
					int len = 1;

					if (path.contains(boostedPoint)) len = ++st2Boost2Index;

					// Example: point (3,3) with len 2 on a 7-wide board spans columns 1 to 5 and
					// rows 1 to 5, a 5 by 5 square.
					int fromCol = boostedPoint.column - len < 0 ? 0 : boostedPoint.column - len;
					final int toCol = boostedPoint.column + len + 1 < board.width ? boostedPoint.column + len + 1
							: board.width;
					for (int i = fromCol; i < toCol; i++) {
						final int fromRow = boostedPoint.row - len < 0 ? 0 : boostedPoint.row - len;
						final int toRow = boostedPoint.row + len + 1 < board.height ? boostedPoint.row + len + 1
								: board.height;
						for (int j = fromRow; j < toRow; j++) {
							final Cell newCell = new Cell(i, j);

							if ((diff || !board.getPiece(newCell.column, newCell.row)
									.isFixed1()) && !result.contains(newCell)) {
								result.add(newCell);
							}
						}
					}
					break;
			}
		}

		return result;
	}

	/**
	 * Recursively adds every boosted piece hit by a blast to boostPoints; each new point is added
	 * before recursing, so canBeBoosted rejects that cell on later visits and the recursion ends.
	 */
	private void propagateBoost(final BoostedPoint boostedPoint) {
		switch (boostedPoint.getBoost()) {
			case stBoost1:

				for (int i = 0; i < board.height; i++) {
					final Cell newCell = new Cell(boostedPoint.column, i);

					if (canBeBoosted(newCell)) {
						Boost newBoost = board.getPiece(newCell.column, newCell.row).getBoost();

						// A column booster caught in a column blast is recorded as a row booster,
						// so the chain spreads across the board instead of retracing the same
						// column.
						if (newBoost == Boost.stBoost1) newBoost = Boost.stBoost11;
						final BoostedPoint newBoostedPoint = new BoostedPoint(newCell.column, newCell.row,
								newBoost);
						boostPoints.add(newBoostedPoint);
						propagateBoost(newBoostedPoint);
					}
				}
				break;
			case stBoost11:

				for (int i = 0; i < board.width; i++) {
					final Cell newCell = new Cell(i, boostedPoint.row);

					if (canBeBoosted(newCell)) {
						Boost newBoost = board.getPiece(newCell.column, newCell.row).getBoost();
						if (newBoost == Boost.stBoost11) newBoost = Boost.stBoost1;
						final BoostedPoint newBoostedPoint = new BoostedPoint(newCell.column, newCell.row,
								newBoost);
						boostPoints.add(newBoostedPoint);
						propagateBoost(newBoostedPoint);
					}
				}
				break;
			case stBoost2:

				// Area blasts reach the 3 by 3 block around the point, clamped at the edges; the
				// pieces they catch keep their own boost.
				final int fromCol = boostedPoint.column - 1 < 0 ? 0 : boostedPoint.column - 1;
				final int fromRow = boostedPoint.row - 1 < 0 ? 0 : boostedPoint.row - 1;
				final int toCol = boostedPoint.column + 2 < board.width ? boostedPoint.column + 2 : board.width;
				final int toRow = boostedPoint.row + 2 < board.height ? boostedPoint.row + 2 : board.height;
				for (int i = fromCol; i < toCol; i++) {
					for (int j = fromRow; j < toRow; j++) {
						final Cell newCell = new Cell(i, j);
						if (canBeBoosted(newCell)) {
							final BoostedPoint newBoostedPoint = new BoostedPoint(i, j, board.getPiece(i, j)
									.getBoost());
							boostPoints.add(newBoostedPoint);
							propagateBoost(newBoostedPoint);
						}
					}
				}
				break;
		}
	}

	/**
	 * Draws one connector sprite from each path cell towards the next one; the last cell gets
	 * none.
	 */
	private void drawPath(final SpriteBatch batch) {
		int size = path.size();
		for (int i = 0; i < size; i++) {
			final Cell pathPoint = (Cell) path.get(i);
			final Sprite connector = new Sprite(Assets.connector);

			if (i < size - 1) {
				Cell nextPoint = (Cell) path.get(i + 1);
				float xPos = BOARD_ORIGIN.x + pathPoint.column * 65;
				float yPos = BOARD_ORIGIN.y + pathPoint.row * 65;
				// Both cells are turned into row-major indexes, so the difference tells the
				// direction of the step.
				int startIdx = pathPoint.row * board.width + pathPoint.column;
				int endIdx = nextPoint.row * board.width + nextPoint.column;
				int idx = endIdx - startIdx;

				// Pivots the connector on its left middle edge so that rotating it swings it
				// around the start cell's centre.
				connector.setOrigin(0, connector.getHeight() / 2.0f);
				// For a board 7 cells wide, 1 and -1 are horizontal steps, 7 and -7 vertical ones,
				// and 6, -6, 8 and -8 the diagonals; other differences draw the connector
				// unrotated at its default position.
				switch (idx) {
					case 1:
						connector.setPosition(xPos + 65 / 2, yPos + 65 / 2 - connector.getRegionHeight() / 2);
						break;
					case -1:
						connector.setPosition(xPos + 65 / 2, yPos + 65 / 2 - connector.getRegionHeight() / 2);
						connector.rotate(180);
						break;
					case 7:
						connector.setPosition(xPos + 65 / 2, yPos + 65 / 2 - connector.getRegionHeight() / 2);
						connector.rotate(90);
						break;
					case -7:
						connector.setPosition(xPos + 65 / 2, yPos + 65 / 2 - connector.getRegionHeight() / 2);
						connector.rotate(-90);
						break;
					case 6:
						connector.setPosition(xPos + 65 / 2 - connector.getRegionHeight() / 2, yPos + 65 / 2);
						connector.rotate(135);
						break;
					case -6:
						connector.setPosition(xPos + 65 / 2 + connector.getRegionHeight() / 4, yPos + 65 / 2
								- connector.getRegionHeight() * 3 / 4);
						connector.rotate(-45);
						break;
					case 8:
						connector.setPosition(xPos + 65 / 2 + connector.getRegionHeight() / 2, yPos + 65 / 2);
						connector.rotate(45);
						break;
					case -8:
						connector.setPosition(xPos + 65 / 2 - connector.getRegionHeight() / 2, yPos + 65 / 2
								- connector.getRegionHeight());
						connector.rotate(-135);
						break;
				}

				batch.setColor(Color.WHITE);
				connector.draw(batch);
			}
		}
	}

	/**
	 * True only for a cell whose piece has a boost and that is not yet in boostPoints or
	 * boostCells, which keeps each booster from firing twice.
	 */
	private boolean canBeBoosted(final Cell cell) {
		if (!boostPoints.contains(cell) && !boostCells.contains(cell) && board.getPiece(cell.column, cell.row)
				.hasBoost()) return true;
		return false;
	}
	
	/**
	 * Removes a cell from the path, and first drops its aura when the cell sits at a
	 * multiple-of-seven position.
	 */
	private void removeFromPath(final Cell cell) {
		// Checked before the removal, so the size matches the one at which onCellDragged created
		// the aura for this cell.
		if (levelSpec.hasBoosts() && path.size() % 7 == 0) {
			cellSprites.remove(cell);
			((Timeline) cellTimelines.remove(cell)).kill();
		}
		path.remove(cell);
	}

	@Override
	protected final void refreshMatches() {
		// The whole path becomes the single primary match, and an empty path gives no match at
		// all.
		matches = new MultipleMatch();
		if (!path.isEmpty()) {
			final Match match = new Match();
			match.addAll(path);
			matches.add(match);
		}
	}

	@Override
	protected final void collectMatches() {
		// In the bonus round, matching falls back to the base behaviour and the path's boosts are
		// ignored.
		if (bonusShown) {
			super.collectMatches();
		} else {
			if (!matches.isEmpty()) {
				// The boost area is appended after the path match, so addMatchEffects still finds
				// the path at index 0.
				matches.add(findMatches(false));

				// Clears the boost on every piece that fired, so none of them fires again on a
				// later move.
				for (final Iterator itr = boostPoints.iterator(); itr.hasNext();) {
					final BoostedPoint boostedPoint = (BoostedPoint) itr.next();

					board.getPiece(boostedPoint.column, boostedPoint.row).setBoost(Boost.stNone);
				}
				for (final Iterator itr = boostCells.iterator(); itr.hasNext();) {
					final BoostedPoint boostedPoint = (BoostedPoint) itr.next();

					board.getPiece(boostedPoint.column, boostedPoint.row).setBoost(Boost.stNone);
				}
			}
		}
	}

	@Override
	protected final void drawHud(final SpriteBatch batch) {
		// The bar fill is goal.getProgress() times the full bar width, so it assumes progress runs
		// from 0 to 1.
		final Goal goal = timer.getGoal();

		// Draw current progress
		if (goal.getCount() != 0) {
			Assets.normalFont.setScale(0.5f);
			Assets.normalFont.draw(batch, goal.getText(), 200 - 40 - Assets.normalFont.getBounds(goal.getText()).width, textY);
			Assets.normalFont.setScale(0.6f);

			batch.draw(Assets.uiBarEmpty, 44, 48);
			batch.draw(Assets.uiBarFull, 44, 48, Assets.uiBarFull.getRegionWidth() * goal.getProgress(), Assets.uiBarFull
					.getRegionHeight());
			// Two goal types get their own icon next to the bar; every other type shows a star.
			switch ((levelSpec.goalType)) {
				case 11:
					batch.draw(Assets.obsMud, 4, 20, 56, 56);
					break;
				case 12:
					batch.draw(Assets.pieceDown1, 4, 20, 66, 66);
					break;
				default:
					batch.draw(Assets.uiStarFull, 4, 20, 60, 60);
			}
		}

		// Draw movement/time spent left
		drawMovesLabel(batch);

		// Draw score/progress
		Assets.normalFont.setScale(0.5f);
		Assets.normalFont.draw(batch, timer.getTotalText(), 430 - 40 - Assets.normalFont
				.getBounds(timer.getTotalText()).width, 16);
		Assets.normalFont.setScale(0.6f);

		// Earned stars are drawn full; the others are drawn empty and then partly filled by the
		// code below.
		final int stars = getStars();
		for (int i = 0; i < 3; i++) {
			if (i < stars) {
				batch.draw(Assets.uiStarFullSmall, 300 + i * 33, 38, 36, 36);
			} else {
				batch.draw(Assets.uiStarEmptySmall, 300 + i * 33, 38, 36, 36);
				// Each star fills over its own span between scoreTargets entries. With targets of
				// 30 and 60 and a score of 45, the second star has starSpan 30 and starScore 15,
				// so it is half filled.
				final long starSpan = levelSpec.scoreTargets[i] - (i == 0 ? 0 : levelSpec.scoreTargets[i - 1]);
				final long starScore = timer.getTotal() - (i == 0 ? 0 : levelSpec.scoreTargets[i - 1]);
				if (starScore > 0) {
					// The region is rebuilt only when the score changes.
					if (cachedScore != timer.getTotal()) {
						cachedScore = timer.getTotal();

						// With starScore 15, starSpan 30 and a region height H, height is H/2 and
						// barHeight is 18 of the 36 drawn pixels.
						final long height = (starScore) * Assets.uiStarFullSmall.getRegionHeight() / starSpan;
						barRegion = new TextureRegion(Assets.uiStarFullSmall, 0, 0, Assets.uiStarFullSmall
								.getRegionWidth(), -(int) height);

						barHeight = (float) height * 36 / Assets.uiStarFullSmall.getRegionHeight();
					}
					// The fill keeps one edge at 74, the far edge of the star box that starts at
					// 38, and grows from there by barHeight.
					batch.draw(barRegion, 300 + i * 33, 74 - barHeight, 36, barHeight);
				}
			}
		}
	}
	
	@Override
	protected final void drawCell(final SpriteBatch batch, final TextureRegion pieceSprite, final float xPos, final float yPos,
			final Color color, final Cell selectedCell) {
		
		// Path pieces are drawn at their own grid position instead of at xPos/yPos, with the
		// newest cell shrunk by 5%.
		if (path.contains(selectedCell)) {
			final Sprite piece = new Sprite(textureFor(board.getPiece(selectedCell.column, selectedCell.row)));
			piece.setPosition(BOARD_ORIGIN.x + selectedCell.column * 65, BOARD_ORIGIN.y + selectedCell.row * 65);
	
			if (selectedCell.equals(lastCell)) {
				piece.scale(-0.05f);
			}
			piece.draw(batch);
			
		} else {
			super.drawCell(batch, pieceSprite, xPos, yPos, color, selectedCell);
		}
	}

	@Override
	public final boolean onGemTouched(final Cell selectedCell) {
		// A touch starts a chain only while waiting, and only on a colored piece.
		if (state == State.Wait) {
			if (board.getPiece(selectedCell.column, selectedCell.row).isColored()) {
				mainGame.playClick();

				state = State.SelectedGem;
				// Later cells must share this type to be added during the drag.
				pieceType = board.getPiece(selectedCell.column, selectedCell.row).getType();
				path.add(selectedCell);
				lastCell = selectedCell;
				updateBoostArea();

				// Starting for automatic selection
				if (robotEnabled) {
					selected.column = selectedCell.column;
					selected.row = selectedCell.row;
				}
			}
		}
		return true;
	}
	
	/**
	 * Counts all eight neighbours as adjacent: (2,2) and (3,3) are adjacent, while (2,2) and (4,2)
	 * are not.
	 */
	@Override
	protected final boolean isAdjacent(final Cell cell1, final Cell cell2) {
		return (Math.abs(cell1.column - cell2.column) + Math.abs(cell1.row - cell2.row)) == 1
				|| ((Math.abs(cell1.column - cell2.column) == Math.abs(cell1.row - cell2.row)) && Math.abs(cell1.column
						- cell2.column) == 1);
	}

	@Override
	protected final void drawSelectedGem(final SpriteBatch batch) {
		
		// Highlight the area of piece that be eliminated if select this piece
		batch.end();
		if (!path.isEmpty()) {
			for (final Iterator itr = highlightCells.iterator(); itr.hasNext();) {
				final Cell highlightCell = (Cell) itr.next();
				final float xPos = BOARD_ORIGIN.x + highlightCell.column * 65;
				final float yPos = BOARD_ORIGIN.y + highlightCell.row * 65;

				drawDim(new Rectangle(xPos, yPos, 65, 65));
			}
		}
		batch.begin();

		// Draw boosters aura
		for (final Iterator itr = cellSprites.values().iterator(); itr.hasNext();) {
			final Sprite cellSprite = (Sprite) itr.next();

			cellSprite.draw(batch);
		}

		// Draw cell pieces
		drawSelection(batch);

		// Draw connected path
		drawPath(batch);
	}

	@Override
	public final boolean onCellDragged(final Cell overCell) {
		final int col, row;
		Cell selectedCell = overCell;

		if (state == State.SelectedGem) {

			// Processing normal drag-to-swap, not from robot
			if (robot != StateRobot.TouchDrag) {
				
				// A touch in a corner of the cell keeps the last cell of the path
				int colDir = 0, rowDir = 0;
				// A touch in any corner third of the cell, for example the lower-left ninth, keeps
				// the previous cell; only the fact that both directions are nonzero is used.
				final int x = (int) touchVector.x, y = (int) touchVector.y;
				final float xPos = BOARD_ORIGIN.x + selectedCell.column * 65;
				final float yPos = BOARD_ORIGIN.y + selectedCell.row * 65;
				if (x < xPos + 65.0f / 3 && y < yPos + 65.0f / 3) {
					colDir = -1;
					rowDir = -1;
				} else if (x > xPos + 65.0f * 2 / 3 && y < yPos + 65.0f / 3) {
					colDir = 1;
					rowDir = -1;
				} else if (x < xPos + 65.0f / 3 && y > yPos + 65.0f * 2 / 3) {
					colDir = -1;
					rowDir = 1;
				} else if (x > xPos + 65.0f * 2 / 3 && y > yPos + 65.0f * 2 / 3) {
					colDir = 1;
					rowDir = 1;
				}
				
				if (colDir != 0 && rowDir != 0) {
					selectedCell = lastCell;
				}
			}
			
			// Dragging within the path's newest cell changes nothing.
			final Cell lastPathCell = (Cell) path.getLast();
			if (lastPathCell.equals(selectedCell)) return false;

			// Only same-type neighbours of the newest cell count; any other cell is ignored and
			// the path stays as it is.
			if (isAdjacent(lastPathCell, selectedCell) && pieceType == board.getPiece(selectedCell.column, selectedCell.row)
					.getType()) {
				// Dragging back onto the previous cell removes the newest one. Dragging onto the
				// cell two steps back removes the newest two.
				if (path.contains(selectedCell)) {
					// path has at least two cells here, since a one-cell path contains only its
					// last cell, which was rejected above.
					if (((Cell) path.get(path.size() - 2)).equals(selectedCell)) {
						removeFromPath((Cell) path.getLast());
					}
					if (path.size() > 2 && ((Cell) path.get(path.size() - 3)).equals(selectedCell)) {
						removeFromPath((Cell) path.getLast());
						removeFromPath((Cell) path.getLast());
					}
				} else {
					path.add(selectedCell);
					
					// On levels with boosts, reaching a path length of 7, 14 and so on marks the
					// new cell with a pulsing aura.
					if (levelSpec.hasBoosts() && path.size() % 7 == 0) {
						final Sprite cellSprite = new Sprite(Assets.uiBoost1);

						cellSprite.setPosition(BOARD_ORIGIN.x + selectedCell.column * 65, BOARD_ORIGIN.y + selectedCell.row
								* 65);
						cellSprite.setScale(1.1f);
						
						// Tweens the sprite towards 1.5, 1.5 over half a second and back,
						// repeating without end until the timeline is killed.
						final Timeline timeline = Timeline.createSequence().push(Tween.to(cellSprite,
								3, 0.5f).target(1.5f, 1.5f)).repeatYoyo(-1, 0).start(tweenManager);

						// Kept by cell so that removeFromPath and onBoardSettled can drop the
						// sprite and stop its animation.
						cellSprites.put(selectedCell, cellSprite);
						cellTimelines.put(selectedCell, timeline);
					}
				}
				
				lastCell = selectedCell;
				// The boost preview is recomputed after every accepted step, whether the path grew
				// or shrank.
				updateBoostArea();
			}
		} else {
			
			// Get touch point coordinates
			final int x = (int) touchVector.x, y = (int) touchVector.y;
			
			// Cell under the touch point
			col = (x - (int) BOARD_ORIGIN.x) / 65;
			row = (y - (int) BOARD_ORIGIN.y) / 65;
			// A touch 140 pixels right of the board origin gives col 140 / 65 = 2; the cell counts
			// as a touch start only when it agrees with overCell.
			selectedCell = new Cell(col, row);
			if (overCell.equals(selectedCell)) {
				onGemTouched(selectedCell);
			}
		}

		return true;
	}
	
	@Override
	protected final void drawSelection(final SpriteBatch batch) {
		
		for (int i = 0; i < path.size(); i++) {
			final Cell selectedCell = (Cell) path.get(i);
			final Sprite cellPiece = new Sprite(
					textureFor(board.getPiece(selectedCell.column, selectedCell.row)));
			cellPiece.setPosition(BOARD_ORIGIN.x + selectedCell.column * 65, BOARD_ORIGIN.y
					+ selectedCell.row * 65);
	
			if (selectedCell.equals(lastCell)) {
				cellPiece.scale(-0.05f);
			}
			cellPiece.draw(batch);
		}
	}

	@Override
	public final boolean onCellReleased(final Cell selectedCell) {
		if (state == State.SelectedGem) {
			// Chains of fewer than three cells are cancelled and the board goes back to waiting.
			if (path.size() >= 3) {
				state = State.SwappingGems;
			} else {
				path.clear();
				boostCells.clear();
				state = State.Wait;
			}

			// In robot mode the recorded start cell is swapped with the release cell, and both
			// markers are then reset to -1.
			if (robotEnabled && isAdjacent(selected, selectedCell)) {
				swapTarget.column = selectedCell.column;
				swapTarget.row = selectedCell.row;

				// Complete selection for simulation
				board.swapPieces(selected.column, selected.row, swapTarget.column, swapTarget.row);

				// Clear cells info
				selected.column = -1;
				selected.row = -1;
				swapTarget.column = -1;
				swapTarget.row = -1;
			}
		}

		return false;
	}

	/**
	 * Draw moves/time remain label
	 */
	public final void drawMovesLabel(final SpriteBatch batch) {
		
		// Nothing is drawn for unlimited levels; time limits and move limits use slightly
		// different positions and labels.
		if (!timer.getLimit().isUnlimited()) {
			Assets.normalFont.setScale(0.7f);
			Assets.normalFont.draw(batch, timer.getLimit().getText(), timer.getLimit() instanceof TimeGoal ? 205 : 220, 12);
			Assets.normalFont.setScale(0.6f);
			Assets.normalFont.draw(batch, timer.getLimit() instanceof TimeGoal ? "time" : "moves",
					timer.getLimit() instanceof TimeGoal ? 210 : 200, 48);
		}
	}

	@Override
	protected final boolean canSwap(final Cell cell) {
		// Only cells on the current path can take part in the swap step.
		return path.contains(cell);
	}

	@Override
	protected final AbstractBoard createBoard() {
		// Easy uses the level's own color count, Normal uses 6 colors and any other difficulty 7.
		return new BoardLineConnect(
				Difficult.Easy == difficulty ? levelSpec.colorCount
						: Difficult.Normal == difficulty ? 6 : 7,
				levelSpec.silts, levelSpec.ingredients, levelSpec.maxLength,
				mainGame.progressStore.getPreset(levelNumber));
	}

	@Override
	protected final void onBoardSettled() {

		// Resets all chain state once the board settles; each aura timeline is killed so the tween
		// manager stops animating its sprite.
		path.clear();
		boostCells.clear();
		cellSprites.clear();
		
		for (final Iterator itr = cellTimelines.values().iterator(); itr.hasNext();) {
			((Timeline) itr.next()).kill();
		}
		cellTimelines.clear();
	}

	@Override
	protected final GuideTable createGuideTable() {
		return new HintGuide(this);
	}


	@Override
	protected final boolean hasMatch() {
		// Matches are collected before the new boosters are placed, so the boost reset in
		// collectMatches cannot wipe them.
		refreshMatches();
		collectMatches();

		// Every seventh cell of the path becomes a booster, colored like a nearby gem outside the path
		Boost lastBoost;
		if (levelSpec.hasBoosts()) {
			// A path of 15 cells gives two boosters: a random row or column booster at index 6,
			// and an area booster at index 13.
			for (int i = 0, size = path.size() / 7; i < size; i++) {
				final Cell dropCell = (Cell) path.get((i + 1) * 7 - 1);

				if (i % 2 == 1) {
					lastBoost = Boost.stBoost2;
				} else {
					lastBoost = RandomIndex.next(2) == 0 ? Boost.stBoost11 : Boost.stBoost1;
				}

				// Scans the 3 by 3 block around the booster column by column and takes the type of
				// the first colored piece outside the path.
				final int fromCol = dropCell.column - 1 < 0 ? 0 : dropCell.column - 1;
				final int fromRow = dropCell.row - 1 < 0 ? 0 : dropCell.row - 1;
				final int toCol = dropCell.column + 2 < board.width ? dropCell.column + 2 : board.width;
				final int toRow = dropCell.row + 2 < board.height ? dropCell.row + 2 : board.height;
				boolean sameGemExists = false;
				PieceType pieceType = board.getPiece(dropCell.column, dropCell.row).getType();
				for (int j = fromCol; j < toCol; j++) {
					for (int k = fromRow; k < toRow; k++) {
						if (!path.contains(new Cell(j, k)) && board.getPiece(j, k).isColored()) {
							sameGemExists = true;
							pieceType = board.getPiece(j, k).getType();
							break;
						}
					}
					if (sameGemExists) break;
				}
				// With no such neighbour, the booster gets a random type from 1 to the board's
				// color count.
				if (!sameGemExists) {
					pieceType = Piece.typeForIndex(MathUtils.random(1, board.colorCount));
				}

				board.getPiece(dropCell.column, dropCell.row).setType(pieceType);
				board.getPiece(dropCell.column, dropCell.row).setBoost(lastBoost);
			}
		}
		// A non-empty path or boost area counts as a match.
		return !matches.isEmpty();
	}

	@Override
	protected final void addMatchEffects() {
		
		// Get result matches
		final int matchCount = matches.size();
		// Index 0 is the path itself, as set up by refreshMatches; any later match is the boost
		// area.
		final Match mainMatch = matches.get(0);
		for (int i = 0; i < matchCount; i++) {
			final Match match = matches.get(i);

			// Calculate total points for current match
			final int matchSize = match.size();
			int points = 0;
			for (int j = 0; j < matchSize; j++) {
				// Spawn particle effects on each cell
				final Cell matchCell = match.get(j);
				final ParticleEffect spark = new ParticleEffect(starTemplate);

				spark.setPosition(BOARD_ORIGIN.x + matchCell.column * 65 + 38, BOARD_ORIGIN.y
						+ matchCell.row * 65 + 38);
				spark.start();

				starEffects.add(spark);

				// Calculate and assign points for this cell
				int cellPoints = 0;
				// Boost-area cells and every cell in the bonus round earn a flat 10 points.
				if (bonusShown || i != 0) {
					cellPoints = 10;
				} else {
					// Path cells earn more further along the chain: indexes 0 to 2 give 30, 3 to 5
					// give 35 and 6 to 8 give 40.
					cellPoints = 30 + j / 3 * 10 / 2;
				}

				// amount counts how many boosted points landed on this cell.
				if (boostPoints.contains(matchCell)) {
					int amount = 0;
					for (final Iterator itr1 = boostPoints.iterator(); itr1.hasNext();) {
						final BoostedPoint boostedPoint = (BoostedPoint) itr1.next();

						amount = boostedPoint.equals(matchCell) ? amount + 1 : amount;
					}

					// Each boosted point on a cell adds 70. The sum is doubled in the bonus round or
					// when several points hit the same cell, so two points give 2 * 140 = 280.
					cellPoints += (bonusShown || amount != 1 ? 2 : 1) * (amount * 70);
				}

				// Cells that later matches share with the first match are scored only once
				if (i == 0 || !mainMatch.contains(matchCell)) {
					// Each scored cell shows its points as a burst near the cell's corner.
					bursts.add(new ParticleBurst(mainGame, Assets.scoreFont, cellPoints, BOARD_ORIGIN.x
							+ match.get(j).column * 65 + 5, BOARD_ORIGIN.y + match.get(j).row
							* 65 + 5));
					points += cellPoints;
				}
			}

			// Points are added once per match after all of its cells are summed.
			timer.add(points);
		}
	}

	@Override
	protected final void clearMatchedPieces() {
		// The path and boost cells are cleared after the pieces go, so nothing from the finished
		// chain carries into the next selection.
		super.clearMatchedPieces();
		path.clear();
		boostCells.clear();
	}

}
