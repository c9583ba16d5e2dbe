/*
 * Keeps two per-card lists of bill reminders in SecurePreferences as Gson JSON: one for the
 * bill-closing date and one for the payment due date. Each entry is identified by CPF plus card
 * number, and the public set, remove and get wrappers only choose which preference key to use.
 * Next to the lists it keeps two switch maps, keyed by the session's card key, that say whether
 * each reminder is on, and a per-CPF counter that decides when to offer activation. The static
 * fields mTimeLine, mCard and mListaCartoes are filled by getCachedTimelineResult and then read by
 * the activation methods, so that call has to come first. Every change loads the whole stored
 * value, changes it and writes all of it back.
 */
package com.norlevik.localnotification.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.daldadex.securityi.SecurePreferences;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.localnotification.manager.LocalNotificationManager;
import com.norlevik.localnotification.model.FechaPagaFaturaCartaoModel;
import com.norlevik.localnotification.model.FechaPagaFaturaModel;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.SavedCardsStore;

/**
 * All members are static, but the three cached fields carry state from one call to the next.
 */
public class LocalNotificationUtils {
	
	/**
	 * setLN formats dates with this pattern, and isShowActiveNotification and
	 * dataMelhorCompraValida parse with it. getLN compares stored dates as plain strings, so
	 * callers must pass dates written the same way.
	 */
	public static final String DATE_FORMAT_NOTIFICATION ="yyyy-MM-dd";
	
	private static final String HOCKEYAPP_ERRO_AO_OBTER_LN_DO_SECURITY_PREF = "Erro ao obter LN do security preference";
	private static final String HOCKEYAPP_ERRO_AO_REMOVER_LN_PELO_CPF = "Erro ao remover ln pelo CPF";


	/**
	 * Suffix added to the session card key to build the preference name of the timeline cache.
	 */
	private static final String TIMELINE_CACHE = "TimelineCache";
	/**
	 * These two keys each hold one FechaPagaFaturaModel JSON. getLN picks which date field to
	 * compare by testing the key against them.
	 */
	private static final String LOCAL_NOTIFICATION_FECHAMENTO_FATURA = "local_notification_fechamento_fatura";
	private static final String LOCAL_NOTIFICATION_PAGAMENTO_FATURA  = "local_notification_pagamento_fatura";
	
	/**
	 * checkRemoveNotifications writes this flag once. Any non-null value stops later wipes.
	 */
	private static final String FLAG_NOTIFICATIONS_REMOVED = "flag_notifications_removed_v2";

	/**
	 * Both switch maps go from card key to Boolean. isActiveNotification checks only that the key
	 * is present, not its value.
	 */
	private static final String KEY_CARD_NOTIFICATION_FECHAMENTO_FATURA = "key_card_notification_fechamento";
	private static final String KEY_CARD_NOTIFICATION_DATA_VENCIMENTO = "key_card_notification_data_vencimento";

	private static final String KEY_LIST_NOTIFICATION_FECHAMENTO_FATURA = "key_notification_fechamento";
	/**
	 * Older map keyed by CPF. Only migrateLN reads it, and it then blanks it.
	 */
	private static final String KEY_LIST_NOTIFICATION_DATA_VENCIMENTO = "key_notification_data_vencimento";
	/**
	 * Map from CPF to the counter used by isShowActiveNotification. -1 means activated, and 0 is
	 * written by setDecideAfterNotification.
	 */
	private static final String KEY_LIST_CARDS_COUNT_LOGIN = "key_count_login";
	private final static String TAG = LocalNotificationUtils.class.getSimpleName();

	// Auxiliar para controle de atualização da timeline
	private static TimeLineModel mTimeLine;
	/**
	 * Always the first card of mListaCartoes, set together with mTimeLine in parseTimeLine.
	 */
	private static CardModel mCard;
	private static ArrayList<CardModel> mListaCartoes;

