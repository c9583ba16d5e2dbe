package com.norlevik.utils.sync;

/**
 * Quem chama um servico por {@link MyAsyncTask}: avisado antes do envio (na thread da tela) e
 * depois com a resposta crua do servico, ou null quando a chamada falhou.
 */
public interface ServicesCallBack {

	void onPreExecute();

	void onPostExecute(String result);
}
