package com.norlevik.pecaja.sync;

import static com.norlevik.aquisicao.sync.AquisicaoSyncManager.executar;

import com.norlevik.pecaja.model.CincoCamposModel;
import com.norlevik.utils.sync.ServicesCallBack;

/**
 * Server calls that identify the applicant of a "peça já" request. Each call runs through
 * AquisicaoSyncManager.executar (one MyAsyncTask a call).
 */
public class PecaJaSyncManager {

	/**
	 * Opens the request with the five fields and the chosen product; the reply carries the id of
	 * the acquisition.
	 */
	public static void enviarCincoCampos(ServicesCallBack listener, CincoCamposModel model) {
		executar(listener, "EnviarCincoCampos", model.getNome(), model.getCpf(), model.getDddCelular(),
				model.getCelular(), model.getEmail(), model.getDataNascimento(), model.getIdProduto());
	}

	/**
	 * Identifies an account holder by agency, account, check digit and electronic password and
	 * returns the registered data.
	 */
	public static void ValidacaoAgenciaContaCartoes(ServicesCallBack listener, String agencia, String conta,
			String dv, String senha) {
		executar(listener, "ValidacaoAgenciaContaCartoes", agencia, conta, dv, senha);
	}

	/**
	 * Registered data of the holder of a card (full number) already logged in.
	 */
	public static void obterDadosComplementaresNorlevik(ServicesCallBack listener, String numeroCartao) {
		executar(listener, "ObterDadosComplementaresNorlevik", numeroCartao);
	}
}
