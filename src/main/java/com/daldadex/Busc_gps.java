/*
 * Lists bank branches, cash machines or cheque dispensers near a given position, then lets the
 * user open one result or an augmented-reality view. onCreate shows a wait dialog and starts a
 * worker thread that reads "tipo", "latitude" and "longitude" from the intent extras and calls
 * Util.busca with the ITAU segment. The worker fills the adapter with up to 25 rows and prepares
 * an intent for HoldMeUp. It then posts updateResults to the main-thread handler, which either
 * shows the list and button or shows an error dialog. The worker and the UI share the result
 * arrays, the error flag and that intent.
 */
package com.daldadex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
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
import com.daldadex.beans.RetornoBusca;
import com.daldadex.lib.R;
import com.daldadex.ra.HoldMeUp;
import com.daldadex.util.Util;

import java.util.ArrayList;
import java.util.List;

public class Busc_gps extends Activity {

	/**
	 * Result arrays kept after the search; the click listener indexes them by list position, which
	 * matches because rows are built from their first entries in order.
	 */
	Agencia agencia[];
	Caixa caixa[];
	/**
	 * Built by the worker and started by the button; the button is wired only when no error was
	 * recorded.
	 */
	Intent realidade;
	Location location;
	Location curLocation;
	List<String> providers;
	String[] cidade;
	String[] bairro;
	private ProgressDialog aguarde;
	private RetornoBusca retorno;
	private ImageButton breal;
	int indice;		
	List<Itens> model = new ArrayList<Itens>(); // Vai conter todos os objetos
	Itens current = null; // Objeto que ira ser colocado dentro da Lista
	ListAdapter adapter2 = null;
	private ListView list;
	StringBuilder sb = new StringBuilder();
	private Button botaoVoltar;
	String nomeAgencia;
	String endereco;
	String tel;
	
	/**
	 * Taken from the "tipo" extra; picks which array is listed and which branch the click listener
	 * uses.
	 */
	int tipoConsulta = 0;

	/**
	 * Created with the activity on the main thread, so runnables posted from the worker run where
	 * views may be touched.
	 */
	private final Handler aguardeHandler = new Handler();	
	/**
	 * Written by showError on the worker and read by updateResults after the post.
	 */
	private boolean isErrado;
	private String errorMessage;

