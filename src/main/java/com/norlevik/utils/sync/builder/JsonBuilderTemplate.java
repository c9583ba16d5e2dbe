/*
 * Builds the JSON string for a request: callers chain the setters to store five common values,
 * then build asks the subclass for its entity, copies those values onto it and serializes it with
 * Gson. Values never set stay null, and Gson's default settings leave null fields out of the
 * output.
 */
package com.norlevik.utils.sync.builder;

import com.google.gson.Gson;
import com.norlevik.utils.sync.model.JsonDefault;
import com.norlevik.utils.sync.model.JsonEntity;

public abstract class JsonBuilderTemplate implements JsonBuilder {

	private String deviceId;
	private String userId;
	private String serviceVersion;
	private String ID;
	private String OP;

	@Override
	public JsonBuilderTemplate setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	@Override
	public JsonBuilderTemplate setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	@Override
	public JsonBuilderTemplate setpSv(String pVersion) {
		serviceVersion = pVersion;
		return this;
	}

	@Override
	public JsonBuilderTemplate setID(String ID) {
		this.ID = ID;
		return this;
	}

	@Override
	public JsonBuilderTemplate setOP(String OP) {
		this.OP = OP;
		return this;
	}

	@Override
	public String build(String[] args) {
		// getEntity must return a JsonDefault subclass, or this cast throws ClassCastException.
		JsonDefault jsonObj = (JsonDefault) getEntity(args);
		jsonObj.setDeviceId(deviceId);
		jsonObj.setID(ID);
		jsonObj.setOP(OP);
		jsonObj.setpSv(serviceVersion);
		jsonObj.setUserId(userId);

		Gson gson = new Gson();
		String json = gson.toJson(jsonObj);
		return json;
	}

	protected abstract JsonEntity getEntity(String[] args);
}
