/*
 * Lets the user find service points either near the device's current location or by picking state,
 * city and neighbourhood from chained spinners, then lists them so one can be opened in detail or
 * all shown on a map. Each lookup runs on a new worker thread that fills shared fields (cidade,
 * bairro, caixa, list) and then posts an update runnable through aguardeHandler, which refreshes
 * the views on the UI thread and dismisses the progress dialog. The location comes from last-known
 * fixes in onResume and is kept current by onLocationChanged while listening runs between onResume
 * and onPause. The spinners must be used in order, since the neighbourhood query reads est and
 * cid, which are set by the earlier choices.
 */
package com.norlevik.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.daldadex.Busca;
import com.daldadex.PesquisaLocalizacao;
import com.daldadex.beans.Caixa;
import com.daldadex.beans.RetornoBusca;
import com.daldadex.util.Util;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.MapaList;
import com.norlevik.utils.SingletonMenu;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListaCaixaAdapter;

@SuppressWarnings("all")
public class MapaActivity extends BaseMenuDrawerActivity implements LocationListener {
	
	/**
	 * Obtained in onCreate and used for the GPS check, the last-known fixes in onResume and the
	 * listener registration.
	 */
	private LocationManager locationManager;
	private RadioButton btn_prx, btn_sel;
	private Button btn_ver_mapa;
	/**
	 * Panels swapped by visibility: no_selected is the empty state, selecionar_spin holds the
	 * spinners and prox_mim holds the result list.
	 */
	private View no_selected, selecionar_spin, prox_mim;
	private View selecionar_bairros, text_sele;
	private ListView listCx;
	private Spinner sUf,sCidades,sBairro;
	/**
	 * Neighbourhood names from the last city lookup; the spinner adds a "Bairro" prompt at
	 * position 0, so spinner position p maps to bairro[p-1].
	 */
	String [] bairro;
	/**
	 * Results of the last search, written by the worker threads.
	 */
	Caixa [] caixa;
	/**
	 * City names from the last state lookup; spinner position p maps to cidade[p-1] because of the
	 * "Cidade" prompt.
	 */
	String [] cidade;
	private List<String> allBairros;
	private List<String> allCities;
	/**
	 * Response of the last proximity search; its isOk decides between building rows and showing
	 * its message.
	 */
	private RetornoBusca retorno;
	/**
	 * Set together with errorMessage by showError.
	 */
	private boolean isErrado;
	private String errorMessage;
	/**
	 * Adapter for the city spinner, rebuilt in updateCidadeResults.
	 */
	ArrayAdapter<String> adapter2;
	ArrayAdapter<String> adapter3;
	/**
	 * Read from the launching intent; it picks the layout and icons and is forwarded to the detail
	 * screen.
	 */
	private boolean openHome;
	/**
	 * Newest known fix, seeded in onResume and replaced in onLocationChanged on the UI thread,
	 * then read by the proximity worker thread.
	 */
	Location curLocation;
	SingletonMenu menuLateral;
	
	/**
	 * Progress dialog for the current lookup, replaced on each one; every update runnable
	 * dismisses it.
	 */
	private ProgressDialog aguarde;
	/**
	 * Created when the activity is constructed on the main thread, so everything posted to it runs
	 * on the UI thread.
	 */
	private final Handler aguardeHandler = new Handler();
	
	/**
	 * Stay -1 until chosen. est is the raw state spinner position, so it indexes estado directly
	 * (position 1 gives "AC"), while cid and bair are position minus one because their arrays lack
	 * the prompt entry.
	 */
	private int est = -1, cid = -1, bair = -1;
	StringBuilder sb = new StringBuilder(), sb2 = new StringBuilder();
	
	/**
	 * Rows shown in listCx and sent to the map screen; rebuilt by the proximity search and the
	 * neighbourhood search.
	 */
	List <MapaList> list;
	
	//Siglas de UF indexadas pela posição no spinner de estados
	String [] estado = {
			"-1", "AC", "AL", "AP", "AM", "BA", "CE", "DF",
			"ES", "GO", "MA", "MT", "MS", "MG", "PR", "PB",
			"PA", "PE", "PI", "RJ", "RN", "RS", "RO", "RR",
			"SC", "SE", "SP", "TO"
	};
	
