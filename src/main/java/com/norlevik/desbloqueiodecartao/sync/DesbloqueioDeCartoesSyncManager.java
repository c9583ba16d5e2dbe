/*
 * Starts the card-unlock service calls. Each public method passes a service name and three
 * parameters to a new MyAsyncTask bound to the application and the listener. The listing call
 * sends empty strings. Results return only through the listener's callbacks.
 */
package com.norlevik.desbloqueiodecartao.sync;

import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;

public class DesbloqueioDeCartoesSyncManager {

	public static void ObterListaDesbloqueio(ServicesCallBack listener) {
		acaoDesbloqueio("ObterListaDesbloqueioCartao", listener, "", "", "");
	}

	public static void ValidarDesbloqueioDeCartoes(ServicesCallBack listener, String opcao, String idDesbloqueio, String objetoDesbloqueio) {
		acaoDesbloqueio("ValidarDesbloqueioCartoes", listener, opcao, idDesbloqueio, objetoDesbloqueio);
	}

	private static void acaoDesbloqueio(String tipoServico,
			ServicesCallBack listener, String opcao, String idDesbloqueio, String objetoDesbloqueio) {
		MyAsyncTask myAsyncTask = new MyAsyncTask(
				ApplicationGeral.getInstance(), listener);
		myAsyncTask.execute(tipoServico, opcao, idDesbloqueio, objetoDesbloqueio);
	}
}
