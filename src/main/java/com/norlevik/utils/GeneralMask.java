/*
 * Attaches one fixed pattern to an EditText, picked by the four static factories. getMask returns
 * that same pattern whatever text is typed, and removeMask keeps only the digits, so the unmasked
 * value has no separators.
 */
package com.norlevik.utils;

import android.widget.EditText;

/**
 * Mascara fixa de um campo (CPF, data, conta corrente, cartao). O valor sem mascara vem de
 * getUnmaskedValue.
 */
public class GeneralMask extends BaseMask {

	private static final String MASK_CPF = "###.###.###-##";
	private static final String MASK_DATA = "##/##/####";
	private static final String MASK_CONTA_CORRENTE = "#####-#";
	private static final String MASK_CARTAO = "#### #### #### ####";

	private final String mask;

	public GeneralMask(EditText editText, String mask) {
		super(editText);
		this.mask = mask;
	}

	public static GeneralMask addCpfMask(EditText editText) {
		return new GeneralMask(editText, MASK_CPF);
	}

	public static GeneralMask addDateMask(EditText editText) {
		return new GeneralMask(editText, MASK_DATA);
	}

	public static GeneralMask addContaCorrenteMask(EditText editText) {
		return new GeneralMask(editText, MASK_CONTA_CORRENTE);
	}

	public static GeneralMask addCartaoMask(EditText editText) {
		return new GeneralMask(editText, MASK_CARTAO);
	}

	@Override
	public String getMask(String str) {
		// The typed text is ignored, so the field keeps one pattern for as long as it lives.
		return mask;
	}

	@Override
	public String removeMask(String str) {
		// Drops every non-digit character: "123.456.789-09" becomes "12345678909".
		return str.replaceAll("[^0-9]", "");
	}
}
