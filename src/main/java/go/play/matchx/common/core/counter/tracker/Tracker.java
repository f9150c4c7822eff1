/*
 * Counts the use of a budget upward from 0 and works out what is left as total minus current;
 * subclasses only format the HUD text.
 */
package go.play.matchx.common.core.counter.tracker;

/**
 * The budget of a level, moves or time, counted up from 0 as it is used. A total of 0 or less
 * means no limit.
 */
public abstract class Tracker {
    protected final long total;
    protected long current;

    protected Tracker(long total) {
        this.total = total;
    }

    public void add(long amount) {
        current += amount;
    }

    public void reset() {
        current = 0;
    }

    public long getCurrent() {
        return current;
    }

    /**
     * What is left of the budget; the bonus round turns each move left into a star.
     */
    public int getTotal() {
        // A total of 20 with 5 used gives 15. An unlimited budget gives 0 or less here, so
        // isReached is true for it.
        return (int) (total - current);
    }

    public boolean isUnlimited() {
        return total <= 0;
    }

    public boolean isExceeded() {
        // An unlimited budget is never exceeded, however much is added.
        return !isUnlimited() && current >= total;
    }

    /**
     * True when nothing of the budget is left for a bonus round.
     */
    public boolean isReached() {
        return getTotal() <= 0;
    }

    /**
     * The budget left, as the HUD shows it.
     */
    public abstract String getText();
}
