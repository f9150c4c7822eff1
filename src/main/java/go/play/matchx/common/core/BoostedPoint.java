/*
 * A Cell carrying a boost kind, fixed at construction and read through getBoost.
 */
package go.play.matchx.common.core;

public final class BoostedPoint extends Cell {

	public BoostedPoint(int a, int b, Piece.Boost bst) {
		super(a, b);
		this.boost = bst;
	}
	
	public BoostedPoint(Cell pt, Piece.Boost bst) {
		super(pt.column, pt.row);
		this.boost = bst;
	}
	
	public final Piece.Boost getBoost() {
		return this.boost;
	}
	
	private Piece.Boost boost;
}
