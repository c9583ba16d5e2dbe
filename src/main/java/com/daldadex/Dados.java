/*
 * Shows the details of one location passed in the launching intent's extras: name, address and an
 * optional reference point, plus up to three action buttons. All three buttons are hidden first
 * and then shown only when their data is present. The call button opens a confirmation dialog
 * whose positive choice starts an ACTION_CALL intent with the phone number. The map and route
 * buttons share one intent to OffMapaItauActivity, sending the same coordinates and telling the
 * two modes apart only by the "mapa" extra ("mapa" or "rota").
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldadex.beans.Agencia;
import com.daldadex.beans.Caixa;
import com.daldadex.lib.R;

public class Dados extends Activity {

	Agencia[] agencia;
	TextView tv;
	TextView tv2;
	StringBuilder sb = new StringBuilder();
	Intent mapa;
	String[] bairro;
	String[] cidade;
	Caixa[] caixa;
	TextView pontoReferencia;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.varejo_dadosres);
		// One intent is shared by the map and route buttons; each click puts the same three keys
		// again, so the "mapa" value from the latest click is the one sent.
		mapa = new Intent(getApplicationContext(), OffMapaItauActivity.class);
		Bundle extras = getIntent().getExtras();
		final String lat, lon;
		final String tel = extras.getString("tel");
		String ag = extras.getString("Ag");
		String end = extras.getString("End");
		final String gps = extras.getString("gps");
		 lat = extras.getString("lat");
		 lon = extras.getString("lon");
		String ponto = extras.getString("pontoReferencia");

		// l is 0 only when the longitude string parses to exactly 0.0, e.g. "0.0" or "0"; any
		// other value gives -1 or 1.
		int l = Double.compare(Double.parseDouble(lon), 0.00);

		final ImageButton map = (ImageButton) findViewById(R.id.B_map);
		map.setVisibility(-1);

		final ImageButton rota = (ImageButton) findViewById(R.id.B_rota);
		rota.setVisibility(-1);

		final ImageButton li = (ImageButton) findViewById(R.id.B_Ligar);
		li.setVisibility(-1);

		// The call button is offered only when a "tel" extra exists; the number is shown unchanged
		// in the dialog and appended to "tel:" for the call.
		if (tel != null) {

			li.setVisibility(1);
			li.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Discar
					new AlertDialog.Builder(Dados.this).setMessage(tel)
							.setNegativeButton("Voltar",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setPositiveButton("Ligar ",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											Intent discar = new Intent(
													Intent.ACTION_CALL);
											discar.setData(Uri.parse("tel:"
													+ tel));
											startActivity(discar);
										}
									}).show();
				}
			});
		}
		// Map and route are set up only when a latitude exists and is not the literal string
		// "0.0"; "0" or "0.00" would still pass this check.
		if ((lat != null) && !(lat.equals("0.0"))) {
			// existe preenchimento nas coordenadas
			if (l == 0) { // esta dentro do if para que se o caso do banco dados
							// esteja errado nas coordenada , o botao maps nao
							// sera habilitado.
				map.setVisibility(-1);
			} else {
				map.setVisibility(1);
			}
			map.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Bundle b = new Bundle();
					b.putString("lat", lat);
					b.putString("lon", lon);
					b.putString("mapa", "mapa");
					mapa.putExtras(b);
					Log.v("mapa", "mostrar o mapa");
					startActivity(mapa);
				}
			});

			// The route button is shown only when the "gps" extra is "1", case-insensitively; its
			// listener is attached in both cases.
			if (gps != null && (gps.equalsIgnoreCase("1"))) {
				rota.setVisibility(1);
			} else {
				rota.setVisibility(-1);
			}

			rota.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Bundle b = new Bundle();
					b.putString("lat", lat);
					b.putString("lon", lon);
					b.putString("mapa", "rota");
					mapa.putExtras(b);
					Log.v("mapa", "mostrar a rota");

					startActivity(mapa);
				}
			});

		}

		tv = (TextView) findViewById(R.id.TextView01);
		tv2 = (TextView) findViewById(R.id.TextView02);
		pontoReferencia = (TextView) findViewById(R.id.pontoReferencia);

		// Name and address come straight from the "Ag" and "End" extras.
		tv.setText(ag.toString());
		tv2.setText(end.toString());

		// The reference-point view keeps its layout text unless a non-empty "pontoReferencia"
		// extra is given.
		if(ponto!= null && !ponto.equals("")){
			pontoReferencia.setText(ponto);
		}

	}
}
