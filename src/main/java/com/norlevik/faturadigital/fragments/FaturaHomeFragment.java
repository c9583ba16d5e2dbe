/*
 * Fills an invoice screen: a list backed by FaturaListAdapter, topped by one of two headers. The
 * host must let onViewCreated run before calling updateTimeLine, because that method works on the
 * list and header views found there. updateTimeLine stores the timeline's current and next invoice
 * models in the faturas field. It then either shows the no-invoices header, or fills the next and
 * current invoice cells and adds the full header. Last, it picks the due date handed to the
 * adapter. Taps on the cells log a tracker action and open FaceliftFaturasActivity with the whole
 * timeline and a "selected" extra naming the tapped cell.
 */
package com.norlevik.faturadigital.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.facelift.fatura.FaceliftFaturasActivity;
import com.norlevik.facelift.fatura.FaturaUtils;
import com.norlevik.model.CardModel;
import com.norlevik.model.StatusFatura;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturasAtualProximaModel;
import com.norlevik.timeline.model.ParseTimeLine.SaldoFaturaAnteriorModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.DimenUtils;
import com.norlevik.utils.Moeda;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.TextIconView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import unnamed.FaturaListAdapter;
import unnamed.AppLogger;
import unnamed.SwipeTouchListener;
import unnamed.TouchDragCallback;
import unnamed.R;

public class FaturaHomeFragment extends Fragment {

    private static final String TAG = FaturaHomeFragment.class.getSimpleName();

    /**
     * Output pattern for every due date shown in the cells; input dates are parsed as yyyy-MM-dd
     * for holder cards and dd/MM/yyyy for additional cards.
     */
    private static final String DD_MM = "dd/MM";

    /**
     * Marker passed to Utils.spanAbsoluteSizeText when sizing the current invoice amount.
     */
    private static final String CURRENCY_SYMBOL = "R$";

    // Header da lista
    private View header;

    // Header exibido quando não há faturas
    private View headerSemFaturas;

    // view do layout titulo_faturas
    private View vTituloFaturaLine;
    // view do container do layout faturas
    private LinearLayout llTituloFaturaContainer;
    // header fatura com text icon
    private TextIconView tivMark;

    // Fatura atual
    private View vAtualContainer;
    private TextView tvAtualNome;
    private TextView tvAtualValor;
    private TextView tvAtualStatus;
    private TextView tvAtualVencimento;
    private TextView tvAtualDebitoAutomatico;
    private View vAtualLine;
    private Button btPagar;

    // Separador fatura fechada
    private View vSeparadorFaturaFechadaAdicional;

    // Próxima fatura
    private View vProxContainer;
    private TextView tvProxNome;
    private TextView tvProxValor;
    private TextView tvProxStatus;
    private TextView tvProxVencimento;
    private TextView tvProxDebitoAutomatico;

    // lista de faturas
    private ListView lvFatura;

    /**
     * Created in onViewCreated; it receives onVerticalScrollListener there and again whenever
     * setOnVerticalScrollListener runs later.
     */
    private SwipeTouchListener listViewTouchListener;

    /**
     * May be set before the view exists; onViewCreated then hands the stored value to the touch
     * listener.
     */
    private TouchDragCallback onVerticalScrollListener;

    /**
     * Written by updateTimeLine and read by configureList and both cell methods, so those must
     * only run after it is assigned in the same update.
     */
    private FaturasAtualProximaModel faturas;

    /**
     * Computed once when the fragment instance is built; while false, neither automatic-debit
     * label is shown and the pay button is never hidden on that account.
     */
    private final boolean shouldShowDebitoAutomatico = !ApplicationGeral.getInstance().isCredicard();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_fatura_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view lookup below must finish before updateTimeLine is called, since that method
        // dereferences these fields without null checks.
        lvFatura = (ListView) view.findViewById(R.id.lvFatura);

