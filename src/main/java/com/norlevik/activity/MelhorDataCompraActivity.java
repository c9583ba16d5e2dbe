/*
 * Shows a card's best purchase day on a slide-out-menu screen: it fetches the logged-in card's
 * data, shows the due day, the best purchase day, the first day that lands on the next statement
 * and how many days that gives to pay, plus a card image and a card chooser. When the login
 * singleton is not logged in, it opens LoginActivity and relaunches itself if login succeeds.
 * CartaoLogado loads the first card and builds the screen. Picking another card in the spinner or
 * the bottom dialog runs RequisitaCartao, which re-posts to the same url and rebuilds everything
 * from the response. The tasks share the fields mclh, logResponse, currentCard and positionLista
 * and one progress dialog, and DownloadImg fills the image.
 */
package com.norlevik.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.MenuCartaoLinkHelper;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.ListViewUtils;
import com.norlevik.utils.MensagemErro;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.SingletonMeuCartao;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.CartoesDialogAdapter;

public class MelhorDataCompraActivity extends BaseMenuDrawerActivity {
	
	private static final String API_ENDPOINT = "https://internet.banco.example";
	
	/**
	 * Intent key for a 0-based card position passed in by another screen; -1 or absent means none
	 * was passed.
	 */
	public static final String EXTRA_INDICECARTAOSELECIONADO_NAME = "indicecartaoselecionado";
	public Gson gson;
	public ArrayAdapter<String> aaCartoes;
	SingletonLogin sLogin;
	SingletonMeuCartao sMeuCartao;
	SingletonMenu menuLateral;
	
	private TextView melhorDia, comprasAPartir, diasParaPagar;
	private ProgressDialog loading;
	/**
	 * 0-based row to highlight in the card dialog, kept equal to currentCard whenever the user
	 * picks a card.
	 */
	private int positionLista;
	
	/**
	 * Request data read from the login menu: the "MINHAPAGINA" entry supplies id, op and action
	 * for url, and the "SAIR" entry supplies the _out values used to log out.
	 */
	private String id, op, action,url,url_out,id_out,op_out,action_out;
	
	private ProgressBar progressBarCartao;
	
	/**
	 * 0-based spinner position of the shown card; -1 means not chosen yet, and montaSpinnerCartoes
	 * then derives it from LoginActivity.
	 */
	int currentCard = -1;
	/**
	 * Last raw server reply, written by the background tasks and read again by
	 * CartaoLogado.onPostExecute.
	 */
	String logResponse = null;
	private int indiceCartaoSelecionado;
	/**
	 * True when a card index came in the intent, so after the default card loads, that card is
	 * requested.
	 */
	private boolean acessoPorOutraTela = false;
	private View lMenu;
	private ListView itens_menu;
	private TextView diasVencimento,titular;
	private ImageView imagem_cartao;
	public ListView dialog_ListView;
	static final int CUSTOM_DIALOG_ID = 1; 
	public Spinner snnCartoes;
	private ArrayList<String> arCartoes, arCartoesFullText;
	/**
	 * Parsed card and menu data from the latest reply; setValoresCartao, definirTodoDiaVencimento,
	 * montaSpinnerCartoes and RequisitaCartao all read it, so it must be set before any of them
	 * runs.
	 */
	MenuCartaoLinkHelper mclh;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	    
		// The shared menu-drawer layout comes first, and this screen's own layout is then added
		// into its content_frame.
		setContentView(R.layout.menulateral_activity);
		
		//Carrega o Layout dessa activity
		View conteudo = LayoutInflater.from(this).inflate(R.layout.layout_melhordatacompra, null,false);
	    
		//Adiciona o layout na área definida "content_frame"
		ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
		contentFrame.addView(conteudo);
		
		getSupportActionBar().setTitle(getString(R.string.titulo_melhordata));
		
		Log.i("BANCO", "[Activity] Meu cartao");
		
		gson = new Gson();
		