	/**
	 * Posted after the proximity search: shows the result list and hides the spinner panel.
	 */
	final Runnable updateLista = new Runnable() {
		@Override
		public void run() {
			ListaCaixaAdapter caixaAdapter = new ListaCaixaAdapter(MapaActivity.this, R.layout.lista_caixa_itens,
					list);
			listCx.setAdapter(caixaAdapter);
			no_selected.setVisibility(View.GONE);
			selecionar_spin.setVisibility(View.GONE);
			prox_mim.setVisibility(View.VISIBLE);
			aguarde.dismiss();
		}
	};
	/**
	 * Posted after the neighbourhood search: the spinners stay visible, only the prompt text is
	 * hidden.
	 */
	final Runnable updateLocalLista = new Runnable() {
		@Override
		public void run() {
			ListaCaixaAdapter caixaAdapter = new ListaCaixaAdapter(MapaActivity.this, R.layout.lista_caixa_itens,
					list);
			listCx.setAdapter(caixaAdapter);
			no_selected.setVisibility(View.GONE);
			text_sele.setVisibility(View.GONE);
			prox_mim.setVisibility(View.VISIBLE);
			aguarde.dismiss();
		}
	};
	/**
	 * Gives the three spinners their starting adapters from array resources; the city and
	 * neighbourhood spinners get real entries later from the lookups.
	 */
	final Runnable updateSelecione = new Runnable() {
		@Override
		public void run() {
			prox_mim.setVisibility(View.GONE);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
					MapaActivity.this, 
					R.array.planets, 
					android.R.layout.simple_spinner_item);
			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sUf.setAdapter(adapter);
			
			ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
					MapaActivity.this, 
					R.array.cidades, 
					android.R.layout.simple_spinner_item);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sCidades.setAdapter(adapter1);
			
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
					MapaActivity.this, 
					R.array.bairro, 
					android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sBairro.setAdapter(adapter2);
			
