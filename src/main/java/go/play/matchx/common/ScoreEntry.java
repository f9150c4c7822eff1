/*
 * An immutable pair of strings; both fields are final, set only by the constructor and read
 * through getters.
 */
package go.play.matchx.common;

/**
 * A label with its value: a menu item with the screen it opens, or a row of a score table.
 */
public final class ScoreEntry {
	private final String label;
	private final String value;

	public ScoreEntry(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
