/*
 * Created on the first getInstance call and returned unchanged after that; it holds no fields.
 */
package go.play.matchx.common.resources;

/**
 * The game's shared resources, one instance for all screens.
 */
public final class GameResources {
	private static GameResources instance;

	public static GameResources getInstance() {
		if (instance == null) {
			instance = new GameResources();
		}
		return instance;
	}
}
