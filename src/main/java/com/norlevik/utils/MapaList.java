/*
 * Mutable holder pairing a Caixa with three display strings for its name, address and distance.
 * The fields are public, so the accessors are not the only way to change them.
 */
package com.norlevik.utils;

import com.daldadex.beans.Caixa;

public class MapaList {
	
	public String nomeCaixa;
	public String endCaixa;
	public String distanciaCaixa;
	public Caixa c;
	
	public MapaList() {
	}
	
	/**
	 * Sets only the three strings; the Caixa stays null until setCaixa is called.
	 */
	public MapaList(String nomeCaixa, String endCaixa, String distanciaCaixa) {

		this.nomeCaixa = nomeCaixa;
		this.endCaixa = endCaixa;
		this.distanciaCaixa = distanciaCaixa;

	}

	public Caixa getCaixa(){
		 return c;
	}

	public void setCaixa(Caixa c){
		 this.c = c;
	}

	public String getNomeCaixa(){
		 return nomeCaixa;
	}

	public void setNomeCaixa(String nomeCaixa){
		 this.nomeCaixa = nomeCaixa;
	}

	public String getEndCaixa(){
		 return endCaixa;
	}
	
	public void setEndCaixa(String endCaixa){
		 this.endCaixa = endCaixa;
	}

	public String getDistanciaCaixa(){
		 return distanciaCaixa;
	}

	public void setDistanciaCaixa(String distanciaCaixa){
		 this.distanciaCaixa = distanciaCaixa;
	}

}
