/*
 * Abstract base for JSON entities that carries common request fields: device and user ids, pSv,
 * ID, OP, geolocation, user agent and app key, each a String with a plain getter and setter.
 * Subclasses inherit these fields and add their own.
 */
package com.norlevik.comunicacaodigital.ultils.model;

import com.norlevik.utils.sync.model.JsonEntity;

public abstract class JsonDefault implements JsonEntity {
    private String deviceId;

    private String userId;

    private String pSv;

    /**
     * These five fields are named with a leading capital, unlike the three above.
     */
    private String ID;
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

    /**
     * The accessors keep a lower-case p after get and set, matching the field name as written.
     */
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
