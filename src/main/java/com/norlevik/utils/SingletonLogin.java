/*
 * Process-wide holder for the logged-in session: the menu helper, the card list and the selected
 * card, the card-number ending, the invoice and additional-card flags, and the last token. Callers
 * reach it through getInstance. setInstanceNull drops the instance together with SingletonMenu's,
 * so the next getInstance starts with empty state. Selecting a card also moves it to the front of
 * the stored list.
 */
package com.norlevik.utils;

import com.norlevik.activity.LoginActivity;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.model.CardModel;

import java.util.ArrayList;

public class SingletonLogin {
    
    private static SingletonLogin instancia = null;
    
    private MenuLinkHelper mlh;
    
    private CardModel cartaoAtual;
    
    private String finalCartaoAtual;
    
    private ArrayList<CardModel> cartoes;
    
    private boolean usuarioComFaturas;
    
    private boolean cartaoAdicional = false;
    
    private String lastToken = "";
    
    private SingletonLogin() {
    }
    
    public String getLastToken() {
        return lastToken;
    }
    
    public void setLastToken(String lastToken) {
        this.lastToken = lastToken;
    }
    
    public CardModel getCartaoAtual() {
        return cartaoAtual;
    }
    
    public void setCartaoAtual(CardModel cartaoAtual) {
        this.cartaoAtual = cartaoAtual;
        // Reorders cartoes so the selected card comes first; if setCartoes has not run yet,
        // nothing is reordered.
        changeListOrderAfterSelection();
    }
    
    public ArrayList<CardModel> getCartoes() {
        return cartoes;
    }
    
    public void setCartoes(ArrayList<CardModel> cartoes) {
        this.cartoes = cartoes;
    }
    
    public String getFinalCartaoAtual() {
        return finalCartaoAtual;
    }
    
    public void setFinalCartaoAtual(String finalCartaoAtual) {
        // Keeps the trimmed text between the first and second "final" tokens: "Cartão final 1234"
        // splits into ["Cartão ", " 1234"] and stores "1234". Input without "final" gives a
        // one-element array, so index 1 throws ArrayIndexOutOfBoundsException.
        this.finalCartaoAtual = finalCartaoAtual.split("final")[1].trim();
    }
    
    public boolean isCartaoAdicional() {
        return cartaoAdicional;
    }
    
    public void setCartaoAdicional(boolean cartaoAdicional) {
        this.cartaoAdicional = cartaoAdicional;
    }
    
    /**
     * Lazily creates the single instance; it is synchronized so concurrent first calls share one
     * object.
     */
    public static synchronized SingletonLogin getInstance() {
        if (instancia == null) {
            instancia = new SingletonLogin();
        }
        return instancia;
    }
    
    public MenuLinkHelper getMenu() {
        return mlh;
    }
    
    public String getSecurePreferencesCardKey() {
        // Combines the CPF key with LoginActivity's default user id; with no menu set, this is
        // just that id.
        return getSecurePreferencesCPFKey() + LoginActivity.getDefaultUserId();
    }
    
    public String getSecurePreferencesCPFKey() {
        // Falls back to an empty string when setMenu has not been called, instead of dereferencing
        // a null menu.
        return getMenu() != null ?  getMenu().cpf : "";
    }
    
    public void setMenu(MenuLinkHelper mlh) {
        this.mlh = mlh;
    }
    
    public boolean isUsuarioComFaturas() {
        return usuarioComFaturas;
    }
    
    public void setUsuarioComFaturas(boolean usuarioComFaturas) {
        this.usuarioComFaturas = usuarioComFaturas;
    }
    
    public static void setInstanceNull() {
        instancia = null;
        // Also clears the menu singleton, so a new login caches neither object.
        SingletonMenu.getInstance().setInstanceNull();
    }
    
    private void changeListOrderAfterSelection() {
        if (cartoes == null) {
            return;
        }
        
        // indexOf matches by equals; -1 (not in the list) and 0 (already first) both leave the
        // order alone.
        int selectedPosition = cartoes.indexOf(cartaoAtual);
        if (selectedPosition <= 0 || cartoes.size() <= selectedPosition) {
            return;
        }
        
        // Moves the card to the front in place and keeps the others' order, so [A, B, C] with C
        // selected becomes [C, A, B]. The list returned by getCartoes is this same object.
        CardModel selectedCard = cartoes.remove(selectedPosition);
        cartoes.add(0, selectedCard);
    }
}
