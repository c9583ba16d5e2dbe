/*
 * Wraps GraphRequestSender.sendRequests as a Runnable so it can be scheduled.
 */
package unnamed;

final class DelegatingTask implements Runnable {
	DelegatingTask() {
	}

	public void run() {
		GraphRequestSender.sendRequests();
	}
}
