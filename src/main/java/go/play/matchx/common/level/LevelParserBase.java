/*
 * The constructor does all the work by filling game.progressStore, so that store must exist first.
 * Within each provider, preset lines come before tutorial lines.
 */
package go.play.matchx.common.level;

import go.play.matchx.MainGame;

/**
 * Parses the preset lines and then the tutorial lines, and gives each step to its level's
 * preset provider.
 */
public abstract class LevelParserBase {
	public LevelParserBase(MainGame game) {
		// These abstract calls run before subclass field initializers, so overrides must not
		// depend on subclass fields.
		for (String[] lines : new String[][] {getPresetLines(), getTutorialLines()}) {
			for (String line : lines) {
				LevelData2 step = parseLevel(line);
				game.progressStore.getPreset(step.id).getPresets().add(step);
			}
		}
	}

	protected abstract LevelData2 parseLevel(String line);

	protected abstract String[] getPresetLines();

	protected abstract String[] getTutorialLines();
}
