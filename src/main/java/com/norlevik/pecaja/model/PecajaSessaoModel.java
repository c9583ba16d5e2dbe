/*
 * Mutable bag of what the steps gather: card or agency and account, personal data, the chosen
 * product, filter and comparison state, and the acquisition session. Each setter stores the
 * reference it gets and each getter returns it, so a step that changes a FiltroModel or the
 * comparison list after setting it also changes the session. Because it travels as a Serializable
 * extra, the receiving activity works on its own copy, and its changes only come back when the
 * model is handed back.
 */
package com.norlevik.pecaja.model;

import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import java.io.Serializable;
import java.util.List;

/**
 * What the "peça já" steps collect, kept by PecaJaActivity and handed to AquisicaoActivity (and
 * back) as a Serializable extra, together with the acquisition session it feeds.
 */
public class PecajaSessaoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts null or false, and nothing here checks which identification fields are
	 * set.
	 */
	private String cartao;
	private String agencia;
	private String conta;
	private String idAquisicao;
	private String nomeCompleto;
	private String dataNascimento;
	private String celular;
	private String email;
	/**
	 * Holds a single product, separate from cartoesPecaJaComparacao, which holds the several cards
	 * picked for comparison.
	 */
	private String idProdutoSelecionado;
	/**
	 * The getters expandCartao and expandConta have no "is" prefix, and compararCartoes is set
	 * through setCompararCartao (singular).
	 */
	private boolean expandCartao;
	private boolean expandConta;
	private boolean compararCartoes;
	/**
	 * Set through setFiltroSelecionado, not setFiltroModel.
	 */
	private FiltroModel filtroModel;
	private PecaJaFiltros pecaJaFiltros;
	/**
	 * Serializing the session needs the stored List implementation itself to be Serializable, as
	 * Produto is.
	 */
	private List<Produto> cartoesPecaJaComparacao;
	private DetalheProduto detalheProduto;
	/**
	 * Written out together with this model, so when it is non-null its class must be Serializable
	 * too, or writing the extra throws.
	 */
	private AquisicaoSessaoModel aquisicaoSessaoModel;

	public String getCartao() {
		return cartao;
	}

	public void setCartao(String cartao) {
		this.cartao = cartao;
	}

	public String getAgencia() {
		return agencia;
	}

	public void setAgencia(String agencia) {
		this.agencia = agencia;
	}

	public String getConta() {
		return conta;
	}

	public void setConta(String conta) {
		this.conta = conta;
	}

	public String getIdAquisicao() {
		return idAquisicao;
	}

	public void setIdAquisicao(String idAquisicao) {
		this.idAquisicao = idAquisicao;
	}

	public String getNomeCompleto() {
		return nomeCompleto;
	}

	public void setNomeCompleto(String nomeCompleto) {
		this.nomeCompleto = nomeCompleto;
	}

	public String getDataNascimento() {
		return dataNascimento;
	}

	public void setDataNascimento(String dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdProdutoSelecionado() {
		return idProdutoSelecionado;
	}

	public void setIdProdutoSelecionado(String idProdutoSelecionado) {
		this.idProdutoSelecionado = idProdutoSelecionado;
	}

	public boolean expandCartao() {
		return expandCartao;
	}

	public void setExpandCartao(boolean expandCartao) {
		this.expandCartao = expandCartao;
	}

	public boolean expandConta() {
		return expandConta;
	}

	public void setExpandConta(boolean expandConta) {
		this.expandConta = expandConta;
	}

	public boolean isCompararCartoes() {
		return compararCartoes;
	}

	public void setCompararCartao(boolean compararCartoes) {
		this.compararCartoes = compararCartoes;
	}

	public FiltroModel getFiltroModel() {
		return filtroModel;
	}

	public void setFiltroSelecionado(FiltroModel filtroModel) {
		this.filtroModel = filtroModel;
	}

	public PecaJaFiltros getPecaJaFiltros() {
		return pecaJaFiltros;
	}

	public void setPecaJaFiltros(PecaJaFiltros pecaJaFiltros) {
		this.pecaJaFiltros = pecaJaFiltros;
	}

	public List<Produto> getCartoesPecaJaComparacao() {
		return cartoesPecaJaComparacao;
	}

	public void setCartoesPecaJaComparacao(List<Produto> cartoesPecaJaComparacao) {
		this.cartoesPecaJaComparacao = cartoesPecaJaComparacao;
	}

	public DetalheProduto getDetalheProduto() {
		return detalheProduto;
	}

	public void setDetalheProduto(DetalheProduto detalheProduto) {
		this.detalheProduto = detalheProduto;
	}

	public AquisicaoSessaoModel getAquisicaoSessaoModel() {
		return aquisicaoSessaoModel;
	}

	public void setAquisicaoSessaoModel(AquisicaoSessaoModel aquisicaoSessaoModel) {
		this.aquisicaoSessaoModel = aquisicaoSessaoModel;
	}
}
