/*
 * Piece kinds; declaration order matters because Piece.isColored compares ordinals.
 */
package go.play.matchx.common.core;

public enum PieceType {
	sqEmpty, sqNA, sqWhite, sqRed, sqPurple, sqOrange, sqGreen, sqYellow, sqBlue, sqDown1, sqDown2, sqDown3, sqFixed1, sqFixed2, sqFixed3
}
