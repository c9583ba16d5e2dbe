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

/**
 * Shows the details of one `Caixa` passed in the launching intent, with buttons to open it on the
 * map or trace a route to it.
 */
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
	private Caixa c;
	private boolean openHome;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalhes_mapa);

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
		
		
		// The launching intent must carry a serializable "caixa" extra; without extras this line
		// throws before any view is filled.
		c = (Caixa) getIntent().getExtras().getSerializable("caixa");
		
		// Each field is set only when its value is non-null and non-empty, so an absent value
		// leaves the view's layout text in place.
		if(c.agNnome() !=null && !c.agNnome().isEmpty()){
			nome.setText(Utils
					.capitalizeString(c.agNnome()));
		}
		if(c.end() !=null && !c.end().isEmpty()){
			endereco.setText(Utils.capitalizeString(c.end()));
		}
		
		if(c.getBairro() !=null && !c.getBairro().isEmpty()){
			// The trailing space is added before capitalizing, so the neighbourhood text always
			// ends in a space.
			bairro.setText(Utils
					.capitalizeString(c.getBairro() + " "));
		}
		
		if(c.getCep() !=null && !c.getCep().isEmpty()){
			cep.setText(Utils.capitalizeString(c.getCep()));
		}
		
		if(c.getCidade() !=null && !c.getCidade().isEmpty()){
			// Only the city is capitalized; the state is appended as it is, e.g. "Sao Paulo - SP".
			cidade.setText(Utils
					.capitalizeString(c.getCidade())
					+ " - " + c.getUf());
		}
		
		if(c.getHorarioAbertura() !=null && !c.getHorarioAbertura().isEmpty()){
			// The leading space separates the time from the label before it in the layout.
			horario_abertura.setText(" " + c.getHorarioAbertura() );
		}
		
		if(c.getHorarioFechamento() !=null && !c.getHorarioFechamento().isEmpty()){
			horario_fechamento.setText(" " + c.getHorarioFechamento());
		}
	
	
		if(c.getPontoReferencia() !=null && !c.getPontoReferencia().isEmpty()){
			referencia_cx.setText(Utils.capitalizeString(c
					.getPontoReferencia()));
		}
		
		// Both map buttons are made visible only when a latitude exists and is not the string
		// "0.0"; coordinates stored as any other text for zero still pass.
		if (c.getLatitude() != null && !c.getLatitude().equals("0.0")) {
			btn_mapa.setVisibility(View.VISIBLE);
			btn_rota.setVisibility(View.VISIBLE);
		}
		
		btn_mapa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// API level 10 and below get an incompatibility dialog instead of the map screen.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
					DialogUtis.alertDialog(DetalhesMapaActivity.this,
							R.string.nao_compatibilidade, R.string.ok);
				} else {

					// `MapViewActivity` receives one entry in the form
					// "latitude;longitude;address;distance", joined with semicolons.
					ArrayList<String> lat_longs = new ArrayList<String>();
					lat_longs.add(c.getLatitude() + ";" + c.getLongitude()
							+ ";" + c.end() + ";"
							+ c.getDistanciaParaUsuario());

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
					lat_longs.add(c.getLatitude() + ";" + c.getLongitude()
							+ ";" + c.end() + ";"
							+ c.getDistanciaParaUsuario());

					Intent i = new Intent(DetalhesMapaActivity.this,
							MapViewActivity.class);
					i.putStringArrayListExtra("cod", lat_longs);
					// The route button builds the same "cod" payload as the map button; only this
					// "rota" flag tells the map screen to trace a route.
					i.putExtra("rota", true);
					startActivity(i);

				}

			}

		});

		
	}
	
	@Override
	public void configActionBar(ActionBar actionBar) {
		actionBar.setIcon(R.drawable.icon_voltar);
	}
	
	@Override
	public void onBackPressed() {
		// Back only closes this screen and goes to whatever is below it in the task.
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		/*Google Adwords*/
    	AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
    		       "CONVERSION_ID", "CONVERSION_LABEL", "DetalhesMapaActivity", true);
	}

}
