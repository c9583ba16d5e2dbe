/*
 * Splash screen: onCreate records the app version and starts a worker thread that runs run().
 * After a one-second pause, the thread downloads the main menu as text, opens MenuActivity with it
 * and closes the splash. A failed download adds a second wait, and the menu then opens without the
 * menu extra. Back during the splash finishes it, and every key event is consumed.
 */
package com.norlevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.norlevik.utils.Configuracao;
import com.norlevik.utils.Utils;

import java.io.InputStreamReader;

public class IntroActivity2 extends Activity implements Runnable {

	/**
	 * Public static flag that is set to true as soon as the splash is created.
	 */
	public static boolean logado = false;
	private Thread sendMain;

	private String jsonMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.intro_activity);

		Log.i("APP", "[Activity] Splash Screen");

		logado = true;

		// Shares the application context through a static field of IntroActivity.
		IntroActivity.appContext = getApplicationContext();

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String version = pInfo.versionName;
			Configuracao.setAppVersion(version);

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		sendMain = new Thread(this);
		sendMain.start();
	}

	@Override
	public void run() {

		try {
			// sleep splash intro screen
			synchronized (this) {
				// wait with a timeout on this object acts as a one-second sleep; the synchronized
				// block is required because wait needs the object's monitor.
				wait(1000);
			}
			Configuracao.setUserAgent("");

			// The downloaded bytes are decoded as ISO-8859-1 before being turned into the menu
			// string.
			jsonMenu = Utils.convertStreamToString(new InputStreamReader(new java.io.ByteArrayInputStream(com.daldadex.util.Util
					.lerConteudoURL("https://mobile.bank.example/iph/aplicativos/cartao/menu_novo_app13.jsp")), "ISO-8859-1"));

		} catch (Exception e1) {
			e1.printStackTrace();

			synchronized (this) {
				try {
					wait(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// abre lista de menu principal
		Intent i = new Intent(getApplicationContext(), MenuActivity.class);

		// jsonMenu stays null when the download threw, so MenuActivity then receives no "menuJson"
		// extra.
		if (jsonMenu != null)
			i.putExtra("menuJson", jsonMenu);

		// Back during the splash already finished it: the menu is not opened then.
		if (isFinishing())
			return;
		startActivity(i);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		switch (event.getKeyCode()) {

		case KeyEvent.KEYCODE_BACK:

			finish();
			break;
		}

		// Returning true consumes every key event, so keys other than back do nothing while the
		// splash is shown.
		return true;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		/*Google Adwords*/
		AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "CONVERSION_ID",
        "CONVERSION_LABEL", "IntroActivity2", true);
	}

}
