/*
 * Callback interface that receives a CallbackResult when an operation completes.
 */
package unnamed;

public interface ResultCallback {
    public void onResult(CallbackResult result);
}
