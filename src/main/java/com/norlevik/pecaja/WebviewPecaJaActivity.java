/*
 * Handles a link that uses the custom webviewhttp or webviewhttps scheme by rewriting it to plain
 * http or https. A URL that contains ".pdf" anywhere, in any case, is queued with the system
 * DownloadManager into the public Downloads folder; any other URL is handed to an ACTION_VIEW
 * Intent. In both paths the activity finishes at once, and a completion receiver is registered
 * only for the download path.
 */
package com.norlevik.pecaja;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.norlevik.utils.AdobeMobileUtils;

import unnamed.AppLogger;

public class WebviewPecaJaActivity extends Activity {

	private DownloadManager mgr;
	private static final String WEBVIEWHTTP = "webviewhttp://";
	private static final String HTTP = "http://";
	private static final String WEBVIEWHTTPS = "webviewhttps://";
	private static final String HTTPS = "https://";
	private static final String PDF = ".pdf";
	private String url, fileName = "";
	/**
	 * Tracks registration so unregisterReceiver runs at most once, whether from onDestroy or from
	 * the receiver itself.
	 */
	private boolean receiverRegistered = false;

	@Override
	protected void onResume() {
	    	super.onResume();
	    	AdobeMobileUtils.collectLifecycleData(this);
	  }

	@Override
	protected void onDestroy() {
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On recreation nothing is opened or downloaded again.
		if (savedInstanceState == null) {

			url = getIntent().getDataString().replace(WEBVIEWHTTPS, HTTPS).replace(WEBVIEWHTTP, HTTP);

			// The match is case-insensitive and not limited to the end of the URL.
			int temp = url.toLowerCase().indexOf(PDF);
			AppLogger.info("PECAJA", "temp = " + temp);

			if (temp == -1) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
				AppLogger.info("PECAJA", "PASSOU NO LINK" + url);

				finish();
			} else {

				// lastIndexOf is taken on the original URL and applied to the lowercased copy,
				// which has the same length; a URL ending in /Termos.PDF yields the file name
				// termos.pdf.
				fileName = url.toLowerCase().substring(
						url.lastIndexOf("/") + 1, url.length());

				mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

				int downloadId = (int) mgr
						.enqueue(request
								.setNotificationVisibility(
										DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
								.setDestinationInExternalPublicDir(
										Environment.DIRECTORY_DOWNLOADS,
										fileName)
								.setAllowedNetworkTypes(
										DownloadManager.Request.NETWORK_WIFI
												| DownloadManager.Request.NETWORK_MOBILE)
								.setAllowedOverRoaming(false)
								.setTitle("Downlaod do pdf")
								.setDescription("Download em progresso"));

				AppLogger.info("PECAJA", "" + downloadId);

				// Listens for completion of any download, not only the one enqueued here.
				registerReceiver(receiver, new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				receiverRegistered = true;

				finish();

			}
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On completion the receiver unregisters itself and clears the flag so onDestroy does
			// not unregister it a second time.
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				if (receiverRegistered) {
					unregisterReceiver(receiver);
					receiverRegistered = false;
				}
				finishActivity(99);
			}
		}
	};

}
