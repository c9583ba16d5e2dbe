/*
 * Starts a postal-code lookup through JSONManager.consultarCEP with the callback given to the
 * constructor once the field holds eight unmasked characters; off and on pause and resume it.
 */
package com.norlevik.utils.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.norlevik.utils.sync.JSONManager;
import com.norlevik.utils.sync.ServicesCallBack;

public class FindAddressByCEPTextWatcher implements TextWatcher {

	private boolean isExecuteService;
	private boolean beforeEqualsMaxChar;
	private final int MAX_DIGITS_CEP = 8;
	private ServicesCallBack servicesCallBack;

	public FindAddressByCEPTextWatcher(ServicesCallBack servicesCallBack) {
		this.servicesCallBack = servicesCallBack;
		beforeEqualsMaxChar = false;
		on();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		beforeEqualsMaxChar = MascaraCep.unmask(s.toString()).length() != MAX_DIGITS_CEP;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String str = MascaraCep.unmask(s.toString());

		// The unmasked text must have eight characters both before and after the change, so the
		// edit that brings it from seven to eight does not call the service, but a later edit that
		// keeps eight does.
		if (str.length() == MAX_DIGITS_CEP && isExecuteService && !beforeEqualsMaxChar) {
			JSONManager.consultarCEP(str, servicesCallBack);
		}
	}

	public void off() {
		isExecuteService = false;
	}

	public void on() {
		isExecuteService = true;
	}

}
