/*
 * Declares a callback that receives a LoginOutcome when a result arrives.
 */
package unnamed;

public interface ResultCallback4 {
    void onResult(LoginOutcome object);
}
