package com.norlevik.pecaja.model;

import java.io.Serializable;
import java.util.List;

/**
 * Details of one card: texts of the summary, the contract (HTML), the card of the other brand
 * (id_produto_gemeo) and one benefit per tab.
 */
public class DetalheProduto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id_produto;
	private String descricao;
	private String url_imagem_maior;
	private String contrato;
	private String renda_minima;
	private String pontuacao;
	private String primeira_anuidade;
	private String bandeira;
	private String id_produto_gemeo;
	private List<Beneficio> beneficios;

	/**
	 * A benefit tab: its title and its text (HTML).
	 */
	public static class Beneficio implements Serializable {

		private static final long serialVersionUID = 1L;

		private String titulo_beneficio;
		private String detalhes_beneficio;

		public String getTituloBeneficio() {
			return titulo_beneficio;
		}

		public String getDetalhesBeneficio() {
			return detalhes_beneficio;
		}
	}

	public String getIdProduto() {
		return id_produto;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getUrlImagemMaior() {
		return url_imagem_maior;
	}

	public String getContrato() {
		return contrato;
	}

	public String getRendaMinima() {
		return renda_minima;
	}

	public String getPontuacao() {
		return pontuacao;
	}

	public String getPrimeiraAnuidade() {
		return primeira_anuidade;
	}

	public String getBandeira() {
		return bandeira;
	}

	public String getIdProdutoGemeo() {
		return id_produto_gemeo;
	}

	public List<Beneficio> getBeneficios() {
		return beneficios;
	}
}
