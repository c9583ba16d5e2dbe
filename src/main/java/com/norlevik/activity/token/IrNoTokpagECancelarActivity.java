/*
 * Hosts a TokenAppsFragment limited to the TOKPAG type inside the side-menu shell, with back
 * handled by the isLoginToToken extra like the sibling screens.
 */
package com.norlevik.activity.token;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;

import unnamed.AppLogger;
import unnamed.TokenAppsFragment;
import unnamed.R;

public class IrNoTokpagECancelarActivity extends BaseMenuDrawerActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLogger.info("BANK", "[Activity] " + getClass().getSimpleName());
		setContentView(R.layout.menulateral_activity);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent and then attached to content_frame below, so it sits inside
		// the drawer shell that setContentView installed.
		View content = inflater.inflate(R.layout.ir_no_tokpag_e_cancelar_activity, null, false);
		
		ViewGroup rootLayout = (ViewGroup) findViewById(R.id.content_frame); 
		rootLayout.addView(content);
		TokenAppsFragment extratoTokpag = new TokenAppsFragment();
		extratoTokpag.setTypes(TokenAppsFragment.Type.TOKPAG);

		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// This uses add, not replace, so a fragment already in rootLayout, such as one restored by
		// super.onCreate after recreation, stays and the new one is stacked over it.
		transaction.add(R.id.rootLayout, extratoTokpag);
		transaction.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}

	@Override
	public void configActionBar(ActionBar actionBar) {
		actionBar.setIcon(R.drawable.ic_action_voltar);
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item){
		onBackPressed();
		return true;
	}
	
	@Override
	public void onBackPressed(){
		if((getIntent().getExtras().getBoolean("isLoginToToken"))){
			actionClickMenuItem(1);
		}else{
			finish();
		}
	}
}
