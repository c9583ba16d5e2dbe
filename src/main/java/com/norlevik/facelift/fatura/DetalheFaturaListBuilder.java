/*
 * Builds the flat list of ListItem rows for an invoice detail screen from the values a
 * DetalheFaturaDataProvider exposes. build clears the shared mItems list, runs four steps in a
 * fixed order and returns a copy: an optional header for an additional card, the invoice summary,
 * the entries section and a closing row. Each add method appends rows through the ListBuilderAbs
 * helpers and returns whether it added content, and the caller uses that to decide whether to
 * append a section separator. When a section turns out empty, rows already appended are taken back
 * off the end of mItems by fixed counts, so the order of appends matters.
 */
package com.norlevik.facelift.fatura;

import android.content.Context;

import com.norlevik.model.MobileAdm;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ReflectionHelper;
import unnamed.R;

/**
 * Holds no state beyond the provider and the inherited list, so one instance can be rebuilt by
 * calling build again.
 */
public class DetalheFaturaListBuilder extends ListBuilderAbs
{
    private final DetalheFaturaDataProvider mProvider ;

    /**
     * Assigns the inherited mContext and mItems; mContext resolves every label through getString,
     * so it must be non-null before build runs.
     */
    public DetalheFaturaListBuilder ( Context context, DetalheFaturaDataProvider provider )
    {
        mContext = context ;
        mProvider = provider ;
        mItems = new ArrayList<ListItem> ( ) ;
    }

    public List<ListItem> build ( )
    {
        // Clearing first means a second build does not append to the rows left by the previous
        // one.
        mItems.clear ( ) ;

        addHeaderAdicional ( ) ;

        addResumoDaFatura ( ) ;

        addLancamentos ( ) ;

        addComprasParceladas ( ) ;

        // Returns a new list, so a later build, which clears and refills mItems, does not change a
        // list already handed out.
        return new ArrayList < ListItem > ( mItems ) ;
    }

    /**
     * Drops rows from the end of mItems. An amount above the size clears the list, an amount equal
     * to the size removes every row through the loop, and zero or a negative amount removes
     * nothing. Example: with 7 rows and amount 3, the first 4 rows remain.
     */
    private void removeLastItems ( int amount )
    {
        if ( amount > mItems.size ( ) )
        {
            mItems.clear ( ) ;
        }
        else
        {
            for ( int i = 0; i < amount; i ++)
            {
                mItems.remove ( mItems.size ( ) - 1 ) ;
            }
        }
    }

    private void removeLastTitle ( )
    {
        // Takes back five rows, the count treated here as one title added by addTitle.
        removeLastItems (5);
    }

    private void removeLastSubTitle ( )
    {
        // Takes back one row, the count treated here as one subtitle added by addSubTitle.
        removeLastItems (1);
    }

    private void removeLastSectionSeparator ( )
    {
        // Takes back three rows, the count treated here as one section separator.
        removeLastItems (3);
    }

    private boolean addHeaderAdicional ( )
    {
        // Only additional cards get this header; holders start straight with the summary.
        if ( mProvider.isAdicional ( ) == false )
        {
            return false;
        }

        String header = mProvider.isFaturaFechada ( )
                ? mContext.getString ( R.string.fatura_fechada )
                : mContext.getString ( R.string.fatura_aberta );

        // The due date is formatted into the string resource as its argument.
        String subHeader = mContext.getString ( R.string.detalhe_fatura_vencimento, mProvider.getDateVencimentoFatura ( ) );

        addTitleWhiteBackground ( header, subHeader ) ;

        return true ;
    }

