/*
 * Shows a camera preview overlaid with markers for search results, and lets the user filter them,
 * open their details and switch to a scrolling list of panels. onCreate reads the search extras
 * and stacks the camera view, the `ar` layer and the scroll view in one FrameLayout. It then
 * builds one marker and one panel per result through carregaLayouts and addLoadingLayouts. The
 * touch listener set in onResume sends taps to markers, filter buttons, the distance slider or the
 * detail actions. The orientation sensor drives the pitch of `ar` and swaps it for the panel list,
 * all sharing `tipo`, `retornoBusca`, `lla` and `arDetalhe`.
 */
package com.daldadex.ra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.daldadex.Busca;
import com.daldadex.CustomCameraView;
import com.daldadex.GeoUtils;
import com.daldadex.OffMapaItauActivity;
import com.daldadex.beans.Agencia;
import com.daldadex.beans.Caixa;
import com.daldadex.beans.RetornoBusca;
import com.daldadex.lib.R;

/**
 * Implements both listener interfaces so the activity itself receives the orientation readings and
 * GPS fixes it registers for in onCreate and onResume.
 */
public class HoldMeUp extends Activity implements SensorEventListener, LocationListener {

	// layouts relacionados a contaiener
	private FrameLayout rl;
	/**
	 * Vertical list of TransparentPanel children, one per shown result; it is rebuilt on slider
	 * release, and its id 2000 is how removeSIT finds it inside `sv`.
	 */
	private LinearLayout lla;
	/**
	 * Holds `lla` only while the device is in the SIT position; otherwise it sits empty on top of
	 * the frame.
	 */
	private ScrollView sv;
	/**
	 * Reused for both the route and map actions; each tap merges a fresh bundle into its extras
	 * before starting it.
	 */
	private Intent mapa;

	// Objetos para a captura da càmera e sensores
	private float scale;
	/**
	 * Objeto que realiza uma captura do conteùdo entregue pela càmera, captura
	 * esta projetada no canvas desta classe.
	 */
	private CustomCameraView cv;
	/** Objecto que realiza o gerenciamento dos sensores */
	private SensorManager sensorManager;
	/** Objecto que obtèm a localizaçào geogràfica */
	private LocationManager locationManager;
	/** Objeto que maneja a localizaçào atual. */
	private Location curLocation = null;
	/** Objeto que determina a aplicaçáo de realidade aumentada. */
	private ARLayout ar;
	/** Objeto que determina a vista do detalhe da realidade aumentada. */
	private ARDetLayout detalhes;
	/** Determina se a aplicaçáo está no ar (ar) ou nos detalhes (=1) */
	private int arDetalhe = 0;
	/** Objeto que determina a tela do dispositivo. */
	private Display d;

	/**
	 * Full search result from the caller; the branch, ATM and cheque arrays are all kept so the
	 * filter buttons can switch between them without a new search.
	 */
	private RetornoBusca retornoBusca;
	/**
	 * One of Busca.AGENCIA, Busca.CEI or Busca.CHEQUE; it picks which array markers, panels and
	 * taps read from.
	 */
	private int tipo;
	/**
	 * Search coordinates as strings from the intent; they are parsed again for every marker
	 * bearing and as the last fallback location.
	 */
	private String lat, lon;

	/**
	 * oldSide remembers the last handled position so the layout swap in onSensorChanged runs only
	 * when the position changes.
	 */
	private Side currentSide = null, oldSide = null;

	// Variáveis criadas para calcular a distância do usuário até a agência
	private Double mMyLocationLat;
	private Double mMyLocationLon;
	private Double mTargetLat;
	private Double mTargetLon;
	/**
	 * Scratch values overwritten for each marker in addLoadingLayouts; only mDistance is read
	 * back, right after being set.
	 */
	private Double mDistance;

	/**
	 * Counts sensor events so the pitch of `ar` is updated only on every third event.
	 */
	private int contadorAtualizacoesSensor=0;
	
