/*
 * Splash screen that runs start-up setup and then hands off to login. onCreate chooses one of two
 * init paths by brand, may open a pending chat, and finishes early when not the task root.
 * Otherwise it shows the splash layout with the logo hidden, passes the app version to setters
 * resolved at run time, and calls checkAppVersion. checkAppVersion records version and date
 * preferences, sets nextIntent to LoginActivity and starts a fade-in then fade-out of the logo.
 * The animation listener classes read splashLogo and nextIntent through the static getters.
 */
package com.norlevik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.daldadex.securityi.SecurePreferences;
import com.norlevik.localnotification.utils.LocalNotificationUtils;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.ReflectionHelper;
import unnamed.NativeChatLauncher;
import unnamed.ItauSetup;
import unnamed.AppLogger;
import unnamed.IntroAnimationListener;
import unnamed.SplashLogoAnimationListener;
import unnamed.RemoteInitLoader;

public abstract class IntroActivity extends Activity {

	private ImageView splashLogo;
	private static final String TAG = IntroActivity.class.getSimpleName();

	private Intent nextIntent;

	private static final String APP_VERSION_KEY = "appVersion";
	private static final String APP_DATE_KEY = "appDate";
	private static final String CARDS_CLEANED_KEY = "KEY_CARDS_ALREADY_CLEANED_V2";
	/**
	 * Set at the very start of onCreate, before super.onCreate, so it is available to everything
	 * that runs afterwards.
	 */
	public static Context appContext;
	/**
	 * Becomes true only when the stored appVersion preference differs from the current version;
	 * nothing here resets it.
	 */
	private Boolean versionChanged = false;
	private String appVersion;

	public static ImageView getSplashLogo(IntroActivity activity) {
		return activity.splashLogo;
	}

	public static Intent getNextIntent(IntroActivity activity) {
		return activity.nextIntent;
	}

	public Boolean getVersionChanged() {
		return versionChanged;
	}

	public void setVersionChanged(Boolean versionChanged) {
		this.versionChanged = versionChanged;
	}