    private boolean addResumoDaFatura ( )
    {
        // The summary is skipped in the same two cases in which addLancamentos shows its empty
        // row. The first is closed, without entries and zeroed. The second is open, without
        // entries, previous invoice also without entries, and zeroed. Example: an open, zeroed
        // invoice with no entries whose previous invoice had entries still shows the summary.
        if ( mProvider.isFaturaFechada ( ) && mProvider.isFaturaSemLancamentos ( ) && mProvider.isFaturaZerada ( ) )
        {
            return false ;
        }

        if ( mProvider.isFaturaFechada ( ) == false && mProvider.isFaturaSemLancamentos ( )
            && mProvider.isFaturaAnteriorSemLancamentos ( ) && mProvider.isFaturaZerada ( ) )
        {
            return false ;
        }

        String title = mProvider.isAdicional ( )
                ? mContext.getString ( R.string.detalhe_fatura_resumo_fatura_adicional )
                : mContext.getString ( R.string.detalhe_fatura_resumo_fatura ) ;

        addTitle ( R.string.icon_ico_outline_fatura, title, mProvider.getDateAberturaFatura ( ), mProvider.getDateFechamentoFatura ( ) );

        // Previous balance, charges and the total are holder-only lines; an additional card sees
        // only its own national and international amounts.
        if ( mProvider.isAdicional ( ) == false )
        {
            // firstNonNull turns a missing amount into 0.0, so every summary line still shows a
            // value.
            addLancamento ( null, mContext.getString ( R.string.detalhe_fatura_saldo_fatura_anterior ),
                            firstNonNull ( mProvider.getValueSaldoFaturaAnterior ( ), 0.0d ) );
        }

        addLancamento ( null, mContext.getString ( R.string.detalhe_fatura_lancamentos_nacionais ),
                        firstNonNull ( mProvider.getValueLancamentosNacionais ( ), 0.0d ) );

        // When a dollar amount exists it is shown instead of the reais amount. It is passed as the
        // fourth argument with null in the third; otherwise the reais amount is used.
        if ( mProvider.getValueLancamentosInternacionaisDolar ( ) != null )
        {
            addLancamento ( null ,
                            mContext.getString ( R.string.detalhe_fatura_lancamentos_internacionais ) ,
                            null,
                            firstNonNull ( mProvider.getValueLancamentosInternacionaisDolar ( ), 0.0d ) ) ;
        }
        else
        {
            addLancamento ( null, mContext.getString ( R.string.detalhe_fatura_lancamentos_internacionais ),
                            firstNonNull ( mProvider.getValueLancamentosInternacionais ( ), 0.0d ) );
        }

        if ( mProvider.isAdicional ( ) == false )
        {
            addLancamento ( null, mContext.getString ( R.string.detalhe_fatura_encargos_e_servicos ),
                            firstNonNull ( mProvider.getValueEncargosEServicos ( ), 0.0d ) );

            addSubTotal ( mContext.getString ( R.string.detalhe_fatura_total_dessa_fatura ), null,
                          firstNonNull ( mProvider.getValueTotalFatura ( ), 0.0d ) );
        }

        return true ;
    }

