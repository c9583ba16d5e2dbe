/*
 * Holds an additional card's current and next statements and converts them into the timeline's
 * FaturasAtualProximaModel. For each statement present, toFaturasAtualProximaModel picks the
 * national and international entry groups by matching the movement description. It converts each
 * entry, totals the signed amounts and builds a FaturaModel marked fechada for the current
 * statement and aberta for the next one. The group totals feed the header, and the previous
 * balance comes from the statement summary.
 */
package com.norlevik.faturadigital.model.adicional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlevik.timeline.model.ParseTimeLine.CabecalhoFaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.CreditosPagamentosModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturasAtualProximaModel;
import com.norlevik.timeline.model.ParseTimeLine.LancamentoInternacionalModel;
import com.norlevik.timeline.model.ParseTimeLine.LancamentoNacional;
import com.norlevik.timeline.model.ParseTimeLine.LancamentoPrazoSuperior40;
import com.norlevik.timeline.model.ParseTimeLine.LancamentosInternacionaisModel;
import com.norlevik.timeline.model.ParseTimeLine.LancamentosNacionais;
import com.norlevik.timeline.model.ParseTimeLine.SaldoFaturaAnteriorModel;
import com.norlevik.timeline.model.ParseTimeLine.TotalEncargosServicos;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FaturasAtualProximaAdicionalModel {

    /**
     * Matched with contains() against each group's IndMovimentacao description, so the accented
     * text must appear exactly as written.
     */
    private static final String MOVIMENTACOES_NACIONAIS = "MOVIMENTAÇÕES NACIONAIS";
    private static final String MOVIMENTACOES_INTERNACIONAIS = "MOVIMENTAÇÕES INTERNACIONAIS";
    public static final String ADICIONAL = "Adicional";
    public static final String ABERTA = "aberta";
    public static final String FECHADA = "fechada";

    @SerializedName("atual")
    @Expose
    private FaturaAdicionalModel atual;

    @SerializedName("proxima")
    @Expose
    private FaturaAdicionalModel proxima;

    public FaturaAdicionalModel getAtual() {
        return atual;
    }

    public void setAtual(FaturaAdicionalModel atual) {
        this.atual = atual;
    }

    public FaturaAdicionalModel getProxima() {
        return proxima;
    }

    public void setProxima(FaturaAdicionalModel proxima) {
        this.proxima = proxima;
    }

    /**
     * A missing statement leaves its slot null in the result. A present statement must have dados
     * and a resumoFatura, since the name, card number, date and previous balance are read from
     * them without checks.
     */
    public FaturasAtualProximaModel toFaturasAtualProximaModel() {
        FaturaModel faturaAtual = null;
        if (getAtual() != null) {

            final List<LancamentosNacionais> lancamentosNacionais = getLancamentosNacionais(getAtual());
            final List<LancamentosInternacionaisModel> lancamentosInternacionais = getLancamentosInternacionais(getAtual());

            // Totals are taken from the converted groups, so an empty group list adds 0.
            final Double somaTotalLancamentos = somaLancamentosNacionais(lancamentosNacionais);
            final Double somaTotalLancamentosInternacionais = somaLancamentosInternacionaisDolar(lancamentosInternacionais);

            // Card final digits "1234" give the masked number "****.****.****.1234".
            faturaAtual = new FaturaModel(FECHADA, getAtual().getDados().getNomeTitular(),
                    getSaldoFaturaAnterior(getAtual()), getCabecalhoFatura(getAtual(), somaTotalLancamentos, somaTotalLancamentosInternacionais),
                    "****.****.****."+getAtual().getDados().getNumeroFinalCartao(),
                    getAtual().getDados().getDataFatura(), lancamentosNacionais,
                    lancamentosInternacionais, new LancamentoPrazoSuperior40(), new TotalEncargosServicos());
        }

        FaturaModel proxima = null;
        if (getProxima() != null) {
            final List<LancamentosNacionais> lancamentosNacionais = getLancamentosNacionais(getProxima());
            final List<LancamentosInternacionaisModel> lancamentosInternacionais = getLancamentosInternacionais(getProxima());

            final Double somaTotalLancamentosProx = somaLancamentosNacionais(lancamentosNacionais);
            final Double somaTotalLancamentosInternacionaisProx = somaLancamentosInternacionaisDolar(lancamentosInternacionais);

            proxima = new FaturaModel(ABERTA, getProxima().getDados().getNomeTitular(),
                    getSaldoFaturaAnterior(getProxima()), getCabecalhoFatura(getProxima(), somaTotalLancamentosProx, somaTotalLancamentosInternacionaisProx),
                    "****.****.****."+getProxima().getDados().getNumeroFinalCartao(),
                    getProxima().getDados().getDataFatura(), lancamentosNacionais,
                    lancamentosInternacionais, new LancamentoPrazoSuperior40(), new TotalEncargosServicos());
        }

        return new FaturasAtualProximaModel(faturaAtual, proxima);

    }

    /**
     * Builds at most one group, from the first matching international entry group; no match gives
     * an empty list.
     */
    private List<LancamentosInternacionaisModel> getLancamentosInternacionais(FaturaAdicionalModel fatura) {
        final LancamentosFaturaAdicionalModel lancFatura = getLancamentosFaturaAdicionalModel(fatura, MOVIMENTACOES_INTERNACIONAIS);

        if (lancFatura == null) {
            return new ArrayList<>();
        }

        Double total = 0d;
        final List<LancamentoInternacionalModel> novosLancamentos = new ArrayList<>();
        for (LancamentoAdicionalModel oldLanc : lancFatura.getLancamentos()) {
            // International entries use getValor, whereas national ones use getValorCredito.
            final Double valor = Utils.getDoubleValueWithSign(oldLanc.getSinalValor(), oldLanc.getValor());

            if (valor != null) {
                total += valor;
            }

            // The date is month, hyphen, day, so "03" and "15" give "03-15". The sign string is
            // "-" only for sinalValor "C" and "+" otherwise, and the amount is kept unsigned.
            // Every entry needs a non-null sinalValor for equals to be called.
            novosLancamentos.add(new LancamentoInternacionalModel(oldLanc.getMesMovimentacao() + "-" + oldLanc.getDiaMovimentacao(), oldLanc.getDescricao(), oldLanc.getSinalValor().equals("C") ? "-" : "+",
                    valor != null ? Math.abs(valor) : null, oldLanc.getMoedaLocal()));
        }

        List<LancamentosInternacionaisModel> lancs = new ArrayList<>();
        // The group total is stored as a magnitude plus a sign: signed amounts 10.0 and -4.0 sum
        // to 6.0, giving "+" and 6.0; null amounts are left out of the sum.
        lancs.add(new LancamentosInternacionaisModel(lancFatura.getNomeAdicional() + " - Final " + lancFatura.getNumeroCartao(), "+",
                null, total >= 0 ? "+" : "-", Math.abs(total), ADICIONAL, novosLancamentos));

        return lancs;
    }

    /**
     * Adds each group's signed dollar total and skips nulls; a null list gives 0.
     */
    private Double somaLancamentosInternacionaisDolar(List<LancamentosInternacionaisModel> lancamentosInternacionais) {
        if (lancamentosInternacionais == null) {
            return 0d;
        }

        Double total = 0d;
        for (LancamentosInternacionaisModel item : lancamentosInternacionais) {
            final Double valor = item.getTotalLancamentosInternacionaisDolarWithSign();
            if (valor != null) {
                total += valor;
            }
        }

        return total;
    }

    /**
     * Builds at most one group, from the first matching national entry group; no match gives an
     * empty list.
     */
    private List<LancamentosNacionais> getLancamentosNacionais(FaturaAdicionalModel fatura) {

        final LancamentosFaturaAdicionalModel lancFatura = getLancamentosFaturaAdicionalModel(fatura, MOVIMENTACOES_NACIONAIS);

        if (lancFatura == null) {
            return new ArrayList<>();
        }

        final List<LancamentoNacional> novosLancamentos = new ArrayList<>();
        Double total = 0d;

        for (LancamentoAdicionalModel oldLanc : lancFatura.getLancamentos()) {
            final Double valor = Utils.getDoubleValueWithSign(oldLanc.getSinalValor(), oldLanc.getValorCredito());

            if (valor != null) {
                total += valor;
            }

            // The running total uses the signed value from Utils.getDoubleValueWithSign, while the
            // entry itself gets its sign from Utils.getSignStr and its amount from
            // MoneyUtils.getDouble on the raw credit string.
            novosLancamentos.add(new LancamentoNacional(oldLanc.getMesMovimentacao() + "-" + oldLanc.getDiaMovimentacao(), oldLanc.getDescricao(),
                    Utils.getSignStr(oldLanc.getSinalValor()), MoneyUtils.getDouble(oldLanc.getValorCredito()), oldLanc.getMoedaLocal()));
        }


        List<LancamentosNacionais> lancs = new ArrayList<>();
        // Unlike the international group, the national total is passed signed rather than split
        // into a sign and a magnitude.
        lancs.add(new LancamentosNacionais(lancFatura.getNomeAdicional() + " - Final " + lancFatura.getNumeroCartao(), "+",
                total, ADICIONAL, novosLancamentos));

        return lancs;
    }

    /**
     * Adds each group's signed total and skips nulls; a null list gives 0.
     */
    private Double somaLancamentosNacionais(List<LancamentosNacionais> lancamentosNacionais) {
        if (lancamentosNacionais == null) {
            return 0d;
        }

        Double total = 0d;
        for (LancamentosNacionais item : lancamentosNacionais) {
            final Double valor = item.getTotalLancamentosNacionaisWithSign();
            if (valor != null) {
                total += valor;
            }
        }

        return total;
    }


    /**
     * Returns the first group whose description contains the label, so later matching groups are
     * ignored; null dados, a null group list or no match all give null.
     */
    private static LancamentosFaturaAdicionalModel getLancamentosFaturaAdicionalModel(FaturaAdicionalModel fatura, String movimentacoes) {
        if (fatura == null || fatura.getDados() == null || fatura.getDados().getLancamentosFatura() == null) {
            return null;
        }

        for (LancamentosFaturaAdicionalModel lancFatura : fatura.getDados().getLancamentosFatura()) {
            if (lancFatura.getIndMovimentacao() != null && lancFatura.getIndMovimentacao().getDescricao() != null &&
                    lancFatura.getIndMovimentacao().getDescricao().contains(movimentacoes)) {
                return lancFatura;
            }
        }

        return null;
    }

    private SaldoFaturaAnteriorModel getSaldoFaturaAnterior(FaturaAdicionalModel fatura) {
        // Only the previous statement value from resumoFatura is filled; the other two values are
        // null and the payments list is empty.
        return new SaldoFaturaAnteriorModel(fatura.getDados().getResumoFatura().getValorFaturaAnterior(), null, null, new ArrayList<CreditosPagamentosModel>());
    }

    private CabecalhoFaturaModel getCabecalhoFatura(FaturaAdicionalModel fatura, Double somaTotalLancamentos, Double somaTotalLancamentosInternacionais) {
        // The national total is formatted with MoneyUtils.format and labelled BRL, while the
        // international dollar total is passed as a raw Double.
        return new CabecalhoFaturaModel(null, "BRL", MoneyUtils.format(somaTotalLancamentos), somaTotalLancamentosInternacionais, null);
    }
}
