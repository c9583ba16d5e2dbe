/*
 * Declares a callback that receives a single FeedbackCategory result.
 */
package unnamed;

public interface ResponseCallback
{
    void onResult(FeedbackCategory category);
}
