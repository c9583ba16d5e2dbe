/*
 * Lets the user narrow cash-machine locations by state, city and neighborhood through three
 * chained spinners, or search near the current position. Choosing a state or city starts a
 * background thread that calls PesquisaLocalizacao, stores the result in cidade or bairro, and
 * posts a runnable through aguardeHandler that rebuilds the next spinner on the UI thread and
 * dismisses the wait dialog. The chosen indexes est, cid and bair are shared between the listeners
 * and read by the search button, which opens Res_Ch. For the nearby search, onResume seeds
 * curLocation from the last known fixes and registers the activity for GPS and network updates,
 * onPause removes them, and the location button opens Busc_gps with that position.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.daldadex.beans.Caixa;
import com.daldadex.lib.R;
import com.daldadex.util.Util;

import java.util.ArrayList;
import java.util.List;

public class Dispensadores extends Activity implements LocationListener {

	/**
	 * est holds the state spinner position, used directly as an index into estado; cid and bair
	 * hold the city and neighborhood positions minus one, indexing cidade and bairro. -1 means not
	 * chosen yet, which the search button checks.
	 */
	private int est = -1, cid = -1, bair = -1;
	private Intent prox, prox3;
	private Spinner spinnerEstado, spinnerCidade, spinnerBairro;
	/**
	 * The state spinner position indexes this array directly, so entry 0 is a placeholder matching
	 * the prompt at position 0; position 1 gives "AC" and position 26 gives "SP".
	 */
	String estado[] = {"-1", "AC", "AL", "AP", "AM", "BA", "CE", "DF",
			"ES", "GO", "MA", "MT", "MS", "MG", "PR", "PB", "PA", "PE", "PI",
			"RJ", "RN", "RS", "RO", "RR", "SC", "SE", "SP", "TO" };
	ProgressDialog progressDialog = null;
	ArrayAdapter<String> adapter2, adapter3;
	Bundle b = null;
	String[] cidade;
	String[] bairro;
	/**
	 * Tracks location changes reported by the location provider
	 */
	LocationListener gpsListener;
	private LocationManager locationManager;
	/** Keeps track of the current location of the user */
	Location curLocation;
	private final Handler aguardeHandler = new Handler();
	private ProgressDialog aguarde;
	private List<String> allCities;
	private List<String> allBairros;
	/**
	 * Last position chosen in the state or city spinner; the update runnables read it to decide
	 * whether to reveal the next spinner.
	 */
	private int handlerSelectedPosition;
	private ImageButton bs;

	// Create runnable for updating the city spinner
	final Runnable updateCidadeResults = new Runnable() {
		// Runs on the UI thread via aguardeHandler. If the fetch failed, cidade is empty and
		// the spinner keeps only the prompt; the progress dialog is dismissed either way.
		public void run() {
			if (cidade != null) {
				allCities = new ArrayList<String>();
				allCities.add("Cidade");
				// List entry 0 is the "Cidade" prompt, so list position k holds cidade[k-1]; e.g.
				// list position 3 shows cidade[2], which is why the city listener subtracts one.
				for (int i = 1; i <= cidade.length; i++) {
					allCities.add(Util.convertePrimeiraLetraMaiuscula(cidade[i - 1]));
				}
				adapter2 = new ArrayAdapter<String>(Dispensadores.this,
						android.R.layout.simple_spinner_item, allCities);
				adapter2
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerCidade.setAdapter(adapter2);
				if (handlerSelectedPosition > 0) {
					spinnerCidade.setVisibility(View.VISIBLE);
					spinnerBairro.setVisibility(View.INVISIBLE);
					bs.setVisibility(View.INVISIBLE);
				}
			}
			aguarde.dismiss();
		}
	};

	// Create runnable for updating the neighborhood spinner
	final Runnable updateBairroResults = new Runnable() {
		public void run() {
			// The list is rebuilt every time, so when the fetch failed and bairro is null the
			// spinner offers only the "Bairro" prompt.
			allBairros = new ArrayList<String>();
			allBairros.add("Bairro");
			if (bairro != null) {
				for (int i = 1; i <= bairro.length; i++) {
					allBairros.add(Util.convertePrimeiraLetraMaiuscula(bairro[i - 1]));
				}
			}
			adapter3 = new ArrayAdapter<String>(Dispensadores.this,
					android.R.layout.simple_spinner_item, allBairros);
			adapter3
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerBairro.setAdapter(adapter3);
			// Revealing the neighborhood spinner also hides the search button until a neighborhood
			// is picked again.
			if (handlerSelectedPosition > 0) {
				spinnerBairro.setVisibility(View.VISIBLE);
				bs.setVisibility(View.INVISIBLE);
			}
			aguarde.dismiss();
		}
	};

	Caixa[] caixa;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.varejo_disp);

		// Used both by the location button's provider check and by onResume/onPause to start and
		// stop updates.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		Button voltar = (Button) findViewById(R.id.botaoVoltar);
		voltar.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		spinnerCidade = (Spinner) findViewById(R.id.spinner2);
		spinnerCidade.setVisibility(View.INVISIBLE);

		spinnerBairro = (Spinner) findViewById(R.id.spinner3);
		spinnerBairro.setVisibility(View.INVISIBLE);

		spinnerEstado = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.planets,
				android.R.layout.simple_spinner_item);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerEstado.setAdapter(adapter);
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				this, R.array.bairro,
				android.R.layout.simple_spinner_item);
		adapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerBairro.setAdapter(adapter1);
		adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, allCities);
		adapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerEstado.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					final int position, long id) {
				// Stored before the fetch so the update runnable, running later, knows a real
				// state was chosen.
				handlerSelectedPosition = position;
				if (position == 0) {
					spinnerCidade.setVisibility(View.INVISIBLE);
					spinnerBairro.setVisibility(View.INVISIBLE);
					bs.setVisibility(View.INVISIBLE);
				} else {
					// carrega o progressbar
					aguarde = ProgressDialog.show(Dispensadores.this, null,
							getString(R.string.aguarde));
					// Fetch the cities of the selected state in the background
					new Thread(new Runnable() {
						public void run() {
							// est is set on the worker thread, just before the city lookup for the
							// same position.
							est = position;
							String[] citys = null;
							try {
								// Cities for the selected state code, e.g. position 26 asks for
								// "SP", for the Busca.CHEQUE and Busca.ITAU search kinds.
								citys = PesquisaLocalizacao.listaCidade(
										Busca.CHEQUE, Busca.ITAU,
										estado[position]);
								// cidade is replaced on success; an exception leaves it empty.
								cidade = citys;
							} catch (Exception e) {
								// An empty array rather than null keeps the update runnable on its
								// rebuild path, leaving only the "Cidade" prompt.
								cidade = new String[0];
								e.printStackTrace();
							}
							// The handler was created on the UI thread, so the runnable touches
							// the spinners and dialog on that thread, not on this worker.
							aguardeHandler.post(updateCidadeResults);
						}
					}).start();
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spinnerCidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					final int position, long id) {
				handlerSelectedPosition = position;
				if (position == 0) {
					spinnerBairro.setVisibility(View.INVISIBLE);
					bs.setVisibility(View.INVISIBLE);
				} else {
					// cid maps list position to array index, e.g. position 1 becomes cidade[0].
					cid = position - 1;

					aguarde = ProgressDialog.show(Dispensadores.this, null,
							getString(R.string.aguarde));
					// Fetch the neighborhoods of the selected city in the background
					new Thread(new Runnable() {
						public void run() {
							try {
								String[] b = null;
								// The state code comes from est, set by the earlier state lookup,
								// and position - 1 skips the "Cidade" prompt to pick the raw city
								// name.
								b = PesquisaLocalizacao.listaBairro(
				Busca.CHEQUE, Busca.ITAU, estado[est], cidade[position - 1]);
								// bairro is replaced on success; an exception clears it.
								bairro = b;
							} catch (Exception e) {
								// Null makes updateBairroResults show only the prompt.
								bairro = null;
								e.printStackTrace();
							}
							aguardeHandler.post(updateBairroResults);
						}
					}).start();
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		spinnerBairro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				if (position == 0) {
					bs.setVisibility(View.INVISIBLE);
				} else {
					// Position 0 is the prompt; any other position maps to bairro[position - 1]
					// and enables the search button.
					bair = position - 1;
					if (position > 0)
						bs.setVisibility(View.VISIBLE);
				}

			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		prox = new Intent(this, Res_Ch.class);
		bs = (ImageButton) findViewById(R.id.Button_busc);
		bs.setVisibility(View.INVISIBLE);
		bs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All three levels must have been chosen at least once before a search is started.
				if (est == -1 || cid == -1|| bair == -1) {
					new AlertDialog.Builder(Dispensadores.this)
							.setMessage(
									"Indique os campos Estado, Cidade e" +
											" Bairro antes de realizar a pesquisa.")
							.setNeutralButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(

												DialogInterface dialog, int which) {

										}

									}).show();

				} else {
					Bundle b = new Bundle();
					// The search is sent with tipo as the string "3" and the raw state code, city
					// and neighborhood names, not the capitalized display text.
					b.putString("tipo","3");
					b.putString("estado", estado[est]);
					b.putString("cidade", cidade[cid]);
					b.putString("bairro", bairro[bair]);
					prox.putExtras(b);
					startActivity(prox);
				}
			}
		});

		// CONFIGURA O LISTENER PARA O BOTÃO
		ImageButton bLoc = (ImageButton) this.findViewById(R.id.p_mim);
		bLoc.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				b = new Bundle();
		
				// When GPS is off, a non-cancelable dialog asks whether to open the device's
				// location settings instead of searching.
				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					
					new AlertDialog.Builder(Dispensadores.this)
							.setMessage(R.string.msg_gps_desabilitado)
							.setCancelable(false)
							.setPositiveButton(R.string.sim,
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												final int id) {
											// The settings intent names the location-source
											// settings action and an explicit settings component,
											// launched in a new task.
											final ComponentName toLaunch = new ComponentName(
													"com.android.settings",
													"com.android.settings.SecuritySettings");
											final Intent intent = new Intent();
											intent
													.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
											intent
													.addCategory(Intent.CATEGORY_LAUNCHER);
											intent.setComponent(toLaunch);
											intent
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivityForResult(intent, 0);
										}
									})
							.setNegativeButton(R.string.nao,
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												final int id) {
											dialog.cancel();
										}
									}).show();
				} else {

					// curLocation is set by onResume and by location updates; until one of them
					// yields a fix, only a short toast is shown.
					if (curLocation == null) {
						Toast.makeText(Dispensadores.this,
								R.string.msg_localizacao_nao_determinada,
								Toast.LENGTH_SHORT).show();
					} else {
						prox3 = new Intent(Dispensadores.this, Busc_gps.class);
						b
								.putString("latitude", String
										.valueOf(curLocation.getLatitude()));
						b.putString("longitude", String.valueOf(curLocation
								.getLongitude()));
						// Unlike the state search, tipo is put here as the int Busca.CHEQUE, with
						// latitude and longitude as strings.
						b.putInt("tipo", Busca.CHEQUE);
						prox3.putExtras(b);
						startActivity(prox3);

					}
				}
			}
		});

		gpsListener = new LocationListener() {

			boolean locationChanged = false;

			public void onLocationChanged(Location location) {

				if (curLocation == null) {
					// First fix: take it as the current location
					curLocation = location;
					locationChanged = true;
				}

				// Compares the stored and the new fix; on the first fix curLocation was just set
				// to location, so the values match and locationChanged ends false.
				if ((curLocation.getLatitude() == location.getLatitude())
				&& (curLocation.getLongitude() == location.getLongitude())) {
					locationChanged = false;
				} else {
					locationChanged = true;
				}

				curLocation = location;

			}

			public void onProviderDisabled(String provider) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

		};

	}

	// método chamado toda vez que o layout muda, tipo a orientação
	// do aparelho
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();

		/*
		 * Get the last know location
		 */
		List<String> providers = locationManager.getProviders(true);
		// Providers are tried from last to first, and the first non-null last-known fix is kept;
		// with no enabled provider or no cached fix, curLocation stays null.
		for (int i = providers.size() - 1; i >= 0; i--) {
			curLocation = locationManager.getLastKnownLocation(providers.get(i));
			if (curLocation != null)
				break;
		}

		// Registers this activity for updates once curLocation has been seeded, so newer fixes
		// replace the cached one.
		startListening();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes the updates registered in onResume so they are delivered only while the activity
		// is in the foreground.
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

		// 0, 0 = As soon as possible

		// Minumum time
		long minTime = 0;
		// Minimum distance
		float minDistance = 0;

		// Register for GPS and Network updates
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				minTime, minDistance, this);
		// Both providers report to the same listener, so curLocation holds whichever fix arrived
		// last, whatever its accuracy.
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, minTime, minDistance, this);

	}

	private void stopListening() {
		// The null check keeps this method usable when locationManager was never assigned.
		if (locationManager != null)
			locationManager.removeUpdates(this);
	}

	/*
	 * Handling changes in Location start
	 */
	public void onLocationChanged(Location location) {
		// Every update replaces curLocation without comparison; the location button reads it on
		// click.
		curLocation = location;
		String logInfo = "";
		logInfo += "Time: " + location.getTime() + " - ";
		logInfo += "Latitude:  " + location.getLatitude() + " - ";
		logInfo += "Longitude: " + location.getLongitude() + " - ";
		logInfo += "Accuracy:  " + location.getAccuracy();

		Log.d("GPS", "Got a new location: " + logInfo);
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