    private boolean addLancamentos ( )
    {
        // The title goes in first and is removed at the end if nothing follows it.
        addTitle ( R.string.icon_ico_outline_extrato_lancamentos, mContext.getString ( R.string.detalhe_fatura_lancamentos ) );

        boolean isZerada              = mProvider.isFaturaZerada() ;
        boolean isFechada             = mProvider.isFaturaFechada ( ) ;
        boolean isSemLancamentos      = mProvider.isFaturaSemLancamentos ( ) ;
        boolean isFaturaZeradaFechada = ( isFechada && isSemLancamentos );
        boolean isFaturaAberta        = ( isSemLancamentos && ! isFechada && mProvider.isFaturaAnteriorSemLancamentos ( ) );

        // Same conditions as the skipped summary. Here one empty row is shown under the title, and
        // true is returned so the title stays.
        if ( isZerada && ( isFaturaZeradaFechada || isFaturaAberta ) )
        {
            addEmpty ( );
            return true ;
        }

        boolean result = false ;

        boolean addedSaldoFaturaAnterior = false ;

        // The previous-balance block is for holders only; for additional cards
        // addedSaldoFaturaAnterior stays false and no separator follows.
        if ( mProvider.isAdicional ( ) == false )
        {
            addedSaldoFaturaAnterior = addSaldoFaturaAnterior ( ) ;
            
            result |= addedSaldoFaturaAnterior ;
        }

        // Each section that added rows is followed by one separator; the last one is taken back
        // below if nothing comes after it.
        if ( addedSaldoFaturaAnterior )
        {
        	addSectionSeparator ( ) ;
        }

        boolean addedLancamentosNacionais = addLancamentosNacionais ( ) ;

        result |= addedLancamentosNacionais ;

        if ( addedLancamentosNacionais )
        {
        	addSectionSeparator ( ) ;
        }

        boolean addedLancamentosInternacionais = addLancamentosInternacionais ( ) ;

        result |= addedLancamentosInternacionais ;

        if ( addedLancamentosInternacionais )
        {
        	addSectionSeparator ( ) ;
        }

        boolean addedEncargosEServicos = addEncargosEServicos ( ) ;

        result |= addedEncargosEServicos ;

        if ( addedEncargosEServicos )
        {
        	addSectionSeparator ( ) ;
        }

        boolean addedCargaRecargaDeMoedaEstrangeira = addCargaRecargaDeMoedaEstrangeira ( ) ;

        result |= addedCargaRecargaDeMoedaEstrangeira ;

        // For holders, the foreign-currency separator is placed here. The flag is then reused to
        // hold the over-40-days result, so the shared check below adds that block's separator. For
        // additional cards, the flag keeps the foreign-currency result and its separator is added
        // below. Example: a holder with foreign-currency rows but no over-40-days rows gets one
        // separator here and none below.
        if ( mProvider.isAdicional ( ) == false )
        {
            if ( addedCargaRecargaDeMoedaEstrangeira )
            {
                addSectionSeparator ( ) ;
            }
            
            boolean hasAddedComprasSuperiorA40Dias = addComprasPrazoSuperior40Dias ( ) ;
            
            result |= hasAddedComprasSuperiorA40Dias ;
            addedCargaRecargaDeMoedaEstrangeira = hasAddedComprasSuperiorA40Dias ;
        }

        if ( addedCargaRecargaDeMoedaEstrangeira )
        {
        	addSectionSeparator ( ) ;
        }

        boolean addedDemorstrativoDePagamentosProgramadosFuturos = addDemonstrativoDePagamentosProgramadosFuturos ( ) ;

        // Without a scheduled-payments block, the trailing separator would end the list, so its
        // three rows are removed. result is checked because a separator exists only when some
        // section added rows.
        if ( ! addedDemorstrativoDePagamentosProgramadosFuturos )
        {
        	if ( result )
        	{
        		removeLastSectionSeparator ( ) ;
        	}
        }

        // If no section and no scheduled payment added rows, the title added at the top is taken
        // out with the five rows assumed for it.
        if ( result == false && ! addedDemorstrativoDePagamentosProgramadosFuturos )
        {
            removeLastTitle ( ) ;
        }

        // False does not by itself mean the title was removed, since scheduled payments alone keep
        // it. build ignores this value.
        return result ;
    }

