/*
 * Compares the cards the user picked for comparison. It joins their product ids into one request,
 * parses the JSON reply with Gson and shows the result as tabbed pages in a ViewPager. The tab
 * strip is set up as soon as the view exists, but it is bound to the pager only when
 * BuildCompararRequest receives a usable reply. An empty reply, a parse error or missing lists
 * lead to the same connection-error alert.
 */
package com.norlevik.pecaja.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norlevik.aquisicao.sync.AquisicaoSyncManager;
import com.norlevik.component.PagerSlidingTabStrip;
import com.norlevik.pecaja.adapter.CompararDetalhesPagerAdapter;
import com.norlevik.pecaja.model.PecajaProdutosComparadosContainer;
import com.norlevik.pecaja.model.PecajaSessaoModel;
import com.norlevik.pecaja.model.Produto;
import com.norlevik.pecaja.model.ProdutosComparados;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.R;

public class PecaJaCompararCartoesFragment extends PecaJaBaseFragment {

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private PecajaSessaoModel sessaoModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pecaja_comparar_cartoes, container, false);
        // The session is captured here because onViewCreated, which runs next, reads the selected
        // cards from it.
        sessaoModel = callback.getSessaoModel();
        callback.hideActionText();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.peca_ja_comparar_cartoes_tab_id);
        tabs.setWindowManager(getActivity().getWindowManager());
        tabs.initTabStrip();
        pager = (ViewPager) view.findViewById(R.id.peca_ja_comparar_cartoes_viewpager_id);
        String idProduto = "";
        List<Produto> produtos = sessaoModel.getCartoesPecaJaComparacao();
        // Joins the ids with commas and no trailing separator. For ids 10, 20 and 30, this gives
        // 10,20,30. An empty list leaves the string empty.
        for (int i = 0; i < sessaoModel.getCartoesPecaJaComparacao().size(); i++) {
            if (i == sessaoModel.getCartoesPecaJaComparacao().size() - 1) {
                idProduto = idProduto + produtos.get(i).getId_produto();
            } else {
                idProduto = idProduto + produtos.get(i).getId_produto() + ",";
            }
        }
        // Offline, only the alert is shown. The pager keeps no adapter and the tabs stay unbound.
        if (Utils.isConnected(getActivity())) {
            AquisicaoSyncManager.CompararProdutosPecajaNorlevik(new BuildCompararRequest(), idProduto);
        } else {
            DialogUtis.alertDialog(getActivity(), R.string.rede_weak, R.string.ok_entendi);
        }
    }

    /**
     * Each tab title comes from the first entry of its list. An empty list throws
     * IndexOutOfBoundsException, which onPostExecute catches and reports as no result.
     */
    private CompararDetalhesPagerAdapter createPageAdapter(ProdutosComparados produtosComparados) {
        List<ProdutosComparados.Beneficio> beneficios = produtosComparados.getBeneficio();
        List<ProdutosComparados.Incentivo> incentivos = produtosComparados.getIncentivo();
        List<ProdutosComparados.Vantagens> vantagens = produtosComparados.getVantagens();
        List<String> titles = new ArrayList<String>();
        titles.add(beneficios.get(0).getDescricaoBeneficio());
        titles.add(incentivos.get(0).getDescricaoIncentivo());
        titles.add(vantagens.get(0).getDescricaoVantagem());
        return new CompararDetalhesPagerAdapter(getChildFragmentManager(), produtosComparados, titles,
                new ViewPagerFragmentListItemClickListener(), callback);
    }

    class ViewPagerFragmentListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        }
    }

    @Override
    public PecaJaSteps back() {
        return PecaJaSteps.ESCOLHER_CARTAO;
    }

    @Override
    public PecaJaSteps next() {
        return PecaJaSteps.RESUMO_CARTAO_SELECIONADO;
    }

    private ProdutosComparados parseJsonToProduto(String json) {
        Gson gson = new Gson();
        // If the JSON is malformed, Gson throws JsonParseException, which the caller catches.
        PecajaProdutosComparadosContainer response = gson.fromJson(json, PecajaProdutosComparadosContainer.class);
        return response.getProdutosComparados();
    }

    class BuildCompararRequest implements ServicesCallBack {
        @Override
        public void onPreExecute() {
            DialogUtis.showProgress(getActivity());
        }

        @Override
        public void onPostExecute(String result) {
            // A null or empty reply skips parsing and goes straight to the error alert.
            if (!TextUtils.isEmpty(result)) {
                try {
                    ProdutosComparados produtosComparados = parseJsonToProduto(result);
                    if (produtosComparados != null) {
                        CompararDetalhesPagerAdapter pagerAdapter = createPageAdapter(produtosComparados);
                        pager.setAdapter(pagerAdapter);
                        // The tabs are bound only after the adapter is set, so the strip has pages
                        // to read titles from.
                        tabs.setViewPager(pager);
                    } else {
                        noResultMessage();
                    }
                } catch (JsonParseException e) {
                    AppLogger.error(TAG, e.getMessage(), e);
                    noResultMessage();
                } catch (IndexOutOfBoundsException e) {
                    AppLogger.error(TAG, e.getMessage(), e);
                    noResultMessage();
                } finally {
                    // The finally block hides the progress dialog on every parsing path. The catch
                    // branches also hide it through noResultMessage.
                    DialogUtis.hideProgress(getActivity());
                }
            } else {
                noResultMessage();
            }
        }

        private void noResultMessage() {
            DialogUtis.hideProgress(getActivity());
            DialogUtis.alertDialog(getActivity(), R.string.error_connection, android.R.string.ok);
        }
    }

}
