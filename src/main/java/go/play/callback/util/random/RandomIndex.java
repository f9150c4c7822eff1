/*
 * Draws indices from libGDX's shared MathUtils.random, so seeding that generator repeats the
 * picks; the bound must be positive or nextInt throws.
 */
package go.play.callback.util.random;

import com.badlogic.gdx.math.MathUtils;

/**
 * Uniform random index into a list of the given size.
 */
public final class RandomIndex {
	private RandomIndex() {
	}

	/**
	 * Returns a value from 0 to bound - 1.
	 */
	public static int next(int bound) {
		return MathUtils.random.nextInt(bound);
	}
}
