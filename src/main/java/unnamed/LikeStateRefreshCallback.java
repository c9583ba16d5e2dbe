/*
 * Batch callback that finishes a like-state refresh. Once the batch completes, it logs an error if
 * either the request state or the like data carries one. Otherwise it passes the like id, object
 * id, counts, sentence and extras to the owner's likeView.
 */
package unnamed;

class LikeStateRefreshCallback implements GraphResult.BatchCallback {

    final LikeHolder owner;
    final PageIdResolver.RequestState requestState;
    final PageIdResolver.LikeData likeData;

    LikeStateRefreshCallback(LikeHolder owner, PageIdResolver.RequestState requestState, PageIdResolver.LikeData likeData) {
        this.owner = owner;
        this.requestState = requestState;
        this.likeData = likeData;
    }

    @Override
    public void onCompleted(GraphResult result) {

        // An error in either source alone is enough to skip the update, and the view is left
        // unchanged.
        if (this.requestState.getError() != null || this.likeData.getError() != null) {
            LogWriter.logError(LogCategory.REQUESTS, PageIdResolver.TAG, "Unable to refresh like state for id: '%s'", this.owner.likeView.pageId);
        } else {
            this.owner.likeView.updateLikeState(
                    this.requestState.getLikeId(),
                    this.likeData.objectId,
                    this.likeData.likeCount,
                    this.likeData.commentCount,
                    this.likeData.likeSentence,
                    this.requestState.getExtras()
            );
        }
    }
}
