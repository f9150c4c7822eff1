/*
 * Checks Match3Board on seeded boards the way the game drives it. A generated board starts with no
 * match but holds a swap that makes one. Clearing cells lets the pieces above fall in order, and
 * new pieces fill the top. Silt bars sit on the listed cell indices and survive a regenerate. A
 * drop piece falls to the bottom and is supplied again until its count is spent. generated and
 * settle are shared with BoardLineConnectTest.
 */
package go.play.matchx.match3.core;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.MathUtils;

import go.play.matchx.common.core.*;

import java.util.*;

import org.junit.Test;

/** Match3Board as MatchGame builds it: first board, swap, clear, drop and refill, silt and drop pieces. */
public class Match3BoardTest {

	/**
	 * Silts are cell indices x + 7 * y. In these tests ingredients[i] is the number of sqDown(i+1)
	 * drops the board supplies, one on the board at a time.
	 */
	static Match3Board generated(int seed, List<Integer> silts, int[] ingredients) {
		MathUtils.random.setSeed(seed);
		Match3Board board = new Match3Board(6, silts, ingredients, null);
		board.generate(true);
		board.resetPieces();
		return board;
	}

	/** resolve, then resetPieces and isAnimating until false, as StateGame's FallingGems does. */
	static void settle(AbstractBoard board) {
		// At most 50 rounds; a board still animating after that fails the test instead of looping
		// forever.
		board.resolve();
		for (int step = 0; step < 50; step++) {
			board.resetPieces();
			if (!board.isAnimating())
				return;
		}
		fail("the board never settles");
	}

	private static int downPieces(AbstractBoard board) {
		int n = 0;
		for (Piece[] column : board.getPieces())
			for (Piece p : column)
				n += p.isDown() ? 1 : 0;
		return n;
	}

	@Test
	public void generateSwapClearDropAndRefill() {
		for (int seed = 0; seed < 15; seed++) {
			Match3Board board = generated(seed, null, new int[3]);
			assertTrue("seed " + seed, board.getMatches().isEmpty());
			// For this board getFirstMatches is a pair of cells whose swap makes a match.
			List<?> swap = board.getFirstMatches();
			assertEquals(2, swap.size());
			Cell a = (Cell) swap.get(0), b = (Cell) swap.get(1);
			// Manhattan distance 1: side neighbours only, never diagonal ones.
			assertEquals(1, Math.abs(a.column - b.column) + Math.abs(a.row - b.row));
			board.swapPieces(a.column, a.row, b.column, b.row);
			MultipleMatch matches = board.getMatches();
			assertTrue(matches.containsPoint(a) || matches.containsPoint(b));

			// Records each column's unmatched pieces from top to bottom; after settling, these
			// same objects must sit at the bottom in the same order.
			List<List<Piece>> kept = new ArrayList<>();
			for (int x = 0; x < board.width; x++) {
				kept.add(new ArrayList<Piece>());
				for (int y = 0; y < board.height; y++)
					if (!matches.containsPoint(new Cell(x, y)))
						kept.get(x).add(board.getPiece(x, y));
			}
			for (Match m : matches)
				for (Cell c : m)
					board.clearPiece(c.column, c.row);
			settle(board);
			for (int x = 0; x < board.width; x++) {
				// Cells above the kept pieces are new. In a column of height 8 with 3 cleared,
				// rows 0 to 2 are refilled and kept piece k sits at row 3 + k.
				int refilled = board.height - kept.get(x).size();
				for (int y = 0; y < board.height; y++) {
					assertTrue(board.getPiece(x, y).isPlainColored());
					if (y >= refilled)
						assertSame(kept.get(x).get(y - refilled), board.getPiece(x, y));
				}
			}
		}
	}

	@Test
	public void siltBarsFollowTheObstacleListAndSurviveAReshuffle() {
		// Bars at indices 0, 10 and 55 are cells (0,0), (3,1) and (6,7), and the supply of 1
		// places one sqDown1 drop.
		Match3Board board = generated(4, Arrays.asList(0, 10, 55), new int[] {1, 0, 0});
		board.getPiece(5, 4).setBoost(Piece.Boost.stBoost2);
		// Regenerating with false must keep the bars, the drop and the boost set just before it,
		// while still leaving no ready match and at least one move.
		board.generate(false);
		for (int x = 0; x < board.width; x++)
			for (int y = 0; y < board.height; y++)
				assertEquals(x + "," + y, x + y * 7 == 0 || x + y * 7 == 10 || x + y * 7 == 55,
						board.getSquare(x, y).hasBar());
		assertEquals(PieceType.sqDown1, board.getPiece(3, 0).getType());
		assertEquals(Piece.Boost.stBoost2, board.getPiece(5, 4).getBoost());
		assertTrue(board.getMatches().isEmpty());
		assertFalse(board.getFirstMatches().isEmpty());
	}

	@Test
	public void dropPieceFallsToTheBottomAndIsReplacedWhileTheSupplyLasts() {
		for (int seed = 0; seed < 5; seed++) {
			Match3Board board = generated(seed, null, new int[] {0, 2, 0});
			// With a supply of 2, one sqDown2 drop is on the board at a time, entering at column
			// 3, row 0.
			assertEquals(PieceType.sqDown2, board.getPiece(3, 0).getType());
			assertEquals(1, downPieces(board));
			// Clearing every cell below it lets it fall to row 7, the bottom, without a second
			// drop appearing.
			for (int y = 1; y < board.height; y++)
				board.clearPiece(3, y);
			settle(board);
			assertEquals(PieceType.sqDown2, board.getPiece(3, 7).getType());
			assertEquals(1, downPieces(board));

			board.clearPiece(3, 7); // it leaves the board, as in MatchGame.checkNoPiecesLeft
			settle(board);
			// Once the first drop leaves, the second of the two enters at the top of column 3.
			assertEquals(PieceType.sqDown2, board.getPiece(3, 0).getType());
			assertEquals(1, downPieces(board));

			board.clearPiece(3, 0);
			settle(board);
			assertEquals("both water drops used", 0, downPieces(board));
		}
	}

	@Test
	public void findsAMoveAtTheEdgeOfTheBoard() {
		Match3Board board = generated(1, null, new int[3]);
		PieceType[] colours = {PieceType.sqRed, PieceType.sqOrange, PieceType.sqBlue, PieceType.sqPurple, PieceType.sqGreen};
		// Colour (x + 2y) mod 5 makes no three in a line: along a row the colour changes by 1, and
		// down a column by 2, so three steps give three different colours.
		for (int x = 0; x < board.width; x++)
			for (int y = 0; y < board.height; y++)
				board.getPiece(x, y).setType(colours[(x + 2 * y) % 5]);
		// Whites at (0,0), (1,0) and (2,1) make no match yet, but swapping (2,1) up into (2,0)
		// makes three whites along the top edge.
		board.getPiece(0, 0).setType(PieceType.sqWhite);
		board.getPiece(1, 0).setType(PieceType.sqWhite);
		board.getPiece(2, 1).setType(PieceType.sqWhite);
		assertTrue(board.getMatches().isEmpty());
		// Compared as sets because the test does not fix the order of the two cells in the pair.
		assertEquals(new HashSet<Cell>(Arrays.asList(new Cell(2, 1), new Cell(2, 0))), new HashSet<Object>(board.getFirstMatches()));
	}
}
