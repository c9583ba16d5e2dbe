/*
 * Shows one agency found by the code in the "Agencia" extra. onCreate sets the detail layout, runs
 * the search, and either fills in name and details with optional call and map buttons or shows an
 * error dialog. The back button is wired in both cases. A search that throws is logged and then
 * handled exactly like no match.
 */
package com.daldadex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldadex.beans.Agencia;
import com.daldadex.beans.Caixa;
import com.daldadex.lib.R;

public class Busc_agn extends Activity {
	Agencia agencia;
	Caixa[] caixa;
	String[] cidade, bairro;
	String ag, dados, tel;
	StringBuilder sb = new StringBuilder();
	Intent mapa;

	public void onCreate(Bundle savedInstanceState) {
		Log.i("===", "--- Busc_agn onCreate");
		super.onCreate(savedInstanceState);
		// The layout is set before searching so the views used below, including the back button,
		// exist on every path.
		setContentView(R.layout.varejo_dadosres);
		Bundle extras = getIntent().getExtras();
		String s = extras.getString("Agencia");

		TextView nome_agencia = (TextView) findViewById(R.id.TextView01);
		TextView endereco_agencia = (TextView) findViewById(R.id.TextView02);

		sb.append("s=" + s + "\n"
				+ "---------------" + "\n"
				+ "PesquisaLocalizacao.getAgenciaPorNumero(Busca.ITAU, \"0066\")");

		try {
			// Any exception here leaves agencia null, which routes to the incorrect-code dialog
			// below.
			agencia = PesquisaLocalizacao.getAgenciaPorNumero(Busca.ITAU, s);
		} catch (Exception e) {

			e.printStackTrace();
		}

		if (agencia != null) {
			sb.append("\n" + agencia.toString());
			ag = agencia.agNnome();
			dados = agencia.dado();
			tel = agencia.telefone();

			nome_agencia.setText(ag.toString());
			endereco_agencia.setText(dados.toString());

			ImageButton B_Mapa = (ImageButton) findViewById(R.id.B_map);
			B_Mapa.setVisibility(-1);

			// The call button is wired only when a phone number exists; pressing it shows the
			// number, and ACTION_CALL is started only after "Ligar".
			if (tel != null) {
				/*
				 * Seta o botao para ligar para o
				 * telefone da agencia
				 */
				ImageButton ligarTel = (ImageButton) findViewById(R.id.B_Ligar);
				ligarTel.setVisibility(1);
				ligarTel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(Busc_agn.this)
								.setMessage(Busc_agn.this.tel)
								.setNegativeButton("Voltar",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										})
								.setPositiveButton("Ligar ",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent it = new Intent(
														Intent.ACTION_CALL);
												it.setData(Uri
														.parse("tel:"
																+ Busc_agn.this.tel));
												startActivity(it);
											}
										}).show();
					}
				});
			}

			// A latitude that is null or the text "0.0" means no map; otherwise the intent is
			// built once here and kept in mapa for the listener.
			if (agencia.latitude != null
					&& !agencia.latitude.equals("0.0")) {
				B_Mapa.setVisibility(1);

				mapa = new Intent(this, OffMapaItauActivity.class);
				String lat = agencia.latitude;
				String lon = agencia.longitude;

				Bundle bundle = new Bundle();
				bundle.putString("lat", lat);
				bundle.putString("lon", lon);
				mapa.putExtras(bundle);

				B_Mapa.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(mapa);
					}
				});
			}
		} else {
			// The dialog cannot be cancelled, so the only way out is "Voltar", which finishes the
			// activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"Código de Agência incorreto.")
					.setCancelable(false)

					.setPositiveButton("Voltar",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
		// Wired after both branches, so it closes the screen whether or not an agency was found.
		Button botaoVoltar = (Button) findViewById(R.id.botaoVoltar);
		botaoVoltar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}
}
