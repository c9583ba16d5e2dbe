package com.norlevik.helpers;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the card menu ("Menus" of the card replies, e.g. "meu cartão" and CONSULTAFATURA).
 */
public class ItemMeuCartaoLinkHelper {

	@SerializedName("mod")
	public String mod;

	@SerializedName("ids")
	public String ids;

	@SerializedName("op")
	public String op;
}
