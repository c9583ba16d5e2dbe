package com.norlevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app's launcher under Robolectric against the backend stand-in, logs a customer
 * of the stand-in's data set in through the login screen's own fields, visits the home (with its first-visit
 * tutorial), leaves through the settings tab and logs in again with the saved card, then opens the drawer
 * and the services tab, writing a screenshot of each screen it passes to target/screenshots/ (or the folder
 * in the system property runapp.screenshots). Not a test (the name does not end in Test): tools/run-app.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class RunApp {

	public static void main(String[] args) {
		Result r = new JUnitCore().run(RunApp.class);
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (System.getProperty("runapp.log") != null) {
			ShadowLog.stream = System.out;
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity intro = start(launch, null);
		// The logo fades in, stays 500 ms, fades out, then the login opens.
		idle(Duration.ofMillis(300));
		shot(intro, "1-intro");
		idle(Duration.ofSeconds(2));

		Activity login = start(shadowOf(intro).getNextStartedActivity(), "2-login");
		LoginActivity.getCardNumberField((LoginActivity) login).input.setText(StandIn.CARD);
		((LoginActivity) login).passwordField.editText.setText(StandIn.PASSWORD);
		shot(login, "2-login-typed");
		((LoginActivity) login).loginButton.performClick();
		idle(Duration.ofSeconds(1));

		// First visit: the home shows its tutorial (coach marks) over the timeline.
		Activity home = start(shadowOf(login).getNextStartedActivity(), null);
		idle(Duration.ofSeconds(2));
		shot(home, "3-timeline-tutorial");

		// The customer leaves (settings tab, Sair) and comes back with the saved card: the drawer
		// now shows the last access.
		home.findViewById(R.id.coachmark_sair).performClick();
		tab(home, 3);
		Activity settings = start(shadowOf(home).getNextStartedActivity(), null);
		settings.findViewById(R.id.containerExit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(Duration.ofSeconds(1));
		login = start(shadowOf(settings).getNextStartedActivity(), "4-login-saved-card");
		((LoginActivity) login).passwordField.editText.setText(StandIn.PASSWORD);
		((LoginActivity) login).loginButton.performClick();
		idle(Duration.ofSeconds(1));

		home = start(shadowOf(login).getNextStartedActivity(), null);
		idle(Duration.ofSeconds(2));
		shot(home, "5-timeline");
		// Scrolled down to the purchases.
		ListView list = (ListView) home.findViewById(R.id.lvTimeLine);
		list.setSelection(list.getCount() / 3);
		idle(Duration.ofSeconds(1));
		shot(home, "5-timeline-purchases");
		list.setSelection(0);

		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		drawer.openDrawer(GravityCompat.START);
		idle(Duration.ofSeconds(1));
		System.out.println("screen: drawer");
		shot(home, "6-drawer");
		drawer.closeDrawer(GravityCompat.START);
		idle(Duration.ofSeconds(1));

		tab(home, 1);
		Activity services = start(shadowOf(home).getNextStartedActivity(), null);
		idle(Duration.ofSeconds(1));
		shot(services, "7-services");
	}

	/** Presses an item of the tab bar: a divider, then the row of items (home, services, help, settings). */
	private static void tab(Activity activity, int item) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabbar_menu)).getChildAt(1);
		tabs.getChildAt(item).performClick();
	}

	private static Activity start(Intent intent, String name) throws Exception {
		System.out.println("screen: " + intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle(Duration.ZERO);
		if (name != null) {
			shot(activity, name);
		}
		return activity;
	}

	private static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void shot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File out = new File(System.getProperty("runapp.screenshots", "target/screenshots"), name + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screenshot: " + out);
	}
}
