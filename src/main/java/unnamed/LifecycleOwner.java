/*
 * A contract with a single start hook, onStart.
 */
package unnamed;

public interface LifecycleOwner {
    void onStart();
}
