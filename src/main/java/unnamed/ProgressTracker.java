/*
 * Counts bytes for one GraphRequest and reports progress to its callback in steps. addTotal grows
 * the expected size and addProgress adds bytes. A report fires once progress has moved a threshold
 * past the last report or has reached the total. Reports go directly to the callback, or are
 * posted to the Handler when one was given.
 */
package unnamed;

import android.os.Handler;

import com.facebook.GraphRequest;

class ProgressTracker {
	private final GraphRequest request;
	private final Handler handler;
	/**
	 * Read once at construction, so later threshold changes do not affect this tracker.
	 */
	private final long threshold;
	private long progress;
	private long total;
	private long lastReported;

	ProgressTracker(Handler handler, GraphRequest request) {
		this.request = request;
		this.handler = handler;
		this.threshold = ApplicationHolder.getNotifyThreshold();
	}

	long getProgress() {
		return this.progress;
	}

	long getTotal() {
		return this.total;
	}

	void addProgress(long amount) {
		this.progress += amount;
		// Example: threshold 8192, last report 0. Adding 5000 reports nothing; adding 4000 more
		// reaches 9000 ≥ 8192, so a report fires and becomes the new baseline.
		if((this.progress >= this.lastReported + this.threshold) || (this.progress >= this.total)) {
			this.notifyListener();
		}
	}

	void addTotal(long amount) {
		this.total += amount;
	}

	void notifyListener() {
		// Repeated calls with no new progress do nothing.
		if(this.progress > this.lastReported) {
			GraphRequest.u2cb callback = this.request.ˏॱ();
			// With a zero total, or a callback that is not a u2ce, nothing is reported and
			// lastReported stays unchanged.
			if((this.total <= 0) || !(callback instanceof GraphRequest.u2ce)) {
				return;
			} else {
				long progressValue = this.progress;
				long totalValue = this.total;
				GraphRequest.u2ce progressCallback = (GraphRequest.u2ce)callback;
				if(this.handler == null) {
					// Without a handler the callback runs on the calling thread.
					progressCallback.ˋ(progressValue, totalValue);
				} else {
					this.handler.post(new NotifyProgressTask(this, progressCallback, progressValue, totalValue));
				}
				// The baseline moves only after a report, so the next threshold is measured from
				// here.
				this.lastReported = this.progress;
				return;
			}
		} else {
			return;
		}
	}
}
