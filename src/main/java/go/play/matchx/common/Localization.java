/*
 * Hands out display text; get returns its argument unchanged.
 */
package go.play.matchx.common;

/**
 * The text shown for a key. The game ships English only, so the key is its own text.
 */
public final class Localization {
	public String get(String key) {
		return key;
	}
}
