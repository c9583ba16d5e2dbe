/*
 * Output stream that stores no data and only counts the bytes written. It attributes them to the
 * GraphRequest currently selected with setCurrentRequest. Each request gets its own
 * ProgressTracker, created on its first write and kept in progressMap, while totalBytes sums every
 * write.
 */
package unnamed;

import android.os.Handler;

import com.facebook.GraphRequest;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ProgressOutputStream2 extends OutputStream
    implements ProgressListener
{
    private GraphRequest currentRequest;
    private ProgressTracker progress;
    private int totalBytes;
    private final Handler handler;
    private final Map<GraphRequest, ProgressTracker> progressMap =
        new HashMap<GraphRequest, ProgressTracker>();

    public ProgressOutputStream2(final Handler h) { handler = h; }

    @Override public void setCurrentRequest(final GraphRequest r)
    {
        currentRequest = r;
        // An unknown request leaves progress null, so addProgress creates its tracker lazily. For
        // example, a new request followed by a 3-byte write and a one-byte write ends with that
        // tracker at 4 and totalBytes raised by 4.
        progress = (r != null) ? progressMap.get(r) : null;
    }

    public int getTotalBytes() { return totalBytes; }

    public Map<GraphRequest, ProgressTracker> getProgressMap()
    {
        return progressMap;
    }

    public void addProgress(final long size)
    {
        if (progress == null)
        {
            progress = new ProgressTracker(handler, currentRequest);
            progressMap.put(currentRequest, progress);
        }
        progress.addTotal(size);
        // The compound assignment narrows the long size to int.
        totalBytes += size;
    }

    @Override public void write(final byte[] buffer) { addProgress(buffer.length); }
    /**
     * Only length is counted; offset does not affect the total.
     */
    @Override public void write(final byte[] buffer, final int offset, final int length) { addProgress(length); }
    @Override public void write(final int oneByte) { addProgress(1); }
}
