/*
 * Reads and writes small flags, counters, timestamps and JSON strings in the app's
 * SharedPreferences. Most values live in their own named file under their own key, so a setter and
 * its getter must use the same file and key pair. Each getter returns a fixed default (false, 0,
 * "{}", "[]" or null) when nothing was saved. Every write uses commit(), which saves synchronously
 * before returning. The generic key-based accessors share one file chosen by getPrefsKey, and
 * removePreferencesFromLastLogin clears card keys through them.
 */
package com.norlevik.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class PrefUtils {

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException.
     */
    public static void goToNoDataAccount(Context context, Boolean b) {
        SharedPreferences prefs = context.
                getSharedPreferences(
                        "from_no_data",
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("from_no_data", b);
        editor.commit();
    }

    /**
     * Returns false until goToNoDataAccount has stored a value in the "from_no_data" file.
     */
    public static Boolean ifFromToNoDataAccount(Context context) {
        SharedPreferences prefs = context.
                getSharedPreferences(
                        "from_no_data",
                        Context.MODE_PRIVATE);

        return prefs.getBoolean("from_no_data", false);
    }

    /**
     * Reads the flag that setAvaliarApp writes in the "Avaliado" file; returns false if the app
     * was never marked.
     */
    public static boolean getAvaliarApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "Avaliado", Context.MODE_PRIVATE);

        return prefs.getBoolean("APP_AVALIADO", false);
    }

    /**
     * Stored in the "JSON_AVALIAR_APP" file under the key "json"; getJsonSalvo reads it back with
     * a default of false.
     */
    public static void setJsonSalvo(Context context, boolean b) {

        SharedPreferences prefs = context.getSharedPreferences("JSON_AVALIAR_APP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("json", b);
        editor.commit();
    }

    public static boolean getJsonSalvo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "JSON_AVALIAR_APP", Context.MODE_PRIVATE);

        return prefs.getBoolean("json", false);
    }

    /**
     * Stores only a boolean in the "CPF" file under the key "cpf"; getCpf returns false until it
     * is set.
     */
    public static void setCpf(Context context, boolean b) {

        SharedPreferences prefs = context.getSharedPreferences("CPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("cpf", b);
        editor.commit();
    }

    public static boolean getCpf(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "CPF", Context.MODE_PRIVATE);

        return prefs.getBoolean("cpf", false);
    }

    /**
     * Writes the flag and the current app version from DeviceInfoUtils in one commit, so both are
     * saved together.
     */
    public static void setAvaliarApp(Context context, boolean b) {

        SharedPreferences prefs = context.getSharedPreferences("Avaliado", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("APP_AVALIADO", b);
        editor.putString("APP_AVALIADO_VERSION", DeviceInfoUtils.getAppVersion(context));
        editor.commit();

    }

    /**
     * Stores the raw JSON text without checking it. A null cardJSON makes putString act as a
     * remove, so getLastCard then returns "{}".
     */
    public static void saveLastCard(Context context, String cardJSON ) {
        SharedPreferences prefs = context.getSharedPreferences("last_card_json", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cardJSON", cardJSON);
        editor.commit();
    }

    public static String getLastCard(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "last_card_json", Context.MODE_PRIVATE);

        // The default is an empty JSON object, so callers can parse the result even before any
        // card was saved.
        return prefs.getString("cardJSON", "{}");
    }

    public static void saveCardsList(Context context, String cardJSON ) {
        SharedPreferences prefs = context.getSharedPreferences("cards_json", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cardsJSON", cardJSON);
        editor.commit();
    }

    public static String getCards(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "cards_json", Context.MODE_PRIVATE);

        // The default is an empty JSON array, the list counterpart of getLastCard's "{}".
        return prefs.getString("cardsJSON", "[]");
    }

    /**
     * Returns 0 before the first setAccessCount; the stored count changes only when a caller
     * writes a new total.
     */
    public static int getAccessCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "Access", Context.MODE_PRIVATE);

        return prefs.getInt("AccessCount", 0);
    }

    public static void setAccessCount(Context context, int count) {

        SharedPreferences prefs = context.getSharedPreferences("Access", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("AccessCount", count);
        editor.commit();
    }

    public static Boolean getHasRaited(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "Rate", Context.MODE_PRIVATE);

        return prefs.getBoolean("HasRaited", false);
    }

    /**
     * Like goToNoDataAccount, a null b throws a NullPointerException when it is unboxed for
     * putBoolean.
     */
    public static void setHasRaited(Context context, Boolean b) {
        SharedPreferences prefs = context.getSharedPreferences("Rate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("HasRaited", b);
        editor.commit();
    }

    /**
     * Uses the same key "HasRaited" as getHasRaited, but in the "BeenLogged" file, so the two
     * flags are independent.
     */
    public static Boolean getRateDialogHasShowed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "BeenLogged", Context.MODE_PRIVATE);

        return prefs.getBoolean("HasRaited", false);
    }

    public static void setRateDialogHasShowed(Context context, Boolean b) {
        SharedPreferences prefs = context.getSharedPreferences("BeenLogged", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("HasRaited", b);
        editor.commit();
    }

    /**
     * Stores a millisecond timestamp in the "Data" file; getPrimeiraVez writes the current time
     * here on the first run.
     */
    public static void setAvaliarFeedbackPorPeriodo(Context context, long b) {

        SharedPreferences prefs = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("dataPeriodo", b);
        editor.commit();
    }

    /**
     * Returns true only on the first call while the "primeiravez" flag is unset: it sets the flag,
     * records now as the feedback period start and returns true. Example: on a fresh install the
     * first call returns true and dataPeriodo becomes the current time; the second call returns
     * false.
     */
    public static boolean getPrimeiraVez(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("PrimeiraVez", Context.MODE_PRIVATE);
        Boolean primeiraVez = prefs.getBoolean("primeiravez", false);

        if (primeiraVez == false) {
            SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("PrimeiraVez", Context.MODE_PRIVATE).edit();
            editor.putBoolean("primeiravez", true);
            editor.commit();
            setAvaliarFeedbackPorPeriodo(context.getApplicationContext(), new Date().getTime());
            return true;
        }
        return false;
    }

    /**
     * Returns 0L if no start time has been recorded yet.
     */
    public static long getAvaliarFeedbackPorPeriodo(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("Data", Context.MODE_PRIVATE);
        return prefs.getLong("dataPeriodo", 0L);

    }

    private static String getPrefsKey() {
       return null;
    }

    /**
     * The generic accessors below all open the file named by getPrefsKey. A key written with
     * setString or setBoolean is therefore read back by getString or getBoolean and cleared by
     * remove.
     */
    public static void setString(final Context context, final String key, final String value) {
        final SharedPreferences prefs = context.getSharedPreferences(getPrefsKey(), Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void remove(final Context context, final String key) {
        final SharedPreferences prefs = context.getSharedPreferences(getPrefsKey(), Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public static String getString(final Context context, final String key) {
        final SharedPreferences prefs = context.getSharedPreferences(getPrefsKey(), Context.MODE_PRIVATE);
        // Returns null when the key is absent, unlike the fixed-file getters, which return
        // non-null defaults.
        return prefs.getString(key, null);
    }

    public static boolean getBoolean(final Context context, final String key) {
        final SharedPreferences prefs = context.getSharedPreferences(getPrefsKey(), Context.MODE_PRIVATE);
        // Because one file holds both types, reading a key stored as a string here throws a
        // ClassCastException.
        return prefs.getBoolean(key, false);
    }

    public static void setBoolean(final Context context, final String key,
                                  final boolean value) {
        final SharedPreferences prefs = context.getSharedPreferences(getPrefsKey(), Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Flag stored in the "notificationChat" file under "PushOpenMessenger";
     * getShowPushNotificationChat returns false until it is set.
     */
    public static void setShowPushNotificationChat(Context context, boolean showPush){
        SharedPreferences prefs = context.getSharedPreferences("notificationChat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PushOpenMessenger", showPush);
        editor.commit();
    }

    public static boolean getShowPushNotificationChat(Context context){
        SharedPreferences prefs = context.getSharedPreferences("notificationChat", Context.MODE_PRIVATE);
        return prefs.getBoolean("PushOpenMessenger", false);
    }

    /**
     * Flag stored in the "intoChat" file; getUserIntoChat returns false until it is set.
     */
    public static void setUserIntoChat(Context context, boolean userIntoChat){
        SharedPreferences prefs = context.getSharedPreferences("intoChat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("userIntoChat", userIntoChat);
        editor.commit();
    }

    public static boolean getUserIntoChat(Context context){
        SharedPreferences prefs = context.getSharedPreferences("intoChat", Context.MODE_PRIVATE);
        return prefs.getBoolean("userIntoChat", false);
    }

    // remove as preferencias do ultimo cartao usado
    public static void removePreferencesFromLastLogin(Context context) {
        // These keys are removed from the getPrefsKey file, the same one that setString and
        // getString use.
        PrefUtils.remove(context, "CHAVE_CARTAO");
        PrefUtils.remove(context, "CHAVE_IMAGEM");
        PrefUtils.remove(context, "CHAVE_DATA");
        PrefUtils.remove(context, "CHAVE_NOME");
        // Writing false instead of removing the key gives the same getBoolean result, since the
        // default is also false.
        PrefUtils.setBoolean(context, "CHAVE_ADICIONAL", false);
    }
}
