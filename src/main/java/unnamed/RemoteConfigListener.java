/*
 * Receives the result of a cached remote config download, ignores the success flag, and applies
 * the file through ApplyRemoteConfigTask on the Logger executor.
 */
package unnamed;

import java.io.File;

class RemoteConfigListener implements FileCacheManager.ImageCacheListener {
	final Analytics analytics;

	RemoteConfigListener(Analytics analytics) {
		this.analytics = analytics;
	}

	public void onResult(boolean success, File jsonFile) {
		Logger.getExecutor().execute(new ApplyRemoteConfigTask(this, jsonFile));
	}
}
