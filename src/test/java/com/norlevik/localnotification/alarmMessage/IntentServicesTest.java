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
import com.norlevik.facelift.configuration.FaceliftConfigurationActivity;
import com.norlevik.timeline.TimeLineActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * Bill reminders of the holder: switched on in Ajustes → Notificações after the home has loaded, and
 * posted by the daily alarm's service on their day (the stand-in's invoice dates brought to today).
 */
@RunWith(RobolectricTestRunner.class)
public class IntentServicesTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@After
	public void datasDoStandIn() {
		Backend.diasAntecipados = 0;
	}

	@Test
	public void dueDateReminderIsPostedOnTheDueDay() {
		// The open invoice falls due cliente.venceEmDias (7) days and a month from today.
		LocalDate hoje = LocalDate.now();
		Notification aviso = lembrete(hoje.plusDays(7).plusMonths(1), R.id.switchVencimentoFatura);
		assertEquals("Não esqueça: a fatura do cartão NORLEVIK VISA PLATINUM final 2222 vence hoje.", texto(aviso));
	}

	@Test
	public void closingReminderIsPostedOnTheBestPurchaseDayWithTheDueDate() {
		// The open invoice closes cliente.diasFechamento (17) days before it falls due; the day after
		// the closing is the best purchase day.
		LocalDate hoje = LocalDate.now();
		LocalDate vencimento = hoje.plusDays(7).plusMonths(1);
		Notification aviso = lembrete(vencimento.minusDays(16), R.id.switchFechamentoFatura);
		assertEquals("A fatura do cartão NORLEVIK VISA PLATINUM final 2222 fechou. Vencimento em "
				+ hoje.plusDays(16).format(DateTimeFormatter.ofPattern("dd/MM")) + ".", texto(aviso));
	}

	/** The holder's home with the reminder's day brought to today, the switch turned on, the alarm run. */
	private static Notification lembrete(LocalDate dia, int interruptor) {
		Backend.diasAntecipados = (int) ChronoUnit.DAYS.between(LocalDate.now(), dia);
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		Robolectric.buildActivity(TimeLineActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		FaceliftConfigurationActivity ajustes = Robolectric.buildActivity(FaceliftConfigurationActivity.class).setup().get();
		ajustes.findViewById(R.id.containerNotification).performClick();
		Robolectric.buildActivity(MenuNotificacaoActivity.class, shadowOf(ajustes).getNextStartedActivity()).setup().get()
				.findViewById(interruptor).performClick();

		Application app = RuntimeEnvironment.getApplication();
		Intent alarme = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation).getSavedIntent();
		Robolectric.buildService(IntentServices.class, alarme).create().get().onHandleIntent(alarme);
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2222);
	}

	private static String texto(Notification aviso) {
		return aviso.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
	}
}
