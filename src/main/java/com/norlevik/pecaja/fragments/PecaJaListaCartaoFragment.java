/*
 * Shows a paged list of card products fetched from a web service, with a filter panel that
 * replaces the list and a mode for comparing checked cards. Each request goes through runRequest,
 * which reads the session filter and the current page. A ServicesCallBack inner class then handles
 * the reply: it parses the JSON with Gson and appends the page through addInAdapter. addInAdapter
 * advances pagina and decides whether scrolling to the end may fetch more. Applying a filter
 * resets pagina and reloads, and fecharFiltro swaps the list back in. Compare mode toggles checks
 * in the adapter and rebuilds the footer strip each time.
 */
package com.norlevik.pecaja.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norlevik.aquisicao.sync.AquisicaoSyncManager;
import com.norlevik.component.EndlessScrollListener;
import com.norlevik.pecaja.adapter.ADPCardsCompare;
import com.norlevik.pecaja.adapter.ADPCartoesPecaJa;
import com.norlevik.pecaja.adapter.ClickCloseListener;
import com.norlevik.pecaja.adapter.HeaderList;
import com.norlevik.pecaja.model.FiltroModel;
import com.norlevik.pecaja.model.PecaJaFiltros;
import com.norlevik.pecaja.model.PecaJaFiltrosContainer;
import com.norlevik.pecaja.model.PecaJaProdutosContainer;
import com.norlevik.pecaja.model.PecaJaValorRenda;
import com.norlevik.pecaja.model.PecajaSessaoModel;
import com.norlevik.pecaja.model.Produto;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.AppLogger;
import unnamed.R;

