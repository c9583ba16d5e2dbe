/*
 * Batch callback run after an unlike request finishes. It settles the view's like state from the
 * outcome.
 */
package unnamed;

import android.os.Bundle;

class LikeUnlikeCallback implements GraphResult.BatchCallback {

    final PageIdResolver likeView;
    final PageIdResolver.LikeState likeState;
    final Bundle analyticsParams;

    LikeUnlikeCallback(PageIdResolver likeView, PageIdResolver.LikeState likeState, Bundle analyticsParams) {
        this.likeView = likeView;
        this.likeState = likeState;
        this.analyticsParams = analyticsParams;
    }

    @Override
    public void onCompleted(GraphResult result) {

        // Cleared before checking the outcome, so it is reset on both branches.
        this.likeView.likeInProgress = false;

        // On error, the local state is not changed directly; refreshLikeState(true) is called
        // instead.
        if (this.likeState.getError() != null) {
            this.likeView.refreshLikeState(true);
        } else {
            // On success, the stored last result is cleared and liked is set to false. The unlike
            // event is then logged with the analytics params, and finally onUnlikeSuccess runs.
            this.likeView.lastLikeResult = null;
            this.likeView.liked = false;
            this.likeView.getAppEventsLogger().logEvent("fb_like_control_did_unlike", null, this.analyticsParams);
            this.likeView.onUnlikeSuccess(this.analyticsParams);
        }
    }
}
