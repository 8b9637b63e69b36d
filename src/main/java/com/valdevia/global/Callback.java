/*
 * A callback that gets either a result or a Throwable together with a boolean flag.
 */
package com.valdevia.global;

public interface Callback<T> {

    void callback(T result);

    void error(Throwable t, boolean callbackOnMainThread);
}
