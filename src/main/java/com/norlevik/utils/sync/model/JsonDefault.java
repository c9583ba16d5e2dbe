/*
 * Holds the fields shared by request entities, with a getter and a setter for each. Gson
 * serializes by field name, so renaming a field renames its JSON key, such as pSv or GeoLocation.
 * The builder template fills five of them, and GeoLocation, UserAgent and AppChave change only
 * through their own setters.
 */
package com.norlevik.utils.sync.model;

public abstract class JsonDefault implements JsonEntity {

	private String deviceId;
	private String userId;
	private String ID;
	private String pSv;
	private String OP;
	private String GeoLocation;
	private String UserAgent;
	private String AppChave;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getpSv() {
		return pSv;
	}

	public void setpSv(String pSv) {
		this.pSv = pSv;
	}

	public String getID() {
		return ID;
	}

	public void setID(String value) {
		this.ID = value;
	}

	public String getOP() {
		return OP;
	}

	public void setOP(String value) {
		this.OP = value;
	}

	public String getGeoLocation() {
		return GeoLocation;
	}

	public void setGeoLocation(String value) {
		this.GeoLocation = value;
	}

	public String getUserAgent() {
		return UserAgent;
	}

	public void setUserAgent(String value) {
		this.UserAgent = value;
	}

	public String getAppChave() {
		return AppChave;
	}

	public void setAppChave(String value) {
		this.AppChave = value;
	}
}
