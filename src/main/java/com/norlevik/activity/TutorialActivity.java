package com.norlevik.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norlevik.utils.AdWordsUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import unnamed.PageClickListener;

/**
 * Base for tutorial screens paging through fragments. Subclasses must fill fragments; the adapter
 * reads it directly and fails if it is null.
 */
public abstract class TutorialActivity extends FragmentActivity {

	private ViewPager pager;
	private PagerAdapter pagerAdapter;

	protected List<Fragment> fragments;

	// implementar a lista de fragments que serão exibidos
	// nesta Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set fragments before calling super.onCreate, so it is ready when the pager first asks
		// the adapter for its count.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_viewpager);

		pager = (ViewPager) findViewById(R.id.tutorial_pager);
		pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);

		// Bind the title indicator to the adapter
		CirclePageIndicator circleIndicator = (CirclePageIndicator) findViewById(R.id.titles);
		circleIndicator.setViewPager(pager);

	}

	public View.OnClickListener getPageClickListener() {
		return new PageClickListener(this);
	}

	/**
	 * Metodo com a função de voltar uma página nos tutorial.
	 */
	public void previousPage() {
		// ViewPager clamps the index, so on the first page this does nothing.
		pager.setCurrentItem(pager.getCurrentItem() - 1);
	}

	/**
	 * Metodo com a função de avançar uma página nos tutorial.
	 */
	public void nextPage() {
		// On the last page the clamped index leaves the pager where it is.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
	}

	// Intercepta o click no botão voltar
	@Override
	public void onBackPressed() {
		if (pager.getCurrentItem() == 0) {
			// É a primeira página, permite o comportamento padrão
			super.onBackPressed();
		} else {
			// Não é a primeira página, manda voltar página
			pager.setCurrentItem(pager.getCurrentItem() - 1);
		}
	}

	/**
	 * A state pager adapter that returns the list's own fragment instances; pages moved out of
	 * range keep only their saved state.
	 */
	private class TutorialPagerAdapter extends FragmentStatePagerAdapter {

		public TutorialPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AdWordsUtils.reportWithConversionId(getApplicationContext(),"TutorialActivity");
	}
}
