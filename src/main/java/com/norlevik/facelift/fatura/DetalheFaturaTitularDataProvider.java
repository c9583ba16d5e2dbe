/*
 * Adapts one bill (mFatura) into the flat getters of DetalheFaturaDataProvider, mostly by reading
 * its header totals, its previous-balance section, its per-card national and international lists,
 * its charges and services, and its purchases over 40 days. Lists are addressed by position:
 * callers first ask a count, then query each index (the card) and, where present, a subIndex (the
 * entry within that card). Dates are reformatted to dd/MM and amounts come back signed. The
 * previous bill and the summary model are read only by the empty-bill and zero-bill checks.
 */
package com.norlevik.facelift.fatura;

import com.norlevik.timeline.model.ParseTimeLine.CreditosPagamentosModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaResumoModel;
import com.norlevik.timeline.model.ParseTimeLine.LancamentoInternacionalModel;
import com.norlevik.timeline.model.ParseTimeLine.LancamentoNacional;
import com.norlevik.timeline.model.ParseTimeLine.LancamentosInternacionaisModel;
import com.norlevik.timeline.model.ParseTimeLine.LancamentosNacionais;
import com.norlevik.timeline.model.ParseTimeLine.TotalEncargosServicosDetalhe;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;

public class DetalheFaturaTitularDataProvider implements DetalheFaturaDataProvider {

    /**
     * Compared ignoring case against each card's statusTitularidade; any other status makes the
     * card count as additional.
     */
    private final String TITULAR = "Titular";
    /**
     * Matched ignoring case against the bill's status_fatura in isFaturaFechada.
     */
    private final String FATURA_FECHADA = "fechada";

    /**
     * Supplies either its closed or its open summary to isFaturaZerada, depending on whether
     * mFaturaAnterior is null.
     */
    private final FaturaResumoModel mFaturaResumoModel;
    /**
     * May be null; null changes both isFaturaAnteriorSemLancamentos and which summary
     * isFaturaZerada uses.
     */
    private final FaturaModel mFaturaAnterior;
    private final FaturaModel mFatura;
    private final FaturaModel mFaturaProxima;

    public DetalheFaturaTitularDataProvider(FaturaResumoModel mFaturaResumoModel, FaturaModel mFaturaAnterior, FaturaModel mFatura, FaturaModel mFaturaProxima) {
        this.mFaturaResumoModel = mFaturaResumoModel;
        this.mFaturaAnterior = mFaturaAnterior;
        this.mFatura = mFatura;
        this.mFaturaProxima = mFaturaProxima;
    }

    @Override
    public boolean isAdicional() {
        // Comes from the login session singleton rather than from the bill data, so it describes
        // the logged-in card, not any card listed in the bill.
        return SingletonLogin.getInstance().isCartaoAdicional();
    }

    @Override
    public String getDateAberturaFatura() {
        // No opening date is derived from the bill; callers always receive null.
        return null;
    }

    @Override
    public String getDateFechamentoFatura() {
        return null;
    }

    @Override
    public Double getValueSaldoFaturaAnterior() {
        // Signed figure from the bill header; the sign handling lives in the model's WithSign
        // getter.
        return mFatura.getCabecalho_fatura().getSaldoFaturaAnteriorWithSign();
    }

    @Override
    public Double getValueLancamentosNacionais() {
        return mFatura.getCabecalho_fatura().getTotalLancamentosNacionaisWithSign();
    }

    @Override
    public Double getValueLancamentosInternacionais() {
        return mFatura.getCabecalho_fatura().getTotalLancamentosInternacionaisWithSign();
    }

    @Override
    public Double getValueLancamentosInternacionaisDolar() {
        // Dollar total is read from the header without the WithSign variant the other header
        // totals use.
        return mFatura.getCabecalho_fatura().getTotalLancamentosInternacionaisDolar();
    }

    @Override
    public Double getValueEncargosEServicos() {
        return mFatura.getCabecalho_fatura().getTotalEncardosServicosWithSign();
    }

