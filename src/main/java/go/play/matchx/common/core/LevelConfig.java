/*
 * An immutable holder of three ints for one difficulty; every field is final, set only in the
 * constructor, and its range is not checked.
 */
package go.play.matchx.common.core;

/**
 * The three numbers a difficulty of the match-2 game is set up with: the score a round must beat,
 * its time limit, and the score that ends it early.
 */
public final class LevelConfig {
	public final int targetScore;
	public final int timeLimit;
	public final int scoreGoal;

	public LevelConfig(int targetScore, int timeLimit, int scoreGoal) {
		this.targetScore = targetScore;
		this.timeLimit = timeLimit;
		this.scoreGoal = scoreGoal;
	}
}
