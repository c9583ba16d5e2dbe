/*
 * Batch callback that settles PageIdResolver's resolved id once a batch of graph requests
 * completes. It prefers the primary callback's id and falls back to the fallback callback's id and
 * name. If both are empty, it logs a developer error and asks the owner to request a verified id.
 */
package unnamed;

class PageIdVerifier implements GraphResult.BatchCallback {

	final PageIdResolver.FallbackCallback fallbackSource;
	final PageIdResolver.ErrorCallback errorCallback;
	final PageIdResolver.PageCallback primarySource;
	final PageIdResolver owner;

	PageIdVerifier(PageIdResolver pageidmanager,
		       PageIdResolver.PageCallback responsev6, PageIdResolver.FallbackCallback responsev5, PageIdResolver.ErrorCallback callback)
	{
		owner = pageidmanager;
		primarySource = responsev6;
		fallbackSource = responsev5;
		errorCallback = callback;
	}

	@Override
	public void onCompleted(GraphResult response)
	{
		owner.resolvedId = primarySource.id;

		if(GraphRequestHelper.isNullOrEmpty(owner.resolvedId)) {
			owner.resolvedId = fallbackSource.id;
			owner.resolvedName = fallbackSource.name;
		}

		if(GraphRequestHelper.isNullOrEmpty(owner.resolvedId) ) {
			String format = "Unable to verify the FB id for '%s'. Verify that it is a valid FB object or page";
			Object aargs[] = new Object[1];
			aargs[0] = owner.pageId;
			FacebookLogger.log(LoggingBehavior.DEVELOPER_ERRORS, PageIdResolver.TAG, format, aargs);

			String s;
			if(fallbackSource.getId() != null)
					s = fallbackSource.getId();
			else
				s = primarySource.getId();
			// The verification request uses the fallback's getId when that is non-null, and
			// otherwise the primary's.
			PageIdResolver.requestField(owner, "get_verified_id",s);
		}
		
		// This runs whether or not an id was resolved.
		if (errorCallback != null)
			errorCallback.onComplete();
			
	}
}
