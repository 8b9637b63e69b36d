/*
 * A one-method callback that receives a result of type T.
 */
package unnamed;

public interface JsonCallback<T> {
    void onResult(T json);
}
