/*
 * Shows the spending and cash-withdrawal limits of the logged-in user's cards, and lets the user
 * switch cards or open related screens. onCreate reads the MINHAPAGINA and SAIR entries from the
 * session menu to build the data and logout URLs, then either starts loading or sends the user to
 * login. CartaoLogado makes the first POST and parses the JSON into the shared field mclh, then
 * builds the spinner, the bottom menu and the card image. RequisitaCartao reloads mclh for one
 * card position and refills the values. setValoresCartao and its helpers all read mclh, so they
 * run only after a task has set it, and showProgress/hideProgress wrap every request.
 */
package com.norlevik.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.norlevik.R;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.MenuCartaoLinkHelper;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DimenUtils;
import com.norlevik.utils.ListViewUtils;
import com.norlevik.utils.MensagemErro;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.SingletonMeuCartao;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.CartaoAdapter;

public class ConsultaLimiteActivity extends BaseMenuDrawerActivity {

	public Spinner snnCartoes;
	public ArrayAdapter<String> aaCartoes;
	public Gson gson;
	public ListView dialog_ListView;
	SingletonLogin sLogin;
	SingletonMeuCartao sMeuCartao;
	SingletonMenu menuLateral;
	private ListView itens_menu;

	private View lMenu;
	private TextView titular;
	private ImageView imagem_cartao; 
	private ProgressBar progressCartao;
	private int porcentagemUtilizada;
	private int widthPreenchido;
	private TextView valorDisponivelInteiro,valorUtilizadoInteiro,valorDisponivelCentavos,valorUtilizadoCentavos, valorTotalInteiro,valorTotalCentavos;
	private TextView valorDispoInteiroRecursos, valorDispoCentavosRecursos, valorTotalInteiroRecursos, valorTotalCentavosRecursos;
	private ProgressDialog loading;
	private TextView labelUtilizado, labelDisponivel;

	MenuCartaoLinkHelper mclh;

	private LinearLayout avisoLimite;
	private TextView jaUltrapassou;
	private TextView proximasCompras;
	private TextView tipoFatura;
	private TextView vencimento;

	private TextView progressBarFundo;
	private TextView progressBar;
	private String valorUtilizadoString;
	private TextView limite, limiteEmPrefixo, limiteRecursos, limite_dispo, limiteRecursosDispo;
	private TextView valortotal,valormin;
	private String url;
	private String url_out,id_out,op_out,action_out;
	private String id,action,op;
	/**
	 * Spinner position of the shown card, 0-based. -1 means none yet, and CartaoLogado then sets
	 * it from LoginActivity.indiceCartaoSelecionado minus one.
	 */
	int currentCard = -1;
	private ArrayList<String> arCartoes;
	private ArrayList<String> arCartoesFullText;
	/**
	 * Card index from the launching intent, or -1 when the extra is absent.
	 */
	private int indiceCartaoSelecionado;
	public static final String EXTRA_INDICECARTAOSELECIONADO_NAME = "indicecartaoselecionado";
	/**
	 * 0-based card position; requests send positionLista + 1, and the card popup highlights this
	 * row.
	 */
	private int positionLista;
	/**
	 * Body of the last POST, written in doInBackground and read in onPostExecute of both tasks.
	 */
	String logResponse = null;
	private boolean mostrarTela = true;
	/**
	 * Set when another screen passed a card index; CartaoLogado then follows its load with a
	 * RequisitaCartao for that card.
	 */
	private boolean acessoPorOutraTela = false;
	/**
	 * Id passed to onCreateDialog and removeDialog for the card-picker popup.
	 */
	static final int CUSTOM_DIALOG_ID = 1;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The drawer layout goes in first and the limit layout is added into its content_frame, so
		// the findViewById calls below reach views of both.
		setContentView(R.layout.menulateral_activity);

		LayoutInflater inflater = LayoutInflater.from(this);
		View layoutConsulta = inflater.inflate(R.layout.layout_consultalimite, null, false);
		ViewGroup group = ((ViewGroup) findViewById(R.id.content_frame));
		group.addView(layoutConsulta);
				
		getSupportActionBar().setTitle(getString(R.string.titulo_limite));
		
