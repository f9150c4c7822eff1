/*
 * Runs the level store inside an app started under Robolectric, so level files and saved
 * preferences are read the way the running game reads them. The tests cover paging in the level
 * picker, the fields parsed for each goal type, and saving. A saved star count or best score is
 * only replaced by a higher one and is read back by a new store. They also check level 1's
 * tutorial preset: its three hint cells must end up in one chain that the line-connect board
 * colours so it can be drawn.
 */
package go.play.matchx.common.progress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import go.play.android.MainActivityTest;
import go.play.android.ShadowAndroidGraphics;
import go.play.matchx.MainGame;
import go.play.matchx.common.core.Cell;
import go.play.matchx.common.core.Match;
import go.play.matchx.common.level.LevelData;
import go.play.matchx.common.level.LevelData2;
import go.play.matchx.match3.LevelParser;
import go.play.matchx.match3.core.BoardLineConnect;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The level store read through Gdx.files and Preferences, as the started app has them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class ProgressStoreTest {
	private ProgressStore store;

	@Before
	public void setUp() {
		// The app is started before the store is built, since the store reads through the started
		// app.
		MainActivityTest.start(null);
		store = new ProgressStore();
	}

	@Test
	public void countsAndPagesTheLevels() {
		// Levels are numbered from 1, and the last visible index is one past the last level shown.
		// Page 0 covers levels 1 to 20 and page 1 covers levels 21 to 24, which gives 25.
		assertEquals(24, store.itemCount());
		assertEquals(2, store.pageCount());
		assertEquals(1, store.firstVisibleIndex());
		assertEquals(21, store.lastVisibleIndex());
		store.movePage(1);
		assertEquals(21, store.firstVisibleIndex());
		assertEquals(25, store.lastVisibleIndex());
		// The page is clamped at both ends: moving past the last page stays on page 1, and moving
		// back by 3 stops at page 0.
		store.movePage(1);
		assertEquals(1, store.currentPage());
		store.movePage(-3);
		assertEquals(0, store.currentPage());
		// The picker opens on the page of the next playable level.
		store.scrollByItems(22);
		// 22 items is more than the 20 that page 0 holds, so page 1 becomes current.
		assertEquals(1, store.currentPage());
	}

	@Test
	public void parsesEachGoalType() {
		// Each level here uses one goal type; fields that type does not use keep empty defaults,
		// such as zero ingredients and no silt cells.
		LevelData score = store.getLevel(1);
		assertEquals(0, score.goalType);
		assertEquals(20, score.limit);
		assertArrayEquals(new int[] {300, 600, 900}, score.scoreTargets);
		assertArrayEquals(new int[] {0, 0, 0}, score.ingredients);
		assertTrue(score.silts.isEmpty());
		assertEquals(4, score.colorCount);
		assertTrue(score.hasBoosts());

		LevelData silt = store.getLevel(3);
		assertEquals(11, silt.goalType);
		// Silt positions are board indices x + 7 * y, the same numbering Match3BoardTest gives its
		// silt bars and cell() decodes below.
		assertEquals(Arrays.asList(50, 51, 52, 53, 54), silt.silts);

		LevelData drops = store.getLevel(4);
		assertEquals(12, drops.goalType);
		// Drop counts come one per ingredient slot, matching the three-slot arrays the boards are
		// built with.
		assertArrayEquals(new int[] {2, 2, 0}, drops.ingredients);

		LevelData time = store.getLevel(5);
		assertEquals(20, time.goalType);
		assertEquals(60, time.limit);
	}

	@Test
	public void keepsTheBestStarsAndScore() {
		// Stars are saved by level number but read back by zero-based index, so level 3 lands in
		// stars[2]. The int overload saves stars and the long one saves a score, and a lower value
		// after a higher one leaves the higher one kept.
		store.saveProgress(3, 2);
		store.saveProgress(3, 1);
		store.saveProgress(3, 500L);
		store.saveProgress(3, 200L);

		// A new store sees what the first one wrote, so saved values outlive the instance.
		ProgressStore reopened = new ProgressStore();
		assertEquals(2, reopened.stars[2]);
		assertEquals(500L, reopened.bestScores[2]);
		assertEquals(2, reopened.getHighStar());
		assertEquals(0, reopened.stars[0]);
	}

	@Test
	public void givesLevelOneADrawableTutorialStep() {
		// The game is given this store before LevelParser runs, so the tutorial presets the parser
		// registers land in the store under test.
		MainGame game = new MainGame(null);
		game.progressStore = store;
		new LevelParser(game);
		assertTrue(store.contains(1));
		assertFalse(store.contains(2));
		assertEquals(1, store.getPreset(1).getPresets().size());

		LevelData2 step = store.getPreset(1).getData();
		assertEquals(3, step.hintCells.length);
		assertTrue(step.lines.length > 0);
		// The board gives the hint cells one colour, so they form a path the player can draw.
		BoardLineConnect board = new BoardLineConnect(4, null, new int[3], null, store.getPreset(1));
		board.generate(true);
		Match path = null;
		// The last match that holds the first hint cell is kept; every other hint cell must lie in
		// that same match.
		for (Match match : board.getMatches()) {
			if (match.contains(cell(step.hintCells[0]))) {
				path = match;
			}
		}
		for (int hintCell : step.hintCells) {
			assertTrue(path.contains(cell(hintCell)));
		}
	}

	/**
	 * Decodes a board index with 7 columns: index 9 is column 2, row 1.
	 */
	private static Cell cell(int index) {
		return new Cell(index % 7, index / 7);
	}
}
