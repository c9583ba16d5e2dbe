/*
 * Shows the iToken enabled message with the action bar hidden and one button. The button and the
 * back key both start a new SairThread. On first creation the screen also registers the iToken
 * AdWords conversion through TrackerUtil.
 */
package com.norlevik.activity.token;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.TrackerUtil;

import unnamed.AppLogger;
import unnamed.R;

public class HabilitadoActivity extends BaseMenuDrawerActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.info("BANCO", "[Activity] " + this.getClass().getSimpleName());
		setContentView(R.layout.menulateral_activity);
		getSupportActionBar().hide();
		View _view= LayoutInflater.from(this).inflate(R.layout.habilitado_activity, null, false);
		((ViewGroup)findViewById(R.id.content_frame)).addView(_view);
		getSupportActionBar().setTitle(getString(R.string.titulo_iToken));
		((TextView) _view.findViewById(R.id.tvHabilitadoTitle)).setText(Html.fromHtml(getString(R.string.habilitado_texto)));
		((Button) _view.findViewById(R.id.btHabilitadoLogout)).setOnClickListener(this);
		if (savedInstanceState == null) { // registra uma única vez a conversão adwords
			// savedInstanceState is non-null when the activity is recreated, e.g. after rotation,
			// so this check skips registering again.
			TrackerUtil.registerConversion(this, R.string.adwords_itoken_id, true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}
	
	@Override
	public void onBackPressed() {
		// Same path as the button; the null view is never read.
		onClick(null);
	}

	@Override
	public void onClick(View v) {
		new SairThread().execute("");
	}


}
