/*
 * Home screen that wires navigation buttons, loads a banner image in the background and, on
 * request, finds the nearest agency and cash machine to the user. The location comes from two
 * sources: onResume seeds it from last known fixes and registers for GPS updates, onPause
 * unregisters, and onLocationChanged keeps it current. Tapping the cash-machine area checks the
 * network, the GPS provider and the location in that order, then runs AsyncBusca. AsyncBusca
 * queries the search service, picks the smallest distance in each result array and prints both
 * addresses.
 */
package com.norlevik.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.daldadex.Busca;
import com.daldadex.beans.Agencia;
import com.daldadex.beans.Caixa;
import com.daldadex.beans.Itens;
import com.daldadex.beans.RetornoBusca;
import com.daldadex.util.Util;
import com.norlevik.utils.AndroidUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.Cache;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseMenuDrawerActivity implements LocationListener{

	private ImageButton btn_atendimento;
	private ImageButton btn_beneficios;
	private ImageButton btn_apps;
	private ImageButton btn_mapa;
	private LinearLayout acessar_cartao;
	private LinearLayout caixas_eletronicos;
	private LinearLayout image;
	private RetornoBusca retorno;
	Agencia[] agencia;
	Caixa[] caixa;
	private boolean isErrado;
	private TextView endCxProx;
	private TextView endAgProx;
	private LinearLayout caixas_eletronicos_found;
	private String errorMessage;

	Itens current = null;

	List<Itens> list;
	Bundle b = null;
	/**
	 * Latest fix, shared between the location callbacks and AsyncBusca. While it is null, a tap on
	 * the cash-machine area only shows a toast.
	 */
	Location curLocation;
	private LocationManager locationManager;
	private ProgressBar progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every creation of the home screen drops the login singleton and clears the cache, so
		// earlier session data is not carried into this screen.
		SingletonLogin.setInstanceNull();

		Cache.clearAll();
		setContentView(R.layout.layout_home);

		getSupportActionBar().hide();
		
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		progress = (ProgressBar) findViewById(R.id.progressBarBusca);
		acessar_cartao = (LinearLayout) findViewById(R.id.acessar_meu_cartao_);
		caixas_eletronicos = (LinearLayout) findViewById(R.id.caixas_enetronicos_);
		caixas_eletronicos_found = (LinearLayout) findViewById(R.id.caixas_enetronicos_found_);
		endCxProx = (TextView) findViewById(R.id.end_cx_prox);
		endAgProx = (TextView) findViewById(R.id.end_ag_prox);

		image = (LinearLayout) findViewById(R.id.imageView_propaganda);
		
		list = new ArrayList<Itens>();

		btn_atendimento = (ImageButton) findViewById(R.id.btn_atendimento_);
		btn_beneficios = (ImageButton) findViewById(R.id.btn_beneficios_);
		btn_apps = (ImageButton) findViewById(R.id.btn_apps_);
		btn_mapa = (ImageButton) findViewById(R.id.btn_mapa_);
		
		// onCreate already runs on the UI thread, so runOnUiThread runs this block immediately.
		// Any exception from starting the download or wiring the screen is silently dropped.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					
					DownloadImg dw = new DownloadImg();
					// The banner download runs in the background while montaTela wires the screen
					// at once; the image is applied later in DownloadImg.onPostExecute.
					dw.execute("https://static.bank.example/campanhas/cartao/app_mobile/0001.jpg");
					montaTela();
					
				} catch (Exception e) {
				}
				
			}
		});
		
		
	} 
	
	private void montaTela(){
		
		// The banner keeps a 77:25 width-to-height ratio using integer arithmetic. For example, a
		// 1080-pixel-wide screen gives 1080 * 25 / 77 = 350 pixels of height.
		int imageHeight = getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels * 25 / 77;

		image.getLayoutParams().height = imageHeight;
		
		acessar_cartao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						MeuCartaoActivity.class);
				startActivity(it);
			}
		});

		btn_atendimento.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						AtendimentoActivity.class);
				// The "openHome" extra set to true is also sent to the map screen, and the same
				// pair of extras goes to the benefits screen.
				it.putExtra("openHome", true);
				startActivity(it);
			}

		});

		btn_beneficios.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(getApplicationContext(),
						BeneficiosActivity.class);
				it.putExtra("url",
						"https://ww2.bank.example/mobile/beneficios2/index.html");
				it.putExtra("openHome", true);
				startActivity(it);

			}
		});

		btn_apps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(getApplicationContext(),
						AplicativosActivity.class);
				startActivity(it);

			}
		});

		btn_mapa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						MapaActivity.class);
				it.putExtra("openHome", true);
				startActivity(it);
			}
		});
		
		// Only when the network is up, the GPS provider is enabled and a location is known does
		// the nearest search start; each failed check ends the tap with a message.
		caixas_eletronicos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					b = new Bundle();

					if (AndroidUtils.isNetworkAvailable(getBaseContext())) {

						if (!locationManager
								.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

							// With GPS off, a non-cancelable dialog either opens the system
							// location settings with request code 0 or closes itself; no search
							// runs in either case.
							new AlertDialog.Builder(HomeActivity.this)
									.setMessage(R.string.msg_gps_desabilitado)
									.setCancelable(false)
									.setPositiveButton(R.string.sim,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface d,
														int id) {
													ComponentName cName = new ComponentName(
															"com.android.settings",
															"com.android.settings.SecuritySettings");
													Intent intent = new Intent(
															Settings.ACTION_LOCATION_SOURCE_SETTINGS);
													startActivityForResult(
															intent, 0);
												}
											})
									.setNegativeButton(R.string.nao,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											}).show();

						} else {

							// GPS can be enabled while no fix has arrived yet; the user is told,
							// and a later tap retries once onLocationChanged has set a location.
							if(curLocation == null){
								Toast.makeText(HomeActivity.this, R.string.msg_localizacao_nao_determinada, Toast.LENGTH_SHORT).show();
							} else {
								new AsyncBusca().execute();
							}
							
						}

					} else {
						DialogUtis.alertDialog(HomeActivity.this,
								R.string.conexao_indisponivel, R.string.ok);
					}

				} catch (Exception e) {
					// An exception here is shown only when the device is offline, and that
					// dialog's OK also clears login and cache and closes the home screen. Online
					// failures produce no message.
					if(!Utils.isOnline(getApplicationContext())) {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeActivity.this);
						alertDialog.setTitle(R.string.app_name);
						alertDialog.setMessage(R.string.conexao_indisponivel);
						alertDialog.setCancelable(true);

						alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();

								SingletonLogin.setInstanceNull();
								Cache.clearAll();
								finish();
								
							}
						});

						AlertDialog alert = alertDialog.create();
						alert.show();
					}
				}
			}
		});
	}

	/**
	 * Linear scan for the smallest distanciaParaUsuario. menorDistancia starts at 0, so the first
	 * element is taken unconditionally; distances 3.2, 1.5 and 2.0 therefore return the 1.5 entry.
	 * An empty array returns null, and a null array throws, which AsyncBusca catches.
	 */
	private Agencia getNearestAgencia(Agencia[] agencias) {
		Agencia agenciaProxima = null;
		float menorDistancia = 0;

		for (Agencia agencia : agencias) {
			float distanciaAtual = (float) agencia.distanciaParaUsuario;

			if (distanciaAtual < menorDistancia || menorDistancia == 0) {
				menorDistancia = distanciaAtual;
				agenciaProxima = agencia;
			}
		}

		return agenciaProxima;
	}

	/**
	 * Same scan as getNearestAgencia, applied to cash machines.
	 */
	private Caixa getCaixaNearest(Caixa[] caixas) {
		Caixa caixaProxima = null;
		float menorDistancia = 0;

		for (Caixa caixa : caixas) {
			float distanciaAtual = (float) caixa.distanciaParaUsuario;

			if (distanciaAtual < menorDistancia || menorDistancia == 0) {
				menorDistancia = distanciaAtual;
				caixaProxima = caixa;
			}
		}

		return caixaProxima;
	}

	private void showError(String msg) {
		isErrado = true;
		errorMessage = msg;
	}

	/**
	 * Runs one search around curLocation. onPreExecute hides the tap area and shows the spinner,
	 * doInBackground queries and picks the nearest of each kind, and onPostExecute prints both
	 * addresses. It must only be started with a non-null curLocation, as the click handler
	 * ensures.
	 */
	class AsyncBusca extends AsyncTask<Void, Void, Void> {

		private Agencia agMaisProxima;
		private Caixa cxMaisProxima;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The coordinates are sent as their decimal string forms, and the result arrays
				// are also stored on the activity's fields.
				retorno = Util.busca(
						Busca.AGENCIA,
						Busca.ITAU,
						new StringBuilder().append(curLocation.getLatitude())
								.toString(), new StringBuilder().append(
								curLocation.getLongitude()).toString());

				agencia = retorno.getAgencias();
				caixa = retorno.getCaixas();

				agMaisProxima = getNearestAgencia(agencia);
				cxMaisProxima = getCaixaNearest(caixa);

			} catch (Exception e) {
				// On any failure both nearest fields stay null, so onPostExecute shows the
				// not-found messages instead of leaving the spinner running.
				Log.d("APP", String.valueOf(e.getMessage()), e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (cxMaisProxima != null)
				endCxProx.setText(Utils
						.capitalizeString(cxMaisProxima.endereco));
			else
				endCxProx.setText(getString(R.string.cx_n_encontrado));

			if (agMaisProxima != null)
				endAgProx
						.setText(Utils
								.capitalizeString(agMaisProxima.endereco));
			else
				endAgProx.setText(getString(R.string.ag_n_encontrada));

			// The spinner is hidden and the result panel shown whether or not anything was found;
			// the tap area stays hidden.
			progress.setVisibility(View.GONE);
			caixas_eletronicos_found.setVisibility(View.VISIBLE);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			caixas_eletronicos.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// Enabled providers are asked from the last in the list back to the first, and the
			// loop stops at the first non-null last known fix. If every provider returns null,
			// curLocation ends up null; GPS updates are requested afterwards either way.
			List<String> providers = locationManager.getProviders(true);
			int i = providers.size() - 1;
			for (; i >= 0; i--) {
				curLocation = locationManager.getLastKnownLocation(providers
						.get(i));

				if (curLocation != null)
					break;
			}
			startListening();

		} catch (Exception e) {

		}
		
		/*Google Adwords*/
		AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "CONVERSION_ID",
        "CONVERSION_LABEL", "HomeActivity", true);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			stopListening();

		} catch (Exception e) {

		}
	}

	private void startListening() {
		// A minimum time and distance of zero deliver every GPS fix to onLocationChanged until
		// onPause removes this listener.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
				0, this);
	}

	private void stopListening() {
		try {
			if (locationManager != null) {
				locationManager.removeUpdates(HomeActivity.this);
			}

		} catch (Exception e) {

		}
	}

	@Override
	public void onLocationChanged(Location location) {
		try {
			// Each fix replaces curLocation for the next search tap; the remaining lines only
			// build a debug log message.
			curLocation = location;
			String msg = "Time: " + location.getTime() + " - ";
			msg += "Latitude:  " + location.getLatitude() + " - ";
			msg += "Longitude: " + location.getLongitude() + " - ";
			msg += "Accuracy:  " + location.getAccuracy();
			Log.d("GPS", "Got a new location: " + msg);

		} catch (Exception e) {

		}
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

	/**
	 * Fetches the banner image, stores a copy in Cache under its URL and sets the image as the
	 * banner background. doInBackground returns null when the URL does not answer 200 or the data
	 * cannot be decoded.
	 */
	class DownloadImg extends AsyncTask<String, String, Bitmap>{

		Bitmap bitmap = null;
		
		@Override
		protected Bitmap doInBackground(String... urls) {
			
			InputStream in;
			
			try {
				
				// The body is downloaded only after a HEAD request to the same URL returns 200.
				boolean ex = existsUrl(urls[0]);
				
				if(ex){
					
					Cache.getFile(urls[0], getApplicationContext());
					URL aURL = new URL(urls[0]);
					
					URLConnection conn = aURL.openConnection();
					conn.connect();
					in = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(in);
					bitmap = BitmapFactory.decodeStream(bis);
					bis.close();
					in.close();
					if (bitmap == null)
						return null;
					
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 0 has no effect; the re-encoded bytes
					// are what Cache stores for this URL.
					bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
					byte[] byteArray = stream.toByteArray();
					Cache.putFile(urls[0], byteArray, getApplicationContext());
					
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return bitmap;
		}
		
		private boolean existsUrl(String sURL)
	    {
	    	try
		    {
	 
				// setFollowRedirects is static and applies to every HttpURLConnection created
				// afterwards in the process. Here it makes a redirect return its 3xx code, which
				// counts as not existing.
				HttpURLConnection.setFollowRedirects(false);
	 
		        HttpURLConnection con =  (HttpURLConnection) new URL(sURL).openConnection();
		        // Only the connect phase is limited to one second, and any exception, including a
		        // timeout, yields false.
		        con.setConnectTimeout(1000);
		        con.setRequestMethod("HEAD");
		        
				return (con.getResponseCode() == HttpURLConnection.HTTP_OK);

		    }
		    catch (Exception e)
		    {
		       e.printStackTrace();
		       return false;
		    }
	    }
		
		@Override
		protected void onPostExecute(Bitmap result) {
			
			// A null bitmap, from a missing URL or undecodable data, leaves the banner background
			// unchanged.
			if(image !=null && result!=null){
				
				BitmapDrawable bmd = new BitmapDrawable(result);
				image.setBackgroundDrawable(bmd);

			}
			
		}
		
	}
	
}
