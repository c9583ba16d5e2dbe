/*
 * Builds one selectable row per card into a LinearLayout, showing the card image, card name, last
 * four digits and monthly alert fee. It keeps the card list so callers can read or reset the alert
 * flags afterwards. The constructor picks one of two modes. With no click listener, tapping the
 * row or its checkbox flips the card's alert indicator between "S" and "N" and notifies
 * CheckCallback. With a listener, the checkbox area is hidden and that listener handles row taps.
 * Each row carries its CardModel as tag, and the listeners read the card back from it.
 */
package com.norlevik.comunicacaodigital.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.model.CardModel;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import unnamed.R;


public class ContratarCancelarCartoesAdapter {

    private static final String CARTOES = "cartoes/";
    private static final String SUFFIX_IMG = "_000.jpg";
    private LinearLayout linear;
    private Context context;
    private ArrayList<CardModel> listaCards;
    private CheckCallback checkCallback;
    private View.OnClickListener onClickListener;

    public ContratarCancelarCartoesAdapter(LinearLayout linear, Context context,
                                           CheckCallback checkCallback, View.OnClickListener onCLickListener) {
        this.linear = linear;
        this.context = context;
        this.checkCallback = checkCallback;
        this.onClickListener = onCLickListener;
    }

    /**
     * build must run before getItens or uncheckCardS, because listaCards is only set here; it
     * appends rows without clearing the layout first.
     */
    public void build(ArrayList<CardModel> listaCards) {

        this.listaCards = listaCards;

        LayoutInflater inflater = LayoutInflater.from(context);

        for (int i = 0; i < this.listaCards.size(); i++) {
            CardModel card = listaCards.get(i);
            View view = inflater.inflate(R.layout.row_selecao_cartoes_comunicacao_digital, null);

            // Only the first row makes its top_line view visible.
            if (i == 0)
                view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);

            configImgCards(view, card);

            configCheckbox(view, card);

            /*
             * TIPO DO CARTAO
             */
            TextView nomeCartao = (TextView) view.findViewById(R.id.txt_tipo_cartao);
            nomeCartao.setText(card.getNomeCartao());

            /*
             * NUMERO CARTAO
             */
            TextView numeroCartao = (TextView) view.findViewById(R.id.txt_final_numero_cartao);
            String chave = card.getNumeroCartao();
            // Keeps the last four characters, e.g. "1234567890123456" gives "3456"; a number
            // shorter than four characters throws StringIndexOutOfBoundsException.
            chave = chave.substring(chave.length() - 4);
            numeroCartao.setText(context.getString(R.string.fatura_digital_final_cartao, chave));

            /**
             * VALOR DO SERVICO
             */
            configValorServico(view, card);

            linear.addView(view);
        }
    }

    /*
     * TRATAMENTO VALOR MENSAL ALERTA
     */
    private void configValorServico(View view, CardModel card) {
        TextView txtValorServico = (TextView) view.findViewById(R.id.txt_valor_servico);
        Double valorTarifaAlerta = MoneyUtils.getDouble(card.getTarifaAlertas());
        // Fees of zero or less count as free and show the "gratuito" label with empty value and
        // month suffix.
        if (valorTarifaAlerta <= BigDecimal.ZERO.floatValue()) {
            String gratuito = context.getString(R.string.gratuito);
            String textFormater = context.
                    getString(R.string.Label_valor_moeda_replace, gratuito, "", "");
            txtValorServico.setText(textFormater);
        } else {
            String moeda = context.getString(R.string.simbolo_moeda);
            String mes = context.getString(R.string.barra_mes);
            // The fee is turned back into text for formatReais with two decimals, then placed with
            // the currency symbol and month suffix into the same template the free case uses.
            String valor = MoneyUtils.formatReais(valorTarifaAlerta + "", 2, false);
            String textFormater = context.
                    getString(R.string.Label_valor_moeda_replace, moeda, valor, mes);
            txtValorServico.setText(textFormater);
        }

    }

    private void configImgCards(View view, CardModel card) {

        ImageView imgCard = (ImageView) view.findViewById(R.id.img_selecao_cartoes_id);

        StringBuilder sub = new StringBuilder();
        // The image address is a fixed base followed by "cartoes/", the card's dn and "_000.jpg".
        sub.append("https://img.cardissuer.example/imagens/")
                .append(CARTOES)
                .append(card.getDn())
                .append(SUFFIX_IMG);

        Utils.loadImage(imgCard, sub.toString(), context, true);
    }

    private void configCheckbox(View view, CardModel card) {
        CheckBox chkBox = (CheckBox) view.findViewById(R.id.selecao_cartoes_checkbox_id);
        // The row tag is set in both modes so that either click path can recover the card from the
        // clicked view.
        view.setTag(card);
        if (onClickListener == null) {
            view.setOnClickListener(new ClickLineLister(chkBox));
            // The initial check state mirrors the card's alert flag: only "S" starts checked.
            chkBox.setChecked(card.getIndicadorAlertas().equals("S"));
            chkBox.setOnClickListener(new CheckListener());
            chkBox.setTag(card);
        } else {
            view.findViewById(R.id.linearCheck).setVisibility(View.GONE);
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Writes "S" when checked and "N" otherwise; both listeners go through here, so the flag
     * always has one of these two values after a tap.
     */
    public void setIndicadorAlertas(CardModel card, boolean isCheck) {
        card.setIndicadorAlertas(isCheck ? "S" : "N");
    }

    public ArrayList<CardModel> getItens() {
        return this.listaCards;
    }

    /**
     * Resets every card's check flag and alert indicator in the model only; the CheckBox widgets
     * already built keep their current state.
     */
    public void uncheckCardS() {
        for (int i = 0; i < this.listaCards.size(); i++) {
            listaCards.get(i).setCheck(false);
            listaCards.get(i).setIndicadorAlertas("N");
        }
    }

    class CheckListener implements View.OnClickListener {

        public CheckListener() {
        }

        @Override
        public void onClick(View v) {
            // The checkbox has already toggled itself when onClick fires, so isChecked gives the
            // new state.
            CheckBox checkBox = (CheckBox) v;
            CardModel cardSelecionado = (CardModel) v.getTag();
            setIndicadorAlertas(cardSelecionado, checkBox.isChecked());
            checkCallback.notifyCheckChange();
        }
    }

    class ClickLineLister implements View.OnClickListener {

        private CheckBox checkBox;

        public ClickLineLister(CheckBox chkBox) {
            this.checkBox = chkBox;
        }

        @Override
        public void onClick(View v) {
            CardModel cardSelecionado = (CardModel) v.getTag();
            // A tap elsewhere on the row toggles the checkbox by hand, then records the new state
            // the same way CheckListener does.
            checkBox.setChecked(!checkBox.isChecked());
            setIndicadorAlertas(cardSelecionado, checkBox.isChecked());
            checkCallback.notifyCheckChange();
        }
    }

    /**
     * Called after every toggle from either listener, once the card's flag has already been
     * updated.
     */
    public interface CheckCallback {

        public void notifyCheckChange();
    }

}
