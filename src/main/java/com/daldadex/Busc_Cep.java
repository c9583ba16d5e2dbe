/*
 * Looks up agencies for the postal code passed in the "CEP" extra and shows them in one of three
 * ways, all decided in onCreate. One match fills a detail layout with call and map buttons,
 * several matches fill a list whose taps open Dados with that agency's data, and no match shows a
 * dialog that closes the screen. ListAdapter renders rows from model, ListWrapper caches each
 * row's views, and the click listener maps a row position back into the agencia array.
 */
package com.daldadex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldadex.beans.Agencia;
import com.daldadex.beans.Caixa;
import com.daldadex.beans.Itens;
import com.daldadex.lib.R;
import com.daldadex.util.Util;

import java.util.ArrayList;
import java.util.List;

public class Busc_Cep extends Activity {
	private static final String DEBUG = "DEBUG";
	Caixa[] caixa;
	String[] cidade, bairro;

	/**
	 * Search result; the list branch relies on row positions matching these indexes.
	 */
	Agencia[] agencia;
	/**
	 * Read by the call dialog only when its button is pressed, and rewritten by each list tap.
	 */
	String tel;
	private String agName,endereco;
	/**
	 * Backing list for adapter2; rows reach it through adapter2.add in onCreate.
	 */
	List<Itens> model = new ArrayList<Itens>();
	ListAdapter adapter2 = null;
	Itens current = null;
	StringBuilder sb = new StringBuilder();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// A missing "CEP" value makes s null, and s.toString() below then throws inside the try,
		// so the error dialog appears.
		String s = extras.getString("CEP");

