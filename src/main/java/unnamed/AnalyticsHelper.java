package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Every track method only queues a task on the Logger executor and returns before the tracking
 * work runs.
 */
public final class AnalyticsHelper {

	/**
	 * Create a basic PaymentItem object.
	 */
	public static PaymentItem createEvent( String event, double value, String trkName, String trkAction ) {
		return PaymentItem.ofBasic( event, value, trkName, trkAction );
	}
	
	/**
	 * Creates a detailed PaymentItem object.
	 */
	public static PaymentItem createEventWithExtra( String event, double value, String trkName, String trkAction, String itemCategory, 
			double itemValue, String itemAction ) {
		return PaymentItem.ofDetailed( event, value, trkName, trkAction, itemCategory, itemValue, itemAction );
	}
	
	/**
	 * Tracks an event
	 */
	public static void trackEvent( PaymentItem event, ResultCallback resultCallback ) {
		Logger.getExecutor().execute( new EventTask( event, resultCallback ) );
	}
	
	/**
	 * Tracks a simple action
	 * @param action trigger
	 */
	public static void trackAction( String action ) {
		Logger.getExecutor().execute( new ActionTask(action) );
	}
	
	/**
	 * Tracks a key/value pair
	 * @param key identificator
	 * @param value for this key
	 */
	public static void trackValue( String key, double value ) {
		Logger.getExecutor().execute( new ValueTask(key, value) );
	}
	
	/**
	 * Tracks a count
	 * @param action to be counted
	 * @param value of the count
	 */
	public static void trackCount( String action, double value ) {
		Logger.getExecutor().execute( new CountTask(action, value) );
	}
	
	/**
	 * Tracks an amount
	 * @param name identificator
	 * @param value to be tracked
	 */
	public static void trackAmount( String name, double value ) {
		Logger.getExecutor().execute( new AmountTask(name, value) );
	}
	
	/**
	 * Tracks a time interval
	 * @param name identificator
	 * @param value to be tracked
	 */
	public static void trackTime( String name, double value ) {
		Logger.getExecutor().execute( new TimeTask(name, value) );
	}
	
	/**
	 * Tracks an action with custom context data
	 * @param action name
	 * @param data as a map of pairs name/value
	 */
	public static void trackWithContext( String action, Map<String, Object> data ) {
		// Recorded on the calling thread, before the queued dispatch runs.
		ContextManager.getInstance().recordAction( action );
		// Copied before queuing so later changes the caller makes to the map don't reach the
		// queued dispatch. A null map stays null.
		Map<String, Object> contextData = data == null ? null : new HashMap<String, Object>(data);
		Logger.getExecutor().execute( new DispatchTask(action, contextData) );
	}
	
	public interface ResultCallback<T> {
		void onResult( T result );
	}
	
	private static final String MISCONFIGURED_MESSAGE = "Analytics - ADBMobile is not configured correctly to use Analytics.";
	
}