    /**
     * Appends the closing row. It is an action footer when the invoice is open, the toggle allows
     * it and the card is the holder's; otherwise it is a blank spacer. Returns true whenever it
     * returns normally.
     */
    private boolean addComprasParceladas ( )
    {
        try
        {
            Object mobileAdmInstance ;
            try
            {
                // Obtains an object by loading a class through ReflectionHelper.loadClass and
                // invoking its static no-argument method. The same lookup is repeated before each
                // later read.
                mobileAdmInstance = ( ( Class ) ReflectionHelper.loadClass ( 1, new int[] { 1624959555, 108436384 } ) )
                        .getMethod ( "\u02bc", null ).invoke ( null, null ) ;
            }
            catch ( Throwable e )
            {
                // invoke wraps an exception thrown by the called method in
                // InvocationTargetException; throwing its cause passes the original exception to
                // the outer catch.
                throw e.getCause ( ) ;
            }

            boolean toggleComprasParceladas ;

            // With no object available the toggle stays off, so only the spacer is added.
            if ( mobileAdmInstance == null )
            {
                toggleComprasParceladas = false ;
            }
            else
            {
                MobileAdm mobileAdm ;
                try
                {
                    mobileAdm = ( MobileAdm ) ( ( Class ) ReflectionHelper.loadClass ( 1, new int[] { 1624959555, 108436384 } ) )
                            .getMethod ( "\u02bc", null ).invoke ( null, null ) ;
                }
                catch ( Throwable e )
                {
                    throw e.getCause ( ) ;
                }

                // Without feature rules the toggle defaults to on.
                if ( mobileAdm.getRegrasFuncionalidades ( ) != null )
                {
                    MobileAdm mobileAdmRegras ;
                    try
                    {
                        mobileAdmRegras = ( MobileAdm ) ( ( Class ) ReflectionHelper.loadClass ( 1, new int[] { 1624959555, 108436384 } ) )
                                .getMethod ( "\u02bc", null ).invoke ( null, null ) ;
                    }
                    catch ( Throwable e )
                    {
                        throw e.getCause ( ) ;
                    }

                    // The toggle is on only when the rule value equals the string "0"; any other
                    // value turns the footer off.
                    toggleComprasParceladas = mobileAdmRegras.getRegrasFuncionalidades ( ).getToggleComprasParceladas ( ).equals ( "0" ) ;
                }
                else
                {
                    toggleComprasParceladas = true ;
                }
            }

            boolean faturaAberta = mProvider.isFaturaFechada ( ) == false ;

            if ( faturaAberta && toggleComprasParceladas && mProvider.isAdicional ( ) == false )
            {
                addActionFooter ( ) ;
            }
            else
            {
                addWhiteSpace ( ) ;
            }

            return true ;
        }
        catch ( Throwable thrown )
        {
            // rethrow lets any checked or unchecked throwable leave unchanged without a throws
            // clause. The throw keyword only tells the compiler that the method ends here.
            throw rethrow ( thrown ) ;
        }
    }

    /**
     * Shows the previous invoice total, each dated payment made, and the resulting balance. Both
     * amounts are compared with 0d by unboxing, so the provider must return non-null values here.
     * Example: total 0, balance 0 and one payment still show the block, because only all three
     * being zero skips it.
     */
    private boolean addSaldoFaturaAnterior ( )
    {
        Double valueTotalFaturaAnterior   = mProvider.getValueTotalFaturaAnterior ( ) ;
        Double valueSaldoFaturaAnterior   = mProvider.getValueSaldoFaturaAnterior ( ) ;
        int    countPagamentosRealizados  = mProvider.getCountPagamentosRealizados ( );

        if ( valueTotalFaturaAnterior == 0d
          && valueSaldoFaturaAnterior == 0d
          && countPagamentosRealizados == 0 )
        {
            return false ;
        }

        addSubTitle ( mContext.getString ( R.string.detalhe_fatura_saldo_fatura_anterior ) );

        addLancamento ( "\u2013", mContext.getString ( R.string.detalhe_fatura_total_fatura_anterior ), valueTotalFaturaAnterior );

        for ( int i = 0; i < countPagamentosRealizados; i++ )
        {
            String dataPagamento = mProvider.getDatePagamentoRealizado ( i ) ;
            Double valorPagamento = mProvider.getValuePagamentoRealizado ( i ) ;

            // Payments without a date add no row, but the loop still runs over the full count, so
            // index i follows the provider's order.
            if ( StringUtils.isNotEmpty ( dataPagamento ) )
            {
            	addLancamento ( dataPagamento, mContext.getString ( R.string.detalhe_fatura_pagamento_realizado ), valorPagamento );
            }
        }

        addSubTotal ( mContext.getString ( R.string.detalhe_fatura_saldo_fatura ), null, valueSaldoFaturaAnterior );

        return true ;
    }

