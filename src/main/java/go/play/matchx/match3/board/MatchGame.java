/*
 * Runs the match-board cycle of a level session. checkNoPiecesLeft is the step taken once the
 * board settles: it first removes down pieces from the bottom row with fly-out animations, and
 * otherwise gets matches from the subclass through refreshMatches, expands boosted cells with
 * collectMatches, then starts clearing, spawns a hint gem, waits for input or marks the board as
 * out of moves. clearPiece applies the per-cell clearing rules and sets hasSpecialPiece, which
 * blocks hint gems until startLevel resets it. render draws each sprite list only in its matching
 * state.
 */
package go.play.matchx.match3.board;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Quart;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import go.play.callback.util.random.RandomIndex;
import go.play.matchx.MainGame;
import go.play.matchx.common.core.AbstractBoard;
import go.play.matchx.common.core.BoostedPoint;
import go.play.matchx.common.core.Cell;
import go.play.matchx.common.core.Match;
import go.play.matchx.common.core.Piece;
import go.play.matchx.common.core.Square;
import go.play.matchx.common.core.counter.limit.TimeGoal;
import go.play.matchx.common.core.counter.goal.Goal;
import go.play.matchx.common.screen.StateGame;
import go.play.matchx.common.screen.StateLevelSession;
import go.play.matchx.common.screen.newui.HighScoreTable;
import go.play.matchx.common.screen.newui.ScoreTable;
import go.play.matchx.helper.Assets;
import go.play.matchx.match3.core.Match3Board;

import java.util.ArrayList;
import java.util.List;

public abstract class MatchGame extends StateLevelSession {

    protected Cell previousSelection;
    /**
     * Set when a fixed3 piece is cleared and reset in startLevel; while true, spawnHintGem does
     * nothing.
     */
    private boolean hasSpecialPiece;

    public MatchGame(MainGame game, MainGame.Difficult dif) {
        super(game, dif);
    }
    /**
     * Sprites of down pieces flying off the bottom row, drawn during DisappearingGems and emptied
     * by ClearPendingCallback.
     */
    List disappearingSprites = new ArrayList();
    /**
     * Ghost sprite of a spawned hint gem, drawn during FallingGems; spawnHintGem empties it before
     * adding a new one.
     */
    List fallingSprites = new ArrayList();

    /**
     * Returns true only when it started a ghost-gem animation, in which case checkNoPiecesLeft
     * skips its check for available moves.
     */
    private boolean spawnHintGem() {
        if (!bonusShown && !hasSpecialPiece) {
            fallingSprites.clear();
            Cell target = null;
            float x, y;

            // Look for special pieces next to a plain coloured piece
            List candidates = new ArrayList();
            for (int col = 0; col < board.width; col++) {
                for (int row = 0; row < board.height; row++) {
                    // A candidate is a fixed3 piece with at least one plain coloured piece
                    // directly left, right, at row-1 or at row+1; the bounds checks keep every
                    // lookup on the board.
                    if (board.getPiece(col, row).isFixed3()) {
                        // if there is a gem close, we add it as a candidate
                        if ((col > 0 && board.getPiece(col - 1, row).isPlainColored())
                                || (col < board.width - 1 && board.getPiece(col + 1, row).isPlainColored())
                                || (row > 0 && board.getPiece(col, row - 1).isPlainColored())
                                || (row < board.height - 1 && board.getPiece(col, row + 1).isPlainColored())) {
                            candidates.add(new Cell(col, row));
                        }
                    }
                }
            }
            if (!candidates.isEmpty()) {
                // One candidate is picked at random, so the same board can spawn the ghost at
                // different cells.
                int index = RandomIndex.next(candidates.size());
                Cell finalTarget = (Cell) candidates.get(index);
                // Board pixels are 65 per cell from BOARD_ORIGIN.
                float startX = BOARD_ORIGIN.x + finalTarget.column * 65;
                float startY = BOARD_ORIGIN.y + finalTarget.row * 65;

                // We select the piece form the candidate and the close gem as target
                target = new Cell(finalTarget.column, finalTarget.row);

                // Look for gems sorrounding
                if (finalTarget.column > 0 && board.getPiece(finalTarget.column - 1, finalTarget.row).isPlainColored()) {
                    // The neighbour is chosen in fixed order: left, right, row-1, row+1. A
                    // candidate at (3,4) whose only plain neighbour is on the right gets target
                    // (4,4), so the ghost moves from BOARD_ORIGIN+(195,260) to
                    // BOARD_ORIGIN+(260,260). The candidate filter used the same four checks, so
                    // one branch always applies.
                    target.column--;
                } else if (finalTarget.column < board.width - 1 && board.getPiece(finalTarget.column + 1, finalTarget.row).isPlainColored()) {
                    target.column++;
                } else if (finalTarget.row > 0 && board.getPiece(finalTarget.column, finalTarget.row - 1).isPlainColored()) {
                    target.row--;
                } else if (finalTarget.row < board.height - 1 && board.getPiece(finalTarget.column, finalTarget.row + 1).isPlainColored()) {
                    target.row++;
                }

                x = BOARD_ORIGIN.x + target.column * 65;
                y = BOARD_ORIGIN.y + target.row * 65;

                // Put gem in the correct position
                Sprite movingGem = new Sprite(Assets.pieceGhost);
                movingGem.setPosition(startX, startY);
                fallingSprites.add(movingGem);
                // The ghost slides over stepDuration seconds, and FillCallback receives the target
                // cell when the slide ends.
                Timeline.createSequence().beginParallel()
                        .push(Tween.to(movingGem, 1, (float) stepDuration).target(x, y))
                        .end().setCallback(new FillCallback(this, target))
                        .start(tweenManager);

                return true;
            }
        }
        return false;
    }

