package com.norlevik.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resposta dos servicos da fatura digital: os cartoes, os links (ID/OP) das proximas chamadas e as
 * propriedades por chave ("EMAIL", "RDI", "Endereco", "LINK"..., ou o proprio cartao para os dados
 * daquele cartao).
 */
public class DadosCartao implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CartaoFaturaDigital> cartoes = new ArrayList<CartaoFaturaDigital>();
	private List<Link> links = new ArrayList<Link>();
	private Map<Object, Object> propriedadesAdicionais = new HashMap<Object, Object>();

	public List<CartaoFaturaDigital> getCartoes() {
		return cartoes;
	}

	public List<Link> getLinks() {
		return links;
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}

	public Map<Object, Object> getPropriedadesAdicionais() {
		return propriedadesAdicionais;
	}

	public void setPropriedadesAddicionais(Map<Object, Object> propriedades) {
		this.propriedadesAdicionais = propriedades;
	}
}
