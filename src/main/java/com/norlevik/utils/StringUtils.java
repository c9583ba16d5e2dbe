package com.norlevik.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

/**
 * Funcoes de texto do app (vazio, comparacao, preenchimento, nomes em "Camel Case", sublinhado).
 */
public class StringUtils {

	/** Texto mostrado no lugar de um valor que nao veio. */
	public static final String TEXTO_ERRO = "•••";

	public static boolean isEmpty(CharSequence texto) {
		return texto == null || texto.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence texto) {
		return !isEmpty(texto);
	}

	public static boolean equals(CharSequence a, CharSequence b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.toString().equals(b.toString());
	}

	/** Primeira letra em maiuscula; o resto fica como esta. */
	public static String capitalize(String texto) {
		if (isEmpty(texto)) {
			return texto;
		}
		return Character.toUpperCase(texto.charAt(0)) + texto.substring(1);
	}

	/** "MARIA DA SILVA" vira "Maria Da Silva" (espacos repetidos viram um). */
	public static String toCamelCase(String texto) {
		if (texto == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String palavra : texto.trim().toLowerCase().split("\\s+")) {
			if (palavra.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(capitalize(palavra));
		}
		return sb.toString();
	}

	public static String leftPad(String texto, int tamanho, String preenchimento) {
		if (texto == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		while (sb.length() + texto.length() < tamanho) {
			sb.append(preenchimento);
		}
		return sb.substring(0, Math.max(0, tamanho - texto.length())) + texto;
	}

	public static String rightPad(String texto, int tamanho, char preenchimento) {
		if (texto == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(texto);
		while (sb.length() < tamanho) {
			sb.append(preenchimento);
		}
		return sb.toString();
	}

	public static String replace(String texto, String procurado, String substituto) {
		if (isEmpty(texto) || isEmpty(procurado) || substituto == null) {
			return texto;
		}
		return texto.replace(procurado, substituto);
	}

	public static SpannableString toTextUnderlineSpan(String texto) {
		SpannableString span = new SpannableString(texto);
		span.setSpan(new UnderlineSpan(), 0, texto.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static void setTextErro(TextView view) {
		view.setText(TEXTO_ERRO);
	}

	/** O texto de uma pagina HTML, sem marcas nem espacos repetidos. */
	public static String getMessageFromHTML(String html) {
		String corpo = html;
		int inicio = html.toLowerCase().indexOf("<body");
		if (inicio >= 0) {
			corpo = html.substring(html.indexOf('>', inicio) + 1);
		}
		corpo = corpo.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", " ");
		return Html.fromHtml(corpo).toString().replaceAll("[\\s\\u00a0\\ufffc]+", " ").trim();
	}
}
