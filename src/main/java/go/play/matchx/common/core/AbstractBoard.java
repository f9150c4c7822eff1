/*
 * Keeps a grid of pieces indexed [column][row], with row 0 at the top since falls move pieces
 * toward larger rows, plus a matching grid of squares; subclasses supply generation and match
 * finding. Clearing runs in two phases: dropPieces and shiftColumns only record fallDistance or
 * columnShift, then applyFalls and applyColumnShifts move pieces by those amounts and leave empty
 * pieces behind, until resetPieces returns every piece to rest.
 */
package go.play.matchx.common.core;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

public abstract class AbstractBoard {

	public AbstractBoard(final int width, final int height, final int types) {
		this.width = width;
		this.height = height;
		this.colorCount = types;

		this.pieces = new Piece[width][height];
		this.squares = new Square[width][height];
	}

	public AbstractBoard(final AbstractBoard other) {
		this(other.width, other.height, other.colorCount);
		for (int i = 0; i < other.width; i++) {
			for (int j = 0; j < other.height; j++) {
				this.pieces[i][j] = new Piece(other.pieces[i][j]);
				this.squares[i][j] = new Square(other.squares[i][j]);
			}
		}
	}

	public final Piece getPiece(final int i, final int j) {
		return (i < 0 || i > width - 1 || j < 0 || j > height - 1) ? null : this.pieces[i][j];
	}
	
	/**
	 * Both cells must be on the board. A stBoost3 piece takes the type of the piece it trades
	 * places with unless that piece is a down type; if both are stBoost3 and neither is down, both
	 * end with the type that started at (i1, j1).
	 */
	public final void swapPieces(final int i1, final int j1, final int i2, final int j2) {
		Piece piece = this.pieces[i1][j1];
		this.pieces[i1][j1] = this.pieces[i2][j2];
		if (this.pieces[i1][j1].getBoost() == Piece.Boost.stBoost3 && !piece.isDown()) {
			this.pieces[i1][j1].setType(piece.getType());
		}
		this.pieces[i2][j2] = piece;
		if (this.pieces[i2][j2].getBoost() == Piece.Boost.stBoost3 && !this.pieces[i1][j1].isDown()) {
			this.pieces[i2][j2].setType(this.pieces[i1][j1].getType());
		}
	}

	public abstract void generate(boolean bEnsureSolution);

	public final Piece[][] getPieces() {
		return this.pieces;
	}

	public final Square getSquare(final int i, final int j) {
		return (i < 0 || i > width - 1 || j < 0 || j > height - 1) ? null : this.squares[i][j];
	}

