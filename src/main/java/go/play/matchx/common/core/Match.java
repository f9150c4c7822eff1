/*
 * An ordered list of cells forming one group.
 */
package go.play.matchx.common.core;

import java.util.ArrayList;

public class Match extends ArrayList<Cell> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Picks by list position, not geometry: index size/2, so 4 cells give index 2; an empty match
	 * gives null.
	 */
	public final Cell getMiddle() {
		return this.size() > 0 ? this.get(this.size() / 2) : null;
	}
	
	public String toString() {
		String match = new String("Matches: ");
		for (int i = 0; i < this.size(); i++) {
			match += new String("(" + this.get(i).column + ", " + this.get(i).row + ")");
		}
		return match;
    }
}