    protected abstract void refreshMatches();

    /**
     * Replaces each boosted cell in a match with the cells its boost activates, recording the
     * boost in boostPoints. In boost mode, the board's boost matches are appended first.
     */
    protected void collectMatches() {
        // Collect the boosted pieces of the matches
        boostPoints.clear();
        // In bonus mode the board's boost matches are added before expansion, so they are expanded
        // too.
        if (bonusShown) {
            matches.addAll(board.getBoostMatches());
        }

        // matches.size() and match.size() are reread on every pass because activateBoost appends
        // cells; boosted cells among them are reached later in the loop and activate in turn.
        for (int matchIndex = 0; matchIndex < matches.size(); matchIndex++) {
            Match match = matches.get(matchIndex);
            for (int i = 0; i < match.size(); i++) {
                int tx = match.get(i).column;
                int ty = match.get(i).row;
                if (board.getPiece(tx, ty).getBoost() != Piece.Boost.stNone) {
                    if (board.getPiece(tx, ty).getBoost() == Piece.Boost.stBoost1) {
                        // Check if active10 is needed
                        boolean canMutateToActive10 = true;
                        // stBoost1 becomes stBoost11 only if the match already covers every row of
                        // column tx.
                        for (int j = 0; j < board.height; j++) {
                            if (!match.contains(new Cell(tx, j))) {
                                canMutateToActive10 = false;
                                break;
                            }
                        }
                        if (canMutateToActive10) {
                            board.getPiece(tx, ty).setBoost(Piece.Boost.stBoost11);
                        }
                    } else if (board.getPiece(tx, ty).getBoost() == Piece.Boost.stBoost11) {
                        // Check if active01 is needed
                        boolean canMutateToActive01 = true;
                        // stBoost11 becomes stBoost1 only if the match already covers every column
                        // of row ty.
                        for (int j = 0; j < board.width; j++) {
                            if (!match.contains(new Cell(j, ty))) {
                                canMutateToActive01 = false;
                                break;
                            }
                        }
                        if (canMutateToActive01) {
                            board.getPiece(tx, ty).setBoost(Piece.Boost.stBoost1);
                        }
                    }
                    // Recorded after any switch, so boostPoints holds the kind that actually
                    // fires.
                    BoostedPoint boostedPoint = new BoostedPoint(tx, ty, board.getPiece(tx, ty).getBoost());
                    boostPoints.add(boostedPoint);
                    // For any active we remove the current piece from the match; the next cell
                    // moves into i, so i steps back to visit it
                    match.remove(i--);

                    // We add the extra matching gems
                    match.addAll(board.activateBoost(tx, ty));
                }
            }
        }
    }

