/*
 * Wraps an output stream to count the bytes written for a batch of GraphRequests and report upload
 * progress. Each write passes the bytes through and then adds their count to the tracker of the
 * current request and to a running total. The ProgressCallbacks of the GraphResult fire once the
 * total has grown by the threshold since the last report, or has reached maxProgress. They run
 * directly or are posted to the result's Handler, and close flushes every tracker before sending a
 * final report.
 */
package unnamed;

import android.os.Handler;

import com.facebook.GraphRequest;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class ProgressOutputStream extends FilterOutputStream implements ProgressListener {
    private ProgressTracker listener;
    long bytesWritten;
    private long lastNotifiedBytes;
    final GraphResult result;
    private final Map<GraphRequest, ProgressTracker> trackers;
    long maxProgress;
    private final long notificationThreshold;

    public ProgressOutputStream(OutputStream out, GraphResult result, Map<GraphRequest, ProgressTracker> progressMap, long maxProgress) {
        super(out);
        this.result = result;
        this.trackers = progressMap;
        this.maxProgress = maxProgress;
        // The threshold is read once, when the stream is built.
        this.notificationThreshold = Notifier.getProgressThreshold();
    }

    private void onBytesWritten(long numBytes) {
        if (this.listener != null) {
            this.listener.addProgress(numBytes);
        }

        this.bytesWritten += numBytes;
        // Example: with threshold 1000 and nothing reported yet, writes of 400 and 400 bring the
        // total to 800 and stay silent. A third 400 reaches 1200, so it reports and records 1200.
        if (this.bytesWritten >= this.lastNotifiedBytes + this.notificationThreshold || this.bytesWritten >= this.maxProgress) {
            notifyListeners();
        }
    }

    private void notifyListeners() {
        // Skips reporting when nothing was written since the last report, as when close follows a
        // write that already reported.
        if (this.bytesWritten > this.lastNotifiedBytes) {
            for (GraphResult.BatchCallback callback : this.result.getCallbacks()) {
                if (callback instanceof GraphResult.ProgressCallback) {
                    Handler callbackHandler = this.result.getCallbackHandler();
                    final GraphResult.ProgressCallback progressCallback = (GraphResult.ProgressCallback) callback;
                    if (callbackHandler == null) {
                        progressCallback.onBatchProgress(this.result, this.bytesWritten, this.maxProgress);
                    } else {
                        // Posted to the Handler's thread through ProgressNotifier instead of being
                        // called here.
                        callbackHandler.post(new ProgressNotifier(this, progressCallback));
                    }
                }
            }

            this.lastNotifiedBytes = this.bytesWritten;
        }
    }

    @Override
    public void setCurrentRequest(GraphRequest request) {
        // A request missing from the map, or null, clears the tracker, so later bytes count only
        // toward the total.
        this.listener = request != null ? trackers.get(request) : null;
    }

    long getBytesWritten() {
        return this.bytesWritten;
    }

    long getMaxProgress() {
        return this.maxProgress;
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        this.out.write(buffer);
        onBytesWritten((long) buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        this.out.write(buffer, offset, length);
        onBytesWritten((long) length);
    }

    @Override
    public void write(int oneByte) throws IOException {
        this.out.write(oneByte);
        onBytesWritten(1);
    }

    @Override
    public void close() throws IOException {
        // The wrapped stream is closed before the final reports, so they follow the last write.
        super.close();
        for (ProgressTracker tracker : trackers.values()) {
            tracker.notifyListener();
        }
        notifyListeners();
    }
}
