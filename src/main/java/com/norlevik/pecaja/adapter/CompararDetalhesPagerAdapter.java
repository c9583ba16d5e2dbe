/*
 * Supplies one comparison page per entry in tipos, and uses that entry as the page title. Each
 * page is a new swipe fragment. It receives the same compared products, item click listener and
 * callback, plus its own page index.
 */
package com.norlevik.pecaja.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.AdapterView;

import com.norlevik.pecaja.fragments.PecaJaBaseFragment;
import com.norlevik.pecaja.fragments.PecaJaCompararCartoesSwipeViewFragment;
import com.norlevik.pecaja.model.ProdutosComparados;

import java.util.List;

public class CompararDetalhesPagerAdapter extends FragmentPagerAdapter {
    
	private ProdutosComparados cartoes;
	private AdapterView.OnItemClickListener onItemClickListener;	
	private List<String> tipos;
	private PecaJaBaseFragment.PecaJaCallback callback;
	
	public CompararDetalhesPagerAdapter(FragmentManager fm, ProdutosComparados cartoes, List<String> tipos, 
			AdapterView.OnItemClickListener onItemClickListener, PecaJaBaseFragment.PecaJaCallback callback) {
		super(fm);
		
		this.cartoes = cartoes;
		this.tipos = tipos;
		this.onItemClickListener = onItemClickListener;
		this.callback = callback;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return tipos.get(position);
	}
	
    @Override
    public int getCount() {
        return tipos.size();
    }
    
    @Override
    public Fragment getItem(int position) {
    	PecaJaCompararCartoesSwipeViewFragment fragment = new PecaJaCompararCartoesSwipeViewFragment();
    	fragment.setListViewListener(onItemClickListener);
    	fragment.setCartoes(cartoes, position, callback);    	
    	
        return fragment;
    }
}
