package com.norlevik.model;

/**
 * Um aplicativo do banco na lista "Aplicativos": icone, nome, descricao, pacote na loja, se esta
 * instalado e se a linha e um cabecalho.
 */
public class Aplicativo {

	private final String imageName;
	private final String name;
	private final String descricao;
	private final String linkMarket;
	private final boolean instalado;
	private final boolean header;

	public Aplicativo(String imageName, String name, String descricao, String linkMarket, boolean instalado, boolean header) {
		this.imageName = imageName;
		this.name = name;
		this.descricao = descricao;
		this.linkMarket = linkMarket;
		this.instalado = instalado;
		this.header = header;
	}

	public String getImageName() {
		return imageName;
	}

	public String getName() {
		return name;
	}

	public String getDescricao() {
		return descricao;
	}

	/** O nome do pacote do aplicativo na loja. */
	public String getLinkMarket() {
		return linkMarket;
	}

	public boolean isHeader() {
		return header;
	}
}
