package com.norlevik.utils;

import android.widget.EditText;

/**
 * Valida um celular com DDD digitado no campo (com ou sem mascara): DDD de 11 a 99 e numero de
 * 9 digitos comecando por 9, ou de 8 digitos.
 */
public class ValidarTelefone {

	public static boolean validarTelefone(EditText campo) {
		return validarTelefone(campo.getText().toString());
	}

	public static boolean validarTelefone(String telefone) {
		String numero = telefone == null ? "" : telefone.replaceAll("[^0-9]", "");
		if (numero.length() != 10 && numero.length() != 11) {
			return false;
		}
		if (numero.charAt(0) == '0' || numero.charAt(1) == '0') {
			return false;
		}
		return numero.length() == 10 || numero.charAt(2) == '9';
	}
}
