/*
 * A list of steps with an int cursor: tick moves the cursor forward, reset rewinds it, and getData
 * reads the step it points at.
 */
package go.play.matchx.common.level;

import java.util.ArrayList;
import java.util.List;

/**
 * A level's preset and tutorial steps, with a cursor on the current step.
 */
public class PresetProvider {
	private final List presets = new ArrayList();
	private int step;

	public List getPresets() {
		return presets;
	}

	public void reset() {
		step = 0;
	}

	public void tick(long steps) {
		step += (int) steps;
	}

	public boolean isDone() {
		return step >= presets.size();
	}

	public LevelData2 getData() {
		// Call only while isDone is false; past the end, List.get throws
		// IndexOutOfBoundsException.
		return (LevelData2) presets.get(step);
	}
}
