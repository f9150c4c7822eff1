/*
 * Drives a mode built from stored level data. loadLevel reads a level from the progress store,
 * builds the timer by goal type from a Counter of goals plus a move or time limit, and writes the
 * intro texts. When a level ends with its timer finished, the best level, stars, total score and
 * analytics events are recorded. A robot mode can also play levels without input. update first
 * picks a touch action from the current state, then lets the base class update, then performs that
 * action on the cells in firstMatches. It logs each finished level and moves on until it reaches
 * the last one.
 */
package go.play.matchx.common.screen;

import go.play.matchx.MainGame;
import go.play.matchx.common.core.counter.Counter;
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
 * Call loadLevel before getStars, getLevelBestScore or the robot log, because each of them reads levelSpec
 * or levelTexts.
 */
public abstract class StateLevelSession extends StateGame {
        /**
         * Data of the loaded level, whose goalType, ingredients, silts, limit and scoreTargets set
         * up the timer, the texts and the star thresholds.
         */
        protected LevelData levelSpec;
        protected int levelNumber;
        protected String levelString;
        /**
         * Intro lines, where index 0 names the goal and index 1 the limit.
         */
        protected String[] levelTexts = new String[2];
        /**
         * Collects the robot's results for each level as CRLF-separated lines.
         */
        private StringBuffer progressLog = new StringBuffer();

        public StateLevelSession(MainGame game, MainGame.Difficult difficult) {
                super(game, difficult);
        }

