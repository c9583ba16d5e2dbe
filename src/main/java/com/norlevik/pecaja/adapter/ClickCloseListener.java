package com.norlevik.pecaja.adapter;

/**
 * Told which product was removed from the comparison footer.
 */
public interface ClickCloseListener {

	void click(String id_produto);
}
