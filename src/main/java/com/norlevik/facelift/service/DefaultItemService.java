package com.norlevik.facelift.service;

/**
 * A service row drawn with an icon-font glyph and a title (both string resource ids).
 */
public class DefaultItemService extends ItemService {

	private final int icon;
	private final int title;

	public DefaultItemService(Type type, int icon, int title) {
		super(type);
		this.icon = icon;
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public int getTitle() {
		return title;
	}
}
