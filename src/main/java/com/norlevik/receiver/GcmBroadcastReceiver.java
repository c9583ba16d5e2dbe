/*
 * Handles an incoming push message. It stores the CHAVE extra in preferences, records whether the
 * push is a chat push (SRV equal to CHAT_CARTAO) and, for chat pushes, sends a notice through a
 * NotificationSender kept on this receiver instance. It then builds a notification that opens
 * IntroNorlevikActivity and posts it under one fixed id when the message extra is present and
 * PrefUtils.getUserIntoChat is false. Finally it logs every extra of the push.
 */
package com.norlevik.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norlevik.activity.R;
import com.norlevik.app.IntroNorlevikActivity;
import com.norlevik.utils.PrefUtils;

import org.json.JSONObject;

import unnamed.NotificationSender;
import unnamed.MessengerLogger;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    
    /**
     * One fixed id, so each new push replaces the notification already shown instead of adding
     * another.
     */
    public static final int NOTIFICATION_ID = 10;
    private NotificationManager notificationManager;
    /**
     * Created on the first chat push and reused for later ones for as long as this receiver object
     * lives.
     */
    private NotificationSender chatSession;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        PrefUtils.setString(context, "referida_id", intent.getExtras().getString("CHAVE"));
        
        Intent mIntent = new Intent(context,IntroNorlevikActivity.class);
        
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        boolean pushChat = "CHAT_CARTAO".equals(intent.getExtras().getString("SRV"));
        
        // Written for every push, so a non-chat push resets the flag to false.
        PrefUtils.setShowPushNotificationChat(context, pushChat);
        
        if (pushChat) {            
            startChatSession(intent.getExtras());
        }  
        			 
        // Request code 1 is fixed, so each push updates the same PendingIntent rather than
        // creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Notification notification = new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.ico_norlevik)
            .setContentTitle(context.getString(R.string.app_name_title))
            .setStyle(new NotificationCompat.BigTextStyle().bigText(intent.getExtras().getString("message")))
            .setContentText(intent.getExtras().getString("message"))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build();
        	                
        // Adds vibration, sound and lights defaults on top of whatever the builder already set.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        
        // Only the posting depends on a non-null message; the preference and chat steps above run
        // for every push.
        if (intent.getExtras().getString("message") != null) {
            if (!PrefUtils.getUserIntoChat(context)){
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
        
        Log.i("CARDAPP MAIN", "PUSH RECEIVED!");
        
        Bundle bundle = intent.getExtras();
        
        for (String key : bundle.keySet()) {
            Log.i("PUSH_CONTENT", key + ":" + bundle.get(key));
        }    
    }
    
    
    
    private void startChatSession(Bundle extras) {
		try {
		    // Checks SRV again, so a call for a non-chat push does nothing.
		    boolean pushChat = "CHAT_CARTAO".equals(extras.getString("SRV"));
		    if (pushChat) {			    
		        JSONObject jsonObject = new JSONObject();
		        jsonObject.put("hash", extras.getString("hash"));
		        jsonObject.put("notification", "true");
		        
		        if (chatSession == null) {
		            chatSession = new NotificationSender(jsonObject);
		        }
		        
			    chatSession.send();
			}
		} catch (Exception e) {
		    MessengerLogger.error(e.getMessage());
		}
    }
    
}
