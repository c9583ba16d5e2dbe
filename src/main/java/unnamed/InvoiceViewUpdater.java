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
 * Copies the activity's current invoice into its views. Since it sets views, it must run on the UI
 * thread.
 */
public class InvoiceViewUpdater implements Runnable {
    final ConsultaFaturaNativaActivity activity;

    public InvoiceViewUpdater(ConsultaFaturaNativaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Every step runs inside one try. The first exception (a null field, a bad index, an
        // unparsable amount) is only logged, and every view after it keeps what it showed before.
        try {
            // A null holder name leaves the holder name, due date, last digits and due-day message
            // as they were.
            if (activity.getInvoice().NOMETITULAR != null) {
                activity.getHolderName().setText(Utils.capitalizeString(activity.getInvoice().NOMETITULAR));
                activity.getDueDate().setText(activity.getInvoice().DATAFATURA);
                ConsultaFaturaNativaActivity.getFragment().setLastDigits("final " + activity.getInvoice().NUMEROFINALCARTAO);
                // The due day is the text before the first "/" of DATAFATURA. A null DATAFATURA
                // throws here.
                ConsultaFaturaNativaActivity.getFragment().setMessage("vencimento todo dia " + activity.getInvoice().DATAFATURA.split("/")[0], true);
            }

            // The selected card index must be valid for both getCardInfos and cardImageUrls. The
            // two lists are read with the same index and must line up.
            String cardName = activity.getCardInfos().get(activity.getSelectedCardIndex()).getCardName();
            ConsultaFaturaNativaActivity.getFragment().setCardName(cardName);

            // In fallback mode the label follows the invoice index: 0 is the next invoice, 1 the
            // current one, any other value a previous one.
            if (activity.isFallbackMode()) {
                if (activity.getSelectedInvoiceIndex() == 0) {
                    activity.getInvoiceType().setText(activity.getString(R.Strings.proxima_fatura));
                } else if (activity.getSelectedInvoiceIndex() == 1) {
                    activity.getInvoiceType().setText(activity.getString(R.Strings.fatura_atual));
                } else {
                    activity.getInvoiceType().setText(activity.getString(R.Strings.fatura_anterior));
                }
            } else {
                activity.getInvoiceType().setText("faturas anteriores");
            }

            if (activity.getDateSpinner().getChildAt(0) != null) {
                // Drops everything from the first hyphen on, so a rerun does not append the total
                // twice: "ABC -     X" becomes "ABC ". Any hyphen in the label's own text is cut
                // as well.
                String formerText = ((TextView) activity.getDateSpinner().getChildAt(0)).getText().toString().replaceAll("-.*", "");

                // Labels containing "PDF" keep their text. The total is appended only to the other
                // labels, and never for an additional card.
                if (!formerText.contains("PDF")) {
                    String newText = SingletonLogin.getInstance().isCartaoAdicional() ? formerText
                            : formerText + " -     "
                            + activity.getInvoice().resumoFatura.SINAL_TOTALFATURANACINTER
                            + activity.getString(R.Strings.cifrao_real) + " "
                            + activity.getInvoice().resumoFatura.TOTALFATURANACINTER;
                    ((TextView) activity.getDateSpinner().getChildAt(0)).setText(newText);
                }
            }

            activity.setCardLogoPath("https://cards.example/imagens/" + activity.cardImageUrls.get(activity.getSelectedCardIndex()));
            // The progress is shown and the card image hidden before the download starts.
            activity.getCardProgress().setVisibility(View.VISIBLE);
            activity.getCardImage().setVisibility(View.GONE);

            activity.new ImageDownloadTask().execute(UrlImageUtils.getUrl(activity.getCardLogoPath()));

            // Without encrypted data the invoice is drawn from its movement lists. Otherwise only
            // the PDF layout is shown and no list is filled.
            if (activity.getEncryptedData() == null) {
                activity.getTransactionsLayout().setVisibility(View.VISIBLE);
                activity.getPdfLayout().setVisibility(View.GONE);

                // For an additional card the summary block is hidden, but its fields below are
                // still filled.
                if (activity.isAdditionalCard()) {
                    activity.findViewById(R.ViewIds.resumoFatura).setVisibility(View.GONE);
                } else {
                    activity.findViewById(R.ViewIds.resumoFatura).setVisibility(View.VISIBLE);
                }

                activity.getPreviousTotal().setText(activity.getInvoice().resumoFatura.SINAL_VALORFATURAANTERIOR
                        + activity.getInvoice().resumoFatura.VALORFATURAANTERIOR);
                activity.getNationalTotal().setText(activity.getInvoice().resumoFatura.VALORDEBITOSDESPESAS);
                activity.getInternationalTotal().setText(activity.getInvoice().resumoFatura.DESPESASINTERNACIONAIS);
                activity.getDollarDateLabel().setText(activity.getString(R.Strings.dolar_em_data) + " "
                        + activity.getInvoice().resumoFatura.DATACOTACAODOLAR);
                activity.getDollarDate().setText(activity.getInvoice().resumoFatura.VALORDODOLAR);
                activity.getCurrentTotal().setText(activity.getInvoice().resumoFatura.SINAL_TOTALFATURANACINTER
                        + activity.getInvoice().resumoFatura.TOTALFATURANACINTER);
                activity.getMinimumPayment().setText(activity.getInvoice().resumoFatura.PGTOMINIMO);

                fillNationalMovements();
                fillInternationalMovements();

                // Within this class, loadingInvoice is set only by fillNationalMovements, when
                // additional-card national movements exist. invoiceLoaded is set only by
                // fillInternationalMovements, when holder international movements exist. Both
                // calls must therefore stay above this check. Holder national movements alone do
                // not suppress the message.
                if (!activity.isLoadingInvoice() && !activity.isInvoiceLoaded()) {
                    activity.showNoDetailsMessage();
                }
            } else {
                if (!activity.isFallbackMode()) {
                    // INVISIBLE rather than GONE, so the block keeps its space in the layout.
                    activity.findViewById(R.ViewIds.faturaSuperiores).setVisibility(View.INVISIBLE);
                }

                activity.getTransactionsLayout().setVisibility(View.GONE);
                activity.getPdfLayout().setVisibility(View.VISIBLE);

                final LinearLayout btnContinuarPDF = (LinearLayout) activity.findViewById(R.ViewIds.btnContinuarPDF);
                // The PDF continue button becomes the activity's loading layout and receives its
                // click listener.
                activity.setLoadingLayout(btnContinuarPDF);
                activity.getLoadingLayout().setOnClickListener(activity.createClickListener());
            }
        } catch (Exception e) {
            ErrorLogger.logStackTrace(e);
        }
    }

    /**
     * Adds international rows converted to reais at the invoice's dollar rate. Each card's rows
     * are followed by credit, debit and rate rows.
     */
    private void fillInternationalMovements() {
        Boolean mostrouMovimentacoesTitular = false;
        Boolean mostrouMovimentacoesAdicionais = false;

        LinearLayout layoutMovInter = (LinearLayout) activity.findViewById(R.ViewIds.layoutMovInter);
        layoutMovInter.setVisibility(View.VISIBLE);

        LinearLayout listaMovimentacao = (LinearLayout) activity.findViewById(R.ViewIds.llMovimentacaoInternacional);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View movimentacao;

        // The list is cleared first so a rerun replaces its rows instead of appending to them.
        listaMovimentacao.removeAllViews();
        TextView subtotal;
        if (activity.getInvoice().blocoMI.movTitularInter.listaMov.size() > 0) {
            mostrouMovimentacoesTitular = true;
            // Only holder international movements mark the invoice as loaded. Additional-card ones
            // do not.
            activity.setInvoiceLoaded(true);

            for (int i = 0; i < activity.getInvoice().blocoMI.movTitularInter.listaMov.size(); i++) {
                movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_lancamentos, null);
                ((TextView) movimentacao.findViewById(R.ViewIds.dataMov)).setText(activity.getInvoice().blocoMI.movTitularInter.listaMov.get(i).DIAMOVIMENTACAO
                        + "/" + activity.getInvoice().blocoMI.movTitularInter.listaMov.get(i).MESMOVIMENTACAO);
                ((TextView) movimentacao.findViewById(R.ViewIds.descricaoMov)).setText(activity.getInvoice().blocoMI.movTitularInter.listaMov.get(i).DESCRICAO);
                ((TextView) movimentacao.findViewById(R.ViewIds.valorMov)).setText(convertDollarAmount(activity.getInvoice().blocoMI.movTitularInter.listaMov
                        .get(i).VALOR, activity.getInvoice().resumoFatura.VALORDODOLAR));
                listaMovimentacao.addView(movimentacao);
            }

            movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_subtotais, null);
            ((TextView) movimentacao.findViewById(R.ViewIds.labelTotais)).setText(R.Strings.total_inter_credito);
            subtotal = (TextView) movimentacao.findViewById(R.ViewIds.subtotaisMov);

            // A credit total of exactly "0,00" is shown as is, and any other gets a leading minus.
            // The test is on the raw text, so a zero written any other way is negated.
            if (activity.getInvoice().blocoMI.VALORLANCAMENTOCREDITO.equals("0,00")) {
                subtotal.setText(convertDollarAmount(activity.getInvoice().blocoMI.VALORLANCAMENTOCREDITO, activity.getInvoice().resumoFatura.VALORDODOLAR));
            } else {
                subtotal.setText("-" + convertDollarAmount(activity.getInvoice().blocoMI.VALORLANCAMENTOCREDITO, activity.getInvoice().resumoFatura.VALORDODOLAR));
            }

            listaMovimentacao.addView(movimentacao);

            movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_subtotais, null);
            ((TextView) movimentacao.findViewById(R.ViewIds.labelTotais)).setText(R.Strings.total_inter_debito);
            ((TextView) movimentacao.findViewById(R.ViewIds.subtotaisMov)).setText(convertDollarAmount(activity.getInvoice().blocoMI.VALORLANCAMENTODEBITO, activity
                    .getInvoice().resumoFatura.VALORDODOLAR));
            listaMovimentacao.addView(movimentacao);

            movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_subtotais, null);
            ((TextView) movimentacao.findViewById(R.ViewIds.labelTotais)).setText(
                    activity.getString(R.Strings.dolar_conversao) + " " + activity.getInvoice().resumoFatura.DATACOTACAODOLAR);
            ((TextView) movimentacao.findViewById(R.ViewIds.subtotaisMov)).setText(activity.getInvoice().resumoFatura.VALORDODOLAR);
            listaMovimentacao.addView(movimentacao);

            // The last row, holding the dollar rate, has its separator hidden. It is changed after
            // addView, which still takes effect on the same view object.
            movimentacao.findViewById(R.ViewIds.linhaTotais).setVisibility(View.GONE);
        }

        if (activity.getInvoice().blocoMI.listaMovAdcionalInter.size() > 0) {
            mostrouMovimentacoesAdicionais = true;

            for (int i = 0; i < activity.getInvoice().blocoMI.listaMovAdcionalInter.size(); i++) {
                for (int j = 0; j < activity.getInvoice().blocoMI.listaMovAdcionalInter.get(i).listaMov.size(); j++) {
                    movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_lancamentos, null);
                    ((TextView) movimentacao.findViewById(R.ViewIds.dataMov)).setText(activity.getInvoice().blocoMI.listaMovAdcionalInter.get(i).listaMov.get(j).DIAMOVIMENTACAO
                            + "/"
                            + activity.getInvoice().blocoMI.listaMovAdcionalInter.get(i).listaMov.get(j).MESMOVIMENTACAO);
                    ((TextView) movimentacao.findViewById(R.ViewIds.descricaoMov)).setText(activity.getInvoice().blocoMI.listaMovAdcionalInter
                            .get(i).listaMov.get(j).DESCRICAO);
                    ((TextView) movimentacao.findViewById(R.ViewIds.valorMov)).setText(convertDollarAmount(
                            activity.getInvoice().blocoMI.listaMovAdcionalInter.get(i).listaMov.get(j).VALOR, activity
                                    .getInvoice().resumoFatura.VALORDODOLAR));
                    listaMovimentacao.addView(movimentacao);
                }

                movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_subtotais, null);
                ((TextView) movimentacao.findViewById(R.ViewIds.labelTotais)).setText(activity.getString(R.Strings.creditos_e_pagamentos) + " "
                        + activity.getInvoice().blocoMI.listaMovAdcionalInter.get(i).NUMEROCARTAO);
                subtotal = (TextView) movimentacao.findViewById(R.ViewIds.subtotaisMov);

                if (activity.getInvoice().blocoMI.listaMovAdcionalInter.get(i).VALORLANCAMENTOCREDITO.equals("0,00")) {
                    subtotal.setText(convertDollarAmount(activity.getInvoice().blocoMI.listaMovAdcionalInter.get(i)
                                    .VALORLANCAMENTOCREDITO,
                            activity.getInvoice().resumoFatura.VALORDODOLAR));
                } else {
                    // Here the minus goes on the amount before conversion, so the sign comes from
                    // the formatted value instead of being prefixed to it.
                    subtotal.setText(convertDollarAmount(
                            "-"
                                    + activity.getInvoice().blocoMI.listaMovAdcionalInter.get(i).VALORLANCAMENTOCREDITO,
                            activity.getInvoice().resumoFatura.VALORDODOLAR));
                }

                listaMovimentacao.addView(movimentacao);

                movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_subtotais, null);
                ((TextView) movimentacao.findViewById(R.ViewIds.labelTotais)).setText(activity.getString(R.Strings.debitos_do_cartao_final) + " "
                        + activity.getInvoice().blocoMI.listaMovAdcionalInter.get(i).NUMEROCARTAO);
                ((TextView) movimentacao.findViewById(R.ViewIds.subtotaisMov)).setText(convertDollarAmount(activity
                                .getInvoice().blocoMI.listaMovAdcionalInter.get(i).VALORLANCAMENTODEBITO,
                        activity.getInvoice().resumoFatura.VALORDODOLAR));
                listaMovimentacao.addView(movimentacao);

                movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_subtotais, null);
                ((TextView) movimentacao.findViewById(R.ViewIds.labelTotais)).setText(
                        activity.getString(R.Strings.dolar_conversao) + " " + activity.getInvoice().resumoFatura.DATACOTACAODOLAR);
                ((TextView) movimentacao.findViewById(R.ViewIds.subtotaisMov)).setText(activity.getInvoice().resumoFatura.VALORDODOLAR);
                movimentacao.findViewById(R.ViewIds.linhaTotais).setVisibility(View.GONE);
                listaMovimentacao.addView(movimentacao);
            }
        }

        // The international block stays visible if either holder or additional rows were added.
        if (!mostrouMovimentacoesTitular && !mostrouMovimentacoesAdicionais) {
            layoutMovInter.setVisibility(View.GONE);
        }
    }

    // Converts a dollar amount to reais using only the digits (and sign) of both values
    private CharSequence convertDollarAmount(String amount, String dollarAmount) {
        // Keeps only digits and minus signs, so both values must carry exactly two decimal places
        // for the division below to come out right. Example: "10,00" becomes 1000 and a rate of
        // "5,00" becomes 500; 1000 * 500 / 10000 = 50.0, which is 10 dollars at 5 reais each. A
        // value with no digits leaves an empty string, and Double.valueOf then throws
        // NumberFormatException. The catch in run logs it and skips every later step.
        amount = amount.replaceAll("[^-0-9]", "");
        dollarAmount = dollarAmount.replaceAll("[^-0-9]", "");

        double amount_ = Double.valueOf(amount);
        double dollarAmount_ = Double.valueOf(dollarAmount);

        return MoneyUtils.formatReais(Double.valueOf(amount_ * dollarAmount_ / 10000), 2, false);
    }

    /**
     * Holder national rows go to llMovimentacoes and additional-card rows to
     * llMovimentacaoNacional, each followed by credit and debit totals. Amounts are shown as
     * received, without conversion.
     */
    private void fillNationalMovements() {
        Boolean mostrouMovimentacoesTitular = false;
        Boolean mostrouMovimentacoesAdicionais = false;

        LinearLayout layoutMovNac = (LinearLayout) activity.findViewById(R.ViewIds.layoutMovNac);
        layoutMovNac.setVisibility(View.VISIBLE);

        LinearLayout titulo = (LinearLayout) activity.findViewById(R.ViewIds.layoutMovimentacoes);
        titulo.setVisibility(View.VISIBLE);

        LinearLayout listaMovimentacaoTitular = (LinearLayout) activity.findViewById(R.ViewIds.llMovimentacoes);
        LinearLayout listaMovimentacao = (LinearLayout) activity.findViewById(R.ViewIds.llMovimentacaoNacional);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View movimentacao;

        // Both lists are cleared first so a rerun replaces their rows instead of appending to
        // them.
        listaMovimentacaoTitular.removeAllViews();
        listaMovimentacao.removeAllViews();
        TextView subtotal;

        if (activity.getInvoice().blocoMN.movTitularNac.listaMov.size() > 0) {
            mostrouMovimentacoesTitular = true;

            for (int i = 0; i < activity.getInvoice().blocoMN.movTitularNac.listaMov.size(); i++) {
                movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_lancamentos, null);
                ((TextView) movimentacao.findViewById(R.ViewIds.dataMov)).setText(activity.getInvoice().blocoMN.movTitularNac.listaMov
                        .get(i).DIAMOVIMENTACAO
                        + "/"
                        + activity.getInvoice().blocoMN.movTitularNac.listaMov.get(i).MESMOVIMENTACAO);
                ((TextView) movimentacao.findViewById(R.ViewIds.descricaoMov)).setText(activity.getInvoice().blocoMN.movTitularNac.listaMov
                        .get(i).DESCRICAO);
                ((TextView) movimentacao.findViewById(R.ViewIds.valorMov)).setText(activity.getInvoice().blocoMN.movTitularNac.listaMov
                        .get(i).VALORCREDITO);
                listaMovimentacaoTitular.addView(movimentacao);
            }

            movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_subtotais, null);
            ((TextView) movimentacao.findViewById(R.ViewIds.labelTotais)).setText(R.Strings.total_credito_efe);
            subtotal = (TextView) movimentacao.findViewById(R.ViewIds.subtotaisMov);

            if (activity.getInvoice().blocoMN.movTitularNac.VALORLANCAMENTOCREDITO.equals("0,00")) {
                subtotal.setText(activity.getInvoice().blocoMN.movTitularNac.VALORLANCAMENTOCREDITO);
            } else {
                subtotal.setText("-"
                        + activity.getInvoice().blocoMN.movTitularNac.VALORLANCAMENTOCREDITO);
            }

            listaMovimentacaoTitular.addView(movimentacao);

            movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_subtotais, null);
            ((TextView) movimentacao.findViewById(R.ViewIds.labelTotais)).setText(R.Strings.total_debito_efe);
            ((TextView) movimentacao.findViewById(R.ViewIds.subtotaisMov)).setText(
                    activity.getInvoice().blocoMN.movTitularNac.VALORLANCAMENTODEBITO);
            movimentacao.findViewById(R.ViewIds.linhaTotais).setVisibility(View.GONE);
            listaMovimentacaoTitular.addView(movimentacao);
        }

        if (activity.getInvoice().blocoMN.listaMovAdcionalNac.size() > 0) {
            // Marks the invoice as loading, which suppresses the no-details message in run.
            activity.setLoadingInvoice(true);
            mostrouMovimentacoesAdicionais = true;

            for (int i = 0; i < activity.getInvoice().blocoMN.listaMovAdcionalNac.size(); i++) {
                // Name headers are added only once holder rows exist. When the holder list is
                // empty, the first additional card takes its place without a header and is
                // labelled with the holder totals.
                if (mostrouMovimentacoesTitular) {
                    movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_nome, null);
                    ((TextView) movimentacao.findViewById(R.ViewIds.nomeMov)).setText(activity.getInvoice().blocoMN.listaMovAdcionalNac
                            .get(i).NOMEADICIONAL
                            + " - final "
                            + activity.getInvoice().blocoMN.listaMovAdcionalNac.get(i).NUMEROCARTAO);
                    listaMovimentacao.addView(movimentacao);
                }

                for (int j = 0; j < activity.getInvoice().blocoMN.listaMovAdcionalNac.get(i).listaMov.size(); j++) {
                    movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_lancamentos, null);
                    ((TextView) movimentacao.findViewById(R.ViewIds.dataMov)).setText(activity.getInvoice().blocoMN.listaMovAdcionalNac.get(i).listaMov
                                    .get(j).DIAMOVIMENTACAO
                            + "/"
                            + activity.getInvoice().blocoMN.listaMovAdcionalNac.get(i).listaMov.get(j).MESMOVIMENTACAO);
                    ((TextView) movimentacao.findViewById(R.ViewIds.descricaoMov)).setText(activity.getInvoice().blocoMN.listaMovAdcionalNac.get(i).listaMov
                                    .get(j).DESCRICAO);
                    ((TextView) movimentacao.findViewById(R.ViewIds.valorMov)).setText(activity.getInvoice().blocoMN.listaMovAdcionalNac.get(i).listaMov
                                    .get(j).VALORCREDITO);

                    if (mostrouMovimentacoesTitular) {
                        listaMovimentacao.addView(movimentacao);
                    } else {
                        listaMovimentacaoTitular.addView(movimentacao);
                    }
                }

                if (mostrouMovimentacoesTitular) {
                    movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_subtotais, null);
                    ((TextView) movimentacao.findViewById(R.ViewIds.labelTotais)).setText(activity
                            .getString(R.Strings.creditos_do_cartao_final) + " "
                            + activity.getInvoice().blocoMN.listaMovAdcionalNac.get(i).NUMEROCARTAO);
                    subtotal = (TextView) movimentacao.findViewById(R.ViewIds.subtotaisMov);

                    if (activity.getInvoice().blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO.equals("0,00")) {
                        subtotal.setText(activity.getInvoice().blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO);
                    } else {
                        subtotal.setText("-"
                                + activity.getInvoice().blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO);
                    }

                    listaMovimentacao.addView(movimentacao);

                    movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_subtotais, null);
                    ((TextView) movimentacao.findViewById(R.ViewIds.labelTotais)).setText(activity
                            .getString(R.Strings.debitos_do_cartao_final) +
                            " " + activity.getInvoice().blocoMN.listaMovAdcionalNac.get(i).NUMEROCARTAO);
                    ((TextView) movimentacao.findViewById(R.ViewIds.subtotaisMov)).setText(activity.getInvoice().blocoMN.listaMovAdcionalNac.get(i)
                            .VALORLANCAMENTODEBITO);
                    movimentacao.findViewById(R.ViewIds.linhaTotais).setVisibility(View.GONE);
                    listaMovimentacao.addView(movimentacao);
                } else {
                    // Without holder movements, the first additional card fills the holder list
                    movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_subtotais, null);
                    ((TextView) movimentacao.findViewById(R.ViewIds.labelTotais)).setText(R.Strings.total_credito_efe);
                    subtotal = (TextView) movimentacao.findViewById(R.ViewIds.subtotaisMov);

                    if (activity.getInvoice().blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO.equals("0,00")) {
                        subtotal.setText(activity.getInvoice().blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO);
                    } else {
                        subtotal.setText("-" + activity.getInvoice().blocoMN.listaMovAdcionalNac.get(i).VALORLANCAMENTOCREDITO);
                    }

                    listaMovimentacaoTitular.addView(movimentacao);

                    movimentacao = inflater.inflate(R.Layout2.lista_movimentacao_subtotais, null);
                    ((TextView) movimentacao.findViewById(R.ViewIds.labelTotais)).setText(R.Strings.total_debito_efe);
                    ((TextView) movimentacao.findViewById(R.ViewIds.subtotaisMov)).setText(activity.getInvoice().blocoMN.listaMovAdcionalNac.get(i)
                            .VALORLANCAMENTODEBITO);
                    listaMovimentacaoTitular.addView(movimentacao);
                    movimentacao.findViewById(R.ViewIds.linhaTotais).setVisibility(View.GONE);
                    // From here on the holder list counts as filled, so the remaining additional
                    // cards go to the second list with name headers and per-card totals.
                    mostrouMovimentacoesTitular = true;

                    // A single additional card was just moved into the holder list, so nothing is
                    // left for the additional list. Clearing the flag lets the final check hide
                    // layoutMovNac. With two or more cards the flag stays true, and only the later
                    // cards appear in the second list.
                    if (activity.getInvoice().blocoMN.listaMovAdcionalNac.size() == 1) {
                        mostrouMovimentacoesAdicionais = false;
                    }
                }
            }
        }

        // The title hides only when neither holder rows nor a promoted additional card filled the
        // holder list.
        if (!mostrouMovimentacoesTitular) {
            titulo.setVisibility(View.GONE);
        }

        // Hidden whenever the second list got no card of its own, even if holder rows are shown.
        if (!mostrouMovimentacoesAdicionais) {
            layoutMovNac.setVisibility(View.GONE);
        }
    }
}
