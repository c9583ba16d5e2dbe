/*
 * Builds the ordered list of typed ListItem rows for an invoice detail screen. Each add method
 * appends rows to the shared mItems list in call order. The composite methods addTitle, addTotal,
 * addSectionSeparator and addActionFooter surround their row with DIVIDER and WHITE_SPACE rows, so
 * the spacing on screen comes only from the order of calls. Amounts show reais as the main value,
 * with dollars as a secondary value and other foreign currencies as a subtitle. Every add method
 * returns true.
 */
package com.norlevik.facelift.fatura;

import android.content.Context;

import com.norlevik.utils.Moeda;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;

import java.util.List;
import unnamed.R;


public abstract class ListBuilderAbs {

	/**
	 * Rows accumulate here in insertion order. This class never creates the list, so a subclass
	 * must set it before any add call.
	 */
	protected List<ListItem> mItems;

	/**
	 * Used only to resolve string resources, in addCardLancamento and in the addTitle overload
	 * that takes a date range.
	 */
	protected Context mContext;

	/**
	 * The item is built first but appended last, so the rows come out as WHITE_SPACE, DIVIDER,
	 * ACTION_FOOTER.
	 */
	public boolean addActionFooter() {
		ListItem item = new ListItem();
		item.setType(ListItem.Type.ACTION_FOOTER);
		addWhiteSpace();
		addDivider();
		mItems.add(item);
		return true;
	}

	protected boolean addCardLancamento(String description, String cardNumber) {
		ListItem item = new ListItem();
		item.setType(ListItem.Type.ITEM_LIST);
		item.setIcon(R.string.icon_ico_outline_cartao);
		item.setTitle(Utils.toCapitalizeFirstLetter(description));
		item.setValue(mContext.getString(R.string.detalhe_fatura_final_cartao, cardNumber));
		item.setBoldTitle(true);
		item.setBoldValue(true);
		mItems.add(item);
		return true;
	}

	public boolean addDivider() {
		ListItem item = new ListItem();
		item.setType(ListItem.Type.DIVIDER);
		mItems.add(item);
		return true;
	}

	protected boolean addEmpty() {
		ListItem item = new ListItem();
		item.setType(ListItem.Type.EMPTY);
		mItems.add(item);
		return true;
	}

	public boolean addLancamento(String title, String value) {
		ListItem item = new ListItem();
		item.setType(ListItem.Type.ITEM_LIST);
		item.setTitle(title);
		item.setValue(value);
		mItems.add(item);
		return true;
	}

	public boolean addLancamento(String subdate, String title, Double valueReais) {
		return addLancamento(subdate, title, valueReais, null);
	}

	public boolean addLancamento(String subdate, String title, Double valueReais, Double valueDolar) {
		return addLancamento(subdate, title, valueReais, valueDolar, null, null, null);
	}

	/**
	 * Which fields are set depends on which amounts are null. With both null, the value is an en
	 * dash. With only reais null, the dollar amount becomes the main value. Otherwise reais is the
	 * main value, dollars (possibly null) go to the subvalue, and a non-USD foreign amount goes to
	 * the subtitle. Example: reais 10.0 with dollar null gives a formatted reais value and a null
	 * subvalue.
	 */
	public boolean addLancamento(String subdate, String title, Double valueReais, Double valueDolar, String codMoeda,
			String tipo, Double valorMoeda) {
		ListItem item = new ListItem();
		item.setType(ListItem.Type.ITEM_LIST);
		if (subdate != null) {
			item.setDate(subdate);
		}
		item.setTitle(title);
		if ((valueReais == null) && (valueDolar == null)) {
			item.setValue("\u2013"); // Traço curto (en dash)
		} else if (valueReais == null) {
			item.setValue(formatDolar(valueDolar));
		} else {
			item.setSubtitle(formatForeign(codMoeda, tipo, valorMoeda));
			item.setValue(formatReais(valueReais));
			item.setSubvalue(formatDolar(valueDolar));
		}
		mItems.add(item);
		return true;
	}

	public boolean addSectionSeparator() {
		addWhiteSpace();
		addDivider();
		addWhiteSpace();
		return true;
	}

	protected boolean addSubTitle(String title) {
		ListItem item = new ListItem();
		item.setType(ListItem.Type.SUBTITLE);
		item.setTitle(title);
		mItems.add(item);
		return true;
	}

	protected boolean addSubTotal(String title, String date, Double valueReais) {
		return addSubTotal(title, date, valueReais, null, false);
	}

	protected boolean addSubTotal(String title, String date, Double valueReais, Double valueDolar) {
		return addSubTotal(title, date, valueReais, valueDolar, null, false, true, true);
	}

	protected boolean addSubTotal(CharSequence title, String date, Double valueReais, Integer valueSizeText,
			boolean useDefaultAppColor) {
		return addSubTotal(title, date, valueReais, null, valueSizeText, useDefaultAppColor, true, true);
	}

