/*
 * Serves the levels parsed from data/levels.txt, records the best stars and best score of each
 * level, and holds each level's preset provider. One shared instance comes from getInstance. The
 * star and score arrays are filled from the "progress" preferences at construction and written
 * back only when a result improves. Levels are 1-based everywhere while the arrays are 0-based, so
 * level n reads index n - 1.
 */
package go.play.matchx.common.progress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import go.play.matchx.common.level.LevelData;
import go.play.matchx.common.level.PresetProvider;
import go.play.paging.Pager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The levels of data/levels.txt, paged for the level picker, with the best stars and score of
 * each level kept in Preferences and the preset steps of each level.
 */
public final class ProgressStore extends Pager {
	private static ProgressStore instance;

	/** Best stars of each level, index level - 1. */
	public final int[] stars = new int[itemCount()];
	/** Best score of each level, index level - 1. */
	public final long[] bestScores = new long[itemCount()];
	private final Map<Integer, PresetProvider> presets = new HashMap<Integer, PresetProvider>();
	private final Preferences prefs = Gdx.app.getPreferences("progress");

	ProgressStore() {
		for (int i = 0; i < stars.length; i++) {
			// Missing keys read as 0, so a level never played starts with no stars and no score.
			stars[i] = prefs.getInteger("stars" + (i + 1));
			bestScores[i] = prefs.getLong("score" + (i + 1));
		}
	}

	public static ProgressStore getInstance() {
		if (instance == null) {
			instance = new ProgressStore();
		}
		return instance;
	}

	/**
	 * One level a line: goalType;limit;score1,score2,score3;sun,water,drop3;silt cells;colours;boosts
	 */
	@Override
	protected String[] loadItems() {
		// Splits on LF or CRLF, so a file saved either way gives the same lines.
		return Gdx.files.internal("data/levels.txt").readString().split("\r?\n");
	}

	public LevelData getLevel(int level) {
		// A limit of -1 keeps trailing empty fields, so a line ending in ';' still has all seven
		// tokens. Example: "0;25;500,1000,1500;;12,13;5;1" gives limit 25, three score targets, no
		// ingredients, silts 12 and 13, 5 colours and boosts on.
		String[] token = items[level - 1].split(";", -1);
		LevelData data = new LevelData();
		data.goalType = Integer.parseInt(token[0]);
		data.limit = Integer.parseInt(token[1]);
		data.scoreTargets = numbers(token[2]);
		data.ingredients = numbers(token[3]);
		List silts = new ArrayList();
		for (int cell : numbers(token[4])) {
			silts.add(cell);
		}
		data.silts = silts;
		data.colorCount = Integer.parseInt(token[5]);
		data.boosts = "1".equals(token[6]);
		return data;
	}

	private static int[] numbers(String list) {
		// An empty field would split into one empty string and fail parseInt, so it maps to an
		// empty array instead.
		String[] parts = list.isEmpty() ? new String[0] : list.split(",");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = Integer.parseInt(parts[i].trim());
		}
		return result;
	}

	/**
	 * When both arguments are int, saveProgress(level, 3) picks this stars overload; a score needs
	 * a long argument to reach the other overload.
	 */
	public void saveProgress(int level, int stars) {
		// Only a better result is stored and flushed, so replaying a level never lowers its
		// record.
		if (stars > this.stars[level - 1]) {
			this.stars[level - 1] = stars;
			prefs.putInteger("stars" + level, stars);
			prefs.flush();
		}
	}

	public void saveProgress(int level, long score) {
		if (score > bestScores[level - 1]) {
			bestScores[level - 1] = score;
			prefs.putLong("score" + level, score);
			prefs.flush();
		}
	}

	public PresetProvider getPreset(int level) {
		// Creates an empty provider on the first request, so the parser can add steps to any
		// level.
		if (!presets.containsKey(level)) {
			presets.put(level, new PresetProvider());
		}
		return presets.get(level);
	}

	/**
	 * Whether the level has preset or tutorial steps.
	 */
	public boolean contains(int level) {
		// Unlike getPreset, this never creates a provider.
		return presets.containsKey(level) && !presets.get(level).getPresets().isEmpty();
	}

	/**
	 * The stars of all levels together.
	 */
	public int getHighStar() {
		int sum = 0;
		for (int s : stars) {
			sum += s;
		}
		return sum;
	}
}
