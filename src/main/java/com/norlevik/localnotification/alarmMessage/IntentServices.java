/*
 * Builds and posts local notifications for card bills that are due to be paid or are closing
 * today. onHandleIntent first runs the payment pass and then the closing pass. Each pass asks
 * LocalNotificationUtils for entries matching today's date in yyyy-MM-dd form, formats a message
 * with a shortened card name, posts it through NotificationManager, and then removes that entry.
 * Both passes use the card number as the notification id, so a closing notice for a card replaces
 * that card's payment notice from the same run.
 */
package com.norlevik.localnotification.alarmMessage;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.norlevik.activity.LoginActivity;
import com.norlevik.localnotification.model.FechaPagaFaturaCartaoModel;
import com.norlevik.localnotification.utils.LocalNotificationUtils;
import com.norlevik.utils.DataUtils;

import java.util.Date;
import java.util.List;

import unnamed.ErrorLogger;
import unnamed.R;

public class IntentServices extends IntentService {

    /**
     * Length budget for the shortened card name. A word is kept only while the current name length
     * plus the word's length, with the joining space not counted, stays below this.
     */
    private static final int CHAR_LIMIT = 25;
    private static final String HOCKEYAPP_ERRO_AO_MONTAR_NOTIFICACAO = "Erro ao montar notificação";

    public IntentServices(String name) {
        super(name);
    }

    public IntentServices() {
        super("IntentServiceFechamentoFatura");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // One try covers both passes. An exception in the payment pass therefore skips the whole
        // closing pass, and it is logged instead of stopping the service.
        try {
            addPagamentoFatura(intent);
            addFechamentoFatura(intent);
        } catch (Exception e) {
            ErrorLogger.logError(null, HOCKEYAPP_ERRO_AO_MONTAR_NOTIFICACAO, e);
        }

    }

    private void addFechamentoFatura(Intent intent) {
        List<FechaPagaFaturaCartaoModel> listaLocalNotication = LocalNotificationUtils.getLNFechamentoFaturaMsg(DataUtils.formatDate(new Date(), "yyyy-MM-dd"), getApplicationContext());
        for (FechaPagaFaturaCartaoModel item : listaLocalNotication) {
            String dataVencimento = DataUtils.formatDate(item.getData_vencimento(), "yyyy-MM-dd","dd/MM");
            String textoNotification = getString(R.string.mensagem_fechamento_fatura,
                    obterNomeCartaoReduzido(item.getNome_cartao()),
                    item.getNumero_cartao(),
                    dataVencimento
            );
            // The action button gets the PendingIntent that carries an extra, and a tap on the
            // body gets the plain one. If the card number is not a valid int, parseInt throws
            // here, before the entry is removed.
            dispatchNotification (R.drawable.ic_push,
                    getString(R.string.titulo_fechamento_fatura),
                    getString(R.string.titulo_fechamento_fatura),
                    R.drawable.icomenu_pagamento,
                    "pagar fatura",
                    textoNotification,
                    addIntentBundle(LoginActivity.class),
                    addIntent(LoginActivity.class),
                    Integer.parseInt(item.getNumero_cartao()));
            // Removal runs only after notify returns, so an item whose dispatch throws keeps its
            // stored entry.
            LocalNotificationUtils.removeLNFechamentoFaturaMsg(item.getCpf(), item.getNumero_cartao(), getApplicationContext());
        }
    }

    private void addPagamentoFatura(Intent intent) {
        List<FechaPagaFaturaCartaoModel> listaLocalNotication = LocalNotificationUtils.getLNPagamentoFaturaMsg(DataUtils.formatDate(new Date(), "yyyy-MM-dd"), getApplicationContext());
        for (FechaPagaFaturaCartaoModel item : listaLocalNotication) {
            String textoNotification = getString(R.string.mensagem_pagamento_fatura,
                                            obterNomeCartaoReduzido(item.getNome_cartao()), item.getNumero_cartao());
            dispatchNotification(R.drawable.ic_push,
                                    getString(R.string.titulo_pagamento_fatura),
                                    getString(R.string.titulo_pagamento_fatura),
                                    R.drawable.icomenu_pagamento,
                                    "pagar fatura",
                                    textoNotification,
                                    addIntentBundle(LoginActivity.class),
                                    addIntent(LoginActivity.class),
                                    Integer.parseInt(item.getNumero_cartao()));
            // Same ordering as the closing pass: an entry is removed only once its notification
            // has been posted.
            LocalNotificationUtils.removeLNPagamentoFaturaMsg(item.getCpf(), item.getNumero_cartao(), getApplicationContext());
        }

    }

