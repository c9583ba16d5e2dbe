/*
 * Loads bitmaps for PictureCallbacks requests in two stages on bounded pools. A decode stage with
 * two workers reads from a cached redirect or the original URI. Only when neither opens does a
 * download stage with eight workers fetch the image over HTTP. Each in-flight load is tracked in
 * pendingRequests under a URI-and-tag key, and the stage that finishes removes that entry, so an
 * entry yields at most one result. Redirects are recorded in RedirectCache and restart decoding on
 * the new URI, and results reach listeners through a main-looper Handler.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader2
{
    /**
     * One in-flight load: the executor handle, the latest callbacks to notify, and a flag that
     * tells later stages to discard the outcome when the task could not be withdrawn.
     */
    private static class PendingRequest
    {

        BoundedTaskExecutor.TaskHandle future;
        boolean cancelled;
        PictureCallbacks request;


        private PendingRequest()
        {
        }

    }

    /**
     * Decode-pool task; fromCache is passed to decodeImage as the flag that allows a cached
     * redirect to be tried first.
     */
    private static class DecodeRunnable
        implements Runnable
    {

        private CacheKey key;
        private Context context;
        private boolean fromCache;

        @Override
        public void run()
        {
            decodeImage(key, context, fromCache);
        }

        DecodeRunnable(Context context, CacheKey key, boolean fromCache)
        {
            this.context = context;
            this.key = key;
            this.fromCache = fromCache;
        }
    }

    private static class DownloadRunnable
        implements Runnable
    {

        private CacheKey key;
        private Context context;

        @Override
        public void run()
        {
            downloadImage(key, context);
        }

        DownloadRunnable(Context context, CacheKey key)
        {
            this.context = context;
            this.key = key;
        }
    }

    /**
     * Identifies a load by URI and tag. equals compares both fields by reference, so a lookup only
     * finds an entry when given the same Uri and tag objects.
     */
    private static class CacheKey
    {

        private static final int HASH_SEED = 29;
        private static final int HASH_MULTIPLIER = 37;
        Uri uri;
        Object tag;

        /**
         * Both fields must be non-null. For example, a uri hash of 0 and a tag hash of 5 give (0 +
         * 1073) * 37 + 5 = 39706.
         */
        @Override
        public int hashCode()
        {
            // 1073 is HASH_SEED * HASH_MULTIPLIER
            return (uri.hashCode() + 1073) * HASH_MULTIPLIER + tag.hashCode();
        }

        @Override
        public boolean equals(Object o)
        {
            boolean isEqual = false;
            if (o != null && (o instanceof CacheKey))
            {
                CacheKey otherKey = (CacheKey)o;
                isEqual = otherKey.uri == uri && otherKey.tag == tag;
            }
            return isEqual;
        }

        CacheKey(Uri uri, Object tag)
        {
            this.uri = uri;
            this.tag = tag;
        }
    }


    private static final int MAX_NETWORK_THREADS = 8;
    private static final int MAX_DECODE_THREADS = 2;
    private static BoundedTaskExecutor networkPool = new BoundedTaskExecutor(8);
    private static BoundedTaskExecutor decodePool = new BoundedTaskExecutor(2);
    /**
     * Shared by callers and pool threads; every read and change of this map happens while holding
     * its monitor.
     */
    private static final Map<CacheKey, PendingRequest> pendingRequests = new HashMap<>();
    private static Handler mainHandler;


    public ImageLoader2()
    {
    }

    /**
     * A null request is ignored. If the same key is already in flight, the entry is reused: its
     * callbacks are replaced by this request, any earlier cancel is undone, and the existing task
     * is promoted instead of a second one being queued.
     */
    public static void load(PictureCallbacks request)
    {
        if (request == null)
        {
            return;
        }
        CacheKey key = new CacheKey(request.getUri(), request.getTag());
        PendingRequest pendingRequest;
        synchronized (pendingRequests)
        {
            pendingRequest = pendingRequests.get(key);
            if (pendingRequest != null)
            {
                pendingRequest.request = request;
                pendingRequest.cancelled = false;
                pendingRequest.future.promote();
            } else
            {
                // enqueue takes the same lock again; Java monitors are reentrant, so this thread
                // does not block itself.
                submitDecodeTask(request, key, request.isCacheAllowed());
            }
        }
    }

    /**
     * Returns true whenever an entry exists. If the executor withdraws the task, the entry is
     * removed; otherwise only the flag is set, and the running stage discards its outcome.
     */
    public static boolean cancel(PictureCallbacks request)
    {
        boolean canceled = false;
        CacheKey key = new CacheKey(request.getUri(), request.getTag());
        synchronized (pendingRequests)
        {
            PendingRequest pendingRequest = pendingRequests.get(key);
            if (pendingRequest != null)
            {
                canceled = true;
                if (pendingRequest.future.cancel())
                {
                    pendingRequests.remove(key);
                } else
                {
                    pendingRequest.cancelled = true;
                }
            }
        }
        return canceled;
    }

    /**
     * Only promotes an in-flight task. Unlike load, it neither replaces callbacks nor clears a
     * cancel, and it does nothing when no entry exists.
     */
    public static void refresh(PictureCallbacks request)
    {
        CacheKey key = new CacheKey(request.getUri(), request.getTag());
        synchronized (pendingRequests)
        {
            PendingRequest pendingRequest = pendingRequests.get(key);
            if (pendingRequest != null)
            {
                pendingRequest.future.promote();
            }
        }
    }

    public static void initialize(Context context)
    {
        ImageSource.initialize(context);
        RedirectCache.clear();
    }

    private static void submitDecodeTask(PictureCallbacks request, CacheKey key, boolean allowCachedRedirects)
    {
        enqueue(request, key, decodePool, new DecodeRunnable(request.getContext(), key, allowCachedRedirects));
    }

    private static void submitDownloadTask(PictureCallbacks request, CacheKey key)
    {
        enqueue(request, key, networkPool, new DownloadRunnable(request.getContext(), key));
    }

    /**
     * The submit happens inside the lock, so a worker that starts at once waits in takeRequest
     * until the entry and its handle are both in place.
     */
    private static void enqueue(PictureCallbacks request, CacheKey key, BoundedTaskExecutor executor, Runnable r)
    {
        synchronized (pendingRequests)
        {
            PendingRequest pendingRequest = new PendingRequest();
            pendingRequest.request = request;
            pendingRequests.put(key, pendingRequest);
            pendingRequest.future = executor.submit(r);
        }
    }

    /**
     * The entry is removed first, so each entry is delivered once. Nothing is posted when the
     * entry is gone or cancelled, or when there is no listener.
     */
    private static void deliverResult(CacheKey key, Exception error, Bitmap image, boolean isCachedRedirect)
    {
        PendingRequest pendingRequest = takeRequest(key);
        if (pendingRequest == null || pendingRequest.cancelled)
        {
            return;
        }
        PictureCallbacks request = pendingRequest.request;
        PictureCallbacks.Listener listener = request.getListener();
        if (listener != null)
        {
            getMainHandler().post(new DeliverResultTask(request, error, isCachedRedirect, image, listener));
        }
    }

    private static void decodeImage(CacheKey key, Context context, boolean allowCachedRedirects)
    {
        boolean isCachedRedirect;
        Bitmap image;
        Uri redirectUri;
        InputStream inputStream;


        inputStream = null;
        isCachedRedirect = false;
        // When caching is allowed, a remembered redirect target is tried first. A target that no
        // longer opens falls back to the original URI.
        if (allowCachedRedirects)
        {
            Uri redirect = RedirectCache.get(key.uri);
            if (redirect != null)
            {
                inputStream = ImageSource.openStream(redirect, context);
                if (inputStream != null)
                {
                    isCachedRedirect = true;
                } else
                {
                    isCachedRedirect = false;
                }
            }
        }
        if (!isCachedRedirect)
        {
            redirectUri = key.uri;
            inputStream = ImageSource.openStream(redirectUri, context);
        }
        if (inputStream != null)
        {
            // decodeStream returns null for data it cannot decode; the listener then gets a null
            // image and no error.
            image = BitmapFactory.decodeStream(inputStream);
            GraphRequestHelper.closeQuietly(inputStream);
            deliverResult(key, null, image, isCachedRedirect);
        } else
        {
            // Nothing available locally, fall back to downloading the image
            PendingRequest pendingRequest = takeRequest(key);
            if (pendingRequest != null && !pendingRequest.cancelled)
            {
                submitDownloadTask(pendingRequest.request, key);
            }
        }
    }

    private static void downloadImage(CacheKey key, Context context)
    {
        HttpURLConnection connection = null;
        InputStream stream = null;
        Exception error = null;
        Bitmap image = null;
        boolean deliverResult = true;
        try
        {
            connection = (HttpURLConnection)(new URL(key.uri.toString())).openConnection();
            // Redirects are not followed automatically, so the Location can be stored in
            // RedirectCache and decoded as a separate step.
            connection.setInstanceFollowRedirects(false);
            switch (connection.getResponseCode())
            {
                case HttpURLConnection.HTTP_OK:
                    stream = ImageSource.openConnectionStream(context, connection);
                    image = BitmapFactory.decodeStream(stream);
                    break;

                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    // No result is delivered under this key. The request moves to a key built from
                    // the redirect URI and the same tag, and that decode skips cached redirects.
                    deliverResult = false;
                    String location = connection.getHeaderField("location");
                    if (!GraphRequestHelper.isNullOrEmpty(location))
                    {
                        Uri redirect = Uri.parse(location);
                        RedirectCache.put(key.uri, redirect);
                        PendingRequest pendingRequest = takeRequest(key);
                        if (pendingRequest != null && !pendingRequest.cancelled)
                        {
                            submitDecodeTask(pendingRequest.request, new CacheKey(redirect, key.tag), false);
                        }
                    }
                    break;
                default:
                    stream = connection.getErrorStream();
                    StringBuilder errorStringBuilder = new StringBuilder();
                    if (stream != null)
                    {
                        InputStreamReader reader = new InputStreamReader(stream);
                        char[] buffer = new char[128];
                        int bufferedChars;
                        // Reads the error body in chunks of up to 128 characters until read
                        // returns nothing more, and uses it as the error message.
                        for (bufferedChars = 0; (bufferedChars = reader.read(buffer, 0, buffer.length)) > 0; errorStringBuilder.append(buffer, 0, bufferedChars))
                        {
                            continue;
                        }

                        GraphRequestHelper.closeQuietly(reader);
                    } else
                    {
                        errorStringBuilder.append(context.getString(R.string.com_facebook_image_download_unknown_error));
                    }
                    error = new AccessError(errorStringBuilder.toString());
                    break;
            }
        } catch (IOException e)
        {
            // A network failure is delivered as the error, with no image.
            error = e;
        } finally
        {
            GraphRequestHelper.closeQuietly(stream);
            GraphRequestHelper.disconnectQuietly(connection);
        }
        if (deliverResult)
        {
            deliverResult(key, error, image, false);
            return;
        }
    }

    /**
     * Synchronized on the class, so concurrent workers share one Handler bound to the main looper.
     */
    private static synchronized Handler getMainHandler()
    {
        if (mainHandler == null)
        {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Removes and returns the entry atomically. Whichever caller gets it owns the rest of that
     * request, which keeps the stages from delivering twice.
     */
    private static PendingRequest takeRequest(CacheKey key)
    {
        PendingRequest pendingRequest = null;
        synchronized (pendingRequests)
        {
            pendingRequest = pendingRequests.remove(key);
        }
        return pendingRequest;
    }

}
