/*
 * Reads and writes sprite attributes for the tween engine by type code, and returns how many
 * floats each code uses: two for position and scale, one for rotation and alpha.
 */
package go.play.matchx.helper;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Lets the tween engine drive a sprite: 1 is the position, 3 the scale, 4 the rotation and 5 the
 * alpha.
 */
public final class SpriteAccessor implements TweenAccessor<Sprite> {
	@Override
	public int getValues(Sprite sprite, int type, float[] values) {
		switch (type) {
			case 1:
				values[0] = sprite.getX();
				values[1] = sprite.getY();
				return 2;
			case 3:
				values[0] = sprite.getScaleX();
				values[1] = sprite.getScaleY();
				return 2;
			case 4:
				values[0] = sprite.getRotation();
				return 1;
			// Every other code, 5 included, reads alpha, so an unknown code tweens alpha as well.
			default:
				values[0] = sprite.getColor().a;
				return 1;
		}
	}

	@Override
	public void setValues(Sprite sprite, int type, float[] values) {
		switch (type) {
			case 1:
				sprite.setPosition(values[0], values[1]);
				break;
			case 3:
				sprite.setScale(values[0], values[1]);
				break;
			case 4:
				sprite.setRotation(values[0]);
				break;
			default:
				// Only alpha changes; red, green and blue are written back as they were.
				sprite.setColor(sprite.getColor().r, sprite.getColor().g, sprite.getColor().b, values[0]);
				break;
		}
	}
}
