package com.norlevik.utils;

/**
 * Um item do menu do JSON de configuracao ("menus"), lido pelo Gson com os nomes do JSON.
 */
public class Result {
	public String id;
	public String nom;
	public String img;
	public String mod;
	public String dest;
	public String url;
	public String pos;
	public String vis;
	public String logado;
	public String minandroid;
	public String minios;
}
