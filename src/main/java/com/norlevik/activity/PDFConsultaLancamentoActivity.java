/*
 * Shows a PDF statement. onCreate reads the url and nomePDF extras, starts DownloadPdfTask to save
 * the file into the public Downloads directory, and loads a hosted viewer page for the document
 * into the WebView. The share item builds an ACTION_SEND intent for the downloaded copy, but only
 * after checking that the file resolves inside Downloads, exists and is readable. Up and back both
 * simply finish the activity.
 */
package com.norlevik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ErrorDialogRunnable;
import unnamed.AppLogger;

public class PDFConsultaLancamentoActivity extends BaseMenuDrawerActivity {

	private WebView webView;
	private MenuItem shareItem;
	private String fileName;
	private String pdfUrl;
	private File downloadDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdfconsulta_lancamento);

		try {
			ViewConfiguration config = ViewConfiguration.get(this);

			// Setting this hidden field to false makes the action bar behave as if the device had
			// no hardware menu key, so the overflow menu appears. Any failure is only logged.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");

			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
        } catch (Exception e) {
			AppLogger.logStackTrace(e);
            AppLogger.error("PDFConsultaLancamentoActivity", "onCreate " + "Exception: " + e.getMessage());
		}

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        configActionBar(ab);

		AppLogger.info("BANKAPP", "[Activity] PDF Consulta Lan\u00e7amentos");

        // Both extras are read without checks, so the launching intent must carry them.
        pdfUrl = getIntent().getExtras().getString("url");
        fileName = getIntent().getExtras().getString("nomePDF");

        // downloadDir must be set before the task starts, because doInBackground reads it.
        downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        new DownloadPdfTask().execute("");

        getSupportActionBar().setTitle(fileName);

        webView = (WebView) findViewById(R.id.wvLancamentos);

		webView.setWebViewClient(new WebViewClient());

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// The viewer page gets pdfUrl followed directly by fileName as its url parameter.
		String url = "http://docs.google.com/gview?embedded=true&url=" + pdfUrl + fileName;

        webView.loadUrl(url);
	}

	@Override
	public void configActionBar(ActionBar ab) {

        ab.setIcon(R.drawable.ic_action_voltar);
	}

	@Override
	public void onBackPressed() {

		finish();
	}
	
	@Override
	public Intent getSupportParentActivityIntent() {
		
		// Finishing and returning null leaves Up navigation with no parent to open, so Up just
		// closes this screen.
		finish();
		
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// A Home tap is only tracked here; it falls through to the super call below.
		if (item.getItemId() == android.R.id.home) {

			EasyTracker easyTracker = EasyTracker
					.getInstance(getApplicationContext());

			easyTracker.send(MapBuilder.createEvent(
					"ui_action", "button_press",
					"Menu_Menu", null).build());

		}

		if (item.getItemId() == R.id.menu_item_share) {
			
			EasyTracker easyTracker = EasyTracker
					.getInstance(getApplicationContext());

			easyTracker.send(MapBuilder.createEvent(
					"ui_action", "button_press",
					"ConsultaLan\u00e7amentos_EnviarPDF", null).build());

			// The share item is consumed here and never reaches the super call.
			sharePdf(item);
			
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		shareItem = menu.findItem(R.id.menu_item_share);
		return true;
	}

	private void sharePdf(MenuItem item) {
		ShareActionProvider mShareActionProvider = (ShareActionProvider) MenuItemCompat
				.getActionProvider(item);

		Intent shareIntent = new Intent();

		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("application/pdf");
		
		// This is the same path DownloadPdfTask writes to.
		File pdfFile = new File(downloadDir, fileName);
		
		if (!isInDownloadDir(pdfFile)) {
			showMessage(getString(R.string.falha_compartilhar));
			return;
		}

		// Before the download completes, or after it failed and deleted its file, this check fails
		// and a message is shown instead.
		if (!pdfFile.exists() || !pdfFile.canRead()) {
			showMessage(getString(R.string.falha_compartilhar));
			return;
		}

		// The URI is built from the file's path.
		shareIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://" + pdfFile));
		
		mShareActionProvider.setShareIntent(shareIntent);
	}

	public void showMessage(String msg) {
		// Posting through runOnUiThread lets the background download task call this too.
		runOnUiThread(new ErrorDialogRunnable(this, msg));
	}

	/**
	 * Canonical paths resolve ".." and links, and the trailing separator stops a sibling such as
	 * Download2 from matching Download. Example: fileName "../a.pdf" resolves to the parent folder
	 * and is rejected.
	 */
	private boolean isInDownloadDir(File file) {
		try {
			String base = downloadDir.getCanonicalPath();
			// The separator is added only when missing, so a base that already ends with one is
			// not doubled.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	class DownloadPdfTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			InputStream input = null;
			FileOutputStream output = null;
			HttpURLConnection connection = null;

			try {
				// The download uses pdfUrl alone, unlike the viewer URL built in onCreate.
				URL url = new URL(pdfUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoOutput(false);

				connection.connect();

				File pdfFile = new File(downloadDir, fileName);
				// The check runs before the output stream is opened, so nothing is created outside
				// Downloads.
				if (!isInDownloadDir(pdfFile)) {
					throw new IOException("Invalid file name: " + fileName);
				}
				output = new FileOutputStream(pdfFile);

				input = connection.getInputStream();

                int count;
                byte[] data = new byte[1024];

				// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
				while ((count = input.read(data)) > 0) {
					output.write(data, 0, count);
				}

			} catch (Exception e) {
				AppLogger.logStackTrace(e);
				// A non-null output means the file was already created, so the partial copy is
				// removed.
				if (output != null) {
					new File(downloadDir, fileName).delete();
				}
				showMessage(getString(R.string.falha_compartilhar));
			} finally {
				try {
					output.close();
				} catch (Exception e) {
					AppLogger.logStackTrace(e);
				}
				try {
					if (input != null) {
						input.close();
					}
				} catch (Exception e) {
					AppLogger.logStackTrace(e);
				}
				if (connection != null) {
					connection.disconnect();
				}
			}

			// The result is unused; the task has no onPostExecute.
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

        AdWordsUtils.reportWithConversionId(getApplicationContext(),
                "PDFConsultaLancamentoActivity");
	}

}
