/*
 * Checks boost areas on a 7 by 8 board seeded with 7, and the merging and coordinate equality of
 * cells and matches. JUnit builds a new instance for each test, so each test gets a fresh board
 * from the field initializer. fire sets a boost and activates it, and requires that the boost is
 * spent and no cell is listed twice.
 */
package go.play.matchx.common.core;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.MathUtils;

import java.util.*;

import org.junit.Test;

/** Rules every board rests on: boost areas, match merging and cell equality. */
public class BoardRulesTest {
	private final BoardMatch2 board = generated();

	private static BoardMatch2 generated() {
		MathUtils.random.setSeed(7);
		BoardMatch2 b = new BoardMatch2(5);
		b.generate(true);
		return b;
	}

	static Set<Cell> area(int x0, int y0, int x1, int y1) {
		Set<Cell> s = new HashSet<>();
		for (int x = x0; x <= x1; x++)
			for (int y = y0; y <= y1; y++)
				s.add(new Cell(x, y));
		return s;
	}

	private Set<Cell> fire(int x, int y, Piece.Boost boost) {
		board.getPiece(x, y).setBoost(boost);
		Match m = board.activateBoost(x, y);
		assertFalse("the boost is spent", board.getPiece(x, y).hasBoost());
		assertEquals("no cell twice", new HashSet<>(m).size(), m.size());
		return new HashSet<>(m);
	}

	private Set<Cell> allOf(PieceType type) {
		Set<Cell> s = new HashSet<>();
		for (Cell c : area(0, 0, 6, 7))
			if (board.getPiece(c.column, c.row).isOfType(type))
				s.add(c);
		return s;
	}

	@Test
	public void activateBoostHitsItsAreaOnce() {
		assertTrue(fire(1, 1, Piece.Boost.stNone).isEmpty());
		// stBoost1 takes the whole column through the cell, and stBoost11 the whole row.
		assertEquals(area(2, 0, 2, 7), fire(2, 5, Piece.Boost.stBoost1));
		assertEquals(area(0, 5, 6, 5), fire(2, 5, Piece.Boost.stBoost11));
		// stBoost2 takes the 3 by 3 square around the cell, clipped at the edges, so in a corner
		// it covers 2 by 2.
		assertEquals(area(2, 4, 4, 6), fire(3, 5, Piece.Boost.stBoost2));
		assertEquals(area(0, 0, 1, 1), fire(0, 0, Piece.Boost.stBoost2));
		assertEquals(area(5, 6, 6, 7), fire(6, 7, Piece.Boost.stBoost2));

		board.getPiece(3, 3).setType(PieceType.sqRed);
		// stBoost3 takes every cell of its own colour, itself included.
		assertEquals(allOf(PieceType.sqRed), fire(3, 3, Piece.Boost.stBoost3));
		// a bomb kept through a reshuffle is sqNA and takes a colour first
		board.getPiece(3, 3).setType(PieceType.sqNA);
		Set<Cell> hit = fire(3, 3, Piece.Boost.stBoost3);
		assertTrue(board.getPiece(3, 3).isColored());
		assertEquals(allOf(board.getPiece(3, 3).getType()), hit);
	}

	@Test
	public void overlappingMatchesMergeAndCellsCompareByCoordinates() {
		Cell cell = new Cell(2, 2);
		BoostedPoint point = new BoostedPoint(2, 2, Piece.Boost.stBoost2);
		assertTrue(cell.equals(point) && point.equals(cell));
		assertEquals(cell.hashCode(), point.hashCode());
		assertFalse(cell.equals(new Cell(2, 3)));
		assertTrue(Arrays.asList(point).contains(cell));

		MultipleMatch all = new MultipleMatch();
		all.addMatch(match(0, 0, 1, 0, 2, 0));
		all.addMatch(match(5, 5, 5, 6, 5, 7));
		// This match shares (2,0) with the first, so the two merge into one match of 3 + 3 - 1 = 5
		// cells, leaving 2 matches.
		all.addMatch(match(2, 0, 2, 1, 2, 2));
		assertEquals(2, all.size());
		assertEquals(5, all.get(0).size());
		Set<Cell> merged = area(0, 0, 2, 0);
		merged.addAll(area(2, 1, 2, 2));
		assertEquals(merged, new HashSet<>(all.get(0)));
		// point equals (2,2), which is in the merged match.
		assertTrue(all.containsPoint(point));
		assertFalse(all.containsPoint(new Cell(6, 6)));
	}

	private static Match match(int... xy) {
		Match m = new Match();
		// The arguments are read as x, y pairs.
		for (int i = 0; i < xy.length; i += 2)
			m.add(new Cell(xy[i], xy[i + 1]));
		return m;
	}
}
