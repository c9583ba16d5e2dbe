/*
 * Holds the mutable state of one list row, built by setters and read by getters. The booleans
 * default to false and the object fields to null, so a row shows only what was set on it.
 */
package com.norlevik.facelift.fatura;

/**
 * One row of the bill detail list: its Type picks the row layout in DetalheFaturaAdapter; the
 * other fields are the texts and styles of that row (null hides the text).
 */
public class ListItem {

	public enum Type {
		/**
		 * Every row needs one of these constants, since the adapter picks the layout from the
		 * type.
		 */
		TITLE, TITLE_WHITE_BACKGROUND, SUBTITLE, DIVIDER, WHITE_SPACE, EMPTY, ACTION_FOOTER, ITEM_LIST
	}

	private Type type;
	/**
	 * Holds a boxed Integer so that null can mean the row has no icon.
	 */
	private Integer icon;
	/**
	 * Typed as CharSequence rather than String, so a styled Spanned text can be stored as the
	 * title.
	 */
	private CharSequence title;
	private String subtitle;
	private String date;
	private String subdate;
	private String value;
	private String subvalue;
	/**
	 * Null leaves the layout's own text size in place; a number overrides it for the value only.
	 */
	private Integer valueSizeText;
	private boolean boldTitle;
	private boolean boldValue;
	/**
	 * Stays false unless set; the getter returns the flag as stored.
	 */
	private boolean useDefaultAppColor;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Integer getIcon() {
		return icon;
	}

	public void setIcon(Integer icon) {
		this.icon = icon;
	}

	public CharSequence getTitle() {
		return title;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSubdate() {
		return subdate;
	}

	public void setSubdate(String subdate) {
		this.subdate = subdate;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSubvalue() {
		return subvalue;
	}

	public void setSubvalue(String subvalue) {
		this.subvalue = subvalue;
	}

	public Integer getValueSizeText() {
		return valueSizeText;
	}

	public void setValueSizeText(Integer valueSizeText) {
		this.valueSizeText = valueSizeText;
	}

	public boolean isBoldTitle() {
		return boldTitle;
	}

	public void setBoldTitle(boolean boldTitle) {
		this.boldTitle = boldTitle;
	}

	public boolean isBoldValue() {
		return boldValue;
	}

	public void setBoldValue(boolean boldValue) {
		this.boldValue = boldValue;
	}

	public boolean isUseDefaultAppColor() {
		return useDefaultAppColor;
	}

	public void setUseDefaultAppColor(boolean useDefaultAppColor) {
		this.useDefaultAppColor = useDefaultAppColor;
	}
}
