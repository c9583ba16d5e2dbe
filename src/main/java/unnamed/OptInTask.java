/*
 * Runs after the privacy status becomes opt-in, logging it and asking AnalyticsManager to dispatch
 * every queued hit.
 */
package unnamed;

class OptInTask implements Runnable {
	final Analytics manager;

	OptInTask(Analytics analytics) {
		this.manager = analytics;
	}

	public void run() {
		Logger.info("Analytics - Privacy status set to opt in, attempting to send all hits in queue.", new Object[0]);
		AnalyticsManager.getInstance().dispatch(false);
	}
}
