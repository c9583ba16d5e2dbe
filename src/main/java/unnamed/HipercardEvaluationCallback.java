/*
 * Completion callback for sending a Hipercard evaluation; it chooses between finishing, retrying
 * and saving the payload to a file. On success it deletes the saved file and the pending marker
 * preference, then stops the service for this start id. On a failure or an unsuccessful result it
 * sends again while the service's failure count is below 3. At 3 or more it writes the service's
 * JSON to a file, sets the marker preference if that worked, and stops.
 */
package unnamed;

import com.norlevik.services.AvaliarAppHipercardService;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.TipoAplicativo;

public class HipercardEvaluationCallback implements BaseAsyncTask.CompleteListener {

	final int startId;
	final AvaliarAppHipercardService service;

	public HipercardEvaluationCallback(AvaliarAppHipercardService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	@Override
	public void onBaseAsyncTaskSuccess(Object mensagem) {
		handleEvaluationResult((RetornoAsyncTask<Boolean>) mensagem);
	}

	@Override
	public void onBaseAsyncTaskFailed(Exception cause) {
		AppLogger.info(AvaliarAppHipercardService.getLogTag(), "onBaseAsyncTaskFailed(Exception cause)");
		// The count is only read here. With counts 0, 1 or 2 the send is dispatched again; at 3 or
		// more the payload is saved instead.
		if (AvaliarAppHipercardService.getFailureCount(this.service) < 3) {
			AvaliarAppHipercardService.dispatchSend(this.service, this.startId);
		} else {
            boolean arquivoSalvo = AvaliarAppHipercardService.getSavedData(this.service).salvarArquivo(this.service.buildJson());
            if (arquivoSalvo) {
                AppLogger.error(AvaliarAppHipercardService.getLogTag(), "Metodo onBaseAsyncTaskFailed - Arquivo salvo ? " + arquivoSalvo);
                AvaliarAppHipercardService.setFailureCount(this.service, 0);
                // The marker key is the enum name, an underscore and its ordinal, with the name as
                // value. The success path removes this key.
                PrefUtils.setString(
                        service.getApplicationContext(),
                        TipoAplicativo.HIPERCARD.name() + "_" + TipoAplicativo.HIPERCARD.ordinal(),
                        TipoAplicativo.HIPERCARD.name());
			}
			// stopSelf with a start id stops the service only if no later start request has
			// arrived.
			this.service.stopSelf(this.startId);
		}
	}

    public void handleEvaluationResult(RetornoAsyncTask<Boolean> retorno) {
        AppLogger.info(AvaliarAppHipercardService.getLogTag(), "onBaseAsyncTaskSuccess(RetornoAsyncTask<Boolean> retorno)");

        // A null result follows the same retry-or-save path as an unsuccessful one.
        if (retorno != null && retorno.isSucesso()) {
            // The failure count is set from getDefaultRating, not reset to 0 as on the save path.
            AvaliarAppHipercardService.setFailureCount(this.service, AvaliarAppHipercardService.getDefaultRating(this.service));
            boolean removido = AvaliarAppHipercardService.getSavedData(this.service).removerArquivo();
            AppLogger.info(AvaliarAppHipercardService.getLogTag(), "onBaseAsyncTaskSuccess - Arquivo removido ? " + removido);
            PrefUtils.remove(
                    service.getApplicationContext(),
                    TipoAplicativo.HIPERCARD.name() + "_" + TipoAplicativo.HIPERCARD.ordinal());
            this.service.stopSelf(this.startId);
        } else {
            if (AvaliarAppHipercardService.getFailureCount(this.service) < 3) {
                AvaliarAppHipercardService.dispatchSend(this.service, this.startId);
            } else {
                boolean arquivoSalvo = AvaliarAppHipercardService.getSavedData(this.service).salvarArquivo(this.service.buildJson());
                if (arquivoSalvo) {
                    AppLogger.info(AvaliarAppHipercardService.getLogTag(), "onBaseAsyncTaskSuccess - Arquivo salvo ? " + arquivoSalvo);
                    // The reset happens only after a successful write, so a failed write keeps the
                    // count at its limit.
                    AvaliarAppHipercardService.setFailureCount(this.service, 0);
                    PrefUtils.setString(
                            service.getApplicationContext(),
                            TipoAplicativo.HIPERCARD.name() + "_" + TipoAplicativo.HIPERCARD.ordinal(),
                            TipoAplicativo.HIPERCARD.name());
                }
                this.service.stopSelf(this.startId);
            }
        }
    }
}
