/*
 * Builds JSON request bodies from card lists with Gson and filters the cards of a shared static
 * ComunicacaoModel by alert indicator. getJsonContratacao and getJsonCancelar both go through
 * getJsonIdCartoes, which collects the card ids into an AlertasOut; only the "S" path also fills
 * the phone and account fields. getCartoesFiltrado reads sComunicacaoDigital, which has to be set
 * before it returns anything.
 */
package com.norlevik.comunicacaodigital.ultils;

import com.google.gson.Gson;
import com.norlevik.comunicacaodigital.model.AlertasOut;
import com.norlevik.comunicacaodigital.model.ComunicacaoModel;
import com.norlevik.model.CardModel;

import java.util.ArrayList;

public class ComunicacaoDigitalServices {

    /**
     * Static and shared by every instance; while it is null, getCartoesFiltrado returns an empty
     * list.
     */
    public static ComunicacaoModel sComunicacaoDigital;


    public ComunicacaoDigitalServices() {
    }

    public String getJsonContratacao(ArrayList<CardModel> cartoes, String ddd, String phone, String correpontista) {
        return getJsonIdCartoes(cartoes, ddd, phone, correpontista, "S");
    }

    /**
     * Passes "N", so only the id list goes into the body and the empty strings are not used.
     */
    public String getJsonCancelar(ArrayList<CardModel> cartoes) {
        return getJsonIdCartoes(cartoes, "", "", "", "N");
    }

    public String getJsonIdCartoes(ArrayList<CardModel> cartoes, String ddd, String phone, String correpontista, String indicador) {
        ArrayList<String> idCartoes = new ArrayList<String>();
        // A null card list gives an empty id list instead of an exception.
        if (cartoes != null)
            for (int i = 0; i < cartoes.size(); i++)
                idCartoes.add(cartoes.get(i).getIdCartao());

        Gson gson = new Gson();
        String json = "";

        // Compared ignoring case, so "s" also takes the full path; any other value, "N" included,
        // sends ids only.
        if (indicador.equalsIgnoreCase("S")) {
            AlertasOut alertas = new AlertasOut();
            alertas.setLista(idCartoes);
            alertas.setDdd_celular(ddd);
            alertas.setCelular(phone);
            alertas.setCliente_correntista(correpontista);
            json = gson.toJson(alertas);
        } else {
            AlertasOut alertas = new AlertasOut();
            alertas.setLista(idCartoes);
            // Gson skips null fields by default, so the unset phone and account fields are left
            // out of this body.
            json = gson.toJson(alertas);
        }
        return json.toString();
    }

    public ArrayList<CardModel> getCartoesFiltrado(String indicador){
        ArrayList<CardModel> truth = new ArrayList();
        if (sComunicacaoDigital != null) {
            ArrayList<CardModel> cartoes = sComunicacaoDigital.getCartoes_alertas();
            for (int i = 0; i < cartoes.size(); i++) {
                // Adds the model's own CardModel objects, not clones as getSelectedCards in the
                // session model does.
                if (cartoes.get(i).getIndicadorAlertas().equalsIgnoreCase(indicador))
                    truth.add(cartoes.get(i));
            }
        }
        return truth;
    }

    // Gera uma lista de cartões de exemplo
    private ArrayList<CardModel> getCards(boolean marco) {
        ArrayList<CardModel> cards = new ArrayList<CardModel>();
        // Makes six cards with ids 0 to 5; for example x = 3 gives the name "Cartao Exemplo [3]
        // Master Blaster Platinum ", tariff 3.90 and code 5435.
        for (int x = 0; x < 6; x++) {

            boolean par = x % 2 == 0;

            String nomeCartao = "Cartao Exemplo Master Blaster " + x;
            if (par)
                nomeCartao = "Cartao Exemplo Master " + x;
            double tarifa = x * 1000;
            if (par)
                tarifa = 0;

            // For x 3 and 4 this overrides both earlier choices, whatever the parity.
            if (x > 2 && x < 5) {
                tarifa = 3.90;
                nomeCartao = "Cartao Exemplo [" + x + "] " + "Master Blaster Platinum ";
            }

            CardModel card = new CardModel();
            // Even x gets x + 1234 and odd x gets x + 5432, so x = 4 gives "1238"; the same string
            // is reused as the card number.
            card.setCodigoProduto((par ? x + 1234 : x + 5432) + "");
            card.setIdCartao(x + "");
            card.setIndicadorAlertas(marco ? "S" : "N");
            card.setNomeCartao(nomeCartao);
            card.setNomeCliente("João");
            card.setNumeroCartao(card.getCodigoProduto());
            // Concatenating a double gives "3.9" for 3.90 and "0.0" for 0.
            card.setTarifaAlertas(tarifa + "");

            cards.add(card);
        }
        return cards;
    }

}
