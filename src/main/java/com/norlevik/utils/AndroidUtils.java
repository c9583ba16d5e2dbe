/*
 * Static Android helpers for network state, installed-package checks, opening a store page and
 * copying text to the clipboard. They share no state; each takes the Context it needs.
 */
package com.norlevik.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Consultas ao aparelho: rede, aplicativos instalados, loja e area de transferencia.
 */
public class AndroidUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network both give false rather than an
		// exception.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isAppInstalled(String pacote, Context context) {
		// getPackageInfo throws NameNotFoundException for an absent package, which this method
		// turns into false.
		try {
			context.getPackageManager().getPackageInfo(pacote, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Abre a pagina do aplicativo na loja (ou no navegador, sem a loja). */
	public static void openAppInPlayStore(String pacote, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pacote));
		// NEW_TASK lets the Intent start even when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pacote));
			web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(web);
		}
	}

	public static void copyToClipBoard(String texto, String rotulo, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(rotulo, texto));
	}
}
