/*
 * Single-method callback delivering a payment-related result of type T.
 */
package unnamed;

public interface PayResultCallback<T> {
    void onResult(T result);
}
