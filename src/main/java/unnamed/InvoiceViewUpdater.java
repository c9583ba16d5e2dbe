/*
 * Fills the invoice screen of ConsultaFaturaNativaActivity from the invoice the activity currently
 * holds. It is a Runnable that reads and writes the activity's views and flags through the
 * activity's static accessors. run sets the header texts, the invoice type label and the date
 * spinner's label, and starts loading the card image. It then either builds the native movement
 * lists or switches to the PDF layout, depending on whether the activity holds encrypted data. In
 * the native branch, fillNationalMovements runs before fillInternationalMovements; each inflates
 * row and subtotal layouts into the activity's containers and may set the loadingInvoice or
 * invoiceLoaded flag that run checks afterwards, while convertDollarAmount turns the international
 * amounts into formatted real values.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.ConsultaFaturaNativaActivity;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.UrlImageUtils;
import com.norlevik.utils.Utils;

/**
 * Every step changes Android views, so run must execute on the UI thread. Running it again
 * rebuilds the lists, because both fill methods call removeAllViews before adding rows.
 */
public class InvoiceViewUpdater implements Runnable {
    /**
     * Activity whose invoice, views and flags are read and changed; every static accessor below
     * takes it as its argument.
     */
    final ConsultaFaturaNativaActivity activity;

