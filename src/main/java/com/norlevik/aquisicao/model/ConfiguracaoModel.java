package com.norlevik.aquisicao.model;

/**
 * One optional service offered before the analysis: its description, the disclaimer shown by
 * "saiba mais", the key of its choice in ConfiguracoesAdapter's map and the title resource.
 */
public class ConfiguracaoModel {

	private String descricao_configuracoes;
	private String disclaimer;
	private boolean saibaMais;
	private int type;
	private int titulo;

	public ConfiguracaoModel(String descricao_configuracoes, String disclaimer, boolean saibaMais, int type, int titulo) {
		this.descricao_configuracoes = descricao_configuracoes;
		this.disclaimer = disclaimer;
		this.saibaMais = saibaMais;
		this.type = type;
		this.titulo = titulo;
	}

	public String getDescricao_configuracoes() {
		return descricao_configuracoes;
	}

	public String getDisclaimer() {
		return disclaimer;
	}

	public boolean isSaibaMais() {
		return saibaMais;
	}

	public int getType() {
		return type;
	}

	public int getTitulo() {
		return titulo;
	}
}
