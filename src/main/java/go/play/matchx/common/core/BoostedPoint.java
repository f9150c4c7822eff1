package go.play.matchx.common.core;

/**
 * A cell paired with a boost kind.
 */
public final class BoostedPoint extends Cell {

	public BoostedPoint(int a, int b, PieceBoost bst) {
		super(a, b);
		this.boost = bst;
	}
	
	public BoostedPoint(Cell pt, PieceBoost bst) {
		super(pt.x, pt.y);
		this.boost = bst;
	}
	
	public final PieceBoost getBoost() {
		return this.boost;
	}
	
	private PieceBoost boost;
}
