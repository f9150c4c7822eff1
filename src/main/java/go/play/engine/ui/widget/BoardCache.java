/*
 * A touch target: touch tests an integer point against its rectangle and, on a hit, runs the
 * listener if one is set.
 */
package go.play.engine.ui.widget;

import com.badlogic.gdx.math.Rectangle;

import go.play.callback.ui.button.ButtonListener;

/**
 * A rectangular touch area, with an optional listener that touch runs.
 */
public class BoardCache {
	public final Rectangle bounds;
	public ButtonListener callback;

	public BoardCache(Rectangle bounds) {
		this.bounds = bounds;
	}

	public boolean contains(int x, int y) {
		return bounds.contains(x, y);
	}

	/**
	 * A hit runs the listener, if there is one.
	 */
	public boolean touch(int x, int y) {
		if (!contains(x, y)) {
			return false;
		}
		if (callback != null) {
			callback.onClick();
		}
		// Reports the hit even when no listener is set.
		return true;
	}
}
