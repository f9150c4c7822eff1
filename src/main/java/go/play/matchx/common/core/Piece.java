/*
 * A board piece: its type, an optional boost, and public motion fields that the board's drop and
 * shift phases write and read. Static helpers map a number to a color or fixed type, and the
 * predicates classify the type.
 */
package go.play.matchx.common.core;

public final class Piece {
	public enum Boost {
		stNone, stBoost1, stBoost11, stBoost2, stBoost3
	}

	private PieceType type;
	private Boost boost;

	public Piece(final PieceType type) {
		this(type, Boost.stNone);
	}

	private Piece(final PieceType type, final Boost boost) {
		this.type = type;
		this.boost = boost;
		this.falling = false;
	}
	
	/**
	 * Copies type, boost, row, fallDistance and falling; column, shifted and columnShift start at
	 * 0 and false.
	 */
	public Piece(final Piece piece) {
		this.type = piece.type;
		this.boost = piece.boost;
		this.row = piece.row;
		this.fallDistance = piece.fallDistance;
		this.falling = piece.falling;
	}

	/**
	 * Indices 1 to 7 map to the seven colors; any other index gives sqEmpty, so a colorCount above
	 * 7 yields empty pieces.
	 */
	public static PieceType typeForIndex(final int i) {
		PieceType type;

		switch (i) {
		case 1:
			type = PieceType.sqRed;
			break;
		case 2:
			type = PieceType.sqOrange;
			break;
		case 3:
			type = PieceType.sqBlue;
			break;
		case 4:
			type = PieceType.sqPurple;
			break;
		case 5:
			type = PieceType.sqGreen;
			break;
		case 6:
			type = PieceType.sqWhite;
			break;
		case 7:
			type = PieceType.sqYellow;
			break;
		default:
			type = PieceType.sqEmpty;
		}

		return type;
	}

	/**
	 * Only 1 to 3 give a fixed type; anything else gives sqEmpty.
	 */
	public static PieceType fixedTypeForIndex(final int i) {
		PieceType type;
		
		switch (i) {
		case 1:
			type = PieceType.sqFixed1;
			break;
		case 2:
			type = PieceType.sqFixed2;
			break;
		case 3:
			type = PieceType.sqFixed3;
			break;
		default:
			type = PieceType.sqEmpty;

		}

		return type;
	}

	public final PieceType getType() {
		return this.type;
	}
	
	public final void setBoost(final Boost boost) {
		this.boost = boost;
	}

	public final void setType(final PieceType type) {
		this.type = type;
	}

	public final boolean isSameType(final Piece another) {
		return another.type == this.type;
	}
	
	public final Boost getBoost() {
		return this.boost;
	}

	public final boolean isOfType(final PieceType pieceType) {
		return pieceType == this.type;
	}

	public final boolean isEmpty() {
		return this.type == PieceType.sqEmpty;
	}

	/**
	 * Relies on PieceType order: sqWhite through sqBlue are exactly the seven colors.
	 */
	public final boolean isColored() {
		return this.type.ordinal() >= PieceType.sqWhite.ordinal() && this.type.ordinal() <= PieceType.sqBlue.ordinal();
	}
	
	public final boolean isPlainColored() {
		return this.isColored() && !this.hasBoost();
	}
	
	public final boolean hasBoost() {
		return Boost.stNone != this.boost;
	}
	
	public final boolean isDown() {
		return PieceType.sqDown1 == this.type || PieceType.sqDown2 == this.type || PieceType.sqDown3 == this.type;
	}
	
	public final boolean isFixed1() {
		return (PieceType.sqFixed1 == this.type);
	}
	
	public final boolean isFixedAtLeast2() {
		return (PieceType.sqFixed2 == this.type || PieceType.sqFixed3 == this.type);
	}
	
	public final boolean isFixed3() {
		return (PieceType.sqFixed3 == this.type);
	}
	
	public final boolean isFixed() {
		return (PieceType.sqFixed1 == this.type || PieceType.sqFixed2 == this.type || PieceType.sqFixed3 == this.type);
	}

	/**
	 * row and column locate the piece, fallDistance and columnShift give the pending move in rows
	 * and columns, and falling and shifted mark pieces the board will move.
	 */
	public boolean falling;
	public int row;
	public int column;
	public int fallDistance;
	public boolean shifted;
	public int columnShift;
}