        // Inflated once against the list but not attached; updateTimeLine adds and removes it as a
        // list header view.
        header = getActivity().getLayoutInflater().inflate(R.layout.item_holder_fatura_home_header, lvFatura, false);

        vProxContainer = header.findViewById(R.id.item_mes_proximo_container);
        vSeparadorFaturaFechadaAdicional = header.findViewById(R.id.vSeparadorFaturaFechada);

        tvProxNome = (TextView) header.findViewById(R.id.item_mes_proximo_nome);
        tvProxValor = (TextView) header.findViewById(R.id.item_mes_proximo_valor);
        tvProxStatus = (TextView) header.findViewById(R.id.item_mes_proximo_status_fatura);
        tvProxVencimento = (TextView) header.findViewById(R.id.item_mes_proximo_vencimento);
        tvProxDebitoAutomatico = (TextView) header.findViewById(R.id.item_mes_proximo_debito_automatico);

        tvAtualNome = (TextView) header.findViewById(R.id.item_mes_atual_nome);
        tvAtualValor = (TextView) header.findViewById(R.id.item_mes_atual_valor);
        tvAtualStatus = (TextView) header.findViewById(R.id.item_mes_atual_status_fatura);
        tvAtualVencimento = (TextView) header.findViewById(R.id.item_mes_atual_vencimento);
        vAtualContainer = header.findViewById(R.id.item_mes_atual_container);
        tvAtualDebitoAutomatico = (TextView) header.findViewById(R.id.item_mes_atual_debito_automatico);
        vAtualLine = header.findViewById(R.id.item_mes_atual_line);
        btPagar = (Button) header.findViewById(R.id.item_bt_pagar);
        tivMark = (TextIconView) header.findViewById(R.id.item_status_mark);

        // fatura
        llTituloFaturaContainer = (LinearLayout) header.findViewById(R.id.item_titulo_faturas_container);
        vTituloFaturaLine = header.findViewById(R.id.item_titulo_faturas_line);

        // Fatura sem lançamento
        headerSemFaturas = getActivity().getLayoutInflater()
                .inflate(R.layout.item_holder_sem_faturas_home_header, lvFatura, false);

