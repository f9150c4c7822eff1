/*
 * Tests BoardLineConnect first on seeded random boards: generate, find a chain, clear it, and
 * settle until every cell holds a coloured piece again. It then paints boards by hand so that no
 * two touching cells share a colour except those the test plants. assertChain holds the rules
 * every chain must keep: at least 3 cells, no repeats, each step to one of the 8 neighbours, and
 * every cell the same coloured type as the first.
 */
package go.play.matchx.match3.core;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.MathUtils;

import go.play.matchx.common.core.*;

import java.util.*;

import org.junit.Test;

/** BoardLineConnect as ChainBoard builds it: a chain of 3 or more touching cells of one colour is the move. */
public class BoardLineConnectTest {
	/**
	 * Four colours in a repeating 2x2 tile, so no cell touches another of its colour, diagonals
	 * included.
	 */
	private static final PieceType[] TILE = {PieceType.sqRed, PieceType.sqOrange, PieceType.sqBlue, PieceType.sqPurple};

	private static BoardLineConnect generated(int seed) {
		// Seeding before construction makes each seed give the same board.
		MathUtils.random.setSeed(seed);
		BoardLineConnect board = new BoardLineConnect(6, null, new int[3], null, null);
		board.generate(true);
		board.resetPieces();
		return board;
	}

	private static void assertChain(BoardLineConnect board, Match chain) {
		assertTrue(chain.size() >= 3);
		assertEquals("no cell twice: " + chain, chain.size(), new HashSet<>(chain).size());
		Piece first = board.getPiece(chain.get(0).column, chain.get(0).row);
		for (int i = 1; i < chain.size(); i++) {
			Cell a = chain.get(i - 1), b = chain.get(i);
			// Chebyshev distance 1 means a side or diagonal neighbour: from (2,4) to (3,3) it is
			// max(1,1) = 1.
			assertEquals("touching: " + chain, 1, Math.max(Math.abs(a.column - b.column), Math.abs(a.row - b.row)));
			// Each later cell is compared with the first, so the whole chain is one type;
			// isColored covers the first cell itself.
			assertTrue(first.isColored() && first.isSameType(board.getPiece(b.column, b.row)));
		}
	}

	@Test
	public void generateFindChainClearAndRefill() {
		for (int seed = 0; seed < 15; seed++) {
			BoardLineConnect board = generated(seed);
			// On this board getFirstMatches gives a whole chain, a Match, where Match3Board gives
			// a swap pair.
			Match chain = (Match) board.getFirstMatches();
			assertChain(board, chain);
			for (Cell c : chain)
				board.clearPiece(c.column, c.row);
			// Uses the same settle as Match3BoardTest, so both boards resolve and animate the same
			// way.
			Match3BoardTest.settle(board);
			for (Piece[] column : board.getPieces())
				for (Piece p : column)
					assertTrue("seed " + seed, p.isColored());
		}
	}

	@Test
	public void groupsJoinDiagonallyAndNeedThreeColouredPieces() {
		BoardLineConnect board = generated(0);
		// 2x2 tiles of four colours: no two touching cells share a colour
		for (int x = 0; x < board.width; x++)
			for (int y = 0; y < board.height; y++)
				board.getPiece(x, y).setType(TILE[x % 2 + 2 * (y % 2)]);
		// With the tile alone no group exists, so there are no matches and findSolution returns an
		// empty chain.
		assertTrue(board.getMatches().isEmpty());
		assertTrue(board.findSolution().isEmpty());

		// Whites at (2,4), (3,3) and (4,2) touch only diagonally, yet they form the one valid
		// chain.
		for (int i = 0; i < 3; i++)
			board.getPiece(2 + i, 4 - i).setType(PieceType.sqWhite);
		// Only two greens touch, one short of three, so they make no match.
		board.getPiece(5, 7).setType(PieceType.sqGreen);
		board.getPiece(6, 6).setType(PieceType.sqGreen);
		// Three sqDown1 pieces touch in a column, but they are not coloured pieces, so they make
		// no match.
		for (int y = 5; y < 8; y++)
			board.getPiece(0, y).setType(PieceType.sqDown1);

		assertEquals(1, board.getMatches().size());
		Match chain = board.findSolution();
		assertChain(board, chain);
		// The cells are compared as sets because the test does not fix their order along the
		// chain.
		assertEquals(new HashSet<>(Arrays.asList(new Cell(2, 4), new Cell(3, 3), new Cell(4, 2))), new HashSet<>(chain));
	}

	@Test
	public void reorderedChainHoldsNoCellTwice() {
		// one row a line, top first, one letter a column: Red, Orange, Blue
		String[][] boards = {
			// the cell after the link touches the cell it joins, the link and the cell before it
			{"OBORBBO", "OORBROR", "BOBRBRB", "RRBRRRR", "OROOROR", "OROOOOB", "RRBROBB", "ROOBRRR"},
			// the second cell after the link touches the cell after the link and the cell before the link
			{"BOORRBO", "ORBBORR", "BROOROO", "OROOORO", "BORBROB", "OBOROOO", "BORORBB", "ROBOROR"}};
		for (String[] rows : boards) {
			BoardLineConnect board = generated(0);
			for (int y = 0; y < board.height; y++)
				for (int x = 0; x < board.width; x++)
					board.getPiece(x, y).setType(TILE["ROB".indexOf(rows[y].charAt(x))]);
			Match chain = board.findSolution();
			assertEquals("no cell twice: " + chain, chain.size(), new HashSet<>(chain).size());
		}
	}
}
