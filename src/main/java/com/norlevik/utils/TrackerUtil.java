/*
 * Sends each UI event to two analytics back ends: a Google Analytics event through EasyTracker and
 * an Adobe Mobile call. The public register methods choose the category and action and pass a page
 * name. trackAdobe turns page views into trackState calls enriched with login data from
 * SingletonLogin, and sends everything else to trackAction. Conversion and remarketing reports go
 * separately to the AdWords reporters, using the app id string resource.
 */
package com.norlevik.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.HashMap;
import java.util.Map;

import com.adobe.mobile.Analytics;
import unnamed.R;

public class TrackerUtil {
    
    private static final String EXCEPTION_EVENT = "EventException";
    private static final String EXCEPTION = "Nameerror";
    
    private static final String UI_ACTION = "ui_action";
    private static final String PAGEVIEW = "page_view";
    private static final String ACTION_BUTTON = "button_press";
    
    private static final String STATUS_CONTA_CORRENTE = "statusContaCorrente";
    private static final String STATUS_ITOKEN = "statusItoken";
    
    private static final String NAO_CORRENTISTA = "Não Correntista";
    private static final String CORRENTISTA = "Correntista";
    
    private static final String S = "S";
    private static final String N = "N";
    
    /**
     * Value of the menu's statusDispositivo that sets the token flag to S; any other value gives
     * N.
     */
    private static final String STATUS_DISPOSITIVO = "01";
    
    private static final String PAGE_EXCEPTION = " > Exception";

    private static final String CARTAODN = "tl.cartaodn";

    /**
     * Conversion value sent on every registerConversion call.
     */
    private static final String ZERO = "0.00";
    
    /**
     * The value is passed through as the event value; every caller here passes null.
     */
    private static void trackAnalytics(Context context, String category, String action, String label, Long value) {
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        easyTracker.send(MapBuilder.createEvent(category, action, label, value).build());
    }
    
    private static void trackAdobe(String pageName, String valueOfEvent, Map<String, Object> map) {
            // Only page views become Adobe states. registerAction and registerException pass other
            // values and go to trackAction with the caller's map unchanged, which may be null.
            if (PAGEVIEW.equals(valueOfEvent)) {
                
                // registerPageCoachMark always passes null, so page-view attributes are built in a
                // fresh map.
                if(map == null){
                    map = new HashMap<String, Object>();
                }
                
                SingletonLogin loginHelper = SingletonLogin.getInstance();
                // Login attributes are added only when Utils.isLogado accepts the session;
                // otherwise the state is sent without them.
                if(Utils.isLogado(loginHelper)){
                    map.put(STATUS_CONTA_CORRENTE, loginHelper.getMenu().isCorrentista() ? CORRENTISTA : NAO_CORRENTISTA);
                    map.put(STATUS_ITOKEN, SingletonLogin.getInstance().getMenu().statusDispositivo.equals(STATUS_DISPOSITIVO) ? S : N);
                    // The card dn is added only when a current card exists and its dn is
                    // non-empty.
                    if(loginHelper.getCartaoAtual() != null && StringUtils.isNotEmpty(loginHelper.getCartaoAtual().getDn())){
                        map.put(CARTAODN, loginHelper.getCartaoAtual().getDn());
                    }
                }
                
                Analytics.trackState(pageName, map);
            } else {
                Analytics.trackAction(pageName, map);
            }
    }
    
    public static void registerPageCoachMark(Context context, String pageName) {
        trackAnalytics(context, UI_ACTION, PAGEVIEW, pageName, null);

        trackAdobe(pageName, PAGEVIEW, null);
    }
    
    /*
     * Registra a página somente quando a Activity é criada pela primeira vez,
     * e não quando é recriada a partir de um estado salvo.
     */
    public static void registerPageVerifyingInstanceState(Activity activity, Bundle savedInstanceState, String pageName) {
        if (savedInstanceState == null) {
            registerPageCoachMark(activity, pageName);
            // Lifecycle collection follows the same first-creation condition, so recreation from a
            // saved state does not repeat it.
            AdobeMobileUtils.collectLifecycleData(activity);
        }
    }
    
    public static void registerAction(Context context, String pageName) {
        registerAction(context, pageName, null);
    }
    
    public static void registerAction(Context context, String pageName, Map<String, Object> map) {
        trackAnalytics(context, UI_ACTION, ACTION_BUTTON, pageName, null);
        
        trackAdobe(pageName, ACTION_BUTTON, map);
    }
    
    public static void registerException(Context context, String pageName, Exception exception) {
        // The Adobe map carries the exception message and a counter of 1; getMessage may return
        // null, which HashMap stores as is.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(EXCEPTION, exception.getMessage());
        map.put(EXCEPTION_EVENT, 1);

        // Both trackers get the page name with " > Exception" appended, so "Login" becomes "Login
        // > Exception". The Adobe call goes to trackAction because EXCEPTION differs from
        // PAGEVIEW.
        trackAnalytics(context, UI_ACTION, EXCEPTION, pageName + PAGE_EXCEPTION, null);
        trackAdobe(pageName + PAGE_EXCEPTION, EXCEPTION, map);
    }
    
    public static void registerConversion(Context context, int labelId, boolean setRemarketingOnly) {
        // labelId is a string resource id resolved through the context.
        AdWordsConversionReporter.reportWithConversionId(context
                , context.getString(R.string.adwords_app_id)
                , context.getString(labelId)
                , ZERO, setRemarketingOnly);
    }
    
    public static void registerRemarketing(Context context, String labelId) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Here labelId is already a string and is sent as the page_name parameter, unlike
        // registerConversion, which resolves a resource id.
        map.put("page_name", labelId);
        
        AdWordsRemarketingReporter.reportWithConversionId(context
                , context.getString(R.string.adwords_app_id)
                , map);
    }
}
