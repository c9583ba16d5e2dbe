/*
 * Completion callback for the Norlevik service's client-id lookup. A successful result writes the
 * id under the cliente_id preference key and sets the CPF flag true. It then calls dispatchSend
 * with the same start id. A null or unsuccessful result does nothing, and a failure is only
 * logged.
 */
package unnamed;

import com.norlevik.services.AvaliarAppNorlevikService;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.RetornoAsyncTask;

/**
 * Stores the client id for Norlevik, then starts the evaluation send.
 */
public class NorlevikClientIdCallback implements BaseAsyncTask.CompleteListener {

	final int startId;
	final AvaliarAppNorlevikService service;

	public NorlevikClientIdCallback(AvaliarAppNorlevikService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	@Override
	public void onBaseAsyncTaskSuccess(Object mensagem) {
		// The cast checks only for RetornoAsyncTask, because the String type argument is
		// unchecked.
		handleClientIdResult((RetornoAsyncTask<String>) mensagem);
	}

	@Override
	public void onBaseAsyncTaskFailed(Exception cause) {
		// Only logs: this path does not retry, does not send and does not call stopSelf.
		AppLogger.error(AvaliarAppNorlevikService.getLogTag(), "CpfAsyncTask doInBackGround EXCEPTION: "
						+ cause.getMessage());
	}

    public void handleClientIdResult(RetornoAsyncTask<String> retorno) {
        AppLogger.info(AvaliarAppNorlevikService.getLogTag(), "onBaseAsyncTaskSuccess(RetornoAsyncTask<String> retorno)");
        if (retorno != null) {
            if (retorno.isSucesso()) {
                PrefUtils.setString(
                        this.service.getApplicationContext(),
                        "cliente_id",
                        retorno.getRetorno());

                PrefUtils.setCpf(
                        this.service.getApplicationContext(),
                        true);

                // Sending begins only after the id and the CPF flag are both written.
                AvaliarAppNorlevikService.dispatchSend(this.service, this.startId);
            }
        }
    }
}
