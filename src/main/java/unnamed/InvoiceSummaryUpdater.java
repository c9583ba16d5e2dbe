/*
 * Fills the invoice screen of ConsultaLancamentosActivity from the invoice object and the
 * selections the activity holds, reading and writing them mostly through the activity's static
 * accessors. run sets the header texts, the invoice type label and the period spinner label, then
 * starts a CardImageTask for the selected card's image. When the activity's mensagem is null, it
 * fills the summary fields and calls showNationalMovements and then showInternationalMovements,
 * which clear their LinearLayouts and inflate one row per movement plus subtotal rows. Otherwise
 * it shows only the PDF container. Any exception inside run is logged and ends the update at the
 * point where it happened.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.ConsultaLancamentosActivity;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.UrlImageUtils;
import com.norlevik.utils.Utils;

/**
 * Its only state is the activity reference, so running the same instance again recomputes
 * everything from the activity's current values.
 */
public class InvoiceSummaryUpdater implements Runnable
{
    /**
     * Every data value, view and resource comes from this activity, and it is read on each access
     * rather than copied, so changes the activity makes between runs show up on the next run.
     */
    final ConsultaLancamentosActivity activity;
    
    public InvoiceSummaryUpdater(final ConsultaLancamentosActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Changes views directly, so it has to run on the Android main thread.
     */
    @Override
    public void run() {
        try {
            // The holder fields are written only when NOMETITULAR is present; otherwise the name,
            // date and card texts keep whatever they showed before.
            if (ConsultaLancamentosActivity.getFatura(this.activity).NOMETITULAR != null) {
                ConsultaLancamentosActivity.getTitularValue(this.activity).setText(Utils.capitalizeString(ConsultaLancamentosActivity.getFatura(this.activity).NOMETITULAR));
                ConsultaLancamentosActivity.getDataVencimentoLabel(this.activity).setText(ConsultaLancamentosActivity.getFatura(this.activity).DATAFATURA);
                ConsultaLancamentosActivity.getFaturaHandler().setFinalCardNumber("final " + ConsultaLancamentosActivity.getFatura(this.activity).NUMEROFINALCARTAO);
                ConsultaLancamentosActivity.getFaturaHandler().setDueDate("vencimento todo dia " + ConsultaLancamentosActivity.getFatura(this.activity).DATAFATURA.split("/")[0], true);
            }
            // The card list is indexed by the card spinner position, so the list and the spinner
            // must stay in the same order. A position past the end throws and is handled by the
            // catch.
            final String cardName = ConsultaLancamentosActivity.getCardItems(this.activity).get(ConsultaLancamentosActivity.getCardSpinnerPosition(this.activity)).getCardName();
            ConsultaLancamentosActivity.getFaturaHandler().setCardName(cardName);
            // Index 0 is labelled as the next invoice and 1 as the current one; every other index,
            // including negatives, is labelled as a previous one.
            if (ConsultaLancamentosActivity.getSelectedInvoiceIndex(this.activity) == 0) {
                ConsultaLancamentosActivity.getTipoFaturaLabel(this.activity).setText((CharSequence)this.activity.getString(R.string.proxima_fatura));
            }
            else if (ConsultaLancamentosActivity.getSelectedInvoiceIndex(this.activity) == 1) {
                ConsultaLancamentosActivity.getTipoFaturaLabel(this.activity).setText((CharSequence)this.activity.getString(R.string.fatura_atual));
            }
            else {
                ConsultaLancamentosActivity.getTipoFaturaLabel(this.activity).setText((CharSequence)this.activity.getString(R.string.fatura_anterior));
            }
            // Everything from the first hyphen on is dropped, so a label that already carries a
            // total, such as "MAIO - R$ 10,00", becomes "MAIO " before the new total is appended,
            // instead of stacking totals on reruns.
            final String periodLabel = ((TextView)ConsultaLancamentosActivity.getDataSpinner(this.activity).getChildAt(0)).getText().toString().replaceAll("-.*", "");
            // Labels containing PDF are left untouched; otherwise the label becomes the period, a
            // hyphen, the sign, the currency string and the total.
            if (!periodLabel.contains("PDF")) {
                ((TextView)ConsultaLancamentosActivity.getDataSpinner(this.activity).getChildAt(0)).setText((CharSequence)(periodLabel + " -     " + ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.SINAL_TOTALFATURANACINTER + this.activity.getString(R.string.cifrao_real) + " " + ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.TOTALFATURANACINTER));
            }
            // The image name comes from cardImageUrls at the same spinner position, appended to a
            // fixed base and passed through UrlImageUtils.getUrl. The result is stored on the
            // activity and read back for the task below.
            ConsultaLancamentosActivity.setImageUrl(this.activity, UrlImageUtils.getUrl("https://cards.bank.example/imagens/" + this.activity.cardImageUrls.get(ConsultaLancamentosActivity.getCardSpinnerPosition(this.activity))));
            // The progress indicator is shown and the image hidden before the load starts.
            ConsultaLancamentosActivity.getProgressCard(this.activity).setVisibility(View.VISIBLE);
            ConsultaLancamentosActivity.getCardImage(this.activity).setVisibility(View.GONE);
            // CardImageTask is an inner class of the activity, so it is created through the
            // activity instance.
            this.activity.new CardImageTask().execute(new String[] { ConsultaLancamentosActivity.getImageUrl(this.activity) });
            // A null PDF address (mensagem) selects the itemized view. Otherwise only the PDF container is
            // shown and its continue button is wired.
            if (ConsultaLancamentosActivity.getMensagem(this.activity) == null) {
                // The itemized container is shown and the PDF container hidden; the PDF branch
                // below does the reverse.
                ConsultaLancamentosActivity.getLancamentosContainer(this.activity).setVisibility(View.VISIBLE);
                ConsultaLancamentosActivity.getLancamentoPdfContainer(this.activity).setVisibility(View.GONE);
                // Additional cards get no summary block, but the totals below are still written
                // into its fields.
                if (ConsultaLancamentosActivity.isCartaoAdicionalOf(this.activity)) {
                    this.activity.findViewById(R.id.resumoFatura).setVisibility(View.GONE);
                }
                else {
                    this.activity.findViewById(R.id.resumoFatura).setVisibility(View.VISIBLE);
                }
                // The sign field is prepended as text, so a sign of "-" and a value of "50,00"
                // show "-50,00".
                ConsultaLancamentosActivity.getTotalAnteriores(this.activity).setText((CharSequence)(ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.SINAL_VALORFATURAANTERIOR + ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.VALORFATURAANTERIOR));
                ConsultaLancamentosActivity.getTotalNacional(this.activity).setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.VALORDEBITOSDESPESAS);
                ConsultaLancamentosActivity.getTotalInternacional(this.activity).setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.DESPESASINTERNACIONAIS);
                ConsultaLancamentosActivity.getDolarLabel(this.activity).setText((CharSequence)(this.activity.getString(R.string.dolar_em_data) + " " + ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.DATACOTACAODOLAR));
                ConsultaLancamentosActivity.getDolarValue(this.activity).setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.VALORDODOLAR);
                ConsultaLancamentosActivity.getTotalAtuais(this.activity).setText((CharSequence)(ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.SINAL_TOTALFATURANACINTER + ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.TOTALFATURANACINTER));
                ConsultaLancamentosActivity.getPagamentoMinimo(this.activity).setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.PGTOMINIMO);
                // National is built before international. Each method clears its own lists first,
                // so repeated runs rebuild the rows rather than append to them.
                this.showNationalMovements();
                this.showInternationalMovements();
            }
            else {
                // In the PDF case the movement lists are hidden but not cleared, and no summary
                // fields are rewritten.
                ConsultaLancamentosActivity.getLancamentosContainer(this.activity).setVisibility(View.GONE);
                ConsultaLancamentosActivity.getLancamentoPdfContainer(this.activity).setVisibility(View.VISIBLE);
                ((LinearLayout)this.activity.findViewById(R.id.btnContinuarPDF)).setOnClickListener(this.activity.createClickListener());
            }
        }
        catch (Exception ex) {
            // Failures such as a null block in the fatura, or an amount convertDollarToReais
            // cannot parse, land here. Earlier steps stay applied and later ones are skipped.
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Builds the international section: the titular's movements followed by credit, debit and
     * dollar-rate rows, then the same group for each additional card, labelled with its card
     * number. Every amount is passed through convertDollarToReais with the summary's dollar rate.
     * The section is hidden when both movement sources are empty.
     */
    private void showInternationalMovements() {
        Boolean hasTitularMovements = false;
        Boolean hasAdditionalMovements = false;
        LinearLayout interSection = (LinearLayout)this.activity.findViewById(R.id.layoutMovInter);
        interSection.setVisibility(View.VISIBLE);
        LinearLayout interList = (LinearLayout)this.activity.findViewById(R.id.llMovimentacaoInternacional);
        LayoutInflater inflater = LayoutInflater.from((Context)this.activity);
        // Clearing first keeps a rerun from duplicating rows.
        interList.removeAllViews();
        int i = 0;
        // The titular subtotals are added only when the titular has at least one movement; they
        // use blocoMI's own credit and debit values.
        if (ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.movTitularInter.listaMov.size() > 0) {
            hasTitularMovements = true;

            while (i < ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.movTitularInter.listaMov.size()) {
                final View movementView = inflater.inflate(R.layout.lista_movimentacao_lancamentos, (ViewGroup)null);
                ((TextView)movementView.findViewById(R.id.dataMov)).setText((CharSequence)(ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.movTitularInter.listaMov.get(i).DIAMOVIMENTACAO + "/" + ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.movTitularInter.listaMov.get(i).MESMOVIMENTACAO));
                ((TextView)movementView.findViewById(R.id.descricaoMov)).setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.movTitularInter.listaMov.get(i).DESCRICAO);
                ((TextView)movementView.findViewById(R.id.valorMov)).setText(this.convertDollarToReais(ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.movTitularInter.listaMov.get(i).VALOR, ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.VALORDODOLAR));
                // Rows are added in list order, so the on-screen order follows listaMov.
                interList.addView(movementView);
                ++i;
            }
            final View creditTotalView = inflater.inflate(R.layout.lista_movimentacao_subtotais, (ViewGroup)null);
            ((TextView)creditTotalView.findViewById(R.id.labelTotais)).setText(R.string.total_inter_credito);
            final TextView creditTotalText = (TextView)creditTotalView.findViewById(R.id.subtotaisMov);
            // A credit of exactly "0,00" is shown unsigned; any other credit gets a minus put in
            // front of the already formatted conversion.
            if (ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.VALORLANCAMENTOCREDITO.equals("0,00")) {
                creditTotalText.setText(this.convertDollarToReais(ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.VALORLANCAMENTOCREDITO, ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.VALORDODOLAR));
            }
            else {
                creditTotalText.setText((CharSequence)("-" + this.convertDollarToReais(ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.VALORLANCAMENTOCREDITO, ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.VALORDODOLAR)));
            }
            interList.addView(creditTotalView);
            final View debitTotalView = inflater.inflate(R.layout.lista_movimentacao_subtotais, (ViewGroup)null);
            ((TextView)debitTotalView.findViewById(R.id.labelTotais)).setText(R.string.total_inter_debito);
            ((TextView)debitTotalView.findViewById(R.id.subtotaisMov)).setText(this.convertDollarToReais(ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.VALORLANCAMENTODEBITO, ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.VALORDODOLAR));
            interList.addView(debitTotalView);
            final View dollarRateView = inflater.inflate(R.layout.lista_movimentacao_subtotais, (ViewGroup)null);
            ((TextView)dollarRateView.findViewById(R.id.labelTotais)).setText((CharSequence)(this.activity.getString(R.string.dolar_conversao) + " " + ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.DATACOTACAODOLAR));
            ((TextView)dollarRateView.findViewById(R.id.subtotaisMov)).setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.VALORDODOLAR);
            interList.addView(dollarRateView);
            // The separator line is hidden on the last row of the titular group. Hiding it after
            // addView works because it changes the row's own child.
            dollarRateView.findViewById(R.id.linhaTotais).setVisibility(View.GONE);
        }
        // Each additional card contributes its rows and three subtotal rows even when its own
        // listaMov is empty, because the check here counts cards, not movements.
        if (ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.listaMovAdcionalInter.size() > 0) {
            hasAdditionalMovements = true;
            int cardIndex = 0;
            while (true) {
                if (cardIndex >= ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.listaMovAdcionalInter.size()) {
                    break;
                }
                for (int j = 0; j < ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.listaMovAdcionalInter.get(cardIndex).listaMov.size(); ++j) {
                    final View movementView = inflater.inflate(R.layout.lista_movimentacao_lancamentos, (ViewGroup)null);
                    ((TextView)movementView.findViewById(R.id.dataMov)).setText((CharSequence)(ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.listaMovAdcionalInter.get(cardIndex).listaMov.get(j).DIAMOVIMENTACAO + "/" + ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.listaMovAdcionalInter.get(cardIndex).listaMov.get(j).MESMOVIMENTACAO));
                    ((TextView)movementView.findViewById(R.id.descricaoMov)).setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.listaMovAdcionalInter.get(cardIndex).listaMov.get(j).DESCRICAO);
                    ((TextView)movementView.findViewById(R.id.valorMov)).setText(this.convertDollarToReais(ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.listaMovAdcionalInter.get(cardIndex).listaMov.get(j).VALOR, ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.VALORDODOLAR));
                    interList.addView(movementView);
                }
                final View creditTotalView = inflater.inflate(R.layout.lista_movimentacao_subtotais, (ViewGroup)null);
                ((TextView)creditTotalView.findViewById(R.id.labelTotais)).setText((CharSequence)(this.activity.getString(R.string.creditos_e_pagamentos) + " " + ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.listaMovAdcionalInter.get(cardIndex).NUMEROCARTAO));
                final TextView creditTotalText = (TextView)creditTotalView.findViewById(R.id.subtotaisMov);
                if (ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.listaMovAdcionalInter.get(cardIndex).VALORLANCAMENTOCREDITO.equals("0,00")) {
                    creditTotalText.setText(this.convertDollarToReais(ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.listaMovAdcionalInter.get(cardIndex).VALORLANCAMENTOCREDITO, ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.VALORDODOLAR));
                }
                else {
                    // Here the minus goes into the input string. Because the regex in
                    // convertDollarToReais keeps "-", the product is already negative before
                    // formatting, rather than prefixed afterwards.
                    creditTotalText.setText(this.convertDollarToReais("-" + ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.listaMovAdcionalInter.get(cardIndex).VALORLANCAMENTOCREDITO, ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.VALORDODOLAR));
                }
                interList.addView(creditTotalView);
                final View debitTotalView = inflater.inflate(R.layout.lista_movimentacao_subtotais, (ViewGroup)null);
                ((TextView)debitTotalView.findViewById(R.id.labelTotais)).setText((CharSequence)(this.activity.getString(R.string.debitos_do_cartao_final) + " " + ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.listaMovAdcionalInter.get(cardIndex).NUMEROCARTAO));
                ((TextView)debitTotalView.findViewById(R.id.subtotaisMov)).setText(this.convertDollarToReais(ConsultaLancamentosActivity.getFatura(this.activity).blocoMI.listaMovAdcionalInter.get(cardIndex).VALORLANCAMENTODEBITO, ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.VALORDODOLAR));
                interList.addView(debitTotalView);
                // Every card group repeats the same dollar-rate row from the summary, not a
                // per-card rate.
                final View dollarRateView = inflater.inflate(R.layout.lista_movimentacao_subtotais, (ViewGroup)null);
                ((TextView)dollarRateView.findViewById(R.id.labelTotais)).setText((CharSequence)(this.activity.getString(R.string.dolar_conversao) + " " + ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.DATACOTACAODOLAR));
                ((TextView)dollarRateView.findViewById(R.id.subtotaisMov)).setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).resumoFatura.VALORDODOLAR);
                dollarRateView.findViewById(R.id.linhaTotais).setVisibility(View.GONE);
                interList.addView(dollarRateView);
                ++cardIndex;
            }
        }
        // The section is hidden only when both the titular movement list and the additional card
        // list are empty.
        if (!hasTitularMovements && !hasAdditionalMovements) {
            interSection.setVisibility(View.GONE);
        }
    }
    
    // Strips everything but digits and sign from both amounts and formats value * dollar rate in reais.
    private CharSequence convertDollarToReais(final String value, final String dollarRate) {
        // Removing separators scales each amount by 100 for its two decimal places, and the
        // division by 10000 undoes both scalings. For example, "10,00" and "5,00" become 1000 and
        // 500, and 500 * 1000 / 10000 gives 50.0. An input left empty, or with a "-" anywhere but
        // the front, throws NumberFormatException, which reaches run's catch.
        final double amount = Double.valueOf(value.replaceAll("[^-0-9]", ""));
        final double rate = Double.valueOf(dollarRate.replaceAll("[^-0-9]", ""));
        return MoneyUtils.formatReais(Double.valueOf(rate * amount / 10000.0), 2, false);
    }
    
    /**
     * Builds two lists. The main movements list holds one card's rows under generic total labels.
     * The national list holds further cards, each under a name header with card-numbered
     * subtotals. Amounts are shown as the fatura's strings, with no conversion.
     */
    private void showNationalMovements() {
        // showNational and showMovements decide at the end which of the two sections stay visible;
        // titularShown records whether the main list already holds a card's group.
        Boolean showNational = false;
        Boolean showMovements = false;
        Boolean titularShown = false;
        final LinearLayout nationalSection = (LinearLayout)this.activity.findViewById(R.id.layoutMovNac);
        nationalSection.setVisibility(View.VISIBLE);
        final LinearLayout movementsSection = (LinearLayout)this.activity.findViewById(R.id.layoutMovimentacoes);
        movementsSection.setVisibility(View.VISIBLE);
        final LinearLayout movementsList = (LinearLayout)this.activity.findViewById(R.id.llMovimentacoes);
        final LinearLayout nationalList = (LinearLayout)this.activity.findViewById(R.id.llMovimentacaoNacional);
        final LayoutInflater inflater = LayoutInflater.from((Context)this.activity);
        // Both lists are cleared up front so a rerun replaces their rows.
        movementsList.removeAllViews();
        nationalList.removeAllViews();
      
        if (ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.movTitularNac.listaMov.size() > 0) {
            showMovements = true;
            
            for (int j = 0; j < ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.movTitularNac.listaMov.size(); ++j) {
                final View movementView = inflater.inflate(R.layout.lista_movimentacao_lancamentos, (ViewGroup)null);
                ((TextView)movementView.findViewById(R.id.dataMov)).setText((CharSequence)(ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.movTitularNac.listaMov.get(j).DIAMOVIMENTACAO + "/" + ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.movTitularNac.listaMov.get(j).MESMOVIMENTACAO));
                ((TextView)movementView.findViewById(R.id.descricaoMov)).setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.movTitularNac.listaMov.get(j).DESCRICAO);
                ((TextView)movementView.findViewById(R.id.valorMov)).setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.movTitularNac.listaMov.get(j).VALORCREDITO);
                movementsList.addView(movementView);
            }
            final View creditTotalView = inflater.inflate(R.layout.lista_movimentacao_subtotais, (ViewGroup)null);
            ((TextView)creditTotalView.findViewById(R.id.labelTotais)).setText(R.string.total_credito_efe);
            final TextView creditTotalText = (TextView)creditTotalView.findViewById(R.id.subtotaisMov);
            // The international totals follow the same rule: exactly "0,00" is shown as is, and
            // any other credit gets a leading minus.
            if (ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.movTitularNac.VALORLANCAMENTOCREDITO.equals("0,00")) {
                creditTotalText.setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.movTitularNac.VALORLANCAMENTOCREDITO);
            }
            else {
                creditTotalText.setText((CharSequence)("-" + ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.movTitularNac.VALORLANCAMENTOCREDITO));
            }
            movementsList.addView(creditTotalView);
            final View debitTotalView = inflater.inflate(R.layout.lista_movimentacao_subtotais, (ViewGroup)null);
            ((TextView)debitTotalView.findViewById(R.id.labelTotais)).setText(R.string.total_debito_efe);
            ((TextView)debitTotalView.findViewById(R.id.subtotaisMov)).setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.movTitularNac.VALORLANCAMENTODEBITO);
            // The debit row closes the group, so its separator line is hidden.
            debitTotalView.findViewById(R.id.linhaTotais).setVisibility(View.GONE);
            movementsList.addView(debitTotalView);
            titularShown = true;
        }
        // showNational is set as soon as any additional card exists; it may be turned off again
        // below.
        if (ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.size() > 0) {
            showNational = true;
            int cardIndex = 0;
            while (true) {
                if (cardIndex >= ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.size()) {
                    break;
                }
                // Once the main list is taken, each card gets a name row with the holder name and
                // the card's final digits before its movements.
                if (titularShown) {
                    final View nameView = inflater.inflate(R.layout.lista_movimentacao_nome, (ViewGroup)null);
                    ((TextView)nameView.findViewById(R.id.nomeMov)).setText((CharSequence)(ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).NOMEADICIONAL + " - " + "final " + ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).NUMEROCARTAO));
                    nationalList.addView(nameView);
                }
                int k;
                for (k = 0; k < ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).listaMov.size(); ++k) {
                    final View movementView = inflater.inflate(R.layout.lista_movimentacao_lancamentos, (ViewGroup)null);
                    ((TextView)movementView.findViewById(R.id.dataMov)).setText((CharSequence)(ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).listaMov.get(k).DIAMOVIMENTACAO + "/" + ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).listaMov.get(k).MESMOVIMENTACAO));
                    ((TextView)movementView.findViewById(R.id.descricaoMov)).setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).listaMov.get(k).DESCRICAO);
                    ((TextView)movementView.findViewById(R.id.valorMov)).setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).listaMov.get(k).VALORCREDITO);
                    // Rows go to the national list once the main list is taken; otherwise they go
                    // into the main list.
                    if (titularShown) {
                        nationalList.addView(movementView);
                    }
                    else {
                        movementsList.addView(movementView);
                    }
                }
                // Cards in the national list get subtotals labelled with their card number.
                if (titularShown) {
                    final View creditTotalView = inflater.inflate(R.layout.lista_movimentacao_subtotais, (ViewGroup)null);
                    ((TextView)creditTotalView.findViewById(R.id.labelTotais)).setText((CharSequence)(this.activity.getString(R.string.creditos_do_cartao_final) + " " + ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).NUMEROCARTAO));
                    final TextView creditTotalText = (TextView)creditTotalView.findViewById(R.id.subtotaisMov);
                    if (ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).VALORLANCAMENTOCREDITO.equals("0,00")) {
                        creditTotalText.setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).VALORLANCAMENTOCREDITO);
                    }
                    else {
                        creditTotalText.setText((CharSequence)("-" + ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).VALORLANCAMENTOCREDITO));
                    }
                    nationalList.addView(creditTotalView);
                    final View debitTotalView = inflater.inflate(R.layout.lista_movimentacao_subtotais, (ViewGroup)null);
                    ((TextView)debitTotalView.findViewById(R.id.labelTotais)).setText((CharSequence)(this.activity.getString(R.string.debitos_do_cartao_final) + " " + ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).NUMEROCARTAO));
                    ((TextView)debitTotalView.findViewById(R.id.subtotaisMov)).setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).VALORLANCAMENTODEBITO);
                    debitTotalView.findViewById(R.id.linhaTotais).setVisibility(View.GONE);
                    nationalList.addView(debitTotalView);
                }
                else {
                    // Reached only for the first card when the titular had no movements; that card
                    // gets the main list's generic total labels.
                    final View creditTotalView = inflater.inflate(R.layout.lista_movimentacao_subtotais, (ViewGroup)null);
                    ((TextView)creditTotalView.findViewById(R.id.labelTotais)).setText(R.string.total_credito_efe);
                    final TextView creditTotalText = (TextView)creditTotalView.findViewById(R.id.subtotaisMov);
                    if (ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).VALORLANCAMENTOCREDITO.equals("0,00")) {
                        creditTotalText.setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).VALORLANCAMENTOCREDITO);
                    }
                    else {
                        creditTotalText.setText((CharSequence)("-" + ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).VALORLANCAMENTOCREDITO));
                    }
                    movementsList.addView(creditTotalView);
                    final View debitTotalView = inflater.inflate(R.layout.lista_movimentacao_subtotais, (ViewGroup)null);
                    ((TextView)debitTotalView.findViewById(R.id.labelTotais)).setText(R.string.total_debito_efe);
                    ((TextView)debitTotalView.findViewById(R.id.subtotaisMov)).setText((CharSequence)ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.get(cardIndex).VALORLANCAMENTODEBITO);
                    movementsList.addView(debitTotalView);
                    debitTotalView.findViewById(R.id.linhaTotais).setVisibility(View.GONE);
                    // The first additional card takes the titular's place in the main list.
                    titularShown = true;
                    // With exactly one additional card and no titular movements, the national list
                    // stays empty, so its section is hidden. With two or more, the second and
                    // later cards fill it. For example, zero titular rows and cards A and B put A
                    // in the main list and B under a name row in the national list.
                    if (ConsultaLancamentosActivity.getFatura(this.activity).blocoMN.listaMovAdcionalNac.size() == 1) {
                        showNational = false;
                    }
                    showMovements = true;
                }
                ++cardIndex;
            }
        }
        // The main section stays visible only when the titular had movements or a first additional
        // card was placed in it.
        if (!showMovements) {
            movementsSection.setVisibility(View.GONE);
        }
        // The national section is hidden when there are no additional cards, or when the only one
        // went to the main list.
        if (!showNational) {
            nationalSection.setVisibility(View.GONE);
        }
    }
}
