/*
 * Builds the main card menu screen from a JSON menu description, which comes from the launching
 * intent or is downloaded when the intent carries none. onCreate parses the JSON into lista_itens
 * and remembers each item's position in the server list. montaTela then filters the items again by
 * visibility and app version, fills the grid, and routes each tap by that original position. Three
 * fixed buttons open the apps, ATM and phone screens. The exit button appears only while a login
 * session exists; it asks for confirmation, then logs out on a background task that clears the
 * session and cache.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.daldadex.CaixasEletronicos;
import com.norlevik.helpers.Http;
import com.norlevik.model.ItemMenu;
import com.norlevik.utils.AndroidUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.Cache;
import com.norlevik.utils.Configuracao;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.MensagemErro;
import com.norlevik.utils.MenuPrincipal;
import com.norlevik.utils.SearchResponse;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import unnamed.MenuGridAdapter;

/**
 * Classe que monta tela do menu da aplicacao
 *
 */

@SuppressLint("ParserError")
public class MenuActivity extends BaseMenuDrawerActivity {

	private GridView menu;
	private ImageView btAplicativos;
	private ImageView btCaixas;
	private ImageView btTelefones;
	
	private Gson gson;
	private String intentJsonMenu;
	public List<ItemMenu> lista_itens;
	public ArrayList<String> itens_title;
	/**
	 * Holds the original index in the server's menu list of each entry in lista_itens; the two
	 * lists stay parallel, so the i-th item's server position is indicesItens.get(i).
	 */
	private List<Integer> indicesItens = new ArrayList<Integer>();
	/**
	 * Progress dialog shared by showProgress and hideProgress; null means no dialog currently
	 * exists.
	 */
	private ProgressDialog loading;

	private CodigoPagamentoActivity.CartaoLogado idCartaoLogado;
	
	private ImageView btnSair;
	SingletonLogin sLogin;
	
