/*
 * A one-method listener interface whose implementers receive onAdShown with no arguments.
 */
package unnamed;

public interface EventListener {
    void onAdShown();
}