	@Override
	public void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);

		setContentView(R.layout.varejo_busc_gps_com_ra);
		
		// Stays up until updateResults dismisses it, which the worker's finally block always
		// schedules.
		aguarde = ProgressDialog.show(this,null, getString(R.string.aguarde));
		
		
		breal = (ImageButton) findViewById(R.id.bt_realidade);
		// Hidden until a search succeeds.
		breal.setVisibility(View.INVISIBLE);

		list = (ListView) findViewById(R.id.lista);

		adapter2 = new ListAdapter();
		
		final Bundle extras = getIntent().getExtras();		
		
		botaoVoltar = (Button) findViewById(R.id.botaoVoltar);
		
		isErrado = false;		

		new Thread(new Runnable() {
			public void run() {
				// Gives the worker thread a Looper, so any Handler created on it during the search
				// does not fail.
				Looper.prepare();
				try {
					
					tipoConsulta = extras.getInt("tipo");
					String latitude = extras.getString("latitude");
					String longitude = extras.getString("longitude");
					
					retorno = Util.busca(tipoConsulta,Busca.ITAU , latitude, longitude);					
					
					if(tipoConsulta == Busca.AGENCIA){
						
						agencia = retorno.getAgencias();							
						if(retorno.isOk()){
							
							// Caps the rows at 25: with 40 branches only indices 0 to 24 are
							// added, and with 10 all 10 are.
							for (indice = 0 ; indice < (agencia.length > 25 ? 25 : agencia.length); indice++) {
								
								current = new Itens();
								current.setName(agencia[indice].agNnome());
								// Appends the distance only when it is known, truncated by the int
								// cast: 123.7 gives "Rua X (123m)".
								current.setEnd(agencia[indice].end() + (agencia[indice].distanciaParaUsuario != Util.DISTANCIA_DESCONHECIDA ? " (" + (int)agencia[indice].distanciaParaUsuario + "m)" : ""));
								adapter2.add(current);
							}
							
						} else {							
							showError(retorno.getMensagem());							
						}					
					
					} else if (tipoConsulta == Busca.CEI) {
						caixa = retorno.getCaixas();						
						if(retorno.isOk()){
							for (int i = 0; i < (caixa.length > 25 ? 25 : caixa.length); i++) {
								current = new Itens();
								current.setName(caixa[i].agNnome());
								current.setEnd(caixa[i].end() + (caixa[i].distanciaParaUsuario != Util.DISTANCIA_DESCONHECIDA ? " (" + (int)caixa[i].distanciaParaUsuario + "m)" : ""));
								adapter2.add(current);
							}
						} else {
							showError(retorno.getMensagem());
						}					
						
					} else {
						
						// Any type other than branch or CEI falls here, so cheque dispensers are
						// stored in caixa and share the CEI click branch.
						caixa = retorno.getDispensadoresCheques();					
						if(retorno.isOk()){
							for (indice = 0 ; indice < (caixa.length > 25 ? 25 : caixa.length); indice++) {
								current = new Itens();
								current.setName(caixa[indice].agNnome());
								current.setEnd(caixa[indice].end() + (caixa[indice].distanciaParaUsuario != Util.DISTANCIA_DESCONHECIDA ? " (" + (int)caixa[indice].distanciaParaUsuario + "m)" : ""));
								adapter2.add(current);
							}
						} else {
							showError(retorno.getMensagem());
						}						
						
					}
					
					// If an exception was thrown earlier, this is skipped, but showError has then
					// set the flag that keeps the button hidden.
					realidade = new Intent(Busc_gps.this, HoldMeUp.class);
					Bundle localizacao = new Bundle();
					localizacao.putString("latitude", latitude);
					localizacao.putString("longitude", longitude);
					localizacao.putInt("tipo", tipoConsulta);

					realidade.putExtra("retorno", retorno);
					realidade.putExtras(localizacao);					
					
				} catch (Exception e) {
					showError(e.getMessage());
				} finally {
					// Runs on success, on a failed result and on an exception, so the wait dialog
					// is always dismissed.
					aguardeHandler.post(updateResults);
				}
			}						

		}).start();

	}
	
	/**
	 * Only records the error; displaying it is left to updateResults on the main thread.
	 */
	private void showError(String msg){
		isErrado = true;
		errorMessage = msg;
	}

	final Runnable updateResults = new Runnable() {

		public void run() {			
			
			// Success path: exposes the AR button and attaches the filled adapter and click
			// handling.
			if(!isErrado){
				breal.setVisibility(View.VISIBLE);
				breal.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						startActivity(realidade);
					}
				});
			
				list.setAdapter(adapter2);
				list.setOnItemClickListener(mItemClickListener);				
				
			}
			
			aguarde.dismiss();
			
			// The dialog's Ok button finishes the activity, so a failed search never leaves an
			// empty list on screen.
			if(isErrado){
				
				new AlertDialog.Builder(Busc_gps.this)
					.setMessage(errorMessage)
					.setNeutralButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}						
					}).show();
				
			}
		}
		
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent appInfo = new Intent(parent.getContext(),
					Dados.class);
			
			// The position maps straight into the array because the adapter holds its first 25
			// entries in the same order.
			if(tipoConsulta == Busca.AGENCIA){
				
				nomeAgencia = agencia[position].agNnome();
				tel = agencia[position].telefone();
				Bundle localizacao = new Bundle();
				localizacao.putString("Ag", nomeAgencia);
				localizacao.putString("lat", agencia[position].latitude);
				localizacao.putString("lon", agencia[position].longitude);
				localizacao.putString("tel", tel);
				// Marks the detail screen as opened from the proximity search.
				localizacao.putString("gps", "1");
				appInfo.putExtras(localizacao);
				endereco = agencia[position].dado();
				Bundle Ender = new Bundle();
				Ender.putString("End", endereco);
				appInfo.putExtras(Ender);
				startActivity(appInfo);						
				
			} else if (tipoConsulta == Busca.CEI || tipoConsulta == Busca.CHEQUE){				
				
				nomeAgencia = caixa[position].agNnome();
				Bundle localizacao = new Bundle();
				localizacao.putString("Ag", nomeAgencia);
				localizacao.putString("lat", caixa[position].latitude);
				localizacao.putString("lon", caixa[position].longitude);
				localizacao.putString("gps", "1");
				appInfo.putExtras(localizacao);
				endereco = caixa[position].dado();
				Bundle Ender = new Bundle();
				Ender.putString("End", endereco);
				// The reference point is passed only when present, so Dados gets no
				// "pontoReferencia" key otherwise.
				if(caixa[position].pontoReferencia != null) {
					Ender.putString("pontoReferencia", caixa[position].pontoReferencia);
				}
				appInfo.putExtras(Ender);
				startActivity(appInfo);
				
			}						
		}

	};

	/**
	 * Row holder that caches a row's child views, so findViewById runs once per inflated row
	 * rather than on every bind.
	 */
	class ListWrapper {
		
		private TextView end = null;
		private TextView name = null;
		private ImageView icon = null;
		private View row3 = null;
		private String rotulo = "Telefones";

		ListWrapper(View row3) {
			this.row3 = row3;
		}

		void populateFrom(Itens row3) {
			
			getName().setText(row3.getName());
			getEnd().setText(row3.getEnd());			
			getIcon().setImageResource(R.drawable.setas);
			
		}

		TextView getEnd() {
			
			// Looks the view up on first use and reuses it afterwards.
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

	/**
	 * Backed by model, so adapter2.add appends to model and getView reads the same list by
	 * position.
	 */
	class ListAdapter extends ArrayAdapter<Itens> {
		ListAdapter() {
			// The built-in layout given here goes unused for display, because getView inflates
			// row3 itself.
			super(Busc_gps.this, android.R.layout.simple_list_item_1, model);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row3 = convertView;
			ListWrapper wrapper = null;

			// A new row is inflated only when no recycled view is offered; recycled rows carry
			// their holder in the tag.
			if (row3 == null) {
				LayoutInflater inflater = getLayoutInflater();
				row3 = inflater.inflate(R.layout.row3, null);
				wrapper = new ListWrapper(row3);
				row3.setTag(wrapper);
			} else {				
				wrapper = (ListWrapper) row3.getTag();
			}

			wrapper.populateFrom(model.get(position));

			return (row3);
		}

	}

}
