/*
 * Completion callback for the Credicard rating service's client-id lookup. A successful result
 * stores the id in preferences and sets the CPF flag, then passes the same start id to the
 * service's feedback dispatch. A failure is only logged.
 */
package unnamed;

import com.norlevik.services.AvaliarAppCredicardService;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.RetornoAsyncTask;

public class CredicardClientIdCallback implements BaseAsyncTask.CompleteListener {

	final int startId;
	final AvaliarAppCredicardService service;

	public CredicardClientIdCallback(AvaliarAppCredicardService service, int startId) {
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
		// Only logs: this path does not retry, does not dispatch and does not call stopSelf.
		AppLogger.error(AvaliarAppCredicardService.getTag(), "CpfAsyncTask doInBackGround EXCEPTION: "
						+ cause.getMessage());
	}

    public void handleClientIdResult(RetornoAsyncTask<String> retorno) {
        AppLogger.info(AvaliarAppCredicardService.getTag(), "onBaseAsyncTaskSuccess(RetornoAsyncTask<String> retorno)");
        // A null or unsuccessful result ends here and dispatches no feedback.
        if (retorno != null) {
            if (retorno.isSucesso()) {
                PrefUtils.setString(
                        this.service.getApplicationContext(),
                        "cliente_id",
                        retorno.getRetorno());
                PrefUtils.setCpf(this.service.getApplicationContext(), true);

                // Dispatch comes after both preference writes.
                AvaliarAppCredicardService.dispatchFeedback(this.service, this.startId);
            }
        }
    }
}
