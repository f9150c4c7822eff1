/*
 * Plain fields for one step, which the parser fills after construction; the constructor sets
 * nothing. id chooses which level's provider receives the step.
 */
package go.play.matchx.common.level;

/**
 * One preset or tutorial step of a level: its hint cells (0-based, row-major) with their boost
 * values, the target cells, and the dialog lines.
 */
public class LevelData2 {
	public int id;
	public String[] lines;
	public int[] hintCells;
	public int[] hintValues;
	public int[] hintTargets;
	public int[] position;

	public LevelData2(LevelParserBase parser) {
	}
}