    @Override
    public Double getValueTotalFatura() {
        return mFatura.getCabecalho_fatura().getTotalFaturaWithSign();
    }

    @Override
    public Double getValueTotalFaturaAnterior() {
        // Read from the saldo_fatura_anterior section, not the header, unlike
        // getValueSaldoFaturaAnterior above.
        return mFatura.getSaldo_fatura_anterior().getTotalFaturaAnteriorWithSign();
    }

    @Override
    public int getCountPagamentosRealizados() {
        // Only entries whose isPagamentoEfetuado is true are counted, so this count is the valid
        // index range for getCreditoPagamento and the payment getters.
        int count = 0;
        for (CreditosPagamentosModel model : mFatura.getSaldo_fatura_anterior().getCreditos_pagamentos()) {
            if (model.isPagamentoEfetuado()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The index counts effected payments only, not list positions: for a list of credit, payment,
     * payment, index 1 returns the third element. An index at or beyond the count returns null.
     */
    private CreditosPagamentosModel getCreditoPagamento(int index) {
        int contador = 0;
        for (CreditosPagamentosModel model : mFatura.getSaldo_fatura_anterior().getCreditos_pagamentos()) {
            if (model.isPagamentoEfetuado()) {
                if (contador == index) {
                    return model;
                }
                // Advances only after a non-matching payment, so index 0 is the first effected
                // payment.
                contador++;
            }
        }
        return null;
    }

    @Override
    public Double getValuePagamentoRealizado(int index) {
        CreditosPagamentosModel creditoPagamento = getCreditoPagamento(index);
        // Combines the entry's separate sign field and raw value through Utils.getDoubleWithSign.
        return Utils.getDoubleWithSign(creditoPagamento.getSinalLancamento(), creditoPagamento.getValorLancamento());
    }

    @Override
    public String getDatePagamentoRealizado(int index) {
        String dataLancamento = getCreditoPagamento(index).getDataLancamento();
        // The input format is chosen by string length: five characters parse as MM-dd, ten as
        // yyyy-MM-dd, both output as dd/MM; a null, empty or otherwise sized string yields null.
        if (StringUtils.isNotEmpty(dataLancamento) && dataLancamento.length() == "MM-dd".length()) {
            return DataUtils.formatDate(dataLancamento, "MM-dd", "dd/MM");
        }
        if (StringUtils.isNotEmpty(dataLancamento) && dataLancamento.length() == "yyyy-MM-dd".length()) {
            return DataUtils.formatDate(dataLancamento, "yyyy-MM-dd", "dd/MM");
        }
        return null;
    }

    @Override
    public int getCountCartoesLancamentosNacionais() {
        // One element per card, each carrying its own entry list and totals.
        return mFatura.getLancamentosNacionais().size();
    }

    @Override
    public String getNameCartoesLancamentosNacionais(int index) {
        // The display name is the part of nomeCliente before the first hyphen, via extractName.
        return extractName(mFatura.getLancamentosNacionais().get(index).getNomeCliente());
    }

    @Override
    public String getFinalCartoesLancamentosNacionais(int index) {
        // The card's final digits are the last four characters of the same nomeCliente field, via
        // extractFinalCartao.
        return extractFinalCartao(mFatura.getLancamentosNacionais().get(index).getNomeCliente());
    }

    @Override
    public Double getTotalCartoesLancamentosNacionais(int index) {
        return mFatura.getLancamentosNacionais().get(index).getTotalLancamentosNacionaisWithSign();
    }

    @Override
    public boolean isAdicionalCartoesLancamentosNacionais(int index) {
        // True for any status not equal to "Titular" ignoring case.
        return !mFatura.getLancamentosNacionais().get(index).getStatusTitularidade().equalsIgnoreCase(TITULAR);
    }

    @Override
    public int getCountLancamentosNacionaisCartao(int index) {
        // A null entry list is reported as zero entries, so callers loop no times for that card.
        return mFatura.getLancamentosNacionais().get(index).getLancamentos() != null ? mFatura.getLancamentosNacionais().get(index).getLancamentos().size() : 0;
    }

    @Override
    public String getDateLancamentosNacionaisCartao(int index, int subIndex) {
        // National entry dates are always parsed as MM-dd here, unlike payment dates, which also
        // accept yyyy-MM-dd.
        return DataUtils.formatDate(mFatura.getLancamentosNacionais().get(index).getLancamentos().get(subIndex).getDataLancamento()
                , "MM-dd", "dd/MM");
    }

    @Override
    public String getTitleLancamentosNacionaisCartao(int index, int subIndex) {
        return mFatura.getLancamentosNacionais().get(index).getLancamentos().get(subIndex).getDescricaoLancamento();
    }

    @Override
    public Double getValueLancamentosNacionaisCartao(int index, int subIndex) {
        return mFatura.getLancamentosNacionais().get(index).getLancamentos().get(subIndex).getValorLancamentoWithSign();
    }

    @Override
    public Double getValueTotalLancamentosNacionais() {
        // Returns the same header figure as getValueLancamentosNacionais.
        return mFatura.getCabecalho_fatura().getTotalLancamentosNacionaisWithSign();
    }

    @Override
    public int getCountCartoesLancamentosInternacionais() {
        return mFatura.getLancamentosInternacionais().size();
    }

    @Override
    public String getNameCartoesLancamentosInternacionais(int index) {
        return extractName(mFatura.getLancamentosInternacionais().get(index).getNomeCliente());
    }

    @Override
    public String getFinalCartoesLancamentosInternacionais(int index) {
        return extractFinalCartao(mFatura.getLancamentosInternacionais().get(index).getNomeCliente());
    }

    @Override
    public Double getTotalCartoesLancamentosInternacionais(int index) {
        return mFatura.getLancamentosInternacionais().get(index).getTotalLancamentosInternacionaisWithSign();
    }

    @Override
    public Double getTotalCartoesLancamentosInternacionaisDolar(int index) {
        // Per-card dollar total, signed, alongside the local-currency total above.
        return mFatura.getLancamentosInternacionais().get(index).getTotalLancamentosInternacionaisDolarWithSign();
    }

    @Override
    public boolean isAdicionalCartoesLancamentosInternacionais(int index) {
        return !mFatura.getLancamentosInternacionais().get(index).getStatusTitularidade().equalsIgnoreCase(TITULAR);
    }

    @Override
    public Double getValueTotalRetiradasExteriorCartoesLancamentosInternacionais(int index) {
        return mFatura.getLancamentosInternacionais().get(index).getTotalRetiradaExteriorWithSign();
    }

    @Override
    public Double getValueTotalTransacoesInternacionaisCartoesLancamentosInternacionais(int index) {
        return mFatura.getLancamentosInternacionais().get(index).getTotalTransacoesInternacionaisWithSign();
    }

    @Override
    public Double getValueRepasseIOFCartoesLancamentosInternacionais(int index) {
        return mFatura.getLancamentosInternacionais().get(index).getRepasseIOFWithSign();
    }

    @Override
    public Double getValueDolarConversaoCartoesLancamentosInternacionais(int index) {
        // Read without a WithSign variant, unlike the other per-card figures.
        return mFatura.getLancamentosInternacionais().get(index).getValorEmDolar();
    }

    @Override
    public int getCountLancamentosInternacionaisCartao(int index) {
        // Same null guard as the national count: no entry list means zero entries.
        if (mFatura.getLancamentosInternacionais().get(index).getLancamentos() != null) {
            return mFatura.getLancamentosInternacionais().get(index).getLancamentos().size();
        }
        return 0;
    }

    @Override
    public String getDateLancamentosInternacionaisCartao(int index, int subIndex) {
        return DataUtils.formatDate(mFatura.getLancamentosInternacionais().get(index).getLancamentos().get(subIndex).getDataLancamento(),
                "MM-dd", "dd/MM");
    }

    @Override
    public String getTitleLancamentosInternacionaisCartao(int index, int subIndex) {
        return mFatura.getLancamentosInternacionais().get(index).getLancamentos().get(subIndex).getDescricaoLancamento();
    }

    @Override
    public Double getValueLancamentosInternacionaisCartao(int index, int subIndex) {
        // Uses the entry's amount-to-pay field, signed.
        return mFatura.getLancamentosInternacionais().get(index).getLancamentos().get(subIndex).getValorPagarWithSign();
    }

    @Override
    public Double getValueDolarLancamentosInternacionaisCartao(int index, int subIndex) {
        return mFatura.getLancamentosInternacionais().get(index).getLancamentos().get(subIndex).getValorEmDolarWithSign();
    }

    @Override
    public String getCurrencyForeignLancamentosInternacionaisCartao(int index, int subIndex) {
        return mFatura.getLancamentosInternacionais().get(index).getLancamentos().get(subIndex).getMoedaCompra();
    }

    @Override
    public String getCountryForeignLancamentosInternacionaisCartao(int index, int subIndex) {
        return mFatura.getLancamentosInternacionais().get(index).getLancamentos().get(subIndex).getPaisCompra();
    }

    @Override
    public Double getValueForeignLancamentosInternacionaisCartao(int index, int subIndex) {
        // Signed value in the purchase currency, pairing with the currency code from
        // getMoedaCompra and the country from getPaisCompra.
        return mFatura.getLancamentosInternacionais().get(index).getLancamentos().get(subIndex).getValorMoedaCompraWithSign();
    }

    @Override
    public Double getValueTotalLancamentosInternacionais() {
        // Returns the same header figure as getValueLancamentosInternacionais.
        return mFatura.getCabecalho_fatura().getTotalLancamentosInternacionaisWithSign();
    }

    @Override
    public int getCountEncargosEServicos() {
        // Count of detail rows inside the charges-and-services section; its per-index getters
        // below read the same list.
        return mFatura.getTotalEncargosServicos().getTotalEncargosServicosDetalhes().size();
    }

    @Override
    public String getDateEncargosEServicos(int index) {
        return DataUtils.formatDate(mFatura.getTotalEncargosServicos().getTotalEncargosServicosDetalhes().get(index).getDataLancamento(),
                "MM-dd", "dd/MM");
    }

    @Override
    public String getTitleEncargosEServicos(int index) {
        return mFatura.getTotalEncargosServicos().getTotalEncargosServicosDetalhes().get(index).getDescricaoLancamento();
    }

    @Override
    public Double getValueEncargosEServicos(int index) {
        // Per-row signed value; getValueTotalEncargosEServicos returns the section's own signed
        // total rather than a sum of these rows.
        return mFatura.getTotalEncargosServicos().getTotalEncargosServicosDetalhes().get(index).getValorLancamentoWithSign();
    }

    @Override
    public Double getValueTotalEncargosEServicos() {
        return mFatura.getTotalEncargosServicos().getTotalEncargosServicosWithSign();
    }

    //TODO: Implementar dados carga recarga
    @Override
    public int getCountCargaRecargaMoedaEstrangeira() {
        // Zero rows means callers never reach the per-index getters below, each of which returns
        // null.
        return 0;
    }

    @Override
    public String getDateCargaRecargaMoedaEstrangeira(int index) {
        return null;
    }

    @Override
    public String getTitleCargaRecargaMoedaEstrangeira(int index) {
        return null;
    }

    @Override
    public Double getValueCargaRecargaMoedaEstrangeira(int index) {
        return null;
    }

    @Override
    public Double getValueDolarCargaRecargaMoedaEstrangeira(int index) {
        return null;
    }

    @Override
    public String getCurrencyForeignCargaRecargaMoedaEstrangeira(int index) {
        return null;
    }

    @Override
    public String getCountryForeignCargaRecargaMoedaEstrangeira(int index) {
        return null;
    }

    @Override
    public Double getValueForeignCargaRecargaMoedaEstrangeira(int index) {
        return null;
    }
    //TODO: FIM Implementar dados carga recarga

    @Override
    public int getCountComprasPrazoSuperior40Dias() {
        // Count of entries in the over-40-days purchase section; the three getters below index
        // into the same list.
        return mFatura.getLancamentoPrazoSuperior40().getLancamentos().size();
    }

    @Override
    public String getDateComprasPrazoSuperior40Dias(int index) {
        // Dates in this section are parsed as MM-dd.
        return DataUtils.formatDate(mFatura.getLancamentoPrazoSuperior40().getLancamentos().get(index).getDataLancamento(),
                "MM-dd", "dd/MM");
    }

    @Override
    public String getTitleComprasPrazoSuperior40Dias(int index) {
        return mFatura.getLancamentoPrazoSuperior40().getLancamentos().get(index).getDescricaoLancamento();
    }

    @Override
    public Double getValueComprasPrazoSuperior40Dias(int index) {
        return mFatura.getLancamentoPrazoSuperior40().getLancamentos().get(index).getValorLancamentoWithSign();
    }

    //TODO: Implementar dados pagamentos programados
    @Override
    public int getCountPagamentosProgramados() {
        // Zero rows; the scheduled-payment getters that follow return null.
        return 0;
    }

    @Override
    public String getDatePagamentosProgramados(int index) {
        return null;
    }

    @Override
    public Double getValuePagamentosProgramados(int index) {
        return null;
    }

    @Override
    public Double getValuePagamentoProgramadoEscolhido() {
        return null;
    }

    @Override
    public Double getTaxaJurosPagamentosProgramados() {
        return null;
    }
    //TODO: fim Implementar dados pagamentos programados

    @Override
    public String getDateGastosEfetuadosAte() {
        // Always null; no date is derived from the bill.
        return null;
    }

    @Override
    public boolean isFaturaSemLancamentos() {
        return mFatura.isFaturaSemLancamentos();
    }

    @Override
    public boolean isFaturaAnteriorSemLancamentos() {
        // The previous bill is consulted only while the current bill is open and a previous bill
        // exists; a closed current bill, or no previous bill, gives false.
        if (!isFaturaFechada() && mFaturaAnterior != null) {
            return mFaturaAnterior.isFaturaSemLancamentos();
        }
        return false;
    }

    @Override
    public boolean isFaturaFechada() {
        // Status is compared ignoring case against "fechada".
        return mFatura.getStatus_fatura().equalsIgnoreCase(FATURA_FECHADA);
    }

    @Override
    public boolean isFaturaZerada() {
        // Without a previous bill the closed-bill summary is used, with one the open-bill summary;
        // either way it is judged together with mFatura by FaturaUtils.
        return FaturaUtils.isFaturaZerada(mFaturaAnterior == null ? mFaturaResumoModel.getFatura_fechada_resumo() :
                mFaturaResumoModel.getFatura_aberta_resumo(), mFatura);
    }

    @Override
    public String getDateVencimentoFatura() {
        // A null or empty due date yields null; otherwise yyyy-MM-dd is reformatted to dd/MM.
        return StringUtils.isNotEmpty(mFatura.getData_vencimento())
                ? DataUtils.formatDate(mFatura.getData_vencimento(), "yyyy-MM-dd", "dd/MM") : null;
    }

    private String extractFinalCartao(String nome) {
        // Takes the last four characters, for example "NAME-1234" gives "1234"; null or fewer than
        // four characters yields null.
        if (nome != null && nome.length() >= 4) {
            return nome.substring(nome.length() - 4);
        }
        return null;
    }

    private String extractName(String nome) {
        if (nome != null) {
            // Splitting "NAME-1234" on "-" gives "NAME"; a string with no hyphen comes back whole,
            // while "-" alone splits to an empty array and so yields null.
            String partes[] = nome.split("-");
            if (partes.length > 0) {
                return partes[0];
            }
            return null;
        }
        return null;
    }

}
