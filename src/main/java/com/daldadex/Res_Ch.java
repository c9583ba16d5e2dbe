/*
 * Lists the cash machines or cheque dispensers of one state, city and district, looked up on a
 * worker thread, and opens Dados for the tapped one. onCreate shows a wait dialog and starts the
 * thread; the thread fills caixas or erro and then posts mostrarResultado to the UI-thread
 * handler, which shows the error with an Ok that closes the screen, or fills the list. onDestroy
 * and the destruida flag keep a late result from touching a finished screen.
 */
package com.daldadex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldadex.beans.Caixa;
import com.daldadex.lib.R;

/**
 * Resultado da busca por estado, cidade e bairro (extras String "tipo" = "2" caixas eletronicos ou
 * "3" dispensadores de cheques, "estado", "cidade", "bairro"): lista os pontos e, no toque, abre
 * Dados com o ponto escolhido.
 */
public class Res_Ch extends Activity {

	/**
	 * Any other "tipo", a missing one included, runs the cash-machine search.
	 */
	private static final String TIPO_CHEQUE = "3";

	private ProgressDialog aguarde;
	private ListView list;
	private Caixa[] caixas;
	private String erro;
	/**
	 * Created with the activity on the main thread, so the posted runnable runs there.
	 */
	private final Handler handler = new Handler();
	private boolean destruida;

	@Override
	protected void onDestroy() {
		// Set before removeCallbacks because the worker may still post after this point; the flag
		// then stops that late run.
		destruida = true;
		handler.removeCallbacks(mostrarResultado);
		if (aguarde != null && aguarde.isShowing()) {
			aguarde.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.varejo_busc_gps_com_ra);
		// The shared layout's bt_realidade button is hidden but keeps its space, since INVISIBLE
		// is used rather than GONE.
		findViewById(R.id.bt_realidade).setVisibility(View.INVISIBLE);
		list = (ListView) findViewById(R.id.lista);
		Button botaoVoltar = (Button) findViewById(R.id.botaoVoltar);
		if (botaoVoltar != null) {
			botaoVoltar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		// Read here on the UI thread and used by the worker; with no extras the getString calls
		// throw, and the catch turns that into the error message.
		final Bundle extras = getIntent().getExtras();
		aguarde = ProgressDialog.show(this, null, getString(R.string.aguarde));
		new Thread(new Runnable() {
			public void run() {
				try {
					String estado = extras.getString("estado");
					String cidade = extras.getString("cidade");
					String bairro = extras.getString("bairro");
					if (TIPO_CHEQUE.equals(extras.getString("tipo"))) {
						caixas = PesquisaLocalizacao.getListaChequePorBairro(Busca.ITAU, estado, cidade, bairro);
					} else {
						caixas = PesquisaLocalizacao.getListaCEIPorBairro(Busca.ITAU, estado, cidade, bairro);
					}
				} catch (Exception e) {
					erro = "Erro ao buscar a lista. Tente novamente em alguns segundos e, caso o problema persista, entre em contato com o suporte.";
				} finally {
					// Posted in finally, so the wait dialog is dismissed whether the search worked
					// or threw.
					handler.post(mostrarResultado);
				}
			}
		}).start();
	}

	private final Runnable mostrarResultado = new Runnable() {
		public void run() {
			if (destruida) {
				return;
			}
			aguarde.dismiss();
			if (erro != null) {
				new AlertDialog.Builder(Res_Ch.this).setMessage(erro)
						.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
				return;
			}
			// ArrayAdapter first puts toString() in the name view; getView then overwrites it with
			// agNnome() and fills the address and the icon.
			list.setAdapter(new ArrayAdapter<Caixa>(Res_Ch.this, R.layout.row3, R.id.name, caixas) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View linha = super.getView(position, convertView, parent);
					((TextView) linha.findViewById(R.id.name)).setText(caixas[position].agNnome());
					((TextView) linha.findViewById(R.id.address)).setText(caixas[position].end());
					((ImageView) linha.findViewById(R.id.icon)).setImageResource(R.drawable.setas);
					return linha;
				}
			});
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes caixas directly, as the adapter holds the same array in
					// the same order.
					Caixa caixa = caixas[position];
					Intent dados = new Intent(Res_Ch.this, Dados.class);
					dados.putExtra("Ag", caixa.agNnome());
					dados.putExtra("lat", caixa.latitude);
					dados.putExtra("lon", caixa.longitude);
					dados.putExtra("gps", "1");
					dados.putExtra("End", caixa.dado());
					if (caixa.pontoReferencia != null) {
						dados.putExtra("pontoReferencia", caixa.pontoReferencia);
					}
					startActivity(dados);
				}
			});
		}
	};
}
