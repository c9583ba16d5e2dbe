/*
 * The screen is built in two steps: the screen layout is inflated into content_frame of the
 * menulateral_activity layout, then a fragment transaction places the configured fragment in
 * rootLayout. Back either runs menu item 1 or finishes, depending on an isLoginToToken extra.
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

/**
 * Hosts TokenAppsFragment, limited to three token types, inside the drawer layout.
 */
public class CancelarEmTodosOsAplicativosActivity extends BaseMenuDrawerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		AppLogger.info("APP", "[Activity] " + this.getClass().getSimpleName());

		setContentView(R.layout.menulateral_activity);

		View view = LayoutInflater.from(this).inflate(R.layout.cancelar_em_todos_os_aplicativos_activity, null, false);

		((ViewGroup) findViewById(R.id.content_frame)).addView(view);

		TokenAppsFragment tokenFragment = new TokenAppsFragment();
		// Types are set before the transaction so the fragment already has them when it is
		// attached.
		tokenFragment.setTypes(TokenAppsFragment.Type.TOKPAG, TokenAppsFragment.Type.ITAU_PF, TokenAppsFragment.Type.ITAU_EMPRESAS);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace removes any fragment already in rootLayout; commit is asynchronous, so the
		// fragment is attached after onCreate returns.
		transaction.replace(R.id.rootLayout, tokenFragment);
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

	/**
	 * Every menu item, including home, behaves like back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		this.onBackPressed();

		return true;

	}

	@Override
	public void onBackPressed() {

		// Needs extras on the starting intent, as getExtras returns null otherwise; when
		// isLoginToToken is true, menu item 1 is run instead of finishing.
		Bundle bundle = getIntent().getExtras();
		boolean isLoginToToken = bundle.getBoolean("isLoginToToken", false);
		if (isLoginToToken)
			actionClickMenuItem(1);
		else
			finish();

	}

}
