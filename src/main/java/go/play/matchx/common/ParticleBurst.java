/*
 * Draws a number as text at a fixed point on every draw call. A moving burst ages by the frame
 * time on each call: it fades in a straight line and rises 40 units over its one-second life. A
 * fixed burst keeps full alpha at its spot. Owners call draw inside a batch that is already begun
 * and can drop a burst once isFinished is true.
 */
package go.play.matchx.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import go.play.matchx.MainGame;

/**
 * A score that floats up from where it was made and fades out within a second. A fixed one stays
 * where it is and never finishes.
 */
public final class ParticleBurst {
	private static final float LIFETIME = 1f;

	private final MainGame game;
	private final BitmapFont font;
	private final String text;
	private final float x;
	private final float y;
	private final boolean fixed;
	private float elapsed;

	public ParticleBurst(MainGame game, BitmapFont font, int points, float x, float y) {
		this(game, font, points, x, y, false);
	}

	public ParticleBurst(MainGame game, BitmapFont font, int points, float x, float y, boolean fixed) {
		this.game = game;
		this.font = font;
		this.text = String.valueOf(points);
		this.x = x;
		this.y = y;
		this.fixed = fixed;
	}

	/**
	 * Draws into the batch that is already begun.
	 */
	public void draw() {
		float alpha = 1f;
		float rise = 0f;
		if (!fixed) {
			// Time only advances while draw is called, so a burst that is not drawn does not age.
			// After 0.5 s the alpha is 0.5 and the rise is 20.
			elapsed += Gdx.graphics.getDeltaTime();
			alpha = Math.max(0f, 1f - elapsed / LIFETIME);
			rise = 40f * elapsed / LIFETIME;
		}
		font.setColor(1f, 1f, 1f, alpha);
		// Subtracting the rise moves the text up on the y-down camera.
		font.draw(game.getBatch(), text, x, y - rise);
		// Puts the font back to opaque white so that later text drawn with it is not faded.
		font.setColor(Color.WHITE);
	}

	public boolean isFinished() {
		return !fixed && elapsed >= LIFETIME;
	}
}
