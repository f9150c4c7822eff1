/*
 * Sides for the flood fill; Center means no side is skipped.
 */
package go.play.matchx.common.core;

enum Direction {
	Left, Right, Up, Down, Center
}
