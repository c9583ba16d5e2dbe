/*
 * Sends a GCM receive broadcast to the app's own package and idles the main looper so the
 * manifest's receiver handles it. It then fetches the notification posted under
 * GcmBroadcastReceiver.NOTIFICATION_ID and checks that its text is the message extra and that its
 * tap opens IntroNorlevikActivity.
 */
package com.norlevik.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norlevik.app.IntroNorlevikActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message from GCM, delivered to the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

	@Test
	public void messagePostsItsNotificationWhichOpensTheLauncher() {
		Application app = RuntimeEnvironment.getApplication();
		// The category is the app's package name, as GCM addresses its receive broadcasts; the
		// CHAVE extra is sent along but nothing checks it.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", "Compra de R$ 212,47 aguarda sua confirmação").putExtra("CHAVE", "0000123456");
		app.sendBroadcast(push);
		// Broadcasts are delivered on the main looper, so idling it is what runs the receiver
		// before the notification is looked up.
		shadowOf(Looper.getMainLooper()).idle();

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(GcmBroadcastReceiver.NOTIFICATION_ID);
		assertEquals("Compra de R$ 212,47 aguarda sua confirmação", shadowOf(notification).getContentText().toString());
		// The content intent is a PendingIntent, and its saved intent names the activity it
		// starts.
		assertEquals(IntroNorlevikActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
