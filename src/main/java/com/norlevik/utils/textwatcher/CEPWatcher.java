/*
 * Masks typed digits: each '#' in the mask takes the next digit, and any other mask character is
 * copied as it is. With the EditText constructor, onTextChanged rewrites the field with the masked
 * text; the String constructor serves getMask, which masks a fixed value.
 */
package com.norlevik.utils.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CEPWatcher implements TextWatcher {
	boolean isUpdating;
	private EditText ediTxt;
	private String mask;

	String old = "";
	private boolean execute;
	private boolean lastIsHyphen = false;
	private String txt;

	public CEPWatcher(String mask, EditText ediTxt) {
		this.mask = mask;
		this.ediTxt = ediTxt;
		on();
	}

	public CEPWatcher(String mask, String txt) {
		this.mask = mask;
		this.txt = txt;
	}

	/**
	 * Non-digits are stripped first, and filling stops at the first '#' with no digit left, after
	 * the literals before it are kept. With mask #####-###, 12345678 gives 12345-678 and 12345
	 * gives 12345-.
	 */
	public String getMask() {
		String mascarado = "";
		txt = txt.replaceAll("[^0-9]", "");
		int k = 0;

		for (char m : mask.toCharArray()) {
			if (m != '#') {
				mascarado += m;
				continue;
			}
			try {
				mascarado += txt.charAt(k);
			} catch (Exception e) {
				break;
			}
			k++;
		}
		return mascarado;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = MascaraCep.unmask(s.toString());
		String mascara = "";

		if (!execute) {
			return;
		}

		// The setText below calls this method again at once; this flag makes that nested call only
		// record the new unmasked text in old.
		if (isUpdating) {
			old = str;
			isUpdating = false;
			return;
		}

		int i = 0;
		for (char m : mask.toCharArray()) {
			// When the text ended in a hyphen and did not grow, literals are skipped and their
			// slots take digits, so a deleted hyphen is not added back.
			if (m != '#' && (!lastIsHyphen || str.length() > old.length())) {
				mascara += m;
				continue;
			}
			try {
				mascara += str.charAt(i);
			} catch (Exception e) {
				break;
			}

			i++;

		}

		isUpdating = true;
		ediTxt.setText(mascara);
		txt = mascara;
		ediTxt.setSelection(mascara.length());

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (s.length() > 0 && s.charAt(s.length() - 1) == '-') {
			lastIsHyphen = true;
		} else {
			lastIsHyphen = false;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void off() {
		execute = false;
	}

	public void on() {
		execute = true;
	}

}
