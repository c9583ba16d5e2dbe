/*
 * Starts a background call to the points-program service: the public entry passes a fixed service
 * name and the caller's callback to a MyAsyncTask bound to the application instance.
 */
package com.norlevik.programapontos.sync;

import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;

public class ProgramaPontosSyncManager {

	public static void ObterFaturaNorlevik(ServicesCallBack callBack) {
		acaoProgramaPontos("ObterProgramaPontosCartoes", callBack);
	}
	
	private static void acaoProgramaPontos(String servico,  ServicesCallBack callBack) {
		
		new MyAsyncTask(ApplicationGeral.getInstance(), callBack).execute(servico);
	}
}
