/*
 * Counts exactly as Goal does; only the subclass type marks what feeds it.
 */
package go.play.matchx.common.core.counter.goal;

/**
 * A goal fed by the points of every match.
 */
public class ScoreGoal extends Goal {
    public ScoreGoal(long total) {
        super(total);
    }
}
