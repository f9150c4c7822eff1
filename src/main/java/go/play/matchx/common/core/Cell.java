/*
 * A mutable board coordinate that is compared by value.
 */
package go.play.matchx.common.core;

/**
 * A board coordinate: column from the left and row from the top. Two cells are equal when their
 * coordinates are, whatever their subclass.
 */
public class Cell {
	public int column;
	public int row;

	public Cell() {
	}

	public Cell(int column, int row) {
		this.column = column;
		this.row = row;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Cell && ((Cell) other).column == column && ((Cell) other).row == row;
	}

	@Override
	public int hashCode() {
		// (2,2) hashes to 64. The fields are public and mutable, so a Cell changed while it sits
		// in a HashSet or as a map key can no longer be found.
		return 31 * column + row;
	}
}
