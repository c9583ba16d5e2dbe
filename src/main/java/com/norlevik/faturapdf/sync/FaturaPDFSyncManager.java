/*
 * Starts the bill-PDF server calls: each builds a new MyAsyncTask on the application instance and
 * passes a string array, operation name first, whose result reaches the given ServicesCallBack.
 */
package com.norlevik.faturapdf.sync;

import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;

public class FaturaPDFSyncManager {

    public static void ObterFaturaNorlevik(ServicesCallBack callBack, String login, String onlyCard) {
        // The login fills the cpf slot and the card id goes empty, so the task still gets four
        // strings.
        runServiceTask("ObterFaturaPDFNorlevik", callBack, login, onlyCard, "");
    }

    /**
     * The bill of one month ("yyyy-MM") of the card as a PDF (historico.fatura_extrato).
     */
    public static void ObterBoletoPDFNorlevik(ServicesCallBack callBack, String idCartao, String mesAno) {
        // Builds its own three-string array instead of going through runServiceTask.
        new MyAsyncTask(ApplicationGeral.getInstance(), callBack).execute(new String[]{"ObterBoletoPDFNorlevik", idCartao, mesAno});
    }

    private static void runServiceTask(String typeRunnable, ServicesCallBack callBack, String cpf, String onlyCard, String cardId) {
        new MyAsyncTask(ApplicationGeral.getInstance(), callBack).execute(new String[]{typeRunnable, cpf, onlyCard, cardId});
    }

}
