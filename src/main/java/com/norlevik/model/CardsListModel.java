package com.norlevik.model;

/**
 * Um cartao numa lista de cartoes: o nome e o final do numero.
 */
public class CardsListModel {

	private final String cardName;
	private final String cardFinalNumber;

	public CardsListModel(String cardName, String cardFinalNumber) {
		this.cardName = cardName;
		this.cardFinalNumber = cardFinalNumber;
	}

	public String getCardName() {
		return cardName;
	}

	public String getCardFinalNumber() {
		return cardFinalNumber;
	}
}
