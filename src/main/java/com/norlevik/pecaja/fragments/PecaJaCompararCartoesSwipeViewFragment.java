/*
 * Shows one page of the card comparison as a ListView. The card data, swipe position and flow
 * callback are handed to PecaJaCartoesComparacaoSwipeAdapter. The owner must call setCartoes, and
 * optionally setListViewListener, before the view is created, because onCreateView reads those
 * fields once. They live only in fields, not in arguments, so a fragment recreated by the system
 * would start with them unset.
 */
package com.norlevik.pecaja.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlevik.pecaja.adapter.PecaJaCartoesComparacaoSwipeAdapter;
import com.norlevik.pecaja.model.ProdutosComparados;
import unnamed.R;


public class PecaJaCompararCartoesSwipeViewFragment extends Fragment {

    private ProdutosComparados cartoes;

    private AdapterView.OnItemClickListener listItemClickListener;

    /**
     * Identifies which comparison page this fragment shows. It is passed through unchanged to the
     * adapter.
     */
    private int positionSwipe;

    private PecaJaBaseFragment.PecaJaCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_pecaja_comparar_cartoes_swipe, container, false);
        ListView listView = (ListView) view.findViewById(
                R.id.peca_ja_comparar_cartoes_swipe_listview_id);
        listView.setAdapter(new PecaJaCartoesComparacaoSwipeAdapter(cartoes, getActivity(), positionSwipe,
                callback));
        listView.setOnItemClickListener(listItemClickListener);
        return view;
    }

    /**
     * Has no effect after onCreateView, because the listener is copied into the ListView only
     * there.
     */
    public void setListViewListener(AdapterView.OnItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }

    public void setCartoes(ProdutosComparados cartoes, int posicaoSwipe, PecaJaBaseFragment.PecaJaCallback callback) {
        this.cartoes = cartoes;
        positionSwipe = posicaoSwipe;
        this.callback = callback;
    }

}
