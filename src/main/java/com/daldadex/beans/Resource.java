package com.daldadex.beans;

/**
 * Uma pagina da configuracao do app: o nome e o endereco.
 */
public class Resource {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
