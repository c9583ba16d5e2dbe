/*
 * Decodes the Base64 text to bytes, writes them to a fixed file in the cache and opens that file
 * with an ACTION_VIEW intent. The URI goes through FileProvider, not a file path. A decode or
 * write failure escapes as an exception; a missing PDF app shows a popup.
 */
package com.norlevik.faturapdf.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import com.norlevik.utils.PopupUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.R;

/**
 * Shows a bill's PDF that arrives as Base64 text (fatura_extrato): writes it to the app's cache
 * folder and opens it in the installed PDF reader, through the app's FileProvider.
 */
public class BoletoPDFShow {

	/**
	 * Every call writes to this one name, so each new PDF overwrites the one before.
	 */
	private static final String FILE_NAME = "fatura_extrato.pdf";

	private final Activity activity;

	public BoletoPDFShow(Activity activity) {
		this.activity = activity;
	}

	public void show(String faturaExtrato) throws IOException {
		// Base64.decode throws IllegalArgumentException on bad padding, before any file is
		// touched.
		final byte[] pdf = Base64.decode(faturaExtrato, Base64.DEFAULT);
		// getExternalCacheDir returns null when shared storage is not available, hence the
		// internal cache fallback.
		File folder = activity.getExternalCacheDir();
		if (folder == null) {
			folder = activity.getCacheDir();
		}
		final File file = new File(folder, FILE_NAME);
		final FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(pdf);
		} finally {
			out.close();
		}

		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			// The authority must match the provider declared in the manifest, or getUriForFile
			// throws IllegalArgumentException.
			intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file), "application/pdf");
			// The grant lets the viewer read the content URI; NO_HISTORY keeps the viewer off the
			// back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			new PopupUtils(activity).show(activity.getString(R.string.semLeitorPdfInstalado), null);
		}
	}
}
