package com.norlevik.model.menu;

import com.google.gson.annotations.SerializedName;

/**
 * One side-menu item: its code (the drawer's actionClickMenuItem id), title, drawable name, action
 * id (MenuManager's *_ACTION names), "1"/"0" flags for active and highlighted, and the app
 * versions ("2.1") it is shown for.
 */
public class NewItemMenuModel {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    @SerializedName("actionId")
    private String actionId;

    @SerializedName("active")
    private String active;

    @SerializedName("highlights")
    private String highlights;

    @SerializedName("minVersionAndroid")
    private String minVersionAndroid;

    @SerializedName("maxVersionAndroid")
    private String maxVersionAndroid;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getActionId() {
        return actionId;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getHighlights() {
        return highlights;
    }

    public String getMinVersionAndroid() {
        return minVersionAndroid;
    }

    public String getMaxVersionAndroid() {
        return maxVersionAndroid;
    }
}
