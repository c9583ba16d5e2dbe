/*
 * Turns an installment-purchase model into the flat ListItem list that the list adapter shows. For
 * each month with a positive total, it adds a month title, then each card's header row followed by
 * its purchases, then a month subtotal. It writes through helpers inherited from ListBuilderAbs
 * into mItems. build() resets that list and the running total, so the builder can be reused.
 */
package com.norlevik.faturadigital;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.norlevik.facelift.fatura.ListBuilderAbs;
import com.norlevik.facelift.fatura.ListItem;
import com.norlevik.faturadigital.model.comprasparceladas.ComprasParceladasModel;
import com.norlevik.faturadigital.model.comprasparceladas.DetalheLancamentoModel;
import com.norlevik.faturadigital.model.comprasparceladas.LancamentoComprasParceladasModel;
import com.norlevik.faturadigital.model.comprasparceladas.RelacaoComprasParceladaModel;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;

/**
 * Builder usado pela tela Compras Parceladas representada
 * pelo Método ObterComprasParceladasNorlevik
 */
public class ComprasParceladasListBuilder extends ListBuilderAbs{

	private ComprasParceladasModel mComprasParc;
    /**
     * Text size given to each month's subtotal row.
     */
    private static final int TOTAL_TEXT_SIZE = 16;

    /**
     * Running sum of the shown months' signed totals; build() resets it to zero before adding.
     */
    private Double valorTotal;
	
	public ComprasParceladasListBuilder(Context context, ComprasParceladasModel comprasParc) {
		this.mComprasParc = comprasParc;
		mContext = context;
        mItems = new ArrayList<ListItem>();
	}
	
	/**
	 * A white spacer goes between consecutive cards of the same month but not before the first
	 * card.
	 */
	private void addCartao(LancamentoComprasParceladasModel lancamento){
		int i = 0;
		for (RelacaoComprasParceladaModel relacao : lancamento.getRelacaoComprasParceladas()) {

            if(i>0){
               addWhiteSpace();
            }

            // Keeps the last four characters, so a number ending in 9876 is shown as 9876; the
            // number must have at least four characters.
            String numeroCartao = relacao.getNumeroCartao().
                    substring(relacao.getNumeroCartao().length() - 4);

			addCardLancamento(relacao.getNomeTitular(), numeroCartao);
			addLancamentos(relacao);
			i++;
		}
	}
	
	/**
	 * Metodo para adicionar Lancamentos de um cartao a lista
	 * 
	 * @param relacao Objeto com compras realizadas
	 */
	private void addLancamentos(RelacaoComprasParceladaModel relacao){
		for(DetalheLancamentoModel detalhe : relacao.getDetalheLancamentos()){
			//Tranforma a primeira letra da descricao de lancamento em maiusculo
			String name =Utils.toCapitalizeFirstLetter(detalhe.getDescricaoLancamento());
			
			// The movement date is converted from MM-dd to dd/MM, and the value is taken with its
			// sign.
			addLancamento(DataUtils.formatDate(detalhe.getDataMovimentacao(), "MM-dd", "dd/MM") , name, detalhe.getValorLancamentoWithSign() );
		}
	}

    private void addMes(){
        for(LancamentoComprasParceladasModel lancamento : mComprasParc.getLancamentos()){

            // Months whose total is zero or negative are skipped entirely: no title, cards or
            // subtotal.
            if(lancamento.getTotalMes() > 0){
                String mes = DataUtils.getNomeMes(lancamento.getDataVencimento(), "yyyy-MM-dd");
                addTitle(mes);
                addCartao(lancamento);
                Double total = lancamento.getTotalMesWithSign();
                // The subtotal label includes the month name, and the signed total is also added
                // to valorTotal.
                addSubTotal(mContext.getString(R.string.compras_parceladas_subtotal,mes), null, total, TOTAL_TEXT_SIZE, false );
                valorTotal += total;
            }
        }
    }

	public List<ListItem> build(){
        // Clearing first keeps repeated build() calls from duplicating rows.
        mItems.clear();
        valorTotal = 0D;

        addMes();

        // With no month shown, the result is an empty list with no trailing spacer.
        if(!mItems.isEmpty()){

            addWhiteSpace();
            // O texto do total e montado, mas nao e adicionado a lista
            String strTotal = mContext.getString(R.string.compras_parceladas_total, mComprasParc.getLancamentos().size());
            SpannableString sp = new SpannableString(strTotal);
            sp.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    0, 6, 0);
        }

        // A copy is returned, so a later build() clearing mItems does not change lists handed out
        // before.
        return new ArrayList<ListItem>(mItems);
	}

}
