/*
 * A move budget whose HUD text is the number of moves left, never below zero.
 */
package go.play.matchx.common.core.counter.limit;

import go.play.matchx.common.core.counter.tracker.Tracker;

/**
 * A number of moves; each successful swap or path uses one.
 */
public class MoveLimit extends Tracker {
    public MoveLimit(long moves) {
        super(moves);
    }

    @Override
    public String getText() {
        // A total of 20 with 23 used gives -3 left, which shows as 0.
        return String.valueOf(Math.max(0, getTotal()));
    }
}
