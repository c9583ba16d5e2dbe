/*
 * Shows a token-app list screen inside the side-menu shell: the shell layout is set, this screen's
 * layout is added to its content frame, and a TokenAppsFragment limited to one type is placed in
 * it. Back, whether from the key or from any action bar item, selects menu item 1 when the
 * launching intent carries isLoginToToken, and otherwise closes the screen.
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

public class IrNoEmpresasECancelarActivity extends BaseMenuDrawerActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		AppLogger.info("BANK", "[Activity] " + getClass().getSimpleName());
		setContentView(R.layout.menulateral_activity);
		LayoutInflater inflater = LayoutInflater.from(this);
		View content = inflater.inflate(R.layout.ir_no_empresas_e_cancelar_activity, null, false);
		
		ViewGroup rootLayout = (ViewGroup) findViewById(R.id.content_frame); 
		rootLayout.addView(content);
		TokenAppsFragment extratoEmpresas = new TokenAppsFragment(); 
		extratoEmpresas.setTypes(TokenAppsFragment.Type.ITAU_EMPRESAS);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The container R.id.rootLayout comes from the layout added just above, so that view must
		// be in the tree before this transaction runs; replace also removes any fragment already
		// in the container.
		transaction.replace(R.id.rootLayout, extratoEmpresas);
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
