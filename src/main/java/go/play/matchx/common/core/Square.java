/*
 * Holds one bar state per board square, starting at stNone; hasBar is true for any other value.
 */
package go.play.matchx.common.core;

/**
 * The ground under a piece. A bar is the silt that a match on top of it clears.
 */
public final class Square {
	public enum Bar {
		stNone, stObstacle1
	}

	private Bar bar = Bar.stNone;

	public Square() {
	}

	/**
	 * Copies the bar, the only state the square has.
	 */
	public Square(Square other) {
		this.bar = other.bar;
	}

	public Bar getBar() {
		return bar;
	}

	public void setBar(Bar bar) {
		this.bar = bar;
	}

	public boolean hasBar() {
		return bar != Bar.stNone;
	}
}
