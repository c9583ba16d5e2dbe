/*
 * Shows the iToken disabled message, rendered from HTML, with a single button inside the drawer
 * layout. The button and the back key both start a new SairThread instead of finishing the
 * activity. onResume hides the support action bar each time the screen comes back.
 */
package com.norlevik.activity.token;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;

import unnamed.AppLogger;
import unnamed.R;

public class DesabilitadoActivity extends BaseMenuDrawerActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.info("BANCO", "[Activity] " + this.getClass().getSimpleName());
		setContentView(R.layout.menulateral_activity);
		View _view= LayoutInflater.from(this).inflate(R.layout.desabilitado_activity, null, false);
		((ViewGroup)findViewById(R.id.content_frame)).addView(_view);
		getSupportActionBar().setTitle(getString(R.string.titulo_iToken));
		((TextView) _view.findViewById(R.id.tvDesabilitadoTitle)).setText(Html.fromHtml(getString(R.string.desabilitado_texto)));
		((Button) _view.findViewById(R.id.btDesabilitadoLogout)).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
		// The support bar is hidden on every SDK level. This runs on
		// every resume, so the bar stays hidden after returning.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){
			getSupportActionBar().hide();
		} else {
			getSupportActionBar().hide();
		}
	}

	@Override
	public void configActionBar(ActionBar actionBar) {
		// Sets the menu icon even though onResume hides the bar that would display it.
		actionBar.setIcon(R.drawable.ic_action_menu);
	}
	@Override
	public void onBackPressed() {
		// Back does not call super, so the activity is not finished here; it takes the same path
		// as the button.
		new SairThread().execute("");
	}

	@Override
	public void onClick(View v) {
		new SairThread().execute("");
	}

}
