package com.norlevik.utils;

import java.util.regex.Pattern;

/**
 * Valida o formato de um endereco de e-mail (nome@dominio.tld).
 */
public class ValidarEmail {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean validarEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