    public InvoiceViewUpdater(ConsultaFaturaNativaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The header block is filled only when the invoice carries a holder name, so the due
            // date and card-number texts keep their previous values when NOMETITULAR is null.
            if (ConsultaFaturaNativaActivity.getInvoice(activity).NOMETITULAR != null) {
                ConsultaFaturaNativaActivity.getHolderName(activity).setText(Utils.capitalizeString(ConsultaFaturaNativaActivity.getInvoice(activity).NOMETITULAR));
                ConsultaFaturaNativaActivity.getDueDate(activity).setText(ConsultaFaturaNativaActivity.getInvoice(activity).DATAFATURA);
                ConsultaFaturaNativaActivity.getFragment().setFinalCardNumber("final " + ConsultaFaturaNativaActivity.getInvoice(activity).NUMEROFINALCARTAO);
                // split("/")[0] keeps the text before the first slash, so a value "10/05" yields
                // "10". A DATAFATURA without a slash yields the whole value, and a null one
                // throws, which is caught by the outer handler.
                ConsultaFaturaNativaActivity.getFragment().setDueDate("vencimento todo dia " + ConsultaFaturaNativaActivity.getInvoice(activity).DATAFATURA.split("/")[0], true);
            }

            // The card name comes from the card list at the selected index, and the same index
            // later picks the logo path, so both must follow the same ordering.
            String cardName = ConsultaFaturaNativaActivity.getCardInfos(activity).get(ConsultaFaturaNativaActivity.getSelectedCardIndex(activity)).getCardName();
            ConsultaFaturaNativaActivity.getFragment().setCardName(cardName);

            // In fallback mode the label follows the selected invoice index: 0 and 1 have their
            // own strings, and every other index, negatives included, falls to the third string.
            // Outside fallback mode a fixed literal is shown whatever the index is.
            if (ConsultaFaturaNativaActivity.isFallbackMode(activity)) {
                if (ConsultaFaturaNativaActivity.getSelectedInvoiceIndex(activity) == 0) {
                    ConsultaFaturaNativaActivity.getInvoiceType(activity).setText(activity.getString(R.string.proxima_fatura));
                } else if (ConsultaFaturaNativaActivity.getSelectedInvoiceIndex(activity) == 1) {
                    ConsultaFaturaNativaActivity.getInvoiceType(activity).setText(activity.getString(R.string.fatura_atual));
                } else {
                    ConsultaFaturaNativaActivity.getInvoiceType(activity).setText(activity.getString(R.string.fatura_anterior));
                }
            } else {
                ConsultaFaturaNativaActivity.getInvoiceType(activity).setText("faturas anteriores");
            }

            // The check on getChildAt(0) skips the relabel while the spinner has no rendered child
            // view yet.
            if (ConsultaFaturaNativaActivity.getDateSpinner(activity).getChildAt(0) != null) {
                // replaceAll("-.*", "") cuts everything from the first hyphen on, so "ABC - 10,00"
                // becomes "ABC ". The total appended below therefore replaces any total added by
                // an earlier run instead of piling up.
                String formerText = ((TextView) ConsultaFaturaNativaActivity.getDateSpinner(activity).getChildAt(0)).getText().toString().replaceAll("-.*", "");

                // A label containing "PDF" is left untouched. For an additional card the stripped
                // label is written back without a total; otherwise the sign, the currency string
                // and TOTALFATURANACINTER are appended after " -     ".
                if (!formerText.contains("PDF")) {
                    String newText = SingletonLogin.getInstance().isCartaoAdicional() ? formerText
                            : formerText + " -     "
                            + ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.SINAL_TOTALFATURANACINTER
                            + activity.getString(R.string.cifrao_real) + " "
                            + ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.TOTALFATURANACINTER;
                    ((TextView) ConsultaFaturaNativaActivity.getDateSpinner(activity).getChildAt(0)).setText(newText);
                }
            }

            // The logo path is a fixed prefix plus the selected card's entry in cardImageUrls; an
            // index past the list end throws and is caught below.
            ConsultaFaturaNativaActivity.setCardLogoPath(activity, "https://cards.example/imagens/" + activity.cardImageUrls.get(ConsultaFaturaNativaActivity.getSelectedCardIndex(activity)));
            // The progress view is shown and the card image hidden before the image task is
            // started, so the old image is not displayed while the new one loads.
            ConsultaFaturaNativaActivity.getCardProgress(activity).setVisibility(View.VISIBLE);
            ConsultaFaturaNativaActivity.getCardImage(activity).setVisibility(View.GONE);

            // LoadCardImageTask is an inner class of the activity, hence the activity.new form. It
            // is given the URL that UrlImageUtils.getUrl builds from the stored logo path.
            activity.new LoadCardImageTask().execute(UrlImageUtils.getUrl(ConsultaFaturaNativaActivity.getCardLogoPath(activity)));

            // A null encrypted-data value selects the native view with transaction lists. Any
            // other value selects the PDF layout with its continue button.
            if (ConsultaFaturaNativaActivity.getEncryptedData(activity) == null) {
                ConsultaFaturaNativaActivity.getTransactionsLayout(activity).setVisibility(View.VISIBLE);
                ConsultaFaturaNativaActivity.getPdfLayout(activity).setVisibility(View.GONE);
                activity.findViewById(R.id.faturaSuperiores).setVisibility(View.VISIBLE);

                // The invoice summary block is hidden for an additional card and shown otherwise.
                if (ConsultaFaturaNativaActivity.isAdditionalCard(activity)) {
                    activity.findViewById(R.id.resumoFatura).setVisibility(View.GONE);
                } else {
                    activity.findViewById(R.id.resumoFatura).setVisibility(View.VISIBLE);
                }

                // Sign fields are concatenated directly before their values with no space, unlike
                // the spinner label above, which inserts the currency string between them.
                ConsultaFaturaNativaActivity.getPreviousTotal(activity).setText(ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.SINAL_VALORFATURAANTERIOR
                        + ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.VALORFATURAANTERIOR);
                ConsultaFaturaNativaActivity.getNationalTotal(activity).setText(ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.VALORDEBITOSDESPESAS);
                ConsultaFaturaNativaActivity.getInternationalTotal(activity).setText(ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.DESPESASINTERNACIONAIS);
                ConsultaFaturaNativaActivity.getDollarDateLabel(activity).setText(activity.getString(R.string.dolar_em_data) + " "
                        + ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.DATACOTACAODOLAR);
                ConsultaFaturaNativaActivity.getDollarDate(activity).setText(ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.VALORDODOLAR);
                ConsultaFaturaNativaActivity.getCurrentTotal(activity).setText(ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.SINAL_TOTALFATURANACINTER
                        + ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.TOTALFATURANACINTER);
                ConsultaFaturaNativaActivity.getMinimumPayment(activity).setText(ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.PGTOMINIMO);

                // Order matters: national movements are filled first and international ones
                // second, and the flags they set are read by the check that follows.
                fillNationalMovements();
                fillInternationalMovements();

                // Within this class, loadingInvoice is set only by fillNationalMovements, when
                // additional-card national movements exist. invoiceLoaded is set only by
                // fillInternationalMovements, when holder international movements exist. Both
                // calls must therefore stay above this check. Holder national movements also
                // suppress the message.
                if (!ConsultaFaturaNativaActivity.isLoadingInvoice(activity) && !ConsultaFaturaNativaActivity.isInvoiceLoaded(activity)
                        && ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.movTitularNac.listaMov.size() == 0) {
                    // The no-details message appears only when neither flag is set and the holder
                    // has no national movements.
                    ConsultaFaturaNativaActivity.showNoDetailsMessage(activity);
                }
            } else {
                // INVISIBLE keeps the space of faturaSuperiores in the layout, while GONE would
                // remove it. In fallback mode its visibility is left as it was.
                if (!ConsultaFaturaNativaActivity.isFallbackMode(activity)) {
                    activity.findViewById(R.id.faturaSuperiores).setVisibility(View.INVISIBLE);
                }

                ConsultaFaturaNativaActivity.getTransactionsLayout(activity).setVisibility(View.GONE);
                ConsultaFaturaNativaActivity.getPdfLayout(activity).setVisibility(View.VISIBLE);

                // The continue button is made visible and stored as the activity's loading layout,
                // and the click listener is attached through that stored reference.
                final LinearLayout btnContinuarPDF = (LinearLayout) activity.findViewById(R.id.btnContinuarPDF);
                btnContinuarPDF.setVisibility(View.VISIBLE);
                ConsultaFaturaNativaActivity.setLoadingLayout(activity, btnContinuarPDF);
                // The listener is created anew by createClickListener on each run, replacing any
                // listener set earlier on the same view.
                ConsultaFaturaNativaActivity.getLoadingLayout(activity).setOnClickListener(activity.createClickListener());
            }
        } catch (Exception e) {
            // Any exception, including a parse failure in convertDollarAmount or a null field,
            // stops the update midway. Views set before the failure keep their new values, and the
            // rest keep their old ones; the exception is only logged.
            ErrorLogger.logStackTrace(e);
        }
    }

    /**
     * Builds the international movement list in llMovimentacaoInternacional: first the holder's
     * rows and subtotals, then one block per additional card, all in the same container. Every
     * amount goes through convertDollarAmount with the invoice's dollar rate. The whole section is
     * hidden when neither source has movements.
     */
    private void fillInternationalMovements() {
        Boolean mostrouMovimentacoesTitular = false;
        Boolean mostrouMovimentacoesAdicionais = false;

        LinearLayout layoutMovInter = (LinearLayout) activity.findViewById(R.id.layoutMovInter);
        layoutMovInter.setVisibility(View.VISIBLE);

        LinearLayout listaMovimentacao = (LinearLayout) activity.findViewById(R.id.llMovimentacaoInternacional);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View movimentacao;

        // The container is cleared before filling so that a repeated run does not duplicate rows.
        listaMovimentacao.removeAllViews();
        TextView subtotal;
        // Holder international movements are the only thing in this class that sets invoiceLoaded;
        // additional-card movements alone leave it unchanged.
        if (ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.movTitularInter.listaMov.size() > 0) {
            mostrouMovimentacoesTitular = true;
            ConsultaFaturaNativaActivity.setInvoiceLoaded(activity, true);

            for (int i = 0; i < ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.movTitularInter.listaMov.size(); i++) {
                // Inflating with a null parent means the row's root layout attributes from XML are
                // not applied; addView then gives it the container's default layout params.
                movimentacao = inflater.inflate(R.layout.lista_movimentacao_lancamentos, null);
                ((TextView) movimentacao.findViewById(R.id.dataMov)).setText(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.movTitularInter.listaMov.get(i).DIAMOVIMENTACAO
                        + "/" + ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.movTitularInter.listaMov.get(i).MESMOVIMENTACAO);
                ((TextView) movimentacao.findViewById(R.id.descricaoMov)).setText(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.movTitularInter.listaMov.get(i).DESCRICAO);
                ((TextView) movimentacao.findViewById(R.id.valorMov)).setText(convertDollarAmount(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.movTitularInter.listaMov
                        .get(i).VALOR, ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.VALORDODOLAR));
                listaMovimentacao.addView(movimentacao);
            }

            movimentacao = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
            ((TextView) movimentacao.findViewById(R.id.labelTotais)).setText(R.string.total_inter_credito);
            subtotal = (TextView) movimentacao.findViewById(R.id.subtotaisMov);

            // The credit subtotal gets a leading minus unless the raw value is exactly "0,00". The
            // minus is prefixed to the already formatted output, so a zero credit shows unsigned.
            if (ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.VALORLANCAMENTOCREDITO.equals("0,00")) {
                subtotal.setText(convertDollarAmount(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.VALORLANCAMENTOCREDITO, ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.VALORDODOLAR));
            } else {
                subtotal.setText("-" + convertDollarAmount(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.VALORLANCAMENTOCREDITO, ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.VALORDODOLAR));
            }

            listaMovimentacao.addView(movimentacao);

            movimentacao = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
            ((TextView) movimentacao.findViewById(R.id.labelTotais)).setText(R.string.total_inter_debito);
            ((TextView) movimentacao.findViewById(R.id.subtotaisMov)).setText(convertDollarAmount(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.VALORLANCAMENTODEBITO, ConsultaFaturaNativaActivity
                    .getInvoice(activity).resumoFatura.VALORDODOLAR));
            listaMovimentacao.addView(movimentacao);

            // The last subtotal row shows the quotation date label and the raw dollar rate, not a
            // converted amount.
            movimentacao = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
            ((TextView) movimentacao.findViewById(R.id.labelTotais)).setText(
                    activity.getString(R.string.dolar_conversao) + " " + ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.DATACOTACAODOLAR);
            ((TextView) movimentacao.findViewById(R.id.subtotaisMov)).setText(ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.VALORDODOLAR);
            listaMovimentacao.addView(movimentacao);

            // The separator line is hidden on the final dollar-rate row after it has been added;
            // this works because movimentacao still refers to that same row.
            movimentacao.findViewById(R.id.linhaTotais).setVisibility(View.GONE);
        }

        if (ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.listaMovAdcionalInter.size() > 0) {
            mostrouMovimentacoesAdicionais = true;

            for (int i = 0; i < ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.listaMovAdcionalInter.size(); i++) {
                // Each additional card's movements are listed first, followed by that card's
                // credit, debit and dollar-rate rows labelled with its NUMEROCARTAO.
                for (int j = 0; j < ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.listaMovAdcionalInter.get(i).listaMov.size(); j++) {
                    movimentacao = inflater.inflate(R.layout.lista_movimentacao_lancamentos, null);
                    ((TextView) movimentacao.findViewById(R.id.dataMov)).setText(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.listaMovAdcionalInter.get(i).listaMov.get(j).DIAMOVIMENTACAO
                            + "/"
                            + ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.listaMovAdcionalInter.get(i).listaMov.get(j).MESMOVIMENTACAO);
                    ((TextView) movimentacao.findViewById(R.id.descricaoMov)).setText(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.listaMovAdcionalInter
                            .get(i).listaMov.get(j).DESCRICAO);
                    ((TextView) movimentacao.findViewById(R.id.valorMov)).setText(convertDollarAmount(
                            ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.listaMovAdcionalInter.get(i).listaMov.get(j).VALOR, ConsultaFaturaNativaActivity
                                    .getInvoice(activity).resumoFatura.VALORDODOLAR));
                    listaMovimentacao.addView(movimentacao);
                }

                movimentacao = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
                ((TextView) movimentacao.findViewById(R.id.labelTotais)).setText(activity.getString(R.string.creditos_e_pagamentos) + " "
                        + ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.listaMovAdcionalInter.get(i).NUMEROCARTAO);
                subtotal = (TextView) movimentacao.findViewById(R.id.subtotaisMov);

                if (ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.listaMovAdcionalInter.get(i).VALORLANCAMENTOCREDITO.equals("0,00")) {
                    subtotal.setText(convertDollarAmount(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.listaMovAdcionalInter.get(i)
                                    .VALORLANCAMENTOCREDITO,
                            ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.VALORDODOLAR));
                } else {
                    // Here the minus is put before the raw value and passed into
                    // convertDollarAmount. Because the digit filter keeps '-', the converted
                    // amount itself comes out negative, for example "-12,34" at rate "5,00" gives
                    // -61.7 before formatting.
                    subtotal.setText(convertDollarAmount(
                            "-"
                                    + ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.listaMovAdcionalInter.get(i).VALORLANCAMENTOCREDITO,
                            ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.VALORDODOLAR));
                }

                listaMovimentacao.addView(movimentacao);

                movimentacao = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
                ((TextView) movimentacao.findViewById(R.id.labelTotais)).setText(activity.getString(R.string.debitos_do_cartao_final) + " "
                        + ConsultaFaturaNativaActivity.getInvoice(activity).blocoMI.listaMovAdcionalInter.get(i).NUMEROCARTAO);
                ((TextView) movimentacao.findViewById(R.id.subtotaisMov)).setText(convertDollarAmount(ConsultaFaturaNativaActivity
                                .getInvoice(activity).blocoMI.listaMovAdcionalInter.get(i).VALORLANCAMENTODEBITO,
                        ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.VALORDODOLAR));
                listaMovimentacao.addView(movimentacao);

                movimentacao = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
                ((TextView) movimentacao.findViewById(R.id.labelTotais)).setText(
                        activity.getString(R.string.dolar_conversao) + " " + ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.DATACOTACAODOLAR);
                ((TextView) movimentacao.findViewById(R.id.subtotaisMov)).setText(ConsultaFaturaNativaActivity.getInvoice(activity).resumoFatura.VALORDODOLAR);
                // For additional cards the separator is hidden before addView, which has the same
                // effect as the holder case since the same view is added.
                movimentacao.findViewById(R.id.linhaTotais).setVisibility(View.GONE);
                listaMovimentacao.addView(movimentacao);
            }
        }

        // The section stays visible if either the holder or any additional card produced rows.
        if (!mostrouMovimentacoesTitular && !mostrouMovimentacoesAdicionais) {
            layoutMovInter.setVisibility(View.GONE);
        }
    }

    // Converts a dollar amount to reais using only the digits (and sign) of both values
    private CharSequence convertDollarAmount(String amount, String dollarAmount) {
        // Every character except digits and '-' is removed, so decimal and thousands separators
        // disappear: "1.234,56" becomes "123456". An empty result, such as from "" or "R$", makes
        // Double.valueOf throw a NumberFormatException, and a null argument throws before that.
        amount = amount.replaceAll("[^-0-9]", "");
        dollarAmount = dollarAmount.replaceAll("[^-0-9]", "");

        double amount_ = Double.valueOf(amount);
        double dollarAmount_ = Double.valueOf(dollarAmount);

        // The divisor 10000 removes two implied decimal places from each input. For example
        // "12,34" is 1234 and "5,00" is 500, so 1234 * 500 / 10000 = 61.7, which is then formatted
        // with 2 decimals.
        return MoneyUtils.formatReais(Double.valueOf(amount_ * dollarAmount_ / 10000), 2, false);
    }

    /**
     * Builds the national movements using two containers: llMovimentacoes for the holder and
     * llMovimentacaoNacional for additional cards. Amounts are shown as received, without
     * conversion. The method sets loadingInvoice whenever any additional card exists.
     */
    private void fillNationalMovements() {
        Boolean mostrouMovimentacoesTitular = false;
        Boolean mostrouMovimentacoesAdicionais = false;

        LinearLayout layoutMovNac = (LinearLayout) activity.findViewById(R.id.layoutMovNac);
        layoutMovNac.setVisibility(View.VISIBLE);

        LinearLayout titulo = (LinearLayout) activity.findViewById(R.id.layoutMovimentacoes);
        titulo.setVisibility(View.VISIBLE);

        LinearLayout listaMovimentacaoTitular = (LinearLayout) activity.findViewById(R.id.llMovimentacoes);
        LinearLayout listaMovimentacao = (LinearLayout) activity.findViewById(R.id.llMovimentacaoNacional);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View movimentacao;

        // Both containers are cleared up front so that repeated runs start from empty lists.
        listaMovimentacaoTitular.removeAllViews();
        listaMovimentacao.removeAllViews();
        TextView subtotal;

        if (ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.movTitularNac.listaMov.size() > 0) {
            mostrouMovimentacoesTitular = true;

            for (int i = 0; i < ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.movTitularNac.listaMov.size(); i++) {
                movimentacao = inflater.inflate(R.layout.lista_movimentacao_lancamentos, null);
                ((TextView) movimentacao.findViewById(R.id.dataMov)).setText(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.movTitularNac.listaMov
                        .get(i).DIAMOVIMENTACAO
                        + "/"
                        + ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.movTitularNac.listaMov.get(i).MESMOVIMENTACAO);
                ((TextView) movimentacao.findViewById(R.id.descricaoMov)).setText(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.movTitularNac.listaMov
                        .get(i).DESCRICAO);
                ((TextView) movimentacao.findViewById(R.id.valorMov)).setText(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.movTitularNac.listaMov
                        .get(i).VALORCREDITO);
                listaMovimentacaoTitular.addView(movimentacao);
            }

            movimentacao = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
            ((TextView) movimentacao.findViewById(R.id.labelTotais)).setText(R.string.total_credito_efe);
            subtotal = (TextView) movimentacao.findViewById(R.id.subtotaisMov);

            // As in the international list, the credit subtotal gets a leading minus unless the
            // value is exactly "0,00".
            if (ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.movTitularNac.VALORLANCAMENTOCREDITO.equals("0,00")) {
                subtotal.setText(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.movTitularNac.VALORLANCAMENTOCREDITO);
            } else {
                subtotal.setText("-"
                        + ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.movTitularNac.VALORLANCAMENTOCREDITO);
            }

            listaMovimentacaoTitular.addView(movimentacao);

            movimentacao = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
            ((TextView) movimentacao.findViewById(R.id.labelTotais)).setText(R.string.total_debito_efe);
            ((TextView) movimentacao.findViewById(R.id.subtotaisMov)).setText(
                    ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.movTitularNac.VALORLANCAMENTODEBITO);
            movimentacao.findViewById(R.id.linhaTotais).setVisibility(View.GONE);
            listaMovimentacaoTitular.addView(movimentacao);
        }

        if (ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.size() > 0) {
            // loadingInvoice is set as soon as the additional-card list is non-empty, even if
            // every card's movement list is empty.
            ConsultaFaturaNativaActivity.setLoadingInvoice(activity, true);
            mostrouMovimentacoesAdicionais = true;

            for (int i = 0; i < ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.size(); i++) {
                // A name header with NOMEADICIONAL and the card's final digits is added only when
                // holder rows are already shown. This holds from the second card on if the first
                // card was placed in the holder list.
                if (mostrouMovimentacoesTitular) {
                    movimentacao = inflater.inflate(R.layout.lista_movimentacao_nome, null);
                    ((TextView) movimentacao.findViewById(R.id.nomeMov)).setText(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac
                            .get(i).NOMEADICIONAL
                            + " - final "
                            + ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.get(i).NUMEROCARTAO);
                    listaMovimentacao.addView(movimentacao);
                }

                for (int j = 0; j < ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.get(i).listaMov.size(); j++) {
                    movimentacao = inflater.inflate(R.layout.lista_movimentacao_lancamentos, null);
                    ((TextView) movimentacao.findViewById(R.id.dataMov)).setText(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.get(i).listaMov
                                    .get(j).DIAMOVIMENTACAO
                            + "/"
                            + ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.get(i).listaMov.get(j).MESMOVIMENTACAO);
                    ((TextView) movimentacao.findViewById(R.id.descricaoMov)).setText(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.get(i).listaMov
                                    .get(j).DESCRICAO);
                    ((TextView) movimentacao.findViewById(R.id.valorMov)).setText(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.get(i).listaMov
                                    .get(j).VALORCREDITO);

                    // Rows go to the additional-card container when holder rows exist. Otherwise
                    // they go to the holder container, which happens only for the first card when
                    // the holder had no movements.
                    if (mostrouMovimentacoesTitular) {
                        listaMovimentacao.addView(movimentacao);
                    } else {
                        listaMovimentacaoTitular.addView(movimentacao);
                    }
                }

                // When holder rows exist, the subtotals are labelled per card with its
                // NUMEROCARTAO and placed in the additional-card container.
                if (mostrouMovimentacoesTitular) {
                    movimentacao = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
                    ((TextView) movimentacao.findViewById(R.id.labelTotais)).setText(activity
                            .getString(R.string.creditos_do_cartao_final) + " "
                            + ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.get(i).NUMEROCARTAO);
                    subtotal = (TextView) movimentacao.findViewById(R.id.subtotaisMov);

                    if (ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO.equals("0,00")) {
                        subtotal.setText(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO);
                    } else {
                        subtotal.setText("-"
                                + ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO);
                    }

                    listaMovimentacao.addView(movimentacao);

                    movimentacao = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
                    ((TextView) movimentacao.findViewById(R.id.labelTotais)).setText(activity
                            .getString(R.string.debitos_do_cartao_final) +
                            " " + ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.get(i).NUMEROCARTAO);
                    ((TextView) movimentacao.findViewById(R.id.subtotaisMov)).setText(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.get(i)
                            .VALORLANCAMENTODEBITO);
                    movimentacao.findViewById(R.id.linhaTotais).setVisibility(View.GONE);
                    listaMovimentacao.addView(movimentacao);
                } else {
                    // Without holder movements, the first additional card fills the holder list
                    movimentacao = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
                    ((TextView) movimentacao.findViewById(R.id.labelTotais)).setText(R.string.total_credito_efe);
                    subtotal = (TextView) movimentacao.findViewById(R.id.subtotaisMov);

                    if (ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO.equals("0,00")) {
                        subtotal.setText(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO);
                    } else {
                        subtotal.setText("-" + ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO);
                    }

                    listaMovimentacaoTitular.addView(movimentacao);

                    movimentacao = inflater.inflate(R.layout.lista_movimentacao_subtotais, null);
                    ((TextView) movimentacao.findViewById(R.id.labelTotais)).setText(R.string.total_debito_efe);
                    ((TextView) movimentacao.findViewById(R.id.subtotaisMov)).setText(ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.get(i)
                            .VALORLANCAMENTODEBITO);
                    listaMovimentacaoTitular.addView(movimentacao);
                    movimentacao.findViewById(R.id.linhaTotais).setVisibility(View.GONE);
                    // Setting this flag sends every later additional card to the additional-card
                    // container with its own header and per-card labels. For example, with no
                    // holder movements and two cards, card 0 fills the holder list and card 1 goes
                    // under its header in the additional list.
                    mostrouMovimentacoesTitular = true;

                    // With exactly one additional card and no holder movements, that card ends up
                    // only in the holder list, so the additional flag is cleared and the
                    // additional-card section is hidden below.
                    if (ConsultaFaturaNativaActivity.getInvoice(activity).blocoMN.listaMovAdcionalNac.size() == 1) {
                        mostrouMovimentacoesAdicionais = false;
                    }
                }
            }
        }

        // The title block is hidden only when neither the holder nor a promoted additional card
        // produced rows in the holder list.
        if (!mostrouMovimentacoesTitular) {
            titulo.setVisibility(View.GONE);
        }

        // The national section layout is hidden when there are no additional cards, or when the
        // single card was moved into the holder list, even if holder rows were shown.
        if (!mostrouMovimentacoesAdicionais) {
            layoutMovNac.setVisibility(View.GONE);
        }
    }
}
