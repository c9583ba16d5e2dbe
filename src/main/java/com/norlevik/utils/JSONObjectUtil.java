/*
 * Packs five strings into a JSON object and returns its text. A null argument leaves its key out.
 */
package com.norlevik.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Monta o JSON de uma transacao (deviceId, userId, pStr, pSv, infoAplicativo).
 */
public class JSONObjectUtil {

	public String JSONObject(String deviceId, String userId, String pStr, String pSv, String infoAplicativo) {
		try {
			JSONObject json = new JSONObject();
			json.put("deviceId", deviceId);
			json.put("userId", userId);
			json.put("pStr", pStr);
			json.put("pSv", pSv);
			json.put("infoAplicativo", infoAplicativo);
			return json.toString();
		} catch (JSONException e) {
			// put only rejects non-finite numbers or a null name, and neither comes up with these
			// string values.
			throw new IllegalStateException(e);
		}
	}
}
