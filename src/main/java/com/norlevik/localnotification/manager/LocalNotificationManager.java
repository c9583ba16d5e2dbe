package com.norlevik.localnotification.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norlevik.localnotification.alarmMessage.IntentServices;

import java.util.Calendar;

/**
 * Schedules the daily run of IntentServices, which posts the bill reminders stored for that day.
 */
public class LocalNotificationManager {

	/**
	 * Hour of the day the reminders are posted.
	 */
	private static final int HORA_NOTIFICACAO = 10;
	private static final int REQUEST_CODE = 0;

	/**
	 * Sets (or resets, since the same PendingIntent is used) a daily alarm at HORA_NOTIFICACAO
	 * that starts IntentServices. The first run is today if that hour has not passed yet.
	 */
	public static void addScheduleEveryDay(Context context) {
		Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Intent intent = new Intent(ctx, IntentServices.class);
		PendingIntent pendingIntent = PendingIntent.getService(ctx, REQUEST_CODE, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, HORA_NOTIFICACAO);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				pendingIntent);
	}
}
