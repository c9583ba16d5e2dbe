/*
 * Base screen for a paged tutorial. A ViewPager shows the pages from tutorialItems through
 * TutorialPagerAdapter, and a TutorialFooterFragment in the footer container is tied to the same
 * pager. The back key steps the pager back one page at a time and closes the screen on the first
 * page; the close button also finishes. tutorialItems is never assigned here, so it holds whatever
 * a subclass sets before this onCreate runs.
 */
package com.norlevik.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.norlevik.model.ItemTutorial;
import com.norlevik.utils.AdWordsUtils;

import java.util.List;

import unnamed.TutorialFooterFragment;
import unnamed.TutorialPagerAdapter;

public abstract class NovoTutorialActivity extends FragmentActivity implements
        View.OnClickListener {

    private TutorialPagerAdapter tutorialAdapter;
    protected List<ItemTutorial> tutorialItems;
    private ViewPager pager;
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tutorial_view_page);
        closeButton = (ImageView) findViewById(R.id.fragment_tutorial_btn_fechar);
        pager = (ViewPager) findViewById(R.id.tutorial_pager);
        // The adapter receives the list held at this moment, so items must already be set.
        tutorialAdapter = new TutorialPagerAdapter(getSupportFragmentManager(),
                tutorialItems);
        pager.setAdapter(tutorialAdapter);
        closeButton.setOnClickListener(this);
        // On recreation the fragment manager brings the footer back, and it gets the new pager.
        if (savedInstanceState == null)
            setupPager();
        else
            ((TutorialFooterFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_footer_titles)).setPager(pager, tutorialItems);
    }

    @Override
    public void onClick(View v) {
        closeTutorial();
    }

    public void closeTutorial() {
        finish();
    }

    public void setCloseVisibility(int visibility) {

        // Acts only on a real change, and each change flips clickability. Calling twice with
        // VISIBLE therefore toggles it once, not twice.
        if (closeButton.getVisibility() != visibility) {
            closeButton.setVisibility(visibility);
            closeButton.setClickable(!closeButton.isClickable());
        }
    }

    private void replaceFooterFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_footer_titles, fragment);
        // Because this transaction sits on the back stack, a back press on page 0 may only pop it,
        // which is why onBackPressed also calls finish.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        final int position = pager.getCurrentItem();

        //verifica se a posição do ViewPager é a primeira
        if (position == 0) {
            // The super call lets the fragment manager pop the footer entry; finish then closes
            // the screen either way.
            super.onBackPressed();
            finish();
        } else { //Faz o pager se comportar como o Back padrão, voltando para a página anterior.
            // Example: from page index 2, back moves to index 1.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports a conversion every time the screen resumes, not only on first display.
        AdWordsUtils.reportWithConversionId(getApplicationContext(), "TutorialActivity");
    }

    private void setupPager() {
        // The footer is created in code only on first creation; after recreation the fragment
        // manager restores it.
        final TutorialFooterFragment footerFragment = new TutorialFooterFragment(this);
        footerFragment.setPager(pager, tutorialItems);
        replaceFooterFragment(footerFragment);
    }
}
