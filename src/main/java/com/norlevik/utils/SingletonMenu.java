package com.norlevik.utils;

/**
 * Process-wide state of the side menu: the item the current screen marks as selected and whether
 * the POC item was taken out of the menu. setInstanceNull drops it at logout.
 */
public class SingletonMenu {

	private static SingletonMenu instancia;

	private int itemSelected = -1;

	private boolean itemPOCRemovido = false;

	private SingletonMenu() {
	}

	public static synchronized SingletonMenu getInstance() {
		if (instancia == null) {
			instancia = new SingletonMenu();
		}
		return instancia;
	}

	public void setItemSelected(int itemSelected) {
		this.itemSelected = itemSelected;
	}

	public void removerItemPOC() {
		itemPOCRemovido = true;
	}

	public void setInstanceNull() {
		instancia = null;
	}
}
