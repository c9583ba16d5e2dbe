/*
 * Keeps a device's GCM registration id in the private "messenger_gcm" preferences. register asks
 * GoogleCloudMessaging for an id and stores it. unregister drops the registration and stores null.
 * getRegistrationId reads the stored value back.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GcmRegisterManager {

    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        // An empty or whitespace-only stored id is reported as null, and so is the empty default
        // returned when nothing was saved.
        if (registrationId.trim().length() == 0) {
            return null;
        }
        return registrationId;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("messenger_gcm", Context.MODE_PRIVATE);
    }

    private static void saveRegistrationId(Context context, String registrationId) {
        final SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", registrationId);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public static String register(Context context, String senderId) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String regId = null;

        try {
            Log.d("GcmRegisterManager", ">> GcmRegisterManager.registrar(): "	+ senderId);
            regId = gcm.register(senderId);
            // A null id is returned without being stored, which keeps any earlier saved id.
            if (regId != null)
                saveRegistrationId(context, regId);
            Log.d("GcmRegisterManager", "<< GcmRegisterManager.registrar() OK, registration id: " + regId);
            return regId;
        } catch (IOException ex) {
            Log.e("GcmRegisterManager", "<< GcmRegisterManager.registrar() ERRO: " + ex.getMessage(), ex);
        }

        // Reached only when registration throws IOException; the error is logged and the stored id
        // is left as it was.
        return null;
    }

    public static void unregister(Context context) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        try {
            gcm.unregister();
            // The stored id is cleared only after unregister succeeds.
            saveRegistrationId(context, null);
            Log.d("GcmRegisterManager", "GcmRegisterManager cancelado com sucesso.");
        } catch (IOException ex) {
            Log.e("GcmRegisterManager", "GcmRegisterManager erro ao desregistrar: " + ex.getMessage(), ex);
        }
    }

}