			// This city adapter is only kept in the field and is not attached to a spinner here.
			MapaActivity.this.adapter2 = new ArrayAdapter<String>(MapaActivity.this, android.R.layout.simple_spinner_item, allCities);
			MapaActivity.this.adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			no_selected.setVisibility(View.GONE);
			selecionar_spin.setVisibility(View.VISIBLE);
			aguarde.dismiss();
		}
	};
	
	final Runnable updateCidadeResults = new Runnable() {
		@Override
		public void run() {
			// When cidade is null the city spinner keeps its old entries. A failed lookup sets
			// cidade to an empty array instead, which leaves only the prompt.
			if (cidade != null ) {
				allCities = new ArrayList<String>();
				allCities.add("Cidade");
				// Prompt first, then each name with its first letter capitalised; three cities
				// give four entries, so position 2 is cidade[1].
				for (int i = 1; i <= cidade.length; i++) {
					allCities.add(Util.convertePrimeiraLetraMaiuscula(cidade[i-1]));
				}
				adapter2 = new ArrayAdapter<String>(MapaActivity.this, android.R.layout.simple_spinner_item, allCities);
				adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sCidades.setAdapter(adapter2);
				// A state was chosen, so the neighbourhood row stays hidden until a city is
				// picked.
				if(handlerSelectedPosition > 0){
					selecionar_bairros.setVisibility(View.GONE);
					text_sele.setVisibility(View.VISIBLE);
					prox_mim.setVisibility(View.GONE);
				}
			} 
			aguarde.dismiss();
		}
	};
	/**
	 * Last position chosen in the state or city spinner, whichever fired last; both spinner update
	 * runnables read it.
	 */
	private int handlerSelectedPosition;
	
	final Runnable updateBairroResults = new Runnable() {
		@Override
		public void run() {
			// Rebuilt even when bairro is null after a failed lookup, in which case the spinner
			// holds only the "Bairro" prompt.
			allBairros = new ArrayList<String>();
			allBairros.add("Bairro");
			if (bairro != null) {
				for (int i = 1; i <= bairro.length; i++) {
					allBairros.add(Util.convertePrimeiraLetraMaiuscula(bairro[i-1]));
				}
			} 
			adapter3 = new ArrayAdapter<String>(MapaActivity.this, android.R.layout.simple_spinner_item, allBairros);
			adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sBairro.setAdapter(adapter3);
			if(handlerSelectedPosition > 0){
				selecionar_bairros.setVisibility(View.VISIBLE);
				text_sele.setVisibility(View.VISIBLE);
				prox_mim.setVisibility(View.GONE);
			}
			aguarde.dismiss();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The drawer layout is set first so content_frame exists. When openHome is set the whole
		// content is replaced by the map layout; otherwise that layout is inflated into the drawer
		// frame.
		setContentView(R.layout.menulateral_activity);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		Intent intent = getIntent();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		openHome = intent.getBooleanExtra("openHome", false);
		if(openHome){
			setContentView(R.layout.activity_mapa);
			configActionBar(actionBar);
		} else {
			Log.i("ITAU", "[Activity] Mapa");
			View contentView = LayoutInflater.from(this).inflate(R.layout.activity_mapa, null, false);
			ViewGroup mDrawerContent = (ViewGroup) findViewById(R.id.content_frame);
			mDrawerContent.addView(contentView);
		}
		
		getSupportActionBar().setTitle( getString(R.string.mapa_activity) );
		
		btn_prx = (RadioButton) findViewById(R.id.btn_prx_);
		btn_sel = (RadioButton) findViewById(R.id.btn_sel_);
		listCx = (ListView) findViewById(R.id.listCx_);
		no_selected = (LinearLayout) findViewById(R.id.no_selected_view);
		prox_mim = (LinearLayout) findViewById(R.id.prox_mim_);
		selecionar_spin = (LinearLayout) findViewById(R.id.selecionar_view);
		selecionar_bairros = (LinearLayout) findViewById(R.id.view_bairro);
		text_sele = (LinearLayout) findViewById(R.id.sele_text);
		sUf = (Spinner) findViewById(R.id.spinner_uf);
		sCidades = (Spinner) findViewById(R.id.spinner_cidades);
		sBairro = (Spinner) findViewById(R.id.spinner_bairros);
		
		// The button height follows a 44:218 aspect of 45% of the screen width. With width 1080:
		// (int)(1080 * 0.45) = 486, 486 * 44 = 21384, and 21384 / 218 = 98 px after integer
		// division.
		int marginVertical = (int) (getApplicationContext().getResources().getDisplayMetrics().widthPixels * 0.45) * 44;
		marginVertical /= 218;//proporção 218:44 do botão
		btn_prx.getLayoutParams().height = marginVertical;
		btn_sel.getLayoutParams().height = marginVertical;
		
		btn_ver_mapa = (Button)findViewById(R.id.btn_vermapa);
		
		btn_prx.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				// Shown before the GPS check; each branch below dismisses it.
				aguarde = ProgressDialog.show(MapaActivity.this, null, getText(R.string.aguarde));
				// Check if GPS is enabled
				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					new AlertDialog.Builder(MapaActivity.this)
			           .setMessage(R.string.msg_gps_desabilitado)
			           .setCancelable(false)
			           .setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
			            	   // User wants us to start the Location/Security panel
			            	   Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			            	   // Request code 0 is matched in onActivityResult, which restarts
			            	   // this screen when the user comes back.
			            	   startActivityForResult(i,0);
			            	   aguarde.dismiss();
			           }
			       })
			       .setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
			            	   dialog.cancel();
			            	   // On refusal the screen returns to the empty state.
			            	   no_selected.setVisibility(View.VISIBLE);
						       selecionar_spin.setVisibility(View.GONE);
						       prox_mim.setVisibility(View.GONE);
			            	   aguarde.dismiss();
			               }
			       }).show();
			    
				} else {
					
					Thread t = new Thread() {				
						@Override
						public void run() {
							// Toast.makeText needs a Looper, so the toast shown when no location
							// is known yet is posted to the UI thread.
							Looper.prepare();
							// Replaced before the checks, so when no fix is known updateLista
							// shows an empty list.
							list = new ArrayList<MapaList>();
							try {
								if ( curLocation == null ) {
									aguardeHandler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(MapaActivity.this
													, R.string.msg_localizacao_nao_determinada, Toast.LENGTH_SHORT).show();
										}
									});
								} else {
							        // Coordinates are passed as strings made by concatenation.
							        retorno = Util.busca(Busca.CEI, Busca.ITAU, curLocation.getLatitude()+"", curLocation.getLongitude()+"");
							        caixa = retorno.getCaixas();
							        if ( retorno.isOk() ) {
							        	// At most 25 rows: 40 results give 25 rows, 10 give 10.
							        	for (int i = 0; i < (caixa.length>25?25:caixa.length); i++) {
							        		MapaList mapa = new MapaList();
							        		mapa.setCaixa(caixa[i]);
							        		mapa.setNomeCaixa(caixa[i].agNnome());
							        		mapa.setEndCaixa(caixa[i].end());
							        		// Distance is truncated to whole metres with an "m"
							        		// suffix, so 152.7 shows "152m"; an unknown distance
							        		// shows an empty string.
							        		mapa.setDistanciaCaixa(caixa[i].distanciaParaUsuario!=Util.DISTANCIA_DESCONHECIDA?(int)(caixa[i].distanciaParaUsuario)+"m":"");
							        		list.add(mapa);
							        	}
									} else {
										// The message is shown as a toast, and updateLista still
										// runs afterwards with the empty list.
										showError(retorno.getMensagem());
									}
								}
							} catch (Exception e) {
								// The exception is only logged, so the update below is still
								// posted and the dialog closes.
								Log.e("tag", String.valueOf(e.getMessage()), e);
							}
							// Reached when the search ends normally or by an Exception, so the
							// dialog is dismissed in both cases.
							aguardeHandler.post(updateLista);
						}
					};
					t.start();
				}
			}
		});
		
		btn_sel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aguarde = ProgressDialog.show(MapaActivity.this, null, getText(R.string.aguarde));
				Thread t = new Thread() {				
					@Override
					public void run() {
						// updateSelecione fills the spinners and dismisses the dialog shown above.
						aguardeHandler.post(updateSelecione);
				}};
				t.start();
			}
		});
		sUf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				// Kept for the update runnables, which decide from it which rows to show.
				handlerSelectedPosition = position;
				// Position 0 is the prompt: the neighbourhood row is hidden and no lookup runs.
				if (position == 0) {
					selecionar_bairros.setVisibility(View.GONE);
				} else {
					
					aguarde = ProgressDialog.show(MapaActivity.this, null, getText(R.string.aguarde));
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Set before the lookup; the neighbourhood query later reads
							// estado[est].
							est = position;
							try {
								// The position indexes estado directly because estado[0] lines up
								// with the spinner prompt.
								cidade = PesquisaLocalizacao.listaCidade(Busca.CEI, Busca.ITAU, estado[position]);
							} catch (Exception e) {
								// An empty array makes updateCidadeResults show only the "Cidade"
								// prompt.
								cidade = new String[0];
								e.printStackTrace();
							}
							aguardeHandler.post(updateCidadeResults);
						}
					}).start();
					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		sCidades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				handlerSelectedPosition = position;
				if (position == 0) {
					selecionar_bairros.setVisibility(View.GONE);
				} else {
					// Kept for the neighbourhood query, which reads cidade[cid].
					cid = position - 1;
					sb2.append("\n---------------\n");
					sb2.append("PesquisaLocalizacao.listaBairro(Busca.CHEQUE, Busca.ITAU, \"RJ\", \"RIO DE JANEIRO\")");
					aguarde = ProgressDialog.show(MapaActivity.this, null, getString(R.string.aguarde));
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Position 3 reads cidade[2]; on failure bairro becomes null and
								// the spinner shows only its prompt.
								bairro = PesquisaLocalizacao.listaBairro(Busca.CEI, Busca.ITAU, estado[est], cidade[position - 1]);
							} catch (Exception e) {
								bairro = null;
								e.printStackTrace();
							}
							aguardeHandler.post(updateBairroResults);
						}
					}).start();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		sBairro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				// Picking the prompt does nothing.
				if (position != 0) {
					// Replaced on the UI thread before the worker fills it.
					list = new ArrayList<MapaList>();
					bair = position - 1;
					aguarde = ProgressDialog.show(MapaActivity.this, null, getString(R.string.aguarde));
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								StringBuilder sb1 = new StringBuilder();
								// Combines the three earlier choices: estado[est], cidade[cid] and
								// bairro[bair].
								caixa = PesquisaLocalizacao.getListaCEIPorBairro(Busca.ITAU, estado[est], cidade[cid], bairro[bair]);
								
								for (int i = 0; i < caixa.length; i++) {
									sb1.append("\n" + caixa[i].toString());}
								
								// Unlike the proximity search, every result becomes a row, with no
								// limit of 25.
								for (int i = 0; i < caixa.length; i++) {
									MapaList mapa = new MapaList();
									mapa.setCaixa(caixa[i]);
					        		mapa.setNomeCaixa(caixa[i].agNnome());
					        		mapa.setEndCaixa(caixa[i].end());
					        		// If the distance fails for one row, that row is still added
					        		// without a distance.
					        		try {
					        		mapa.setDistanciaCaixa(caixa[i].distanciaParaUsuario!=Util.DISTANCIA_DESCONHECIDA?(int)caixa[i].distanciaParaUsuario+"m":"");}
					        		catch(Exception e) {
					        		}
					        		list.add(mapa);
					        	}
							    
							} catch (Exception e) {
							    // Rows added before the failure stay in list, and updateLocalLista
							    // is posted in either case.
							    Util.stackTrace2string(e);
							}
							
							aguardeHandler.post(updateLocalLista);
						}
					}).start();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		listCx.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int posicao, long id) {
				// The row comes from the adapter built on list; openHome is forwarded so the
				// detail screen keeps the same navigation mode.
				MapaList l = (MapaList) listCx.getItemAtPosition(posicao);
				Intent intent = new Intent(MapaActivity.this, DetalhesMapaActivity.class);
				intent.putExtra("caixa", l.getCaixa());
				intent.putExtra("openHome", openHome);
				startActivity(intent);
			}
		});
		
		btn_ver_mapa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The map is offered only above API level 10; older devices get an alert instead.
				if  (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					ArrayList<String> caixas = new ArrayList<String>();
					for (MapaList mapa : list) {
						// Each point is sent as "latitude;longitude;address;distance", for example
						// "…;…;address;152m".
						caixas.add(mapa.getCaixa().getLatitude()+";"+mapa.getCaixa().getLongitude()+";"+mapa.getCaixa().end()+";"+mapa.getDistanciaCaixa());
					}
					Intent i = new Intent(MapaActivity.this, MapViewActivity.class);
					i.putStringArrayListExtra("cod", caixas);
					startActivity(i);
				} else {
					DialogUtis.alertDialog(MapaActivity.this, R.string.nao_compatibilidade, R.string.ok);
				}
			}
		});
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Request code 0 comes back from the location settings screen. The activity restarts with
      // the same intent plus backIntentLocation, so providers and fixes are read again in
      // onResume.
      if (requestCode == 0) {
		Intent intent = getIntent();
		intent.putExtra("backIntentLocation", true);
		finish();
		startActivity(intent);
   	}
  }
	
	private void showError(final String msg){
		// Keeps the failure message from the location search and shows it on the UI thread; this
		// runs on the worker thread.
		isErrado = true;
		errorMessage = msg;
		aguardeHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MapaActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	    // Only enabled providers are asked.
	    List<String> providers = locationManager.getProviders(true);

	    // The list is walked from its end, stopping at the first provider with a stored fix. If
	    // every fix is null, curLocation ends null; if no provider is enabled, it is left
	    // unchanged.
	    for (int i = providers.size() - 1; i >= 0; i--) {
	        curLocation = locationManager.getLastKnownLocation(providers.get(i));
	        if (curLocation != null)
	            break;
	    }
	    
		// Paired with stopListening in onPause, so updates arrive only while the screen is in
		// front.
		startListening();
		
		AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "MapaActivity", true);
	}
	
	@Override
	public void onPause() {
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
	
	/**
	 * Registers for both GPS and network with a 0 ms interval and 0 m distance, so every fix
	 * reaches onLocationChanged.
	 */
	private void startListening()  
    {
        try
        {   
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
        catch (Exception e)
        {
        	// Any failure to register GPS is shown as an alert, and registration still goes on to
        	// the network provider.
        	DialogUtis.alertDialog(this, R.string.gps_nao_suportado, R.string.ok);
        }
        
        try
        {   
            // An IllegalArgumentException here is ignored and GPS alone keeps feeding locations.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }
        catch (IllegalArgumentException ex)
        {
        }
    }

    /**
     * One removeUpdates call drops both registrations, since both use this listener.
     */
    private void stopListening() 
    {
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }
	
	@Override
	public void onLocationChanged(Location location) {
		 // The next proximity search uses this fix; the log lines below only record it.
		 this.curLocation = location;
		 
		 String locationString = "Time: " + location.getTime() + " - ";
		 locationString += "Latitude:  " + location.getLatitude() + " - ";
		 locationString += "Longitude: " + location.getLongitude() + " - ";
		 locationString += "Accuracy:  " + location.getAccuracy();
		 
		 Log.d("GPS", "Got a new location: " + locationString);
	}
	/**
	 * Provider and status callbacks are empty; the GPS state is checked only when the proximity
	 * button is pressed.
	 */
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
	 * With openHome set, the back icon replaces the menu icon; otherwise the menu drawable serves
	 * as both icon and logo.
	 */
	@Override
	public void configActionBar(ActionBar actionBar){
		if(openHome){
			actionBar.setIcon(R.drawable.icon_voltar);			
		} else {
			actionBar.setIcon(R.drawable.menu_itau3);
			actionBar.setLogo(R.drawable.menu_itau3);
		}
	}
}