	/**
	 * Removes only the first entry whose CPF and card number both match, so any later duplicates
	 * stay. The whole model is written back even when nothing matched. If nothing is stored, Gson
	 * returns null and an empty model is saved.
	 */
	private static void removeLNByCPF(String cpfCartao, String numeroCartao, String KEY, Context ctx) {
        try {

        FechaPagaFaturaModel fechaPagaFaturaModel = null;
        ArrayList<FechaPagaFaturaCartaoModel> listFechamentoFaturaCartaoModel = null;

        	// Gson returns null for a null string, which sends an absent preference into the else
        	// branch.
        	String strFechamentoFatura = SecurePreferences.get(ctx, KEY);

        	Gson g = new GsonBuilder().create();
        	fechaPagaFaturaModel = g.fromJson(strFechamentoFatura, FechaPagaFaturaModel.class);

        	if (fechaPagaFaturaModel != null) {

        		listFechamentoFaturaCartaoModel = fechaPagaFaturaModel.getFechamentoFaturaCartaoModel();

        	} else {

        		fechaPagaFaturaModel    = new FechaPagaFaturaModel();
        		listFechamentoFaturaCartaoModel = new ArrayList<FechaPagaFaturaCartaoModel>();
        	}

        	// Remover LN pelo CPF e número do cartão
        	int indice = 0;
        	// The loop stops right after the remove, so it never walks a list whose indexes have
        	// just shifted.
        	while (indice < listFechamentoFaturaCartaoModel.size()) {

        		// Remove local notification anterior
        		if (listFechamentoFaturaCartaoModel.get(indice).getCpf()          .equals(cpfCartao) &&
        			listFechamentoFaturaCartaoModel.get(indice).getNumero_cartao().equals(numeroCartao)) {

        			fechaPagaFaturaModel.getFechamentoFaturaCartaoModel().remove(indice);
        			break;
        		}

        		indice++;
        	}

        	// Salva a lista
        	g = new GsonBuilder().create();
        	SecurePreferences.set(ctx, KEY, g.toJson(fechaPagaFaturaModel));
        	
        } catch(Exception e) {
        	// Any failure, such as a stored entry with a null CPF, is logged here and the write is
        	// skipped.
        	ErrorLogger.logError((String)null, HOCKEYAPP_ERRO_AO_REMOVER_LN_PELO_CPF,e);
        }	
	}

	public static void removeLNFechamentoFaturaMsg(String cpfCartao, String numeroCartao, Context ctx) {
		removeLNByCPF(cpfCartao, numeroCartao, LOCAL_NOTIFICATION_FECHAMENTO_FATURA, ctx);
	}

	public static void removeLNPagamentoFaturaMsg(String cpfCartao, String numeroCartao, Context ctx) {
		removeLNByCPF(cpfCartao, numeroCartao, LOCAL_NOTIFICATION_PAGAMENTO_FATURA, ctx);
	}

	/**
	 * Upsert: it updates the entry for this CPF and card, or adds one, then saves the whole model
	 * under KEY.
	 */
	private static void setLN(String numeroCartao,
                                        String data_fechamento,
                                        String data_vencimento,
                                        String nomeCartao,
                                        String cpfCartao,
                                        Context ctx,
									    String KEY) {
        try {

        FechaPagaFaturaModel fechaPagaFaturaModel = null;
        ArrayList<FechaPagaFaturaCartaoModel> listFechamentoFaturaCartaoModel = null;

        	// An additional card's dates come as dd/MM/yyyy: they are kept in the form getLN is asked with.
        	data_fechamento = DataUtils.formatDate(data_fechamento, DATE_FORMAT_NOTIFICATION, DATE_FORMAT_NOTIFICATION);
        	data_vencimento = DataUtils.formatDate(data_vencimento, DATE_FORMAT_NOTIFICATION, DATE_FORMAT_NOTIFICATION);

        	// A missing preference gives null from Gson, which creates a fresh model below.
        	String strFechamentoFatura = SecurePreferences.get(ctx, KEY);

        	Gson g = new GsonBuilder().create();
        	fechaPagaFaturaModel = g.fromJson(strFechamentoFatura, FechaPagaFaturaModel.class);

        	if (fechaPagaFaturaModel != null) {

        		listFechamentoFaturaCartaoModel = fechaPagaFaturaModel.getFechamentoFaturaCartaoModel();

        	} else {

        		fechaPagaFaturaModel    = new FechaPagaFaturaModel();
        		listFechamentoFaturaCartaoModel = new ArrayList<FechaPagaFaturaCartaoModel>();
        	}

        	// Procura LN já existente para o CPF e número do cartão
        	FechaPagaFaturaCartaoModel indice = null;
        	// The scan does not stop at a match, so when duplicates exist the last one is the one
        	// updated.
        	for (FechaPagaFaturaCartaoModel fechamentoCartaoModel : listFechamentoFaturaCartaoModel) {
        		if (fechamentoCartaoModel.getCpf()          .equals(cpfCartao)) {
	        		if (fechamentoCartaoModel.getNumero_cartao().equals(numeroCartao)) {
	        			indice = fechamentoCartaoModel;
	        		}
            	}
        	}

        	// The entry is changed in place. It belongs to the loaded list, so saving the model
        	// keeps the change.
        	if (indice!= null) {
				indice.setData_fechamento(data_fechamento);
				indice.setData_vencimento(data_vencimento);
				indice.setNome_cartao(nomeCartao);
				indice.setNumero_cartao(numeroCartao);
				indice.setCpf(cpfCartao);
			} else {

				FechaPagaFaturaCartaoModel fechaPagaFaturaCartaoModel = new FechaPagaFaturaCartaoModel();
				fechaPagaFaturaCartaoModel.setData_fechamento(data_fechamento);
				fechaPagaFaturaCartaoModel.setData_vencimento(data_vencimento);
				fechaPagaFaturaCartaoModel.setNome_cartao(nomeCartao);
				fechaPagaFaturaCartaoModel.setNumero_cartao(numeroCartao);
				fechaPagaFaturaCartaoModel.setCpf(cpfCartao);

				listFechamentoFaturaCartaoModel.add(fechaPagaFaturaCartaoModel);
			}

			// Needed for the fresh-model branch: the new list is not attached to the new model
			// until this call.
			fechaPagaFaturaModel.setFechamentoFaturaCartaoModel(listFechamentoFaturaCartaoModel);
        	
        	// Salva a lista
        	g = new GsonBuilder().create();
        	SecurePreferences.set(ctx, KEY, g.toJson(fechaPagaFaturaModel));
        	
        } catch(Exception e) {
        	// Unlike the remove and get paths, failures here are only printed and never sent to
        	// ErrorLogger.
        	e.printStackTrace();
        }
	}

