/*
 * Scans a Wearable data event buffer and hands each changed data item whose URI path starts with
 * /abdmobile/data/config/ to ConfigStore. A null buffer, non-change events, and events with no
 * item, URI or path are skipped.
 */
package unnamed;

import android.net.Uri;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;

public final class ConfigDataEventHandler {

	public static void dispatchConfigEvents(DataEventBuffer dataEventBuffer) {
		if (dataEventBuffer == null) {
			return;
		}

		for (DataEvent event : dataEventBuffer) {
			// Only TYPE_CHANGED events reach ConfigStore, so a deleted config item is not removed
			// from it here.
			if (event.getType() != DataEvent.TYPE_CHANGED) {
				continue;
			}

			DataItem dataItem = event.getDataItem();
			if (dataItem == null) {
				// защита от нулевого DataItem
				continue;
			}

			Uri uri = dataItem.getUri();
			if (uri == null || uri.getPath() == null) {
				// защита от нулевого Uri или пути
				continue;
			}
			if (uri.getPath().startsWith("/abdmobile/data/config/")) {
				ConfigStore.store(dataItem);
			}
		}
	}

}
