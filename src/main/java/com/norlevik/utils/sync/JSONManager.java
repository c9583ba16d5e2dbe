package com.norlevik.utils.sync;

import android.content.Context;

import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.SingletonLogin;

import unnamed.AppLogger;

/**
 * Classe de utilitários utilizada para fazer a consulta dos cep´s, acaoComunicacaoDigital,
 * ObterComunicacaoDigitalNorlevik
 */
public class JSONManager {

    private static final String TAG = JSONManager.class.getSimpleName();

    /**
     * "ObterComunicacaoDigitalNorlevik"
     *
     * @param callback
     * @param activity
     */
    public static void getComunicacaoDigital(ServicesCallBack callback, Context activity) {

        // The fetch call carries no values, so all three value slots are empty strings.
        acaoComunicacaoDigital(callback, activity, "", "", "", "ObterComunicacaoDigitalNorlevik");
    }

    /**
     * "ContratarComunicacaoDigitalNorlevik"
     *
     * @param callback
     * @param activity
     * @param email
     * @param senha
     * @param ip
     */
    public static void contratarComunicacaoDigital(ServicesCallBack callback, Context activity, String email, String senha, String ip) {

        // Arguments are forwarded by position, so the task receives email, senha and ip as its
        // third to fifth parameters.
        acaoComunicacaoDigital(callback, activity, email, senha, ip, "ContratarComunicacaoDigitalNorlevik");
    }

    /**
     * "CancelarComunicacaoDigitalNorlevik"
     *
     * @param callback
     * @param activity
     */
    public static void cancelarComunicacaoDigital(ServicesCallBack callback, Context activity, String senha, String ip, String enderecoEmail) {

        // Forwarded by position as senha, ip, enderecoEmail. This order differs from
        // contratarComunicacaoDigital.
        acaoComunicacaoDigital(callback, activity, senha, ip, enderecoEmail, "CancelarComunicacaoDigitalNorlevik");
    }

    /**
     * Ação para ser chamado no serviço em comunicação digital
     *
     * @param callback
     * @param activity
     * @param senha
     * @param ip
     * @param enderecoEmail
     * @param servicesName "CancelarComunicacaoDigitalNorlevik" | "ContratarComunicacaoDigitalNorlevik" | "ObterComunicacaoDigitalNorlevik"
     */
    private static void acaoComunicacaoDigital(ServicesCallBack callback, Context activity, String senha, String ip, String enderecoEmail, String servicesName) {

        try {
            // If getMenu() is null, the exception is caught below. No task runs and the callback
            // is never called.
            String corrent = SingletonLogin.getInstance().getMenu().correntista;

            MyAsyncTask task = new MyAsyncTask(activity, callback);
            //Como "execute" espera muita coisa, ele espera um array de string
            task.execute(new String[]{servicesName, corrent, senha, ip, enderecoEmail});
        } catch (Exception e) {
            AppLogger.error(TAG, "acaoComunicacaoDigital: " + e.getMessage());
        }
    }

    public static void consultarCEP(String nuCep, ServicesCallBack callback) {
        // No activity is passed here, so the application instance serves as context. The
        // parameters are only the service name and the CEP.
        new MyAsyncTask(ApplicationGeral.getInstance(), callback).execute("ConsultarCep", nuCep);
    }

}
