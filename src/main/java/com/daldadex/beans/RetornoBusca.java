package com.daldadex.beans;

import java.io.Serializable;

/**
 * Resultado de uma busca por proximidade: agencias, caixas eletronicos e dispensadores de cheques,
 * e se a busca deu certo (com a mensagem do erro quando nao deu).
 */
public class RetornoBusca implements Serializable {

	private static final long serialVersionUID = 1L;

	private Agencia[] agencias;
	private Caixa[] caixas;
	private Caixa[] dispensadoresCheques;
	private boolean ok = true;
	private String mensagem;

	public Agencia[] getAgencias() {
		return agencias;
	}

	public void setAgencias(Agencia[] agencias) {
		this.agencias = agencias;
	}

	public Caixa[] getCaixas() {
		return caixas;
	}

	public void setCaixas(Caixa[] caixas) {
		this.caixas = caixas;
	}

	public Caixa[] getDispensadoresCheques() {
		return dispensadoresCheques;
	}

	public void setDispensadoresCheques(Caixa[] dispensadoresCheques) {
		this.dispensadoresCheques = dispensadoresCheques;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
