/*
 * Works like the other token-app list screens, but the TokenAppsFragment is given two types at
 * once and the action bar gets its own title before the fragment is committed. Back and every
 * action bar item share one rule: with isLoginToToken true in the intent extras, menu item 1 is
 * selected; otherwise the screen finishes.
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

public class IrNoPFECancelarActivity extends BaseMenuDrawerActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLogger.info("BANK", "[Activity] " + getClass().getSimpleName());
		setContentView(R.layout.menulateral_activity);
		LayoutInflater inflater = LayoutInflater.from(this);
		View content = inflater.inflate(R.layout.ir_no_pf_e_cancelar_activity, null, false);
		
		ViewGroup rootLayout = (ViewGroup) findViewById(R.id.content_frame); 
		rootLayout.addView(content);
		TokenAppsFragment extratoPessoa = new TokenAppsFragment(); 
		extratoPessoa.setTypes(TokenAppsFragment.Type.ITAU_PF, TokenAppsFragment.Type.ITAU_PERS);
		
		getSupportActionBar().setTitle(getString(R.string.titulo_itoken_no_aplicativo));
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.rootLayout, extratoPessoa);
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
		// Every item, the home icon included, is handled as back and reported as consumed.
		onBackPressed();
		return true;
	}
	
	@Override
	public void onBackPressed(){
		// getBoolean yields false when the key is absent, so a launch without the flag simply
		// finishes.
		if((getIntent().getExtras().getBoolean("isLoginToToken"))){
			actionClickMenuItem(1);
		}else{
			finish();
		}
	}
}