public class PecaJaListaCartaoFragment extends PecaJaBaseFragment implements EndlessScrollListener.OnFinishScrollListener,
    PecajaFiltro.OnFinishExecutionListener {

    /**
     * Used both as the page size sent to the service and as the threshold for more pages. A reply
     * of 10 or more items enables another fetch; a reply of 7 stops paging.
     */
    private static final int MIN_OCORRENCIAS = 10;

    private ADPCartoesPecaJa    adpCartoes;

    private ADPCardsCompare     adpCardCompareFooter;

    /**
     * Zero-based page index sent to the service. It advances only when a non-empty page is
     * appended and is reset to 0 by finishFilter.
     */
    private int                 pagina                  = 0;

    /**
     * Set by addInAdapter after each page; onScrollFinish fetches nothing while it is false.
     */
    private boolean             hasMoreRemoteItens      = false;

    /**
     * Limits the offline alert in onScrollFinish to one per one-second window; the timer there
     * sets it back to true.
     */
    private boolean             flagScrollFinish        = true;

    private LinearLayout        linearFooterCompare;

    private EndlessScrollListener lvCartoes;

    private ClickCloseListener  mListerClickCompare;

    private View                progressFooter;

    private View                header;

    /**
     * True while compare mode is on; fecharFiltro reads it to restore the matching action button
     * after the filter closes.
     */
    private boolean             comparing;

    private Activity            mActivity;

    /**
     * Built in createListaCartoesView and invoked directly with run() on the calling thread, not
     * posted, to refresh the adapter and list drawing.
     */
    private Runnable            runnnableListView;

    private View                layout;

    private PecajaFiltro        mFiltro;

    private LinearLayout        linearListaCartoes;

    private Button              btFiltro;

    private LinearLayout        linearCardsCompare;

    private TextView            txtComparar;

    private ImageView           imgNextComparar;

    private LinearLayout        linearCompararRodapeEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Writes the session filter, or a fresh FiltroModel when the session has none, back into
        // the session before the first request reads it through getFiltroModel.
        setFiltroSelecionado(getFiltroModel());
        runRequest(new OnCreateProdutosRequest());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = initalViews(inflater, container);
        return layout;
    }

    private View initalViews(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_peca_ja_lista_cartao, container, false);
        // mActivity must be set before createListaCartoesView, which passes it to HeaderList when
        // building the list header.
        mActivity = getActivity();
        createFiltrosView(view);
        createListaCartoesView(inflater, view);

        return view;
    }

    private void createFiltrosView(View view) {
        mFiltro = (PecajaFiltro) view.findViewById(R.id.pecaja_filtro);
        linearListaCartoes = (LinearLayout) view.findViewById(R.id.linearListaCartoes);
        linearFooterCompare = (LinearLayout) view.findViewById(R.id.linearFooterCompare);
        // The screen starts with the list shown and the filter panel hidden; criarVisaoFiltro and
        // fecharFiltro swap the two.
        mFiltro.setVisibility(View.GONE);
    }

    private void createListaCartoesView(LayoutInflater inflater, View view) {
        btFiltro = (Button) view.findViewById(R.id.btFiltro);
        lvCartoes = (EndlessScrollListener) view.findViewById(R.id.lvCartoes);
        linearCardsCompare = (LinearLayout) view.findViewById(R.id.linearCardsCompare);

        txtComparar = (TextView) view.findViewById(R.id.txtComparar);
        imgNextComparar = (ImageView) view.findViewById(R.id.imgNextComparar);
        linearCompararRodapeEvent = (LinearLayout) view.findViewById(R.id.pecaja_container_rodape_next_comparar_id);

        linearCompararRodapeEvent.setOnClickListener(new AcaoCompararCartoesRodapeListener());
        // Inflated with no parent and kept detached; EndlessScrollRequest attaches it as a list
        // footer only while a page is loading.
        progressFooter = inflater.inflate(R.layout.layout_center_progress_indeterminate, null);
        progressFooter.setVisibility(View.GONE);

        btFiltro.setOnClickListener(new AbrirFiltroClickListener());
        lvCartoes.setOnItemClickListener(new ListCardClick());
        // The action button starts as Compare; CompararListener and CancelarListener keep
        // replacing each other on it.
        callback.setActionText(R.string.comparar, new CompararListener());

        runnnableListView = new Runnable() {
            @Override
            public void run() {
                adpCartoes.notifyDataSetChanged();
                lvCartoes.invalidateViews();
                lvCartoes.refreshDrawableState();
            }
        };

        // The header is added as non-selectable. This makes position 0 of the list the header,
        // which is why ListCardClick ignores position 0 and subtracts one from every other
        // position.
        header = new HeaderList().getHeader(getActivity().getString(R.string.escolha_um_cartao_para_ver_detalhes),
            mActivity, getFiltroModel());

        lvCartoes.addHeaderView(header, null, false);
        lvCartoes.setFooterDividersEnabled(false);

        // Starts empty; pages are appended by addInAdapter, and ApplyFilterProdutosRequest clears
        // it before a filtered reload.
        adpCartoes = new ADPCartoesPecaJa(new ArrayList<Produto>(), getActivity());
        lvCartoes.setAdapter(adpCartoes);
    }

    /** Fecha o filtro e adiciona de acordo com o resultado da busca. */
    public void fecharFiltro() {
        // Refreshes the list so items appended by a filtered reload are drawn before the list
        // becomes visible again.
        runnnableListView.run();

        if (comparing) {
            callback.setActionText(R.string.cancelar_peca_ja, new CancelarListener());
        } else {
            callback.setActionText(R.string.comparar, new CompararListener());
        }
        mActivity.setTitle(R.string.aquisicao_activity_title_escolha_um_cartao);
        linearListaCartoes.setVisibility(View.VISIBLE);

        lvCartoes.setSelection(0);
        lvCartoes.smoothScrollToPositionFromTop(0, 0, 0);

        mFiltro.setVisibility(View.GONE);
        // The old header shows the previous filter, so it is removed here and a new one is built
        // afterwards. Resetting the previous total lets end-of-scroll detection start over for the
        // new list size.
        lvCartoes.removeHeaderView(header);
        lvCartoes.setPreviousTotal(0);

        // Captured as final so the timer callback can build the new header from the filter just
        // stored in the session.
        final FiltroModel filtroModel = callback.getSessaoModel().getFiltroModel();
        // A one-millisecond timer with a 200 ms interval only delays onFinish: the header is
        // re-added on a later pass of the main looper, after this method has returned.
        new CountDownTimer(1, 200) {

            @Override
            public void onFinish() {
                header = new HeaderList().getHeader(
                    getActivity().getString(R.string.escolha_um_cartao_para_ver_detalhes), mActivity, filtroModel);
                lvCartoes.addHeaderView(header);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                AppLogger.info("PECAJA", "TICK");
            }
        }.start();
    }

    /**
     * The close listener toggles the product's check in the list adapter and calls this method
     * again. Removing a card from the footer strip therefore unchecks it in the list and rebuilds
     * the footer.
     */
    public void notifyFooterCompare() {
        mListerClickCompare = new ClickCloseListener() {
            @Override
            public void click(String id_produto) {
                adpCartoes.toggleCheckCard(id_produto);
                notifyFooterCompare();
            }
        };
        createFooter();
    }

    /**
     * The slide-in animation runs only when the footer is not already visible, so repeated
     * rebuilds do not replay it.
     */
    public void createFooter() {

        if (linearFooterCompare.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.push_up_in);
            linearFooterCompare.setVisibility(View.VISIBLE);
            linearFooterCompare.startAnimation(animation);
        }
        // Full opacity only when at least two cards are checked, the same threshold
        // AcaoCompararCartoesRodapeListener needs before it moves on; with zero or one card the
        // controls are dimmed to 0.5.
        float alpha = adpCartoes.getCardsCheck().size() > 1 ? 1.0F : 0.5F;
        txtComparar.setAlpha(alpha);
        imgNextComparar.setAlpha(alpha);

        // The footer adapter is rebuilt on every call from a new list holding the currently
        // checked cards.
        ArrayList<Produto> list = new ArrayList<Produto>();
        list.addAll(adpCartoes.getCardsCheck());
        adpCardCompareFooter = new ADPCardsCompare(list, linearCardsCompare, mActivity, mListerClickCompare);
        adpCardCompareFooter.build();
    }

    @Override
    public PecaJaSteps back() {
        // With the list showing, back leaves to HOME. With the filter panel showing, the panel
        // closes and NENHUM keeps the flow on this screen.
        boolean isListaCartoes = linearListaCartoes.getVisibility() == View.VISIBLE;
        if (isListaCartoes) {
            return PecaJaSteps.HOME;
        }

        fecharFiltro();
        return PecaJaSteps.NENHUM;
    }

    @Override
    public PecaJaSteps next() {
        return PecaJaSteps.RESUMO_CARTAO_SELECIONADO;
    }

    /**
     * Examples: a reply of 10 items is appended, pagina goes 0 to 1 and more pages are enabled. A
     * reply of 4 is appended, pagina advances and paging stops. An empty reply leaves pagina
     * unchanged and stops paging.
     */
    private void addInAdapter(List<Produto> lstProduto) {
        if (!lstProduto.isEmpty()) {
            adpCartoes.addAll(lstProduto);
            pagina++;
        }
        hasMoreRemoteItens = lstProduto.size() >= MIN_OCORRENCIAS;
    }

    @Override
    public void onScrollFinish() {
        // Offline, the alert is shown at most once per window. After one second the timer resets
        // the flag and the previous total, so a later scroll to the end can try again.
        if (hasMoreRemoteItens) {
            if (Utils.isConnected(getActivity())) {
                runRequest(new EndlessScrollRequest());
            } else {
                if (flagScrollFinish) {
                    flagScrollFinish = false;
                    DialogUtis.alertDialog(
                        getActivity(),
                        R.string.erro_no_carregamento_de_outros_cartoes_verifique_sua_conex_o_com_a_internet_,
                        R.string.ok_entendi);
                }
                new CountDownTimer(1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        flagScrollFinish = true;
                        lvCartoes.setPreviousTotal(0);

                    }
                }.start();
            }
        }
    }

    @Override
    public void finishFilter(FiltroModel filtroModel) {
        // pagina goes back to 0 so the filtered query starts at the first page;
        // ApplyFilterProdutosRequest clears the list before the reply arrives.
        setFiltroSelecionado(filtroModel);
        pagina = 0;

        runRequest(new ApplyFilterProdutosRequest());
    }

    private void setFiltroSelecionado(FiltroModel filtroModel) {
        callback.getSessaoModel().setFiltroSelecionado(filtroModel);
    }

    private List<Produto> parseJsonToProduto(String resul) {
        // Gson reports malformed JSON as JsonParseException or a subclass, and every result
        // handler catches that type around this call.
        PecaJaProdutosContainer container = new Gson().fromJson(resul, PecaJaProdutosContainer.class);
        return container.getProdutos();
    }

    private PecaJaFiltros parseJsonToFiltros(String resul) {
        PecaJaFiltrosContainer container = new Gson().fromJson(resul, PecaJaFiltrosContainer.class);
        return container.getFiltros();
    }

    private void runRequest(ServicesCallBack requester) {
        callback.hiddenErrorMessage();
        // Categories and income value default to empty strings when the filter sets neither.
        String categorias = "";
        FiltroModel filtroModel = getFiltroModel();
        PecaJaValorRenda valorRenda = filtroModel.getPecaJaValorRenda();

        Map<String, Boolean> listCatFiltro = filtroModel.getCategories();

        if (!listCatFiltro.isEmpty()) {
            // Every key of the category map is sent, whatever its Boolean value. For keys A and B,
            // Arrays.toString gives "[A, B]"; stripping the brackets gives "A, B", and replacing
            // commas gives "A; B", keeping the space.
            String listCat = Arrays.toString(listCatFiltro.keySet().toArray());
            categorias = listCat.substring(1, listCat.length() - 1).replace(",", ";");
        }

        String valor = "";
        if (valorRenda != null && valorRenda.getValor_renda() != null) {
            AppLogger.debug("UTILS", valorRenda.getValor_renda());
            valor = valorRenda.getValor_renda();
        }

        // Requests page pagina with MIN_OCORRENCIAS items. The requester's onPreExecute and
        // onPostExecute receive the reply.
        AquisicaoSyncManager.ObterProdutosPecaJaNorlevik(requester, pagina, MIN_OCORRENCIAS, categorias, valor,
            "");
    }

    private FiltroModel getFiltroModel() {
        FiltroModel filtroModel = callback.getSessaoModel().getFiltroModel();

        // The new FiltroModel is returned without being stored, so repeated calls with no session
        // filter each get a separate empty object.
        if (filtroModel == null) {
            return new FiltroModel();
        }
        return filtroModel;
    }

    /**
     * Cria a visão do filtro.
     */
    private void criarVisaoFiltro() {
        // Switches the action button to Limpar and hides the list. It registers this fragment to
        // receive finishFilter, fills the panel from the cached filters and the current selection,
        // and closes any progress opened by BuildFiltroRequest.
        callback.setActionText(R.string.limpar, new limparListener());
        mActivity.setTitle(R.string.filtro);
        linearListaCartoes.setVisibility(View.GONE);
        mFiltro.setOnFinishFilterListener(this);
        mFiltro.updateView(getFiltrosToBuildView(), getFiltroModel());
        mFiltro.setVisibility(View.VISIBLE);
        DialogUtis.hideProgress(getActivity());
    }

    private PecaJaFiltros getFiltrosToBuildView() {
        return callback.getSessaoModel().getPecaJaFiltros();
    }

    /** Listener do botão 'Limpar'. */
    class limparListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mFiltro.limparFiltro();
        }
    }

    /** Click do botão de abrir o filtro */
    class AbrirFiltroClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Filters are fetched from the service only the first time; afterwards the copy cached
            // in the session model is reused.
            if (getFiltrosToBuildView() == null) {
                if (Utils.isConnected(getActivity())) {
                    AquisicaoSyncManager.obterFiltrosPecaJaNorlevik(new BuildFiltroRequest());
                } else {
                    DialogUtis
                        .alertDialog(getActivity(), R.string.rede_weak,
                            R.string.ok_entendi);
                }

            } else {
                criarVisaoFiltro();
            }

        }
    }

    /** Listener do botão 'Cancelar'. */
    class CancelarListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            adpCartoes.setCompare(false);
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.push_up_out);
            linearFooterCompare.startAnimation(animation);
            // INVISIBLE rather than GONE still differs from VISIBLE, so the next createFooter
            // animates the footer in again.
            linearFooterCompare.setVisibility(View.INVISIBLE);
            comparing = false;

            callback.setActionText(R.string.comparar, new CompararListener());
        }
    }

    /** Listener do botão 'Comparar'. */
    class CompararListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The footer is built immediately on entering compare mode, showing whatever cards are
            // already checked.
            adpCartoes.setCompare(true);
            createFooter();
            comparing = true;

            callback.setActionText(R.string.cancelar_peca_ja, new CancelarListener());
        }
    }

    class VoltarLoginListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Forwards whatever back() decides, so the same list-or-filter rule applies.
            callback.nextStep(back());
        }
    }

    /** Click do botão fim do compare */
    class AcaoCompararCartoesRodapeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PecajaSessaoModel model = callback.getSessaoModel();
            // BigDecimal.ONE.intValue() is 1, so at least two checked cards are required before
            // the comparison step opens.
            if (adpCartoes.getCardsCheck().size() > BigDecimal.ONE.intValue()) {
                model.setCartoesPecaJaComparacao(adpCartoes.getCardsCheck());
                callback.nextStep(PecaJaSteps.COMPARAR_CARTOES);
            }
        }
    }

    public class ListCardClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtrair também o header
            if (position > 0) {
                // The header occupies position 0, so position 3 maps to adapter item 2.
                Produto produto = adpCartoes.getItem(position - 1);
                if (adpCartoes.isCompare()) {
                    // When toggleCheckCard refuses the change and returns false, an error message
                    // is shown; the footer is rebuilt in either case.
                    if (!adpCartoes.toggleCheckCard(produto.getId_produto())) {
                        callback.showErrorMessage(R.string.voc_pode_comparar_quatro_cart_es_por_vez_);
                    }
                    notifyFooterCompare();
                } else {
                    // Outside compare mode, a tap stores the product id in the session and
                    // advances to the step returned by next().
                    callback.getSessaoModel().setIdProdutoSelecionado(produto.getId_produto());
                    callback.nextStep(next());
                }
            }
        }
    }

    /** Webservice caso haja scroll para renderizar o restante dos produtos. */
    class EndlessScrollRequest implements ServicesCallBack {

        @Override
        public void onPreExecute() {
            // The progress footer is added only when the list has no footer yet, so repeated
            // scroll requests do not stack it.
            if (lvCartoes.getFooterViewsCount() < BigDecimal.ONE.intValue()) {
                lvCartoes.addFooterView(progressFooter);
            }
            adpCartoes.notifyLoading();
            progressFooter.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(String resul) {
            try {
                // An empty reply appends nothing and leaves pagina and hasMoreRemoteItens as they
                // were, so the next scroll retries the same page. A parse error instead appends an
                // empty list, which stops further paging.
                if (!TextUtils.isEmpty(resul)) {
                    List<Produto> lstProduto = parseJsonToProduto(resul);
                    if (lstProduto != null) {
                        addInAdapter(lstProduto);
                        DialogUtis.hideProgress(getActivity());
                    }
                }
            } catch (JsonParseException e) {
                addInAdapter(new ArrayList<Produto>());
            } finally {
                progressFooter.setVisibility(View.GONE);
                // Runs on success and on parse failure alike, so the progress footer is always
                // hidden and detached once the reply is handled.
                if (lvCartoes.getFooterViewsCount() > BigDecimal.ZERO.intValue()) {
                    lvCartoes.removeFooterView(progressFooter);
                }
            }
        }
    }

    /** Webservice que aplica o filtro e renderiza os produtos encontrados. */
    class ApplyFilterProdutosRequest implements ServicesCallBack {

        @Override
        public void onPreExecute() {
            DialogUtis.showProgress(getActivity());
            // The list is emptied before the reply, so a failed filter leaves it empty while the
            // filter panel stays open with the no-results message.
            adpCartoes.clear();
        }

        @Override
        public void onPostExecute(String resul) {
            if (!TextUtils.isEmpty(resul)) {
                try {
                    List<Produto> lstProduto = parseJsonToProduto(resul);
                    // Only a non-empty result is appended and closes the filter panel; an empty
                    // list, a parse error or an empty reply all lead to noResultMessage.
                    if (lstProduto != null && !lstProduto.isEmpty()) {
                        addInAdapter(lstProduto);
                        fecharFiltro();
                    } else {
                        noResultMessage();
                    }
                } catch (JsonParseException e) {
                    AppLogger.error(TAG, e.getMessage(), e);
                    noResultMessage();
                } finally {
                    DialogUtis.hideProgress(getActivity());
                }
            } else {
                noResultMessage();
            }
        }

        private void noResultMessage() {
            DialogUtis.hideProgress(getActivity());
            callback.showErrorMessage(R.string.nenhum_cartao_encontrado);
        }
    }

    /** Webservice (primeira chamada) para renderizar os produtos. */
    class OnCreateProdutosRequest implements ServicesCallBack {

        @Override
        public void onPreExecute() {
            DialogUtis.showProgress(getActivity());
        }

        @Override
        public void onPostExecute(String resul) {
            if (!TextUtils.isEmpty(resul)) {
                try {
                    List<Produto> lstProduto = parseJsonToProduto(resul);
                    // The end-of-scroll listener is registered only after a non-empty first page,
                    // so paging cannot start before initial data exists. Any failure moves the
                    // flow to the ERROR step.
                    if (lstProduto != null && !lstProduto.isEmpty()) {
                        addInAdapter(lstProduto);
                        lvCartoes.setFinishScrollListener(PecaJaListaCartaoFragment.this);
                        DialogUtis.hideProgress(getActivity());
                    } else {
                        errorStep();
                    }
                } catch (JsonParseException e) {
                    AppLogger.error(TAG, e.getMessage(), e);
                    errorStep();
                }
            } else {
                errorStep();
            }
        }

        private void errorStep() {
            DialogUtis.hideProgress(getActivity());
            callback.nextStep(PecaJaSteps.ERROR);
        }
    }

    /**
     * WS que obtem o filtros para o view.
     * */
    class BuildFiltroRequest implements ServicesCallBack {

        @Override
        public void onPreExecute() {
            DialogUtis.showProgress(getActivity());
        }

        @Override
        public void onPostExecute(String resul) {
            if (!TextUtils.isEmpty(resul)) {
                PecaJaFiltros filtro;
                try {
                    // Parsed filters are cached in the session before the panel opens, so
                    // AbrirFiltroClickListener opens it directly on later clicks. A null result, a
                    // parse error or an empty reply shows an error dialog instead.
                    filtro = parseJsonToFiltros(resul);
                    if (filtro != null) {
                        callback.getSessaoModel().setPecaJaFiltros(filtro);
                        criarVisaoFiltro();
                    } else {
                        errorFiltroDialog();
                    }
                } catch (JsonParseException e) {
                    AppLogger.error(TAG, e.getMessage(), e);
                    errorFiltroDialog();
                }
            } else {
                errorFiltroDialog();
            }
        }

        private void errorFiltroDialog() {
            DialogUtis.hideProgress(getActivity());
            DialogUtis.alertDialog(getActivity(), R.string.erro_msg_montagem_tela_filtro_peca_ja,
                android.R.string.ok);
        }
    }
}
