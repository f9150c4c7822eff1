/*
 * Adds the size of each match to a running total and holds goal items and limit trackers, so a
 * caller can ask whether every goal is met or any tracker is exceeded. add raises the total and
 * passes the amount only to ScoreGoal items. applyDeltas passes per-item amounts by list position.
 * reset resets each goal and tracker and zeroes the total. totalText mirrors total as a string and
 * stays null until the first add or reset.
 */
package go.play.matchx.common.core.counter;

import go.play.matchx.common.core.counter.goal.*;
import go.play.matchx.common.core.counter.tracker.Tracker;

import java.util.ArrayList;
import java.util.List;

public class Counter {
    private long total;
    private String totalText;
    List items = new ArrayList();
    List handlers = new ArrayList();

    public Counter(Goal goal, Tracker limit) {
        items.add(goal);
        addHandler(limit);
    }

    public Counter(List goals, Tracker limit) {
        items.addAll(goals);
        addHandler(limit);
    }

    public final void add(int matchSize) {
        this.total += (long) matchSize;
        // Example: after add(3) and then add(4), total is 7 and totalText is "7".
        this.totalText = String.valueOf(this.total);
        // only items that count matched pieces receive the match size
        for (Goal item : (List<Goal>) this.items) {
            if (item instanceof ScoreGoal) {
                item.addAmount(matchSize);
            }
        }
    }

    public final void addHandler(Tracker tracker) {
        this.handlers.add(tracker);
    }

    /**
     * deltas is read by item position, so it needs at least one entry per goal, in the same order;
     * zero and negative entries are skipped.
     */
    public final void applyDeltas(long[] deltas) {
        for (int i = 0; i < this.items.size(); i++) {
            if (deltas[i] > 0L) {
                ((Goal) this.items.get(i)).addAmount(deltas[i]);
            }
        }
    }

    public final void reset() {
        for (Goal item : (List<Goal>) this.items) {
            item.reset();
        }
        for (Tracker tracker : (List<Tracker>) this.handlers) {
            tracker.reset();
        }
        this.total = 0L;
        this.totalText = String.valueOf(this.total);
    }

    public final boolean allFinished() {
        for (Goal item : (List<Goal>) this.items) {
            if (!item.isFinished()) {
                return false;
            }
        }
        return true;
    }

    public final boolean anyFinished() {
        for (Tracker tracker : (List<Tracker>) this.handlers) {
            if (tracker.isExceeded()) {
                return true;
            }
        }
        return false;
    }

    public final long getTotal() {
        return this.total;
    }

    public final String getTotalText() {
        return this.totalText;
    }

    public final Goal getGoal() {
        return (Goal) items.get(0);
    }

    public final List getTargets() {
        return items;
    }

    public final Tracker getLimit() {
        return (Tracker) handlers.get(0);
    }
}