    /**
     * Groups national entries by card. Cards with no entries are skipped without a row, and a
     * spacer goes only between shown cards, never before the first. Each shown card gets a header,
     * its entries and a subtotal; a grand total follows only when two or more cards were shown.
     * Example: entry counts 0, 2, 1 give card two with two rows and a subtotal, a spacer, card
     * three with one row and a subtotal, then the grand total.
     */
    private boolean addLancamentosNacionais ( )
    {
        int countCartoesLancamentosNacionais = mProvider.getCountCartoesLancamentosNacionais ( ) ;

        if ( countCartoesLancamentosNacionais == 0 )
        {
            return false ;
        }

        addSubTitle ( mContext.getString ( R.string.detalhe_fatura_lancamentos_nacionais ) ) ;

        int countCartoesComLancamentos = 0;
        for ( int i = 0; i < countCartoesLancamentosNacionais; i++ )
        {
            String nomeDoCartao = mProvider.getNameCartoesLancamentosNacionais ( i ) ;
            String finalDoCartao = mProvider.getFinalCartoesLancamentosNacionais ( i ) ;
            int countLancamentos = mProvider.getCountLancamentosNacionaisCartao ( i ) ;

            if ( countLancamentos == 0 )
            {
                continue ;
            }

            if ( countCartoesComLancamentos > 0 )
            {
                addWhiteSpace ( ) ;
            }
            countCartoesComLancamentos++ ;

            addCardLancamento ( nomeDoCartao, finalDoCartao ) ;

            for ( int j = 0; j < countLancamentos; j++ )
            {
                String date = mProvider.getDateLancamentosNacionaisCartao ( i, j ) ;
                String title = Utils.toCapitalizeFirstLetter ( mProvider.getTitleLancamentosNacionaisCartao ( i, j ) ) ;
                Double value = mProvider.getValueLancamentosNacionaisCartao ( i, j ) ;

                addLancamento ( date, title, value ) ;
            }

            // The holder view labels each card subtotal as additional or holder; the
            // additional-card view leaves the label empty.
            String titular = "";
            if (!mProvider.isAdicional ()) {
                if (mProvider.isAdicionalCartoesLancamentosNacionais(i)) {
                    titular = mContext.getString(R.string.detalhe_fatura_adicional);
                } else {
                    titular = mContext.getString(R.string.detalhe_fatura_titular);
                }
            }
            Double valueTotalCartoesLancamentosNacionais =
                    mProvider.getTotalCartoesLancamentosNacionais ( i ) ;

            addSubTotal ( mContext.getString ( R.string.detalhe_fatura_lancamentos_nacionais ),
                          titular, valueTotalCartoesLancamentosNacionais ) ;
        }

        // Every card was empty, so the subtitle added above is the only row to take back.
        if ( countCartoesComLancamentos == 0 )
        {
            removeLastSubTitle ( ) ;
            return false ;
        }

        if ( countCartoesComLancamentos > 1 )
        {
            Double valueTotalLancamentosNacionais = mProvider.getValueTotalLancamentosNacionais ( ) ;
            addSubTotal ( mContext.getString ( R.string.detalhe_fatura_total_lancamentos_nacionais ),
                          mContext.getString ( R.string.detalhe_fatura_adicional_titular ),
                          valueTotalLancamentosNacionais ) ;
        }

        return true ;
    }