	public static void setLNFechamentoFaturaMsg(String numeroCartao,
                                        String data_fechamento,
                                        String data_vencimento,
                                        String nomeCartao,
                                        String cpfCartao,
                                        Context ctx) {

		setLN(numeroCartao,data_fechamento,data_vencimento,nomeCartao,cpfCartao,ctx,LOCAL_NOTIFICATION_FECHAMENTO_FATURA);

	}

	/**
	 * setActiveNotificationDataVencimento passes the open bill's closing and due dates. getLN
	 * later matches this list on the due date.
	 */
	public static void setLNPagamentoFaturaMsg(String numeroCartao,
									  String data_fechamento,
									  String data_vencimento,
									  String nomeCartao,
									  String cpfCartao,
									  Context ctx) {

		setLN(numeroCartao,data_fechamento,data_vencimento,nomeCartao,cpfCartao,ctx,LOCAL_NOTIFICATION_PAGAMENTO_FATURA);

	}

	/**
	 * Recupera local notification do security preference
	 */
	private static List<FechaPagaFaturaCartaoModel> getLN(String data,  Context ctx, String KEY) {
	    // Returns the entries whose date field equals data exactly: data_vencimento for the
	    // payment key, data_fechamento for the closing key. The result is empty when nothing is
	    // stored and null when an exception occurs, so callers must handle both.
	    List<FechaPagaFaturaCartaoModel> listFechamentoFaturaCartaoModelRet = null;

		try {

			FechaPagaFaturaModel fechaPagaFaturaModel       = null;
			ArrayList<FechaPagaFaturaCartaoModel> listFechamentoFaturaCartaoModel = null;

            String strFechamentoFatura = SecurePreferences.get(ctx, KEY);

        	Gson g = new GsonBuilder().create();
        	fechaPagaFaturaModel = g.fromJson(strFechamentoFatura, FechaPagaFaturaModel.class);
			// The list is created before the null check, so a missing preference gives an empty
			// list instead of null.
			listFechamentoFaturaCartaoModelRet = new ArrayList<FechaPagaFaturaCartaoModel>();
        	if (fechaPagaFaturaModel != null && fechaPagaFaturaModel.getFechamentoFaturaCartaoModel() != null) {

        		listFechamentoFaturaCartaoModel = fechaPagaFaturaModel.getFechamentoFaturaCartaoModel();

	        	// An entry with a null date field throws here, which turns the whole result into
	        	// null.
	        	for (FechaPagaFaturaCartaoModel fechamentoFaturaCartaoModel : listFechamentoFaturaCartaoModel) {

					// Retornaremos apenas a lista de cartões que possuem LN para a mesma data
					if (KEY.equals(LOCAL_NOTIFICATION_PAGAMENTO_FATURA) &&
						fechamentoFaturaCartaoModel.getData_vencimento().equals(data)) {

						listFechamentoFaturaCartaoModelRet.add(fechamentoFaturaCartaoModel);

					} else if (KEY.equals(LOCAL_NOTIFICATION_FECHAMENTO_FATURA) &&
						fechamentoFaturaCartaoModel.getData_fechamento().equals(data)) {

						listFechamentoFaturaCartaoModelRet.add(fechamentoFaturaCartaoModel);

					}

	        	}

        	}
			
        } catch(Exception e) {
        	ErrorLogger.logError((String)null, HOCKEYAPP_ERRO_AO_OBTER_LN_DO_SECURITY_PREF,e);
        	listFechamentoFaturaCartaoModelRet = null;
        }		
		
		return listFechamentoFaturaCartaoModelRet;		
	}
	
