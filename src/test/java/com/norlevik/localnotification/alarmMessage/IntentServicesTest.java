package com.norlevik.localnotification.alarmMessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norlevik.StandIn;
import com.norlevik.activity.MenuNotificacaoActivity;
import com.norlevik.activity.R;
import com.norlevik.timeline.TimeLineActivity;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Bill reminder: switched on in Notificações, kept by the home, posted by the daily alarm's service on the due day. */
@RunWith(RobolectricTestRunner.class)
public class IntentServicesTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void reminderIsPostedOnTheDueDayOfTheInvoice() {
		// The additional card's open invoice falls due cliente.venceEmDias (7) days and a month from today: brought to today.
		LocalDate hoje = LocalDate.now();
		Backend.diasAntecipados = (int) ChronoUnit.DAYS.between(hoje, hoje.plusDays(7).plusMonths(1));
		try {
			StandIn.login("4532116033334444", "4321");
			Robolectric.buildActivity(MenuNotificacaoActivity.class).setup().get().findViewById(R.id.switchVencimentoFatura).performClick();
			Robolectric.buildActivity(TimeLineActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			Backend.diasAntecipados = 0;
		}

		Application app = RuntimeEnvironment.getApplication();
		Intent alarme = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation).getSavedIntent();
		Robolectric.buildService(IntentServices.class, alarme).create().get().onHandleIntent(alarme);
		Notification aviso = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4444);
		assertEquals("Não esqueça: a fatura do cartão NORLEVIK VISA PLATINUM final 4444 vence hoje.",
				aviso.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
	}
}
