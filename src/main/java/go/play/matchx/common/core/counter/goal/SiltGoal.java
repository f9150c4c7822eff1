/*
 * Counts exactly as Goal does; only its type tells silt goals apart from other goals.
 */
package go.play.matchx.common.core.counter.goal;

/**
 * A goal fed by each silt cell that is cleared.
 */
public class SiltGoal extends Goal {
    public SiltGoal(long total) {
        super(total);
    }
}
