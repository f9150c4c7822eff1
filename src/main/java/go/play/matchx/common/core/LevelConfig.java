package go.play.matchx.common.core;

/**
 * The three numbers a difficulty of the match-2 game is set up with.
 */
public final class LevelConfig {
	final int first;
	final int second;
	final int third;

	public LevelConfig(int first, int second, int third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
