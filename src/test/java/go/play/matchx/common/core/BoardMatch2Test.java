/*
 * Exercises BoardMatch2 on seeded boards: it generates a board, finds a same-colour group, clears
 * it and lets the rest settle. Seeding MathUtils.random before construction makes every board the
 * same on each run. types turns a board into a sorted list of piece colours, so boards before and
 * after a clear can be compared as multisets.
 */
package go.play.matchx.common.core;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.MathUtils;

import java.util.*;

import org.junit.Test;

/** BoardMatch2, the tap-a-group board of StateLevelGame: generate, find a group, clear it, collapse. */
public class BoardMatch2Test {

	private static BoardMatch2 generated(int seed, int colours) {
		MathUtils.random.setSeed(seed);
		BoardMatch2 board = new BoardMatch2(colours);
		board.generate(true);
		board.resetPieces();
		return board;
	}

	private static List<PieceType> types(BoardMatch2 board) {
		List<PieceType> types = new ArrayList<>();
		for (Piece[] column : board.getPieces())
			for (Piece p : column)
				if (!p.isEmpty())
					types.add(p.getType());
		Collections.sort(types);
		return types;
	}

	@Test
	public void generateFindClearAndCollapse() {
		for (int seed = 0; seed < 12; seed++) {
			BoardMatch2 board = generated(seed, 3 + seed % 3);
			List<?> first = board.getFirstMatches();
			// Every generated board must offer at least one group, across 12 seeds and 3 to 5
			// colours.
			assertFalse("seed " + seed, first.isEmpty());
			Cell tap = (Cell) first.get(0);
			Match group = board.matchAt(tap.column, tap.row);
			assertTrue(group.size() >= 2);
			assertEquals(group.size(), new HashSet<>(group).size());
			PieceType colour = board.getPiece(tap.column, tap.row).getType();
			List<PieceType> left = types(board);
			for (Cell c : group) {
				assertTrue(board.getPiece(c.column, c.row).isOfType(colour));
				// Removes one occurrence per cleared cell, so left holds exactly the colours that
				// should survive.
				left.remove(colour);
				board.clearPiece(c.column, c.row);
			}
			board.resolve();

			assertEquals("the other pieces stay", left, types(board));
			// No empty cell may sit at row y with a piece at row y - 1, so pieces settle toward
			// the higher row numbers.
			for (int x = 0; x < board.width; x++)
				for (int y = 1; y < board.height; y++)
					assertFalse("gap under a piece", board.getPiece(x, y).isEmpty() && !board.getPiece(x, y - 1).isEmpty());
		}
	}

	@Test
	public void anEmptyColumnClosesFromTheRight() {
		BoardMatch2 board = generated(3, 4);
		// Shallow copies keep the same piece objects, so assertSame can check that pieces moved
		// and were not replaced.
		Piece[] third = board.getPieces()[3].clone();
		Piece[] last = board.getPieces()[6].clone();
		for (int y = 0; y < board.height; y++)
			board.clearPiece(2, y);
		board.resolve();
		// Once column 2 is empty, every column to its right moves one place left: old column 3
		// lands in 2, old 6 lands in 5, and column 6 is left empty.
		for (int y = 0; y < board.height; y++) {
			assertSame(third[y], board.getPiece(2, y));
			assertSame(last[y], board.getPiece(5, y));
			assertTrue(board.getPiece(6, y).isEmpty());
		}
	}

	@Test
	public void findsAGroupInTheLastColumns() {
		BoardMatch2 board = generated(2, 3);
		for (int x = 0; x < board.width; x++)
			for (int y = 0; y < board.height; y++)
				board.getPiece(x, y).setType((x + y) % 2 == 0 ? PieceType.sqRed : PieceType.sqOrange);
		board.getPiece(6, 6).setType(PieceType.sqBlue);
		board.getPiece(6, 7).setType(PieceType.sqBlue);
		assertEquals(1, board.getFirstMatches().size());
		assertEquals(2, board.matchAt(6, 7).size());
	}
}