		// A failure here leaves sLogin null, and Utils.isLogado below then receives null.
		try {
			sLogin = SingletonLogin.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		sMeuCartao = SingletonMeuCartao.getInstance();
		
		/*
		 * Se outra activity estiver chamando esta, o índice do cartão não será -1
		 */
		indiceCartaoSelecionado = this.getIntent().getIntExtra(EXTRA_INDICECARTAOSELECIONADO_NAME, -1);
		// An incoming index is already 0-based and is used as is; otherwise LoginActivity's index
		// is treated as 1-based, so an index of 3 gives positionLista 2.
		if(indiceCartaoSelecionado != -1){
			currentCard = indiceCartaoSelecionado;
			positionLista = indiceCartaoSelecionado;
			acessoPorOutraTela = true;
		}else{
			positionLista = LoginActivity.indiceCartaoSelecionado-1;
		}
		
		lMenu = (View)findViewById(R.id.melhordatacompra);
		snnCartoes = (Spinner)findViewById(R.id.bandeiracartao);  
		imagem_cartao = (ImageView)findViewById(R.id.imagem_cartao);
		itens_menu = (ListView)findViewById(R.id.menu_meucartao);
		titular = (TextView)findViewById(R.id.titular_value);
		progressBarCartao = (ProgressBar)findViewById(R.id.progressCartao);
		diasVencimento = (TextView)findViewById(R.id.vencimento);
		melhorDia = (TextView)findViewById(R.id.melhordia);
		comprasAPartir = (TextView)findViewById(R.id.comprasAPartir2);
		diasParaPagar = (TextView)findViewById(R.id.diasParaPagar);
		
		
		if(Utils.isLogado(sLogin)){
			lMenu.setVisibility(View.VISIBLE);
			
			// When several entries share a mod, the last one read wins; when none matches, those
			// fields stay null.
			for(int indice = 0; indice<sLogin.getMenu().getMenus().size(); indice++){
				if(sLogin.getMenu().getMenus().get(indice).getMod().equals("MINHAPAGINA")){
					id          = sLogin.getMenu().getMenus().get(indice).getIds();
					op          = sLogin.getMenu().getMenus().get(indice).getOp()  ;
					action      = sLogin.getMenu().getMenus().get(indice).getAction();
				}
			
				if(sLogin.getMenu().getMenus().get(indice).getMod().equals("SAIR")){
					id_out      = sLogin.getMenu().getMenus().get(indice).getIds();
					op_out      = sLogin.getMenu().getMenus().get(indice).getOp()  ;
					action_out  = sLogin.getMenu().getMenus().get(indice).getAction();
				}
			}
			
			// The request path from the menu action is appended to API_ENDPOINT to form the
			// absolute address.
			url =""+API_ENDPOINT+ action;
	        url_out =""+API_ENDPOINT+ action_out;
			montaTela();
		}else{
			// Request code 0; the result comes back through onActivityResult.
			startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
			overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);
		}
	} // Fim onCreate
	
	protected void montaTela(){
		// The &cd key gives the screen name for this Google Analytics hit.
		Tracker t = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
		HashMap<String, String> hit = new HashMap<String, String>();
		hit.put("&cd", "MelhorDataCompra");
		t.send(hit);
		
		lMenu.setVisibility(View.VISIBLE);
		
		// The empty argument is not read; CartaoLogado takes its parameters from the activity
		// fields.
		new CartaoLogado().execute("");
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		lMenu.setVisibility(View.VISIBLE);
		
		// On a successful login, a new instance of this screen is started, so onCreate runs again
		// with a logged-in singleton. Any other result closes this screen.
		if(resultCode == this.RESULT_OK){
			startActivity(new Intent(getApplicationContext(), MelhorDataCompraActivity.class));
			finish();
		}else if(resultCode == this.RESULT_CANCELED){
			finish();
		}
	}
	
	/**
	 * Fills the text fields for one card. The main block is hidden at the start and shown again
	 * only at the end, so if any step throws it stays hidden, the login is cleared and
	 * LoginActivity is opened.
	 */
	public void setValoresCartao(MenuCartaoLinkHelper menu){
		String tipoFatura= "";
		try {
			findViewById(R.id.idmain).setVisibility(View.INVISIBLE);
			
			tipoFatura= menu.dadosCartao.LiteralTipoFatura;
			
			if(tipoFatura.toLowerCase().contains("fechad")){
				getString(R.string.label_tipofatura_fechada);
			}else if(tipoFatura.toLowerCase().contains("abert")){
				getString(R.string.label_tipofatura_aberto);
			}
			String nomeCliente   = menu.dadosCartao.NomeCliente;
			
			if(nomeCliente != null){
				findViewById(R.id.titular_value).setVisibility(View.VISIBLE);
				titular.setText(Utils.capitalizeString(nomeCliente.trim()));
			}else{
				findViewById(R.id.titular_value).setVisibility(View.GONE);
			}
			
			// Reads mclh rather than the menu argument, so callers set mclh to the same object
			// first.
			definirTodoDiaVencimento();
			
			int dia = 0, mes = 0, ano = 0;
			
			// DataVencimento is read as dd/MM/yyyy when it has a slash, or else as eight digits
			// ddMMyyyy. A parse failure is swallowed, and the fields not yet parsed stay 0.
			try{
				if(menu.dadosCartao.DataVencimento.contains("/")){
					dia =  Integer.parseInt(menu.dadosCartao.DataVencimento.split("/")[0]);
					mes =  Integer.parseInt(menu.dadosCartao.DataVencimento.split("/")[1]);
					ano =  Integer.parseInt(menu.dadosCartao.DataVencimento.split("/")[2]);
				}else{
					dia = Integer.parseInt(menu.dadosCartao.DataVencimento.substring(0,2));
					mes = Integer.parseInt(menu.dadosCartao.DataVencimento.substring(2,4));
					ano = Integer.parseInt(menu.dadosCartao.DataVencimento.substring(4,8));
				}
			}catch(Exception e){}
			
			// Only the day part, the text before the first slash, of the computed best purchase
			// date is kept.
			String diaMelhorCompra = Utils.calcularMelhorDataDeCompra(dia, mes, ano).split("/")[0];
			
			// The next statement's month, with a year rollover: mes 12 gives mesSeguinte 1 and
			// anoProximaFatura = ano + 1.
			int mesSeguinte = mes+1;
			int anoProximaFatura = ano;
			if(mesSeguinte>12){
				mesSeguinte = 1;
				anoProximaFatura++;
			}
			// The pattern has one %02d, so the result is the due day padded to two digits, e.g.
			// dia 5 gives "05".
			String dataCompraFormatada = String.format("%02d", dia, mesSeguinte, anoProximaFatura);
			
			melhorDia.setText(getString(R.string.todo_dia)+" "+diaMelhorCompra);
			
			String preCompraAPartir = getString(R.string.compras_a_partir);
			String parserAPartir = getString(R.string.constarao_somente);
			String posCompraAPartir = getString(R.string.do_mes_seguinte);
			
			Spanned resultString = Html.fromHtml(preCompraAPartir+" <b>"+diaMelhorCompra+"</b> "+parserAPartir+" <b>"+dataCompraFormatada+" </b>"+posCompraAPartir);
			comprasAPartir.setText(resultString);
			
			// The day count is measured from the best purchase day in the due month to the due day
			// of the following month, as returned by Utils.getDiferencaDias.
			Date dataMelhorCompra = new Date(ano,mes-1, Integer.valueOf(diaMelhorCompra));
		    Date dataAPagar = new Date(anoProximaFatura, mesSeguinte-1, dia);
		    long diasParaPagar = Utils.getDiferencaDias(dataMelhorCompra, dataAPagar);
			
		    this.diasParaPagar.setText(getString(R.string.sao)+" "+(int)diasParaPagar+" "+getString(R.string.para_pagar));
		    
			//Ajusta label e campos em branco estetico melhor data de compra
			try{
				findViewById(R.id.idvencimento).setVisibility(View.VISIBLE);
				findViewById(R.id.vencimento_fixo).setVisibility(View.VISIBLE);
				findViewById(R.id.melhordia).setVisibility(View.VISIBLE);
				// An all-zero due date means the data is unavailable: the explanation replaces the
				// purchase sentence and the due-date fields are hidden.
				if("00/00/0000".equals(menu.dadosCartao.DataVencimento.trim()) ){
					String no_momento_esta_info_nao_esta_disponivel = getString(R.string.no_momento_esta_info);
					comprasAPartir.setText(no_momento_esta_info_nao_esta_disponivel);
					findViewById(R.id.idvencimento).setVisibility(View.GONE);
					findViewById(R.id.vencimento_fixo).setVisibility(View.GONE);//label vencimento fixo
					findViewById(R.id.melhordia).setVisibility(View.INVISIBLE);
				}
			}catch(Exception e){
				
			}
			findViewById(R.id.idmain).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutFooter).setVisibility(View.VISIBLE);
			
		} catch (Exception e) {
			// Any failure above clears the session and sends the user to log in again.
			SingletonLogin.setInstanceNull();
			startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
		}
	}
	
	/**
	 * Builds the bottom-anchored card picker for CUSTOM_DIALOG_ID, with the full card names and
	 * positionLista highlighted. Ids other than that one return a plain dialog with no content.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog = new Dialog(snnCartoes.getContext());
		
		switch(id) {
		case CUSTOM_DIALOG_ID:
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.wvlistactivity);
			dialog.setCancelable(true); 
			dialog.setCanceledOnTouchOutside(true);
			
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			
			dialog_ListView = (ListView)dialog.findViewById(R.id.dialoglist);
			CartoesDialogAdapter adapter = new CartoesDialogAdapter(getApplicationContext(), arCartoesFullText,positionLista);
			dialog_ListView.setAdapter(adapter);
			
			dialog_ListView.setClickable(true);
			dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
					
					v.bringToFront();
					
					try{
						// Server card numbers are 1-based, so list row 0 is sent as "1".
						new RequisitaCartao().execute(Integer.toString(position+1));
					}catch(Exception e){
						e.printStackTrace();
					}
					
					dialog.dismiss();
					
					currentCard = position;
					snnCartoes.setSelection(position);
					dialog_ListView.setSelection(position);
					
					positionLista = position;
					// Removing the cached dialog makes the next request rebuild it, so the adapter
					// then highlights the new positionLista.
					removeDialog(CUSTOM_DIALOG_ID);
				}
			});
			
		}
		
		return dialog;
	}
	
	/**
	 * Writes the due day into diasVencimento. It takes the text before the first slash, so a due
	 * date with no slash is written whole.
	 */
	private void definirTodoDiaVencimento(){
		String diaVencimento = "";
		String[] arData = mclh.dadosCartao.DataVencimento.split("/");
		diaVencimento = arData[0];
		
		diasVencimento.setText(getString(R.string.todo_dia)+" "+diaVencimento);
	}
	
	//Abaixo todas as funcionalidades do Menu (ActionBar) e suas Actions
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.sair:

			// Asks the user to confirm logging out. Yes posts the SAIR request off the UI thread,
			// then clears the login singleton and closes the screen unless the post threw.
			AlertDialog.Builder builder = new AlertDialog.Builder(MelhorDataCompraActivity.this);
			builder.setMessage(R.string.sair_app);
			builder.setCancelable(true);
			builder.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener(){
				
				// Set from the worker thread and read in the UI runnable queued after it, so the
				// check on the UI thread sees the result of the post.
				boolean erro = false;
				
				@Override
				public void onClick(DialogInterface dialog, int which){
					
					new Thread(new Runnable(){
						@Override
						public void run(){
							try {
								Http.postIDOPNoCache(url_out,id_out,op_out,null,MelhorDataCompraActivity.class.getSimpleName());
							} catch (Exception e) {
								erro  = true;
								MensagemErro erroMsg = new MensagemErro();
								erroMsg.setErroMsg(e.getMessage());
								Utils.showAlertaGenerico(MelhorDataCompraActivity.this, getBaseContext(), erroMsg);
								e.printStackTrace();
							}

							// The singleton is cleared whether or not the post succeeded; only
							// finish() depends on erro.
							runOnUiThread(new Runnable(){
								@Override
								public void run(){
									SingletonLogin.setInstanceNull();
									if(!erro)
										MelhorDataCompraActivity.this.finish();
								}
							});
						}
					}).start();
				}
			});
			builder.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Hides the card info at once and opens a single blocking "wait" dialog. If a dialog already
	 * exists, none is added, so nested tasks share one dialog.
	 */
	public void showProgress(){
		findViewById(R.id.clinfocartao).setVisibility(View.INVISIBLE);
		
		MelhorDataCompraActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(loading == null)
					try{
						loading = ProgressDialog.show(MelhorDataCompraActivity.this, null, getString(R.string.aguarde),false,false);
					}catch(Exception e){
						
					}
			}
		});
	}

	/**
	 * Does nothing unless a dialog is showing; otherwise it shows the card info again and clears
	 * loading so the next showProgress opens a new dialog.
	 */
	public void hideProgress(){
		if(loading != null && loading.isShowing()){
			findViewById(R.id.clinfocartao).setVisibility(View.VISIBLE);
			loading.dismiss();
			loading = null;
		}
	}
	
	/**
	 * Rebuilds both card name lists as "name - final digits" from mclh.dadosCartao.Occurs, in
	 * server order, so list position i is card number i+1 on the server.
	 */
	private void montaSpinnerCartoes(){
		
		arCartoes = new ArrayList<String>();
		arCartoesFullText = new ArrayList<String>();
		
		for(int i = 0; i<mclh.dadosCartao.Occurs.size(); i++){
			String nomeCartao = mclh.dadosCartao.Occurs.get(i).NomeCartao.toString().trim(); 
			if(nomeCartao.length() > 15){
			}
			arCartoesFullText.add(i,nomeCartao  + " - final " +mclh.dadosCartao.Occurs.get(i).NroFinalCartao.toString());
			arCartoes.add(i,nomeCartao  + " - final " +mclh.dadosCartao.Occurs.get(i).NroFinalCartao.toString());
		}
		
		try{
			// Falls back to LoginActivity's 1-based index converted to a 0-based position.
			if(currentCard == -1){
				currentCard = (LoginActivity.indiceCartaoSelecionado-1);
			}
		}catch(NumberFormatException e){
			currentCard = 0;
			e.printStackTrace();
		}

		aaCartoes = new ArrayAdapter<String>(snnCartoes.getContext(), R.layout.spinnerlayout, arCartoes);  ;
		aaCartoes.setDropDownViewResource(R.layout.layout_dropdown);
		snnCartoes.setAdapter(aaCartoes);
		snnCartoes.setSelection(currentCard);
		snnCartoes.setClickable(true);
		
		snnCartoes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			// Counts calls to this listener; the first call, which the spinner makes on its own
			// after the adapter and selection are set, is skipped so no request is sent.
			int count=0;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long rowId) {
				
				if (count >= 1)
				{
					
					try{
						// Same 1-based card number as the dialog path.
						new RequisitaCartao().execute(Integer.toString(position+1));
					}catch(Exception e){
						e.printStackTrace();
					}
					
					snnCartoes.setSelection(position);
					currentCard = position;
					positionLista = position;
				}
				count++;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		snnCartoes.invalidate();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Dismisses any progress dialog still open so it does not outlive the activity window.
		if(loading != null){
			loading.dismiss();
			loading = null;
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Reports a conversion with the shown id and label on each resume; the last argument marks
		// it repeatable.
		AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),"000000000", "CONVERSION_LABEL", "MelhorDataCompraActivity", true);
		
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
	public void onRestart() {
		super.onRestart();
		
		// When returning to this screen with no login singleton, it opens login and closes this
		// screen; if getInstance throws, the main menu is opened.
		try{
			SingletonLogin sl = SingletonLogin.getInstance();
			if(sl==null){
				startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
				finish();
			}
		}catch(Exception e){
			startActivityForResult(new Intent(getApplicationContext(), MenuActivity.class), 0);
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads a different card. It takes the 1-based card number as its only parameter, shows
	 * progress before and hides it after, and restores the previous card if the reply is null.
	 */
	class RequisitaCartao extends AsyncTask<String, String, String>{
		
		/**
		 * Captured when the task is created, before any listener changes currentCard, so a failed
		 * request can roll back to it.
		 */
		private int cartaoAnterior = currentCard;

		
		@Override
		protected String doInBackground(String... aParam) {
			try {
				// Takes its ids and op from the first menu entry of the current mclh, so mclh must
				// already be loaded.
				logResponse = Http.postIDOPNoCache(url, mclh.Menus.get(0).ids , mclh.Menus.get(0).op, aParam[0],MelhorDataCompraActivity.class.getSimpleName());
			} catch (Exception e) {
				e.printStackTrace();
				MensagemErro erro = new MensagemErro();
				erro.setErroMsg(e.getMessage());
				Utils.showAlertaGenerico(MelhorDataCompraActivity.this, getBaseContext(), erro);
				return null;
			}
			// A null response is returned as it is, and onPostExecute then goes back to the
			// previous card.
			if(logResponse == null){
				MensagemErro erro = new MensagemErro();
				erro.setErroMsg("logReponse==null");
				Utils.showAlertaGenerico(MelhorDataCompraActivity.this, getBaseContext(), erro);
			}
			return logResponse;
		}
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected void onPostExecute(String response){
			
			try{
				
				// A failed request rebuilds the spinner at the old card so it no longer shows the
				// row that was picked.
				if(response == null){
					currentCard = cartaoAnterior;
					positionLista = cartaoAnterior;
					montaSpinnerCartoes();
					return;
				}
				
				// Every successful card switch re-parses the response and rebuilds the spinner, image and
				// fields from it.
				mclh = gson.fromJson(logResponse, MenuCartaoLinkHelper.class);
				
				String urlImagem = API_ENDPOINT+"/imagens/"+mclh.dadosCartao.ImagemdoCartao;
				
				progressBarCartao.setVisibility(View.VISIBLE);
				imagem_cartao.setVisibility(View.GONE);
				new DownloadImg().execute(urlImagem);
			
				// setValoresCartao must run before montaSpinnerCartoes and getSelectedItem, since
				// it reads the new mclh that they all use.
				setValoresCartao(mclh);
				
				montaSpinnerCartoes();
			
				// Records the chosen card's label in the login singleton.
				SingletonLogin.getInstance().setFinalCartaoAtual(snnCartoes.getSelectedItem().toString());
				
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				hideProgress();
			}
		}
	}
	
	/**
	 * Fetches the card image off the UI thread, then swaps the spinner for the image.
	 */
	class DownloadImg extends AsyncTask<String, String, Bitmap> {
		
		Bitmap bitmap;

		@Override
		protected Bitmap doInBackground(String... link) {
			try {
				// On IOException bitmap stays null, so the ImageView is cleared and the progress
				// bar is hidden all the same.
				bitmap = Utils.getImageFromWeb(link[0],getApplicationContext());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			//Coloca a imagem no ImageView.
			imagem_cartao.setImageBitmap(bitmap);
			
			progressBarCartao.setVisibility(View.GONE);
			imagem_cartao.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * First load of the screen. In the background it posts the MINHAPAGINA request for
	 * LoginActivity's card; an XML reply or any failure opens WebviewActivity with the raw reply.
	 * Otherwise it parses the reply, posts again with LoginActivity's direct ids, and stores the
	 * second result in SingletonMeuCartao.
	 */
	class CartaoLogado extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... aParam) {
			try{
				logResponse = Http.postIDOPNoCache(url,id,op,String.valueOf(LoginActivity.indiceCartaoSelecionado),MelhorDataCompraActivity.class.getSimpleName());
			    // The reply itself, not a link, is passed under the "url" extra.
			    if(logResponse.startsWith("<?xml") || logResponse.startsWith("\r\n<?xml")){
                	Intent it = new Intent(getApplicationContext(), WebviewActivity.class);
        			it.putExtra("url", logResponse);
        			it.putExtra("title", getString(R.string.extra_cartao));
        			startActivity(it);
                }else{
                	mclh = gson.fromJson(logResponse, MenuCartaoLinkHelper.class);
                	
                	// The second reply overwrites mclh, so only the direct-page data is kept and
                	// shown.
                	logResponse = Http.postIDOPNoCache(url,LoginActivity.idMinhaPaginaDireto,LoginActivity.opMinhaPaginaDireto,String.valueOf(LoginActivity.indiceCartaoSelecionado), null);
                	mclh = gson.fromJson(logResponse, MenuCartaoLinkHelper.class);
                	
                	sMeuCartao.setMenu(mclh);
                }
			}catch(Exception e){
				Intent it = new Intent(getApplicationContext(), WebviewActivity.class);
    			it.putExtra("url", logResponse);
    			it.putExtra("title", getString(R.string.extra_cartao));
    			startActivity(it);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected void onPostExecute(String finalResult) {
			try{
				// A JSON reply fills the screen; other replies fall through to the else branch,
				// and a null logResponse throws into the outer catch, which still hides progress.
				if(!logResponse.startsWith("<?xml") && mclh != null){
					setValoresCartao(mclh);
					
					montaSpinnerCartoes();
					
					final String[] link = {getString(R.string.btn_consulta_lancamentos),getString(R.string.btn_consulta_limite)};
					// Two fixed bottom rows, statements and limit. Row 1 gets the grey consult
					// icon and row 0 keeps the icon from the layout. Each call inflates a new row.
					itens_menu.setAdapter((new BaseAdapter(){

						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							
							View layoutLista = LayoutInflater.from(getBaseContext()).inflate(R.layout.lista_botoes_inferiores, null);
							
							TextView textoBotao = (TextView) layoutLista.findViewById(R.id.tvbotaoinferior);
							textoBotao.setText((String)getItem(position));
							
							ImageView sinal = (ImageView) layoutLista.findViewById(R.id.iconLista);
							switch(position)
							{
							case 1:
								sinal.setImageResource(R.drawable.icon_consulta_cinza);
								break;
							}
							
							return layoutLista;
						}

						@Override
						public long getItemId(int index) {
							return index;
						}

						@Override
						public Object getItem(int index) {
							return link[index];
						}

						@Override
						public int getCount() {
							return link.length;
						}
					}
					));
					
					ListViewUtils.setListViewHeightBasedOnChildren(itens_menu);
					
					itens_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
					    @Override
					    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {  
					      // Each row opens its screen with the current 0-based card and closes
					      // this one. If the CONSULTAFATURA lookup throws, the statements intent
					      // starts without any extras.
					      switch(position){
					      case 0:
					    	  Intent itLancamentos = new Intent(getApplicationContext(), ConsultaLancamentosActivity.class);
					    	  SingletonMenu.getInstance().setItemSelected(2);
					    	  try{
					    		  Utils.getItemByMod("CONSULTAFATURA",mclh);
					    		  itLancamentos.putExtra("id",  LoginActivity.idConsultaFatura);
					    		  itLancamentos.putExtra("op",  LoginActivity.opConsultaFatura);
					    		  itLancamentos.putExtra(EXTRA_INDICECARTAOSELECIONADO_NAME, currentCard);
					    	  }catch(Exception e){
					    		  
					    	  }
					    	  startActivity(itLancamentos);
					    	  finish();
					    	  break;
					      case 1:
					    	  SingletonMenu.getInstance().setItemSelected(1);
					    	  
					    	  Intent it = new Intent(getApplicationContext(), ConsultaLimiteActivity.class);
					    	  it.putExtra(EXTRA_INDICECARTAOSELECIONADO_NAME, currentCard);
					    	  startActivity(it);
					    	  finish();
					    	  break;
					      }
					    }  
					});
					
					
					String urlImagem = API_ENDPOINT+"/imagens/"+mclh.dadosCartao.ImagemdoCartao;
					
					progressBarCartao.setVisibility(View.VISIBLE);
					imagem_cartao.setVisibility(View.GONE);
					new DownloadImg().execute(urlImagem);
					
					// When opened with a card index, the default card just loaded is replaced by
					// requesting positionLista (sent 1-based). The progress dialog stays up, and
					// RequisitaCartao hides it when it finishes.
					if(acessoPorOutraTela){
						try{
							new RequisitaCartao().execute(Integer.toString(positionLista+1));
						}catch(Exception e){
							e.printStackTrace();
						}
					}else{
						hideProgress();
					}
				}else{
					// An HTML reply is taken as a lost session: the login is cleared and the
					// screen closes.
					if(logResponse.contains("<html>")){
						SingletonLogin.setInstanceNull();
						finish();
					}
					hideProgress();
				}
			}catch(Exception e){
				e.printStackTrace();
				hideProgress();
			}
		}
	}
	
} // Fim Activity
