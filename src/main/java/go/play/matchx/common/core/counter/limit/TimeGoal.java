/*
 * A time budget in milliseconds, shown as minutes and zero-padded seconds.
 */
package go.play.matchx.common.core.counter.limit;

import go.play.matchx.common.core.counter.tracker.Tracker;

/**
 * A play time in milliseconds.
 */
public class TimeGoal extends Tracker {
    public TimeGoal(long millis) {
        super(millis);
    }

    /**
     * Time left over is not turned into bonus stars.
     */
    @Override
    public boolean isReached() {
        return true;
    }

    @Override
    public String getText() {
        // Part seconds round up: 61500 ms left gives 62 s, shown as 1:02. An overrun shows 0:00.
        long seconds = (Math.max(0, getTotal()) + 999) / 1000;
        return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
    }
}
