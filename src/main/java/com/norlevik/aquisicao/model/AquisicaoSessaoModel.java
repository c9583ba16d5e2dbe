/*
 * Holds the state of one acquisition session as a plain mutable bean: each setter stores the
 * reference it is given and each getter returns that same reference, with no copying, checks or
 * derived values. The whole object travels as a Serializable extra, so everything reachable from
 * its fields is written with it. A step that changes a list or nested model through a getter
 * changes the session the next step receives. Only dadosFormalizacaoModel is created up front;
 * every other object field stays null until its step sets it.
 */
package com.norlevik.aquisicao.model;

import com.norlevik.aquisicao.model.ocupacao.OcupacaoModel;
import com.norlevik.aquisicao.model.ocupacao.ProfissaoModel;
import com.norlevik.aquisicao.model.proposta.AvisoSMS;
import com.norlevik.aquisicao.model.proposta.CartaoProtegido;
import com.norlevik.aquisicao.model.proposta.OverLimit;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.pecaja.model.PecajaSessaoModel;

import java.io.Serializable;
import java.util.List;

/**
 * Everything the acquisition steps collect, kept by AquisicaoActivity and handed between
 * AquisicaoActivity, PecaJaActivity and AquisicaoFinalizarActivity as a Serializable extra.
 */
public class AquisicaoSessaoModel implements Serializable {

	/**
	 * Fixed so that Java serialization does not derive a version from the class shape; adding or
	 * removing a field then does not by itself make an earlier serialized session fail to load
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String CPF;
	/**
	 * Declared as List, so serialization only succeeds when the concrete list passed to the
	 * setter, and each element in it, is Serializable at runtime; otherwise writing the extra
	 * throws NotSerializableException.
	 */
	private List<SolicitacaoModel> solicitacoes;
	private List<ProfissaoModel> listaProfissoes;
	private List<OcupacaoModel> listaOcupacoes;
	private SolicitacaoModel solicitacaoSelecionada;
	private PecajaSessaoModel pecaJaSessaoModel;
	private DadosPessoaisModel dadosPessoais;
	private EnderecoModel endereco;
	private List<String> diasVencimento;
	private String diaVencimentoSelecionado;
	private AvisoSMS avisoSms;
	private OverLimit overLimit;
	private CartaoProtegido cartaoProtegido;
	/**
	 * Built with the session and, having no setter, only filled through the reference the getter
	 * returns; deserialization restores it from the stream rather than from this initializer.
	 */
	private DadosFormalizacaoModel dadosFormalizacaoModel = new DadosFormalizacaoModel();
	private String documentoSelecionadoJumio;
	/**
	 * The three flags start false and stay so until their setters are called, so a session that
	 * skipped a step reads as not accepted, not a client and not invalid.
	 */
	private boolean aceitoProposta;
	private boolean cliente;
	private boolean dadosInvalidos;

	public String getCPF() {
		return CPF;
	}

	public void setCPF(String cpf) {
		this.CPF = cpf;
	}

	public List<SolicitacaoModel> getSolicitacoes() {
		// Returns the stored list itself, so adding or removing entries here changes the session's
		// list; null until setSolicitacoes is called.
		return solicitacoes;
	}

	public void setSolicitacoes(List<SolicitacaoModel> solicitacoes) {
		this.solicitacoes = solicitacoes;
	}

	public List<ProfissaoModel> getListaProfissoes() {
		return listaProfissoes;
	}

	public void setListaProfissoes(List<ProfissaoModel> listaProfissoes) {
		this.listaProfissoes = listaProfissoes;
	}

	public List<OcupacaoModel> getListaOcupacoes() {
		return listaOcupacoes;
	}

	public void setListaOcupacoes(List<OcupacaoModel> listaOcupacoes) {
		this.listaOcupacoes = listaOcupacoes;
	}

	public SolicitacaoModel getSolicitacaoSelecionada() {
		return solicitacaoSelecionada;
	}

	public void setSolicitacaoSelecionada(SolicitacaoModel solicitacaoSelecionada) {
		this.solicitacaoSelecionada = solicitacaoSelecionada;
	}

	public PecajaSessaoModel getPecaJaSessaoModel() {
		return pecaJaSessaoModel;
	}

	public void setPecaJaSessaoModel(PecajaSessaoModel pecaJaSessaoModel) {
		this.pecaJaSessaoModel = pecaJaSessaoModel;
	}

	public DadosPessoaisModel getDadosPessoais() {
		return dadosPessoais;
	}

	public void setDadosPessoais(DadosPessoaisModel dadosPessoais) {
		this.dadosPessoais = dadosPessoais;
	}

	public EnderecoModel getEndereco() {
		return endereco;
	}

	public void setEndereco(EnderecoModel endereco) {
		this.endereco = endereco;
	}

	public List<String> getDiasVencimento() {
		return diasVencimento;
	}

	public void setDiasVencimento(List<String> diasVencimento) {
		this.diasVencimento = diasVencimento;
	}

	public String getDiaVencimentoSelecionado() {
		return diaVencimentoSelecionado;
	}

	public void setDiaVencimentoSelecionadoSelecionado(String diaVencimentoSelecionado) {
		this.diaVencimentoSelecionado = diaVencimentoSelecionado;
	}

	public AvisoSMS getAvisoSms() {
		return avisoSms;
	}

	public void setAvisoSMS(AvisoSMS avisoSms) {
		this.avisoSms = avisoSms;
	}

	public OverLimit getOverLimit() {
		return overLimit;
	}

	public void setOverlimit(OverLimit overLimit) {
		this.overLimit = overLimit;
	}

	public CartaoProtegido getCartaoProtegido() {
		return cartaoProtegido;
	}

	public void setCartaoProtegido(CartaoProtegido cartaoProtegido) {
		this.cartaoProtegido = cartaoProtegido;
	}

	/**
	 * Never null: the optional-services step writes its S/N choices into this model and the
	 * analysis step sends it.
	 */
	public DadosFormalizacaoModel getDadosFormalizacaoModel() {
		return dadosFormalizacaoModel;
	}

	public void setDocumentoSelecionadoJumio(String documentoSelecionadoJumio) {
		this.documentoSelecionadoJumio = documentoSelecionadoJumio;
	}

	public boolean isAceitoProposta() {
		return aceitoProposta;
	}

	public void setAceitoProposta(boolean aceitoProposta) {
		this.aceitoProposta = aceitoProposta;
	}

	public boolean isCliente() {
		return cliente;
	}

	public void setCliente(boolean cliente) {
		this.cliente = cliente;
	}

	/**
	 * True when the customer's registered data could not fill the personal data, so the flow
	 * went through the five-field form.
	 */
	public boolean dadosInvalidos() {
		return dadosInvalidos;
	}

	public void setDadosInvalidos(boolean dadosInvalidos) {
		this.dadosInvalidos = dadosInvalidos;
	}
}
