/*
 * Background task that makes sure the device has a GCM registration id. It reuses the id
 * GcmRegisterManager returns when there is one, otherwise it registers, and it logs the id either
 * way. doInBackground copies the untyped params into a String array, which throws
 * ArrayStoreException for non-String elements, but doRegistration does not read them.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Arrays;

/**
 * Tarefa assíncrona de registro de dispositivos
 *
 */
public class RegisterTask extends AsyncTask {

    private final Context context;

    private String errorMessage;

    public RegisterTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doRegistration(Arrays.copyOf(params, params.length, String[].class));
    }

    protected String doRegistration(String... strings) {

        try {
            // Checagem para construir chamada ao register somente caso o device não
            // esteja registrado
            String id = GcmRegisterManager.getRegistrationId(context);

            if (id != null) {
                MessengerLogger.log("Você já está registrado.\n" + id);

            } else {
                id = GcmRegisterManager.register(context, "YOUR_GCM_SENDER_ID");
                MessengerLogger.log("Registrado com sucesso.\n" + id);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            errorMessage = ex.getMessage();
        }

        // errorMessage starts null and is set only in the catch block, so a first run without
        // exceptions returns null.
        return errorMessage;
    }
}
