package go.play.matchx.common.screen;

import go.play.matchx.MainGame;
import go.play.matchx.common.core.counter.GameTimer;
import go.play.matchx.common.core.counter.goal.Goal;
import go.play.matchx.common.core.counter.goal.ScoreGoal;
import go.play.matchx.common.core.counter.goal.SiltGoal;
import go.play.matchx.common.core.counter.limit.MoveLimit;
import go.play.matchx.common.core.counter.limit.TimeGoal;
import go.play.matchx.common.level.LevelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Call loadLevel before getStars, getTimeLimit or the robot log, because each of them reads board
 * or levelTexts.
 */
public abstract class StateLevelSession extends StateGame {
        protected LevelData board;
        protected int levelNumber;
        protected String levelString;
        protected String[] levelTexts = new String[2];
        private StringBuffer progressLog = new StringBuffer();

        public StateLevelSession(MainGame game, MainGame.Difficult difficult) {
                super(game, difficult);
        }

        public final void nextLevel() {
                // Levels are 1-based. On the last level this does nothing.
                if (this.levelNumber + 1 <= game.levels.getLevelCount()) {
                        this.loadLevel(++this.levelNumber);
                }
        }

        public final int getLevelNumber() {
                return levelNumber;
        }

        public final String getLevelString() {
                return levelString;
        }

        public final String[] getLevelTexts() {
                return levelTexts;
        }

        @Override
        public final void update(double delta) {
                // The robot decides its next action from the state before super.update and acts on
                // it after the update.
                if (robotEnabled) {
                        if (this.state == StateGame.State.Wait) {
                                if (gameTimer.isCompleted()) {
                                        if (levelNumber < game.levels.getLevelCount()) {
                                                robotState = StateGame.StateRobot.NextLevel;
                                        } else {
                                                robotState = StateGame.StateRobot.End;
                                        }
                                } else {
                                        robotState = StateGame.StateRobot.TouchDown;
                                }
                        }

                        // While a gem is selected, the robot drags along the path unless a release
                        // is already pending.
                        if (this.state == StateGame.State.SelectedGem && robotState != StateGame.StateRobot.TouchUp) {
                                robotState = StateGame.StateRobot.TouchDrag;
                        }
                }

                super.update(delta);

                switch (this.robotState) {
                        case TouchDown:
                                // robotPath must not be empty, because the first cell is the
                                // touch-down point.
                                onGemTouched(this.robotPath.get(0));
                                robotState = StateGame.StateRobot.None;
                                break;
                        case TouchDrag:
                                // Every remaining cell of the path is dragged within a single
                                // frame.
                                for (int i = 1; i < this.robotPath.size(); i++) {
                                        onGemDragged(this.robotPath.get(i));
                                }
                                robotState = StateGame.StateRobot.TouchUp;
                                break;
                        case TouchUp:
                                // The release waits until robotDelay drops below zero. Because it
                                // is reset to 0, the next release with no extra delay still waits
                                // one frame.
                                if (robotDelay < 0D) {
                                        onGemReleased(this.robotPath.get(robotPath.size() - 1));
                                        robotDelay = 0D;
                                        robotState = StateGame.StateRobot.None;
                                } else {
                                        robotDelay -= delta;
                                }
                                break;
                        case NextLevel:
                                StringBuffer result = new StringBuffer();
                                // Each entry reads, for example, "level:3, Get 500 points"
                                // followed by "Pass, 12/20", where the numbers are the limit's
                                // current/total.
                                result.append("level:").append(levelNumber).append(", ").append(levelTexts[0]).append("\r\n")
                                        .append(gameTimer.getLimit().isExceeded() ? "NG" : "Pass").append(", ").append(gameTimer.getLimit().getCurrent() + "/" + gameTimer.getLimit().getTotal()).append("\r\n");
                                progressLog.append(result);
                                // The next level is loaded first, so the reset and restart use its
                                // new board and gameTimer.
                                nextLevel();
                                resetGame();
                                startGame();
                                robotState = StateGame.StateRobot.None;
                                break;
                        case End:
                                progressLog.append("level:").append(levelNumber).append(", ").append(levelTexts[0]).append("\r\n")
                                        .append(gameTimer.getLimit().isExceeded() ? "NG" : "Pass").append(", ").append(gameTimer.getLimit().getCurrent() + "/" + gameTimer.getLimit().getTotal()).append("\r\n");
                                robotState = StateGame.StateRobot.None;
                                // The robot stays off after the last level, and progressLog keeps
                                // every line it has appended.
                                robotEnabled = false;
                                break;
                }

        }

