package com.norlevik.pecaja.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The catalogue filter chosen by the user: the interest categories picked (keys of the map, in the
 * order chosen) and the income range with its position in the picker (-1 when none).
 */
public class FiltroModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Boolean> categories = new LinkedHashMap<String, Boolean>();
	private PecaJaValorRenda balance;
	private int idBalance = -1;

	public Map<String, Boolean> getCategories() {
		return categories;
	}

	public void addCategory(String idCategoria) {
		categories.put(idCategoria, true);
	}

	public void removeCategory(String idCategoria) {
		categories.remove(idCategoria);
	}

	public boolean hasCategory(String idCategoria) {
		return categories.containsKey(idCategoria);
	}

	/**
	 * True when a category or an income range is chosen.
	 */
	public boolean hasSelectedOptions() {
		return !categories.isEmpty() || balance != null;
	}

	public PecaJaValorRenda getPecaJaValorRenda() {
		return balance;
	}

	public void setBalance(PecaJaValorRenda balance) {
		this.balance = balance;
	}

	public int getIdBalance() {
		return idBalance;
	}

	public void setIdBalance(int idBalance) {
		this.idBalance = idBalance;
	}
}