	private void checkAppVersion() {

		try {
			final String packageName = getApplicationContext().getPackageName();
			appVersion = getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
		}catch (PackageManager.NameNotFoundException e) {

			// When the package lookup fails, a fixed version string is chosen by brand.
			if (com.norlevik.utils.ApplicationGeral.getInstance().isNorlevik()) {

				appVersion = "3.3";

			} else if (com.norlevik.utils.ApplicationGeral.getInstance().isCredicard()) {

				appVersion = "3.1";

			} else if (com.norlevik.utils.ApplicationGeral.getInstance().isHipercard()) {

				appVersion = "2.3";
			}

			AppLogger.logStackTrace(e);
		}

		try {
			((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
					.getMethod("\u02cf", String.class).invoke(null, appVersion);
		} catch (Throwable e) {
			throw rethrow(e.getCause() != null ? e.getCause() : e);
		}
		try {
			((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
					.getMethod("\u0971", String.class).invoke(null, appVersion);
		} catch (Throwable e) {
			throw rethrow(e.getCause() != null ? e.getCause() : e);
		}

		// Recebe o appversion, verificar se houve mudança na versao
		if (!appVersion.equalsIgnoreCase(PrefUtils.getString(getBaseContext(), APP_VERSION_KEY))) {
			setVersionChanged(true);
			PrefUtils.setString(getBaseContext(), APP_VERSION_KEY, appVersion);

			// Inicio - verificar se app nao é atualizacao

			try {
				PackageInfo pack = getApplicationContext().getPackageManager().getPackageInfo(
						getApplicationContext().getPackageName(), 0);

				// If no date has been saved yet, the install time is used; otherwise the last
				// update time is used. Both are formatted as dd/MM/yyyy in the default locale.
				if (PrefUtils.getString(getBaseContext(), APP_DATE_KEY) == null) {

					long versionDate = pack.firstInstallTime;
					String dateString = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
							.format(new Date(versionDate));

					PrefUtils.setString(getBaseContext(), APP_DATE_KEY, dateString);

				} else {

					long versionDate = pack.lastUpdateTime;
					String dateString = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
							.format(new Date(versionDate));
					PrefUtils.setString(getBaseContext(), APP_DATE_KEY, dateString);
				}

				// Fim - verificar se app nao é atualizacao

			} catch (PackageManager.NameNotFoundException e) {
				AppLogger.error(IntroActivity.TAG, e.getMessage(), e);
			}
		}

		// Set before the animation starts so the listeners can fetch it through getNextIntent.
		nextIntent = new Intent(getApplicationContext(), LoginActivity.class);

		startSplashAnimation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Http builds every request with the device id read through this context.
		appContext = getApplicationContext();
	    // One brand points java.io.tmpdir at the private "files" directory before its init; other
	    // brands load remote init instead, both before super.onCreate.
	    if (com.norlevik.utils.ApplicationGeral.getInstance().isNorlevik()) {

			System.setProperty("java.io.tmpdir",
					this.getApplicationContext().getDir("files", Context.MODE_PRIVATE).getPath());
			ItauSetup.init(this);

		}
        else {
			new RemoteInitLoader().load(getApplicationContext());
		}

		super.onCreate(savedInstanceState);
		AppLogger.debug(TAG, "onCreate(Bundle savedInstanceState) ");

		//Se tem push de chat, inicia pelo chat
		if (SingletonLogin.getInstance().getMenu() != null) {
			if (PrefUtils.getShowPushNotificationChat(getBaseContext())) {
				NativeChatLauncher.open(SingletonLogin.getInstance(), this);
				finish();
			}
		}

		// When launched into an existing task, the activity finishes before any layout or version
		// work.
		if (!isTaskRoot()) {
			finish();
			return;
		}

		setContentView(R.layout.activity_splash);
		splashLogo = (ImageView) findViewById(R.id.img_splash_logo);
		// Kept hidden here; the fade-in in startSplashAnimation runs from alpha 0.
		splashLogo.setVisibility(View.GONE);

		// This local shadows the field and only feeds a third setter; checkAppVersion reads the
		// version into the field again.
		String appVersion;

		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			try {
				((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
						.getMethod("\u02cb", String.class).invoke(null, appVersion);
			} catch (Throwable e) {
				throw rethrow(e.getCause() != null ? e.getCause() : e);
			}
		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.error(IntroActivity.TAG, e.getMessage(), e);
		}

		checkAppVersion();

		TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Carregamento");
		FacebookUtils.activateApp(getApplicationContext());
		LocalNotificationUtils.checkRemoveNotifications(this);

		clearLegacyCards();

	}

	private void clearLegacyCards(){
		Context context = this;
		// Any non-empty stored value counts as cleaned, so the "false" written below also marks
		// the cleanup as done.
		boolean alreadyCleaned = !TextUtils.isEmpty(SecurePreferences.get(context, CARDS_CLEANED_KEY));
		if(!alreadyCleaned) {
			PrefUtils.removePreferencesFromLastLogin(this);
			SecurePreferences.set(context, "key_card_cartoes_salvos", ""); // reseta essa informacao
			SecurePreferences.set(context, CARDS_CLEANED_KEY, "false"); // marca como limpado
		}

	}

	private void startSplashAnimation() {
		// The chain is a 500 ms fade-in whose listener is given outAnim, then a 500 ms fade-out
		// watched by IntroAnimationListener.
		Animation outAnim = new AlphaAnimation(1.0f, 0.0f);
		outAnim.setDuration(500);

		outAnim.setAnimationListener(new IntroAnimationListener(this));

		Animation inAnim = new AlphaAnimation(0.0f, 1.0f);
		inAnim.setDuration(500);

		inAnim.setAnimationListener(new SplashLogoAnimationListener(this, outAnim));

		splashLogo.startAnimation(inAnim);
	}

	protected void openTutorial() {
		final Intent i = new Intent(getApplicationContext(), NovoTutorialActivity.class);
		this.startActivity(i);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		// Back finishes the splash. Every key event returns true, so none reach the default
		// handling.
		switch (ev.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		AdWordsUtils.reportWithConversionId(getApplicationContext(), "IntroActivity");

	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