    /**
     * Same card grouping as addLancamentosNacionais, with dollar and foreign-currency details per
     * entry. It also adds up to four optional per-card total rows, each only when its value is
     * non-null.
     */
    private boolean addLancamentosInternacionais ( )
    {
        int countCartoesLancamentosInternacionais = mProvider.getCountCartoesLancamentosInternacionais ( ) ;

        if ( countCartoesLancamentosInternacionais == 0 )
        {
            return false ;
        }

        addSubTitle ( mContext.getString ( R.string.detalhe_fatura_lancamentos_internacionais ) ) ;

        int countCartoesComLancamentos = 0;
        for ( int i = 0; i < countCartoesLancamentosInternacionais; i++ )
        {
            String nomeDoCartao = mProvider.getNameCartoesLancamentosInternacionais ( i ) ;
            String finalDoCartao = mProvider.getFinalCartoesLancamentosInternacionais ( i ) ;
            int countLancamentos = mProvider.getCountLancamentosInternacionaisCartao ( i ) ;

            if ( countLancamentos == 0 )
            {
                continue ;
            }

            if ( countCartoesComLancamentos > 0 )
            {
                addWhiteSpace ( ) ;
            }
            countCartoesComLancamentos++ ;

            addCardLancamento ( nomeDoCartao, finalDoCartao ) ;

            for ( int j = 0; j < countLancamentos; j++ )
            {
                String date = mProvider.getDateLancamentosInternacionaisCartao ( i, j ) ;
                String title = Utils.toCapitalizeFirstLetter ( mProvider.getTitleLancamentosInternacionaisCartao ( i, j ) ) ;
                Double valueReal = mProvider.getValueLancamentosInternacionaisCartao ( i, j ) ;
                Double valueDolar = mProvider.getValueDolarLancamentosInternacionaisCartao ( i, j ) ;
                String currencyForeign = mProvider.getCurrencyForeignLancamentosInternacionaisCartao ( i, j ) ;
                String countryForeign = mProvider.getCountryForeignLancamentosInternacionaisCartao ( i, j ) ;
                Double valueForeign = mProvider.getValueForeignLancamentosInternacionaisCartao ( i, j ) ;

                addLancamento ( date, title, valueReal, valueDolar, currencyForeign, countryForeign, valueForeign ) ;
            }
            
            Double totalRetiradasExterior = mProvider.getValueTotalRetiradasExteriorCartoesLancamentosInternacionais ( i ) ; 
            if ( totalRetiradasExterior != null )
            {
            	addLancamento (
            			null,
            			mContext.getString ( R.string.detalhe_fatura_total_retiradas_exterior ),
            			totalRetiradasExterior
            			) ;
            }
            
            Double totalTransacoesInternacionais = mProvider.getValueTotalTransacoesInternacionaisCartoesLancamentosInternacionais ( i ) ; 
            if ( totalTransacoesInternacionais != null )
            {
            	addLancamento (
            			null,
            			mContext.getString ( R.string.detalhe_fatura_total_transacoes_internacionais ),
            			totalTransacoesInternacionais
            			) ;
            }
            
            Double repasseIOF = mProvider.getValueRepasseIOFCartoesLancamentosInternacionais ( i ) ; 
            if ( repasseIOF != null )
            {
            	addLancamento (
            			null,
            			mContext.getString ( R.string.detalhe_fatura_repasse_iof ),
            			repasseIOF
            			) ;
            }
            
            Double dolarConversao = mProvider.getValueDolarConversaoCartoesLancamentosInternacionais ( i ) ; 
            if ( dolarConversao != null )
            {
            	addLancamento (
            			null,
            			mContext.getString ( R.string.detalhe_fatura_dolar_conversao ),
            			dolarConversao
            			) ;
            }
            
            String titular = "";
            if (!mProvider.isAdicional ()) {
                if (mProvider.isAdicionalCartoesLancamentosInternacionais(i)) {
                    titular = mContext.getString(R.string.detalhe_fatura_adicional);
                } else {
                    titular = mContext.getString(R.string.detalhe_fatura_titular);
                }
            }
            Double valueTotalCartoesLancamentosInternacionais = mProvider.getTotalCartoesLancamentosInternacionais ( i ) ;
            // Additional cards show the per-card subtotal in dollars, through the four-argument
            // form with null for reais; holders see the reais subtotal.
            if ( mProvider.isAdicional ( ) )
            {
            	Double valueTotalCartoesLancamentosInternacionaisDolar = mProvider.getTotalCartoesLancamentosInternacionaisDolar ( i ) ;
            	addSubTotal ( mContext.getString ( R.string.detalhe_fatura_lancamentos_internacionais ),
                        titular, null, valueTotalCartoesLancamentosInternacionaisDolar ) ;
            }
            else
            {
            	addSubTotal ( mContext.getString ( R.string.detalhe_fatura_lancamentos_internacionais ),
                        titular, valueTotalCartoesLancamentosInternacionais ) ;
            }
        }

        if ( countCartoesComLancamentos == 0 )
        {
            removeLastSubTitle ( ) ;
            return false ;
        }

        // The combined total appears only when two or more cards had entries, as in the national
        // section.
        if ( countCartoesComLancamentos > 1 )
        {
            Double valueTotalLancamentosInternacionais = mProvider.getValueTotalLancamentosInternacionais ( ) ;
            addSubTotal ( mContext.getString ( R.string.detalhe_fatura_total_lancamentos_internacionais ),
                    mContext.getString ( R.string.detalhe_fatura_adicional_titular ),
                    valueTotalLancamentosInternacionais ) ;
        }

        return true ;
    }

