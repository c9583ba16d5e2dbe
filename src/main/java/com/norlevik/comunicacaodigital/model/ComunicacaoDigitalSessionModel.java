/*
 * Holds the state of a digital communication session: area code, phone, password, card number,
 * request date and two card lists, each with a plain getter and setter. getSelectedCards builds a
 * further list from cards, holding a clone of each card whose alert indicator is "S".
 */
package com.norlevik.comunicacaodigital.model;

import com.norlevik.model.CardModel;

import java.util.ArrayList;

public class ComunicacaoDigitalSessionModel {

    private String ddd;
    private String phone;
    private String senha;
    private String numeroCartao;
    private String dataRequisicao;
    /**
     * Starts as an empty list, so getSelectedCards can loop before setCards is ever called;
     * passing null to setCards would make that loop throw.
     */
    private ArrayList<CardModel> cards = new ArrayList<CardModel>();

    /**
     * Unlike cards, this list stays null until setCardsError is called.
     */
    private ArrayList<CardModel> cardsError;

    public void setCards(ArrayList<CardModel> cards) {
        this.cards = cards;
    }

    public ArrayList<CardModel> getCards() {
        return this.cards;
    }

    public void setDDD(String ddd) {
        this.ddd = ddd;
    }

    public String getDDD() {
        return this.ddd;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getSenha() {
        return this.senha;
    }

    public void setNumeroCartao(String numeroCartao) {
        this.numeroCartao = numeroCartao;
    }

    public String getNumeroCartao() {
        return this.numeroCartao;
    }

    public void setDataRequisicao(String dataRequisicao) {
        this.dataRequisicao = dataRequisicao;
    }

    public String getDataRequisicao() {
        return this.dataRequisicao;
    }

    /**
     * The returned list is new, so adding to or removing from it leaves cards unchanged.
     */
    public ArrayList<CardModel> getSelectedCards(){
        ArrayList<CardModel> allCards = getCards();
        ArrayList<CardModel> selectedCards = new ArrayList();
        for (CardModel card : allCards) {
            // The match ignores case, so "s" and "S" both select a card, while "N" or any other
            // value skips it.
            if (card.getIndicadorAlertas().equalsIgnoreCase("S"))
                selectedCards.add(card.clone());
        }
        return selectedCards;
    }

    public ArrayList<CardModel> getCardsError() {
        return cardsError;
    }

    public void setCardsError(ArrayList<CardModel> cardsError) {
        this.cardsError = cardsError;
    }
}
