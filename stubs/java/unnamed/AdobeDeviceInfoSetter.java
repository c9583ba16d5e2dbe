// Stand-in for the bundled Adobe Mobile SDK's audience-manager id setter (package lost in decompiling,
// here unnamed.AdobeDeviceInfoSetter). An analytics service: the ids are written to Logcat only.
package unnamed;

import android.util.Log;

public class AdobeDeviceInfoSetter {

	public static void set(String dpid, String dpuuid) {
		Log.d("AdobeMobile", "dpid " + dpid + " dpuuid " + dpuuid);
	}
}
