/*
 * Runs on an executor: when a remote config file was delivered, logs it and hands the file to the
 * listener's Analytics; a null file does nothing.
 */
package unnamed;

import java.io.File;

class ApplyRemoteConfigTask implements Runnable {
	final RemoteConfigListener listener;
	final File file;

	ApplyRemoteConfigTask(RemoteConfigListener listener, File file) {
		this.listener = listener;
		this.file = file;
	}

	public void run() {
		if(this.file != null) {
			Logger.info("Config - Using remote definition for points of interest", new Object[0]);
			this.listener.analytics.applyRemoteConfig(this.file);
		}
	}
}