    /**
     * Plain pieces are cleared unless down or fixed. Bars go only under unfixed pieces and add 1
     * to the score. Pieces fixed at least 2 are always cleared, and fixed3 sets hasSpecialPiece
     * until startLevel.
     */
    @Override
    protected final void clearPiece(int x, int y) {
        // Clear plain pieces
        if (board.getPiece(x, y).getBoost() == Piece.Boost.stNone) {
            // Down and fixed plain pieces stay; down pieces leave only through checkNoPiecesLeft
            // at the bottom row.
            if (!board.getPiece(x, y).isDown() && !board.getPiece(x, y).isFixed()) {
                board.clearPiece(x, y);
            }
        }
        // Bars under fixed pieces survive, and each bar removed adds 1 to the goal count.
        if (board.getSquare(x, y).hasBar() && !board.getPiece(x, y).isFixed()) {
            // remove bar
            board.getSquare(x, y).setBar(Square.Bar.stNone);
            timer.getGoal().addAmount(1L);
        }
        // This runs after the plain-piece check, so a fixed piece skipped above can still be
        // cleared here if it is fixed at least 2.
        if (board.getPiece(x, y).isFixedAtLeast2()) {
            if (board.getPiece(x, y).isFixed3()) {
                hasSpecialPiece = true;
            }
            board.clearPiece(x, y);
        }
        // canSwap is true here, so by default fixed-at-least-2 pieces on the four orthogonal
        // neighbours are cleared as well; null lookups are skipped.
        if (canSwap(new Cell(x, y))) {
            // Clear the neighbouring pieces
            int[] aux = {-1, 1};
            for (int i = 0; i < 2; i++) {
                int xaux = aux[i];
                Piece horPiece = board.getPiece(x + xaux, y);
                if (horPiece != null) {
                    if (horPiece.isFixedAtLeast2()) {
                        if (board.getPiece(x + xaux, y).isFixed3()) {
                            hasSpecialPiece = true;
                        }
                        board.clearPiece(x + xaux, y);
                    }
                }
                Piece vertPiece = board.getPiece(x, y + xaux);
                if (vertPiece != null) {
                    if (vertPiece.isFixedAtLeast2()) {
                        if (board.getPiece(x, y + xaux).isFixed3()) {
                            hasSpecialPiece = true;
                        }
                        board.clearPiece(x, y + xaux);
                    }
                }
            }
        }
    }

    @Override
    protected void drawHud(SpriteBatch batch) {
        // Draw targets
        Assets.normalFont.draw(batch, localization.get("Target"), 4, 8);
        int ftx = 4;

        // ftx moves left to right: a 32-pixel icon for goal types 12 and 11, then 64 for the text.
        // With goal type 11 and two pending targets, the icons sit at 4 and 100 and the texts at
        // 36 and 132. Targets with nothing remaining take no room.
        for (int index = 0; index < timer.getTargets().size(); index++) {
            Goal target = (Goal) timer.getTargets().get(index);
            if (target.getRemaining() != 0) {
                // Draw required obstacles
                switch (levelSpec.goalType) {
                    case 12:
                        // The first target uses the pieceDown1 image and every later one
                        // pieceDown2.
                        TextureRegion region = (index == 0) ? Assets.pieceDown1 : Assets.pieceDown2;
                        batch.draw(region, ftx, 44, 32, 32);
                        ftx += 32;
                        break;
                    case 11:
                        batch.draw(Assets.obsMud, ftx, 44, 32, 32);
                        ftx += 32;
                        break;
                }
                // Draw the pending targets
                Assets.normalFont.draw(batch, target.getText(), ftx, 48);
                ftx += 64;
            }
        }

        // Unlimited limits draw nothing; the value is placed at x 205 for time and 220 for moves.
        if (!timer.getLimit().isUnlimited()) {
            Assets.normalFont.draw(batch, localization.get((timer.getLimit() instanceof TimeGoal) ? "Time" : "Moves"), 200, 8);
            Assets.normalFont.draw(batch, timer.getLimit().getText(), (timer.getLimit() instanceof TimeGoal) ? 205 : 220, 48);
        }

        //Draw Level
        Assets.normalFont.draw(batch, localization.get("Level"), 310, 8);
        Assets.normalFont.draw(batch, levelString, 320, 48);
    }

    protected boolean isAdjacent(Cell selected, Cell selected2) {
        // Manhattan distance of 1: (2,3) and (3,3) are adjacent, the diagonal pair (2,3) and (3,4)
        // is not, and a cell is not adjacent to itself.
        return Math.abs(selected.column - selected2.column) + Math.abs(selected.row - selected2.row) == 1;
    }

    @Override
    public final void render() {
        // Animation sprites are drawn after super.render, so they appear over the board.
        super.render();
        if (state == StateGame.State.DisappearingGems) {
            for (Sprite sprite : (List<Sprite>) disappearingSprites) {
                sprite.draw(mainGame.getBatch());
            }
        }
        if (state == StateGame.State.FallingGems) {
            for (Sprite sprite : (List<Sprite>) fallingSprites) {
                sprite.draw(mainGame.getBatch());
            }
        }
    }

    @Override
    protected final void updateTimeGoal(double delta) {
        // delta is in seconds and the limit counts milliseconds; 0.0166 s adds 16 because the cast
        // truncates.
        this.timer.getLimit().add((long) (delta * 1000));
        if (this.timer.getLimit().isExceeded()) {
            this.state = StateGame.State.TimeFinished;
        }
    }

    /**
     * Returns a boolean indicating if the current cell can proceed
     */
    protected boolean canSwap(Cell selected) {
        // Every cell allows neighbour clearing in clearPiece unless a subclass overrides this.
        return true;
    }

