/*
 * A plain holder that ProgressStore.getLevel fills field by field, plus the static preset and
 * tutorial lines for the level parser.
 */
package go.play.matchx.common.level;

import java.util.List;
import java.util.Map;

/**
 * One level as data/levels.txt defines it. The static arrays hold the preset and tutorial lines
 * that LevelParser reads, in the format "level;cell[@boost],...;target,target;text,text" with
 * 1-based cells.
 */
public class LevelData {
	public static String[] levelConfigs = new String[0];
	/**
	 * One step for level 1: three hint cells, an empty target field, and two dialog lines split at
	 * the comma.
	 */
	public static String[] tutorials = {"1;31,32,25;;Draw a line through,three pieces of one colour"};

	/** 11 clears silt, 12 brings pieces down, 20 scores against time, others score in moves. */
	public int goalType;
	public int limit;
	public int colorCount;
	public int[] scoreTargets;
	public int[] ingredients;
	/**
	 * Integers, in the order ProgressStore.getLevel reads them from the file.
	 */
	public List silts;
	public Map maxLength;
	public boolean boosts;

	public boolean hasBoosts() {
		return boosts;
	}
}