	public HoldMeUp() {
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Translucent format is set before content so the camera surface can show through the
		// layers stacked above it.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Seta tela cheia.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Remove a barra de aplicaçáo.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView, which is why these calls come
		// first.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		// add flags para a janela manter-se sempre aberta.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.ra_layout);
		// Inicializa os objetos criados anteriormente.
		ar = new ARLayout(getApplicationContext());
		// Id 1000 lets onSensorChanged test whether `ar` is currently attached to `rl`.
		ar.setId(1000);
		detalhes = new ARDetLayout(getApplicationContext());

		cv = new CustomCameraView(getApplicationContext());
		d = this.getWindowManager().getDefaultDisplay();
		// cria a primeira tela da aplicaçáo, a realidade aumentada

		rl = (FrameLayout) findViewById(R.id.rl);
		// Children are drawn in the order added, so the camera is at the bottom, then `ar`, then
		// `sv` on top.
		rl.addView(cv, d.getWidth(), d.getHeight());
		sv = new ScrollView(this);

		lla = new LinearLayout(this);
		// This id must stay equal to the one set when `lla` is rebuilt on ACTION_UP, or removeSIT
		// can no longer detect it.
		lla.setId(2000);
		lla.setOrientation(LinearLayout.VERTICAL);
		mapa = new Intent(getApplicationContext(), OffMapaItauActivity.class);

		// Starts in debug mode, so slider gestures are ignored until the bottom-right toggle turns
		// debug off.
		ar.debug = true;

		// Needs the extras "tipo", "latitude", "longitude" and "retorno"; missing extras throw
		// NullPointerException, and non-numeric coordinates make parseDouble throw below.
		Bundle b = getIntent().getExtras();
		tipo = b.getInt("tipo");
		lat = b.getString("latitude");
		lon = b.getString("longitude");
		retornoBusca = (RetornoBusca) b.getSerializable("retorno");
		rl.addView(ar, d.getWidth(), d.getHeight());
		rl.addView(sv, d.getWidth(), d.getHeight());
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// registra o servico de localizaçào geogràfica
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Asks for GPS fixes at most every 1000 ms or every 3 m of movement, delivered to
		// onLocationChanged.
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 1000, 3, this);
		curLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (curLocation == null)
			curLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// Fallback order is last GPS fix, then last network fix, then the search coordinates from
		// the intent, so curLocation is never null after this.
		if (curLocation == null) {
			curLocation = new Location(LocationManager.GPS_PROVIDER);
			curLocation.setLatitude(Double.parseDouble(lat));
			curLocation.setLongitude(Double.parseDouble(lon));
		}