	/**
	 * Each cell gets a random color from index 1 to colorCount and starts above the board, at a
	 * row from -(height - 1) to -1, set to fall into row j; e.g. j 3 and row -5 give fallDistance
	 * 8.
	 */
	protected void fillRandom() {

		// Create Pieces
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				this.pieces[i][j] = new Piece(Piece.typeForIndex(MathUtils.random(1, colorCount)));
				this.pieces[i][j].falling = true;
				this.pieces[i][j].row = MathUtils.random(-(height - 1), -1);
				this.pieces[i][j].fallDistance = j - this.pieces[i][j].row;
				this.pieces[i][j].column = i;
				this.pieces[i][j].columnShift = 0;

				this.squares[i][j] = new Square();
			}
		}
	}

	/**
	 * Walks each column bottom to top and, for each empty piece, adds one to fallDistance of every
	 * piece above it up to the first fixed piece, so a piece counts the empty cells below it
	 * before any fixed one; e.g. empties at rows 5 and 7 give the piece at row 3 a distance of 2.
	 */
	public void dropPieces() {
		for (int i = 0; i < width; i++) {
			for (int j = height - 1; j >= 0; j--) {
				this.pieces[i][j].row = j;

				if (this.pieces[i][j].isOfType(PieceType.sqEmpty)) {
					// Find the pieces to drop
					for (int k = j - 1; k >= 0; k--) {
						if (this.pieces[i][k].isFixed()) {
							break;
						}
						this.pieces[i][k].falling = true;
						this.pieces[i][k].fallDistance++;

						if (this.pieces[i][k].fallDistance > height - 1) {
							System.out.println("WARNING");
						}
					}

				}
			}
		}
	}

	public void clearPiece(final int i, final int j) {
		this.pieces[i][j].setType(PieceType.sqEmpty);
	}

	/**
	 * Returns the affected cells without clearing them, then sets the boost to stNone so it fires
	 * once: stBoost1 takes column i, stBoost11 row j, stBoost3 every piece of its type, itself
	 * included, after giving an sqNA piece a random color.
	 */
	public final Match activateBoost(final int i, final int j) {
		Match m = new Match();
		switch (this.pieces[i][j].getBoost()) {
		case stNone:
			break;
			
		case stBoost1:
			for (int l = 0; l < height; l++) {
				if (this.pieces[i][j].getBoost() == Piece.Boost.stBoost1) {
					this.pieces[i][j].setBoost(Piece.Boost.stBoost11);
				}
				m.add(new Cell(i, l));
			}
			break;
			
		case stBoost11:
			for (int k = 0; k < width; k++) {
				if (this.pieces[i][j].getBoost() == Piece.Boost.stBoost11) {
					this.pieces[i][j].setBoost(Piece.Boost.stBoost11);
				}
				m.add(new Cell(k, j));
			}
			break;
			
		case stBoost2:
			// A 3x3 block clipped to the board, with right and down as exclusive ends; e.g. i 0
			// gives columns 0 and 1.
			int left = i - 1 < 0 ? 0 : i - 1;
			int right = i + 2 < width ? i + 2 : width;
			
			for (int k = left; k < right; k++) {
				int up = j - 1 < 0 ? 0 : j - 1;
				int down = j + 2 < height ? j + 2 : height;
				
				for (int l = up; l < down; l++) {
					m.add(new Cell(k, l));
				}
			}
			break;
			
		case stBoost3:
			if (this.pieces[i][j].getType() == PieceType.sqNA) {
				this.pieces[i][j].setType(Piece.typeForIndex(MathUtils.random(1, colorCount)));
			}
			for (int k = 0; k < width; k++) {
				for (int l = 0; l < height; l++)
					if( this.pieces[i][j].isSameType(this.pieces[k][l])) {
						m.add(new Cell(k, l));
					}
			}
			break;
		}

		this.pieces[i][j].setBoost(Piece.Boost.stNone);
		
		return m;
	}

	/**
	 * Moves each falling non-empty piece down by fallDistance, leaving an empty piece behind.
	 * Going bottom to top, lower pieces leave their cells before higher ones land there; a falling
	 * piece must have fallDistance of at least 1, or it is written onto itself and then emptied.
	 */
	public void applyFalls() {
		for (int i = 0; i < width; i++) {
			for (int j = height - 1; j >= 0; j--) {
				if (this.pieces[i][j].falling && !this.pieces[i][j].isOfType(PieceType.sqEmpty)) {
					int fallDistance = this.pieces[i][j].fallDistance;

					if (j + fallDistance > height - 1) {
						System.out.println("WARNING");
					}
					this.pieces[i][j + fallDistance] = this.pieces[i][j];
					this.pieces[i][j] = new Piece(PieceType.sqEmpty);
				}
			}
		}
	}

	/**
	 * Finds all-empty columns first, then subtracts one from columnShift of every piece right of
	 * each, so columnShift is minus the empty columns to its left; e.g. empty columns 1 and 3 give
	 * column 4 a shift of -2.
	 */
	public final void shiftColumns() {
		boolean[] columnsEmpty = new boolean[width];

		for (int i = 0; i < width; i++) {
			columnsEmpty[i] = true;
			for (int j = 0; j < height; j++) {
				if (!this.pieces[i][j].isOfType(PieceType.sqEmpty)) {
					columnsEmpty[i] = false;
					break;
				}
			}
		}

		for (int i = 0; i < width; i++) {
			if (columnsEmpty[i]) {
				for (int k = i + 1; k < width; k++) {
					for (int j = 0; j < height; j++) {
						this.pieces[k][j].column = k;
						this.pieces[k][j].shifted = true;
						this.pieces[k][j].columnShift--;

						if (this.pieces[k][j].columnShift + k < 0) {
							System.out.println("WARNING");
						}
					}
				}
			}
		}
	}

	/**
	 * Moves each shifted non-empty piece left by columnShift within its row; going left to right
	 * frees each target column before pieces land in it.
	 */
	public final void applyColumnShifts() {
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				if (this.pieces[i][j].shifted && !this.pieces[i][j].isOfType(PieceType.sqEmpty)) {
					int columnShift = this.pieces[i][j].columnShift;

					if (i + columnShift < 0) {
						System.out.println("WARNING");
					}
					this.pieces[i + columnShift][j] = this.pieces[i][j];
					this.pieces[i][j] = new Piece(PieceType.sqEmpty);
				}
			}
		}
	}
	
	/**
	 * Each boosted piece becomes its own one-cell match, since distinct cells never share a cell
	 * for addMatch to merge on.
	 */
	public final MultipleMatch getBoostMatches() {
		MultipleMatch allBoosts = new MultipleMatch();
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				if (this.getPiece(i, j).getBoost() != Piece.Boost.stNone) {
					Match boosts = new Match();
					boosts.add(new Cell(i, j));
					allBoosts.addMatch(boosts);
				}
			}
		}

		return allBoosts;
	}

	public abstract MultipleMatch getMatches();

	public abstract ArrayList getFirstMatches();

	public abstract void resolve();

	public boolean isAnimating() {
		return false;
	}
	
	/**
	 * Needed before another drop or shift pass, since those add to fallDistance and columnShift
	 * rather than set them.
	 */
	public final void resetPieces() {
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				this.pieces[i][j].falling = false;
				this.pieces[i][j].row = j;
				this.pieces[i][j].fallDistance = 0;
				this.pieces[i][j].shifted = false;
				this.pieces[i][j].column = i;
				this.pieces[i][j].columnShift = 0;
			}
		}
	}
	
	/**
	 * Prints one line per column, giving row and fallDistance of each cell.
	 */
	public String toString() {
        String ret = new String("");
        for (int i = 0; i < width; i++) {
          for (int j = 0; j < height; j++) {
            ret += "(" + this.pieces[i][j].row + ", " + this.pieces[i][j].fallDistance + ")  ";
          }
          ret += "\n";
        }
        ret += "\n";
		return ret;
    }

	public int width;
	public int height;
	public int colorCount;
	protected Square[][] squares;
	protected Piece[][] pieces;
}