		try {
			sb.append("s= " + s.toString() + "\n"
					+ "---------------" + "\n"
					+ "PesquisaLocalizacao.getListaAgenciaPorCEP(Busca.ITAU, \"04677\")");

			agencia = PesquisaLocalizacao.getListaAgenciaPorCEP(Busca.ITAU, s);

			for (int i = 0; i < agencia.length; i++) {
				sb.append("\n" + agencia[i].toString());
			}

			// Chooses the screen by count: exactly 1 shows details, 2 or more show a list, and 0
			// shows the not-found dialog.
			if (agencia.length > 0) {
				if (agencia.length == 1) {
					setContentView(R.layout.varejo_dadosres);
					TextView nome_agencia = (TextView) findViewById(R.id.TextView01);
					TextView endereco_agencia = (TextView) findViewById(R.id.TextView02);

					tel = agencia[0].telefone();

					nome_agencia.setText(agencia[0].agNnome());
					endereco_agencia.setText(agencia[0].dado());

					ImageButton B_Mapa = (ImageButton) findViewById(R.id.B_map);
					B_Mapa.setVisibility(-1);

					/*
					 * Seta o botao para ligar
					 * pro telefone da agencia
					 */
					if (tel != null) {
						ImageButton ligarTel = (ImageButton) findViewById(R.id.B_Ligar);
						ligarTel.setVisibility(1);
						ligarTel.setOnClickListener( new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new AlertDialog.Builder(Busc_Cep.this)
								.setMessage(Busc_Cep.this.tel )
								.setNegativeButton("Voltar", new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which) {
									}})
									.setPositiveButton("Ligar ", new DialogInterface.OnClickListener(){
										public void onClick(DialogInterface dialog, int which) {
											// ACTION_CALL dials straight away, so this dialog
											// showing the number is the only confirmation step
											// before the call.
											Intent it = new Intent(Intent.ACTION_CALL);
											it.setData(Uri.parse("tel:"+Busc_Cep.this.tel));
											startActivity(it);
										}}).show();
							}});
					}//phone


					// A latitude that is null or the literal text "0.0" counts as no coordinates,
					// so the map button gets no listener; otherwise OffMapaItauActivity receives
					// both strings under "lat" and "lon".
					if (agencia[0].latitude != null
							&& !agencia[0].latitude.equals("0.0")) {
						B_Mapa.setVisibility(1);

						final Intent mapa;
						mapa = new Intent(this, OffMapaItauActivity.class);

						String lat = agencia[0].latitude;
						String lon = agencia[0].longitude;

						Bundle bundle = new Bundle();
						bundle.putString("lat", lat);
						bundle.putString("lon", lon);
						mapa.putExtras(bundle);

						B_Mapa.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								startActivity(mapa);
							}
						});
					} // latitude

					Button botaoVoltar = (Button) findViewById(R.id.botaoVoltar);
					botaoVoltar.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							finish();
						}
					});

				} // agencia == 1
				else {
					setContentView(R.layout.varejo_busc_ag);

					ListView lstComments = (ListView) findViewById(R.id.lista);
					adapter2 = new ListAdapter();
					lstComments.setAdapter(adapter2);
					lstComments.setOnItemClickListener(mItemClickListener);

					// Items are added in agencia order, so list position i always matches
					// agencia[i] when mItemClickListener reads it.
					for (int i = 0; i < agencia.length; i++) {
						current = new Itens();
						current.setName(agencia[i].agNnome());
						current.setEnd(agencia[i].end());
						adapter2.add(current);
					}// FOR

					Button botaoVoltar = (Button) findViewById(R.id.botaoVoltar);
					botaoVoltar.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							finish();
						}
					});

				}// else  > 1 agencia

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						"Não foi possível localizar uma agência próxima a este CEP. Favor procurar por Estado/Cidade/Bairro.")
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

		} catch (Exception e) {
			// Any failure, including a null result from the search, ends here. A dialog tells the
			// user and closes the screen.
			Util.stackTrace2string(e);
			new AlertDialog.Builder(this)
					.setMessage("Não foi possível realizar a busca por este CEP. Tente novamente.")
					.setCancelable(false)
					.setPositiveButton("Voltar",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							finish();
						}
					}).show();
		}

	}


	/**
	 * Created as a field initializer, so it already exists when onCreate registers it. For the
	 * tapped row it passes the name as "Ag", coordinates as "lat" and "lon", the phone as "tel"
	 * and the details text as "End" to Dados.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView parent, View v, int position,
				long id) {
			Intent it = new Intent(parent.getContext(), com.daldadex.Dados.class);
			agName = agencia[position].agNnome();
			tel = agencia[position].telefone();
			Bundle bundle = new Bundle();

			bundle.putString("Ag", agName);
			bundle.putString("lat", agencia[position].latitude);
			bundle.putString("lon",agencia[position].longitude);
			bundle.putString("tel", tel);
			endereco = agencia[position].dado();
			bundle.putString("End", endereco);

			it.putExtras(bundle);
			startActivity(it);

		}

	};

	/**
	 * Backed by model, so each add() grows the same list that getView reads by position.
	 */
	class ListAdapter extends ArrayAdapter<Itens> {
		ListAdapter() {
			super(Busc_Cep.this, android.R.layout.simple_list_item_1, model);
		}


		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ListWrapper wrapper = null;
			// A new row is inflated only when no recycled view is given; the wrapper travels in
			// the row's tag, so a recycled row skips both the inflate and the view lookups.
			if (convertView == null) {
				row = getLayoutInflater().inflate(R.layout.row3, null);
				wrapper = new ListWrapper(row);
				row.setTag(wrapper);
			} else {
				wrapper = (ListWrapper) convertView.getTag();
			}

			wrapper.populateFrom(model.get(position));

			return row;

		}
	}

	/**
	 * Holds one row view and finds its name, address and icon children on first use, keeping them
	 * for later calls while the row is recycled.
	 */
	class ListWrapper {

		private TextView end = null;
		private TextView name = null;
		private ImageView icon = null;
		private View row3 = null;
		private String title = "Telefones";

		ListWrapper(View row) {
			this.row3 = row;

		}

		void populateFrom(Itens r) {
			getName().setText(r.getName());
			getEnd().setText(r.getEnd());
			getIcon().setImageResource(R.drawable.setas);
		}

		TextView getEnd() {
			if (end == null) {
				end = (TextView) row3.findViewById(R.id.address);
			}
			return (end);

		}

		TextView getName() {
			if (name == null) {
				name = (TextView) row3.findViewById(R.id.name);
			}
			return (name);

		}

		ImageView getIcon() {
			if (icon == null) {
				icon = (ImageView) row3.findViewById(R.id.icon);
			}
			return (icon);

		}

	}




}
