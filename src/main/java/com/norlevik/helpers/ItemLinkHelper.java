package com.norlevik.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the login menu ("Menus" of the LoginNorlevik reply): the module name and the ids,
 * op and action that the UniversalDirect calls of that module send.
 */
public class ItemLinkHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("mod")
	private String mod;

	@SerializedName("ids")
	private String ids;

	@SerializedName("op")
	private String op;

	@SerializedName("action")
	private String action;

	public String getMod() {
		return mod;
	}

	public String getIds() {
		return ids;
	}

	public String getOp() {
		return op;
	}

	public String getAction() {
		return action;
	}

	@Override
	public String toString() {
		return "mod=" + mod + ", ids=" + ids + ", op=" + op + ", action=" + action;
	}
}
