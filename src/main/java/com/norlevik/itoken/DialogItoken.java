/*
 * Shows a full-screen notice offering to install the iToken, with a title picked by the caller and
 * an HTML description, and reports the user's choice back to whoever started it. The install
 * button sends true. Back, the close icon and taps on either background send false. All of these
 * go through callBack, which always answers RESULT_OK.
 */
package com.norlevik.itoken;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlevik.activity.BaseActivity;
import com.norlevik.views.TextIconView;
import unnamed.R;


public class DialogItoken extends BaseActivity {


	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_itoken_notify);

		// The caller may pass a string resource id under "tit"; without it the norlevik title is
		// shown.
		int tit = getIntent().getIntExtra("tit", R.string.itoken_popup_titulo_norlevik);

		TextView titleLabel = (TextView) findViewById(R.id.incentivo_itoken_title);
		titleLabel.setText(Html.fromHtml(getString(tit)));

		TextView descriptionLabel = (TextView) findViewById(R.id.incentivo_itoken_description);
		descriptionLabel.setText(Html.fromHtml(getString(R.string.itoken_popup_descricao)));

		// Taps on either backdrop count as a refusal, the same as the close icon.
		findViewById(R.id.rlBackground).setOnClickListener(new BackClickListener());
		findViewById(R.id.llBackground).setOnClickListener(new BackClickListener());

		Button btn_instalar = (Button) findViewById(R.id.btn_instalar);
		btn_instalar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack(true);
			}
		});

		TextIconView tivFechar = (TextIconView) findViewById(R.id.tivFechar);
		tivFechar.setOnClickListener(new BackClickListener());

	}

	@Override
	public void onBackPressed() {
		callBack(false);
	}

	
	/**
	 * Returns the launching intent itself, so its extras such as "tit" travel back beside
	 * "iTokenFlag"; the caller must read the flag, since the result code is RESULT_OK in every
	 * case.
	 */
	protected void callBack(boolean flag){
		Intent intent = getIntent();
		intent.putExtra("iTokenFlag", flag);
		setResult(Activity.RESULT_OK, intent);
		finishWithAnimation();
	}
	
	private void finishWithAnimation(){
		finish();
		// Called after finish() so that the closing screen fades out instead of using the default
		// transition.
		overridePendingTransition(R.drawable.style_no_animation, R.anim.fade_out);
	}

	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			callBack(false);
		}
	}
}
