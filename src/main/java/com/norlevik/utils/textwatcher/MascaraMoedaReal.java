package com.norlevik.utils.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;

public class MascaraMoedaReal {

	public static TextWatcher insert(final EditText editText) {
		return new TextWatcher() {
			String current = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals(current)) {
					// The watcher is detached so setText below does not re-enter it. current also
					// skips text this watcher produced itself.
					editText.removeTextChangedListener(this);

					// Every digit is taken as cents: "1234" parses to 1234 and is formatted as
					// 12.34 in the default locale's currency. Every other character, the
					// currency's own space too, is dropped; text with no digit is taken as zero.
					String cleanString = s.toString().replaceAll("[^0-9]", "");

					double parsed = cleanString.isEmpty() ? 0 : Double.parseDouble(cleanString);
					String formatted = NumberFormat.getCurrencyInstance()
							.format((parsed / 100));

					current = formatted;
					editText.setText(formatted);
					editText.setSelection(formatted.length());

					editText.addTextChangedListener(this);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}
}
