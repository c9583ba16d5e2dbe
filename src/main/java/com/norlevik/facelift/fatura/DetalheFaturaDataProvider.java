/*
 * Declares the read-only data contract for the bill detail screen, which its implementer fills and
 * its reader only queries. Single values come back directly. Each repeated group is a count plus
 * getters that take an index, and per-card entries take a second subIndex for the entry within
 * that card. Money values are boxed Double, so null is possible and unboxing it throws
 * NullPointerException. Dates come back as String, and the interface fixes no format for them.
 */
package com.norlevik.facelift.fatura;

/**
 * Data of the bill detail screen, read by DetalheFaturaListBuilder: totals, payments, national and
 * international entries per card, charges, purchases over 40 days and the bill status flags.
 */
public interface DetalheFaturaDataProvider {

    /**
     * Applies to the whole bill; the per-card isAdicional... methods below flag each card on its
     * own.
     */
    boolean isAdicional();

    String getDateAberturaFatura();

    String getDateFechamentoFatura();

    Double getValueSaldoFaturaAnterior();

    Double getValueLancamentosNacionais();

    Double getValueLancamentosInternacionais();

    Double getValueLancamentosInternacionaisDolar();

    Double getValueEncargosEServicos();

    Double getValueTotalFatura();

    Double getValueTotalFaturaAnterior();

    int getCountPagamentosRealizados();

    /**
     * Takes the same index as getDatePagamentoRealizado, so one index is one payment row.
     */
    Double getValuePagamentoRealizado(int index);

    String getDatePagamentoRealizado(int index);

    int getCountCartoesLancamentosNacionais();

    String getNameCartoesLancamentosNacionais(int index);

    String getFinalCartoesLancamentosNacionais(int index);

    Double getTotalCartoesLancamentosNacionais(int index);

    boolean isAdicionalCartoesLancamentosNacionais(int index);

    /**
     * Here index selects the card, and the result bounds the subIndex of the three methods that
     * follow.
     */
    int getCountLancamentosNacionaisCartao(int index);

    /**
     * The first argument is the card index; subIndex is the entry within that card.
     */
    String getDateLancamentosNacionaisCartao(int index, int subIndex);

    String getTitleLancamentosNacionaisCartao(int index, int subIndex);

    Double getValueLancamentosNacionaisCartao(int index, int subIndex);

    Double getValueTotalLancamentosNacionais();

    int getCountCartoesLancamentosInternacionais();

    String getNameCartoesLancamentosInternacionais(int index);

    String getFinalCartoesLancamentosInternacionais(int index);

    Double getTotalCartoesLancamentosInternacionais(int index);

    /**
     * The dollar total of one card, read next to the real total above for the same index.
     */
    Double getTotalCartoesLancamentosInternacionaisDolar(int index);

    boolean isAdicionalCartoesLancamentosInternacionais(int index);

    /**
     * This and the next three methods give summary values of one international card, all keyed by
     * the card index only.
     */
    Double getValueTotalRetiradasExteriorCartoesLancamentosInternacionais(int index);

    Double getValueTotalTransacoesInternacionaisCartoesLancamentosInternacionais(int index);

    Double getValueRepasseIOFCartoesLancamentosInternacionais(int index);

    Double getValueDolarConversaoCartoesLancamentosInternacionais(int index);

    int getCountLancamentosInternacionaisCartao(int index);

    String getDateLancamentosInternacionaisCartao(int index, int subIndex);

    String getTitleLancamentosInternacionaisCartao(int index, int subIndex);

    Double getValueLancamentosInternacionaisCartao(int index, int subIndex);

    /**
     * For one international entry, this method and the three after it give the dollar value,
     * foreign currency, country and amount in that currency.
     */
    Double getValueDolarLancamentosInternacionaisCartao(int index, int subIndex);

    String getCurrencyForeignLancamentosInternacionaisCartao(int index, int subIndex);

    String getCountryForeignLancamentosInternacionaisCartao(int index, int subIndex);

    Double getValueForeignLancamentosInternacionaisCartao(int index, int subIndex);

    Double getValueTotalLancamentosInternacionais();

    int getCountEncargosEServicos();

    String getDateEncargosEServicos(int index);

    String getTitleEncargosEServicos(int index);

    Double getValueEncargosEServicos(int index);

    Double getValueTotalEncargosEServicos();

    /**
     * These charges are listed by one index with no card level, unlike the national and
     * international entries.
     */
    int getCountCargaRecargaMoedaEstrangeira();

    String getDateCargaRecargaMoedaEstrangeira(int index);

    String getTitleCargaRecargaMoedaEstrangeira(int index);

    Double getValueCargaRecargaMoedaEstrangeira(int index);

    Double getValueDolarCargaRecargaMoedaEstrangeira(int index);

    String getCurrencyForeignCargaRecargaMoedaEstrangeira(int index);

    String getCountryForeignCargaRecargaMoedaEstrangeira(int index);

    Double getValueForeignCargaRecargaMoedaEstrangeira(int index);

    int getCountComprasPrazoSuperior40Dias();

    String getDateComprasPrazoSuperior40Dias(int index);

    String getTitleComprasPrazoSuperior40Dias(int index);

    Double getValueComprasPrazoSuperior40Dias(int index);

    int getCountPagamentosProgramados();

    String getDatePagamentosProgramados(int index);

    Double getValuePagamentosProgramados(int index);

    /**
     * Gives one value rather than an indexed row, while the scheduled payment options are indexed
     * above.
     */
    Double getValuePagamentoProgramadoEscolhido();

    Double getTaxaJurosPagamentosProgramados();

    String getDateGastosEfetuadosAte();

    /**
     * The four flags are independent booleans; the interface does not say which combinations can
     * occur together.
     */
    boolean isFaturaSemLancamentos();

    boolean isFaturaAnteriorSemLancamentos();

    boolean isFaturaFechada();

    boolean isFaturaZerada();

    String getDateVencimentoFatura();
}
