/*
 * Completion listener for the service's send task that decides, per result, whether to finish,
 * retry or store the data. Success resets the failure counter, deletes the saved file and removes
 * its preference marker, then stops the service. A null, unsuccessful or failed result retries
 * through dispatchSend while the failure count is below 3. Past that, the JSON from buildJson is
 * saved to a file and a marker preference is written before the service stops.
 */
package unnamed;

import com.norlevik.services.AvaliarAppNorlevikService;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.TipoAplicativo;

public class NorlevikEvaluationCallback implements BaseAsyncTask.CompleteListener {

    final AvaliarAppNorlevikService service;
    /**
     * stopSelf(startId) ends the service only if no newer start request has arrived since this
     * one.
     */
    final int startId;

    public NorlevikEvaluationCallback(AvaliarAppNorlevikService service, int startId) {

        this.service = service;
        this.startId = startId;
    }

    @Override
    public void onBaseAsyncTaskSuccess(Object retorno) {
        handleResult((RetornoAsyncTask<Boolean>) retorno);
    }

    public void handleResult(RetornoAsyncTask<Boolean> retorno) {

        AppLogger.info(AvaliarAppNorlevikService.getLogTag(), "onBaseAsyncTaskSuccess(RetornoAsyncTask<Boolean> retorno)");

        if (retorno != null && retorno.isSucesso()) {
            AvaliarAppNorlevikService.setFailureCount(service, AvaliarAppNorlevikService.getDefaultRating(service));

            boolean arquivoRemovido = AvaliarAppNorlevikService.getSavedData(service).removerArquivo();
            AppLogger.info(AvaliarAppNorlevikService.getLogTag(), "onBaseAsyncTaskSuccess - Arquivo removido ? " + arquivoRemovido);

            final int id = TipoAplicativo.NORLEVIK.ordinal();
            // Preference key is the enum name plus its ordinal, e.g. ordinal 2 gives "NORLEVIK_2";
            // reordering TipoAplicativo changes the key and orphans stored entries.
            String nomeCompletoAplicativo = TipoAplicativo.NORLEVIK.name() + "_" + id;

            PrefUtils.remove(service.getApplicationContext(), nomeCompletoAplicativo);

            service.stopSelf(startId);
        } else if (AvaliarAppNorlevikService.getFailureCount(service) < 3) {
            AvaliarAppNorlevikService.dispatchSend(service, startId);
        } else {
            // Retries are used up: the service stops whether or not the save works, but the
            // counter reset and the marker are written only when the save succeeds.
            boolean arquivoSalvo = AvaliarAppNorlevikService.getSavedData(service).salvarArquivo(service.buildJson());

            if (arquivoSalvo) {
                AppLogger.info(AvaliarAppNorlevikService.getLogTag(), "onBaseAsyncTaskSuccess - Arquivo salvo ? " + arquivoSalvo);
                AvaliarAppNorlevikService.setFailureCount(service, 0);

                final int id = TipoAplicativo.NORLEVIK.ordinal();
                String nomeCompletoAplicativo = TipoAplicativo.NORLEVIK.name() + "_" + id;

                // The marker stores the enum name under the same name_ordinal key that the success
                // path removes.
                PrefUtils.setString(service.getApplicationContext(), nomeCompletoAplicativo, TipoAplicativo.NORLEVIK.name());
            }

            service.stopSelf(startId);
        }
    }


    @Override
    public void onBaseAsyncTaskFailed(Exception cause) {
        AppLogger.info(AvaliarAppNorlevikService.getLogTag(), "onBaseAsyncTaskFailed(Exception cause)");

        // Applies the same retry limit and save-then-stop flow as the unsuccessful branch of
        // handleResult.
        if (AvaliarAppNorlevikService.getFailureCount(service) < 3) {
            AvaliarAppNorlevikService.dispatchSend(service, startId);
        } else {
            boolean arquivoSalvo = AvaliarAppNorlevikService.getSavedData(service).salvarArquivo(service.buildJson());

            if (arquivoSalvo) {
                AppLogger.error(AvaliarAppNorlevikService.getLogTag(), "Metodo onBaseAsyncTaskFailed - Arquivo salvo ? " + arquivoSalvo);
                AvaliarAppNorlevikService.setFailureCount(service, 0);

                final int id = TipoAplicativo.NORLEVIK.ordinal();
                String nomeCompletoAplicativo = TipoAplicativo.NORLEVIK.name() + "_" + id;

                PrefUtils.setString(service.getApplicationContext(), nomeCompletoAplicativo, TipoAplicativo.NORLEVIK.name());
            }
            service.stopSelf(startId);
        }
    }
}
