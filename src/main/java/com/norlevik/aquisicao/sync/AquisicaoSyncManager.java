package com.norlevik.aquisicao.sync;

import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;

/**
 * Server calls of the acquisition and "peça já" flows. Each call runs in its own MyAsyncTask: the
 * first argument is the service name, the others become the request body (JsonBuilderFactory), and
 * the raw reply reaches the callback.
 */
public class AquisicaoSyncManager {

	/**
	 * Open requests of a CPF, with the profession and occupation lists.
	 */
	public static void obterAquisicao(ServicesCallBack listener, String cpf) {
		executar(listener, "ObterAquisicao", cpf);
	}

	/**
	 * Sends the personal data and address (JSON of PropostaToJsonBuilder) of the request.
	 */
	public static void enviarProposta(ServicesCallBack listener, String idAquisicao, String dadosProposta) {
		executar(listener, "EnviarProposta", idAquisicao, dadosProposta);
	}

	/**
	 * Sends the optional services chosen (JSON of DadosFormalizacaoModel) and asks for the
	 * analysis of the request.
	 */
	public static void obterFormalizacao(ServicesCallBack listener, String idAquisicao, String dadosFormalizacao) {
		executar(listener, "ObterFormalizacao", idAquisicao, dadosFormalizacao);
	}

	/**
	 * One page of the card catalogue: page index, page size, categories ("CAR; ELE") and income
	 * range, plus a product filter left empty by the catalogue.
	 */
	public static void ObterProdutosPecaJaNorlevik(ServicesCallBack listener, int pagina, int quantidade,
			String categorias, String valorRenda, String produto) {
		executar(listener, "ObterProdutosPecaJaNorlevik", String.valueOf(pagina), String.valueOf(quantidade),
				categorias, valorRenda, produto);
	}

	public static void obterFiltrosPecaJaNorlevik(ServicesCallBack listener) {
		executar(listener, "ObterFiltrosPecaJaNorlevik");
	}

	public static void DetalherProdutosPecajaNorlevik(ServicesCallBack listener, String idProduto) {
		executar(listener, "DetalherProdutosPecajaNorlevik", idProduto);
	}

	/**
	 * idsProdutos is the comma-separated list of the compared products, e.g. "10,20".
	 */
	public static void CompararProdutosPecajaNorlevik(ServicesCallBack listener, String idsProdutos) {
		executar(listener, "CompararProdutosPecajaNorlevik", idsProdutos);
	}

	public static void executar(ServicesCallBack listener, String servico, String... parametros) {
		String[] args = new String[parametros.length + 1];
		args[0] = servico;
		System.arraycopy(parametros, 0, args, 1, parametros.length);
		new MyAsyncTask(ApplicationGeral.getInstance(), listener).execute(args);
	}
}
