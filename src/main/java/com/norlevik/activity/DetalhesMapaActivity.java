/*
 * Shows the details of one cash machine passed in the launching intent and offers two ways into
 * MapViewActivity. onCreate reads the Caixa and fills each text view only when the matching value
 * is non-null and non-empty, so absent values keep the layout's own text. It reveals the map and
 * route buttons only when a latitude is present. Both buttons send the same semicolon-joined
 * location string, and the route button adds a flag.
 */
package com.norlevik.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.daldadex.beans.Caixa;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.Utils;

import java.util.ArrayList;

public class DetalhesMapaActivity extends BaseMenuDrawerActivity {

	private TextView nome;
	private TextView endereco;
	private TextView bairro;
	private TextView cep;
	private TextView horario_abertura;
	private TextView horario_fechamento;
	private TextView referencia_cx;
	private TextView cidade;
	private Button btn_mapa;
	private Button btn_rota;
	/**
	 * Set once in onCreate from the intent extras and read later by both click listeners, which
	 * build their location string from it.
	 */
	private Caixa caixa;
	private boolean openHome;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalhes_mapa);

		// Up navigation is enabled first, then configActionBar swaps in the back drawable as the
		// bar icon, and the title comes from a string resource.
		ActionBar mActionBar = this.getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);

		mActionBar.setHomeButtonEnabled(true);

		configActionBar(mActionBar);

		getSupportActionBar().setTitle(getString(R.string.mapa_activity));
		
		nome = (TextView) findViewById(R.id.nome_caixa);
		endereco = (TextView) findViewById(R.id.endereco_caixa);
		bairro = (TextView) findViewById(R.id.bairro_caixa);
		cep = (TextView) findViewById(R.id.cep_caixa);
		cidade = (TextView) findViewById(R.id.cidade_caixa);
		horario_abertura = (TextView) findViewById(R.id.horario_abertura_);
		horario_fechamento = (TextView) findViewById(R.id.horario_fechamento_);
		referencia_cx = (TextView) findViewById(R.id.referencia);
		btn_mapa = (Button) findViewById(R.id.btn_ver_mapa);
		btn_rota = (Button) findViewById(R.id.btn_tracar_rota);
		
		
		// Precondition: the launching intent must carry extras with a Serializable Caixa under
		// "caixa". Without extras, getExtras returns null and this line throws; a missing key
		// leaves caixa null, so the next check throws.
		caixa = (Caixa) getIntent().getExtras().getSerializable("caixa");
		
		if(caixa.agNnome() !=null && !caixa.agNnome().isEmpty()){
			nome.setText(Utils
					.capitalizeString(caixa.agNnome()));
		}
		if(caixa.end() !=null && !caixa.end().isEmpty()){
			endereco.setText(Utils.capitalizeString(caixa.end()));
		}
		
		if(caixa.getBairro() !=null && !caixa.getBairro().isEmpty()){
			// The trailing space is appended before capitalizing, so the district is displayed
			// followed by a space.
			bairro.setText(Utils
					.capitalizeString(caixa.getBairro() + " "));
		}
		
		if(caixa.getCep() !=null && !caixa.getCep().isEmpty()){
			cep.setText(Utils.capitalizeString(caixa.getCep()));
		}
		
		if(caixa.getCidade() !=null && !caixa.getCidade().isEmpty()){
			// Only the city is passed through capitalizeString; the state code is appended
			// unchanged after " - ", so a UF of "SP" always appears as "SP".
			cidade.setText(Utils
					.capitalizeString(caixa.getCidade())
					+ " - " + caixa.getUf());
		}
		
		if(caixa.getHorarioAbertura() !=null && !caixa.getHorarioAbertura().isEmpty()){
			// Both hour fields are prefixed with a single space before the stored text and are not
			// capitalized.
			horario_abertura.setText(" " + caixa.getHorarioAbertura() );
		}
		
		if(caixa.getHorarioFechamento() !=null && !caixa.getHorarioFechamento().isEmpty()){
			horario_fechamento.setText(" " + caixa.getHorarioFechamento());
		}
	
	
		if(caixa.getPontoReferencia() !=null && !caixa.getPontoReferencia().isEmpty()){
			referencia_cx.setText(Utils.capitalizeString(caixa
					.getPontoReferencia()));
		}
		
		// Latitude is compared with the text "0.0", which is treated as no coordinates. In that
		// case, or when it is null, both buttons keep whatever visibility the layout gives them.
		if (caixa.getLatitude() != null && !caixa.getLatitude().equals("0.0")) {
			btn_mapa.setVisibility(View.VISIBLE);
			btn_rota.setVisibility(View.VISIBLE);
		}
		
		btn_mapa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Devices at API level 10 (GINGERBREAD_MR1) or lower get an incompatibility alert
				// instead of the map screen.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
					DialogUtis.alertDialog(DetalhesMapaActivity.this,
							R.string.nao_compatibilidade, R.string.ok);
				} else {

					ArrayList<String> lat_longs = new ArrayList<String>();
					// MapViewActivity receives a list with exactly one entry of the form
					// latitude;longitude;address;distance under the key "cod". For example, -23.5,
					// -46.6, an address and 1.2 become "-23.5;-46.6;<address>;1.2".
					lat_longs.add(caixa.getLatitude() + ";" + caixa.getLongitude()
							+ ";" + caixa.end() + ";"
							+ caixa.getDistanciaParaUsuario());

					Intent i = new Intent(DetalhesMapaActivity.this,
							MapViewActivity.class);
					i.putStringArrayListExtra("cod", lat_longs);
					startActivity(i);

				}
			}

		});

		btn_rota.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
					DialogUtis.alertDialog(DetalhesMapaActivity.this,
							R.string.nao_compatibilidade, R.string.ok);
				} else {

					ArrayList<String> lat_longs = new ArrayList<String>();
					lat_longs.add(caixa.getLatitude() + ";" + caixa.getLongitude()
							+ ";" + caixa.end() + ";"
							+ caixa.getDistanciaParaUsuario());

					Intent i = new Intent(DetalhesMapaActivity.this,
							MapViewActivity.class);
					i.putStringArrayListExtra("cod", lat_longs);
					// This is the only difference from the map button: the extra "rota" set to
					// true marks this request as a route.
					i.putExtra("rota", true);
					startActivity(i);

				}

			}

		});

		
	}
	
	@Override
	public void configActionBar(ActionBar actionBar) {
		// Called from onCreate to replace the action bar icon with the back drawable.
		actionBar.setIcon(R.drawable.icon_voltar);
	}
	
	@Override
	public void onBackPressed() {
		// Back only finishes this screen, returning to whatever activity is below it on the stack.
		finish();
	}
	
	@Override
	protected void onResume() {
		// A conversion tagged with this screen's name is reported on every resume, not only on the
		// first display.
		super.onResume();
		
		/*Google Adwords*/
    	AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
    		       "CONVERSION_ID", "CONVERSION_LABEL", "DetalhesMapaActivity", true);
	}

}