	/**
	 * Follows the same null rules as the full addLancamento but never sets a subtitle. The date
	 * goes into subdate, not date.
	 */
	protected boolean addSubTotal(CharSequence title, String date, Double valueReais, Double valueDolar,
			Integer valueSizeText, boolean useDefaultAppColor, boolean boldTitle, boolean boldValue) {
		ListItem item = new ListItem();
		item.setType(ListItem.Type.ITEM_LIST);
		item.setTitle(title);
		item.setSubdate(date);
		if ((valueReais == null) && (valueDolar == null)) {
			item.setValue("\u2013"); // Traço curto (en dash)
		} else if (valueReais == null) {
			item.setValue(formatDolar(valueDolar));
		} else {
			item.setValue(formatReais(valueReais));
			item.setSubvalue(formatDolar(valueDolar));
		}
		item.setBoldTitle(boldTitle);
		item.setBoldValue(boldValue);
		item.setValueSizeText(valueSizeText);
		item.setUseDefaultAppColor(useDefaultAppColor);
		mItems.add(item);
		return true;
	}

	protected boolean addTitle(int icoResId, String title) {
		return addTitle(Integer.valueOf(icoResId), title, null);
	}

	/**
	 * The date-range text is built only when both dates are non-null; if either is missing, the
	 * title row has no date.
	 */
	protected boolean addTitle(int icoResId, String title, String startDate, String endDate) {
		String date = null;
		if ((startDate != null) && (endDate != null)) {
			date = mContext.getString(R.string.detalhe_fatura_date_range, startDate, endDate);
		}
		return addTitle(Integer.valueOf(icoResId), title, date);
	}

	/**
	 * When this is not the first row, the title is preceded by a DIVIDER, with a WHITE_SPACE
	 * before it unless the last row is a white-background title. Example: a list ending in
	 * ITEM_LIST grows by WHITE_SPACE, DIVIDER, TITLE, DIVIDER, WHITE_SPACE.
	 */
	protected boolean addTitle(Integer icoResId, String title, String date) {
		if (mItems.size() > 0) {
			ListItem.Type type = mItems.get(mItems.size() - 1).getType();
			if (type != ListItem.Type.TITLE_WHITE_BACKGROUND) {
				addWhiteSpace();
			}
			addDivider();
		}

		ListItem item = new ListItem();
		item.setType(ListItem.Type.TITLE);
		item.setIcon(icoResId);
		item.setTitle(title);
		item.setDate(date);
		mItems.add(item);
		addDivider();
		addWhiteSpace();
		return true;
	}

	protected boolean addTitle(String title) {
		return addTitle(null, title, null);
	}

	protected boolean addTitleWhiteBackground(String title, String date) {
		ListItem item = new ListItem();
		item.setType(ListItem.Type.TITLE_WHITE_BACKGROUND);
		item.setTitle(title);
		item.setDate(date);
		mItems.add(item);
		return true;
	}

	protected boolean addTotal(CharSequence title, Double valueReais, Integer valueSizeText, boolean useDefaultAppColor) {
		return addTotal(title, valueReais, valueSizeText, useDefaultAppColor, true, true);
	}

	/**
	 * Frames the total as DIVIDER, WHITE_SPACE, value row, WHITE_SPACE. No dollar amount or date
	 * is ever shown on it.
	 */
	protected boolean addTotal(CharSequence title, Double valueReais, Integer valueSizeText,
			boolean useDefaultAppColor, boolean boldTitle, boolean boldValue) {
		addDivider();
		addWhiteSpace();
		addSubTotal(title, null, valueReais, null, valueSizeText, useDefaultAppColor, boldTitle, boldValue);
		addWhiteSpace();
		return true;
	}

	public boolean addWhiteSpace() {
		ListItem item = new ListItem();
		item.setType(ListItem.Type.WHITE_SPACE);
		mItems.add(item);

		return true;
	}

	/**
	 * Null input gives null, which leaves the subvalue empty.
	 */
	private String formatDolar(Double valueDolar) {
		if (valueDolar != null) {
			return MoneyUtils.formatCurrencySignFirst(Moeda.USD.getMoeda(), valueDolar);
		} else {
			return null;
		}
	}

	private String formatReais(Double valueReais) {
		if (valueReais != null) {
			return MoneyUtils.formatReaisSignFirst(valueReais);
		} else {
			return null;
		}
	}

	/**
	 * Returns null when the code is USD or empty, or when the value is null. Otherwise it returns
	 * the trimmed type in camel case, a space, then the amount formatted in that code's currency.
	 * type must be non-null whenever a value is given, because it is trimmed.
	 */
	private static String formatForeign(String code, String type, Double value) {
		if (Moeda.USD.name().equals(code) || StringUtils.isEmpty(code)) {
			return null;
		}
		if (value != null) {
			String moeda = MoneyUtils.formatCurrencySignFirst(Moeda.getMoeda(code), value);
			return StringUtils.toCamelCase(type.trim()) + " " + moeda;
		} else {
			return null;
		}
	}
}
