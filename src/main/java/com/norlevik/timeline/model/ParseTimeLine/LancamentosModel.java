package com.norlevik.timeline.model.ParseTimeLine;

import java.io.Serializable;

/**
 * One timeline entry: an authorization of "historico_autorizacoes" or a local entry (welcome,
 * month, paid or closed bill...) told apart by status_compra. Amounts are plain decimals
 * ("1234.56"), dates "yyyy-MM-dd HH:mm:ss".
 */
public class LancamentosModel implements Serializable, Comparable<LancamentosModel>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Timeline order: by data_do_registro ("yyyy-MM-dd HH:mm:ss[.SSS]" orders as text), entries
	 * without a date first, so that the reverse order the timeline sorts with puts them last.
	 */
	@Override
	public int compareTo(LancamentosModel other) {
		if (data_do_registro == null || other.data_do_registro == null) {
			return (data_do_registro == null ? 0 : 1) - (other.data_do_registro == null ? 0 : 1);
		}
		return data_do_registro.compareTo(other.data_do_registro);
	}

	private String status_compra;
	private String data_do_registro;
	private String nome_estabelecimento;
	private String descricao_estabelecimento;
	private String valor_transacao_rs;
	private String valor_transacao_us;
	private String moeda;
	private String nome_embos;
	private String indicador_parcelado;
	private String indicador_titular;
	private String indicador_transacao;
	private String agrupamento1;

	// marcas locais da timeline, nao vem do servico
	private boolean pgto;
	private Boolean BG;
	private boolean flagFirstElement;

	public String getStatus_compra() {
		return status_compra;
	}

	public void setStatus_compra(String status_compra) {
		this.status_compra = status_compra;
	}

	public String getData_do_registro() {
		return data_do_registro;
	}

	public void setData_do_registro(String data_do_registro) {
		this.data_do_registro = data_do_registro;
	}

	public String getNome_estabelecimento() {
		return nome_estabelecimento;
	}

	public void setNome_estabelecimento(String nome_estabelecimento) {
		this.nome_estabelecimento = nome_estabelecimento;
	}

	public String getDescricao_estabelecimento() {
		return descricao_estabelecimento;
	}

	public void setDescricao_estabelecimento(String descricao_estabelecimento) {
		this.descricao_estabelecimento = descricao_estabelecimento;
	}

	public String getValor_transacao_rs() {
		return valor_transacao_rs;
	}

	public void setValor_transacao_rs(String valor_transacao_rs) {
		this.valor_transacao_rs = valor_transacao_rs;
	}

	public String getValor_transacao_us() {
		return valor_transacao_us;
	}

	public String getMoeda() {
		return moeda;
	}

	public void setMoeda(String moeda) {
		this.moeda = moeda;
	}

	public String getNome_embos() {
		return nome_embos;
	}

	public void setNome_embos(String nome_embos) {
		this.nome_embos = nome_embos;
	}

	public String getIndicador_parcelado() {
		return indicador_parcelado;
	}

	public String getIndicador_titular() {
		return indicador_titular;
	}

	public String getIndicador_transacao() {
		return indicador_transacao;
	}

	public String getAgrupamento1() {
		return agrupamento1;
	}

	public boolean IsPgto() {
		return pgto;
	}

	public void setPgto(boolean pgto) {
		this.pgto = pgto;
	}

	public void setBG(Boolean BG) {
		this.BG = BG;
	}

	public void setFlagFirstElement(boolean flagFirstElement) {
		this.flagFirstElement = flagFirstElement;
	}
}