        // Passes the stored callback, which may still be null if setOnVerticalScrollListener has
        // not run yet.
        listViewTouchListener = new SwipeTouchListener(getActivity());
        listViewTouchListener.setListener(onVerticalScrollListener);
        lvFatura.setOnTouchListener(listViewTouchListener);
    }

    /**
     * Works in either order with onViewCreated: the value is kept in the field, and it is
     * forwarded right away only if the touch listener already exists.
     */
    public void setOnVerticalScrollListener(TouchDragCallback onVerticalScrollListener) {
        this.onVerticalScrollListener = onVerticalScrollListener;

        if (listViewTouchListener != null) {
            listViewTouchListener.setListener(onVerticalScrollListener);
        }
    }

    /**
     * Can be called repeatedly for new timeline data; each call rebuilds the header choice and
     * replaces the adapter.
     */
    public void updateTimeLine(final BaseMenuDrawerActivity activity, final TimeLineModel timeLineModel,
                               final CardModel cardModel) {
        // Stored before anything else because configureList and the cell methods read the field
        // rather than taking it as a parameter.
        faturas = timeLineModel.getFaturas();

        // garante que nenhuma view ja possui o header adicionado
        lvFatura.removeHeaderView(header);
        // Removing both headers first keeps repeated updates from stacking a second header on the
        // list.
        lvFatura.removeHeaderView(headerSemFaturas);

        String dataVencProxima = null;
        String dataVencAtual = null;

        // A null invoice pair goes straight to the no-invoices header, and both due dates stay
        // null for the adapter choice below.
        if (faturas != null) {
            dataVencProxima = FaturaUtils.getDataVencFaturaProx(timeLineModel.getFatura_resumo(),
                    faturas.getProxima());
            dataVencAtual = FaturaUtils.getDataVencFaturaAtual(timeLineModel.getFatura_resumo(),
                    faturas.getAtual());

            // Even with invoice data, FaturaUtils can decide from the two dates and the timeline
            // that there is nothing to show, which also leads to the empty header.
            if (FaturaUtils.faturaSemLancamento(dataVencProxima, dataVencAtual, timeLineModel)) {
                exibirTelaCartaoSemLancamentosEmFaturas();
            } else {
                configureList(activity, cardModel, timeLineModel, dataVencProxima, dataVencAtual);
            }
        } else {
            exibirTelaCartaoSemLancamentosEmFaturas();
        }

        // Only holder cards give the adapter a due date; additional cards get null and lose the
        // invoice title row.
        if (!SingletonLogin.getInstance().isCartaoAdicional()) {
            String dataVencimento = null;

            // Fallback order: current due date, then next due date, then today. For example, a
            // null current date with a next date of 2020-03-10 passes that next date on.
            if (!TextUtils.isEmpty(dataVencAtual)) {
                dataVencimento = dataVencAtual;
            } else if (!TextUtils.isEmpty(dataVencProxima)) {
                dataVencimento = dataVencProxima;
            } else {
                // Today is formatted as dd/MM/yyyy, unlike the server dates above, which the cells
                // parse as yyyy-MM-dd.
                dataVencimento = DataUtils.formatDate(Calendar.getInstance().getTime(), "dd/MM/yyyy");
            }

            lvFatura.setAdapter(new FaturaListAdapter(getActivity(), cardModel, dataVencimento));
        } else {
            // Hides the title row even if prepararCelulaFaturaAtual made it visible earlier in
            // this update.
            vTituloFaturaLine.setVisibility(View.GONE);
            llTituloFaturaContainer.setVisibility(View.GONE);

            lvFatura.setAdapter(new FaturaListAdapter(getActivity(), cardModel, null));
        }
    }

    /**
     * Safe to call before the view exists; position 0 is the header when one is attached.
     */
    public void resetScroll() {
        if(lvFatura != null) {
            lvFatura.setSelection(0);
        }
    }

    /**
     * Assumes updateTimeLine already removed any previous header, so only the no-invoices header
     * is present after this call.
     */
    public void exibirTelaCartaoSemLancamentosEmFaturas() {
        lvFatura.addHeaderView(headerSemFaturas);
    }

    /**
     * Fills both cells before adding the header, so the list is given a header whose views already
     * hold their final values.
     */
    private void configureList(final BaseMenuDrawerActivity activity, final CardModel cardModel,
                               final TimeLineModel timeLineModel, String dataVencProxima, String dataVencAtual) {
        FaturaModel proxima = faturas.getProxima();
        FaturaModel atual = faturas.getAtual();

        // The next invoice is filled first; the current cell receives both models because its
        // status and paid amount depend on the next invoice.
        prepararCelulaFaturaProxima(activity, cardModel, timeLineModel, dataVencProxima, proxima);
        prepararCelulaFaturaAtual(activity, cardModel, timeLineModel, dataVencAtual, proxima, atual);

        // The title container click below only logs a tracker action with the current card's
        // identifier.
        lvFatura.addHeaderView(header);

        // listener para pdf
        llTituloFaturaContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("fa.cartaodn", SingletonLogin.getInstance().getCartaoAtual().getDn());
                TrackerUtil.registerAction(view.getContext(), "Faturas > Fatura pdf", map);
            }
        });
    }

    /**
     * Preenche a celula da fatura proxima
     *
     * @param activity        activity
     * @param cardModel       modelo do cartao atual
     * @param timeLineModel   timeline completa
     * @param dataVencProxima data vencimento proxima fatura
     * @param faturaAberta    model proxima fatura
     */
    private void prepararCelulaFaturaProxima(final BaseMenuDrawerActivity activity, final CardModel cardModel,
                                             final TimeLineModel timeLineModel, String dataVencProxima,
                                             final FaturaModel faturaAberta) {

        // Additional cards hide the amount and parse the due date as dd/MM/yyyy instead of
        // yyyy-MM-dd.
        final boolean cartaoTitular = !SingletonLogin.getInstance().isCartaoAdicional();

        // seta nome da proxima fatura
        tvProxNome.setText(DataUtils.getNomeMes(
                FaturaUtils.getDataVencFaturaProx(
                        timeLineModel.getFatura_resumo(),
                        faturas.getProxima()),
                "yyyy-MM-dd"));

        // Reset on every update so an earlier automatic-debit state does not persist; it is shown
        // again only for holder cards below.
        tvProxDebitoAutomatico.setVisibility(View.GONE);

        // Reads getFatura_aberta_resumo without a null check on getFatura_resumo, so the summary
        // must be present here even though the debit check below tests it for null.
        String valorFatura = MoneyUtils.formatReaisSignFirst(FaturaUtils.getValorFatura(
                timeLineModel.getFatura_resumo().getFatura_aberta_resumo(), faturaAberta));

        // The formatted resource must contain the Moeda.BRL currency string, because the span
        // bounds below are found by searching for it.
        String textoValorParcial = getResources().getString(R.string.fatura_valor_parcial, valorFatura);

        if (cartaoTitular) {
            tvProxValor.setVisibility(View.VISIBLE);

            // From the currency symbol to the end the text is bold, and spanAbsoluteSizeText gets
            // the range after the symbol with sizes 12 and 18.
            Spannable text = new SpannableString(textoValorParcial);

            StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);

            int tamTotal = textoValorParcial.length();
            int inicio = textoValorParcial.indexOf(Moeda.BRL.getMoeda());
            // Skips the symbol plus one following character. If the symbol were two characters at
            // index 8 in a 19-character text, inicio is 8, fim is 11 and tamTotal is 19.
            int fim = inicio + Moeda.BRL.getMoeda().length() + 1;

            text.setSpan(bss, inicio, tamTotal, 0);

            Spanned spanned = Utils.spanAbsoluteSizeText(text, fim, tamTotal, 12, 18);

            tvProxValor.setText(spanned);

            // Exibir Debito Automatico
            if (shouldShowDebitoAutomatico && timeLineModel.getFatura_resumo() != null &&
                    timeLineModel.getFatura_resumo().isDebitoAutomatico()) {
                tvProxDebitoAutomatico.setVisibility(View.VISIBLE);
            }

        } else {
            // INVISIBLE rather than GONE keeps the amount's space in the layout for additional
            // cards.
            tvProxValor.setVisibility(View.INVISIBLE);

        }

        // The cell is hidden unless both the next due date and the next invoice model exist.
        if ((dataVencProxima != null) && (faturaAberta != null)) {
            tvProxStatus.setText(getResources()
                    .getString(R.string.header_data_fatura, faturaAberta.getStatus_fatura()));

            vProxContainer.setVisibility(View.VISIBLE);
            // For example, a holder card date of 2020-03-10 parsed with yyyy-MM-dd is shown as
            // 10/03.
            tvProxVencimento.setText(getResources().getString(R.string.fatura_vencimento_em_s,
                    DataUtils.formatDate(dataVencProxima, cartaoTitular ? "yyyy-MM-dd" : "dd/MM/yyyy", DD_MM)));

            // The listener captures this update's timeline and models, so a later updateTimeLine
            // call replaces it with fresh values.
            vProxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // An invoice with no entries and a zero total first shows an error dialog;
                    // confirming it still opens the invoice screen.
                    if (faturaAberta.isFaturaSemLancamentos()
                            && FaturaUtils.isFaturaZerada(timeLineModel.getFatura_resumo().
                            getFatura_aberta_resumo(), faturaAberta)) {

                        DialogUtis
                                .mostrarDialogErro(activity, R.string.fatura_error_nao_ha_fatura_mes_selecionado,
                                        R.string.cv_ok_entendi, new DialogUtis.OnClickDialog() {
                                    @Override
                                    public void onPositive() {
                                        showFaturaAberta(cardModel, timeLineModel, v);
                                    }
                                });
                    } else {
                        showFaturaAberta(cardModel, timeLineModel, v);
                    }
                }

                // Logs the tracker action before starting the activity, with "proxima" telling the
                // invoice screen which invoice to select.
                private void showFaturaAberta(CardModel cardModel, TimeLineModel timeLineModel, View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("fa.cartaodn", SingletonLogin.getInstance().getCartaoAtual().getDn());
                    TrackerUtil.registerAction(v.getContext(), "Faturas > Fatura aberta", map);

                    Intent intent = createPagamentoFaturaIntent(cardModel, timeLineModel);
                    intent.putExtra("selected", "proxima");
                    startActivity(intent);
                }
            });
        } else {
            vProxContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Preenche as views da fatura atual
     *
     * @param activity        activity
     * @param cardModel       modelo do cartao atual
     * @param timeLineModel   timeline completa
     * @param dataVencAtual   data vencimento fatura atual
     * @param faturaFechada   modelo da fatura fechada
     * @param faturaProxima   modelo da fatura proxima
     */
    private void prepararCelulaFaturaAtual(final BaseMenuDrawerActivity activity, final CardModel cardModel,
                                           final TimeLineModel timeLineModel, String dataVencAtual,
                                           final FaturaModel faturaProxima, final FaturaModel faturaFechada) {

        // Here faturaFechada is the current invoice and faturaProxima the next one, as
        // configureList passes them.
        final boolean cartaoTitular = !SingletonLogin.getInstance().isCartaoAdicional();

        // Without a current invoice or its due date the whole cell and its divider are hidden and
        // no listener is set.
        if ((faturaFechada == null) || (dataVencAtual == null)) {
            vAtualContainer.setVisibility(View.GONE);
            vAtualLine.setVisibility(View.GONE);
            return;
        }

        vAtualContainer.setVisibility(View.VISIBLE);
        vAtualLine.setVisibility(View.VISIBLE);

        // seta nome da fatura atual
        tvAtualNome.setText(DataUtils.getNomeMes(
                FaturaUtils.getDataVencFaturaAtual(
                        timeLineModel.getFatura_resumo(),
                        faturas.getAtual()),
                "yyyy-MM-dd"));

        tvAtualDebitoAutomatico.setVisibility(View.GONE);

        // The same formatted value drives the length check for the abbreviated due-date text and
        // the zero check in the closed branch.
        String valorFatura = MoneyUtils.formatReaisSignFirst(FaturaUtils.getValorFatura(
                timeLineModel.getFatura_resumo().getFatura_fechada_resumo(), faturaFechada));

        if (cartaoTitular) {
            tvAtualValor.setVisibility(View.VISIBLE);
            Spanned spanned = Utils.spanAbsoluteSizeText(valorFatura, CURRENCY_SYMBOL,
                    12, 18);
            tvAtualValor.setText(spanned);

            // Exibir Debito Automatico
            if (shouldShowDebitoAutomatico && timeLineModel.getFatura_resumo() != null &&
                    timeLineModel.getFatura_resumo().isDebitoAutomatico()) {

                tvAtualDebitoAutomatico.setVisibility(View.VISIBLE);
            }

        } else {
            tvAtualValor.setVisibility(View.INVISIBLE);

        }

        // The status comes from both invoices together; its lowercased enum name is what appears
        // in the status text.
        final StatusFatura statusFaturaFechada = FaturasAtualProximaModel.getStatusFatura(faturaFechada, faturaProxima);

        // seta o status da fatura
        String textStatus = getResources().getString(R.string.header_data_fatura,
                statusFaturaFechada.name().toLowerCase());

        // The previous-balance data, including the amount paid, is read from the next invoice, not
        // the current one.
        SaldoFaturaAnteriorModel saldo_fatura_anterior = faturaProxima != null ? faturaProxima.getSaldo_fatura_anterior() : null;

        // Só mostra o valor pago quando ele difere do total da fatura fechada
        int textIdVencimento = R.string.fatura_vencimento_em_s;
        // Only holder cards with previous-balance data can get the paid amount appended.
        if (cartaoTitular && saldo_fatura_anterior != null) {
            // A missing payment total or invoice header counts as 0.0.
            Double valorPago = saldo_fatura_anterior.getTotalPagamentoFatura() != null ? MoneyUtils.getDouble(saldo_fatura_anterior.getTotalPagamentoFatura()) : 0.0;

            Double totalFatura = faturaFechada.getCabecalho_fatura() != null ? MoneyUtils.getDouble(faturaFechada.getCabecalho_fatura().getTotalFatura()) : 0.0;

            // Appends the paid amount only when it is nonzero and differs from the invoice total.
            // For example, a total of 500.0 with 200.0 paid appends the formatted 200.0 in
            // parentheses, while 500.0 paid appends nothing.
            if (!valorPago.equals(0D) && !totalFatura.equals(valorPago)) {
                String valorPagoTexto = MoneyUtils.formatReais(valorPago);
                textStatus += String.format(" (%s)", valorPagoTexto);
                // A formatted amount longer than 12 characters switches to the abbreviated
                // due-date string so the longer status line still fits.
                if (valorFatura.length() > 12) {
                    textIdVencimento = R.string.fatura_vencimento_em_s_abbr;
                }
            }
        }

        // Set before the branches below, which change only its typeface and color, not its text.
        tvAtualStatus.setText(textStatus);

        // seta a data de vencimento
        tvAtualVencimento.setText(getResources().getString(textIdVencimento,
                DataUtils.formatDate(dataVencAtual, cartaoTitular ? "yyyy-MM-dd" : "dd/MM/yyyy", DD_MM)));

        // The additional-card check comes first, so those cards never show the pay button or
        // status mark, whatever the invoice status.
        if (SingletonLogin.getInstance().isCartaoAdicional()) {
            // Cartao adicional: sem botao de pagamento e sem imagem de status

            tivMark.setVisibility(View.GONE);
            btPagar.setVisibility(View.GONE);

            // ajustando o tamanho da linha para centralizar a view
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vSeparadorFaturaFechadaAdicional
                    .getLayoutParams();
            // Sets the divider's left margin to dimen_17_dp and the other margins to zero, which
            // centers the view when the mark and button are gone.
            lp.setMargins((int) DimenUtils.getDimen(getActivity(), R.dimen.dimen_17_dp), 0, 0, 0);
            vSeparadorFaturaFechadaAdicional.setLayoutParams(lp);

            this.tvAtualStatus.setTypeface(null, android.graphics.Typeface.BOLD);
            tvAtualStatus.setTextColor(getResources()
                    .getColor(R.color.facelift_default_color));
        } else if (statusFaturaFechada.equals(StatusFatura.PAGA)) {

            // A paid invoice shows the status mark and never the pay button.
            tivMark.setVisibility(View.VISIBLE);
            btPagar.setVisibility(View.GONE);

            tvAtualStatus.setTypeface(null, android.graphics.Typeface.NORMAL);
            tvAtualStatus.setTextColor(getResources()
                    .getColor(R.color.facelift_default_color2));
        } else if (statusFaturaFechada.equals(StatusFatura.FECHADA)) { // Fatura Fechada

            // A closed invoice starts with the mark and button hidden and shows the button only
            // when there is an amount to pay.
            tvAtualStatus.setTypeface(null, android.graphics.Typeface.BOLD);
            tvAtualStatus.setTextColor(getResources()
                    .getColor(R.color.facelift_default_color));
            tivMark.setVisibility(View.GONE);
            btPagar.setVisibility(View.GONE);

            // Compares formatted strings, so the amount counts as zero only when it formats the
            // same as MoneyUtils.formatReais("0").
            if (!valorFatura.equals(MoneyUtils.formatReais("0"))) {
                vAtualContainer.setVisibility(View.VISIBLE);
                vAtualLine.setVisibility(View.VISIBLE);
                vTituloFaturaLine.setVisibility(View.VISIBLE);
                llTituloFaturaContainer.setVisibility(View.VISIBLE);

                tivMark.setVisibility(View.GONE);

                // Com debito automatico nao exibe o botao de pagamento
                if (shouldShowDebitoAutomatico && timeLineModel != null &&
                        timeLineModel.getFatura_resumo() != null &&
                        timeLineModel.getFatura_resumo().isDebitoAutomatico()) {
                    // With automatic debit active the pay button stays hidden even for a closed
                    // invoice with a balance.
                    btPagar.setVisibility(View.GONE);
                } else {
                    // The button delegates payment to the host activity instead of opening the
                    // invoice screen.
                    btPagar.setVisibility(View.VISIBLE);
                    btPagar.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            activity.openPagamentoFatura();
                        }
                    });
                }
            }
        } else {
            // Any other status also hides the automatic-debit label set earlier, and the status
            // turns gray.
            tivMark.setVisibility(View.GONE);
            btPagar.setVisibility(View.GONE);
            tvAtualDebitoAutomatico.setVisibility(View.GONE);

            tvAtualStatus.setTextColor(getResources().getColor(R.color.cinza));
        }

        // listener
        vAtualContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Same empty-invoice check as the next cell, but against the closed invoice
                // summary; the dialog's confirm still proceeds.
                if (faturaFechada.isFaturaSemLancamentos()
                        && FaturaUtils.isFaturaZerada(timeLineModel.getFatura_resumo().
                        getFatura_fechada_resumo(), faturaFechada)) {
                    DialogUtis.
                            mostrarDialogErro(activity, R.string.fatura_error_nao_ha_fatura_mes_selecionado,
                                    R.string.cv_ok_entendi, new DialogUtis.OnClickDialog() {
                                @Override
                                public void onPositive() {
                                    showFaturaFechada(cardModel, timeLineModel, statusFaturaFechada, v);
                                }
                            });
                } else {
                    showFaturaFechada(cardModel, timeLineModel, statusFaturaFechada, v);
                }
            }

            // The tracker label separates paid from other statuses, and "atual" tells the invoice
            // screen to select the current invoice.
            private void showFaturaFechada(CardModel cardModel, TimeLineModel timeLineModel, StatusFatura statusFaturaFechada, View v) {
                // Any exception from the tracker call or the activity start is only logged, so a
                // failed tap leaves the screen unchanged.
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("fa.cartaodn", SingletonLogin.getInstance().getCartaoAtual().getDn());
                    if (statusFaturaFechada.equals(StatusFatura.PAGA)) {
                        TrackerUtil.registerAction(v.getContext(), "Faturas > Fatura paga", map);
                    } else {
                        TrackerUtil.registerAction(v.getContext(), "Faturas > Fatura fechada", map);
                    }
                    Intent intent = createPagamentoFaturaIntent(cardModel, timeLineModel);
                    intent.putExtra("selected", "atual");
                    startActivity(intent);
                } catch (Exception e) {
                    AppLogger.error(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * cardModel is accepted but not put on the intent; the invoice screen receives only the
     * timeline and the caller's "selected" extra.
     */
    private Intent createPagamentoFaturaIntent(CardModel cardModel, TimeLineModel timeLineModel) {
        Intent intent = new Intent(getActivity(), FaceliftFaturasActivity.class);
        intent.putExtra("timeline", timeLineModel);
        return intent;
    }

}
