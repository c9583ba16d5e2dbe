/*
 * Holds one customer's personal data as a plain Serializable bean, carried inside
 * AquisicaoSessaoModel through its getter and setter. Every field is a String that starts null and
 * is stored exactly as the setter receives it, with no trimming, formatting or validation, so
 * callers decide what an empty or missing value means. toString gives a short summary built from
 * only part of the fields.
 */
package com.norlevik.aquisicao.model;

import java.io.Serializable;

/**
 * Personal data typed in the acquisition step (or filled from the customer's registered data).
 * Codes are the values the server lists use; the other fields hold the text shown.
 */
public class DadosPessoaisModel implements Serializable {

	/**
	 * Pinned like the session's own version id, since this object is serialized as part of that
	 * session.
	 */
	private static final long serialVersionUID = 1L;

	private String RG;
	private String orgExpedidor;
	private String UFOrgaoExpedidor;
	private String nacionalidade;
	private String cidadeNascimento;
	private String UFNascimento;
	private String nomeMae;
	private String nomePai;
	/**
	 * Occupation, profession and marital status each keep a code beside a text field; the two of a
	 * pair are set separately, so a code and its description only agree if the caller sets both
	 * from the same list entry.
	 */
	private String codigoOcupacao;
	private String descricaoOcupacao;
	private String codigoProfissao;
	private String descricaoProfissao;
	/**
	 * Kept as text, as typed or received; nothing here parses it, so any numeric format is left to
	 * whoever reads it.
	 */
	private String renda;
	private String sexo;
	private String codigoEstadoCivil;
	private String estadoCivil;

	public String getRG() {
		return RG;
	}

	public void setRG(String rg) {
		this.RG = rg;
	}

	public String getOrgExpedidor() {
		return orgExpedidor;
	}

	public void setOrgExpedidor(String orgExpedidor) {
		this.orgExpedidor = orgExpedidor;
	}

	public String getUFOrgaoExpedidor() {
		return UFOrgaoExpedidor;
	}

	public void setUFOrgaoExpedidor(String ufOrgaoExpedidor) {
		this.UFOrgaoExpedidor = ufOrgaoExpedidor;
	}

	public String getNacionalidade() {
		return nacionalidade;
	}

	public void setNacionalidade(String nacionalidade) {
		this.nacionalidade = nacionalidade;
	}

	public String getCidadeNascimento() {
		return cidadeNascimento;
	}

	public void setCidadeNascimento(String cidadeNascimento) {
		this.cidadeNascimento = cidadeNascimento;
	}

	public String getUFNascimento() {
		return UFNascimento;
	}

	public void setUFNascimento(String ufNascimento) {
		this.UFNascimento = ufNascimento;
	}

	public String getNomeMae() {
		return nomeMae;
	}

	public void setNomeMae(String nomeMae) {
		this.nomeMae = nomeMae;
	}

	public String getNomePai() {
		return nomePai;
	}

	public void setNomePai(String nomePai) {
		this.nomePai = nomePai;
	}

	public String getCodigoOcupacao() {
		return codigoOcupacao;
	}

	public void setCodigoOcupacao(String codigoOcupacao) {
		this.codigoOcupacao = codigoOcupacao;
	}

	public String getDescricaoOcupacao() {
		return descricaoOcupacao;
	}

	public void setDescricaoOcupacao(String descricaoOcupacao) {
		this.descricaoOcupacao = descricaoOcupacao;
	}

	public String getCodigoProfissao() {
		return codigoProfissao;
	}

	public void setCodigoProfissao(String codigoProfissao) {
		this.codigoProfissao = codigoProfissao;
	}

	public String getDescricaoProfissao() {
		return descricaoProfissao;
	}

	public void setDescricaoProfissao(String descricaoProfissao) {
		this.descricaoProfissao = descricaoProfissao;
	}

	public String getRenda() {
		return renda;
	}

	public void setRenda(String renda) {
		this.renda = renda;
	}

	public String getSexo() {
		return sexo;
	}

	public void setSexo(String sexo) {
		this.sexo = sexo;
	}

	public String getCodigoEstadoCivil() {
		return codigoEstadoCivil;
	}

	public void setCodigoEstadoCivil(String codigoEstadoCivil) {
		this.codigoEstadoCivil = codigoEstadoCivil;
	}

	public String getEstadoCivil() {
		return estadoCivil;
	}

	public void setEstadoCivil(String estadoCivil) {
		this.estadoCivil = estadoCivil;
	}

	@Override
	public String toString() {
		// Prints only RG, nacionalidade and the three codes; with codigoOcupacao "12" and the rest
		// null it yields "DadosPessoaisModel [RG=null, nacionalidade=null, ocupacao=12,
		// profissao=null, estadoCivil=null]", and names, birthplace and income never appear.
		return "DadosPessoaisModel [RG=" + RG + ", nacionalidade=" + nacionalidade + ", ocupacao=" + codigoOcupacao
				+ ", profissao=" + codigoProfissao + ", estadoCivil=" + codigoEstadoCivil + "]";
	}
}
