/*
 * Formats phone numbers as an area code in parentheses followed by the subscriber number. The mask
 * is chosen by the length of the value once punctuation and spaces are stripped. EditText input
 * goes through the BaseMask hooks getMask and removeMask, while a TextView is formatted once, in
 * place.
 */
package com.norlevik.utils;

import android.widget.EditText;
import android.widget.TextView;

public class PhoneMask extends BaseMask {
	private static final String MASK_EXTENDED = "(##) #####-####";
	private static final String MASK_SIMPLE = "(##) ####-####";

	public PhoneMask(EditText editText) {
		super(editText);
	}

	/**
	 * Strips '.', '-', '/', '(', ')' and all whitespace; letters and '+' stay. Example: "(11)
	 * 9876-5432" becomes "1198765432".
	 */
	public static String unmask(String maskedValue) {
      return  maskedValue.replaceAll("[.]", "").replaceAll("[-]", "")
              .replaceAll("[/]", "").
              replaceAll("[(]", "").replaceAll("[)]", "").replaceAll("\\s","");
    }
	
	public static void insert(EditText editText) {
		new PhoneMask(editText);
	}
	
	public static void insert(EditText editText, boolean numberDDI) {
		new PhoneMask(editText);
	}
	
	public static void insert(TextView textView) {
		// The text is stripped first, so an already formatted value is re-masked rather than
		// masked twice.
		String value = unmask(textView.getText().toString());

		textView.setText(BaseMask.apply(choosingMask(value), value));
	}

	private static String choosingMask(String value) {
		// More than 10 stripped characters selects the longer mask. For example, "11987654321" (11
		// characters) gets "(##) #####-####", while "1198765432" (10 characters) gets "(##)
		// ####-####".
		return ((unmask(value).length() > 10) ? MASK_EXTENDED : MASK_SIMPLE);
	}

	@Override
	public String getMask(String value) {
		return choosingMask(value);
	}

	@Override
	public String removeMask(String value) {
		return unmask(value);
	}
}
