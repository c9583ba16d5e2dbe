package com.norlevik.pecaja.model;

import java.io.Serializable;

/**
 * A card of the catalogue ("produtos"). check and position are kept by the list: whether the card
 * is picked for comparison and its row.
 */
public class Produto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id_produto;
	private String descricao;
	private String url_imagem_menor;
	private String primeira_anuidade;
	private String pontuacao;
	private String renda_minima;
	private boolean check;
	private int position;

	public String getId_produto() {
		return id_produto;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getUrl_imagem_menor() {
		return url_imagem_menor;
	}

	public String getPrimeira_anuidade() {
		return primeira_anuidade;
	}

	public String getPontuacao() {
		return pontuacao;
	}

	public String getRenda_minima() {
		return renda_minima;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
