/*
 * Shows a button list with a single row, whose item clicks go to CeiItemClickListener, and hides
 * the tIrParaLabel view. Back and every options item share one route: menu item 1 when the intent
 * carries isLoginToToken as true, otherwise menu item 16.
 */
package com.norlevik.activity.token;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.ListViewUtils;

import unnamed.CeiItemClickListener;
import unnamed.HabilitarBotoesAdapter;
import unnamed.AppLogger;
import unnamed.R;

public class HabilitarNoCEI extends BaseMenuDrawerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);
		View _view= LayoutInflater.from(this).inflate(R.layout.habilitar_no_cei_activity, null, false);
		((ViewGroup)findViewById(R.id.content_frame)).addView(_view);
		AppLogger.info("BANCO", "[Activity] " + this.getClass().getSimpleName());
		findViewById(R.id.tIrParaLabel).setVisibility(View.GONE);
		setupMenuList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}

	private void initCei() {
		
	}

	private void setupMenuList() {
		ListView list = (ListView) findViewById(R.id.menu_meucartao);

		// Only the R.string.mapa entry is listed, so the list has a single row.
		String[] itens = { getString(R.string.mapa) };

		ListAdapter listAdapter = new HabilitarBotoesAdapter(this, itens);
		list.setAdapter(listAdapter);

		ListViewUtils.setListViewHeightBasedOnChildren(list);

		list.setOnItemClickListener(new CeiItemClickListener(this));
	}
	
	@Override
	public void configActionBar(ActionBar actionBar) {
		actionBar.setIcon(R.drawable.ic_action_voltar);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  // Every options item, including the home icon, is treated as back.
	  onBackPressed();
	  return true;
	}
	
	@Override
	public void onBackPressed() {
		Bundle extras = getIntent().getExtras();
		// A missing extras bundle counts as false, so a plain launch goes to menu item 16.
		if(extras != null && extras.getBoolean("isLoginToToken", false)) {
			actionClickMenuItem(1);
		} else {
			actionClickMenuItem(16);
		}
		
	}
	
	public static void setupCei(HabilitarNoCEI activity) {
		activity.initCei();
	}
}