	//variaveis de saida
	private String id;
	/**
	 * These fields are filled by sair from the session menu entries whose mod is MINHAPAGINA (id,
	 * op, action) or SAIR (the _out fields).
	 */
	private String op;
	private String action;
	private String id_out;
	private String op_out;
	private String action_out;
	private String url;
	private String url_out;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);
		
		View viewMainMenu = LayoutInflater.from(this).inflate(R.layout.layout_mainmenu, null, false);
		ViewGroup content = (ViewGroup) findViewById(R.id.content_frame);
		content.addView(viewMainMenu);

		Log.i("APP", "[Activity] Main menu");
		
		menu = (GridView) findViewById(R.id.main_menu);
		btnSair = (ImageView) findViewById(R.id.btnSair);
		btnSair.setOnClickListener(onClickBtnSair());
		
		
		
		
		btAplicativos	= (ImageView)	findViewById(R.id.b_apps);
		btCaixas		= (ImageView)	findViewById(R.id.b_caixas);
		btTelefones		= (ImageView)	findViewById(R.id.b_telefones);
		
		gson = new Gson();
		lista_itens = new ArrayList<ItemMenu>();
		intentJsonMenu = null;
		
		// Only an exception here, such as a missing extras bundle, triggers the download; a bundle
		// without the menuJson key leaves the value null, and the parse step below then fails
		// instead.
		try {
			intentJsonMenu = getIntent().getExtras().getString("menuJson");
		} catch (Exception e) {
			try {
				// Android refuses network access on the UI thread, so the fetch runs on a worker
				// and the menu waits for it here.
				FutureTask<String> busca = new FutureTask<String>(new Callable<String>() {
					public String call() throws Exception {
						return Utils.convertStreamToString(new InputStreamReader(new java.io.ByteArrayInputStream(com.daldadex.util.Util.lerConteudoURL("http://mobile.example/iph/aplicativos/cartao/menu_novo_app13.jsp")), "ISO-8859-1"));
					}
				});
				new Thread(busca).start();
				// get() blocks until the worker finishes and rethrows any download failure wrapped
				// in an ExecutionException, which lands in the handler below.
				String jsonMenu = busca.get();
				intentJsonMenu = jsonMenu;
			} catch (Exception e1) {
				e1.printStackTrace();
				// An offline failure gets a connection dialog whose OK ends the session and closes
				// the screen; any other failure shows the exception message in a generic alert and
				// leaves the screen open.
				if (!Utils.isOnline(getApplicationContext())) {
					AlertDialog.Builder b = new AlertDialog.Builder(this);
					b.setTitle(R.string.app_name);
					b.setMessage(R.string.error_connection);
					b.setCancelable(true);
					b.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
																			
										// Desloga.
										SingletonLogin.setInstanceNull();
										Cache.clearAll();

										finish();
									
								}
							});
					b.create().show();
				} else {
					MensagemErro mErro = new MensagemErro();
					mErro.setErroMsg(e1.getMessage());
					Utils.showAlertaGenerico(MenuActivity.this, mErro);
				}
				// Leaves onCreate so that the parse and montaTela never run without menu JSON.
				return;
			}
		}
		
		try {
			SearchResponse response = gson.fromJson(intentJsonMenu, SearchResponse.class);
			
			int indice = 0;
			// Entries whose vis is exactly N are dropped, but indice still advances; for vis
			// values S, N, S the list gets two items and indicesItens becomes [0, 2].
			for(com.norlevik.utils.Result result : response.menus){
				if(!result.vis.equals("N")){
					ItemMenu item = new ItemMenu();
					item.setDest(result.dest);
					item.setId(result.id);
					item.setImg(result.img);
					item.setLogado(result.logado);
					item.setMod(result.mod);
					item.setNom(result.nom);
					item.setPos(result.pos);
					item.setUrl(result.url);
					item.setVis(result.vis);
					item.setMinAndroid(result.minandroid);
					item.setMinIos(result.minios);
										
					lista_itens.add(item);
					indicesItens.add(indice);
				}
				indice++;
			}
			montaTela();		
		} catch (Exception e) {
			e.printStackTrace();
			// Handled the same way as a failed download: parse errors, including a null body, end
			// in either the offline logout dialog or the generic alert.
			if (!Utils.isOnline(getApplicationContext())) {
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle(R.string.app_name);
				b.setMessage(R.string.error_connection);
				b.setCancelable(true);
				b.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							
								// Desloga.
								SingletonLogin.setInstanceNull();
								Cache.clearAll();

								finish();
							}
						});
				b.create().show();
			} else {
				MensagemErro mErro = new MensagemErro();
				mErro.setErroMsg(e.getMessage());
				Utils.showAlertaGenerico(MenuActivity.this, mErro);
			}
		}
	}

	/**
	 * Builds the exit button handler, a confirmation dialog whose confirm action is onClickSair
	 * and whose cancel button gets no action.
	 */
	private View.OnClickListener onClickBtnSair() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable(){

					public void run() {
						DialogUtis.alertDialogConfirm(MenuActivity.this, 0, null, getString(R.string.deseja_sair)
								, getString(R.string.sair), onClickSair(), getString(R.string.cancelar), null);
					}
					
				});
			}	
		
		};
	}
	
	protected Runnable onClickSair(){
		return new Runnable(){
	
			@Override
			public void run() {
				// The logout request runs off the UI thread inside SairThread; the string argument
				// is never read.
				new SairThread().execute("");
			}};
	}

	class SairThread extends AsyncTask<String, String, Boolean> {		

		@Override
		protected Boolean doInBackground(String... params) {
			sair();
			return true;
						
		}
		
	}
	
	/**
	 * Runs on the SairThread worker. Scans the session's menu entries: the last entry with mod
	 * MINHAPAGINA supplies id, op and action, and the last with SAIR supplies the _out fields. The
	 * logout request is then posted to the bank host plus action_out, with id_out and op_out.
	 */
	private void sair(){
		boolean erro = false;
		try {			
			for(int i=0;i<sLogin.getMenu().getMenus().size();i++){							
				if(sLogin.getMenu().getMenus().get(i).getMod().equals("MINHAPAGINA")){
					id = sLogin.getMenu().getMenus().get(i).getIds();
					op = sLogin.getMenu().getMenus().get(i).getOp();
					action = sLogin.getMenu().getMenus().get(i).getAction();
				}
				if(sLogin.getMenu().getMenus().get(i).getMod().equals("SAIR")){
					id_out = sLogin.getMenu().getMenus().get(i).getIds();
					op_out = sLogin.getMenu().getMenus().get(i).getOp();
					action_out = sLogin.getMenu().getMenus().get(i).getAction();
				}			
			}

					
			url = "https://bankline.example" + action;
			url_out = "https://bankline.example" + action_out;
			Http.postIDOPNoCache(url_out, id_out, op_out, null, null);
		} catch (Exception e) {
			MensagemErro mErro = new MensagemErro();
			mErro.setErroMsg(e.getMessage());
			Utils.showAlertaGenerico(MenuActivity.this, mErro);
			e.printStackTrace();
			erro = true;
		}

		//desloga	
		SingletonLogin.setInstanceNull();
		// The local logout happens whether or not the request succeeded; only hiding the exit
		// button depends on erro.
		Cache.clearAll();
		//tira o menu se nao houve erro
		if(!erro){
			// Posted to the UI thread because sair runs on a background thread and views may only
			// change on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					btnSair.setVisibility(View.GONE);
				}
			});
		}
	}
	
	protected void montaTela() {
		//registra o evento em analytics
		Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
    	// Screen-view hit: the &cd parameter carries the screen name MenuPrincipal.
    	HashMap<String, String> hitParameters = new HashMap<String, String>();
    	hitParameters.put("&cd", "MenuPrincipal");
        tracker.send(hitParameters);		
		
		btAplicativos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AplicativosActivity.class);
				startActivity(intent);
			}
		});
		
		btCaixas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CaixasEletronicos.class);
				startActivity(intent);
			}
		});
		
		btTelefones.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!AndroidUtils.isNetworkAvailable(getBaseContext())){
					DialogUtis.alertDialog(MenuActivity.this, R.string.conexao_indisponivel, R.string.ok);					
				}else{
					Intent intent = new Intent(getApplicationContext(), TelefonesActivity.class);
					startActivity(intent);
				}
			}
		});
		

		List<MenuPrincipal> rowItems = new ArrayList<MenuPrincipal>();
		// Maps each grid position to the item's original server index, so the click switch below
		// sees the same number whatever was filtered out.
		final List<Integer> posicoesItens = new ArrayList<Integer>();
		
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < lista_itens.size(); i++) {				
			// Versions compare as floats, so an item with minAndroid 2.5 shows on app version 2.5
			// or 3.0 but not on 2.4; a value that doesn't parse as a float throws
			// NumberFormatException.
			float minAndroid = Float.parseFloat(lista_itens.get(i).minAndroid);
			float appVersion = Float.parseFloat(Configuracao.getAppVersion());
			if (lista_itens.get(i).vis.equalsIgnoreCase("S") && appVersion >= minAndroid) {				
				String texto = lista_itens.get(i).nom;
				
				// Any label containing parcelamento de, with newlines counted as spaces, is
				// replaced by the lowercased string resource.
				if (texto.toLowerCase().replaceAll("\\n", " ").contains("parcelamento de")) {
					texto = getString(R.string.menu_parcelamento_de_cartao_principal).toLowerCase();
				}
				
				// On screens with density 1 or lower, the label is flattened to a single line.
				if (density <= 1) {
					texto = texto.replaceAll("\\n", " ");
				}
				
				MenuPrincipal item = new MenuPrincipal(Utils.removeImageExtension(lista_itens.get(i).img), texto);
				rowItems.add(item);
				// indicesItens.get(i) is valid because lista_itens and indicesItens were filled
				// together in onCreate. For example, indicesItens [0, 2] with both items shown
				// gives posicoesItens [0, 2], so tapping grid cell 1 runs case 2.
				posicoesItens.add(indicesItens.get(i));
			}
		} 

		MenuGridAdapter adapter = new MenuGridAdapter(
				this, R.layout.rowlist_menu, rowItems);
		
		menu.setAdapter(adapter);

		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Cases are original server positions 0 to 7; a larger index matches no case and
				// the tap does nothing.
				switch (posicoesItens.get(position)) {
				case 0: // Meu cartao
				{
					Intent intent = new Intent(getApplicationContext(),MeuCartaoActivity.class);
	                startActivity(intent);
					break;
				}
				case 1: 
				{
					
					Intent it = new Intent(MenuActivity.this, MelhorDataCompraActivity.class);
					// The selected card index from LoginActivity travels as a String extra, as in
					// cases 2 and 5.
					it.putExtra("indicecartaoselecionado", String.valueOf(LoginActivity.indiceCartaoSelecionado));
					startActivity(it);
				}	
				break;
				case 2:  //Consulta Fatura
				{
					Intent it = new Intent(MenuActivity.this,ConsultaLancamentosActivity.class);					
					try{
					 it.putExtra("id", LoginActivity.idConsultaFatura);
					 it.putExtra("op", LoginActivity.opConsultaFatura);
					 it.putExtra("indicecartaoselecionado", String.valueOf(LoginActivity.indiceCartaoSelecionado));												
					} catch (Exception e) {	}
					startActivity(it);
				}	
				break;
				case 3: // Consulta Limite 
				{
					Intent it = new Intent(MenuActivity.this,ConsultaLimiteActivity.class);
				 	startActivity(it);
				}	
				break;
				case 4: // Meus Beneficios
				{
					Intent it = new Intent(MenuActivity.this,BeneficiosActivity.class);
					it.putExtra("url", "https://ww2.bank.example/mobile/beneficios/index.html");
					startActivity(it);
					
				}	
				break;

				case 5: // Código Pagamento
				{
					Intent it = new Intent(MenuActivity.this,CodigoPagamentoActivity.class);
					it.putExtra("indicecartaoselecionado", String.valueOf(LoginActivity.indiceCartaoSelecionado));
					startActivity(it);
				}	
				break;

				case 6: // Parcelamento de fatura
				{
					Intent it = new Intent(MenuActivity.this,MenuParcelamentoActivity.class);
				 	startActivity(it);
				}	
				break;
				
				case 7: // Aviso de viagem
				{
					Intent it = new Intent(MenuActivity.this, MenuAvisoViagemActivity.class);
					startActivity(it);
				}
				break;
					
				}

			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posts to the UI thread so it can be called from any thread; does nothing while a dialog
	 * already exists.
	 */
	public void showProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (loading == null) {
					try {
						loading = ProgressDialog.show(MenuActivity.this, null,
								getString(R.string.aguarde), false, false);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Unlike showProgress, this touches the dialog directly, so it must run on the UI thread;
	 * resetting loading to null lets the next showProgress create a new dialog.
	 */
	public void hideProgress() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
			loading = null;
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the menu, and super still receives the key event.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			// If getInstance throws, sLogin keeps the value from an earlier resume, or null on the
			// first one.
			sLogin = SingletonLogin.getInstance();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// The exit button shows only with a logged-in session; sair hides it again after a
		// successful logout.
		if(sLogin != null && Utils.isLogado(sLogin)){
			btnSair.setVisibility(View.VISIBLE);
		}else{
			btnSair.setVisibility(View.GONE);
		}
		
		// Reports a conversion each time the screen comes to the foreground, labelled with this
		// activity's name.
		AdWordsConversionReporter.reportWithConversionId(this.getApplicationContext(), 
   	    	      "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "MenuActivity", true);  
	}
}
