package com.norlevik.utils;

import com.norlevik.helpers.MenuCartaoLinkHelper;

/**
 * Guarda o ultimo menu "Meu cartao" recebido, para as telas do cartao (limite, melhor data,
 * codigo de pagamento) o reusarem.
 */
public class SingletonMeuCartao {

	private static SingletonMeuCartao instance;

	private MenuCartaoLinkHelper menu;

	private SingletonMeuCartao() {
	}

	public static synchronized SingletonMeuCartao getInstance() {
		if (instance == null) {
			instance = new SingletonMeuCartao();
		}
		return instance;
	}

	public MenuCartaoLinkHelper getMenu() {
		return menu;
	}

	public void setMenu(MenuCartaoLinkHelper menu) {
		this.menu = menu;
	}
}
