/*
 * Callback contract with a start notification and integer progress updates.
 */
package app.camera;

public interface StateListener {
    void onStart();

    void onProgress(int progress);
}
