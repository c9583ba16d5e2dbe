package com.norlevik.utils;

/**
 * One row of the legacy menu grid and of the apps lists: drawable name and title, plus, for the
 * apps lists, whether the app is installed and whether the row is a section header.
 */
public class MenuPrincipal {

	public String icon;
	public String title;
	public boolean instaled;
	private boolean header;

	public MenuPrincipal(String icon, String title) {
		this(icon, title, false, false);
	}

	public MenuPrincipal(String icon, String title, boolean instaled, boolean header) {
		this.icon = icon;
		this.title = title;
		this.instaled = instaled;
		this.header = header;
	}

	public boolean isHeader() {
		return header;
	}
}