    /**
     * Lists charges and services without grouping by card and closes with one total row; a zero
     * count adds nothing.
     */
    private boolean addEncargosEServicos ( )
    {
        int countEncargosEServicos = mProvider.getCountEncargosEServicos ( ) ;

        if ( countEncargosEServicos == 0 )
        {
            return false ;
        }

        addSubTitle ( mContext.getString ( R.string.detalhe_fatura_encargos_e_servicos ) ) ;

        for ( int i = 0; i < countEncargosEServicos; i++ )
        {
            String date = mProvider.getDateEncargosEServicos ( i ) ;
            String title = Utils.toCapitalizeFirstLetter ( mProvider.getTitleEncargosEServicos ( i ) ) ;
            Double value = mProvider.getValueEncargosEServicos ( i ) ;

            addLancamento ( date, title, value ) ;
        }

        Double valueTotalEncargosEServicos = mProvider.getValueTotalEncargosEServicos ( ) ;

        addSubTotal ( mContext.getString ( R.string.detalhe_fatura_total_encargos_e_servicos ), null, valueTotalEncargosEServicos ) ;

        return true ;
    }

    /**
     * Foreign-currency loads add entries with their dollar and foreign-currency details and no
     * total row.
     */
    private boolean addCargaRecargaDeMoedaEstrangeira ( )
    {
        int countCargaRecargaMoedaEstrangeira = mProvider.getCountCargaRecargaMoedaEstrangeira ( ) ;

        if ( countCargaRecargaMoedaEstrangeira == 0 )
        {
            return false ;
        }

        addSubTitle ( mContext.getString ( R.string.detalhe_fatura_carga_recarga_moeda_estrangeira ) ) ;

        for ( int i = 0; i < countCargaRecargaMoedaEstrangeira; i++ )
        {
            String date = mProvider.getDateCargaRecargaMoedaEstrangeira ( i ) ;
            String title = Utils.toCapitalizeFirstLetter ( mProvider.getTitleCargaRecargaMoedaEstrangeira ( i ) ) ;
            Double value = mProvider.getValueCargaRecargaMoedaEstrangeira ( i ) ;
            
            Double valueDolar = mProvider.getValueDolarCargaRecargaMoedaEstrangeira ( i ) ;
            String currencyForeign = mProvider.getCurrencyForeignCargaRecargaMoedaEstrangeira ( i ) ;
            String countryForeign = mProvider.getCountryForeignCargaRecargaMoedaEstrangeira ( i ) ;
            Double valueForeign = mProvider.getValueForeignCargaRecargaMoedaEstrangeira ( i ) ;

            addLancamento ( date, title, value, valueDolar, currencyForeign, countryForeign, valueForeign ) ;
        }

        return true ;
    }