		//Inicializa os componentes da tela
		Log.i("APP", "[Activity] Meu cartao");
		gson = new Gson();
		// If getInstance throws, sLogin stays null, and that null is what Utils.isLogado receives
		// below.
		try {
			sLogin=SingletonLogin.getInstance();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		sMeuCartao = SingletonMeuCartao.getInstance();

		Intent it = getIntent(); 
		indiceCartaoSelecionado = it.getIntExtra(EXTRA_INDICECARTAOSELECIONADO_NAME,-1);

		// Example: extra 2 gives currentCard = positionLista = 2 and marks the screen as opened
		// from elsewhere. Without the extra, a login index of 3 gives positionLista 2.
		if(indiceCartaoSelecionado!=-1){
			currentCard=indiceCartaoSelecionado;
			positionLista=indiceCartaoSelecionado;
			acessoPorOutraTela = true;
		}
		else
		{
			positionLista = LoginActivity.indiceCartaoSelecionado-1;
		}
		lMenu = findViewById(R.id.consultalimite);
		
		snnCartoes = (Spinner) findViewById(R.id.bandeiracartao);
		
		imagem_cartao = (ImageView) findViewById(R.id.imagem_cartao);		
		itens_menu = (ListView) findViewById(R.id.menu_meucartao);
		titular = (TextView) findViewById(R.id.titular_value);
		progressCartao = (ProgressBar) findViewById(R.id.progressCartao);
		labelUtilizado = (TextView)findViewById(R.id.label_valorutilizado);
		labelDisponivel = (TextView)findViewById(R.id.label_valordisponivel);
		avisoLimite = (LinearLayout) findViewById(R.id.avisoLimite);
		jaUltrapassou = (TextView) findViewById(R.id.jaUltrapassou);
		proximasCompras = (TextView) findViewById(R.id.proximasCompras);
		progressBarFundo = (TextView) findViewById(R.id.progressBarFundo);
		progressBar = (TextView) findViewById(R.id.progressBar2);

		valorDisponivelInteiro = (TextView) findViewById(R.id.valordisponivel_inteiro);
		valorUtilizadoInteiro = (TextView) findViewById(R.id.valorutilizado_inteiro);

		valorDisponivelCentavos = (TextView) findViewById (R.id.valordisponivel_centavos);
		valorUtilizadoCentavos = (TextView) findViewById(R.id.valorutilizado_centavos);

		valorTotalInteiro = (TextView) findViewById (R.id.valortotal_inteiro);
		valorTotalCentavos = (TextView) findViewById (R.id.valortotal_centavos);

		valorDispoInteiroRecursos = (TextView) findViewById (R.id.valordisponivel_inteiro_recursos);
		valorDispoCentavosRecursos = (TextView) findViewById (R.id.valordisponivel_centavos_recursos);

		valorTotalInteiroRecursos = (TextView) findViewById (R.id.valortotal_inteiro_recursos);
		valorTotalCentavosRecursos = (TextView) findViewById (R.id.valortotal_centavos_recursos);

		tipoFatura = (TextView)findViewById(R.id.literal_tipo_fatura);
		vencimento = (TextView) findViewById(R.id.vencimento);
		
		if(Utils.isLogado(sLogin))
		{
			lMenu.setVisibility(View.VISIBLE);
			// Scans every menu entry. If a mod appears more than once, the last match wins. If
			// none matches, the related fields stay null.
			for(int i = 0;i<sLogin.getMenu().getMenus().size();i++){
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
			// Data requests go to the MINHAPAGINA action; the logout in onOptionsItemSelected uses
			// the SAIR action.
			url = "https://portal.example" + action;
			url_out = "https://portal.example" + action_out;
			montaTela();
		}
		else
		{
			// No session: login opens for a result, and onActivityResult decides whether this
			// screen reloads or closes.
			Intent it2 = new Intent(getApplicationContext(),LoginActivity.class);
			startActivityForResult(it2,0);
			overridePendingTransition(R.drawable.slide_from_top,R.drawable.style_no_animation);
		}		
	}

	/**
	 * Sends one screen-view hit named by the "&cd" parameter, then starts the first data load. It
	 * is reached only from the logged-in branch of onCreate.
	 */
	protected void montaTela() 
	{
		// Get tracker.
		Tracker t = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
		
		Map<String, String> trackingParams = new HashMap<String, String>();
		trackingParams
				.put("&cd", "ConsultaLimite");
		t.send(trackingParams);
		
		lMenu.setVisibility(View.VISIBLE);
		new CartaoLogado().execute("");	
	}

	/**
	 * requestCode is not checked, since every login launch here uses 0. RESULT_OK starts a fresh
	 * copy of this screen and finishes this one, so onCreate runs again with the new session.
	 * Other result codes leave the screen as it is.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		lMenu.setVisibility(View.VISIBLE);
		if (resultCode == RESULT_OK) {

				Intent it = new Intent(getApplicationContext(), ConsultaLimiteActivity.class);
				startActivity(it);
				finish();

		} 
		else if(resultCode == RESULT_CANCELED)
		{
			finish();
		}
	}

	/**
	 * First load. It fetches the card data, stores it in mclh and the card singleton, and builds
	 * the card-dependent widgets in onPostExecute.
	 */
	class CartaoLogado extends AsyncTask <String, String, String>{

		@Override
		protected String doInBackground(String... params) {

			Intent it2;
			try {
				// First POST with the MINHAPAGINA id/op and no card index.
				logResponse = Http.postIDOPNoCache(url,id,op,null, ConsultaLimiteActivity.class.getSimpleName());

				// On a null body the screen is finished. onPostExecute then calls startsWith on
				// null, and its catch hides the progress dialog.
				if (logResponse == null) {
					ConsultaLimiteActivity.this.finish();
					return null;
				}

				// A body starting with an XML header, with or without a leading CRLF, is not JSON.
				// It is passed as the "url" extra to the web view instead.
				if (!(logResponse.startsWith("<?xml") || logResponse.startsWith("\r\n<?xml"))) {
					// This parse is replaced right away. The second POST below uses
					// LoginActivity's direct ids with the login's selected card index, and its
					// result is what the screen and sMeuCartao keep.
					mclh = gson.fromJson(logResponse, MenuCartaoLinkHelper.class);
					
					logResponse = Http.postIDOPNoCache(url, LoginActivity.idMinhaPaginaDireto,
							LoginActivity.opMinhaPaginaDireto, String
							.valueOf(LoginActivity.indiceCartaoSelecionado),
							null);
					
					mclh = gson.fromJson(logResponse, MenuCartaoLinkHelper.class);
					sMeuCartao.setMenu(mclh);				

				} else {
					it2 = new Intent(getApplicationContext(), WebviewActivity.class);
					it2.putExtra("url", logResponse);
					it2.putExtra("title", getString(R.string.extra_cartao));
					startActivity(it2);

				}

			} catch (Exception e) {
				it2 = new Intent(getApplicationContext(), WebviewActivity.class);
				it2.putExtra("url", logResponse);
				it2.putExtra("title",getString(R.string.extra_cartao));
				startActivity(it2);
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
		protected void onPostExecute(String result) {

			try{

				// Only the plain "<?xml" prefix is checked here. When the body is not XML and mclh
				// was parsed, the screen is filled and the method returns early.
				if (!logResponse.startsWith("<?xml")) {
					if (mclh != null) {
						setValoresCartao(mclh);

						// Both lists hold the same "Name - final NNNN" text, for example
						// NomeCartao " Gold " and NroFinalCartao "1234" give "Gold - final 1234".
						// arCartoes feeds the spinner and arCartoesFullText feeds the popup in
						// onCreateDialog.
						arCartoes = new ArrayList<String>();
						arCartoesFullText = new ArrayList<String>();
						for(int i = 0;i<mclh.dadosCartao.Occurs.size();i++) {
							String strTemp = mclh.dadosCartao.Occurs.get(i).NomeCartao.toString().trim(); 
							strTemp  = strTemp + " - final " + mclh.dadosCartao.Occurs.get(i).NroFinalCartao.toString();	
							arCartoesFullText.add(strTemp);
							
							strTemp = mclh.dadosCartao.Occurs.get(i).NomeCartao.toString().trim();
							strTemp  = strTemp + " - final " + mclh.dadosCartao.Occurs.get(i).NroFinalCartao.toString();						
							arCartoes.add(strTemp);
						}

						// Keeps a card index that came from the intent. Otherwise it converts the
						// login's 1-based index to a 0-based spinner position.
						try {
							if(currentCard==-1)
								currentCard = LoginActivity.indiceCartaoSelecionado-1;	                    	
						} catch (NumberFormatException e) {
							currentCard=0;
							e.printStackTrace();
						}

						// The adapter order matches the Occurs order, so spinner position i is
						// card i+1 in requests.
						aaCartoes = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinnerlayout,arCartoes);				
						aaCartoes.setDropDownViewResource(R.layout.layout_dropdown);
						snnCartoes.setAdapter(aaCartoes);
						snnCartoes.setSelection(currentCard, true);
						snnCartoes.setClickable(true);
						
						// cria um array de strings para popular o menu
						final String opcoes[] = {ConsultaLimiteActivity.this.getString(R.string.btn_consulta_lancamentos_minusculas), 
								ConsultaLimiteActivity.this.getString(R.string.btn_melhor_data_minusculas)};

						//Cria um novo BaseAdapter para a custom list
						itens_menu.setAdapter(new BaseAdapter() {

							@Override
							public int getCount() {
								return opcoes.length;
							}

							@Override
							public Object getItem(int position) {
								return opcoes[position];
							}

							@Override
							public long getItemId(int position) {
								return position;
							}

							// Inflates a new row on each call. Row 0 keeps the layout's own icon
							// and row 1 gets the grey purchase icon.
							@Override
							public View getView(int posicao, View view, ViewGroup parent) {
								//Infla o layout do item para o mesmo ser utilizado
								view = LayoutInflater.from(ConsultaLimiteActivity.this.getBaseContext()).inflate(R.layout.lista_botoes_inferiores, null);
								//Pega o texto a partir do array
								String texto = (String) getItem(posicao);
								//Seta o texto tirado do array na TextView
								((TextView) view.findViewById(R.id.tvbotaoinferior)).setText(texto);
								/** -- Adiciona a imagem cinza na list custom -- **/
								ImageView iconImageView = ((ImageView) view.findViewById(R.id.iconLista));
								switch(posicao) {
								case 0:
									break;
								case 1:
									iconImageView.setImageResource(R.drawable.icon_compra_cinza);
									break;

								}
								return view;

							}

						});  

						//Cria o tamanho da list custom de acordo com a quantidade de items, evita quebrar o layout geral
						ListViewUtils.setListViewHeightBasedOnChildren(itens_menu);
						itens_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
								
								// Each choice records the drawer item in SingletonMenu (2 or 3),
								// passes currentCard and finishes this screen. If
								// Utils.getItemByMod throws, the extra is skipped but the
								// lancamentos screen still opens.
								switch(position) {
								case 0:
									SingletonMenu.getInstance().setItemSelected(2);
									Intent it = new Intent(getApplicationContext(), ConsultaLancamentosActivity.class);
										try{
											Utils.getItemByMod("CONSULTAFATURA", mclh);								
											it.putExtra("indicecartaoselecionado", currentCard); // card selecionado
										}catch(Exception e){
										}
										startActivity(it);
										finish();
									break;

								case 1:
									//Melhor dia para comprar
									SingletonMenu.getInstance().setItemSelected(3);
									Intent it2 = new Intent(getApplicationContext(), MelhorDataCompraActivity.class);
									it2.putExtra("indicecartaoselecionado", currentCard); // card selecionado
									startActivity(it2);
									finish();
									
									break;
								}
								
							}
						});

						// A new selection reloads that card with its 1-based position, for example
						// spinner row 0 sends "1", and keeps currentCard and positionLista in
						// step.
						snnCartoes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {

							@Override
							public void onItemSelected(AdapterView<?> parent,	View view, int position, long id) {

								try {
									new RequisitaCartao().execute(Integer.toString(position + 1));
								} catch (Exception e) {
									e.printStackTrace();
								}

								snnCartoes.setSelection(position);
								currentCard = position;
								positionLista= position;
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});

						// Image path comes from ImagemdoCartao. The spinner replaces the image
						// until DownloadImg finishes.
						String url_image = "https://portal.example";
						url_image+="/imagens/"+mclh.dadosCartao.ImagemdoCartao;

						progressCartao.setVisibility(View.VISIBLE);
						imagem_cartao.setVisibility(View.GONE);
						new DownloadImg().execute(url_image);

						// When opened from another screen, the progress dialog stays up and
						// RequisitaCartao hides it in its finally. Its showProgress adds no second
						// dialog while loading is set.
						if(acessoPorOutraTela){

							try {
								new RequisitaCartao().execute(Integer.toString(positionLista + 1));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						else
							hideProgress();
						return;
					}
				}

				// An HTML body is treated as a lost session: the login singleton is cleared and
				// the screen closes.
				if (logResponse.contains("<html>")) {

					SingletonLogin.setInstanceNull();
					ConsultaLimiteActivity.this.finish();

				}	

			}catch(Exception e){
				e.printStackTrace();	
				hideProgress();

			}

		}
	}

	/**
	 * Reloads one card. The string argument is the 1-based card position.
	 */
	class RequisitaCartao extends AsyncTask <String, String, String>{ 
		@Override
		protected String doInBackground(String... cardPosition) {

			// After a failed session check, login opens, and the POST below still runs.
			if(Http.isSessionFailed(url,id,op))
			{
				Intent it = new Intent(getApplicationContext(),LoginActivity.class);
				startActivityForResult(it,0);
				overridePendingTransition(R.drawable.slide_from_top,R.drawable.style_no_animation);	
			}

			try {
				// Uses the first menu entry of the current mclh, so CartaoLogado must have set
				// mclh before any card switch.
				logResponse = Http.postIDOPNoCache(url,mclh.Menus.get(0).ids,mclh.Menus.get(0).op, cardPosition[0],
						ConsultaLimiteActivity.class.getSimpleName());

			} catch (Exception e) {	

				// On failure logResponse keeps its previous value, which onPostExecute parses
				// again.
				MensagemErro erro = new MensagemErro();
				erro.setErroMsg(e.getMessage());
				Utils.showAlertaGenerico(ConsultaLimiteActivity.this, ConsultaLimiteActivity.this.getBaseContext(), erro);

				e.printStackTrace();
				return null;
			}

			if(logResponse == null) {
				MensagemErro erro = new MensagemErro();
				erro.setErroMsg("logResponse==null");
				Utils.showAlertaGenerico(ConsultaLimiteActivity.this, ConsultaLimiteActivity.this.getBaseContext(), erro);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected void onPostExecute(String result) {

			try{
				// Replaces the shared mclh, so later clicks and the value helpers use the newly
				// chosen card.
				mclh = gson.fromJson(logResponse,MenuCartaoLinkHelper.class);
				String url_image = "https://portal.example";
				url_image+="/imagens/"+mclh.dadosCartao.ImagemdoCartao;

				progressCartao.setVisibility(View.VISIBLE);
				imagem_cartao.setVisibility(View.GONE);
				new DownloadImg().execute(url_image);

				setValoresCartao(mclh);
			}

			catch(Exception e){
				e.printStackTrace();
			}

			finally{
				// Runs even when parsing failed. It closes the dialog and stores the spinner's
				// current text in the login singleton.
				hideProgress();
				SingletonLogin.getInstance().setFinalCartaoAtual(snnCartoes.getSelectedItem().toString());		
			}
		}

	}

	/**
	 * Fills the due day, spending totals, cash-withdrawal limits and holder name from mclhAux. The
	 * limit helpers read the field mclh, so callers pass mclh itself to keep both views in
	 * agreement.
	 */
	public void setValoresCartao(MenuCartaoLinkHelper mclhAux) {

		try {
			String tipoFaturaTemp = mclhAux.dadosCartao.LiteralTipoFatura;
			String tipoSegundoParagrafo = "";
			if (tipoFaturaTemp.toLowerCase().contains("fechad")) {
				tipoSegundoParagrafo = getString(R.string.label_tipofatura_fechada);

			} else if (tipoFaturaTemp.toLowerCase().contains("abert")) {
				tipoSegundoParagrafo = getString(R.string.label_tipofatura_aberto);

			}
			tipoFatura.setText(R.string.vencimento);
			// Split only when a comma is present, because definirValorInteiroComCentavos needs an
			// integer part and a cents part.
			if (mclhAux.dadosCartao.LimGastosTotal.contains(","))
				definirValorInteiroComCentavos(mclhAux.dadosCartao.LimGastosTotal, valorTotalInteiro, valorTotalCentavos);
			// For a due date of the form day/month/year, only the day part is shown.
			String[] dataFull = mclhAux.dadosCartao.DataVencimento.split("/");
		
			vencimento.setText(dataFull[0]);
	
			definirCorLimiteDisponivel();

			String limiteRecursosTotalTemp = mclhAux.dadosCartao.LimiteCashTotal;
			String limiteRecursosDispoTemp = mclhAux.dadosCartao.LimiteCashDisponivel;

			setConsultaLimites();

			String temp = mclhAux.dadosCartao.NomeCliente;
			if (temp != null) {
				titular.setText(Utils.capitalizeString(temp.trim()));
			} else {
				findViewById(R.id.titular_value).setVisibility(View.GONE);

			}
			
			try {
				findViewById(R.id.idvencimento).setVisibility(View.VISIBLE);

				// An all-zero due date hides the due-date row that was just made visible.
				if ("00/00/0000".equals(mclhAux.dadosCartao.DataVencimento.trim())) {
					findViewById(R.id.idvencimento).setVisibility(View.GONE);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();

			if (!Utils.isOnline(this.getApplicationContext())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.error_connection);
				builder.setCancelable(true);

				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								ConsultaLimiteActivity.this.finish();

							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	/**
	 * Returns a listener that hides the open layout and shows the closed one; onClickViewFechado
	 * does the reverse.
	 */
	private View.OnClickListener onClickOcultar(final LinearLayout viewAberta,
			final LinearLayout viewFechada) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewAberta.setVisibility(View.GONE);
				viewFechada.setVisibility(View.VISIBLE);
			}
		};
	}

	private View.OnClickListener onClickViewFechado(
			final LinearLayout viewAberta, final LinearLayout viewFechada) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewAberta.setVisibility(View.VISIBLE);
				viewFechada.setVisibility(View.GONE);
			}
		};
	}

	private void desativarAvisoLimite() {
		avisoLimite.setVisibility(View.GONE);
	}

	/**
	 * Grey bar and black amounts for usage under 100%. trocarCorProgressBar sets the orange/white
	 * pair used at 100% and above.
	 */
	private void setCorProgressBarInicial() {
		progressBar.setBackgroundColor(getResources().getColor(R.color.cinza_progress_bar));
		TextView cifrao_micro1 = (TextView) findViewById(R.id.cifrao_utilizado);
		TextView numero_macro = (TextView) findViewById(R.id.valorutilizado_inteiro);
		TextView numero_micro2 = (TextView) findViewById(R.id.valorutilizado_centavos);
		TextView cifrao_macro = (TextView) findViewById(R.id.cifrao_disponivel);
		TextView numero_macro1 = (TextView) findViewById(R.id.valordisponivel_inteiro);
		TextView numero_micro1 = (TextView) findViewById(R.id.valordisponivel_centavos);
		cifrao_micro1.setTextColor(Color.BLACK);
		numero_macro.setTextColor(Color.BLACK);
		numero_micro2.setTextColor(Color.BLACK);
		cifrao_macro.setTextColor(Color.BLACK);
		numero_macro1.setTextColor(Color.BLACK);
		numero_micro1.setTextColor(Color.BLACK);
	}


	/**
	 * "Flexível" in either spending field means no fixed limit. Only the used amount is shown, and
	 * the available, total and cash-withdrawal blocks are hidden.
	 */
	private void setConsultaLimites(){
		if(mclh.dadosCartao.LimGastosTotal.equals("Flexível") || mclh.dadosCartao.LimGastosDisponivel.equals("Flexível"))
		{
			labelUtilizado.setText(getResources().getString(R.string.valor_utilizado));
			labelDisponivel.setText(getResources().getString(R.string.label_flexivel));	
			labelDisponivel.setTextColor(getResources().getColor(R.color.laranja));

			((TextView) findViewById(R.id.cifrao_disponivel)).setVisibility(View.GONE);
			valorDisponivelInteiro.setVisibility(View.GONE);
			valorDisponivelCentavos.setVisibility(View.GONE);
			((TextView) findViewById(R.id.label_total)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.cifrao_total)).setVisibility(View.GONE);
			valorTotalInteiro.setVisibility(View.GONE);
			valorTotalCentavos.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.retirada_recurso)).setVisibility(View.GONE);
			calcularValorUtilizado();
		}
		else
		{
			labelUtilizado.setText(getResources().getString(R.string.label_utilizado));
			labelDisponivel.setText(getResources().getString(R.string.label_disponivel));	
			labelDisponivel.setTextColor(getResources().getColor(R.color.cinza_labels));

			((TextView) findViewById(R.id.cifrao_disponivel)).setVisibility(View.VISIBLE);
			valorDisponivelInteiro.setVisibility(View.VISIBLE);
			valorDisponivelCentavos.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.label_total)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.cifrao_total)).setVisibility(View.VISIBLE);
			valorTotalInteiro.setVisibility(View.VISIBLE);
			valorTotalCentavos.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.retirada_recurso)).setVisibility(View.VISIBLE);

			// Order matters: calcularPorcentagemUtiizado reads the used-amount TextViews that
			// calcularValorUtilizado just filled.
			calcularValorDisponivel();
			calcularValorUtilizado();
			calcularPorcentagemUtiizado();
			calcularRetiradadeRecursos();

			// At 100% or more the bar turns orange and the warning box opens. Below that the
			// normal colours return and the warning is hidden, because a previous card may have
			// changed them.
			if(porcentagemUtilizada >= 100)
			{
				trocarCorProgressBar();
				ativarAvisoLimite();	
			}
			else
			{
				setCorProgressBarInicial();
				desativarAvisoLimite();
			}
			// Drawn after the percentage is set, since the bar width derives from it.
			preencherProgressBar();
		}
	}

	/**
	 * Keeps digits, commas and periods. For example "R$ 1.500,00" becomes "1.500,00", which then
	 * splits into "1.500," and "00".
	 */
	private void calcularRetiradadeRecursos() {
		String totalRecurso = mclh.dadosCartao.LimiteCashTotal.replaceAll("[^0-9,.]", "");
		String valorDispoTemp = mclh.dadosCartao.LimiteCashDisponivel.replaceAll("[^0-9,.]", "");

		definirValorInteiroComCentavos(valorDispoTemp, valorDispoInteiroRecursos, valorDispoCentavosRecursos);
		definirValorInteiroComCentavos(totalRecurso, valorTotalInteiroRecursos, valorTotalCentavosRecursos);

	}

	private void trocarCorProgressBar() {

		progressBar.setBackgroundColor(getResources().getColor(R.color.laranja));
		TextView cifrao_micro1 = (TextView) findViewById(R.id.cifrao_utilizado);
		TextView numero_macro = (TextView) findViewById(R.id.valorutilizado_inteiro);
		TextView numero_micro2 = (TextView) findViewById(R.id.valorutilizado_centavos);
		TextView cifrao_macro = (TextView) findViewById(R.id.cifrao_disponivel);
		TextView numero_macro1 = (TextView) findViewById(R.id.valordisponivel_inteiro);
		TextView numero_micro1 = (TextView) findViewById(R.id.valordisponivel_centavos);
		cifrao_micro1.setTextColor(Color.WHITE);
		numero_macro.setTextColor(Color.WHITE);
		numero_micro2.setTextColor(Color.WHITE);
		cifrao_macro.setTextColor(Color.WHITE);
		numero_macro1.setTextColor(Color.WHITE);
		numero_micro1.setTextColor(Color.WHITE);
	}

	/**
	 * A "-" sign means the limit is exceeded, and the message shows the available amount in bold
	 * orange. An available amount of "0,00", "0", "," or empty gives the limit-used message. Other
	 * values leave both texts as they were.
	 */
	private void ativarAvisoLimite() {
		avisoLimite.setVisibility(View.VISIBLE);
		String sinalLimiteGasto = mclh.dadosCartao.SinaldoLimiteGastos;
		// Sinal negativo: o limite foi ultrapassado
		if(sinalLimiteGasto.equals("-")) {
			String aviso1 = getResources().getString(R.string.ja_ultrapassou_parte1);
			String aviso2 = getResources().getString(R.string.ja_ultrapassou_parte2);
			Spanned spanned_texto_ultrapassou = Html.fromHtml(aviso1 + ("<font color=\"#ec7404\"><b> R$ ")+ mclh.dadosCartao.LimGastosDisponivel +(" </b></font>") +aviso2);
			jaUltrapassou.setText(spanned_texto_ultrapassou);
			proximasCompras.setText(getResources().getString(R.string.proximas_compras));

		} else if(mclh.dadosCartao.LimGastosDisponivel.equals("0,00") || mclh.dadosCartao.LimGastosDisponivel.equals("0") || mclh.dadosCartao.LimGastosDisponivel.equals(",") || mclh.dadosCartao.LimGastosDisponivel.equals("")) {
			jaUltrapassou.setText(getResources().getString(R.string.ja_ulilizou));
			proximasCompras.setText(getResources().getString(R.string.proximas_compras_negadas));
		}
	}

	/**
	 * With a negative sign, the available amount shows as 0,00 instead of the amount over the
	 * limit.
	 */
	private void calcularValorDisponivel() {
		String valorDisponivel = mclh.dadosCartao.LimGastosDisponivel;

		String sinalLimiteGasto = mclh.dadosCartao.SinaldoLimiteGastos;

		// Força o uso do minus para escrever zero no disponível
		if(sinalLimiteGasto.contains("-")) {
			valorDisponivelInteiro.setText("0,");
			valorDisponivelCentavos.setText("00");
		} else {
			definirValorInteiroComCentavos(valorDisponivel, valorDisponivelInteiro, valorDisponivelCentavos);
		}
	}

	/**
	 * Worked case: total "2.500,00" becomes "250000", which is 2500.0; available "700,00" becomes
	 * 700.0; used = 1800.0. With a "-" sign, used is the whole total. If parsing throws, any value
	 * not yet parsed stays 0.
	 */
	private void calcularValorUtilizado() {
		String limiteTotal = mclh.dadosCartao.LimGastosTotal;
		String limiteDisponivel = mclh.dadosCartao.LimGastosDisponivel;

		limiteTotal = limiteTotal.replaceAll("[^0-9]", "");
		limiteDisponivel = limiteDisponivel.replaceAll("[^0-9]", "");

		/*
		 * 1400 = 14 reais
		 * 500 = 5 reais
		 */
		double limiteTotalNumber = 0;
		double limiteDisponivelNumber = 0;

		try{
			limiteTotalNumber = Double.parseDouble(limiteTotal) / 100; //Tira o centavos
			limiteDisponivelNumber = Double.parseDouble(limiteDisponivel) / 100; //Tira o centavos
		}catch(Exception e){
			Log.e("ConsultaLimites", "Erro ao transformar os valores de limiteTotal/limiteDisponivel de str para double: " + e.getMessage());
		}

		String sinalLimiteGasto = mclh.dadosCartao.SinaldoLimiteGastos;

		double totalUtilizado;
		if(sinalLimiteGasto.contains("-")){
			totalUtilizado = limiteTotalNumber;
		} else	totalUtilizado = limiteTotalNumber - limiteDisponivelNumber;

		// Rounds to whole cents, so 1800.004 becomes 1800.0 before formatting.
		totalUtilizado = Math.round(totalUtilizado * 100);
		totalUtilizado = totalUtilizado / 100;

		// The formatted result is split at its comma below, so its cents must follow a comma.
		String stringTotalUtilizado = MoneyUtils.formatReais(totalUtilizado, 2, false);
		definirValorInteiroComCentavos(stringTotalUtilizado, valorUtilizadoInteiro, valorUtilizadoCentavos);
	}

	/**
	 * "1.800,00" becomes "1.800," and "00". The input needs a comma with text after it; otherwise
	 * index 1 is missing and an ArrayIndexOutOfBoundsException is thrown.
	 */
	private void definirValorInteiroComCentavos(String valorCompleto, TextView inteiro, TextView centavo) {
		String[] arrayValorTotal = valorCompleto.split(",");
		inteiro.setText(arrayValorTotal[0] + ",");
		centavo.setText(arrayValorTotal[1]);
	}

	/**
	 * Both amounts keep only their digits, so they are in cents. For example total 250000 and used
	 * 180000 give 180000*100/250000 = 72. Integer division truncates, and the product stays within
	 * int only while the used amount is under about 21.47 million cents.
	 */
	private void calcularPorcentagemUtiizado() {
		String valorTotal = mclh.dadosCartao.Moeda.trim() + " " + mclh.dadosCartao.LimGastosTotal;
		String valorUtilizado = valorUtilizadoInteiro.getText().toString() + valorUtilizadoCentavos.getText().toString();
		valorTotal = valorTotal.replaceAll("[^0-9]", "");
		valorUtilizado = valorUtilizado.replaceAll("[^0-9]", "");
		//Calcula a porcentagem utilizada por proporção:
		//100 f 2500
		//x f 1800

		int intValorTotal = Integer.parseInt(valorTotal);
		int intValorUtilizado = Integer.parseInt(valorUtilizado);

		porcentagemUtilizada = (intValorUtilizado * 100) / intValorTotal;
	}

	/**
	 * Filled width = (background width minus the oito_dp dimension) times the percentage / 100.
	 * For example 400px and 16px at 72% give 384*72/100 = 276px.
	 */
	private void preencherProgressBar() {

		int metadePadding = (int)DimenUtils.getDimen(getBaseContext(), R.dimen.oito_dp);
		widthPreenchido = progressBarFundo.getWidth() - metadePadding;
		widthPreenchido = widthPreenchido * porcentagemUtilizada / 100;

		progressBar.setWidth(widthPreenchido);
		// ANIMAÇÃO DA PROGRESSBAR
		Animation animation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

		animation.setFillAfter(true);
		animation.setDuration(1000);
		progressBar.startAnimation(animation);

	}

	private void definirCorLimiteDisponivel() {

	}

	/**
	 * Builds the bottom card-picker popup, with CartaoAdapter marking positionLista. A click
	 * reloads that card, syncs the spinner, and removes the dialog so the next show rebuilds it
	 * with the new highlight.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		final Dialog popup;
		ListAdapter myAdapter;
		popup = new Dialog(this);

		switch(id) 
		{
		case CUSTOM_DIALOG_ID:
			popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
			popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
			popup.setContentView(R.layout.wvlistactivity);
			popup.setCancelable(true);
			popup.setCanceledOnTouchOutside(true);                
			popup.getWindow().setGravity(Gravity.BOTTOM);

			dialog_ListView = (ListView)popup.findViewById(R.id.dialoglist);

			myAdapter = new CartaoAdapter(getApplicationContext(),arCartoesFullText, positionLista);

			dialog_ListView.setAdapter(myAdapter);
			dialog_ListView.setClickable(true);

			dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

					view.bringToFront();

					try {
						// Same 1-based conversion as the spinner listener.
						new RequisitaCartao().execute(Integer.toString(position + 1));
					} catch (Exception e) {
						e.printStackTrace();
					}

					popup.dismiss();
					snnCartoes.setSelection(position);
					dialog_ListView.setSelection(position);
					positionLista=position;
					removeDialog(CUSTOM_DIALOG_ID);

				}
			});

		}
		return popup;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Logout asks for confirmation first, then posts to the SAIR action built in onCreate.
		case R.id.sair:
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage(R.string.sair_app);
			alertbox.setCancelable(true);

			alertbox.setPositiveButton(getString(R.string.sim),new DialogInterface.OnClickListener() {
				// The logout request runs off the main thread. The screen closes only if it did
				// not throw, and the login is cleared either way.
				boolean erro = false;
				public void onClick(DialogInterface dialog, int which) {
					new Thread(new Runnable() {
						public void run() {
							try {
								Http.postIDOPNoCache(url_out,id_out,op_out,null, ConsultaLimiteActivity.class.getSimpleName());

							} catch (Exception e) {
								erro = true;

								MensagemErro erroMsg = new MensagemErro();
								erroMsg.setErroMsg(e.getMessage());
								Utils.showAlertaGenerico(ConsultaLimiteActivity.this, ConsultaLimiteActivity.this.getBaseContext(), erroMsg);

								e.printStackTrace();
							}
							runOnUiThread(new Runnable() {
								public void run() {
									SingletonLogin.setInstanceNull();
									if(!erro)
										ConsultaLimiteActivity.this.finish();
								}
							});
						}
					}).start();
				}
			});

			alertbox.setNegativeButton(getString(R.string.nao),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			AlertDialog alert = alertbox.create();
			alert.show();
			return true;
		default:
			return super.onOptionsItemSelected(item);

		}
	}

	/**
	 * Downloads the card image off the UI thread. On IOException the bitmap stays null and
	 * onPostExecute sets it anyway, clearing the image.
	 */
	class DownloadImg extends AsyncTask<String, String, Bitmap> {

		Bitmap bitmap;
		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				bitmap = Utils.getImageFromWeb(params[0], getApplicationContext());
			} catch (IOException e) {
				e.printStackTrace();
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			imagem_cartao.setImageBitmap(bitmap);
			progressCartao.setVisibility(View.GONE);
			imagem_cartao.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the card info and footer at once. A new dialog is created only when none is open, so
	 * overlapping tasks share one dialog.
	 */
	public void showProgress() {
		findViewById(R.id.clinfocartao).setVisibility(View.INVISIBLE);
		findViewById(R.id.layoutFooter).setVisibility(View.INVISIBLE);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loading == null) {
					try {
						loading = ProgressDialog.show(
								ConsultaLimiteActivity.this, null,
								getString(R.string.aguarde), false, false);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * The content becomes visible again only in this branch, together with closing the dialog that
	 * showProgress opened.
	 */
	public void hideProgress() {
		if (loading != null && loading.isShowing()) {
			findViewById(R.id.clinfocartao).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutFooter).setVisibility(View.VISIBLE);
			loading.dismiss();
			loading = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still open so it does not outlive the activity window.
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}

	// Volta ao login se a sessão foi perdida
	@Override
	public void onRestart()
	{
		super.onRestart();
		try 
		{
			if(SingletonLogin.getInstance()==null)
			{
				Intent it = new Intent(getApplicationContext(), LoginActivity.class);
				startActivityForResult(it, 0);
				finish();
			}
			
		} catch (Exception e1) {
			// If getInstance throws, the main menu opens and this screen stays in the back stack.
			Intent it = new Intent(getApplicationContext(), MenuActivity.class);
			startActivityForResult(it, 0);
			e1.printStackTrace();
		}
	}

	@Override
	public void onStop(){	        
		super.onStop();		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reports the conversion each time the screen resumes. The final true marks it as
		// repeatable.
		AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "000000000", 
				"CONVERSION_LABEL_PLACEHOLDER", 
				"ConsultaLimiteActivity", 
				true);

	}
}
