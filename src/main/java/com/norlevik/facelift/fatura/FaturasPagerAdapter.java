package com.norlevik.facelift.fatura;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.DataUtils;

import unnamed.CoachMarkInitListener;

/**
 * <p>Classe de fragmentPagerAdapter.</p>
 * Usada para exibir a fatura atual e a próxima fatura, se houver.
 * 
 */

public class FaturasPagerAdapter extends FragmentPagerAdapter {
 
	public static final int POSITION_ATUAL = 0;
	public static final int POSITION_PROXIMA = 1;
	
	private	CoachMarkInitListener coachMarkFatAtualListener;
	private	CoachMarkInitListener coachMarkFatProximaListener;
	
	private String mIdCartao;

	
	/** TimeLineModel */
	private TimeLineModel mTimeLineModel;

	/** Fatura atual a ser exibida no viewPager */
	private DetalheFaturaFragment mFaturaFragmentAtual;

	/** Próxima fatura a ser exibida no viewPager */
	private DetalheFaturaFragment mFaturaFragmentProxima;

	/**
	 * Construtor do fragmentPagerAdapter.
	 * Seta os listeners de coach mark e o cartão selecionado.
	 * 
	 * @param fragmentManager
	 * @param idcartao
	 */
	public FaturasPagerAdapter(FragmentManager fragmentManager, String idcartao,
								CoachMarkInitListener listenerFatAtual, 
								CoachMarkInitListener listenerFatProxima) {
		// Both listeners are kept so each page's fragment gets its own one every time it is
		// instantiated.
		super(fragmentManager);
		coachMarkFatAtualListener = listenerFatAtual;
		coachMarkFatProximaListener = listenerFatProxima;
		mIdCartao = idcartao;
	}

	/**
	 * Seta TimeLineModel, atual id do cartão atualmente selecionado, e então atualizaao informação das faturas existentes.
	 * 
	 * @param timeLineModel - faturas a serem exibidas por esse adapter
	 * @param idcartao - id do cartão atualmente selecionado
	 */
	public void setData(TimeLineModel timeLineModel, String idcartao) {
		mTimeLineModel = timeLineModel;
		mIdCartao = idcartao;
		this.notifyDataSetChanged();

		// The model and its faturas must be non-null here. Only pages already instantiated are
		// refreshed; other pages are filled when they are created.
		if ((mFaturaFragmentAtual != null) && (mTimeLineModel.getFaturas().hasAtual())) {
			setupFaturaFragmentAtual();
		}

		if ((mFaturaFragmentProxima != null) && (mTimeLineModel.getFaturas().hasProxima())) {
			setupFaturaFragmentProxima();
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
	 */
	@Override
	public Fragment getItem(int position) {
		// This returns a blank fragment. Data is set in instantiateItem because the superclass may
		// reuse an existing fragment without calling getItem.
		return new DetalheFaturaFragment();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// This can return a fragment restored by the FragmentManager, so the reference, listener
		// and data are set again on every call.
		DetalheFaturaFragment fragment = (DetalheFaturaFragment) super.instantiateItem(container, position);

		// Without an atual fatura, position 0 shows the próxima one, so every position goes to the
		// else branch.
		if (isFaturaAtual(position)) {
			mFaturaFragmentAtual = fragment;
			mFaturaFragmentAtual.setCoachMarkListener(coachMarkFatAtualListener);
			setupFaturaFragmentAtual();
		} else {
			mFaturaFragmentProxima = fragment;
			mFaturaFragmentProxima.setCoachMarkListener(coachMarkFatProximaListener);
			setupFaturaFragmentProxima();
		}

		return fragment;
	}


	/**
	 * Seta os dados da fatura da posição 0 (atual).
	 */
	private void setupFaturaFragmentAtual() {
		// This can be called before setData or before the page exists. In either case it does
		// nothing, and the other path fills the page later.
		if ((mTimeLineModel == null) || (mFaturaFragmentAtual == null)) {
			return;
		}

		mFaturaFragmentAtual.setIdCartao(mIdCartao);
		mFaturaFragmentAtual.setFaturaResumo(mTimeLineModel.getFatura_resumo());
		// The atual page has no previous fatura. The próxima page gets the atual as its previous
		// one and has no next one.
		mFaturaFragmentAtual.setFaturaAnterior(null);
		mFaturaFragmentAtual.setFatura(mTimeLineModel.getFaturas().getAtual());
		mFaturaFragmentAtual.setFaturaProxima(mTimeLineModel.getFaturas().getProxima());

		mFaturaFragmentAtual.setupListView();

	}


	/**
	 * Seta os dados da próxima fatura.
	 */
	private void setupFaturaFragmentProxima() {
		if ((mTimeLineModel == null) || (mFaturaFragmentProxima == null)) {
			return;
		}

		mFaturaFragmentProxima.setIdCartao(mIdCartao);
		mFaturaFragmentProxima.setFaturaResumo(mTimeLineModel.getFatura_resumo());
		mFaturaFragmentProxima.setFaturaAnterior(mTimeLineModel.getFaturas().getAtual());
		mFaturaFragmentProxima.setFatura(mTimeLineModel.getFaturas().getProxima());
		mFaturaFragmentProxima.setFaturaProxima(null);

		mFaturaFragmentProxima.setupListView();

	}


	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		// The count ranges from 0 to 2, one for each fatura the model has. A null model or null
		// faturas gives an empty pager.
		int count = 0;

		if ((mTimeLineModel != null) && (mTimeLineModel.getFaturas() != null)) {

			if (mTimeLineModel.getFaturas().hasAtual()) {
				count++;
			}

			if (mTimeLineModel.getFaturas().hasProxima()) {
				count++;
			}
		}

		return count;
	}


	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
	 */
	@Override
	public CharSequence getPageTitle(int position) {

		// The due date is read with the "yyyy-MM-dd" pattern to get the month name.
		if (isFaturaAtual(position)) {
			return DataUtils.getNomeMes(FaturaUtils.getDataVencFaturaAtual(
					mTimeLineModel.getFatura_resumo(), mTimeLineModel.getFaturas().getAtual()), "yyyy-MM-dd");
		} else {		
			return DataUtils.getNomeMes(FaturaUtils.getDataVencFaturaProx(
					mTimeLineModel.getFatura_resumo(), mTimeLineModel.getFaturas().getProxima()), "yyyy-MM-dd");
		}
	}


	/**
	 * Retorna se dada posição do viewpager referenta à fatura atual.
	 * 
	 * @param position
	 * @return boolean - true se posição de fatura atual
	 */
	private boolean isFaturaAtual(int position) {
		// This needs a non-null model. Position 0 counts as atual only when that fatura exists.
		return mTimeLineModel.getFaturas().hasAtual() && (position == POSITION_ATUAL);
	}


	/**
	 * Retorna fragmento da fatura atual.
	 * 
	 * @return DetalheFaturaFragment - fragmento exibido na primeira página do viewPager
	 */
	public DetalheFaturaFragment getFaturaFragmentAtual() {
		return mFaturaFragmentAtual;
	}


	/**
	 * Retorna fragmento da próxima fatura.
	 * 
	 * @return DetalheFaturaFragment - fragmento exibido na segunda página do viewPager
	 */
	public DetalheFaturaFragment getFaturaFragmentProxima() {
		return mFaturaFragmentProxima;
	}


}
