/*
 * Result codes a finished page reports, and the callback its opener receives.
 */
package unnamed;

public class PageResult {

    public enum Code {
        OK, CANCEL
    }

    /** The opener of a page that wants its result. */
    public interface Listener {
        void onPageResult(Code code, Arguments data);
    }
}
