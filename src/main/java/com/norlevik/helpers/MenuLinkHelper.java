/*
 * Gson model of a menu response: a list of menu items plus card, holder and device fields read
 * under their JSON keys, with three helpers that turn single-letter flags into booleans.
 */
package com.norlevik.helpers;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MenuLinkHelper {
		
    /**
     * Menus has no SerializedName, so Gson reads it from a key named exactly Menus.
     */
    private ArrayList<ItemLinkHelper> Menus;

	@SerializedName("NOME_CARTAO_CREDITO")
    public String nomeCartaoCredito;

	@SerializedName("BANDEIRA")
    public String bandeira;

	@SerializedName("CPF")
    public String cpf;

	@SerializedName("CPF_CRIPT")
	public String CPF_CRIPT;  
	
	@SerializedName("Titularidade")
    public String titularidade;
    
	@SerializedName("Status_Dispositivo")
    public String statusDispositivo;
	
	@SerializedName("Mensagem_Token")
    public String mensagemToken;
	
	@SerializedName("Habilita_Token")
    public String habilitaToken;
	
	@SerializedName("Data_Boa")
    public String dataBoa;           // cesta boa de seguranca
	// se 'S' habilita
	
	@SerializedName("Correntista")
    public String correntista;

	@SerializedName("ILCP_ListaNomes")
	public String ILCP_ListaNomes;

	@SerializedName("Semente_Cadastro")
	public String semente;

	@SerializedName("DNCARTAO")
	public String dnCartao;
	
    public ArrayList<ItemLinkHelper> getMenus() {
		return Menus;
	}

	public void setMenus(ArrayList<ItemLinkHelper> menus) {
		this.Menus = menus;
	}
	
	@Override
	public String toString() {
		// Wraps each item in braces and concatenates them, e.g. two items give {a}{b}; if Menus is
		// null, the loop throws NullPointerException.
		String string = new String();
		
		for (ItemLinkHelper i : Menus) {
			string += "{" + i.toString() + "}";
		}
		
		return string;
	}

	/**
	 * True only for exactly "S"; null, "s" and "N" all give false.
	 */
	public boolean isCestaBoaDeSeguranca() {
		if ("S".equals(dataBoa))
			return true;
		else
			return false;
	}
	
	/**
	 * Same rule as above: only an exact "S" counts.
	 */
	public boolean isCorrentista() {
		if ("S".equals(correntista))
			return true;
		else
			return false;
	}

	/**
	 * This flag is checked against "T" rather than "S"; any other value, or null, gives false.
	 */
	public boolean isTitular() {
		if ("T".equals(titularidade))
			return true;
		else
			return false;
	}
}