        public final void nextLevel() {
                // Levels run from 1 to itemCount, so at the last level this call does nothing and
                // the loaded data stays as it is.
                if (this.levelNumber + 1 <= mainGame.progressStore.itemCount()) {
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
                if (robotEnabled) {
                        // The robot plans only in Wait and SelectedGem, and any other state leaves
                        // the pending action unchanged.
                        if (this.state == StateGame.State.Wait) {
                                // A finished timer means the level is done, so the robot moves on
                                // while levels remain and stops after the last one.
                                if (timer.allFinished()) {
                                        if (levelNumber < mainGame.progressStore.itemCount()) {
                                                robot = StateGame.StateRobot.NextLevel;
                                        } else {
                                                robot = StateGame.StateRobot.End;
                                        }
                                } else {
                                        robot = StateGame.StateRobot.TouchDown;
                                }
                        }

                        // Once a gem is selected the robot drags, unless it is already waiting to
                        // release.
                        if (this.state == StateGame.State.SelectedGem && robot != StateGame.StateRobot.TouchUp) {
                                robot = StateGame.StateRobot.TouchDrag;
                        }
                }

                // Planning happens before the base update and acting happens after it, so each
                // action runs on the state that update leaves behind.
                super.update(delta);

                switch (this.robot) {
                        case TouchDown:
                                // firstMatches must not be empty, because the first cell is the
                                // touch-down point.
                                onGemTouched(this.firstMatches.get(0));
                                robot = StateGame.StateRobot.None;
                                break;
                        case TouchDrag:
                                // Drags through every remaining cell in a single frame, starting
                                // after the touch-down cell at index 0.
                                for (int i = 1; i < this.firstMatches.size(); i++) {
                                        onCellDragged(this.firstMatches.get(i));
                                }
                                robot = StateGame.StateRobot.TouchUp;
                                break;
                        case TouchUp:
                                // Waits until robotDelay drops below zero: from 0 with a frame of
                                // 0.016 it becomes -0.016, and the release comes on the next
                                // frame. Resetting it to 0 gives the next release the same
                                // one-frame wait.
                                if (robotDelay < 0D) {
                                        // Releases on the last cell of the group, which completes
                                        // the gesture begun at index 0.
                                        onCellReleased(this.firstMatches.get(firstMatches.size() - 1));
                                        robotDelay = 0D;
                                        robot = StateGame.StateRobot.None;
                                } else {
                                        robotDelay -= delta;
                                }
                                break;
                        case NextLevel:
                                StringBuffer result = new StringBuffer();
                                // Each entry reads, for example, "level:3, Get 500 points"
                                // followed by "Pass, 12/8", where the numbers are the moves of
                                // the limit used and left.
                                result.append("level:").append(levelNumber).append(", ").append(levelTexts[0]).append("\r\n")
                                        .append(timer.getLimit().isExceeded() ? "NG" : "Pass").append(", ").append(timer.getLimit().getCurrent() + "/" + timer.getLimit().getTotal()).append("\r\n");
                                progressLog.append(result);
                                // The next level is loaded first, so the reset and restart use its
                                // new board and timer.
                                nextLevel();
                                reset();
                                startLevel();
                                robot = StateGame.StateRobot.None;
                                break;
                        case End:
                                // Logs the final level in the same format as NextLevel, then turns
                                // the robot off so that planning stops.
                                progressLog.append("level:").append(levelNumber).append(", ").append(levelTexts[0]).append("\r\n")
                                        .append(timer.getLimit().isExceeded() ? "NG" : "Pass").append(", ").append(timer.getLimit().getCurrent() + "/" + timer.getLimit().getTotal()).append("\r\n");
                                robot = StateGame.StateRobot.None;
                                robotEnabled = false;
                                break;
                }

        }

        /**
         * Sets levelNumber, its string form and levelSpec before building the timer, so getStars
         * and the logs read the new level.
         */
        public final void loadLevel(int levelNumber) {
                this.levelNumber = levelNumber;
                levelString = String.valueOf(this.levelNumber);
                this.levelSpec = mainGame.progressStore.getLevel(this.levelNumber);

                // goalType 12 collects ingredients, 11 clears silt, 20 is a timed score goal, and
                // any other value is a score goal with a move limit.
                switch (this.levelSpec.goalType) {
                        case 12:
                                // Adds one Goal for each ingredient count in order, and the texts
                                // read indexes 0 and 1, so at least two entries are needed.
                                List goals = new ArrayList<>();

                                for (int count : this.levelSpec.ingredients) {
                                        goals.add(new Goal(count));
                                }

                                timer = new Counter(goals,
                                        new MoveLimit(this.levelSpec.limit));

                                // With no sun to collect, only the water count is shown:
                                // ingredients 0 and 4 give "Bring down 4 water".
                                if (this.levelSpec.ingredients[0] == 0) {
                                        levelTexts[0] = "Bring down " + this.levelSpec.ingredients[1] + " water";
                                        break;
                                }

                                levelTexts[0] = "Bring down " + this.levelSpec.ingredients[0] + " sun";
                                // Ingredients 2 and 3 with a limit of 20 give "Bring down 2 sun"
                                // and "3 water in 20 moves!", and a water count of 0 drops the
                                // water part.
                                levelTexts[1] = (this.levelSpec.ingredients[1] == 0 ? "" : this.levelSpec.ingredients[1] + " water")
                                        + " in " + this.levelSpec.limit + " moves!";
                                break;
                        case 11:
                                // The goal is the number of silt entries in the level data.
                                timer = new Counter(
                                        new SiltGoal(this.levelSpec.silts.size()),
                                        new MoveLimit(this.levelSpec.limit));
                                levelTexts[0] = "Clear all silt";

                                // A limit of 0 or less leaves the second text as it was.
                                if (this.levelSpec.limit > 0) {
                                        levelTexts[1] = "in " + this.levelSpec.limit + " moves!";
                                }
                                break;
                        case 20:
                                timer = new Counter(new ScoreGoal(this.levelSpec.scoreTargets[0]),
                                        new TimeGoal(this.levelSpec.limit * 1000));
                                levelTexts[0] = "Get " + this.levelSpec.scoreTargets[0] + " points";
                                levelTexts[1] = "in " + this.levelSpec.limit + " seconds!";
                                break;
                        default:
                                // Only scoreTargets[0] sets the goal, and getStars reads the
                                // higher targets.
                                timer = new Counter(new ScoreGoal(this.levelSpec.scoreTargets[0]),
                                        new MoveLimit(this.levelSpec.limit));
                                levelTexts[0] = "Get " + this.levelSpec.scoreTargets[0] + " points";

                                if (this.levelSpec.limit > 0) {
                                        levelTexts[1] = "in " + this.levelSpec.limit + " moves!";
                                }
                                break;
                }
        }

        @Override
        protected final void onLevelEnd() {
                // Progress, the best level and analytics are recorded only when every goal is
                // finished.
                if (timer.allFinished()) {
                        // saveBestScore receives the level number, and only when it is above
                        // getBestScore().
                        if (levelNumber > getBestScore()) {
                                super.saveBestScore((long) levelNumber);
                        }

                        // saveProgress is called for this level first with the star count and then
                        // with the total score.
                        this.mainGame.progressStore.saveProgress(levelNumber, getStars());
                        this.mainGame.progressStore.saveProgress(levelNumber, timer.getTotal());
                        // Each event gets a fresh map: "levels" carries the level number,
                        // "star<n>" the stars and "score<n>" the total, where n is the level.
                        HashMap<String, String> analyticsData = new HashMap<>();
                        analyticsData.put("level", String.valueOf(levelNumber));
                        mainGame.services.submitEvent("levels", analyticsData);
                        analyticsData = new HashMap<>();
                        analyticsData.put("stars", String.valueOf(getStars()));
                        mainGame.services.submitEvent("star" + levelNumber, analyticsData);
                        analyticsData = new HashMap<>();
                        analyticsData.put("scores", String.valueOf(timer.getTotal()));
                        mainGame.services.submitEvent("score" + levelNumber, analyticsData);
                }

                // Levels 1 to 5 never show an interstitial, and later levels show one whether they
                // were won or not, tagged "win" or "pause".
                if (levelNumber > 5) {
                        mainGame.services.showInterstitial(timer.allFinished() ? "win" : "pause");
                }
        }

        @Override
        public final boolean isWon() {
                // Winning means every goal of the timer is finished, which is the same test
                // onLevelEnd uses.
                return timer.allFinished();
        }

        public final int getStars() {
                int stars;

                // Needs three score targets, checked from the highest down: with targets 1000,
                // 2000 and 3000, a total of 2500 gives 2 stars and a total of 900 gives 0.
                if (timer.getTotal() >= this.levelSpec.scoreTargets[2]) {
                        stars = 3;
                } else if (timer.getTotal() >= this.levelSpec.scoreTargets[1]) {
                        stars = 2;
                } else {
                        stars = timer.getTotal() >= this.levelSpec.scoreTargets[0] ? 1 : 0;
                }

                return stars;
        }

        public final long getLevelBestScore() {
                // The array index is zero-based, so level 1 reads bestScores[0] and level 0 would
                // be out of range.
                return this.mainGame.progressStore.bestScores[levelNumber - 1];
        }
}