	/**
	 * Recupera local notification salva no security preference
	 */
	public static List<FechaPagaFaturaCartaoModel> getLNPagamentoFaturaMsg(String data,  Context ctx) {
		return getLN(data,ctx,LOCAL_NOTIFICATION_PAGAMENTO_FATURA);
	}

	public static List<FechaPagaFaturaCartaoModel> getLNFechamentoFaturaMsg(String data,  Context ctx) {
		return getLN(data,ctx,LOCAL_NOTIFICATION_FECHAMENTO_FATURA);
	}
	
	/**
	 * One-time wipe. While the flag is absent, both lists are reset to empty and the flag is set,
	 * so every later call does nothing.
	 */
	public static void checkRemoveNotifications(Context ctx) {

		String strFlagNoticationRemoved = SecurePreferences.get(ctx, FLAG_NOTIFICATIONS_REMOVED);

		// Verificar se já deletou todas as notificações
		if (strFlagNoticationRemoved == null) {

			// Remover todas as notificações existentes
			FechaPagaFaturaModel fechaPagaFaturaModel = new FechaPagaFaturaModel();
			// An explicit empty list, so that readers such as removeNotificationByCPF find a
			// non-null list to iterate.
			fechaPagaFaturaModel.setFechamentoFaturaCartaoModel(new ArrayList<FechaPagaFaturaCartaoModel>());

			SecurePreferences.set(ctx, LOCAL_NOTIFICATION_PAGAMENTO_FATURA, new Gson().toJson(fechaPagaFaturaModel));
			SecurePreferences.set(ctx, LOCAL_NOTIFICATION_FECHAMENTO_FATURA, new Gson().toJson(fechaPagaFaturaModel));
			SecurePreferences.set(ctx, FLAG_NOTIFICATIONS_REMOVED, "true");


		}
		
	}

	/**
	 * Retorna se a notificação de data de fechamento esta ativa
	 */
	public static boolean isActiveNotificationFechamentoFatura(Context context) {
		return isActiveNotification(context, KEY_CARD_NOTIFICATION_FECHAMENTO_FATURA);
	}

	/**
	 * Retorna se a notificação de data de vencimento esta ativa
	 */
	public static boolean isActiveNotificationDataVencimento(Context context) {
		return isActiveNotification(context, KEY_CARD_NOTIFICATION_DATA_VENCIMENTO);
	}

