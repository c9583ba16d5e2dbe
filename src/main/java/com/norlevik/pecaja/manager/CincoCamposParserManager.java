package com.norlevik.pecaja.manager;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;

/**
 * Reads the reply of enviarCincoCampos: the request is open when the reply carries the id of the
 * new acquisition ("id_aquisicao").
 */
public class CincoCamposParserManager {

	private static final String TAG = CincoCamposParserManager.class.getSimpleName();
	private static final String ID_AQUISICAO = "id_aquisicao";

	private String idAquisicao;

	/**
	 * False for an empty reply, a reply that is not JSON or one without an acquisition id.
	 */
	public boolean parse(String json) {
		idAquisicao = null;
		if (TextUtils.isEmpty(json)) {
			return false;
		}
		try {
			JSONObject reply = new JSONObject(json);
			idAquisicao = reply.isNull(ID_AQUISICAO) ? null : reply.optString(ID_AQUISICAO, null);
		} catch (JSONException e) {
			AppLogger.error(TAG, e.getMessage());
		}
		return !TextUtils.isEmpty(idAquisicao);
	}

	public String getIdAquisicao() {
		return idAquisicao;
	}
}
