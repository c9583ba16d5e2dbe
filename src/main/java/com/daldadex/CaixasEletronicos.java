/*
 * Lets the user narrow down a state, a city and a neighbourhood through three cascading spinners,
 * then opens Res_Ch with that choice, or opens Busc_gps with the device's current position
 * instead. Each state or city pick starts a worker thread that queries PesquisaLocalizacao and
 * stores the result in cidade or bairro. The thread then posts updateCidadeResults or
 * updateBairroResults through aguardeHandler, so the spinner adapters are rebuilt on the main
 * thread. A progress dialog is shown before each query and dismissed by the matching update
 * runnable. Location updates are registered in onResume and removed in onPause, keeping
 * curLocation current.
 */
package com.daldadex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.daldadex.beans.Agencia;
import com.daldadex.beans.Caixa;
import com.daldadex.lib.R;
import com.daldadex.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CaixasEletronicos extends Activity implements LocationListener {
	
	private Spinner spinnerEstado, spinnerCidade, spinnerBairro;
	private Intent proximaTela, proximaTelaGps;
	/**
	 * Indexes of the chosen state, city and neighbourhood; all start at -1 and are assigned only
	 * on a non-header selection. est is the raw state spinner position, while cid and bair are
	 * already shifted down by one to index cidade and bairro.
	 */
	private int est=-1, cid=-1, bair=-1;
	
	ProgressDialog progressDialog = null;
	private ImageButton botaoBuscar;
	private LocationManager locationManager;
	
	// Componentes de controle.
	Agencia[] agencia;
	Caixa[] caixa;
	
	/**
	 * Written by worker threads and read on the main thread by the update runnables and the search
	 * button.
	 */
	String[] bairro;
	String[] cidade;
	
	Bundle bundleGps = null;
	Location curLocation;
	
	/**
	 * Indexed directly by the state spinner position, so entry 0 is a placeholder matching the
	 * spinner's header row; position 5, for example, yields "BA".
	 */
	String[] estado = { "-1", "AC", "AL", "AP", "AM", "BA", "CE", "DF", "ES", "GO",
			"MA", "MT", "MS", "MG", "PR", "PB", "PA", "PE", "PI", "RJ", "RN",
			"RS", "RO", "RR", "SC", "SE", "SP", "TO" };
	
	StringBuilder sbCidade = new StringBuilder();
	StringBuilder sbBairro = new StringBuilder();
	
	/**
	 * Shared by the state and city listeners, so each update runnable checks the position of
	 * whichever of the two was selected last.
	 */
	private int handlerSelectedPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.varejo_caixaelet);
		
		// Acquire a reference to the system Location Manager
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		spinnerCidade = (Spinner) findViewById(R.id.spinner2);
		spinnerCidade.setVisibility(Spinner.INVISIBLE);
		
		spinnerBairro = (Spinner) findViewById(R.id.spinner3);
		spinnerBairro.setVisibility(Spinner.INVISIBLE);
		
		spinnerEstado = (Spinner) findViewById(R.id.spinner);
		
		ArrayAdapter<CharSequence> adapterEstados = ArrayAdapter.createFromResource(this, R.array.planets, android.R.layout.simple_spinner_item);
		adapterEstados.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerEstado.setAdapter(adapterEstados);
		
		ArrayAdapter<CharSequence> adapterBairros = ArrayAdapter.createFromResource(this, R.array.bairro, android.R.layout.simple_spinner_item);
		adapterBairros.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerBairro.setAdapter(adapterBairros);
		
		// spinnerCidade receives an adapter only in updateCidadeResults, which builds a new one
		// from the fetched cities.
		adapterCidade = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, allCities);
		adapterCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinnerEstado.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parentView,
					View selectedItemView, final int position, long id) {
				handlerSelectedPosition = position;
				// Position 0 is the header row: the lower spinners and the search button are
				// hidden and no query runs.
				if(position == 0)//Padrao(vazio)
				{
					spinnerCidade.setVisibility(Spinner.INVISIBLE);
					spinnerBairro.setVisibility(Spinner.INVISIBLE);
					botaoBuscar.setVisibility(Button.INVISIBLE);
				}
				else
				{
					// Shown before the thread starts and dismissed by updateCidadeResults once the
					// query has returned.
					aguarde = ProgressDialog.show(CaixasEletronicos.this, null,getText(R.string.aguarde));
					
					new Thread(new Runnable(){
						public void run(){
							// Assigned on the worker thread; the city listener later reads it to
							// pick the state code for the neighbourhood query.
							est = position;
							
							try {
								// On an exception cidade becomes empty, so only the header is
								// shown.
								cidade=PesquisaLocalizacao.listaCidade(Busca.CEI, Busca.ITAU,estado[position]);

							} catch (Exception e) {
								cidade = new String[0];
								e.printStackTrace();
							}
							// aguardeHandler was created together with the activity on the main
							// thread, so the runnable runs there, where the spinners may be
							// touched.
							aguardeHandler.post(updateCidadeResults);
						}
					}).start();					
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
		spinnerCidade.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parentView, View selectedItemView, final int position, long id) {
				handlerSelectedPosition = position;
				if(position == 0)
				{
					spinnerBairro.setVisibility(Spinner.INVISIBLE);
					botaoBuscar.setVisibility(Button.INVISIBLE);
				}
				else
				{
					// Row 0 of the city spinner is the "Cidade" header added in
					// updateCidadeResults, so position 3 gives cid 2, which selects cidade[2].
					cid=position-1;
					
					sbBairro.append("\n");
					sbBairro.append("---------------");
					sbBairro.append("\n");
					
					sbBairro.append("PesquisaLocalizacao.listaBairro(Busca.CHEQUE, Busca.ITAU, \"RJ\", \"RIO DE JANEIRO\")");
					
					aguarde = ProgressDialog.show(CaixasEletronicos.this, null,getString(R.string.aguarde));
					
					new Thread(new Runnable(){
						public void run(){
							try {
								// Combines the state code chosen through est with the city at
								// position-1, the same offset used for cid.
								bairro=PesquisaLocalizacao.listaBairro(Busca.CEI,Busca.ITAU,estado[est],cidade[position-1]);
								
							} catch (Exception e) {
								// A null result makes updateBairroResults show only the "Bairro"
								// header.
								bairro = null;
								e.printStackTrace();
							}
							aguardeHandler.post(updateBairroResults);
						}
					}).start();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});	
		
		spinnerBairro.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView parentView, View selectedItemView, int position, long id) {
				if(position == 0)//Padrao(vazio)
				{
					botaoBuscar.setVisibility(Button.INVISIBLE);
				}
				else
				{
					bair=position-1;//O menos 1 serve para ajustar o index do vetor de bairros com o spinner
					if(position>0)
					{
						botaoBuscar.setVisibility(Button.VISIBLE);						
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});
		
		//Instancia a nova tela
		proximaTela = new Intent(this, Res_Ch.class);

		botaoBuscar = (ImageButton) findViewById(R.id.Button_busc);
		botaoBuscar.setVisibility(Button.INVISIBLE);
		botaoBuscar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until each spinner has had a non-header pick, its index is still -1 and an alert
				// asks for all three fields instead.
				if(est!=-1&&cid!=-1&&bair!=-1)
				{
					Bundle b = new Bundle();
					
					// "tipo" is passed as the string "2" here, whereas the location button passes
					// the int Busca.CEI under the same key.
					b.putString("tipo", "2");
					b.putString("estado", estado[est]);
					b.putString("cidade", cidade[cid]);
					b.putString("bairro", bairro[bair]);
					proximaTela.putExtras(b);

					startActivity(proximaTela);
				}
				else
					new AlertDialog.Builder(CaixasEletronicos.this)
					.setMessage("Indique os campos Estado, Cidade e Bairro antes de realizar a pesquisa.")
					.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) { }
					})
					.show();
			}

		});

		ImageButton posicao = (ImageButton) findViewById(R.id.p_mim);
		posicao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				bundleGps = new Bundle();

				// The GPS provider must be enabled even though curLocation may have come from the
				// network provider; when it is off, the dialog offers the system location
				// settings.
				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					new AlertDialog.Builder(CaixasEletronicos.this)
							.setMessage(R.string.msg_gps_desabilitado)
							.setCancelable(false)
							.setPositiveButton(R.string.sim,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											// The settings action resolves to the device's
											// location settings screen.
											Intent i = new Intent(
													android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											
											startActivityForResult(i, 0);
										}
									})
							.setNegativeButton(R.string.nao,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									}).show();
				} else {
					// curLocation stays null until onResume finds a last known location or
					// onLocationChanged delivers one; until then only a toast is shown.
					if (curLocation == null) {
						Toast.makeText(CaixasEletronicos.this, R.string.msg_localizacao_nao_determinada, Toast.LENGTH_SHORT).show();
					} else {
						proximaTelaGps = new Intent(CaixasEletronicos.this, Busc_gps.class);
						// Coordinates travel as decimal strings built by concatenation.
						bundleGps.putString("latitude", ""+ curLocation.getLatitude());
						bundleGps.putString("longitude", ""+ curLocation.getLongitude());
						bundleGps.putInt("tipo", Busca.CEI);
						proximaTelaGps.putExtras(bundleGps);
						startActivity(proximaTelaGps);
					}
				}
			}
		});
	}
	
	private View.OnClickListener onClickBtnVoltarMenu(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{				
				finish();
			}
		};	
	}
	private final Handler aguardeHandler = new Handler();
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	private ProgressDialog aguarde;
	
	@Override
	public void onResume() {
		// Register the listener with the Location Manager to receive location
		// updates
		super.onResume();
		// Only enabled providers are listed. They are scanned from last to first, and the first
		// non-null last known location seeds curLocation before live updates arrive.
		List<String> providers = locationManager.getProviders(true);

		for (int i = providers.size() - 1; i >= 0; i--) {
			curLocation = locationManager.getLastKnownLocation(providers.get(i));
			if (curLocation != null) {
				break;
			}
		}
		startListening();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		stopListening();
	}

	@Override
	protected void onDestroy() {
		// A lookup still running posts its update after this; the dialog is already dismissed
		// then, so its second dismiss does nothing.
		if (aguarde != null) {
			aguarde.dismiss();
		}
		super.onDestroy();
	}
	
	private void startListening() {
		// A minimum time and distance of zero request every update each provider produces. Both
		// providers deliver to onLocationChanged, so curLocation holds whichever fix arrived last.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
	}
	
	private void stopListening() {
		if (locationManager != null) {
			// One call removes both provider registrations, since both used this same listener.
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// The location button reads this field; apart from the debug log below, this assignment is
		// the only effect of an update.
		curLocation = location;
		// Called when a new location is found.
		StringBuilder sb = new StringBuilder();
		sb.append("Time: " + location.getTime() + " - ");
		sb.append("Latitude:  " + location.getLatitude() + " - ");
		sb.append("Longitude: " + location.getLongitude() + " - ");
		sb.append("Accuracy:  " + location.getAccuracy());

		Log.d("GPS", "Got a new location: " + sb.toString());
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	 /** Lista de Cidades para popular o spiner */
    private List<String> allCities;
    ArrayAdapter<String> adapterCidade;
    ArrayAdapter<String> adapterBairro;
    
	private List<String> allBairros;
    
    /**
     * Runs on the main thread after a city query. It builds a list with the "Cidade" header at
     * index 0, followed by each fetched name passed through Util.convertePrimeiraLetraMaiuscula,
     * so the spinner rows line up with cidade shifted by one. With an empty result, the spinner
     * holds only the header.
     */
    final Runnable updateCidadeResults = new Runnable() {
        public void run() {
        	if(cidade!=null)
            {
            	allCities = new ArrayList<String>();
                for (int i = 1; i <= cidade.length; i++) {
                    allCities.add(Util.convertePrimeiraLetraMaiuscula(cidade[i-1]));
                }
                allCities.add(0, "Cidade");
                
                adapterCidade = new ArrayAdapter<String>(CaixasEletronicos.this, android.R.layout.simple_spinner_item, allCities);
        		adapterCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    			
    			spinnerCidade.setAdapter(adapterCidade);
    			// Revealing the city spinner also hides the neighbourhood spinner and the search
    			// button, because a new state makes their contents stale.
    			if(handlerSelectedPosition>0) {
	            	spinnerCidade.setVisibility(Spinner.VISIBLE);
	            	spinnerBairro.setVisibility(Spinner.INVISIBLE);
	            	botaoBuscar.setVisibility(Button.INVISIBLE);
    			}
    		}	
        	// Dismissed on both branches, so a failed lookup still dismisses the dialog.
        	aguarde.dismiss();
        }
    };
    
    final Runnable updateBairroResults = new Runnable() {
        public void run() {
        	// The header goes in first and stays even when bairro is null, so this spinner always
        	// has at least one row.
        	allBairros = new ArrayList<String>();
        	allBairros.add(0, "Bairro");
        	
        	if(bairro!=null)
            {
                for (int i = 1; i <= bairro.length; i++) {
                	allBairros.add(Util.convertePrimeiraLetraMaiuscula(bairro[i-1]));
                }
            }
        	adapterBairro = new ArrayAdapter<String>(CaixasEletronicos.this, android.R.layout.simple_spinner_item, allBairros);
    		adapterBairro.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			spinnerBairro.setAdapter(adapterBairro);
			
			if(handlerSelectedPosition>0) {
            	spinnerBairro.setVisibility(Spinner.VISIBLE);
            	// The search button stays hidden until a neighbourhood row other than the header
            	// is picked.
            	botaoBuscar.setVisibility(Button.INVISIBLE);
			}
			aguarde.dismiss();
        }
	};
}