	/**
	 * Account holders (isCorrentista) always get false. Otherwise the answer is true when the
	 * session card key is present in the map for KEY, even if it was stored as false.
	 */
	private static boolean isActiveNotification(Context context, String KEY) {
		if (SingletonLogin.getInstance().getMenu().isCorrentista()) {
			return false;
		}

		HashMap<String, Boolean> mapListCardsHasLocalNotification = getListCardNotificationForKey(context, KEY);

		if (mapListCardsHasLocalNotification != null && mapListCardsHasLocalNotification.containsKey(SingletonLogin.getInstance().getSecurePreferencesCardKey())) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Controla a exibição do dialog de notificação.
	 */
	public static boolean isShowActiveNotification(Context context) {
		// Returns true only when the activation prompt should be shown, never for account holders
		// or when either switch is already on. Trace for a CPF with no counter: count starts at 1,
		// 2 is stored, and it returns false. On the next call count is 2, the date is recorded, 3
		// is stored, and it returns true.
		if (SingletonLogin.getInstance().getMenu().isCorrentista() || isActiveNotificationDataVencimento(context) || isActiveNotificationFechamentoFatura(context)) return false;

		// Default for a CPF that has no counter yet.
		int count = 1;
		boolean aux = false;

		HashMap<String,Integer> mapListCardsActiveNotification = getListCardsActiveNotification(context);
		if (mapListCardsActiveNotification != null && mapListCardsActiveNotification.containsKey(LoginActivity.cardLinkHelper.getCPF())) {
			count = mapListCardsActiveNotification.get(LoginActivity.cardLinkHelper.getCPF());
		}

		String dataTemp = Utils.getLastUseIncentivoLocalNotification(context);

		// With count 0 (after setDecideAfterNotification), the calls store 1, then 2, and the
		// third call reaches count 2 and shows the prompt again.
		if (count != -1) { //-1 == notificação já ativada, NÃO DEVE FAZER NADA
			if (count < 2)   { updateLoginCount(context, count, mapListCardsActiveNotification);aux = false;  }
			else if(count == 2) { Utils.setLastUseIncentivoLocalNotification(context); updateLoginCount(context, count, mapListCardsActiveNotification);aux = true; }
			else if (count > 2) {
				// Past 2 the counter is no longer raised. The prompt returns only once the last
				// recorded date is older than two months before now, and then that date is
				// refreshed.
				SimpleDateFormat sdf = new SimpleDateFormat(LocalNotificationUtils.DATE_FORMAT_NOTIFICATION);
				Date d = null;
				try {
					if (!TextUtils.isEmpty(dataTemp)) {
						d = sdf.parse(dataTemp);
						Calendar c = Calendar.getInstance();
						c.add(Calendar.MONTH, -2);
						if (c.getTime().after(d)) {
							Utils.setLastUseIncentivoLocalNotification(context);
							aux = true;
						} else aux = false;
					} else {
						// With no recorded date, 2 is stored, so the next call takes the count-2
						// branch, shows the prompt and records the date.
						updateLoginCount(context, 1, mapListCardsActiveNotification);
						aux = false;
					}
				} catch (ParseException e) {
					Log.e(LocalNotificationUtils.class.getSimpleName(), e.getMessage(), e);
					aux = false;
				}
			}
		} else aux = false;

		return aux;
	}

	/**
	 * Resets the counter to 0, so isShowActiveNotification offers the prompt again after two more
	 * calls.
	 */
	public static void setDecideAfterNotification(Context context) {
		HashMap<String,Integer> mapListCardsActiveNotification = getListCardsActiveNotification(context);
		mapListCardsActiveNotification.put(LoginActivity.cardLinkHelper.getCPF(), 0);
		SecurePreferences.set(context,KEY_LIST_CARDS_COUNT_LOGIN,new Gson().toJson(mapListCardsActiveNotification));
	}

	/**
	 * Turns on the due-date switch, which may also schedule the reminder, then stores -1 so the
	 * counter branch never returns true for this CPF.
	 */
	public static void setActiveNotification(Context context) {

		setActiveNotificationDataVencimento(context, true);

		HashMap<String,Integer> mapListCardsActiveNotification = getListCardsActiveNotification(context);
		mapListCardsActiveNotification.put(LoginActivity.cardLinkHelper.getCPF(), -1);
		SecurePreferences.set(context, KEY_LIST_CARDS_COUNT_LOGIN, new Gson().toJson(mapListCardsActiveNotification));
	}
	
	/**
	 * Turning on saves the switch, reloads the cached timeline and refreshes this card's closing
	 * reminder. If the cache has no entry, mTimeLine and mCard keep any earlier values. Turning
	 * off removes the key and every closing entry of the current CPF, not only this card's.
	 */
	public static void setActiveNotificationFechamentoFatura(Context context, boolean active) {
		HashMap<String, Boolean> mapListCardsHasLocalNotification = getListCardNotificationForKey(context, KEY_CARD_NOTIFICATION_FECHAMENTO_FATURA);
		
		if (active) {
			
			mapListCardsHasLocalNotification.put(SingletonLogin.getInstance().getSecurePreferencesCardKey(), active);
			// Saved before atualizaStatusLNFechamentoFatura, which reads the switch back.
			SecurePreferences.set(context, KEY_CARD_NOTIFICATION_FECHAMENTO_FATURA, new Gson().toJson(mapListCardsHasLocalNotification));
			getCachedTimelineResult(context, LoginActivity.getDefaultUserId());
			
			if (mTimeLine != null && mCard != null) {

				LocalNotificationUtils.atualizaStatusLNFechamentoFatura(context, mTimeLine, mCard);
			}
			
		} else {
			mapListCardsHasLocalNotification.remove(SingletonLogin.getInstance().getSecurePreferencesCardKey());

			LocalNotificationUtils.removeNotificationByCPF(context, LOCAL_NOTIFICATION_FECHAMENTO_FATURA);
		}
		
		// This save is what persists the off branch. On the on branch it writes the same map
		// again.
		SecurePreferences.set(context, KEY_CARD_NOTIFICATION_FECHAMENTO_FATURA, new Gson().toJson(mapListCardsHasLocalNotification));
	}

	/**
	 * Turning on adds the key, reloads the cached timeline and, when the bill allows it, stores a
	 * payment entry and schedules the daily check. Unlike the closing variant, the map is saved
	 * only at the end. Turning off removes the key and every due-date entry of the current CPF.
	 */
	public static void setActiveNotificationDataVencimento(Context context, boolean active) {
		HashMap<String, Boolean> mapListCardsHasLocalNotification = getListCardNotificationForKey(context, KEY_CARD_NOTIFICATION_DATA_VENCIMENTO);

		if (active) {

			mapListCardsHasLocalNotification.put(SingletonLogin.getInstance().getSecurePreferencesCardKey(), active);
			getCachedTimelineResult(context, LoginActivity.getDefaultUserId());

			// No reminder is set when the bill is on automatic debit ("sim") or has no due date.
			// mCard is used without a null check.
			if (mTimeLine != null && !mTimeLine.getFatura_resumo().getPagamento_resumo().getDebito_automatico().equals("sim") &&
				!mTimeLine.getFatura_resumo().getFatura_aberta_resumo().getData_vencimento().equals("")) {
				setLNPagamentoFaturaMsg(mCard.getFinalCard(), mTimeLine.getFatura_resumo().getFatura_aberta_resumo().getData_fechamento_fatura(), mTimeLine.getFatura_resumo().getFatura_aberta_resumo().getData_vencimento(),
						mCard.getNomeCartao(), LoginActivity.cardLinkHelper.getCPF(), context);
				// The daily schedule is added only after the entry is stored.
				LocalNotificationManager.addScheduleEveryDay(context);
			}

		} else {
			mapListCardsHasLocalNotification.remove(SingletonLogin.getInstance().getSecurePreferencesCardKey());
			removeNotificationByCPF(context, LOCAL_NOTIFICATION_PAGAMENTO_FATURA);
		}

		SecurePreferences.set(context, KEY_CARD_NOTIFICATION_DATA_VENCIMENTO, new Gson().toJson(mapListCardsHasLocalNotification));
	}

	/**
	 * Keeps only the session card key in both switch maps and writes all three maps back.
	 */
	public static void removeNotificationOtherUser(Context context) {
		HashMap<String, Boolean> mapListCardsHasLocalNotification = getListCardNotificationForKey(context, KEY_CARD_NOTIFICATION_DATA_VENCIMENTO);
		HashMap<String, Boolean> mapListCardsHasLocalNotificationFechamento = getListCardNotificationForKey(context, KEY_CARD_NOTIFICATION_FECHAMENTO_FATURA);

		HashMap<String, Integer> mapListCardsActiveNotification = getListCardsActiveNotification(context);
		boolean aux = true;

		HashMap<String, Boolean> mapListCardsHasLocalNotificationLimpo = new HashMap<String, Boolean>();

		// Only the entry whose key equals the current card key survives, and it is stored as true
		// whatever its earlier value. Every other key is also removed from the login-count map.
		for (String key : mapListCardsHasLocalNotification.keySet()) {
			if (key.equals(SingletonLogin.getInstance().getSecurePreferencesCardKey())) {
				aux = true;
				mapListCardsHasLocalNotificationLimpo.put(key, aux);
			} else {
				mapListCardsActiveNotification.remove(key);
			}
		}

		HashMap<String, Boolean> mapListCardsHasLocalNotificationLimpoFechamento = new HashMap<String, Boolean>();

		// Same filtering for the closing-date map. Keys it drops are also removed from the counter
		// map.
		for (String key : mapListCardsHasLocalNotificationFechamento.keySet()) {
			if (key.equals(SingletonLogin.getInstance().getSecurePreferencesCardKey())) {
				aux = true;
				mapListCardsHasLocalNotificationLimpoFechamento.put(key, aux);
			} else {
				mapListCardsActiveNotification.remove(key);
			}
		}

		SecurePreferences.set(context, KEY_LIST_CARDS_COUNT_LOGIN, new Gson().toJson(mapListCardsActiveNotification));
		SecurePreferences.set(context, KEY_CARD_NOTIFICATION_DATA_VENCIMENTO, new Gson().toJson(mapListCardsHasLocalNotificationLimpo));
		SecurePreferences.set(context, KEY_CARD_NOTIFICATION_FECHAMENTO_FATURA, new Gson().toJson(mapListCardsHasLocalNotificationLimpoFechamento));

	}

	/**
	 * True when either switch map holds any key other than the session card key.
	 */
	public static boolean isNotificationOtherUser(Context context) {
		boolean aux = false;

		HashMap<String, Boolean> mapListCardsHasLocalNotification = getListCardNotificationForKey(context, KEY_CARD_NOTIFICATION_DATA_VENCIMENTO);
		HashMap<String, Boolean> mapListCardsHasLocalNotificationFechamento = getListCardNotificationForKey(context, KEY_CARD_NOTIFICATION_FECHAMENTO_FATURA);

		for (String key : mapListCardsHasLocalNotification.keySet()) {
			if (!key.equals(SingletonLogin.getInstance().getSecurePreferencesCardKey())) {
				aux = true;
				break;
			}
		}

		for (String key : mapListCardsHasLocalNotificationFechamento.keySet()) {
			if (!key.equals(SingletonLogin.getInstance().getSecurePreferencesCardKey())) {
				aux = true;
				break;
			}
		}

		return aux;

	}
	/**
	 * Returns an empty map when nothing is stored or parsing fails, so callers can put and remove
	 * without a null check.
	 */
	private static HashMap<String, Boolean> getListCardNotificationForKey(Context context, String KEY) {
		HashMap<String, Boolean> mapListCardsHasLocalNotification = new HashMap<String, Boolean>();
		try {
			String strCardNotification = SecurePreferences.get(context, KEY);
			if (!StringUtils.isEmpty(strCardNotification)) {
				Gson g = new GsonBuilder().create();
				Type type = new TypeToken<HashMap<String, Boolean>>() {
				}.getType();
				mapListCardsHasLocalNotification = g.fromJson(strCardNotification, type);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return mapListCardsHasLocalNotification;
	}

	/**
	 * Same fallback for the counter map: an empty map when absent or unreadable.
	 */
	private static HashMap<String,Integer> getListCardsActiveNotification(Context context) {
		HashMap<String,Integer> mapCount = new HashMap<String, Integer>();
		try {
			String strCardNotification = SecurePreferences.get(context, KEY_LIST_CARDS_COUNT_LOGIN);
			if (!StringUtils.isEmpty(strCardNotification)) {
				Gson g = new GsonBuilder().create();
				Type type = new TypeToken<HashMap<String,Integer>>() {
				}.getType();
				mapCount = g.fromJson(strCardNotification, type);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return mapCount;
	}


	/**
	 * When the closing switch is on and the best-purchase date parses, the entry for this CPF and
	 * card is upserted and the daily schedule added. Otherwise only this card's entry is removed.
	 */
	public static void atualizaStatusLNFechamentoFatura(Context ctx, TimeLineModel timeLine, CardModel card) {
		if (LocalNotificationUtils.isActiveNotificationFechamentoFatura(ctx)) {
			if (dataMelhorCompraValida(timeLine)) {
				// The best-purchase date is stored in data_fechamento, so getLNFechamentoFaturaMsg
				// matches on that date.
				setLNFechamentoFaturaMsg(card.getFinalCard(),
						timeLine.getData_melhor_compra().getData_melhor_compra(),
						timeLine.getFatura_resumo().getFatura_aberta_resumo().getData_vencimento(),
						card.getNomeCartao(),
						LoginActivity.cardLinkHelper.getCPF(), ctx);
				LocalNotificationManager.addScheduleEveryDay(ctx);
			} else {
				removeLNFechamentoFaturaMsg(LoginActivity.cardLinkHelper.getCPF(), card.getFinalCard(), ctx);
			}
		} else {
			removeLNFechamentoFaturaMsg(LoginActivity.cardLinkHelper.getCPF(), card.getFinalCard(), ctx);
		}
	}

	/**
	 * Remove as notifications do CPF atual salvas no security preference
	 */
	private static void removeNotificationByCPF(Context context, String KEY) {

		// Rebuilds the list with only the entries whose CPF differs from the current one. For
		// example, entries A-1234, B-5678 and A-9999 with current CPF A leave only B-5678. If
		// nothing is stored, Gson returns null and the resulting exception is logged without a
		// write.
		FechaPagaFaturaModel fechaPagaFaturaModel;
		FechaPagaFaturaModel fechaPagaFaturaModelRemove;

		try {

			String strFechamentoFatura = SecurePreferences.get(context, KEY);

			Gson g = new GsonBuilder().create();
			fechaPagaFaturaModel = g.fromJson(strFechamentoFatura, FechaPagaFaturaModel.class);
			fechaPagaFaturaModelRemove = new FechaPagaFaturaModel();
			fechaPagaFaturaModelRemove.setFechamentoFaturaCartaoModel(new ArrayList<FechaPagaFaturaCartaoModel>());

			// Mantém apenas as LN de outros CPFs
			int indice = 0;
			while (indice < fechaPagaFaturaModel.getFechamentoFaturaCartaoModel().size()) {

				if (!fechaPagaFaturaModel.getFechamentoFaturaCartaoModel().get(indice).getCpf().equals(LoginActivity.cardLinkHelper.getCPF())) {
					fechaPagaFaturaModelRemove.getFechamentoFaturaCartaoModel().add(fechaPagaFaturaModel.getFechamentoFaturaCartaoModel().get(indice));
				}
				indice++;
			}

			// Salva a lista
			g = new GsonBuilder().create();
			SecurePreferences.set(context, KEY, g.toJson(fechaPagaFaturaModelRemove));

		} catch (Exception e) {
			Log.e(LocalNotificationUtils.class.getSimpleName(), e.getMessage(), e);
		}
	}

	/**
	 * Gives its result only through the static fields: mTimeLine here, and mCard and mListaCartoes
	 * through parseTimeLine. A missing cache or a parse failure leaves the previous values in
	 * place.
	 */
	public static void getCachedTimelineResult(Context context, String cpfAtual) {

		try {
			JSONObject lastUpdateCache;

			// The home keeps its answers per card under the session's card key (unnamed.TimelineCache).
			String timelineCacheStr = SecurePreferences.get(context, SingletonLogin.getInstance().getSecurePreferencesCardKey() + TIMELINE_CACHE);

			// An absent cache becomes an empty object, so the has check below simply fails.
			if(timelineCacheStr == null)
				lastUpdateCache = new JSONObject();
			else
				lastUpdateCache = new JSONObject(timelineCacheStr);

			// The cache is one JSON object holding a timeline response string per user id (the card's
			// final digits). A missing id leaves mTimeLine as it was.
			if (lastUpdateCache.has(cpfAtual)) {
				// Parsear o model da TimelineEvent
				mTimeLine = parseTimeLine(lastUpdateCache.getString(cpfAtual), context);

			}

		} catch (Exception e) {
			Log.e(LocalNotificationUtils.class.getSimpleName(), e.getMessage(), e);
		}
	}

	/**
	 * The first call builds the card list from the response. Later calls pass the existing list to
	 * the other getListaCartoes overload. An empty list makes get(0) throw, and the caller catches
	 * and logs it.
	 */
	private static TimeLineModel parseTimeLine(String responseObj, Context context) {

		if (mListaCartoes == null) {
			mListaCartoes = CardModel.getListaCartoes(responseObj, context);
		} else {
			mListaCartoes = CardModel.getListaCartoes(responseObj, 0, mListaCartoes);
		}
		mCard = mListaCartoes.get(0);
		return TimeLineModel.fromJson(responseObj);
	}

	/**
	 * Stores count + 1 for the current CPF and persists the whole map. For example, 1 becomes 2.
	 */
	private static void updateLoginCount(Context context, int count, HashMap<String,Integer> mapCount) {
		mapCount.put(LoginActivity.cardLinkHelper.getCPF(), (count + 1));
		SecurePreferences.set(context, KEY_LIST_CARDS_COUNT_LOGIN, new Gson().toJson(mapCount));
	}


	/**
	 * Only checks that SimpleDateFormat can read a date from the start of value. With the default
	 * lenient parsing, out-of-range fields still pass.
	 */
	private static boolean isValidDate(String format, String value) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			sdf.parse(value);
		} catch (ParseException e) {
			Log.e(LocalNotificationUtils.class.getSimpleName(),e.getMessage(),e);
			return false;
		}

		return true;
	}

	/**
	 * The checks short-circuit in order, so isValidDate never receives a null or empty string.
	 */
	private static boolean dataMelhorCompraValida(TimeLineModel timeline) {
		boolean retorno;
		retorno = timeline.getData_melhor_compra() != null &&
				timeline.getData_melhor_compra().getData_melhor_compra() != null &&
				!timeline.getData_melhor_compra().getData_melhor_compra().isEmpty() &&
				LocalNotificationUtils.isValidDate(LocalNotificationUtils.DATE_FORMAT_NOTIFICATION, timeline.getData_melhor_compra().getData_melhor_compra());

		return retorno;
	}


	/**
	 * Moves the old CPF-keyed due-date switches to card keys. Each saved card whose CPF matches,
	 * ignoring case, gets an entry under CPF plus final digits. For example, CPF X with saved
	 * cards ending 1111 and 2222 gives keys X1111 and X2222. The old key is then set to an empty
	 * string.
	 */
	public static void migrateLN(Context context){
		HashMap<String,Boolean> mapCardDataVencimento = getListCardNotificationForKey(context, KEY_LIST_NOTIFICATION_DATA_VENCIMENTO);

		List<CardLoginSaveModel> listCardLoginSaveModel = SavedCardsStore.loadSavedCards(context);

		if (mapCardDataVencimento != null && mapCardDataVencimento.size() > 0) {
			for (String keySet : mapCardDataVencimento.keySet()) {
				for (int i = 0; i < listCardLoginSaveModel.size(); i++) {
					CardLoginSaveModel cardLogin = listCardLoginSaveModel.get(i);
					if(keySet.equalsIgnoreCase(cardLogin.getCpf())){
						String key = cardLogin.getCpf()+cardLogin.getFinalCardNumber();
						// The Boolean is unboxed here, so a null stored value would throw.
						setStatusLN(context,key,KEY_CARD_NOTIFICATION_DATA_VENCIMENTO,mapCardDataVencimento.get(keySet));
					}
				}
			}
		}

		SecurePreferences.set(context,KEY_LIST_NOTIFICATION_DATA_VENCIMENTO,"");
	}

	/**
	 * Reads, updates and writes the map on every call, so migrateLN re-reads the preference for
	 * each card.
	 */
	private static void setStatusLN(Context ctx, String key,String keyName,boolean status) {
		HashMap<String, Boolean> mapListCardsHasLocalNotification = getListCardNotificationForKey(ctx,keyName);
		mapListCardsHasLocalNotification.put(key,status);
		SecurePreferences.set(ctx,keyName,new Gson().toJson(mapListCardsHasLocalNotification));
	}


}
