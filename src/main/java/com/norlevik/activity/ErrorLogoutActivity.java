package com.norlevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tela de erro generico fora da area logada (ex.: a contratacao de cartao que nao pode seguir).
 * "Tentar novamente" volta para o inicio (a tela de login).
 */
public class ErrorLogoutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout raiz = new LinearLayout(this);
		raiz.setOrientation(LinearLayout.VERTICAL);
		getLayoutInflater().inflate(R.layout.facelift_activity_error, raiz, true);
		setContentView(raiz);

		// Fora da area logada nao ha menu.
		findViewById(R.id.tabbar_menu).setVisibility(View.GONE);
		((TextView) findViewById(R.id.error_text_icon)).setText(R.string.icon_ico_outline_exclamacao);
		((TextView) findViewById(R.id.error_text_titulo)).setText(R.string.fl_error_titulo_generico);
		((TextView) findViewById(R.id.error_text_subtitulo)).setText(R.string.fl_error_subtitulo_generico);
		findViewById(R.id.error_button_tentar_novamente).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent login = new Intent(ErrorLogoutActivity.this, LoginActivity.class);
				login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(login);
				finish();
			}
		});
	}
}
