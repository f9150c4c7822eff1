/*
 * A callback with no arguments that a touched area runs on a hit.
 */
package go.play.callback.ui.button;

/**
 * Runs when its button is touched.
 */
public interface ButtonListener {
	void onClick();
}
