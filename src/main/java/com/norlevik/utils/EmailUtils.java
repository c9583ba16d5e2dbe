package com.norlevik.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

/**
 * Abre o aplicativo de e-mail com o destinatario, o assunto e o texto ja preenchidos.
 */
public class EmailUtils {

	/** comoHtml: o texto vai como HTML (marcas interpretadas) em vez de texto simples. */
	public static void mailToWithSubject(Activity activity, String assunto, String texto, String destinatario, boolean comoHtml) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + destinatario));
		intent.putExtra(Intent.EXTRA_SUBJECT, assunto);
		intent.putExtra(Intent.EXTRA_TEXT, comoHtml ? Html.fromHtml(texto) : texto);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Sem aplicativo de e-mail no aparelho: nada a abrir.
		}
	}
}
