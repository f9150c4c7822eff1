/*
 * A 7-by-8 board where a match is any orthogonally connected group of two or more same-type,
 * non-empty pieces. getMatches floods out from each unclaimed cell with collectConnected, generate
 * refills the board until at least one match exists, and resolve runs the base board's fall and
 * column-shift phases in order.
 */
package go.play.matchx.common.core;

import java.util.ArrayList;

// Simple match 2
public final class BoardMatch2 extends AbstractBoard {

	public BoardMatch2(int colorCount) {
		super(7, 8, colorCount);
	}

	/**
	 * Flood fill from (a, b); dir is the side already visited and is skipped. Left, right and up
	 * recurse while down continues the loop in place; an empty piece never extends the group, and
	 * match.contains stops revisits.
	 */
	private void collectConnected(Match match, int a, int b, Direction dir) {

		while (a >= 0 && b >= 0 && a <= width - 1 && b <= height - 1) {
			// Left cell
			if (Direction.Left != dir && a > 0 && this.pieces[a][b].isSameType(this.pieces[a - 1][b]) && !this.pieces[a][b].isOfType(PieceType.sqEmpty)) {
				Cell cn = new Cell(a - 1, b);
				if (!match.contains(cn)) {
					match.add(cn);
					collectConnected(match, cn.column, cn.row, Direction.Right);
				}
			}

			// Right cell
			if (Direction.Right != dir && a < width - 1 && this.pieces[a][b].isSameType(this.pieces[a + 1][b]) && !this.pieces[a][b].isOfType(PieceType.sqEmpty)) {
				Cell cn = new Cell(a + 1, b);
				if (!match.contains(cn)) {
					match.add(cn);
					collectConnected(match, cn.column, cn.row, Direction.Left);
				}
			}

			// Up cell
			if (Direction.Up != dir && b > 0 && this.pieces[a][b].isSameType(this.pieces[a][b - 1]) && !this.pieces[a][b].isOfType(PieceType.sqEmpty)) {
				Cell cn = new Cell(a, b - 1);
				if (!match.contains(cn)) {
					match.add(cn);
					collectConnected(match, cn.column, cn.row, Direction.Down);
				}
			}

			// Down cell
			if (Direction.Down != dir && b < height - 1 && this.pieces[a][b].isSameType(this.pieces[a][b + 1]) && !this.pieces[a][b].isOfType(PieceType.sqEmpty)) {
				Cell cn = new Cell(a, b + 1);
				if (!match.contains(cn)) {
					match.add(cn);
					a = cn.column;
					b = cn.row;
					dir = Direction.Up;
					continue;
				}
			}
			break;
		}

	}

	@Override
	public void generate(boolean bEnsureSolution) {
		boolean bOK;
		// bOK true means the fill had no match and another pass is needed.
		do {
			bOK = false;
			System.out.println("### Generating...");
			this.fillRandom();

			if (this.getFirstMatches().isEmpty()) {
				System.out.println("Generated board doesn't have solutions, repeating...");
				bOK = true;
			}
		} while (bOK == true);

		System.out.println("The generated board has some possible solutions.");
	}

	public Match matchAt(int p, int q) {
		Match matches = new Match();
		matches.add(new Cell(p, q));
		collectConnected(matches, p, q, Direction.Center);
		return matches;
	}

	@Override
	public MultipleMatch getMatches() {
		MultipleMatch matches = new MultipleMatch();
		// Scans row by row and skips claimed cells, so each group is found once, starting from its
		// first cell in that order; a lone or empty cell gives a size-1 match and is dropped.
		for (int j = 0; j < this.height; j++) {
			for (int i = 0; i < this.width; i++) {
				if (!matches.containsPoint(new Cell(i, j))) {
					Match m = matchAt(i, j);
					if (m.size() >= 2) {
						matches.add(m);
					}
				}
			}
		}

		return matches;
	}

	@Override
	public ArrayList getFirstMatches() {
		ArrayList firstMatches = new ArrayList();
		for (Match m : getMatches()) {
			firstMatches.add(m.get(0));
		}
		return firstMatches;
	}

	@Override
	public void resolve() {
		// Each marking step must precede its apply step, which reads the distances it records;
		// motion fields are left set for resetPieces.
		dropPieces();
		applyFalls();
		shiftColumns();
		applyColumnShifts();
	}

}
