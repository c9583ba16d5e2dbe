/*
 * Keeps, in one lazily created shared instance, an ordered list of card endings and the selected
 * ending with its position. Callers fill the list, set the selection, then call
 * setPositionConsultaLancamentos to find its index. setInstanceNull drops all of this state.
 */
package com.norlevik.utils;

import java.util.ArrayList;
import java.util.List;

public class SingletonCartaoSelecionado {
	private static SingletonCartaoSelecionado instancia = null;
	private  List<String> listaDeOrdemNumFinaisCartao = new ArrayList<String>();
	private String finalCartao;
	private int position;
	
	private SingletonCartaoSelecionado(){}
	
	//Dados do cartao selecionado
	public String getFinalCartao(){
		return finalCartao;
	}
	
	public void setListaNumFinaisNull(){
		listaDeOrdemNumFinaisCartao.clear();
	}
	
	public void setFinalCartao(String finalCartao){
		// Keeps the piece between the first and any second "final"; e.g. "Visa final 1234" gives
		// "1234". Input without "final" throws ArrayIndexOutOfBoundsException.
		String[] numCartoes = finalCartao.split("final");
		finalCartao = numCartoes[1].trim();
		this.finalCartao = finalCartao;
	}
	
	public int getPosition(){
		return position;
	}
	
	public void setPosition(int posicao){
		position = posicao;
	}
	
	public static synchronized SingletonCartaoSelecionado getInstance() 
	{
			if (instancia == null) 
			{
				instancia = new SingletonCartaoSelecionado();
			}
		return instancia;
	}
	
	public static void setInstanceNull(){
		instancia = null;
	}
	
	/**
	 * Leaves -1 when nothing matches; with duplicate endings the last matching index wins because
	 * the loop never stops early.
	 */
	public void setPositionConsultaLancamentos(){
		position = -1;
		for(int i = 0; i < listaDeOrdemNumFinaisCartao.size();i++){
			if(listaDeOrdemNumFinaisCartao.get(i).equals(finalCartao)){
				position = i;
			}
		}
	}
	
	public void addListaFinaisCartao(String finalCartao){
		// Trimmed so entries compare equal to the trimmed value stored by setFinalCartao.
		finalCartao = finalCartao.trim();
		listaDeOrdemNumFinaisCartao.add(finalCartao);
	}

}
