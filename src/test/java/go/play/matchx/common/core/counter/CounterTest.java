/*
 * Checks Counter, which pairs goal trackers with one limit tracker. Scores passed to add feed a
 * score goal, applyDeltas feeds per-slot ingredient goals, and the limit is driven directly
 * through getLimit(). In these tests allFinished turns true once every goal is met, while
 * anyFinished turns true only once the limit runs out. reset returns both the goal totals and the
 * limit to their starting values. The tests also cover the text shown for moves left, time left
 * and amounts still needed.
 */
package go.play.matchx.common.core.counter;

import static org.junit.Assert.*;

import go.play.matchx.common.core.counter.goal.*;
import go.play.matchx.common.core.counter.limit.*;
import go.play.matchx.common.core.counter.tracker.Tracker;

import java.util.Arrays;

import org.junit.Test;

/** Counter with the goals and limits StateLevelSession.loadLevel builds, read as StateGame reads them. */
public class CounterTest {

	@Test
	public void scoreGoalIsReachedByMatchScoresAndResetForANewGame() {
		// Scores add up: 60 and then 40 reach exactly 100, so the goal counts as met on equality,
		// not only once it is passed.
		Counter counter = new Counter(new ScoreGoal(100), new MoveLimit(20));
		counter.add(60);
		assertFalse(counter.allFinished());
		counter.add(40);
		assertTrue(counter.allFinished());
		assertEquals(100, counter.getTotal());
		assertEquals("100", counter.getTotalText());

		// Spending 5 of the 20 moves before reset shows that reset also restores the limit to 20,
		// not just the score to 0.
		counter.getLimit().add(5);
		counter.reset();
		assertFalse(counter.allFinished());
		assertEquals("0", counter.getTotalText());
		assertEquals(20, counter.getLimit().getTotal());
	}

	@Test
	public void ingredientGoalsIgnoreScoresAndCountTheirOwnSlots() {
		// Three slots needing 2, 1 and 0; the third is done from the start, since a zero target
		// counts as finished.
		Counter ingredients = new Counter(Arrays.asList(new Goal(2), new Goal(1), new Goal(0)), new MoveLimit(20));
		// A plain score feeds no ingredient slot, so 500 points leave every slot where it was.
		ingredients.add(500);
		assertFalse(ingredients.allFinished());
		ingredients.applyDeltas(new long[] {1, 0, 0});
		// The -1 entries do not lower any count: slot 0 goes 1, stays 1, then reaches 2, as the
		// assertion below reads.
		ingredients.applyDeltas(new long[] {-1, 0, -1});
		ingredients.applyDeltas(new long[] {1, 0, 0});
		assertFalse("water still missing", ingredients.allFinished());
		assertEquals(2, ((Goal) ingredients.getTargets().get(0)).getCurrent());
		// Slot 1 gets its single piece, so all three slots are now met.
		ingredients.applyDeltas(new long[] {0, 1, 0});
		assertTrue(ingredients.allFinished());
	}

	@Test
	public void movesAreUsedUpAndMovesLeftPayTheBonus() {
		Counter counter = new Counter(new ScoreGoal(10), new MoveLimit(3));
		Tracker moves = counter.getLimit();
		// getText shows the moves left, not the moves used: 3 - 1 reads "2".
		moves.add(1);
		assertEquals("2", moves.getText());
		counter.add(10);
		// StateGame's Wait state: goals met with moves left start the bonus, one star per move
		assertTrue(counter.allFinished());
		assertFalse(moves.isReached());
		// The goals are met but moves remain, so anyFinished stays false; it follows the limit,
		// not the goals.
		assertFalse(counter.anyFinished());
		assertEquals(2, moves.getTotal());
		// getTotal gives the moves left (2), so adding it uses up exactly what remains, the way
		// the bonus spends leftover moves.
		moves.add(moves.getTotal());
		assertTrue(moves.isReached());
		assertTrue(counter.anyFinished());
		assertEquals("0", moves.getText());
		// Going past the limit does not show negative moves; the text stays at "0".
		moves.add(1);
		assertEquals("0", moves.getText());
	}

	@Test
	public void timeRunsOutAndLeftOverTimeGivesNoBonus() {
		Counter counter = new Counter(new ScoreGoal(10), new TimeGoal(60 * 1000));
		Tracker time = counter.getLimit();
		assertTrue("no bonus round for time", time.isReached());
		assertEquals("1:00", time.getText());
		// Time is added in milliseconds, and the text shows minutes:seconds of the time left with
		// a part-second rounded up: 59 500 ms left still reads 1:00, and 59 000 reads 0:59.
		time.add(500);
		assertEquals("partial seconds round up", "1:00", time.getText());
		time.add(500);
		assertEquals("0:59", time.getText());
		time.add(58999);
		assertFalse(counter.anyFinished());
		// 60 000 - 1 000 - 58 999 leaves 1 ms, which keeps the limit running; this last
		// millisecond ends it.
		time.add(1);
		assertTrue(counter.anyFinished());
		assertEquals("0:00", time.getText());
		// 125 000 ms is 125 s, two minutes and five seconds, with the seconds padded to two
		// digits.
		assertEquals("2:05", new TimeGoal(125000).getText());
	}

	@Test
	public void aLimitOfZeroOrLessNeverRunsOut() {
		// A value of zero or less means no limit, for moves and for time alike.
		for (Tracker limit : new Tracker[] {new MoveLimit(0), new MoveLimit(-1), new TimeGoal(0)}) {
			Counter counter = new Counter(new ScoreGoal(10), limit);
			limit.add(1000000);
			assertTrue(limit.isUnlimited());
			assertFalse(counter.anyFinished());
			assertTrue("no bonus moves", limit.isReached());
		}
	}

	@Test
	public void goalProgressIsClampedAndAnEmptyGoalIsDone() {
		// Progress is current over target: 1 of 4 gives 0.25, and the text shows the 3 still
		// needed.
		Goal goal = new Goal(4);
		assertEquals(0f, goal.getProgress(), 0f);
		goal.addAmount(1);
		assertEquals(0.25f, goal.getProgress(), 0f);
		assertEquals("3", goal.getText());
		// Overshooting to 11 is clamped: progress stops at 1 and the amount remaining at 0, never
		// going negative.
		goal.addAmount(10);
		assertEquals(1f, goal.getProgress(), 0f);
		assertEquals(0, goal.getRemaining());
		assertTrue(goal.isFinished());

		// A zero target reports full progress and counts as finished from the start.
		Goal none = new Goal(0);
		assertEquals(1f, none.getProgress(), 0f);
		assertTrue(none.isFinished());
	}
}
