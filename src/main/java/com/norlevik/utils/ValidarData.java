package com.norlevik.utils;

import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Valida a data de nascimento digitada (dd/MM/aaaa): uma data que existe, depois de 1900 e que
 * nao esta no futuro.
 */
public class ValidarData {

	public static boolean validarDataDeNascimento(EditText campo) {
		return validarDataDeNascimento(campo.getText().toString());
	}

	public static boolean validarDataDeNascimento(String data) {
		String digitos = data == null ? "" : data.replaceAll("[^0-9]", "");
		if (digitos.length() != 8) {
			return false;
		}
		SimpleDateFormat formato = new SimpleDateFormat("ddMMyyyy", Locale.US);
		formato.setLenient(false);
		try {
			Date nascimento = formato.parse(digitos);
			Calendar minimo = Calendar.getInstance();
			minimo.set(1900, Calendar.JANUARY, 1);
			return !nascimento.before(minimo.getTime()) && !nascimento.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
