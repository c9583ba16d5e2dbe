/*
 * Callback for an animated progress change: start, each frame's value, finish.
 */
package unnamed;

public interface ProgressCallback {
    void onStart();

    void onProgress(final int value);

    void onFinish();
}
