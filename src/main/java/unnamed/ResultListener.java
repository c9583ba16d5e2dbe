package unnamed;

/**
 * A listener with optional callbacks for the stages of a request.
 * 
 * @param <T>
 *            the type of data that will be returned on success.
 * 
 */
public abstract class ResultListener<T> {
	/**
	 * A callback that's called with a value of type {@code T} when a request is successful.
	 */
	public void onSuccess(T result) {
	}

	/**
	 * A callback that's called with an {@link IndexedLabel} when a request fails.
	 */
	public void onError(IndexedLabel error) {
	}

	/**
	 * A callback that's called before a request starts.
	 */
	public void onStart() {
	}

	/**
	 * A callback that is notified when a request has made some progress.
	 */
	public void onProgress(int progress) {
	}
}
