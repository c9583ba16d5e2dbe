/*
 * Six parallel lists describe the same cards, and entry i of each list belongs to the same card.
 * Only Beneficio carries the id, name and image, so entries of the other lists are matched to a
 * card by position alone. Each detail kind has its own holder class (Detalhe, Detalhe_, Detalhe__)
 * with differently named fields.
 */
package com.norlevik.pecaja.model;

import java.util.List;

/**
 * The compared cards. Every list holds one entry per card, in the same order; the first entry of
 * beneficio, incentivo and vantagens also names the three tabs.
 */
public class ProdutosComparados {

	/**
	 * No code here checks that the lists are non-null or of equal length; any getter returns null
	 * when its key was absent from the reply.
	 */
	private List<Beneficio> beneficio;
	private List<Incentivo> incentivo;
	private List<Vantagens> vantagens;
	private List<RendaMinima> renda_minima;
	private List<Pontuacao> pontuacao;
	private List<Anuidade> anuidade;

	/**
	 * The only entry type with the product's id, name and image; the identity of the card at index
	 * i comes from here.
	 */
	public static class Beneficio {

		private String id_produto;
		private String descricao_produto;
		private String imagem;
		private String descricao_beneficio;
		private List<Detalhe> detalhes;

		public String getIdProduto() {
			return id_produto;
		}

		public String getDescricaoProduto() {
			return descricao_produto;
		}

		public String getImagem() {
			return imagem;
		}

		public String getDescricaoBeneficio() {
			return descricao_beneficio;
		}

		public List<Detalhe> getDetalhes() {
			return detalhes;
		}
	}

	/**
	 * Pairs a heading with its text; Detalhe_ and Detalhe__ do the same for incentives and
	 * advantages.
	 */
	public static class Detalhe {

		private String titulo_detalhes;
		private String descricao_beneficio;

		public String getTituloDetalhes() {
			return titulo_detalhes;
		}

		public String getDescricaoBeneficio() {
			return descricao_beneficio;
		}
	}

	public static class Incentivo {

		private String descricao_incentivo;
		private List<Detalhe_> detalhes;

		public String getDescricaoIncentivo() {
			return descricao_incentivo;
		}

		public List<Detalhe_> getDetalhes() {
			return detalhes;
		}
	}

	public static class Detalhe_ {

		private String titulo_incentivo;
		private String descricao_incentivo;

		public String getTituloIncentivo() {
			return titulo_incentivo;
		}

		public String getDescricaoIncentivo() {
			return descricao_incentivo;
		}
	}

	public static class Vantagens {

		private String descricao_vantagem;
		private List<Detalhe__> detalhes;

		public String getDescricaoVantagem() {
			return descricao_vantagem;
		}

		public List<Detalhe__> getDetalhes() {
			return detalhes;
		}
	}

	public static class Detalhe__ {

		private String titulo_vantangem;
		private String descricao_vantangem;

		public String getTituloVantangem() {
			return titulo_vantangem;
		}

		public String getDescricaoVantangem() {
			return descricao_vantangem;
		}
	}

	/**
	 * RendaMinima, Pontuacao and Anuidade each wrap one string per card, returned as the reply
	 * wrote it, with no numeric parsing.
	 */
	public static class RendaMinima {

		private String renda;

		public String getRenda() {
			return renda;
		}
	}

	public static class Pontuacao {

		private String pontuacao;

		public String getPontuacao() {
			return pontuacao;
		}
	}

	public static class Anuidade {

		private String primeira_anuidade;

		public String getPrimeiraAnuidade() {
			return primeira_anuidade;
		}
	}

	public List<Beneficio> getBeneficio() {
		return beneficio;
	}

	public List<Incentivo> getIncentivo() {
		return incentivo;
	}

	public List<Vantagens> getVantagens() {
		return vantagens;
	}

	public List<RendaMinima> getRendaMinima() {
		return renda_minima;
	}

	public List<Pontuacao> getPontuacao() {
		return pontuacao;
	}

	public List<Anuidade> getAnuidade() {
		return anuidade;
	}
}
