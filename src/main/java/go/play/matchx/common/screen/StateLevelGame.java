/*
 * Runs a one-tap, group-clearing mode in which the difficulty picks the board argument, the level
 * settings and the preferences key that holds the levels already passed. A first touch selects the
 * connected group under the cell and shows a floating score hint. Touching a cell of that group
 * confirms it and moves to SwappingGems, while touching anywhere else selects again. hasMatch then
 * hands the selected group to the base class and scoreFor prices it. The round is won when the
 * score beats the target, and it ends once the board has no group left.
 */
package go.play.matchx.common.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import go.play.matchx.MainGame;
import go.play.matchx.common.ParticleBurst;
import go.play.matchx.common.core.AbstractBoard;
import go.play.matchx.common.core.BoardMatch2;
import go.play.matchx.common.core.Cell;
import go.play.matchx.common.core.LevelConfig;
import go.play.matchx.common.core.Match;
import go.play.matchx.common.core.MultipleMatch;
import go.play.matchx.common.core.counter.Counter;
import go.play.matchx.common.core.counter.goal.ScoreGoal;
import go.play.matchx.common.core.counter.limit.TimeGoal;
import go.play.matchx.common.screen.newui.LevelScoreTable;
import go.play.matchx.common.screen.newui.ScoreTable;
import go.play.matchx.helper.Assets;

public final class StateLevelGame extends StateGame {
    private LevelConfig levelConfig;
    /**
     * Holds the target score from the level settings, not a saved record, and isWon compares the
     * current score against it.
     */
    private int bestScore;
    private int level;
    private String levelText;
    private String scoreText;
    private boolean autoSwap;
    /**
     * Group selected by the last touch, read by hasMatch, drawSelection and the confirm check, so
     * a touch has to come before any of them.
     */
    private Match match;
    /**
     * Floating score preview for the selected group, or null when the group has a single cell.
     */
    private ParticleBurst hint;

    public StateLevelGame(MainGame game, MainGame.Difficult difficult) {
        this(game, difficult, true);
    }

    /**
     * autoNext is stored as autoSwap, and the two-argument constructor passes true.
     */
    public StateLevelGame(MainGame game, MainGame.Difficult difficult, boolean autoNext) {
        super(game, difficult);

        this.autoSwap = autoNext;

        int passedLevel;
        switch (difficult) {
                case Easy:
                        passedLevel = (int) game.prefs.getLong("easy");
                        this.levelConfig = new LevelConfig(800, 50, 3000);
                        break;
                case Normal:
                        passedLevel = (int) game.prefs.getLong("normal");
                        this.levelConfig = new LevelConfig(600, 40, 1500);
                        break;
                default:
                        passedLevel = (int) game.prefs.getLong("master");
                        this.levelConfig = new LevelConfig(400, 30, 1000);
                        break;
        }

        this.timer = new Counter(
             new ScoreGoal(levelConfig.scoreGoal), new TimeGoal(levelConfig.timeLimit));
        // The HUD shows the score to beat as the target.
        this.bestScore = levelConfig.targetScore;
        this.scoreText = String.valueOf(bestScore);

        // The preference holds the count of levels already passed, so the level shown is one above
        // it: a stored 2 gives level 3.
        this.level = 1 + passedLevel;

        // Pads single-digit levels, so level 3 shows as "03" while level 12 stays "12".
        if (level < 10) {
            levelText = "0" + level;
        } else {
            levelText = level + "";
        }

    }

    @Override
    protected final int scoreFor(int size) {
        // Grows faster than the group size: a group of 2 scores 20, 3 scores 45 and 4 scores 80.
        return ((size - 2) * 5 + 10) * size;
    }

    @Override
    protected final boolean hasMatch() {
        // Builds a fresh MultipleMatch on each call and adds the selected group only when it has
        // two or more cells, so a lone cell never counts as a match.
        matches = new MultipleMatch();

        if (match.size() > 1) {
            matches.add(match);
        }

        return !matches.isEmpty();
    }

    @Override
    protected final void drawHud(SpriteBatch batch) {
        batch.draw(Assets.scoreBackground, 160f, 55f);
        Assets.normalFont.draw(batch, localization.get("Target"), 164f, 20f);
        // Right-aligns the text by subtracting its width from x 360, and the level text below does
        // the same from x 88.
        Assets.scoreFont.draw(batch, scoreText, 360f - Assets.scoreFont.getBounds(scoreText).width, 64f);
        batch.draw(Assets.timeBackground, 10f, 55f);
        Assets.normalFont.draw(batch, localization.get("Level"), 14f, 20f);
        Assets.scoreFont.draw(batch, levelText, 88f - Assets.scoreFont.getBounds(levelText).width, 64f);

        super.drawHud(batch);
    }

