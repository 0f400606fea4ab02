/*
 * Delivers a result of type T together with an integer status.
 */
package app.sdk;

public interface ApiCallback<T> {
    void onAPICallback(T data, int status);
}
