/*
 * Holds five int values and a boolean flag for one tutorial item. Each of its several constructors
 * sets a different subset of these and leaves the rest at 0 or false, and the class is
 * Serializable with a fixed serialVersionUID.
 */
package com.norlevik.model;

import java.io.Serializable;

public class ItemTutorial implements Serializable{

	private static final long serialVersionUID = -3026009555183362559L;
	
	/**
	 * Any int field that the chosen constructor does not set stays 0.
	 */
	private int imagem;
	
	private int backgroundImage;
	
	private int titulo;
	
	private int backgroundLinear;
	
	private int descricao;
	
	private boolean primeiraTela;
	
	public ItemTutorial(int imagem){
		this.imagem = imagem;
	}
	
	/**
	 * The type of the second argument decides the overload: a boolean picks this constructor, and
	 * an int picks the (imagem, backgroundImage) one below.
	 */
	public ItemTutorial(int imagem, boolean primeiraTela){
		this.imagem = imagem;
		this.primeiraTela = primeiraTela;
	}
	
	/**
	 * titulo and descricao go through their setters, which only assign, so this gives the same
	 * result as assigning the fields directly; imagem stays 0.
	 */
	public ItemTutorial(int titulo, int descricao, boolean primeiraTela){
		this.primeiraTela = primeiraTela;
		setTitulo(titulo);
		setDescricao(descricao);
	}
	
	public ItemTutorial(int imagem, int titulo, int descricao, boolean primeiraTela){
		this.imagem = imagem;
		this.primeiraTela = primeiraTela;
		setTitulo(titulo);
		setDescricao(descricao);
	}
	
	/**
	 * Two ints set imagem and backgroundImage, and backgroundLinear and titulo stay 0.
	 */
	public ItemTutorial(int imagem, int backgroundImage){
		this.imagem = imagem;
		this.backgroundImage = backgroundImage;
	}

	public int getBackgroundLinear() {
		return backgroundLinear;
	}

	public void setBackgroundLinear(int backgroundLinear) {
		this.backgroundLinear = backgroundLinear;
	}

	/**
	 * backgroundLinear comes first here, ahead of imagem and backgroundImage. All three are ints,
	 * so passing them in the wrong order still compiles but fills the wrong fields.
	 */
	public ItemTutorial(int backgroundLinear, int imagem, int backgroundImage){
		this.backgroundLinear = backgroundLinear;
		this.imagem = imagem;
		this.backgroundImage = backgroundImage;
	}

	public int getImagem() {
		return imagem;
	}

	public void setImagem(int imagem) {
		this.imagem = imagem;
	}

	public int getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(int backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public int getTitulo() {
		return titulo;
	}

	public void setTitulo(int titulo) {
		this.titulo = titulo;
	}

	public int getDescricao() {
		return descricao;
	}

	public void setDescricao(int descricao) {
		this.descricao = descricao;
	}

	public boolean isPrimeiraTela() {
		return primeiraTela;
	}

	public void setPrimeiraTela(boolean primeiraTela) {
		this.primeiraTela = primeiraTela;
	}
}
