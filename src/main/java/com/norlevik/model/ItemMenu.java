package com.norlevik.model;

/**
 * Um item do menu principal montado a partir do JSON de configuracao (visivel "S"/"N", versao
 * minima do Android, nome e icone).
 */
public class ItemMenu {
	public String id;
	public String nom;
	public String img;
	public String mod;
	public String dest;
	public String url;
	public String pos;
	public String vis;
	public String logado;
	public String minAndroid;
	public String minIos;

	public void setId(String id) {
		this.id = id;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setMod(String mod) {
		this.mod = mod;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public void setVis(String vis) {
		this.vis = vis;
	}

	public void setLogado(String logado) {
		this.logado = logado;
	}

	public void setMinAndroid(String minAndroid) {
		this.minAndroid = minAndroid;
	}

	public void setMinIos(String minIos) {
		this.minIos = minIos;
	}
}
