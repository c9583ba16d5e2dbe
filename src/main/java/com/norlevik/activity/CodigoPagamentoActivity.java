/*
 * Shows the payment code of a logged-in user's credit card: it fetches card and payment data over
 * HTTP, parses the JSON with Gson into MenuCartaoLinkHelper objects, and fills in the holder, due
 * date, minimum and total amounts and the code. onCreate reads each route's id, op and action from
 * the login menu, then montaTela starts CartaoLogado. CartaoLogado loads the first data in the
 * background and, on the UI thread, builds the card spinner and the action lists and fills the
 * fields through setValoresCartao. Choosing another card in the spinner or the dialog runs
 * RequisitaCartao, which fetches again with a 1-based card number, while DownloadImg loads the
 * card image. The tasks share mclh, mclh_meucartao, the logResponse strings and acessoDireto, so
 * RequisitaCartao depends on CartaoLogado having filled them.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.MenuCartaoLinkHelper;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.Cache;
import com.norlevik.utils.ListViewUtils;
import com.norlevik.utils.MensagemErro;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.SingletonMeuCartao;
import com.norlevik.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.CartaoAdapter;

public class CodigoPagamentoActivity extends BaseMenuDrawerActivity {

	/* Singleton de Login */
	SingletonLogin sLogin;
	/* Singleton com as informacoes sobre os cartoes do usuario. */
	SingletonMeuCartao sMeuCartao;

	/**
	 * Parsed response of the main route (url with id/op). Each RequisitaCartao replaces it, and
	 * setValoresCartao, the card labels and the image URL all read from it.
	 */
	MenuCartaoLinkHelper mclh;

	/**
	 * Parsed response of the "MINHAPAGINA" route. Its first menu entry supplies the id/op for the
	 * per-card request in RequisitaCartao.
	 */
	MenuCartaoLinkHelper mclh_meucartao;

	/**
	 * Set only in CartaoLogado's direct-access branch. Its payment data fills in when the main
	 * response has none, and its second menu entry gives the id/op used when acessoDireto is
	 * false.
	 */
	MenuCartaoLinkHelper mclh_comDataCartaoPgto;

	/* Extra para ser passado entre as activities. */
	public static final String EXTRA_INDICECARTAOSELECIONADO_NAME = 					"indicecartaoselecionado";
	/**
	 * Both lists hold the same "name - final digits" labels, in the same order as Occurs.
	 * arCartoes feeds the spinner and arCartoesFullText feeds the selection dialog.
	 */
	private ArrayList<String> arCartoes;
	private ArrayList<String> arCartoesFullText;
	/* Select com os nomes dos cartoes do usuario.*/   
	public Spinner snnCartoes;
	/* Array Adapter dos cartoes */
	public ArrayAdapter<String> aaCartoes;
	/* Cartao inicialmente selecionado */
	private int currentCard = -1;

	/**
	 * Raw text of the latest responses. The background tasks write them and their onPostExecute
	 * parses them, so they pass data from the worker thread to the UI thread.
	 */
	String logResponse = null;  
	String logResponse_meucartao = null;  

	/* Id de identificacao da rota */
	private String id;
	/* Operador de identificacao da rota */
	private String op;
	/* Url para acessar a rota segura */
	private String url;


	/* Id de identificacao da rota 'saida'*/
	private String id_out;
	/* Operador de identificacao da rota 'saida'*/
	private String op_out;
	/* Url para acessar a rota segura da rota 'saida'*/
	private String url_out;
	/* Action definida para a rota 'saida'*/
	private String action_out;


	/* Id de identificacao da rota */
	private String id_meucartao;
	/* Operador de identificacao da rota */
	private String op_meucartao;
	/* Url para acessar a rota segura */
	private String url_meucartao;

	/* Action de cada rota */
	private String action_meucartao;

	/* Id de identificacao da rota */
	private String id_usabilidade;
	/* Operador de identificacao da rota */
	private String op_usabilidade;
	/* Action definida para a rota "usabilidade" */
	private String action_usabilidade;
	private String url_usabilidade;

	private ListView itens_menu;
	private String action;
	/**
	 * Card index from the intent extra, or -1 when the extra is absent.
	 */
	private int indiceCartaoSelecionado;
	private TextView titular;
	private TextView vencimento;
	private TextView tipoFatura;

	/**
	 * Shown in place of imagem_cartao while DownloadImg runs, and swapped back in its
	 * onPostExecute.
	 */
	private ProgressBar progressBarCartao;
	private ImageView imagem_cartao;  

	/* Layout do menu lateral. */
	private View lMenu; 

	/**
	 * Holds the payment code, or one of two status messages that the touch listener refuses to
	 * copy.
	 */
	private EditText codigoPagamento;
	private TextView valorMin;
	private TextView valorTotal;

	/* Gson para realizar o parsing do json recebido. */
	public Gson gson;

	private ListView usar_codigo_list;
	private ListView pagar_list;

	private String params_pagamento;

	/**
	 * Values of the card on screen, kept by setValoresCartao so the list actions can hand them on,
	 * for example as extras to CodigoBarrasActivity.
	 */
	private String envioNomeCartao,envioCartaoFinal,envioCodigoPagamento,envioValorTotal,envioValorMinimo,envioMoeda,envioVencimento,envioTitular,envioVencLabel,envioVencValor;
	/**
	 * Trimmed 44-digit barcode number. If the field is missing from a response, it keeps its
	 * earlier value.
	 */
	private String codBarrasNumero44;
	/**
	 * Set by DownloadImg when it finishes. It is null before that, or if the download failed.
	 */
	private Bitmap imagemCartaoBMP;

	/**
	 * Id passed to onCreateDialog and removeDialog for the card selection dialog.
	 */
	static final int CUSTOM_DIALOG_ID = 1;
	SingletonMenu menuLateral;
	public ListView dialog_ListView;
	/**
	 * 0-based index of the card marked in the dialog. The per-card request sends positionLista+1.
	 */
	private int positionLista;

	/**
	 * Stays true unless CartaoLogado had to borrow payment data. RequisitaCartao then picks menu
	 * entry 1 instead of 0, and a second meucartao request is made.
	 */
	boolean acessoDireto = true;

	/**
	 * The single progress dialog, or null when none is shown. showProgress creates one only when
	 * this is null, so overlapping tasks share it.
	 */
	private ProgressDialog loading;

	/**
	 * True when a card index arrived by extra. CartaoLogado then chains a RequisitaCartao for that
	 * card instead of hiding the progress dialog.
	 */
	private boolean acessoPorOutraTela = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injeta o layout da tela no content_frame do menu lateral
		setContentView(R.layout.menulateral_activity);
		// The screen layout is added inside content_frame, so the side-menu layout set just above
		// wraps it.
		View child = LayoutInflater.from(this).inflate(R.layout.codigopagamento_activity,null, false);
		ViewGroup parent = (ViewGroup) findViewById(R.id.content_frame);
		parent.addView(child);

		getSupportActionBar().setTitle(getString(R.string.titulo_codpgto));	
		Log.i("ITAU","[Activity] Codigo pagamento");

		gson = new Gson();    

		try {
			// If getInstance throws, sLogin stays null and Utils.isLogado decides below whether to
			// send the user to login.
			sLogin = SingletonLogin.getInstance();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		sMeuCartao = SingletonMeuCartao.getInstance();

		indiceCartaoSelecionado = getIntent().getIntExtra(EXTRA_INDICECARTAOSELECIONADO_NAME, -1);
		// With extra 2, currentCard and positionLista both become 2. Without it, LoginActivity's
		// index is treated as 1-based: a value of 3 gives positionLista 2.
		if(indiceCartaoSelecionado!=-1){
			currentCard = indiceCartaoSelecionado;
			positionLista = indiceCartaoSelecionado;
			acessoPorOutraTela = true;
		} else {
			positionLista = LoginActivity.indiceCartaoSelecionado-1;
		}  

		lMenu = findViewById(R.id.codigopagamento);
		snnCartoes = (Spinner) findViewById(R.id.bandeiracartao);
		imagem_cartao = (ImageView) findViewById(R.id.imagem_cartao);

		itens_menu = (ListView) findViewById(R.id.menu_meucartao);

		progressBarCartao = (ProgressBar) findViewById(R.id.progressCartao);
		titular = (TextView) findViewById(R.id.titular_value);
		vencimento = (TextView) findViewById(R.id.vencimento);
		tipoFatura = (TextView) findViewById(R.id.literal_tipo_fatura);

		// Uses the same view id as itens_menu, so both fields refer to one ListView.
		usar_codigo_list = (ListView) findViewById(R.id.menu_meucartao);
		pagar_list = (ListView) findViewById(R.id.listViewPagar);

		valorMin = (TextView) findViewById(R.id.valormin);
		valorTotal = (TextView) findViewById(R.id.valortotal);
		codigoPagamento = (EditText) findViewById(R.id.cpcodigovalor);

		// Copies the code to the clipboard on touch-down unless the field shows one of the two
		// status messages. It returns false so the EditText still handles the touch itself (focus,
		// cursor).
		codigoPagamento.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if(codigoPagamento!=null){
					if(!codigoPagamento.getText().toString().equalsIgnoreCase(getString(R.string.mgs_codpag_cartaoemdebito))&&
							!codigoPagamento.getText().toString().equalsIgnoreCase(getString(R.string.mgs_codpag_cartaosemlancamentos))){
						if (event.getAction() == MotionEvent.ACTION_DOWN) { 
							ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							clipboard.setText(codigoPagamento.getText().toString().trim());
							Toast.makeText(v.getContext(), R.string.codpag_toast_copy, Toast.LENGTH_SHORT).show();
						}
					} else {
						((EditText) v).setSelectAllOnFocus(false);
					}
				}

				return false;
			}
		});

		if(Utils.isLogado(sLogin)){ //verifica se esta logado

			lMenu.setVisibility(View.VISIBLE);

			configurarBotoesAcaoCodigo();

			//Percorre todo o menu, para achar os idops de cada item
			for (int x = 0; x < sLogin.getMenu().getMenus().size(); x++) {
				if(sLogin.getMenu().getMenus().get(x).getMod().equals("IPTE")){
					id = sLogin.getMenu().getMenus().get(x).getIds();
					op = sLogin.getMenu().getMenus().get(x).getOp();
					action = sLogin.getMenu().getMenus().get(x).getAction();
				}  
				if(sLogin.getMenu().getMenus().get(x).getMod().equals("SAIR")) {
					id_out = sLogin.getMenu().getMenus().get(x).getIds();
					op_out = sLogin.getMenu().getMenus().get(x).getOp();
					action_out = sLogin.getMenu().getMenus().get(x).getAction();
				}
				if(sLogin.getMenu().getMenus().get(x).getMod().equals("MINHAPAGINA")) {
					id_meucartao = sLogin.getMenu().getMenus().get(x).getIds();
					op_meucartao = sLogin.getMenu().getMenus().get(x).getOp();
					action_meucartao = sLogin.getMenu().getMenus().get(x).getAction();
				}
				if(sLogin.getMenu().getMenus().get(x).getMod().equals("MENUUSABILIDADE")) {
					id_usabilidade = sLogin.getMenu().getMenus().get(x).getIds();
					op_usabilidade = sLogin.getMenu().getMenus().get(x).getOp();
					action_usabilidade = sLogin.getMenu().getMenus().get(x).getAction();

					// Query string built from the usability entry's id/op, set only when that
					// entry exists.
					params_pagamento = "idApp="+id_usabilidade+"&opApp="+op_usabilidade+"&AppCartunista=1&idServ=PAGTO_CARTAO_NEW";
				}
			}

			// url and url_meucartao are the same endpoint; the routes differ only by the id/op
			// posted.
			url = "https://portal.example" + action; 

			url_meucartao = url;
			url_out = "https://portal.example" + action_out;

			montaTela();

		} else { 		

			// Request code 0. onActivityResult restarts this screen on RESULT_OK and finishes it
			// on RESULT_CANCELED.
			Intent redir = new Intent(getApplicationContext(), LoginActivity.class);
			startActivityForResult(redir,0);
			overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);
		}		
	}

	/**
	 * Returns a Runnable that tries three launch intents in turn, each in its own try. Each
	 * attempt runs whether or not an earlier one worked, so more than one app may open. Each
	 * failure sets its flag.
	 */
	protected Runnable onClickTenhoConta() {
		return new Runnable() {
			public void run() {

				String appTarget = "incentivo";

				if(appTarget.equalsIgnoreCase("incentivo")) {
					String platform = "http://play.google.com/store/apps/details?id=";
					String appPackage = "com.daldadex";

					platform += appPackage;

					boolean isOK = false;
					boolean isOKUNI = false;
					boolean isOKPERS = false;

					//tenta abrir o app, lança uma excecao caso ele n exista
					try {

						Intent i;
						// The application context's startActivity is used, and the intent from
						// getLaunchIntentForPackage already carries a new-task flag.
						PackageManager manager = CodigoPagamentoActivity.this.getApplicationContext().getPackageManager();
						i = manager.getLaunchIntentForPackage("com.daldadex.pers");

						CodigoPagamentoActivity.this.getApplicationContext().startActivity(i);

					} catch (Exception e) {
						isOKPERS = true;
						e.printStackTrace();
					}

					//tenta abrir o app, lança uma excecao caso ele n exista
					try {

						Intent i;
						PackageManager manager = CodigoPagamentoActivity.this.getApplicationContext().getPackageManager();
						i = manager.getLaunchIntentForPackage("com.daldadex.uni");

						CodigoPagamentoActivity.this.getApplicationContext().startActivity(i);

					} catch (Exception e) {
						isOKUNI = true;
						e.printStackTrace();
					}

					//tenta abrir o app, lança uma excecao caso ele n exista
					try {

						Intent i;
						PackageManager manager = CodigoPagamentoActivity.this.getApplicationContext().getPackageManager();
						i = manager.getLaunchIntentForPackage("com.daldadex");

						CodigoPagamentoActivity.this.getApplicationContext().startActivity(i);

					} catch (Exception e) {
						isOK = true;
						e.printStackTrace();
					}

					//nenhum dos apps pode ser aberto: vai ao Google Play
					if (isOKPERS&&isOKUNI&&isOK) {
						Intent notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(platform));
						startActivity(notifyIntent); 
					}
				}
			}
		};
	}

	private void configurarBotoesAcaoCodigo() {

	}

	/* 
	 * Monta a tela apos login.
	 */
	protected void montaTela() {

		// ---------------------------------------------------------------
		// Obtain a reference to the tracker object
		Tracker easyTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");  
		// The hit carries the screen name under the "&cd" key and is sent each time the screen is
		// built.
		HashMap<String, String> dims = new HashMap<String, String>();    
		dims.put("&cd", "CodigoPagamento");
		easyTracker.send(dims);
		// ---------------------------------------------------------------

		lMenu.setVisibility(View.VISIBLE);

		/* Executa a AsyncTask para a requisicao servidor e parsing json. */
		new CartaoLogado().execute("");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
		// Called when LoginActivity returns. RESULT_OK opens a fresh copy of this activity so
		// onCreate runs again with a session. Any result code other than OK or CANCELED leaves
		// this screen open.
		lMenu.setVisibility(View.VISIBLE);
		if(resultCode == RESULT_OK){  
			Intent redir = new Intent(getApplicationContext(), 
					CodigoPagamentoActivity.class);
			startActivity(redir);
			finish();
		}
		else if (resultCode == RESULT_CANCELED) { 
			finish();
		}
	}

	/**
	 * Resolves currentCard once, then fills the fields or shows the error box. Example:
	 * currentCard is -1 and numCartaoSelecionado ends in "1234"; if Occurs[1].NroFinalCartao is
	 * "1234", currentCard becomes 1. With no match, it falls back to
	 * LoginActivity.indiceCartaoSelecionado-1.
	 */
	public void setValoresCartao(MenuCartaoLinkHelper aMclh){

		try{

			if(currentCard==-1&&LoginActivity.numCartaoSelecionado!=null){
				currentCard = getCartaoSelecionado(aMclh, LoginActivity.numCartaoSelecionado); 
				if(currentCard==-1)
					currentCard = LoginActivity.indiceCartaoSelecionado-1; 
			}

			/* Trata a exibicao dos dados do cartao */  
			boolean isCartaoOK = true;
			View view_msg_erro = findViewById(R.id.cpmsgerro);
			View view_layout_info = findViewById(R.id.cpinfocartao);

			// Hides both boxes first, so the previous card's details or error do not stay on
			// screen.
			view_msg_erro.setVisibility(View.GONE);
			view_layout_info.setVisibility(View.GONE);
			// Keeps only the digits of the total, for example "1.234,56" becomes "123456". If no
			// digit is left, the card is treated as having no code, and the error message names
			// the card and its final digits.
			String codigoIPTE = aMclh.dadosCartaoCodPagamento.codIPTEValorFatura.replaceAll("[^0-9]","").trim();
			if(codigoIPTE.length()==0) {  
				isCartaoOK = false;

				view_layout_info.setVisibility(View.GONE);
				view_msg_erro.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.cpmensagemerro)).setText(
						getString(R.string.erro_codigopagamento) 
						.replace("#cartao#", aMclh.dadosCartaoCodPagamento.Occurs.get(currentCard).NomeCartao.toString().trim() + " - final " + aMclh.dadosCartaoCodPagamento.Occurs.get(currentCard).NroFinalCartao.toString())); 
			} 

			if(isCartaoOK){

				// Card name and final digits are taken from Occurs at currentCard, so that index
				// must be valid for the latest data.
				envioNomeCartao = aMclh.dadosCartaoCodPagamento.Occurs.get(currentCard).NomeCartao.toString().trim(); 
				envioCartaoFinal = aMclh.dadosCartaoCodPagamento.Occurs.get(currentCard).NroFinalCartao;
				envioCodigoPagamento = aMclh.dadosCartaoCodPagamento.codigoIPTE;
				envioValorTotal = aMclh.dadosCartaoCodPagamento.codIPTEValorFatura; 
				envioValorMinimo = aMclh.dadosCartaoCodPagamento.codIPTEValorMinimo;
				envioMoeda = aMclh.dadosCartaoCodPagamento.codIPTEMoeda.trim();
				envioVencimento = aMclh.dadosCartaoCodPagamento.codIPTEDataVencimento;
				envioVencValor = aMclh.dadosCartaoCodPagamento.codIPTEDataVencimento;

				String tituloNome = aMclh.dadosCartaoCodPagamento.codIPTENomeCliente;
				// With a null holder name, both the label and the value are hidden and an empty
				// titular is passed on.
				if(tituloNome!=null){
					titular.setText(Utils.capitalizeString(tituloNome.trim()));
					envioTitular = tituloNome;
				} else {
					envioTitular = "";
					findViewById(R.id.titular_label).setVisibility(View.GONE);
					titular.setVisibility(View.GONE);
				}

				String tipoFaturaLiteral = aMclh.dadosCartaoCodPagamento.LiteralTotalFatura;
				if(tipoFaturaLiteral!=null){
					// Replaces a literal containing "fechad" with the closed-bill label and one
					// containing "abert" with the open-bill label. Any other literal is shown as
					// received.
					if(tipoFaturaLiteral.toLowerCase().contains("fechad"))
						tipoFaturaLiteral = getString(R.string.label_tipofatura_fechada);
					else if(tipoFaturaLiteral.toLowerCase().contains("abert"))
						tipoFaturaLiteral = getString(R.string.label_tipofatura_aberto);
					tipoFatura.setText(tipoFaturaLiteral);
					envioVencLabel = 	tipoFaturaLiteral;
				} else {
					tipoFatura.setVisibility(View.GONE);
				}
				// Amounts are shown with their currency prefix, for example "R$ 100,00".
				valorMin.setText(envioMoeda + " " + envioValorMinimo);    	    
				valorTotal.setText(envioMoeda + " " + envioValorTotal);  	    	
				vencimento.setText(envioVencimento); 		  		  



				codigoPagamento.setText(envioCodigoPagamento.trim());

				//verifica se existe para evitar nullpointerexception
				try{
					codBarrasNumero44 = aMclh.dadosCartaoCodPagamento.codIPTECodigoBarraNumero44.trim();
				} catch (Exception e) {
					System.out.println(e);
				}

				// The info box is shown only after every field is set. An exception before this
				// point leaves it hidden.
				view_layout_info.setVisibility(View.VISIBLE);

			} 
		} catch (Exception e){
			e.printStackTrace();
			// Any failure above (missing field, bad index) ends up here. Only when the device is
			// offline is a dialog shown; it clears the session and cache and closes the screen.
			// When online, the error is only logged.
			if(!Utils.isOnline(getApplicationContext())){

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.error_connection);
				builder.setCancelable(true);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						SingletonLogin.setInstanceNull();
						Cache.clearAll();
						finish();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			}
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the bottom-aligned, untitled card list dialog from arCartoesFullText, marking
		// positionLista. Any other id returns an empty plain Dialog.
		final Dialog dialog = new Dialog(this);

		switch(id) {
		case CUSTOM_DIALOG_ID:

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));   	
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.wvlistactivity);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.getWindow().setGravity(Gravity.BOTTOM);     
			dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);

			CartaoAdapter adapter = new CartaoAdapter(this.getApplicationContext(), arCartoesFullText, positionLista);	
			dialog_ListView.setAdapter(adapter);
			dialog_ListView.setClickable(true);        	

			dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
				@Override
				public void onItemClick(AdapterView<?> parentView,
						View itemView, 
						final int position, 	
						long rowId) {   	

					itemView.bringToFront();  

					try {
						// The server's card numbers are 1-based, so list position 0 is sent as
						// "1".
						new RequisitaCartao().execute(Integer.toString(position+1));  
					} catch (Exception e) {
						e.printStackTrace();
					}   

					dialog.dismiss();
					snnCartoes.setSelection(position);
					dialog_ListView.setSelection(position);
					positionLista = position;

					// Drops the cached dialog, so the next showDialog rebuilds it with the updated
					// positionLista.
					removeDialog(CUSTOM_DIALOG_ID); 

				}
			}); 

			break;
		default:
			break;
		}

		return dialog;
	}

	/**
	 * Menu de opcoes do header
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// On confirmation, the logout request runs on a worker thread because it is network I/O.
		// The session is cleared in every case, but the screen closes only if the request
		// succeeded.
		switch (item.getItemId()) {
		case R.id.sair:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.sair_app);
			builder.setCancelable(true);
			builder.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new Thread(new Runnable() {
						public void run() {
							boolean erroOcorreu = false;
							try {
								Http.postIDOPNoCache(url_out, id_out, op_out, null,null); 
							} catch (Exception e) {
								erroOcorreu = true;
								MensagemErro m = new MensagemErro();
								m.setErroMsg(e.getMessage());
								Utils.showAlertaGenerico(CodigoPagamentoActivity.this,getBaseContext(),m);
								e.printStackTrace();
							}
							final boolean erro = erroOcorreu;
							runOnUiThread(new Runnable() {
								public void run() {
									SingletonLogin.setInstanceNull();
									if(!erro){ 
										finish();
									}
								}
							});
						}
					}).start();
				}
			});
			builder.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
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

	/* 
	 * Exibe a barra de progresso.
	 */
	public void showProgress(){
		// The main content is hidden while loading and shown again by hideProgress.
		findViewById(R.id.idmain).setVisibility(View.INVISIBLE);

		this.runOnUiThread(new Runnable() { 
			public void run() {    
				// Creates a dialog only when none exists, so a chained task reuses the one already
				// showing. Both flags are false, so it is not cancelable and its progress is not
				// indeterminate.
				if (loading == null) {
					try {
						loading = ProgressDialog.show(CodigoPagamentoActivity.this, null, getString(R.string.aguarde),false,false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});  
	}

	/* 
	 * Esconde a barra de progresso
	 */
	public void hideProgress(){
		// Does nothing when no dialog is showing, and in that case it also does not restore
		// idmain.
		if (loading != null && loading.isShowing()) {
			findViewById(R.id.idmain).setVisibility(View.VISIBLE);

			loading.dismiss();
			loading=null;
		}    
	}

	/*
	 * Trata a requisicao de obter o indice do cartao atual do usuario.
	 */
	private static final int getCartaoSelecionado(MenuCartaoLinkHelper menuCartao, String numCartao){

		// Matches by suffix and returns the first index whose final digits end the given number.
		// Example: "5555444433331234" matches an entry with final "1234". Returns -1 when there is
		// no payment data or no match.
		if(menuCartao.dadosCartaoCodPagamento!=null){
			for(int ii=0;ii<menuCartao.dadosCartaoCodPagamento.Occurs.size();ii++){
				if(numCartao.endsWith(menuCartao.dadosCartaoCodPagamento.Occurs.get(ii).NroFinalCartao.toString())){
					return ii;
				}
			}
			return -1;
		} else {
			return -1;    	
		}

	}

	/* 
	 * Para a barra de progresso quando a activity eh destruida.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();

		// Dismisses the dialog before the window goes away, so it does not leak past the activity.
		if(loading!=null)
			loading.dismiss();
		loading=null; 
	}

	@Override
	public void onStart(){
		super.onStart();	        

	}

	@Override
	public void onStop(){
		super.onStop();  
	}
	
	/* 
	 * Volta ao login caso a sessao tenha sido perdida.
	 */
	@Override
	public void onRestart(){
		super.onRestart();
		try {
			// When coming back to the screen, a lost session sends the user to LoginActivity. If
			// getInstance throws, MenuActivity opens instead and this activity is not finished.
			if(SingletonLogin.getInstance()==null){   
				Intent myIntent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivityForResult(myIntent,0);
				finish();
			}
		} catch (Exception e) {
			Intent myIntent = new Intent(getApplicationContext(), MenuActivity.class);
			startActivityForResult(myIntent,0);
			e.printStackTrace();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);	        
	}

	@Override
	protected void onResume() {
		super.onResume();  
		// Reports a conversion each time the screen resumes, not once per visit.
		AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "000000000", "CONVERSION_LABEL",
				"CodigoPagamentoActivity", true);
	}

	/**
	 * Loads the first data. The first branch is used when no card index is known: a plain id/op
	 * request. The second is used when direct ids exist: a request with those ids and the card
	 * number, plus a request with the original id/op kept in mclh_comDataCartaoPgto. Otherwise it
	 * sends the original id/op with the card number.
	 */
	class CartaoLogado extends AsyncTask<String, String, String> {  
		@Override
		protected String doInBackground(String... args) {   
			try {
				if(indiceCartaoSelecionado==-1&&LoginActivity.indiceCartaoSelecionado<0){

					logResponse = Http.postIDOPNoCache(url,id,op,null,null);

				} else if(LoginActivity.idMinhaPaginaDireto!=null&&LoginActivity.opMinhaPaginaDireto!=null){

					//obtem o menu do meucartao para entao obter o ids/op certo
					logResponse = Http.postIDOPNoCache(url,LoginActivity.idMinhaPaginaDireto,LoginActivity.opMinhaPaginaDireto,String.valueOf(LoginActivity.indiceCartaoSelecionado),null);
					//dps obtem novamente a versao original para poder ser enviada as informacoes para a data selecionada
					String logResponseComData = Http.postIDOPNoCache(url,id,op,null,null);
					mclh_comDataCartaoPgto = gson.fromJson(logResponseComData, MenuCartaoLinkHelper.class);

				} else {
					logResponse = Http.postIDOPNoCache(url,id,op,String.valueOf(LoginActivity.indiceCartaoSelecionado),null);
				}

				// A reply starting with an XML declaration, with or without a leading CRLF, is not
				// JSON. Its text is handed to WebviewActivity under the "url" extra.
				if(logResponse.startsWith("<?xml")||logResponse.startsWith("\r\n<?xml")){
					Intent myIntent = new Intent(getApplicationContext(), WebviewActivity.class);
					myIntent.putExtra("url", logResponse); 
					myIntent.putExtra("title", getString(R.string.extra_cartao));
					startActivity(myIntent);
				} else {
					mclh = gson.fromJson(logResponse, MenuCartaoLinkHelper.class);  
					//sem dados de pagamento na resposta: reutiliza os obtidos com o id/op original
					if(mclh.dadosCartaoCodPagamento==null){

						// From here on, RequisitaCartao uses the direct-access menu layout (entry
						// 0 plus a second meucartao request).
						acessoDireto = false;
						mclh.setDadosCartaoPagamento(mclh_comDataCartaoPgto.dadosCartaoCodPagamento);

					}
					sMeuCartao.setMenu(mclh);  
				} 

				// The meucartao menu fetched here supplies the id/op that RequisitaCartao posts
				// for each card.
				logResponse_meucartao = Http.postIDOPNoCache(url_meucartao,id_meucartao,op_meucartao,null,null); 
				if(logResponse_meucartao.startsWith("<?xml")){
					Intent myIntent = new Intent(getApplicationContext(), WebviewActivity.class);
					myIntent.putExtra("url", logResponse_meucartao);
					myIntent.putExtra("title", getString(R.string.extra_cartao));
					startActivity(myIntent);
				} else {
					mclh_meucartao = gson.fromJson(logResponse_meucartao, MenuCartaoLinkHelper.class);  
				}  
			} catch (Exception e) {

				// Any failure in the requests or parsing opens the webview with whatever
				// logResponse holds at that point, which may be null.
				Intent myIntent = new Intent(getApplicationContext(), WebviewActivity.class);
				myIntent.putExtra("url", logResponse);
				myIntent.putExtra("title", getString(R.string.extra_cartao));
				startActivity(myIntent);

				e.printStackTrace();
			} 
			// The result is not used; onPostExecute reads the shared fields instead.
			return null;    
		}  

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			/* Adiciona a barra e progresso antes de começar a execucao */
			showProgress();
		}


		@Override
		protected void onPostExecute(String args) {
			
			try {
				// Builds the screen only when JSON was parsed. If logResponse is null, startsWith
				// throws and the catch below only hides the progress dialog.
				if(!logResponse.startsWith("<?xml")&&mclh!=null){
					setValoresCartao(mclh); 

					arCartoes = new ArrayList<String>();
					arCartoesFullText = new ArrayList<String>();
					// One label per Occurs entry, for example "Gold - final 1234". Both lists
					// share the same index as Occurs.
					for (int i = 0; (i < mclh.dadosCartaoCodPagamento.Occurs.size()); i++) {
						String nomeCartaoLabel = mclh.dadosCartaoCodPagamento.Occurs.get(i).NomeCartao.toString().trim();
						if(nomeCartaoLabel.length()>15){  
						}
						//NomeCartao + "-" + NroFinalCartao
						arCartoesFullText.add(i, nomeCartaoLabel+" - final "+mclh.dadosCartaoCodPagamento.Occurs.get(i).NroFinalCartao.toString());
						arCartoes.add(i, nomeCartaoLabel+" - final "+mclh.dadosCartaoCodPagamento.Occurs.get(i).NroFinalCartao.toString());
					} 
					aaCartoes = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, arCartoes);        
					aaCartoes.setDropDownViewResource(R.layout.layout_dropdown);

					snnCartoes.setAdapter(aaCartoes);

					//Seleciona o cartao atual ja setado que esta sendo utilizado
					snnCartoes.setSelection(currentCard,true);
					snnCartoes.setClickable(true);

					snnCartoes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {        		
						public void onItemSelected(AdapterView<?> parentView, View itemView,
								int position, long rowId) {    

							try {
								// Sends the 1-based card number and records the 0-based position
								// in both currentCard and positionLista.
								new RequisitaCartao().execute(Integer.toString(position+1));
							} catch (Exception e) {
								e.printStackTrace();
							}

							snnCartoes.setSelection(position);  
							currentCard = position;
							positionLista = position;

						}

						public void onNothingSelected(AdapterView<?> parentView) {

						} 	
					});

					// A single-entry list, so only case 0 is handled in the click listener.
					final String[] links = {"pagar cartão"};

					/* Adapter da tabela de itens do menu. */
					pagar_list.setAdapter(new BaseAdapter() {

						@Override
						@SuppressLint("InflateParams")
						public View getView(int position, View convertView, ViewGroup parentGroup) {
							View listItem = LayoutInflater.from(getBaseContext()).inflate(R.layout.list_codigo_pgto, null);
							TextView text = (TextView)listItem.findViewById(R.id.text);
							text.setText((String)getItem(position));

							ImageView seta = (ImageView)listItem.findViewById(R.id.seta);
							seta.setImageResource(R.drawable.icon_ir_loja);

							return listItem;                                                                                     
						}        
						@Override
						public long getItemId(int position) {
							return position;
						}       
						@Override
						public Object getItem(int position) {
							return links[position];
						}        
						@Override
						public int getCount() {
							return links.length;
						}
					});

					// Called after setAdapter, so the rows to measure already exist.
					ListViewUtils.setListViewHeightBasedOnChildren(pagar_list);

					pagar_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parentView, View itemView, int position,
								long rowId) {
							switch (position) {
							case 0:       

								AlertDialog.Builder builder = new AlertDialog.Builder(CodigoPagamentoActivity.this);
								builder.setMessage(R.string.confirm_pagamento_msg);
								builder.setCancelable(true);

								builder.setNegativeButton(getString(R.string.nao_tenho_conta), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

								builder.setPositiveButton(getString(R.string.tenho_conta), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The Runnable is posted to a Handler on the UI thread and
										// runs after 1000 ms.
										new Handler().postDelayed(onClickTenhoConta(), 1000); 	    
									}
								});

								AlertDialog alertPGT = builder.create();
								alertPGT.show();

								break; 	
							}
						}
					}); 

					// Position 0 shares the code as plain text and position 1 opens the barcode
					// screen. Other positions do nothing.
					String[] array = getResources().getStringArray(R.array.usar_codigo_links);

					/* Cria o adapter de array de strings. */
					ArrayAdapter<String> adapterOMenu = new ArrayAdapter<String>(itens_menu.getContext(), R.layout.list_codigo_pgto, R.id.text, array);
					itens_menu.setAdapter(adapterOMenu);

					ListViewUtils.setListViewHeightBasedOnChildren(itens_menu);

					itens_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) { 
							switch (position) {
							case 0:
								Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
								sharingIntent.setType("text/plain");
								sharingIntent.putExtra(Intent.EXTRA_TEXT, codigoPagamento.getText().toString().trim());
								startActivity(Intent.createChooser(sharingIntent, "enviar código"));
								break; 
							case 1:
								//verifica se a resolucao do celular eh grande o bastante
								if(getResources().getDisplayMetrics().density>1)
								{
									Intent myIntentEnvioLinda = new Intent(getApplicationContext(), CodigoBarrasActivity.class);  
									myIntentEnvioLinda.putExtra("CODBARRAS", envioCodigoPagamento);
									myIntentEnvioLinda.putExtra("MINIMO", envioValorMinimo);
									myIntentEnvioLinda.putExtra("MOEDA", envioMoeda);
									myIntentEnvioLinda.putExtra("TOTAL", envioValorTotal);
									myIntentEnvioLinda.putExtra("VENCIMENTO", envioVencimento); 
									myIntentEnvioLinda.putExtra("NOMECARTAO", envioNomeCartao);
									myIntentEnvioLinda.putExtra("CARTAOFINAL", envioCartaoFinal);

									try {

										ByteArrayOutputStream baos = new  ByteArrayOutputStream();     
										// PNG is lossless, so the quality value 100 has no effect.
										// If no image has loaded yet, the exception is swallowed
										// and CARTAOIMG is left out.
										imagemCartaoBMP.compress(Bitmap.CompressFormat.PNG, 100, baos);
										byte [] b=baos.toByteArray();
										myIntentEnvioLinda.putExtra("CARTAOIMG", b);

									}catch(Exception e)
									{}


									try {

										myIntentEnvioLinda.putExtra("CODBARRASIMGNUMERO44", codBarrasNumero44);


									}catch(Exception e)
									{

									}

									startActivity(myIntentEnvioLinda);
								} 
								else
								{
									AlertDialog.Builder builder2 = new AlertDialog.Builder(view.getContext());
									builder2.setTitle(R.string.codbarras_titulo);
									builder2.setMessage(R.string.codbarras_indisponivel);
									builder2.setCancelable(true);
									AlertDialog alert = builder2.create();
									alert.show();
								} 
								break; 
							default:
								break;
							}
						}
					});

					/* Carrega a imagem do servidor */	 
					String URLimagemTmp = "https://portal.example/imagens/" 
							+ mclh.dadosCartao.ImagemdoCartao;

					progressBarCartao.setVisibility(View.VISIBLE);
					imagem_cartao.setVisibility(View.GONE);

					new DownloadImg().execute(URLimagemTmp);

					//carrega detalhes do cartao escolhido na tela anterior
					if(acessoPorOutraTela){
						try {
							new RequisitaCartao().execute(Integer.toString(positionLista+1));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						hideProgress();
					}
					return;

				}

				// Reached when the reply was XML or could not be parsed. A reply containing
				// "<html>" also ends the session and closes the screen.
				hideProgress();

				if(logResponse.contains("<html>")){
					SingletonLogin.setInstanceNull();
					finish();
				}

			} catch (Exception e) {
				e.printStackTrace();            	
				hideProgress();
			}   
		}
	}       


	/* 
	 *Faz a baixa da imagem do cartao e exibe. 
	 */
	class DownloadImg extends AsyncTask<String, String, Bitmap> {  
		/**
		 * Stays null on IOException, so onPostExecute then clears the image view.
		 */
		Bitmap bitmap;
		@Override
		protected Bitmap doInBackground(String... args) {   
			try {
				bitmap = Utils.getImageFromWeb(args[0],getApplicationContext());
			} catch (IOException e) {
				e.printStackTrace();
			}         
			return bitmap;     
		}


		@Override
		protected void onPostExecute(Bitmap args) {
			// Keeps the bitmap so the barcode action can send it as PNG bytes.
			imagemCartaoBMP = args;
			imagem_cartao.setImageBitmap(args); 

			progressBarCartao.setVisibility(View.GONE);
			imagem_cartao.setVisibility(View.VISIBLE);
		}
	}     


	/**
	 * Fetches one card by its 1-based number in args[0], updating logResponse and
	 * logResponse_meucartao. It returns "erro" when a request throws and null otherwise;
	 * onPostExecute parses only on null.
	 */
	class RequisitaCartao extends AsyncTask<String, String, String> {  
		@Override
		protected String doInBackground(String... args) {            

			// Entry 0 is read first, so if entry 1 is missing the caught exception leaves entry 0
			// in use.
			String idMenuPgt = mclh.Menus.get(0).ids;
			String opMenuPgt = mclh.Menus.get(0).op;

			try{
				if(acessoDireto){
					idMenuPgt = mclh.Menus.get(1).ids; 
					opMenuPgt = mclh.Menus.get(1).op;
				}

			} catch (Exception e){
				e.printStackTrace();
			}	

			//dados cartao
			try {
				logResponse = Http.postIDOPNoCache(url,idMenuPgt,opMenuPgt,args[0],null);
			} catch (Exception e) {
				MensagemErro msgErro = new MensagemErro();
				msgErro.setErroMsg(e.getMessage());
				Utils.showAlertaGenerico(CodigoPagamentoActivity.this, getBaseContext(), msgErro);
				e.printStackTrace();
				// Returning a non-null result here tells onPostExecute not to parse the previous
				// card's response.
				return "erro";
			}   
			// A null reply is only reported; the task goes on and still returns null.
			if(logResponse==null)
				{
				      MensagemErro msgErro = new MensagemErro();
					  msgErro.setErroMsg("logResponse==null");
				Utils.showAlertaGenerico(CodigoPagamentoActivity.this, getBaseContext(), msgErro);
				}

			//dados meucartao
			try {
				logResponse_meucartao = Http.postIDOPNoCache(url_meucartao,mclh_meucartao.Menus.get(0).ids,mclh_meucartao.Menus.get(0).op,args[0],null);
				
				// When not in direct access, this second reply overwrites the first, so the
				// payment data comes from the route found in mclh_comDataCartaoPgto.
				if(!acessoDireto){
					idMenuPgt = mclh_comDataCartaoPgto.Menus.get(1).ids; 
					opMenuPgt = mclh_comDataCartaoPgto.Menus.get(1).op;

					logResponse_meucartao = Http.postIDOPNoCache(url_meucartao,idMenuPgt,opMenuPgt,args[0],null);
				}
				
			} catch (Exception e) {
				MensagemErro msgErro = new MensagemErro();
				msgErro.setErroMsg(e.getMessage());
				Utils.showAlertaGenerico(CodigoPagamentoActivity.this, getBaseContext(), msgErro);
				e.printStackTrace();
				return "erro";
			}   
			
			if(logResponse_meucartao==null)
			{
			  MensagemErro msgErro = new MensagemErro();
			  msgErro.setErroMsg("logResponse_meucartao==null");
			  Utils.showAlertaGenerico(CodigoPagamentoActivity.this, getBaseContext(), msgErro);
			}
			return null;    
		}  

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			/* Adiciona a barra e progresso antes de começar a execucao */
			showProgress();
		}

		@Override
		protected void onPostExecute(String args){
			try {
				// A non-null result means a request failed. The card details are hidden and mclh
				// keeps the previous card's data.
				if(args!=null){
					findViewById(R.id.cpinfocartao).setVisibility(View.GONE);
					return;
				}
				/* Parsing json*/
				mclh = gson.fromJson(logResponse, MenuCartaoLinkHelper.class);        	
				mclh_meucartao = gson.fromJson(logResponse_meucartao, MenuCartaoLinkHelper.class);  

				// When not in direct access, the main reply has no payment data, so it is copied
				// from the meucartao reply.
				if(!acessoDireto)
					mclh.setDadosCartaoPagamento(mclh_meucartao.dadosCartaoCodPagamento);

				String URLimagemTmp = "https://portal.example/imagens/" 
						+ mclh.dadosCartao.ImagemdoCartao;

				progressBarCartao.setVisibility(View.VISIBLE);
				imagem_cartao.setVisibility(View.GONE);

				new DownloadImg().execute(URLimagemTmp);	    
				// Fills the fields using currentCard as the index into the new Occurs.
				setValoresCartao(mclh);
			} catch (Exception e) {
				e.printStackTrace();
			} finally { 	    		
				// Runs on every path, including the early return, so the progress dialog never
				// stays open.
				hideProgress();
			}
		}
	}   
}
