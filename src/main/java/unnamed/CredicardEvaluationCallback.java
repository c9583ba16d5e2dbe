/*
 * Completion callback for sending a Credicard evaluation; it decides whether to finish, retry or
 * save the payload to a file. On success it removes the saved file and the pending marker
 * preference, then stops the service for this start id. On a failure or an unsuccessful result it
 * dispatches feedback again while the service's retry count is below 3. At 3 or more it writes the
 * service's JSON to a file, sets the marker preference if the write succeeded, and stops.
 */
package unnamed;

import com.norlevik.services.AvaliarAppCredicardService;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.TipoAplicativo;

public class CredicardEvaluationCallback implements BaseAsyncTask.CompleteListener {

	final int startId;
	final AvaliarAppCredicardService service;

	public CredicardEvaluationCallback(AvaliarAppCredicardService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	@Override
	public void onBaseAsyncTaskSuccess(Object mensagem) {
		handleEvaluationResult((RetornoAsyncTask<Boolean>) mensagem);
	}

	@Override
	public void onBaseAsyncTaskFailed(Exception cause) {
		AppLogger.info(AvaliarAppCredicardService.getTag(), "onBaseAsyncTaskFailed(Exception cause)");
		// The count is read here but not incremented. With counts 0, 1 or 2 the send is dispatched
		// again; at 3 or more it falls back to saving.
		if (AvaliarAppCredicardService.getRetryCount(this.service) < 3) {
			AvaliarAppCredicardService.dispatchFeedback(this.service, this.startId);
		} else {
            boolean arquivoSalvo = AvaliarAppCredicardService.getSalvarDados(this.service).salvarArquivo(this.service.buildJson());
            if (arquivoSalvo) {
                AppLogger.error(AvaliarAppCredicardService.getTag(), "Metodo onBaseAsyncTaskFailed - Arquivo salvo ? " + arquivoSalvo);
                AvaliarAppCredicardService.setRetryCount(this.service, 0);
                // The marker key is the enum name, an underscore and its ordinal, and the value is
                // the name. The success path removes the same key.
                PrefUtils.setString(
                        service.getApplicationContext(),
                        TipoAplicativo.CREDICARD.name() + "_" + TipoAplicativo.CREDICARD.ordinal(),
                        TipoAplicativo.CREDICARD.name());
			}
			// stopSelf with a start id stops the service only if no later start request has
			// arrived.
			this.service.stopSelf(this.startId);
		}
	}

	public void handleEvaluationResult(RetornoAsyncTask<Boolean> retorno) {
        AppLogger.info(AvaliarAppCredicardService.getTag(), "onBaseAsyncTaskSuccess(RetornoAsyncTask<Boolean> retorno)");

        // A null result takes the same retry-or-save path as an unsuccessful one.
        if (retorno != null && retorno.isSucesso()) {
            AvaliarAppCredicardService.setRetryCount(this.service, AvaliarAppCredicardService.getUnsetStartId(this.service));
            boolean removido = AvaliarAppCredicardService.getSalvarDados(this.service).removerArquivo();
            AppLogger.info(AvaliarAppCredicardService.getTag(), "onBaseAsyncTaskSuccess - Arquivo removido ? " + removido);
            PrefUtils.remove(service.getApplicationContext(), TipoAplicativo.CREDICARD.name() + "_" + TipoAplicativo.CREDICARD.ordinal());
            this.service.stopSelf(this.startId);
        } else {
            if (AvaliarAppCredicardService.getRetryCount(this.service) < 3) {
                AvaliarAppCredicardService.dispatchFeedback(this.service, this.startId);
            } else {
                boolean arquivoSalvo = AvaliarAppCredicardService.getSalvarDados(this.service).salvarArquivo(this.service.buildJson());
                if (arquivoSalvo) {
                    AppLogger.info(AvaliarAppCredicardService.getTag(), "onBaseAsyncTaskSuccess - Arquivo salvo ? " + arquivoSalvo);
                    // The count is reset to 0 only when the file was written, so a failed write
                    // leaves the count at its limit.
                    AvaliarAppCredicardService.setRetryCount(this.service, 0);
                    PrefUtils.setString(
                            service.getApplicationContext(),
                            TipoAplicativo.CREDICARD.name() + "_" + TipoAplicativo.CREDICARD.ordinal(),
                            TipoAplicativo.CREDICARD.name());
                }
                this.service.stopSelf(this.startId);
            }
        }
    }
}
