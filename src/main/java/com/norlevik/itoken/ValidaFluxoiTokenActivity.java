/*
 * Shows the screen offering to set up the iToken app inside the side-menu layout, with an install
 * button and a continue link. The xml or json extra it was started with decides the layout. If
 * both are missing, or the JSON lacks the expected keys, the screen closes at once as cancelled.
 * Install hands control to TokenFlowRouter. Continue opens ValidaTokenActivity with the same data,
 * and a RESULT_OK from there is passed up unchanged to this screen's caller.
 */
package com.norlevik.itoken;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.ValidaTokenActivity;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.TokenFlowRouter;
import unnamed.R;

public class ValidaFluxoiTokenActivity extends BaseMenuDrawerActivity implements View.OnClickListener {

	/**
	 * Raw payloads from the starting intent; they are read in onCreate and forwarded unchanged by
	 * the continue link.
	 */
	private String xml, json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.info("APP", "[Activity] Valida Fluxo iToken");
		int layoutID = R.layout.activity_valida_fluxo_itoken;

		LayoutInflater inflater = LayoutInflater.from(this);

		setContentView(R.layout.menulateral_activity);
		// The screen's own layout is inflated separately and added into the menu layout's
		// content_frame, so the side menu stays around it.
		View childView = inflater.inflate(layoutID, null, false);
		final ViewGroup group = (ViewGroup) findViewById(R.id.content_frame);
		View actionBar = inflater.inflate(R.layout.action_bar_template, null);

		getSupportActionBar().setCustomView(actionBar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setTitle("");
		group.addView(childView);

		ImageButton ibVoltar;

		ibVoltar = (ImageButton) findViewById(R.id.action_bar_voltar);

		ibVoltar.setOnClickListener(this);

		// Action bar title
		TextView actionBarTitle = (TextView) findViewById(R.id.action_bar_title);

		String title = "cadastrar iToken aplicativo";
		actionBarTitle.setText(title);

		TextView titulo = (TextView) findViewById(R.id.tvCadastroTokenTitle);
		titulo.setText(Html.fromHtml(getString(R.string.cadastrar_itoken_titulo)));

		// Description
		TextView description = (TextView) findViewById(R.id.tvCadastroTokenDescription);
		description.setText(Html.fromHtml(getString(R.string.cadastrar_itoken_descricao)));

		// Instalar
		Button instalar = (Button) findViewById(R.id.btCadastroTokenInstalar);

		instalar.setOnClickListener(this);

		TextView continuar = (TextView) findViewById(R.id.tvCadastroTokenContinuar);
		continuar.setText(Html.fromHtml(getString(R.string.cadastrar_itoken_link_continuar)));

		continuar.setOnClickListener(this);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		ibVoltar.setVisibility(View.VISIBLE);

		// Verifica se possui json ou xml para esconder o botao continuar
		xml = getIntent().getStringExtra("xml");
		json = getIntent().getStringExtra("json");

		// xml takes precedence when both are present; json is only examined when xml is null.
		if (xml != null) {
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// When the XML names the no-device screen there is nothing to continue to. The link is
			// hidden and the install button moves to the bottom centre, 20 pixels from the sides
			// and the bottom.
			if (xml.contains("Tela_SemDispositivo")) {
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rlParams.setMargins(20, 0, 20, 20);

				continuar.setVisibility(View.GONE);
				instalar.setLayoutParams(rlParams);
			}
		} else if (json != null) {
			try {
				JSONObject jObject = new JSONObject(json);
				RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				// A LINK that is an array keeps the continue link. A single object gets the same
				// install-only layout as the no-device XML. A missing DADOS, LINKS or LINK throws
				// and closes the screen.
				if (!(jObject.getJSONObject("DADOS").getJSONObject("LINKS").get("LINK") instanceof JSONArray)) {
					rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					rlParams.setMargins(20, 0, 20, 20);

					continuar.setVisibility(View.GONE);
					instalar.setLayoutParams(rlParams);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				dismissValidaToken();
			}
		} else {
			// With neither payload the screen has nothing to decide its layout from and returns
			// RESULT_CANCELED.
			dismissValidaToken();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}

	public void dismissValidaToken() {
		this.setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.action_bar_voltar) {
			dismissValidaToken();
		} else if (id == R.id.btCadastroTokenInstalar) {
			// Starts the token flow with the menu taken from the inherited sLogin; what it opens
			// is left to TokenFlowRouter.
			MenuLinkHelper link = sLogin.getMenu();
			(new TokenFlowRouter(this, link, false)).start();
		} else if (id == R.id.tvCadastroTokenContinuar) {
			Intent i = new Intent(this, ValidaTokenActivity.class);
			if (xml != null)
				i.putExtra("xml", xml);
			if (json != null)
				i.putExtra("json", json);
			// The code 150 is not compared on return; see onActivityResult.
			startActivityForResult(i, 150);
		}
	}

	@Override
	protected void onActivityResult( int arg0,  int resultCode, Intent data) {
		// The request code is not checked, so any RESULT_OK reaching this screen is passed up with
		// its data and closes it. Cancelled or other results leave the screen open.
		if (resultCode == Activity.RESULT_OK ) {
			this.setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
