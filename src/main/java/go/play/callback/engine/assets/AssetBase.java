/*
 * Queues the texture atlas and then each subclass's files on one asset manager, and either loads
 * them at once or leaves loading to the caller. loadRegions fetches the loaded atlas, so it may
 * only run once the manager has finished loading; until then atlas stays null.
 */
package go.play.callback.engine.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Owns the asset manager and the game's texture atlas. Subclasses queue their files in
 * queueAssets and look their regions up in loadRegions.
 */
public abstract class AssetBase {
	private static final String ATLAS = "gfx/game.atlas";

	public final AssetManager assetManager = new AssetManager();
	protected TextureAtlas atlas;

	/**
	 * With directLoading, every queued file is loaded and the regions are looked up before the
	 * constructor returns.
	 */
	public AssetBase(boolean directLoading) {
		assetManager.load(ATLAS, TextureAtlas.class);
		// Runs while this constructor runs, before any subclass field initializers, so overrides
		// must not rely on subclass fields.
		queueAssets();
		if (directLoading) {
			assetManager.finishLoading();
			loadRegions();
		}
	}

	protected abstract void queueAssets();

	public void loadRegions() {
		atlas = assetManager.get(ATLAS, TextureAtlas.class);
	}
}
