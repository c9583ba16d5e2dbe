package unnamed;

/**
 * Retornos das tarefas assincronas. AsyncTaskResultCallback e o mesmo ouvinte de BaseAsyncTask
 * (sucesso com o resultado, ou falha com a excecao), sem o tipo do resultado.
 */
public class AsyncTaskCallbacks {

	@SuppressWarnings("rawtypes")
	public interface AsyncTaskResultCallback extends BaseAsyncTask.CompleteListener {
	}
}