    @Override
    public final boolean onGemTouched(Cell cell) {
        // A first touch records the cell as the selection and selects the group under it.
        if (this.state == StateGame.State.Wait) {
            this.state = StateGame.State.SelectedGem;
            selected.column = cell.column;
            selected.row = cell.row;
            match = ((BoardMatch2) board).matchAt(cell.column, cell.row);

            // The hint shows the group's score over its middle cell, placed with the 65-pixel cell
            // pitch plus a 5-pixel inset, and hintTimer is reset to 5.
            if (match.size() > 1) {
                hintTimer = 5D;
                hint = new ParticleBurst(mainGame, Assets.scoreFont, scoreFor(match.size()),
                        this.BOARD_ORIGIN.x + match.getMiddle().column * 65 + 5,
                        this.BOARD_ORIGIN.y + match.getMiddle().row * 65 + 5, true);
            } else {
                hint = null;
            }
        } else if (this.state == State.SelectedGem) {
            // A touch outside the current group selects again from that cell and repeats the same
            // hint logic.
            if (!match.contains(cell)) {
                selected.column = cell.column;
                selected.row = cell.row;
                match = ((BoardMatch2) board).matchAt(cell.column, cell.row);

                if (match.size() > 1) {
                    hintTimer = 5D;
                    hint = new ParticleBurst(mainGame, Assets.scoreFont, scoreFor(match.size()),
                            BOARD_ORIGIN.x + match.getMiddle().column * 65 + 5,
                            BOARD_ORIGIN.y + match.getMiddle().row * 65 + 5, true);
                } else {
                    hint = null;
                }
            } else {
                // Touching a gem of the selected group confirms it
                this.swapTarget.column = this.selected.column;
                this.swapTarget.row = this.selected.row;
                state = State.SwappingGems;
            }
        }
        // Touches in any other state change nothing, but the event is still reported as handled.
        return true;
    }

    @Override
    protected final void drawSelection(SpriteBatch batch) {
        // Highlights every cell of the selected group on the 65-pixel grid, and the hint is drawn
        // over the highlights.
        for (Cell c : match) {
            batch.setColor(1, 1, 1, 1f);
            batch.draw(Assets.selector, (int) BOARD_ORIGIN.x + c.column * 65, (int) BOARD_ORIGIN.y + c.row * 65);
            batch.setColor(1, 1, 1, 1f);
        }

        if (hint != null) {
            hint.draw();
        }
    }

    @Override
    protected final AbstractBoard createBoard() {
        // Easy passes 3, Normal passes 4 and any other difficulty passes 5 to the board.
        return new BoardMatch2(MainGame.Difficult.Easy == difficulty ? 3 : (MainGame.Difficult.Normal == difficulty ? 4 : 5));
    }

    @Override
    protected final ScoreTable createScoreTable() {
        return new LevelScoreTable(this, timer.getGoal().getCurrent());
    }

    @Override
    protected final void swapIfAuto() {
        // With autoSwap false the selection is confirmed at once, in the same way as touching the
        // group a second time.
        if (!autoSwap) {
            this.swapTarget.column = this.selected.column;
            this.swapTarget.row = this.selected.row;
            state = State.SwappingGems;
        }
    }

    @Override
    protected final void checkNoPiecesLeft() {
        // Ends the round under TimeFinished when the board reports no group left to select.
        if (board.getFirstMatches().isEmpty()) {
            state = State.TimeFinished;
        }
    }

    @Override
    protected final void onLevelEnd() {
        // saveBestScore receives the level number, and only when the level was won and is above
        // getBestScore().
        if (isWon() && level > getBestScore()) {
            saveBestScore((long) level);
        }

        // The interstitial tag is "win" after a win and "pause" in every other case.
        mainGame.services.showInterstitial(isWon() ? "win" : "pause");
    }

    @Override
    public final boolean isWon() {
        // The test is strictly greater, so reaching exactly the target score is not a win.
        return timer.getGoal().getCurrent() > bestScore;
    }

    @Override
    public final String shareText() {
        return "Amazing! I pass level " + level + " in "
                + (MainGame.Difficult.Easy == difficulty ? "easy" : (MainGame.Difficult.Normal == difficulty ? "normal" : "master")) + " mode.\r";
    }

    public final String getLevelText() {
        return levelText;
    }
}
