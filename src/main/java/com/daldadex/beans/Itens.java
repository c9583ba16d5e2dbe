package com.daldadex.beans;

/**
 * Uma linha das listas de resultados: o nome e o endereco.
 */
public class Itens {

	private String name;
	private String end;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}
}
