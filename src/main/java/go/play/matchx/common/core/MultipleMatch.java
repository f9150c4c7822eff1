/*
 * A list of matches that merges overlapping groups as they are added.
 */
package go.play.matchx.common.core;

import java.util.ArrayList;

public class MultipleMatch extends ArrayList<Match> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Folds newMatch into only the first existing match sharing a cell, adding its missing cells,
	 * or appends it if none overlaps; a match bridging two existing ones does not join them.
	 */
	public final void addMatch(final Match newMatch) {
		boolean merged = false;

		for (Match m : this) {
			boolean doMergeMatches = false;

			for (Cell ptn : newMatch) {
				if (m.contains(ptn)) {
					doMergeMatches = true;
					merged = true;
					break;
				}
			}

			if (doMergeMatches) {
				for (Cell ptn : newMatch) {
					if (!m.contains(ptn)) {
						m.add(ptn);
					}
				}
				break;
			}
		}

		if (!merged) {
			this.add(newMatch);
		}
	}

	public final boolean containsPoint(final Cell p) {
		boolean ret = false;

		for (int i = 0; i < this.size(); i++) {
			if (this.get(i).contains(p)) {
				ret = true;
				break;
			}
		}

		return ret;
	}
}
