package com.norlevik.comunicacaodigital.model;

import com.norlevik.model.CardModel;
import java.util.ArrayList;

/**
 * Reply of ObterComunicacaoDigitalNorlevik: the alert packages, the cards with their alert state
 * and fee, and the holder's mobile phone.
 */
public class ComunicacaoModel {

	private ArrayList<AlertasModel> pacote_alertas;
	private ArrayList<CardModel> cartoes_alertas;
	private ContatosTitularCartao contatos_titular_cartao;

	public static class ContatosTitularCartao {

		private String ddd_celular;
		private String celular;

		public String getDdd_celular() {
			return ddd_celular;
		}

		public String getCelular() {
			return celular;
		}
	}

	public ArrayList<AlertasModel> getPacote_alertas() {
		return pacote_alertas;
	}

	public ArrayList<CardModel> getCartoes_alertas() {
		return cartoes_alertas;
	}

	public ContatosTitularCartao getContatos_titular_cartao() {
		return contatos_titular_cartao;
	}
}
