/*
 * Forms a chain of checks in which each default method defers to next. At the end of the chain the
 * limit is 0, the limit and availability checks are true, and recorded counts are dropped.
 */
package unnamed;

/** A link in a chain of display checks; what a subclass does not decide passes along to next. */
public abstract class CheckBase {
    public CheckBase next;

    public int getLimit() {
        return next != null ? next.getLimit() : 0;
    }

    public boolean isWithinLimit() {
        return next == null || next.isWithinLimit();
    }

    public void recordCount(int count) {
        if (next != null) next.recordCount(count);
    }

    public boolean isAvailable() {
        return next == null || next.isAvailable();
    }
}