    /**
     * Called from addLancamentos for holders only; adds entries with no total row.
     */
    private boolean addComprasPrazoSuperior40Dias ( )
    {
        int countComprasPrazoSuperior40Dias = mProvider.getCountComprasPrazoSuperior40Dias ( ) ;

        if ( countComprasPrazoSuperior40Dias == 0 )
        {
            return false ;
        }

        addSubTitle ( mContext.getString ( R.string.detalhe_fatura_compras_prazo_superior_40_dias ) ) ;

        for ( int i = 0; i < countComprasPrazoSuperior40Dias; i++ )
        {
            String date = mProvider.getDateComprasPrazoSuperior40Dias ( i ) ;
            String title = Utils.toCapitalizeFirstLetter ( mProvider.getTitleComprasPrazoSuperior40Dias ( i ) ) ;
            Double value = mProvider.getValueComprasPrazoSuperior40Dias ( i ) ;

            addLancamento ( date, title, value ) ;
        }

        return true ;
    }

    /**
     * Lists each scheduled payment by date and amount, then the chosen amount, the interest rate
     * and the spending cut-off date. These rows come last in the entries section, which is why
     * addLancamentos keeps the trailing separator when this returns true.
     */
    private boolean addDemonstrativoDePagamentosProgramadosFuturos ( )
    {
        int countPagamentosProgramados = mProvider.getCountPagamentosProgramados ( ) ;

        if ( countPagamentosProgramados == 0 )
        {
            return false ;
        }

        addSubTitle ( mContext.getString ( R.string.detalhe_fatura_demonstrativo_pagamentos_programados ) ) ;

        for ( int i = 0; i < countPagamentosProgramados; i++ )
        {
            String dataVencimentoProgramado = mProvider.getDatePagamentosProgramados ( i ) ;
            Double valorVencimentoProgramado = mProvider.getValuePagamentosProgramados ( i ) ;

            if ( dataVencimentoProgramado != null )
            {
            	addLancamento ( dataVencimentoProgramado, null, valorVencimentoProgramado ) ;
            }
            else
            {
            	addLancamento ( null, null, valorVencimentoProgramado ) ;
            }
        }

        Double valuePagamentoProgramadoEscolhido = mProvider.getValuePagamentoProgramadoEscolhido ( ) ;
        Double taxaJuros = mProvider.getTaxaJurosPagamentosProgramados ( ) ;
        String gastosEfetuadosAte = mProvider.getDateGastosEfetuadosAte ( ) ;

        addLancamento ( null, mContext.getString ( R.string.detalhe_fatura_pagamento_programado_escolhido ), valuePagamentoProgramadoEscolhido ) ;
        // The rate is formatted with MoneyUtils.format and gets a percent sign appended. This
        // two-string form takes a label and ready text instead of an amount.
        addLancamento (
        		mContext.getString ( R.string.detalhe_fatura_taxa_juros ),
        		MoneyUtils.format ( taxaJuros  ) + "%" ) ;
        addLancamento ( mContext.getString ( R.string.detalhe_fatura_gastos_efetuados_ate ), gastosEfetuadosAte ) ;

        return true ;
    }

    /**
     * Returns fallback only for null; the summary uses it to show 0.0 for missing amounts.
     */
    private static <T> T firstNonNull ( T value, T fallback )
    {
        return value == null ? fallback : value ;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings ( "unchecked" )
    private static <T extends Throwable> RuntimeException rethrow ( Throwable thrown ) throws T
    {
        // The cast is unchecked because of type erasure, so the original throwable is thrown as is
        // and the method never returns.
        throw ( T ) thrown ;
    }

}
