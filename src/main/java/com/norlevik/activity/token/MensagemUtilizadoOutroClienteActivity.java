/*
 * Displays a fixed message screen inside the side-menu shell, with no fragment, no input and no
 * network work; its only behaviour is back handling, where the isLoginToToken extra chooses
 * between selecting menu item 1 and finishing.
 */
package com.norlevik.activity.token;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;

import unnamed.AppLogger;
import unnamed.R;

public class MensagemUtilizadoOutroClienteActivity extends BaseMenuDrawerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.info("BANK", "[Activity] " + getClass().getSimpleName());
		setContentView(R.layout.menulateral_activity);
		LayoutInflater inflater = LayoutInflater.from(this);
		View content = inflater.inflate(R.layout.mensagem_utilizado_outro_cliente_activity, null, false);

		ViewGroup rootLayout = (ViewGroup) findViewById(R.id.content_frame);
		rootLayout.addView(content);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so each return to this screen is recorded
		// again.
		AdobeMobileUtils.collectLifecycleData(this);
	}

	@Override
	public void configActionBar(ActionBar actionBar) {
		actionBar.setIcon(R.drawable.ic_action_voltar);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Routes all action bar items through back handling, so both exits follow the same flag
		// rule.
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		if ((getIntent().getExtras().getBoolean("isLoginToToken"))) {
			actionClickMenuItem(1);
		} else {
			finish();
		}
	}

}
