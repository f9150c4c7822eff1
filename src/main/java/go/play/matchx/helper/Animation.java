/*
 * Quadratic easing helpers in which time divided by duration runs from 0 to 1.
 */
package go.play.matchx.helper;

/**
 * Quadratic easing from start to start + change over the duration.
 */
public final class Animation {
	private Animation() {
	}

	/**
	 * Decelerates into start + change at time duration.
	 */
	public static float easeOut(double time, float start, float change, double duration) {
		double t = time / duration;
		// t = 0.5 gives start + 0.75 * change; t = 1 gives start + change.
		return (float) (start - change * t * (t - 2));
	}

	/**
	 * Accelerates from start.
	 */
	public static float easeIn(double time, float start, float change, double duration) {
		double t = time / duration;
		// t = 0.5 gives start + 0.25 * change, so the motion speeds up toward the end.
		return (float) (start + change * t * t);
	}

	/**
	 * Eases a piece down 600 units onto from + 600.
	 */
	public static float interpolate(double time, float from, double duration) {
		return easeOut(time, from, 600, duration);
	}
}
