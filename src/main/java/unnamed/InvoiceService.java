package unnamed;

import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;

/**
 * Starts a background MyAsyncTask for each service call and reports the result through the given
 * callback.
 */
public class InvoiceService {

    public static void downloadInvoicePdf(ServicesCallBack callBack, String login, String onlyCard) {
        // cardId goes in empty to keep the fixed four-argument order.
        runServiceTask("ObterFaturaPDFNorlevik", callBack, login, onlyCard, "");
    }

    private static void runServiceTask(String typeRunnable, ServicesCallBack callBack, String cpf, String onlyCard, String cardId) {
        // The arguments are positional: operation name, cpf, onlyCard, then cardId.
        new MyAsyncTask(ApplicationGeral.getInstance(), callBack).execute(new String[]{typeRunnable, cpf, onlyCard, cardId});
    }

}