        public final void loadLevel(int levelNumber) {
                this.levelNumber = levelNumber;
                levelString = String.valueOf(this.levelNumber);
                this.board = game.levels.getLevel(this.levelNumber);

                // levelTexts is not cleared here, so any entry a branch leaves unset keeps its
                // value from the previous level.
                switch (this.board.type) {
                        case 12:
                                // Type 12 gets one Goal per ingredient count and a move limit. The
                                // texts assume at least two ingredients.
                                List detectorList = new ArrayList<>();

                                for (int count : this.board.ingredients) {
                                        detectorList.add(new Goal(count));
                                }

                                gameTimer = new GameTimer(detectorList,
                                        new MoveLimit(this.board.limit));

                                // With no sun, only the water line is written and levelTexts[1] is
                                // left untouched.
                                if (this.board.ingredients[0] == 0) {
                                        levelTexts[0] = "Bring down " + this.board.ingredients[1] + " water";
                                        break;
                                }

                                levelTexts[0] = "Bring down " + this.board.ingredients[0] + " sun";
                                // Sun 5, water 3 and limit 20 give "Bring down 5 sun" and "3 water
                                // in 20 moves!". With water 0, the second line is " in 20 moves!".
                                levelTexts[1] = (this.board.ingredients[1] == 0 ? "" : this.board.ingredients[1] + " water")
                                        + " in " + this.board.limit + " moves!";
                                break;
                        case 11:
                                // The goal is the number of silt cells on the level.
                                gameTimer = new GameTimer(
                                        new SiltGoal(this.board.silts.size()),
                                        new MoveLimit(this.board.limit));
                                levelTexts[0] = "Clear all silt";

                                if (this.board.limit > 0) {
                                        levelTexts[1] = "in " + this.board.limit + " moves!";
                                }
                                break;
                        case 20:
                                // The limit is shown as seconds but passed multiplied by 1000, so
                                // 60 becomes 60000.
                                gameTimer = new GameTimer(new ScoreGoal(this.board.scoreTargets[0]),
                                        new TimeGoal(this.board.limit * 1000));
                                levelTexts[0] = "Get " + this.board.scoreTargets[0] + " points";
                                levelTexts[1] = "in " + this.board.limit + " seconds!";
                                break;
                        default:
                                gameTimer = new GameTimer(new ScoreGoal(this.board.scoreTargets[0]),
                                        new MoveLimit(this.board.limit));
                                levelTexts[0] = "Get " + this.board.scoreTargets[0] + " points";

                                // When the limit is 0 or below, no move text is written.
                                if (this.board.limit > 0) {
                                        levelTexts[1] = "in " + this.board.limit + " moves!";
                                }
                                break;
                }
        }

        @Override
        protected final void onGameEnd() {
                // Progress and analytics are recorded only for a completed level.
                if (gameTimer.isCompleted()) {
                        if (levelNumber > getBestLevel()) {
                                super.saveBestLevel((long) levelNumber);
                        }

                        // saveProgress is called twice, first with the stars and then with the
                        // score.
                        this.game.levels.saveProgress(levelNumber, getStars());
                        this.game.levels.saveProgress(levelNumber, gameTimer.getScore());
                        Map<String, String> analyticsData = new HashMap<>();
                        analyticsData.put("level", String.valueOf(levelNumber));
                        game.services.logEvent("levels", analyticsData);
                        analyticsData = new HashMap<>();
                        analyticsData.put("stars", String.valueOf(getStars()));
                        // Event names carry the level number, for example "star7" and "score7".
                        game.services.logEvent("star" + levelNumber, analyticsData);
                        analyticsData = new HashMap<>();
                        analyticsData.put("scores", String.valueOf(gameTimer.getScore()));
                        game.services.logEvent("score" + levelNumber, analyticsData);
                }

                // The result is reported only for levels above 5, with "pause" for any level not
                // completed.
                if (levelNumber > 5) {
                        game.services.onGameResult(gameTimer.isCompleted() ? "win" : "pause");
                }
        }

        @Override
        public final boolean isWon() {
                return gameTimer.isCompleted();
        }

        public final int getStars() {
                int stars;

                // This needs at least three ascending scoreTargets. For example, with targets 100,
                // 200 and 300, a score of 250 earns 2 stars.
                if (gameTimer.getScore() >= this.board.scoreTargets[2]) {
                        stars = 3;
                } else if (gameTimer.getScore() >= this.board.scoreTargets[1]) {
                        stars = 2;
                } else {
                        stars = gameTimer.getScore() >= this.board.scoreTargets[0] ? 1 : 0;
                }

                return stars;
        }

        public final long getTimeLimit() {
                // The array index is zero-based, so level 1 reads timeLimits[0] and level 0 would
                // be out of range.
                return this.game.levels.timeLimits[levelNumber - 1];
        }
}
