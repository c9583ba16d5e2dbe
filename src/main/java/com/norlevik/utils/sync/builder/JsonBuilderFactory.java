/*
 * Maps each service name to the ordered JSON field names of its call arguments, and hands out a
 * ParametrosJsonBuilder built with those names. The table is filled once in the static block and
 * afterwards only read. Each getBuilder call makes a new builder for the stored service name.
 */
package com.norlevik.utils.sync.builder;

import java.util.HashMap;
import java.util.Map;

/**
 * Escolhe como os parametros de cada servico chamado por MyAsyncTask viram campos do JSON: cada
 * servico tem os nomes dos seus parametros, na ordem da chamada (ex.: "ConsultarCep" -> {"cep"}).
 * Um servico sem nomes conhecidos manda os parametros na lista "parametros".
 */
public class JsonBuilderFactory {

	/**
	 * Keys are service names, and each array gives the field name for each argument position. An
	 * empty array yields no argument fields at all. A name missing from the table yields null, so
	 * its arguments go into the "parametros" list instead.
	 */
	private static final Map<String, String[]> CAMPOS = new HashMap<String, String[]>();

	static {
		// The same array instance serves both timeline services, as do the shared arrays below, so
		// changing an element affects every service that uses it.
		String[] timeline = {"idCartao"};
		CAMPOS.put("ObterTimelineNorlevikAsync", timeline);
		CAMPOS.put("ObterTimelineAdicionalNorlevik", timeline);
		CAMPOS.put("ConsultarCep", new String[] {"cep"});
		String[] comunicacaoDigital = {"correntista", "numeroCartao", "senha", "alertas"};
		CAMPOS.put("ObterComunicacaoDigitalNorlevik", comunicacaoDigital);
		CAMPOS.put("ContratarComunicacaoDigitalNorlevik", comunicacaoDigital);
		CAMPOS.put("CancelarComunicacaoDigitalNorlevik", comunicacaoDigital);
		String[] desbloqueio = {"opcao", "idDesbloqueio", "objetoDesbloqueio"};
		CAMPOS.put("ObterListaDesbloqueioCartao", desbloqueio);
		CAMPOS.put("ValidarDesbloqueioCartoes", desbloqueio);
		// Empty array, not null: arguments passed to this service are dropped rather than sent in
		// "parametros".
		CAMPOS.put("ObterProgramaPontosCartoes", new String[] {});
		CAMPOS.put("ObterComprasParceladasNorlevik", new String[] {"idCartao", "dataInicio", "dataFim"});
		CAMPOS.put("RetornarFaqsAutoAtendimento", new String[] {"assunto"});
		CAMPOS.put("ObterFaturaPDFNorlevik", new String[] {"cpf", "somenteCartao", "idCartao"});
		CAMPOS.put("ObterBoletoPDFNorlevik", new String[] {"idCartao", "mesAno"});
		CAMPOS.put("ObterAquisicao", new String[] {"cpf"});
		CAMPOS.put("EnviarProposta", new String[] {"idAquisicao", "dadosProposta"});
		CAMPOS.put("ObterFormalizacao", new String[] {"idAquisicao", "dadosFormalizacao"});
		CAMPOS.put("ObterProdutosPecaJaNorlevik", new String[] {"pagina", "quantidade", "categorias", "valorRenda", "produto"});
		CAMPOS.put("ObterFiltrosPecaJaNorlevik", new String[] {});
		CAMPOS.put("DetalherProdutosPecajaNorlevik", new String[] {"idProduto"});
		CAMPOS.put("CompararProdutosPecajaNorlevik", new String[] {"idsProdutos"});
		CAMPOS.put("EnviarCincoCampos", new String[] {"nome", "cpf", "dddCelular", "celular", "email", "dataNascimento", "idProduto"});
		CAMPOS.put("ValidacaoAgenciaContaCartoes", new String[] {"agencia", "conta", "dv", "senha"});
		CAMPOS.put("ObterDadosComplementaresNorlevik", new String[] {"numeroCartao"});
	}

	private final String servico;

	public JsonBuilderFactory(String servico) {
		this.servico = servico;
	}

	public JsonBuilder getBuilder() {
		// CAMPOS.get returns null for an unknown or null service name. For example, "ConsultarCep"
		// with args {"01001000"} adds the field cep = "01001000".
		return new ParametrosJsonBuilder(CAMPOS.get(servico));
	}
}
