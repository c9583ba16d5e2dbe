package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's Android id, the second device identifier the rating feedback reports after the
 * middleware device id. The Credicard service calls it the fingerprint.
 */
public final class DeviceIdHelper {

	private DeviceIdHelper() {
	}

	public static String getDeviceId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId == null ? "" : androidId;
	}

	public static String getFingerprint(Context context) {
		return getDeviceId(context);
	}
}
