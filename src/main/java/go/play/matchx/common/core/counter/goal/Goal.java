/*
 * Adds amounts up against a fixed total; the remaining amount, the text and the progress are all
 * worked out from current and total on each call.
 */
package go.play.matchx.common.core.counter.goal;

/**
 * One target of a level: finished once the amount collected reaches the total.
 */
public class Goal {
    private final long total;
    private long current;

    public Goal(long total) {
        this.total = total;
    }

    public void addAmount(long amount) {
        current += amount;
    }

    public void reset() {
        current = 0;
    }

    public boolean isFinished() {
        return current >= total;
    }

    public long getCurrent() {
        return current;
    }

    public long getRemaining() {
        // Clamped at 0 once current passes total, so the text never shows a negative count.
        return Math.max(0, total - current);
    }

    public long getCount() {
        return total;
    }

    public String getText() {
        return String.valueOf(getRemaining());
    }

    /**
     * The collected share of the total, from 0 to 1.
     */
    public float getProgress() {
        // A total of 0 or less counts as complete. A total of 200 with 50 collected gives 0.25,
        // and anything over the total is capped at 1.
        return total <= 0 ? 1f : Math.min(1f, (float) current / total);
    }
}
