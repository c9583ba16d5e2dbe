package com.norlevik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.daldadex.security.Utilities;
import com.google.common.util.concurrent.MoreExecutors;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.activity.ValidaTokenActivity;
import com.norlevik.facelift.service.FaceliftServiceActivity;
import com.norlevik.facelift.service.ItemService;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.utils.SingletonLogin;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

/**
 * Test support: the backend stand-in on a free port with the app's server setting pointed at it,
 * a device id, the app's AsyncTasks run where they are started (so an idle looper ends each step),
 * and a login through the login screen's own fields.
 */
public class StandIn extends ExternalResource {

	public static final String CARD = "4532116011112222";
	public static final String PASSWORD = "1234";

	private Backend backend;

	@Override
	protected void before() throws Throwable {
		backend = Backend.iniciar().apontarApp();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		Utilities.setDeviceID(app);
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		SingletonLogin.setInstanceNull();
		// FileProvider keeps each authority's folders for the process; each test has folders of its own.
		Field folders = FileProvider.class.getDeclaredField("sCache");
		folders.setAccessible(true);
		((Map<?, ?>) folders.get(null)).clear();
	}

	@Override
	protected void after() {
		backend.parar();
	}

	/** Types the card and password into a new login screen and presses its button. */
	public static LoginActivity login(String card, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginActivity.getCardNumberField(activity).input.setText(card);
		activity.passwordField.editText.setText(password);
		activity.loginButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** A finger's tap at the middle of the target, given to the screen (or dialog) it shows on: what lies there gets it. */
	public static void tap(View screen, View target) {
		int[] s = new int[2], t = new int[2];
		screen.getLocationInWindow(s);
		target.getLocationInWindow(t);
		touch(screen, t[0] - s[0] + target.getWidth() / 2f, t[1] - s[1] + target.getHeight() / 2f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** A finger's tap at the foot of the screen, in the middle: what lies under the content gets it. */
	public static void tapAtTheFoot(View screen) {
		touch(screen, screen.getWidth() / 2f, screen.getHeight() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down and up at (x, y) of the screen. */
	private static void touch(View screen, float x, float y) {
		long now = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The item of the login's menu with this mod (its ids and op reach the stand-in's operation). */
	public static ItemLinkHelper menuItem(String mod) {
		for (ItemLinkHelper item : SingletonLogin.getInstance().getMenu().getMenus()) {
			if (item.getMod().equals(mod)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Runs a step whose task posts an operation the stand-in challenges with the iToken (G770), as on a
	 * device: the task on a thread of its own waits while the app-token screen it opens answers the
	 * challenge (after its 3 s), then its result reaches the screen.
	 */
	public static void comToken(Activity tela, Runnable passo) throws InterruptedException {
		List<Thread> tarefas = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(tarefa -> {
			Thread thread = new Thread(tarefa);
			tarefas.add(thread);
			thread.start();
		});
		passo.run();
		ShadowActivity.IntentForResult desafio = null;
		// The task's thread stays alive, waiting for the token screen's result, once it has opened it.
		while ((desafio == null || desafio.requestCode != 100) && tarefas.get(0).isAlive()) {
			desafio = shadowOf(tela).getNextStartedActivityForResult();
		}
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		ValidaTokenActivity token = Robolectric.buildActivity(ValidaTokenActivity.class, desafio.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		shadowOf(tela).receiveResult(desafio.intent, shadowOf(token).getResultCode(), shadowOf(token).getResultIntent());
		for (Thread thread : tarefas) {
			thread.join();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen started next, checked to be this one. */
	public static Intent next(Class<?> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Presses the Serviços tab's row of this type (after a login). */
	public static void servico(ItemService.Type type) {
		Activity services = Robolectric.buildActivity(FaceliftServiceActivity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ListView rows = (ListView) services.findViewById(R.id.lvServices);
		for (int i = 0; i < rows.getCount(); i++) {
			if (((ItemService) rows.getItemAtPosition(i)).getType() == type) {
				rows.performItemClick(null, i, i);
			}
		}
	}

	/**
	 * Logs in, asks the stand-in for the operation the login menu's TOKEN item names (challenged with the
	 * iToken) and hands its answer to the home as the app does: the intent of the challenge screen it opens.
	 */
	public static Intent desafioDoToken(String card, String password) throws Exception {
		login(card, password);
		ItemLinkHelper token = menuItem("TOKEN");
		String desafio = Http.postIDOPNoCache("", token.getIds(), token.getOp(), (String[]) null);
		TimeLineActivity home = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		home.startValidaTokenJSON(desafio);
		return shadowOf(home).getNextStartedActivityForResult().intent;
	}
}
