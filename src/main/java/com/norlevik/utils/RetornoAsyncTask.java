package com.norlevik.utils;

/**
 * Resultado de uma tarefa assincrona: se deu certo, o valor devolvido e a mensagem (de erro ou
 * de aviso) que a tela mostra.
 */
public class RetornoAsyncTask<T> {

	private boolean sucesso;
	private T retorno;
	private String mensagem;

	public boolean isSucesso() {
		return sucesso;
	}

	public void setSucesso(boolean sucesso) {
		this.sucesso = sucesso;
	}

	public T getRetorno() {
		return retorno;
	}

	public void setRetorno(T retorno) {
		this.retorno = retorno;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
}
