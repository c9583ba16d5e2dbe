/*
 * Shows the security information layout, either as the whole screen when the "openHome" extra is
 * true or inflated into the drawer's content_frame otherwise. configActionBar swaps in a back icon
 * for the full-screen case and defers to the base class in the other.
 */
package com.norlevik.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.utils.BaseMenuDrawerActivity;

import unnamed.AppLogger;

public class SobreSegurancaActivity extends BaseMenuDrawerActivity {

	boolean openHome;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		AppLogger.info("APP", "[Activity] Seguranca");
		// The drawer layout goes in first so content_frame exists for the non-openHome branch.
		setContentView(R.layout.menulateral_activity);
		ActionBar act = getSupportActionBar();
		act.setDisplayHomeAsUpEnabled(true);
		act.setHomeButtonEnabled(true);
		// Defaults to false, so without the extra the page is shown inside the drawer.
		openHome = getIntent().getBooleanExtra("openHome", false);
		if(openHome){
			// Replacing the content drops the drawer layout entirely, so the home icon is set up
			// here.
			setContentView(R.layout.layout_sobreseguranca);
			configActionBar(act);
		} else {
			AppLogger.info("APP", "[Activity] Sobre");
			View view = LayoutInflater.from(this).inflate(R.layout.layout_sobreseguranca, null, false);
			ViewGroup vg = (ViewGroup) findViewById(R.id.content_frame);
			vg.addView(view);
		}
			
		// Set after either branch, so the title is the same in both modes.
		this.getSupportActionBar().setTitle("segurança");
	}
	
	@Override
	public void configActionBar(ActionBar act) {
		if(openHome)
			act.setIcon(R.drawable.ic_action_voltar);
		else 
			super.configActionBar(act);
	}
}
