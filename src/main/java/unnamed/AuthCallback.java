/*
 * Receives the result of an auth call through onResult; AliPayManager calls it on the main thread.
 */
package unnamed;

public interface AuthCallback<T> {
    void onResult(T result);
}