    private PendingIntent addIntent(Class<LoginActivity> loginActivityClass) {
        Intent notificationIntent = new Intent(getApplicationContext(), loginActivityClass);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        // addParentStack builds the back stack from the parent activities declared for
        // LoginActivity in the manifest, so Back from the opened screen follows that chain.
        stackBuilder.addParentStack(loginActivityClass);
        stackBuilder.addNextIntent(notificationIntent);
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent addIntentBundle(Class<LoginActivity> loginActivityClass) {
        Intent notificationIntent = new Intent(getApplicationContext(), LoginActivity.class);
                Bundle bun = new Bundle();
                bun.putString("LNFechamentoFatura", "true");
                notificationIntent.putExtras(bun);
                // The action makes this intent differ from the one addIntent builds. PendingIntent
                // matching ignores extras, so without it both calls could resolve to one
                // PendingIntent under request code 0, and FLAG_UPDATE_CURRENT would change that
                // shared one's extras.
                notificationIntent.setAction("com.norlevik.localnotification.alarmMessage.action_fechamento_fatura");
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                stackBuilder.addParentStack(LoginActivity.class);
                stackBuilder.addNextIntent(notificationIntent);
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void dispatchNotification(int drawableIds, String getString, String getString2, int actionDrawableId,
                                      String actionDescription, String textoNotificacao, PendingIntent actionIntent,
                                      PendingIntent contentIntent, int notificationId) {

        Notification.Builder builder = new Notification.Builder(this);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(getString);
        builder.setTicker(getString2);
        builder.setSmallIcon(drawableIds);
        // A null actionIntent leaves out the button; the content intent is set either way.
        if(actionIntent != null) {
            builder.addAction(actionDrawableId, actionDescription , actionIntent);
        }
        builder.setContentIntent(contentIntent);
        // BigTextStyle lets the whole message show when the notification is expanded. No
        // setContentText is called, so the collapsed view shows only the title.
        builder.setStyle(new Notification.BigTextStyle().bigText(textoNotificacao));
        builder.setAutoCancel(true);

        // setColor exists only from API 21, so older devices skip the accent colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(getResources().getColor(R.color.color_notification));
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, builder.build());
    }

    // Shortens the card name to whole words fitting within CHAR_LIMIT; an overlong first word is kept alone
    private String obterNomeCartaoReduzido(String nomeCartao) {

        // A null or empty name yields an empty string, which is placed in the message as is.
        if(TextUtils.isEmpty(nomeCartao)) {
            return "";
        }

        StringBuilder nome = new StringBuilder();
        String[] arrayCartao = nomeCartao.split(" ");
        for (int i = 0; i < arrayCartao.length; i++) {
            // For example, "CARTAO PLATINUM INTERNACIONAL": 0+6 becomes "CARTAO", then 6+8=14
            // gives "CARTAO PLATINUM" (length 15), then 15+13=28 is not below 25, so the result is
            // "CARTAO PLATINUM".
            int temp = nome.toString().length() + arrayCartao[i].length();
            // A first word of 25 or more characters is returned whole, so the result can exceed
            // the limit in that case alone.
            if(i==0 && temp>=CHAR_LIMIT) {
                nome.append(arrayCartao[0]);
                break;
            }
            // A word that does not fit is skipped, but the loop goes on. A later, shorter word can
            // still be appended, so word order is kept while gaps can appear.
            if(temp < CHAR_LIMIT) {
                if(i==0) {
                    nome.append(arrayCartao[i]);
                } else {
                    nome.append(" ").append(arrayCartao[i]);
                }
            }
        }
        return nome.toString();
    }
}
