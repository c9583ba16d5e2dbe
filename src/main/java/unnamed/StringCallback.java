/*
 * Callback that takes one String result.
 */
package unnamed;

public interface StringCallback {
    void onResult(String result);
}
