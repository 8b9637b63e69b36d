/*
 * Callback with no arguments, invoked to signal a result.
 */
package unnamed;

public interface ResultCallback {
    public void onResult();
}