		// The object handed to `ar` here is the one current at creation; onLocationChanged later
		// replaces only this activity's field.
		ar.curLocation = curLocation;
		ar.setTipoConsulta(tipo);
		carregaLayouts();
	}

	private void carregaLayouts() {
		// Always uses the search coordinates from the intent, not the latest fix, for bearings.
		addLoadingLayouts(lat, lon, 3000);

	}

	public void onLocationChanged(Location location) {
		// Later calls to addLoadingLayouts, such as after a filter reload, read this newer
		// location for distances.
		curLocation = location;
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Adiciona à tela os layouts identificadores.
	 * 
	 * @param lat
	 *            Latitude da localizaçào atual.
	 * @param lon
	 *            Longitude da localizaçào atual.
	 * @param distancia
	 *            Distáncia a ser pesquisada.
	 */
	private void addLoadingLayouts(String lat, String lon, int distancia) {
		ARSphericalView arsv;
		Bitmap bm = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.varejo_res_icon);

		// Each branch repeats the same marker setup on a different array, capped at 25 entries;
		// the 26th result onward gets neither a marker nor a panel.
		if (tipo == Busca.AGENCIA) {
			Agencia[] agencias = retornoBusca.getAgencias();
			int temp = agencias.length;
			if (temp > 25)
				temp = 25;
			for (int i = 0; i < temp; i++) {
				arsv = new ARSphericalView(getApplicationContext());
				// The bearing is measured from the search coordinates, while the distance below is
				// measured from curLocation, so the two can refer to different points.
				arsv.setAzimuth((float) GeoUtils.bearing(
						Double.parseDouble(lat), Double.parseDouble(lon),
						Double.parseDouble(agencias[i].latitude),
						Double.parseDouble(agencias[i].longitude)));
				// The marker id equals the array index, which is how touch handling and slider
				// release map a marker back to its result.
				arsv.setId(i);
				arsv.setBmp(bm);

				// modificação para calcular a distancia do usuário até a
				// agência
				mMyLocationLat = curLocation.getLatitude();
				mMyLocationLon = curLocation.getLongitude();
				mTargetLat = Double.parseDouble(agencias[i].latitude);
				mTargetLon = Double.parseDouble(agencias[i].longitude);
				// recebe a distância em km como um double
				mDistance = GeoUtils.distanceKm(mMyLocationLat, mMyLocationLon,
						mTargetLat, mTargetLon);
				// seta a variável que define se a agência deve ou não ser
				// visualiada
				arsv.setVisible(true);
				arsv.setDist(mDistance.toString());

				// With mDistance 1200.0 the chain sets inclination 4; at 300.0 no branch matches
				// and the marker keeps whatever inclination ARSphericalView starts with.
				if (mDistance > 2500.000) {
					arsv.setInclination(8);
				} else if (mDistance > 2000.000) {
					arsv.setInclination(6);
				} else if (mDistance > 1000.000) {
					arsv.setInclination(4);
				} else if (mDistance > 500.000) {
					arsv.setInclination(2);
				}

				ar.addARView(arsv);

				// A panel is added for every marker here, before any slider filtering applies.
				adicionaPaineisHorizontais(tipo, agencias[i], null);
			}

		} else if (tipo == Busca.CEI) {

			Caixa[] caixa = retornoBusca.getCaixas();

			// This branch is the only one that checks its array for null; in the other two, a null
			// array throws NullPointerException at `.length`.
			if (caixa != null) {

				int temp = caixa.length;
				if (temp > 25)
					temp = 25;
				for (int i = 0; i < temp; i++) {
					arsv = new ARSphericalView(getApplicationContext());
					arsv.setAzimuth((float) GeoUtils.bearing(
							Double.parseDouble(lat), Double.parseDouble(lon),
							Double.parseDouble(caixa[i].latitude),
							Double.parseDouble(caixa[i].longitude)));
					arsv.setId(i);
					arsv.setBmp(bm);

					// modificação para calcular a distancia do usuário até a
					// agência
					mMyLocationLat = curLocation.getLatitude();
					mMyLocationLon = curLocation.getLongitude();
					mTargetLat = Double.parseDouble(caixa[i].latitude);
					mTargetLon = Double.parseDouble(caixa[i].longitude);
					// recebe a distância em km como um double
					mDistance = GeoUtils.distanceKm(mMyLocationLat,
							mMyLocationLon, mTargetLat, mTargetLon);
					// seta a variável que define se a caixa deve ou não ser
					// visualiada
					arsv.setVisible(true);
					arsv.setDist(mDistance.toString());

					if (mDistance > 2500.000) {
						arsv.setInclination(8);
					} else if (mDistance > 2000.000) {
						arsv.setInclination(6);
					} else if (mDistance > 1000.000) {
						arsv.setInclination(4);
					} else if (mDistance > 500.000) {
						arsv.setInclination(2);
					}

					ar.addARView(arsv);

					adicionaPaineisHorizontais(tipo, null, caixa[i]);
				}
			} else {
				Log.e("===", "caixa == null");
			}
		} else if (tipo == Busca.CHEQUE) {

			// Same steps as the branch branch, reading the cheque dispenser array and passing each
			// entry as a Caixa.
			Caixa[] cx = retornoBusca.getDispensadoresCheques();
			int temp = cx.length;
			if (temp > 25)
				temp = 25;
			for (int i = 0; i < temp; i++) {
				arsv = new ARSphericalView(getApplicationContext());
				arsv.setAzimuth((float) GeoUtils.bearing(Double
						.parseDouble(lat), Double.parseDouble(lon), Double
						.parseDouble(cx[i].latitude), Double
						.parseDouble(cx[i].longitude)));
				arsv.setId(i);
				arsv.setBmp(bm);

				// modificação para calcular a distancia do usuário até a
				// agência
				mMyLocationLat = curLocation.getLatitude();
				mMyLocationLon = curLocation.getLongitude();
				mTargetLat = Double.parseDouble(cx[i].latitude);
				mTargetLon = Double.parseDouble(cx[i].longitude);
				// recebe a distância em km como um double
				mDistance = GeoUtils.distanceKm(mMyLocationLat, mMyLocationLon,
						mTargetLat, mTargetLon);
				// seta a variável que define se a caixa deve ou não ser
				// visualiada
				arsv.setVisible(true);
				arsv.setDist(mDistance.toString());

				if (mDistance > 2500.000) {
					arsv.setInclination(8);
				} else if (mDistance > 2000.000) {
					arsv.setInclination(6);
				} else if (mDistance > 1000.000) {
					arsv.setInclination(4);
				} else if (mDistance > 500.000) {
					arsv.setInclination(2);
				}

				ar.addARView(arsv);

				adicionaPaineisHorizontais(tipo, null, cx[i]);
			}

		}

	}

	/**
	 * Copies one result into a new panel; only the entry matching `tipo` is read, so the other
	 * argument may be null.
	 */
	private void adicionaPaineisHorizontais(int tipo, Agencia ag, Caixa caixa) {
		TransparentPanel tp = new TransparentPanel(this);
		if (tipo == Busca.AGENCIA) {
			tp.ag = ag.nome;
			tp.end = ag.endereco;
			tp.tel = ag.telefone;
			tp.lat = ag.latitude;
			tp.lon = ag.longitude;
			tp.bairro = ag.bairro;
			tp.ddd = ag.ddd;
			tp.cep = ag.cep;
			tp.cidade = ag.cidade;
			tp.fax = ag.fax;
			tp.horaAbert = ag.horarioAbertura;
			tp.horaFecha = ag.horarioFechamento;
			tp.estado = ag.uf;
		} else if (tipo == Busca.CEI || tipo == Busca.CHEQUE) {
			tp.ag = caixa.nome;
			tp.end = caixa.endereco;
			tp.lat = caixa.latitude;
			tp.lon = caixa.longitude;
			tp.bairro = caixa.bairro;
			tp.cep = caixa.cep;
			tp.cidade = caixa.cidade;
			tp.horaAbert = caixa.horarioAbertura;
			tp.horaFecha = caixa.horarioFechamento;
			tp.estado = caixa.uf;
		}
		// Each panel is 20 px narrower than the screen and 130 px tall, stacked in insertion
		// order.
		lla.addView(tp, d.getWidth() - 20, 130);
	}

	/*
	 * TRATAMENTO DE EVENTOS PARA TOUCH
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Density turns the dp-style constants in the touch listener into pixels, for example 40 *
		// 1.5 + 0.5 = 60.5 px.
		scale = getResources().getDisplayMetrics().density;
		// Registered here and unregistered in onPause, so orientation events arrive only while the
		// activity is in the foreground.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 1000, 3, this);

		// Distance units per pixel of slider travel; with a slider 300 px long, calcM is 10.
		final float calcM = 3000.0f / ar.getSliderLength();

		rl.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Locks on the event object only, which serialises nothing across different
				// events.
				synchronized (event) {
					float x = event.getRawX();
					float y = event.getRawY();
					float width = v.getWidth();
					float height = v.getHeight();
					float top = v.getTop();
					float left = v.getLeft();

					switch (event.getAction()) {
					// The slider strip is the rightmost 40 dp above the bottom 40 dp, and it is
					// honoured only outside debug mode.
					case MotionEvent.ACTION_DOWN:
						if (!ar.isDebug()
								&& x > width - (scale * +40.0f + 0.5f)
								&& y < height - (scale * +40.0f + 0.5f)) {
							ar.setCliqueSlider(true);
						} else {
							ar.setCliqueSlider(false);
						}

						if (arDetalhe == 0) {
							// Returns the id (array index) of the marker hit, or a negative value
							// when none is hit.
							int clique = ar.clica(x, y);
							// clicou em um cone
							if (clique >= 0) {
								// The detail fields are read from the array of the current `tipo`
								// at the marker's index.
								if (tipo == Busca.AGENCIA) {
									Agencia[] agencias = retornoBusca
											.getAgencias();
									detalhes.setAg(agencias[clique].nome);
									detalhes.setEnd(agencias[clique].endereco);
									detalhes.setBairro(agencias[clique].bairro);
									detalhes.setUf(agencias[clique].uf);
									detalhes.setCep(agencias[clique].cep);
									detalhes.setCidade(agencias[clique].cidade);
									detalhes.setDdd(agencias[clique].ddd);
									detalhes.setFax(agencias[clique].fax);
									detalhes.setTel(agencias[clique].telefone);
									detalhes.setHoraAbre(agencias[clique].horarioAbertura);
									detalhes.setHoraFecha(agencias[clique].horarioFechamento);
									detalhes.setLat(agencias[clique].latitude);
									detalhes.setLon(agencias[clique].longitude);

								} else if (tipo == Busca.CEI
										|| tipo == Busca.CHEQUE) {
									// CEI and CHEQUE share Caixa, so only the source array
									// differs.
									Caixa[] caixas = null;
									if (tipo == Busca.CEI)
										caixas = retornoBusca.getCaixas();
									else
										caixas = retornoBusca
												.getDispensadoresCheques();
									detalhes.setAg(caixas[clique].nome);
									detalhes.setEnd(caixas[clique].endereco);
									detalhes.setBairro(caixas[clique].bairro);
									detalhes.setCidade(caixas[clique].cidade);
									detalhes.setCep(caixas[clique].cep);
									detalhes.setUf(caixas[clique].uf);
									detalhes.setHoraAbre(caixas[clique].horarioAbertura);
									detalhes.setHoraFecha(caixas[clique].horarioFechamento);
									detalhes.setLon(caixas[clique].longitude);
									detalhes.setLat(caixas[clique].latitude);

								}
								// remove as Views
								rl.removeView(ar);

								// Swaps `ar` for the detail layout, passing the tapped marker
								// along, and marks detail mode so the next tap follows the detail
								// branch.
								View arsv = ar
										.findViewVisibleById(clique);
								detalhes.setView(arsv);
								rl.addView(detalhes, d.getWidth(),
										d.getHeight());
								arDetalhe = 1;
								return true;
							} else if (y > (height - scale * +60.0f + 0.5f)) {
								// .. AGÊNCIAS
								if (ar.isExibeFiltros() && !ar.isDebug()) {
									// Each filter button is 140 px wide from the x returned by
									// `ar`, and the button for the current `tipo` is skipped.
									if (tipo != Busca.AGENCIA
											&& x >= ar.getFilterAgenciasButtonInitXCoord()
											&& x <= (ar
													.getFilterAgenciasButtonInitXCoord() + 140f)) {
										//verifica se existem agências
										if(retornoBusca.getAgencias() == null || retornoBusca.getAgencias().length == 0) {
											Toast.makeText(HoldMeUp.this, "Nenhuma agÃªncia localizada.", Toast.LENGTH_SHORT).show();
										} else {
											// `tipo` changes only when the chosen list is
											// non-empty; reload then rebuilds all markers and
											// panels for it.
											tipo = Busca.AGENCIA;
											reload();
										}
										return true;
										
									} else if (tipo != Busca.CEI
											&& x >= ar
													.getFilterCEIButtonInitXCoord()
											&& x <= (ar
													.getFilterCEIButtonInitXCoord() + 140f)) {
										if(retornoBusca.getCaixas() == null || retornoBusca.getCaixas().length == 0) {
											Toast.makeText(HoldMeUp.this, "Nenhum caixa eletrÃ´nico localizado.", Toast.LENGTH_SHORT).show();
										} else {
											tipo = Busca.CEI;
											reload();
										}
										return true;
										
									} else if (tipo != Busca.CHEQUE
											&& x >= ar
													.getFilterDispButtonInitXCoord()
											&& x <= (ar
													.getFilterDispButtonInitXCoord() + 140f)) {
										if(retornoBusca.getDispensadoresCheques() == null || retornoBusca.getDispensadoresCheques().length == 0) {
											Toast.makeText(HoldMeUp.this, "Nenhum dispensador de cheques localizado.", Toast.LENGTH_SHORT).show();
										} else {
											tipo = Busca.CHEQUE;
											reload();
										}
										return true;
									}
								}
								// A tap in the bottom-right 80 dp flips debug mode and sets the
								// slider to its opposite state.
								if (x > (width - scale * +80.0f + 0.5f)) {

									// DEBUG
									if (!ar.isDebug()) {
										ar.setDebug(true);
										ar.setSlider(false);
									} else {
										ar.setDebug(false);
										ar.setSlider(true);
									}
								}
							}

							// FINISH
							if (ar.isDebug()
									&& (x < left + (scale * +90.0f + 0.5f))) {
								// In debug mode, the bottom-left corner of 90 by 60 dp closes the
								// activity; this is checked after any debug toggle in the same
								// tap.
								if (y > (height - scale * +60.0f + 0.5f)) {
									finish();
								}
							}
						} else {// ARDETALHES
							// VOLTAR

							if (x > (scale * +330.0f + 0.5f)
									&& x < (scale * +420.0f + 0.5f)) {
								// LIGAR
								if (y > (scale * +20.0f + top + 0.5f)
										&& y < (scale * +50.0f + top + 0.5f)) {
									// The call action is skipped when the detail has no telephone,
									// which is always so for CEI and CHEQUE entries.
									if (detalhes.getTel() != null) {
										// ACTION_CALL dials directly, which Android allows only
										// with the CALL_PHONE permission.
										Intent intent = new Intent(
												Intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:"
												+ detalhes.getTel()));
										startActivity(intent);
									}

								} else
								// ROTA
								if (y > (scale * +60.0f + top + 0.5f)
										&& y < (scale * +90.0f + top + 0.5f)) {
									// Route and map differ only in the "mapa" extra, "rota" versus
									// "mapa", both carrying the detail's coordinates.
									Bundle bundle = new Bundle();
									bundle.putString("lat", detalhes.getLat());
									bundle.putString("lon", detalhes.getLon());
									bundle.putString("mapa", "rota");
									mapa.putExtras(bundle);
									startActivity(mapa);
								} else
								// MAPA
								if (y > (scale * +100.0f + top + 0.5f)
										&& y < (scale * +130.0f + top + 0.5f)) {
									Bundle bundle = new Bundle();
									bundle.putString("lat", detalhes.getLat());
									bundle.putString("lon", detalhes.getLon());
									bundle.putString("mapa", "mapa");
									mapa.putExtras(bundle);
									startActivity(mapa);
								}
							} else {
								// && binds tighter than ||, so this reads as a box at 400–470 by
								// 120–190 dp OR any x up to scale*width within the top 190 dp
								// band; either one returns to the marker view.
								if ((x > (scale * +400.0f + left + 0.5f) && x < (scale * +470.0f
										+ left + 0.5f))
										&& (y > (scale * +120.0f + top + 0.5f) && y < (scale * +190.0f
												+ top + 0.5f))
										|| (x > (scale * +0.0f + 0.5f) && x < (scale * width
												+ 0.5f))
										&& (y > (scale * +0.0f + 0.5f) && y < (scale * +190.0f
												+ top + 0.5f))) {

									rl.removeView(detalhes);
									rl.addView(ar, d.getWidth(), d.getHeight());
									arDetalhe = 0;
								}
							}
							// FIM VOLTAR
						}
						break;

					// Dragging in the slider strip moves the slider and sets the visible distance
					// from the finger position.
					case MotionEvent.ACTION_MOVE:
						if (!ar.isDebug()
								&& x > width - scale * +40.0f + 0.5f
								&& y < height - scale * +40.0f + 0.5f) {
							ar.setSlider(true);

							// Unlike the raw coordinates used elsewhere, getY is relative to `rl`.
							float curY = event.getY();

							ar.setSliderPosition(curY);

							// With calcM 10 and curY 50, the distance is 3000 - 500 = 2500.
							int distanciaAtual = 3000
									- (int) (calcM * curY);
							ar.setSliderDistance(distanciaAtual);
						}

						// Keeps the slider distance within 100 to 3000 even after a drag past
						// either end.
						if (ar.getSliderDistance() < 100) {
							ar.setSliderDistance(100);
						} else if (ar.getSliderDistance() > 3000) {
							ar.setSliderDistance(3000);
						}
						break;

					case MotionEvent.ACTION_UP:
						if (!ar.isDebug()
								&& x > width - scale * +40.0f + 0.5f
								&& y < height - scale * +40.0f + 0.5f) {
							// Releasing in the slider strip replaces `lla` with a new empty list;
							// the new one is attached to `sv` only on the next SIT change.
							sv.removeView(lla);
							lla = new LinearLayout(getApplicationContext());
							lla.setOrientation(LinearLayout.VERTICAL);
							lla.setId(2000);

							Agencia[] agencias = null;
							Caixa[] caixas = null;
							if (tipo == Busca.AGENCIA) {
								agencias = retornoBusca.getAgencias();
							} else if (tipo == Busca.CEI) {
								caixas = retornoBusca.getCaixas();
							} else if (tipo == Busca.CHEQUE) {
								caixas = retornoBusca
										.getDispensadoresCheques();
							}

							// Hides markers at or beyond the slider distance and builds panels
							// only for those still visible, in marker order.
							for (ARSphericalView aRSph : ar.getArViews()) {

								aRSph.setVisible(isDistanciaMinimaPermitida(
										aRSph, ar.getSliderDistance()));

								if (aRSph.isVisible()) {
									// relativamente custoso
									try {
										Agencia a = null;
										Caixa c = null;
										if (tipo == Busca.AGENCIA) {
											// Relies on the marker id being the array index set in
											// addLoadingLayouts; a bad index is caught and printed
											// so the loop continues.
											a = agencias[aRSph.getId()];
										} else if (tipo == Busca.CEI
												|| tipo == Busca.CHEQUE) {
											c = caixas[aRSph.getId()];
										}
										adicionaPaineisHorizontais(tipo, a, c);

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

						}

						break;
					}

					// Redraws `ar` after every touch, and returning true consumes every event so
					// `rl` keeps receiving the full gesture.
					ar.postInvalidate();
					return true;
				}// end of synch
			}
		});
	}

	/**
	 * Faz o reload dos objetos de AR.
	 */
	private void reload() {
		// Clears markers and panels before reloading, so a marker id never points into the
		// previous `tipo`'s array; failures are logged and a redraw still happens.
		try {
			ar.clearARViewVisible();
			ar.clearARViews();
			finalizarPaineis();

			ar.setTipoConsulta(tipo);
			carregaLayouts();

		} catch (Exception e) {
			Log.e("===", "-> HoldMeUp reload() error: " + e.getMessage());
		} finally {
			ar.postInvalidate();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		synchronized (event) {
			switch (keyCode) {
			// Both keys end the activity immediately.
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_BACK:
				// encerra a aplicaçáo ao apertar home ou voltar.
				finish();
				break;
			}
			// Returning false lets the system also handle the key.
			return false;
		}

	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void onSensorChanged(SensorEvent event) {
		
		synchronized (event) {
			float pitch = event.values[1];
			float roll = event.values[2];

			// Post-increment: starting at 0, the checks see 0, 1, then 2, so pitch is set on the
			// third event and the count resets; roll 5 gives pitch 80.
			if((contadorAtualizacoesSensor++) > 1) {
				contadorAtualizacoesSensor=0;
				ar.setPitch(85f - roll);
			}
			// Logs on every event, not only when pitch is updated.
			Log.i("===", "-> roll: "+(85f-roll));
			
			// Pitch bands are checked before roll, so a strong pitch wins; a roll between 10 and
			// 45 in either direction matches nothing and keeps the previous side.
			if (pitch < -45 && pitch > -135) {
				// top side
				currentSide = Side.TOP;
			} else if (pitch > 45 && pitch < 135) {
				// bottom side
				currentSide = Side.BOTTOM;
			} else if (roll > 45) {
				// right side
				currentSide = Side.RIGHT;
			} else if (roll < -45) {
				// left side
				currentSide = Side.LEFT;
			} else if (roll > -10.0 && roll < 10.0) {
				currentSide = Side.SIT;				
			}

			// The layout is changed only on a transition; repeated readings of the same side do
			// nothing.
			if (currentSide != null && !currentSide.equals(oldSide)) {

				switch (currentSide) {
				case TOP:
				case BOTTOM:
					removeSIT();
					ar.setGirar(1);
					break;
				case LEFT:
				case RIGHT:
					removeSIT();
					ar.setGirar(0);
					break;
				case SIT:
					// The identity check prevents removing `ar` or adding `lla` twice when SIT is
					// entered again.
					if (rl.findViewById(ar.getId()) == ar) {

						rl.removeView(ar);
						sv.addView(lla, d.getWidth(), d.getHeight());
					}

					break;
				default:
					break;
				}
				oldSide = currentSide;
			}
		}

	}

	private void removeSIT() {
		// Only acts while `lla` is attached to `sv`, putting `ar` back on top of the camera.
		if (sv.findViewById(lla.getId()) == lla) {
			sv.removeView(lla);
			rl.addView(ar, d.getWidth(), d.getHeight());
		}

	}

	/**
	 * Se a visibilidade é ao, ou àbaixo, à distáncia do visor da cùmera
	 * 
	 * @param arsPhV
	 *            View projetado pela càmera.
	 * @param distanciaVisivel
	 *            Distáncia da càmera.
	 * @return True se a distáncia do View for menor, false caso contrarário.
	 */
	private boolean isDistanciaMinimaPermitida(ARSphericalView arsPhV,
			final int distanciaVisivel) {

		// The distance string is truncated, so "1234.56" becomes 1234; a slider value of 1500
		// keeps the marker visible, while exactly 1234 hides it.
		return distanciaVisivel > (int) Float.parseFloat(arsPhV.getDist());
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Pairs with the registration in onResume.
		sensorManager.unregisterListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Stops both location registrations, since they use the same listener.
		locationManager.removeUpdates(this);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Panels are closed before `ar`; after this, `mapa` is no longer usable.
		finalizarPaineis();
		
		ar.close();
		
		mapa=null;
		
	}

	private void finalizarPaineis() {		
		try {
		// Each panel is closed in its own try, so one failure doesn't stop the others.
		for (int i = 0; i < lla.getChildCount(); i++) {
			try {
				((TransparentPanel) lla.getChildAt(i)).close();
			} catch (Exception e) {
				e.printStackTrace();
			}							
		} 
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs even if a cast or close fails, so `lla` is always emptied.
			lla.removeAllViews();
		}
	}
	
	
}
