/*
 * Static front over the ProfileHolder singleton for reading the visitor id and ids by type, and
 * for syncing ids and custom data. Every method forwards to ProfileHolder.getInstance().
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VisitorIdUtil {

	public static String getVisitorId() {
		return ProfileHolder.getInstance().getVisitorId();
	}

	public static void syncVisitorIdWithType(String idType, String id,
			IdService.IdServiceCallback callback) {

		// A null or empty idType is rejected with a warning, and nothing is synced. A null id is
		// still put in the map; for example, ("email", "x") syncs the one-entry map {email=x}.
		if ((idType != null) && (idType.length() != 0)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(idType, id);
			ProfileHolder.getInstance().sync(map, callback);
			return;
		}

		Logger.warn(
				"ID Service - Unable to sync VisitorID with id:%s, idType was nil/empty.",
				new Object[] { id });
	}

	public static void addCustomData(Map<String, String> customDatas) {
		ProfileHolder.getInstance().addCustomData(customDatas);
	}

	public static void syncVisitorIds(Map<String, String> visitorIds,
			IdService.IdServiceCallback callback) {
		ProfileHolder.getInstance().sync(visitorIds, callback);
	}

	public static List<IdService> getIdServices() {
		return ProfileHolder.getInstance().getIdServices();
	}

	public static String getIdForType(String idType) {
		return ProfileHolder.getInstance().getIdForType(idType);
	}
}