    @Override
    protected AbstractBoard createBoard() {
        int numType;
        // Easy uses the level's own colour count, Normal 6, and any other difficulty 7 piece
        // types.
        if (difficulty == MainGame.Difficult.Easy) {
            numType = levelSpec.colorCount;
        } else if (difficulty == MainGame.Difficult.Normal) {
            numType = 6;
        } else {
            numType = 7;
        }
        return new Match3Board(numType, levelSpec.silts, levelSpec.ingredients,
                mainGame.progressStore.getPreset(levelNumber));
    }

    @Override
    protected final boolean isLevelComplete() {
        // Completion is read from stored progress for this level number, not from the current
        // goal.
        return mainGame.progressStore.contains(levelNumber);
    }

    @Override
    protected final void startLevel() {
        // Reset so each level starts with hint gems allowed again.
        hasSpecialPiece = false;
        super.startLevel();
    }

    @Override
    protected final ScoreTable createScoreTable() {
        // The score table is built from the goal's current count.
        return new HighScoreTable(this, timer.getGoal().getCurrent());
    }

    @Override
    protected final void checkNoPiecesLeft() {
        boolean disappearingPiece = false;
        if (!bonusShown) {
            for (int col = 0; col < board.width; col++) {
                // Only the bottom row is scanned, and not at all in bonus mode.
                if (board.getPiece(col, board.height - 1).isDown()) {
                    Sprite sprite;
                    float sx = col * 65 + BOARD_ORIGIN.x;
                    float dsy = (board.height - 1) * 65 + BOARD_ORIGIN.y;
                    float sy = (board.height - 1) * 65 + BOARD_ORIGIN.y;
                    float tsx;
                    float tsy = 48;
                    // The sprite passes through a waypoint 32 pixels to the side of its cell, to
                    // the left unless the cell is at x 4 or less, and 48 further along y.
                    if (sx > 4) {
                        tsx = sx - 32;
                    } else {
                        tsx = sx + 32;
                    }
                    switch (board.getPiece(col, board.height - 1).getType()) {
                        // sqDown1 flies to (4,48) and ends with ClearPendingCallback; sqDown2
                        // flies to (100,48) and ends with ResetCallback. Each also runs a tween of
                        // type 5 to 0 with Quart.IN easing over the same duration.
                        case sqDown1:
                            sprite = new Sprite(Assets.pieceDown1);
                            sprite.setPosition(sx, sy);
                            disappearingSprites.add(sprite);
                            Timeline.createSequence().beginParallel()
                                    .push(Tween.to(sprite, 1, (float) stepDuration).waypoint(tsx, dsy + tsy).target(4, tsy))
                                    .push(Tween.to(sprite, 5, (float) stepDuration).target(0).ease(Quart.IN))
                                    .end().setCallback(new ClearPendingCallback(this))
                                    .start(tweenManager);
                            break;
                        case sqDown2:
                            sprite = new Sprite(Assets.pieceDown2);
                            sprite.setPosition(sx, sy);
                            disappearingSprites.add(sprite);
                            Timeline.createSequence().beginParallel()
                                    .push(Tween.to(sprite, 1, (float) stepDuration).waypoint(tsx, dsy + tsy).target(100, tsy))
                                    .push(Tween.to(sprite, 5, (float) stepDuration).target(0).ease(Quart.IN))
                                    .end().setCallback(new ResetCallback(this)).start(tweenManager);
                            break;
                        case sqDown3:
                            // sqDown3 gets no sprite, only a {0,0,1} timer delta, yet it still
                            // counts as a disappearing piece.
                            timer.applyDeltas(new long[]{0, 0, 1});
                            break;
                    }
                    // Every down piece on the row leaves the board at once; only its sprite
                    // carries on the motion.
                    board.clearPiece(col, board.height - 1);
                    disappearingPiece = true;
                }
            }
        }
        if (disappearingPiece) {
            // Delete previous matches
            matches.clear();
            state = StateGame.State.DisappearingGems;
        } else {
            // get all matches
            refreshMatches();

            // Collect the boosted pieces of the matches
            collectMatches();
            if (!matches.isEmpty()) {
                // If we have a match we entering into look for match state
                startClearing();
            } else if (!spawnHintGem()) {
                // We look for matches possibility
                firstMatches = board.getFirstMatches();
                // If we don't have matches we enter into non-available state
                if (firstMatches.isEmpty()) {
                    // No move is left, so the board enters DisappearingBoard and falling pieces
                    // are set up.
                    state = StateGame.State.DisappearingBoard;
                    initFallingPieces();
                } else {
                    // Moves are available, wait for input
                    state = StateGame.State.Wait;
                }
            }
        }
    }

    @Override
    public final String shareText() {
        return "Amazing! I win the level " + super.getLevelString() + " .\r";
    }

    @Override
    public final int getDifficulty() {
        // The ranking category is HighStar whatever difficulty was chosen.
        return MainGame.GPlusRanking.HighStar.ordinal();
    }
}
