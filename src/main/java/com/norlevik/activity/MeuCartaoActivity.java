/*
 * Shows the signed-in user's card summary: the invoice, the spending limit and the best purchase
 * day. init reads the request endpoints from the login session, then CartaoLogado fetches the card
 * data in the background and parses it into the shared mclh field, and setValoresCartao draws it.
 * Picking another card in the spinner or the bottom dialog runs RequisitaCartao, which replaces
 * mclh and redraws the same views. The background tasks and the drawing methods share mclh,
 * logResponse and the url/id/op fields, so init must fill those fields before any request starts.
 * Each section is a pair of layouts, one opened and one closed; the options menu can log out
 * through a separate endpoint.
 */
package com.norlevik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.MenuCartaoLinkHelper;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.Cache;
import com.norlevik.utils.DimenUtils;
import com.norlevik.utils.MensagemErro;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.SingletonMeuCartao;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.CartaoAdapter;

public class MeuCartaoActivity extends BaseMenuDrawerActivity {

	private LinearLayout avisosCartao, codigoParaPagamento, avisoLimite;
	private TextView aviso;
	private ProgressDialog loading;
	private LinearLayout pagamentoAberto,
			pagamentoFechado, consultaLimiteAberto, consultaLimiteFechado,
			melhordataAberto, melhordataFechado;
	private TextView comprasAPartir, diasParaPagar, btnOcultarPagamento,btnOcultarMelhorData,
			melhorDia, vencimento, titular, diasVencimento, btnOcultarConsultaLim
			;
	private TextView valorTotalInteiro, valorTotalCentavos, valortotal,
			valormin, tipoFatura;

	private TextView valorUtilizadoCentavos, valorUtilizadoInteiro,
			valorDisponivelCentavos, valorDisponivelInteiro;

	private TextView labelDisponivel,labelUtilizado,jaUltrapassou,proximasCompras;
	
	private TextView progressBar,progressBarFundo;
	
	private ImageView imagemAlerta;
	
	private ImageView imagem_cartao;

	private ProgressBar progressBarCartao;
	
	/**
	 * Whole-number percent of the limit already used. calcularPorcentagemUtiizado sets it, or the
	 * flexible-limit branch sets it to 0. It sets the progress bar width, and any value of 100 or
	 * more switches on the over-limit colours and warning.
	 */
	private int porcentagemUtilizada;

	/**
	 * Used amount as formatted by MoneyUtils.formatReais, written by calcularValorUtilizado and
	 * then split at its comma into the whole and cents views.
	 */
	private String valorUtilizadoString;
	
	/**
	 * Zero-based card index. It starts from the 1-based LoginActivity.indiceCartaoSelecionado, is
	 * handed to CartaoAdapter when the dialog is built, and is updated when a dialog row is
	 * picked.
	 */
	private int positionLista;
	
	/**
	 * Request data of the session menu entry whose mod is MINHAPAGINA; action is the path appended
	 * to the server base to make url.
	 */
	private String id, op, action;
	/**
	 * Request data of the session menu entry whose mod is SAIR, used only by the logout post in
	 * onOptionsItemSelected.
	 */
	private String id_out, op_out, action_out;
	/**
	 * dateAcesso holds the access time, formatted once in onCreate and stored in preferences by
	 * setUltimoCartaoLogado.
	 */
	private String url, url_out, dateAcesso;
	
	private int widthPreenchido;

	SingletonLogin sLogin;
	SingletonMeuCartao sMeuCartao;
	SingletonMenu menuLateral;

	public ArrayAdapter<String> aaCartoes;

	public ListView dialog_ListView;
	public Spinner snnCartoes;

	private View lMenu;

	/**
	 * Zero-based index of the shown card, sent as the "indicecartaoselecionado" extra to the
	 * screens opened from the sections.
	 */
	int currentCard;

	/**
	 * Raw text of the last server response; CartaoLogado and RequisitaCartao both overwrite it,
	 * and onPostExecute inspects it again after the background step.
	 */
	String logResponse = null;
	/**
	 * Parsed card data for the card on screen; every fill and calculation method reads
	 * mclh.dadosCartao, so it must be set before setValoresCartao runs.
	 */
	MenuCartaoLinkHelper mclh;

	static final int CUSTOM_DIALOG_ID = 1;

	private ArrayList<String> arCartoes;
	private ArrayList<String> arCartoesFullText;

	public Gson gson;

	HorizontalScrollView hsv;
	boolean isShowingButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menulateral_activity);
		Log.i("APP", "[Activity] Meu Cartão");

		// The card layout is inflated with no parent and then added to the drawer's content frame,
		// so every findViewById below finds its views inside the activity's tree.
		View meuCartaoLayout = LayoutInflater.from(this).inflate(R.layout.layout_meucartao, null);

		// adiciona o filho na viewgroup pai
		ViewGroup layout_filho = (ViewGroup) findViewById(R.id.content_frame);

		layout_filho.addView(meuCartaoLayout);

		getSupportActionBar().setTitle(getString(R.string.titulo_cartoes));

		gson = new Gson();

		// If the session singleton can't be obtained, sLogin stays null and init then passes null
		// to Utils.isLogado.
		try {
			sLogin = SingletonLogin.getInstance();
		} catch (Exception e) {
			Log.e("MeuCartaoActivity", "onCreate EXCEPTION: " + e.getMessage());
		}
		menuLateral = SingletonMenu.getInstance();
		menuLateral.setItemSelected(0);		

		sMeuCartao = SingletonMeuCartao.getInstance();

		lMenu = (View) findViewById(R.id.meucartao);
		snnCartoes = (Spinner) findViewById(R.id.bandeiracartao);

		imagem_cartao = (ImageView) findViewById(R.id.imagem_cartao);

		codigoParaPagamento = (LinearLayout) findViewById(R.id.codigoPagamento);
		avisosCartao = (LinearLayout) findViewById(R.id.avisos_cartao);

		titular = (TextView) findViewById(R.id.titular_value);
		diasVencimento = (TextView) findViewById(R.id.vencimento);

		progressBarCartao = (ProgressBar) findViewById(R.id.progressCartao);

		// indiceCartaoSelecionado counts from 1, so a stored 2 gives position 1.
		positionLista = LoginActivity.indiceCartaoSelecionado - 1;

		avisoLimite = (LinearLayout) findViewById(R.id.avisoLimite);

		labelUtilizado = (TextView) findViewById(R.id.label_valorutilizado);
		labelDisponivel = (TextView) findViewById(R.id.label_valordisponivel);
		jaUltrapassou = (TextView) findViewById(R.id.jaUltrapassou);
		proximasCompras = (TextView) findViewById(R.id.proximasCompras);
		
		consultaLimiteFechado = (LinearLayout) findViewById(R.id.consulta_lim_fechado);
		consultaLimiteAberto = (LinearLayout) findViewById(R.id.consulta_lim_aberto);
		// For each section, a click on the closed layout opens it and the hide button closes it
		// again; onClickViewFechado and onClickOcultar build those two listeners for each pair.
		consultaLimiteFechado.setOnClickListener(onClickViewFechado(consultaLimiteAberto, consultaLimiteFechado));
		btnOcultarConsultaLim = (TextView) findViewById(R.id.btn_ocultar_consulta);
		btnOcultarConsultaLim.setOnClickListener(onClickOcultar(consultaLimiteAberto, consultaLimiteFechado));
		
		progressBarFundo = (TextView) findViewById(R.id.progressBarFundo);
		progressBar = (TextView) findViewById(R.id.progressBar2);
		
		valorDisponivelInteiro = (TextView) findViewById(R.id.valordisponivel_inteiro);
		valorUtilizadoInteiro = (TextView) findViewById(R.id.valorutilizado_inteiro);
		valorDisponivelCentavos = (TextView) findViewById(R.id.valordisponivel_centavos);
		valorUtilizadoCentavos = (TextView) findViewById(R.id.valorutilizado_centavos);
		
		valorTotalInteiro = (TextView) findViewById(R.id.valortotal_inteiro);
		valorTotalCentavos = (TextView) findViewById(R.id.valortotal_centavos);
		
		valortotal = (TextView) findViewById(R.id.valortotal);

		valormin = (TextView) findViewById(R.id.valormin);
		tipoFatura = (TextView) findViewById(R.id.tipoFatura);
		pagamentoFechado = (LinearLayout) findViewById(R.id.pagamento_fechado);
		pagamentoAberto = (LinearLayout) findViewById(R.id.pagamento_aberto);
		pagamentoFechado.setOnClickListener(onClickViewFechado(pagamentoAberto, pagamentoFechado));
		btnOcultarPagamento = (TextView) findViewById(R.id.btn_ocultar_pagamento);
		btnOcultarPagamento.setOnClickListener(onClickOcultar(pagamentoAberto, pagamentoFechado));
		
		aviso = (TextView) findViewById(R.id.aviso);
		vencimento = (TextView) findViewById(R.id.dataVencimento);

		melhordataFechado = (LinearLayout) findViewById(R.id.melhordatafechado);
		melhordataAberto = (LinearLayout) findViewById(R.id.melhordata_aberto);
		melhordataFechado.setOnClickListener(onClickViewFechado(melhordataAberto, melhordataFechado));
		btnOcultarMelhorData = (TextView) findViewById(R.id.btn_ocultar_melhordata);
		btnOcultarMelhorData.setOnClickListener(onClickOcultar(melhordataAberto, melhordataFechado));
		melhorDia = (TextView) findViewById(R.id.melhordia);
		comprasAPartir = (TextView) findViewById(R.id.comprasAPartir);
		diasParaPagar = (TextView) findViewById(R.id.diasParaPagar);
		isShowingButton = false;
		// A click on an opened section leaves this screen for the matching detail screen instead
		// of toggling it.
		consultaLimiteAberto.setOnClickListener(onClickConsultaLimiteAberto());
		pagamentoAberto.setOnClickListener(onClickPagamentoLimiteAberto());
		melhordataAberto.setOnClickListener(onClickMelhorDataAberto());
		
		
		// data atual
		setDataAndHour();
		// init runs last because montaTela and the tasks it starts write into every view bound
		// above, and because dateAcesso must already be set when setUltimoCartaoLogado saves it.
		init();
	}
	/**
	 * Captures the moment the screen was created as day/month/year and 24-hour hour:minute; it
	 * isn't refreshed when another card is picked.
	 */
	private void setDataAndHour() {
		// Obtém a data atual
		Date date = new Date();
		// Formata a data
		dateAcesso = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
	}

	// Aberto
	private View.OnClickListener onClickConsultaLimiteAberto(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each navigating listener marks its side-menu item, passes currentCard and
				// finishes this activity, so back does not return to this screen.
				SingletonMenu.getInstance().setItemSelected(1);
				Intent consultalimiteIntent = new Intent(getApplicationContext(), ConsultaLimiteActivity.class);
				consultalimiteIntent.putExtra("indicecartaoselecionado", currentCard);
				startActivity(consultalimiteIntent);
				finish();
			}
		};
	}
	
	// Pagamento
	private View.OnClickListener onClickPagamentoLimiteAberto() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The payment screen opens only while the payment-code layout is visible, which
				// setValoresCartao allows only when the IPTE code has at least one digit.
				if (codigoParaPagamento.getVisibility() == View.VISIBLE) {
					SingletonMenu.getInstance().setItemSelected(5);
					Intent codigopagamentoIntent = new Intent(getApplicationContext(), CodigoPagamentoActivity.class);
					codigopagamentoIntent.putExtra("indicecartaoselecionado", currentCard);
					startActivity(codigopagamentoIntent);
					finish();
				}
			}
		};
	}
	
	// Melhor data
	private View.OnClickListener onClickMelhorDataAberto(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SingletonMenu.getInstance().setItemSelected(3);
				Intent melhordatacompraIntent = new Intent(getApplicationContext(), MelhorDataCompraActivity.class);
				melhordatacompraIntent.putExtra("indicecartaoselecionado", currentCard);
				startActivity(melhordatacompraIntent);
				finish();
			}
		};
	}

	// Ocultar
	private View.OnClickListener onClickOcultar(final LinearLayout viewAberta, final LinearLayout viewFechada) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One factory serves all three sections; it captures the pair it is given, so the
				// same code closes whichever section it was built for.
				viewAberta.setVisibility(View.GONE);
				viewFechada.setVisibility(View.VISIBLE);
			}
		};
	}
	
	// Fechado
	private View.OnClickListener onClickViewFechado(final LinearLayout viewAberta, final LinearLayout viewFechada) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewAberta.setVisibility(View.VISIBLE);
				viewFechada.setVisibility(View.GONE);
			}
		};
	}
	
	/**
	 * Builds a task that, one second after it runs, tries to launch three packages in turn and
	 * opens a store page only when all three fail.
	 */
	protected Runnable onClickTenhoConta() {
		return new Runnable() {

			@Override
			public void run() {

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						if ("incentivo".equalsIgnoreCase("incentivo")) {
							boolean abriuPers = true, abriuUni = true, abriuItau = true;

							String url = "http://play.google.com/store/apps/details?id="
									+ "com.daldadex";

							try {

								// A package that isn't installed yields no launch intent, so
								// starting it throws and the catch clears that package's flag;
								// each installed package is started, so more than one can open.
								Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.daldadex.pers");
								getApplicationContext().startActivity(i);

							} catch (Exception e) {
								abriuPers = false;
								Log.e("MeuCartaoActivity", "onClickTenhoConta EXCEPTION: " + e.getMessage());
							}

							try {

								Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.daldadex.uni");
								getApplicationContext().startActivity(i);

							} catch (Exception e) {
								abriuUni = false;
								Log.e("MeuCartaoActivity", "onClickTenhoConta EXCEPTION: " + e.getMessage());
							}

							try {

								Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.daldadex");
								getApplicationContext().startActivity(i);

							} catch (Exception e) {
								abriuItau = false;
								e.printStackTrace();
								Log.e("MeuCartaoActivity", "onClickTenhoConta EXCEPTION: " + e.getMessage());
							}

							// The store page is the fallback only when not one of the three
							// launches succeeded.
							if (!abriuPers && !abriuUni && !abriuItau) {
								startActivity(new Intent(
										Intent.ACTION_VIEW, Uri.parse(url)));
							}
						} else {
							"incentivo".equalsIgnoreCase("pagamento");
						}
					}
				}, 1000);

			}
		};
	}

	/**
	 * Touch handler that swaps the spinner's own dropdown for the custom card dialog. With no
	 * loaded card list it treats the session as expired, drops the login singleton and shows an
	 * alert whose OK finishes the screen.
	 */
	private OnTouchListener onClickSpinner() {
		return new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				try {
					if (aaCartoes == null || arCartoes == null || arCartoes.size() == 0) {

						// Mensagem de sessão expirada com uso no spinner ao
						// invés do Dialog.
						SingletonLogin.setInstanceNull();

						AlertDialog.Builder builder = new AlertDialog.Builder(
								MeuCartaoActivity.this);

						builder.setTitle(R.string.app_name);
						builder.setMessage(R.string.sessao_expirada);
						builder.setCancelable(true);
						builder.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();

										MeuCartaoActivity.this.finish();
									}
								});

						AlertDialog alert = builder.create();
						alert.show();

						// Returning false leaves the touch unconsumed on every path.
						return false;
					}

					// onCreateDialog builds the dialog on first use; the item click later removes
					// it, so each opening rebuilds it with current data.
					showDialog(CUSTOM_DIALOG_ID);

					return false;
				} catch (Exception e) {
					Log.e("MeuCartaoActivity", "onClickSpinner EXCEPTION: " + e.getMessage());
					MeuCartaoActivity.this.finish();
					
					SingletonLogin.setInstanceNull();

					return false;
				}
			}
		};
	}

	/**
	 * Goes back to the main menu screen and finishes this one, so it doesn't stay on the back
	 * stack.
	 */
	private OnClickListener onClickBtnVoltarMenu() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						MenuActivity.class));
				finish();

			}
		};
	}

	/**
	 * Sends the screen name to analytics, then either loads the card for a logged-in session or
	 * asks for a login. The login is started for a result, and onActivityResult decides whether
	 * this screen restarts or closes.
	 */
	private final void init() {
		// Pega a instancia da analytics
		Tracker easyTracker = GoogleAnalytics.getInstance(this).getTracker(
				"UA-XXXXXXXX-X");

		// seta a categoria do gtm desta activity
		HashMap<String, String> build = new HashMap<String, String>();
		// "&cd" is the screen-name parameter of the analytics hit.
		build.put("&cd", "MeuCartao");
		easyTracker.send(build);

		// Verifica se está logado
		if (Utils.isLogado(sLogin)) {
			// Mostra o botão do menu lateral
			lMenu.setVisibility(View.VISIBLE);

			// Percorrer aparte do JSON que contém os dados para chamar as
			// infomações da conta do usuário
			for (int i = 0; i < sLogin.getMenu().getMenus().size(); i++) {
				// Every entry is scanned, so if two entries share a mod the later one wins; if
				// none matches, the fields stay null.
				if (sLogin.getMenu().getMenus().get(i).getMod().equals("MINHAPAGINA")) {
					id = sLogin.getMenu().getMenus().get(i).getIds();
					op = sLogin.getMenu().getMenus().get(i).getOp();
					action = sLogin.getMenu().getMenus().get(i).getAction();
				}
				if (sLogin.getMenu().getMenus().get(i).getMod().equals("SAIR")) {
					id_out = sLogin.getMenu().getMenus().get(i).getIds();
					op_out = sLogin.getMenu().getMenus().get(i).getOp();
					action_out = sLogin.getMenu().getMenus().get(i).getAction();
				}
			}

			// Seta a url com o endpoint do servidor
			url = "https://portal.example" + action;
			// Both requests go to the same server base: url serves the card loads and url_out
			// serves only the logout post.
			url_out = "https://portal.example" + action_out;
			
			// Monta os dados
			montaTela();

		} else {
			// Chama a Activity do Login
			startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
			// Seta a animação após o Login
			overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);
		}

	}

	protected void montaTela() {

		// Only the closed limit section is shown before data arrives; setViewsInicial sets the
		// final state of the sections once the card is drawn.
		lMenu.setVisibility(View.VISIBLE);
		consultaLimiteFechado.setVisibility(View.VISIBLE);
		
		// The empty argument is ignored; the task reads url, id and op from the fields.
		new CartaoLogado().execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs for every request code, since only the login request is started for a result here.
		lMenu.setVisibility(View.VISIBLE);

		// A successful login restarts this screen so that onCreate and init run against the new
		// session; a cancelled login closes it, and any other result code leaves it as it is.
		if (resultCode == Activity.RESULT_OK) {

			startActivity(new Intent(getApplicationContext(),
					MeuCartaoActivity.class));
			finish();

		} else if (resultCode == Activity.RESULT_CANCELED) {
			finish();

		}
	}

	/**
	 * Fills every card view from the parsed data, in order: invoice, limits, progress bar, best
	 * purchase date, sections, then the payment and no-postings notices. If a step throws, the
	 * outer catch leaves the info view invisible and shows a connection alert only when the device
	 * is offline. That alert's OK drops the session and cache and finishes.
	 */
	public void setValoresCartao(MenuCartaoLinkHelper mclh) {
		try{
			// view com informacao do cartao fica invisivel enquanto os valores sao preenchidos
			findViewById(R.id.infocartao).setVisibility(View.INVISIBLE);
	
			if (mclh.dadosCartao.codigoIPTE != null) {
				if (mclh.dadosCartao.codigoIPTE.trim()
						.equalsIgnoreCase("")) {
				}
			}
	
			String tipoFaturaString = mclh.dadosCartao.LiteralTipoFatura;
	
			// Server text containing "fechad" or "abert" in any case is swapped for the local
			// closed or open label; any other text is shown as sent, and a null one throws into
			// the outer catch.
			if (tipoFaturaString.toLowerCase().contains("fechad")) {
				tipoFaturaString = getString(R.string.label_tipofatura_fechada);
			} else if (tipoFaturaString.toLowerCase().contains("abert"))
				tipoFaturaString = getString(R.string.label_tipofatura_aberto);
	
			tipoFatura.setText(tipoFaturaString);
			
			// Shows only the text before the first "/" of the due date, for example day 10 out of
			// a day/month/year value.
			definirTodoDiaVencimento();
			
			vencimento.setText(mclh.dadosCartao.DataVencimento);
			
			// The total is split only when it has a comma; without one, the total views keep their
			// previous text.
			if (mclh.dadosCartao.LimGastosTotal.contains(","))
				definirValorInteiroComCentavos(mclh.dadosCartao.LimGastosTotal, valorTotalInteiro, valorTotalCentavos);
			
			// The currency code is trimmed and joined to the invoice total with one space.
			valortotal.setText(mclh.dadosCartao.Moeda.trim() + " "
					+ mclh.dadosCartao.ValorTotalFatura);
			
			String nomeCompletoTitular = mclh.dadosCartao.NomeCliente;
	
			// escondendo se nao tiver nome
			if (nomeCompletoTitular != null) {
				titular.setText(Utils.capitalizeString(nomeCompletoTitular.trim()));
				findViewById(R.id.titular_value).setVisibility(View.VISIBLE);
			}
			else
				findViewById(R.id.titular_value).setVisibility(View.GONE);
	
			// esconde o valor minimo tambem
			if (mclh.dadosCartao.ValorMinimoFatura != null) {
				// Only the digits are kept to check that the minimum is numeric. Text with no
				// digits, or more digits than a long holds, makes parseLong throw; the container
				// stays visible, but valormin and its fixed label keep their earlier visibility.
				String valorMinimo = mclh.dadosCartao.ValorMinimoFatura.replaceAll("[^0-9]", "");
				findViewById(R.id.dadosvalormin).setVisibility(View.VISIBLE);
				try{
					Long.parseLong(valorMinimo);
					valormin.setText(mclh.dadosCartao.Moeda.trim() + " "
							+ mclh.dadosCartao.ValorMinimoFatura);
					valormin.setVisibility(View.VISIBLE);
					findViewById(R.id.valorminfixo).setVisibility(View.VISIBLE);
				}catch (Exception e) {Log.e("MeuCartaoActivity", "setValoresCartao EXCEPTION: " + e.getMessage());}
			} else
				findViewById(R.id.dadosvalormin).setVisibility(View.GONE);
			
				// The percentage has to be computed here before the colour and warning decision
				// below reads it.
				setConsultaLimites();
			
			// The flexible branch of setConsultaLimites sets the percentage to 0, as on first load.
			if( porcentagemUtilizada>=100 ){
				trocarCorProgressBar();
				ativarAvisoLimite();
			}else{
				setCorProgressBarInicial();
				desativarAvisoLimite();
			}
			
			// The bar width comes from the background view's measured width at this moment.
			preencherProgressBar();
	
			setMelhorDataCompra();
	
			// This shows dadosvalormin again, which is why the debit and no-postings branches
			// below must run after it and hide that block a second time.
			setViewsInicial();
	
			String codigoIPTE = mclh.dadosCartao.codigoIPTE;
	
			if (codigoIPTE != null) {
	
				// Three outcomes: an IPTE with at least one digit shows the payment code, an IPTE
				// with none shows the debit notice, and a null IPTE hides the whole payment block.
				if ((codigoIPTE.replaceAll("[^0-9]", "")).trim().length() > 0) {
						// mostra o layout com o codigo de pagamento
	
						avisosCartao.setVisibility(View.GONE);
						codigoParaPagamento.setVisibility(View.VISIBLE);
					
				} else {
					// Mostra o layout com a mensagem de cartão em débito
					aviso.setText(getString(R.string.mgs_codpag_cartaoemdebito));
					avisosCartao.setVisibility(View.VISIBLE);
					findViewById(R.id.dadosvalormin).setVisibility(View.GONE);
					codigoParaPagamento.setVisibility(View.GONE);
	
				}
			} else {
				findViewById(R.id.idpagamento).setVisibility(View.GONE);
			}
	
			// testa para mostrar uma mensagem de que o
			// cartao ainda nao possui lancamentos nessa fatura.
			try {
				findViewById(R.id.idvencimento).setVisibility(View.VISIBLE);
				// This check comes after the IPTE branches, so the no-postings notice overrides a
				// payment code set above.
				if ("00/00/0000".equals(mclh.dadosCartao.DataVencimento.trim())) {
	
					aviso.setText(getString(R.string.mgs_codpag_cartaosemlancamentos));
					avisosCartao.setVisibility(View.VISIBLE);
					codigoParaPagamento.setVisibility(View.GONE);
					findViewById(R.id.idvencimento).setVisibility(View.GONE);
					findViewById(R.id.dadosvalormin).setVisibility(View.GONE);
	
				}
	
			} catch (Exception e) {
				Log.e("MeuCartaoActivity", "setValoresCartao EXCEPTION: " + e.getMessage());
				e.printStackTrace();
			}
	
			try {
				if (mclh.dadosCartao.DataVencimento.contains("/")) {
					Integer.parseInt(mclh.dadosCartao.DataVencimento
							.split("/")[0]);
					Integer.parseInt(mclh.dadosCartao.DataVencimento
							.split("/")[1]);
				} else {
					Integer.parseInt(mclh.dadosCartao.DataVencimento
							.substring(0, 2));
					Integer.parseInt(mclh.dadosCartao.DataVencimento
							.substring(2, 4));
				}
			} catch (Exception e) {
			}
	
			if (mclh.dadosCartao.ImagemdoCartao == null)
				Log.i("CardApp", "Erro no carregamento da imagem = null");
	
			// The info block is made visible again only on this success path.
			imagem_cartao.requestFocus();
			findViewById(R.id.infocartao).setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
			Log.e("MeuCartaoActivity", "setValoresCartao EXCEPTION: " + e.getMessage());
			if( !Utils.isOnline( getApplicationContext() ) )
	    	{
	    		
	    		AlertDialog.Builder builder = new AlertDialog.Builder(MeuCartaoActivity.this);
	
	    		builder.setTitle(R.string.app_name);
	    		builder.setMessage(R.string.error_connection);
	    		builder.setCancelable(true);
	    		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
	    		{
	    			public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
						
						SingletonLogin.setInstanceNull();
						Cache.clearAll();
	    				MeuCartaoActivity.this.finish();
	    			}
	    		});
	
	    		AlertDialog alert = builder.create();
				alert.show();
	    	}
		}

	}
	/**
	 * Fills the limit section. In the non-flexible branch the order matters:
	 * calcularValorUtilizado writes the used amount into its views, and
	 * calcularPorcentagemUtiizado reads it back from those views. The "Flexível" comparison is
	 * exact and case-sensitive.
	 */
	private void setConsultaLimites() {
		
		// A "Flexível" value in either field hides the available and total amounts and computes
		// only the used amount. Without a total there is no percentage, so it is 0.
		if (mclh.dadosCartao.LimGastosTotal.equals("Flexível") || mclh.dadosCartao.LimGastosDisponivel.equals("Flexível")){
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
			
			// With no total, only the used amount can be shown.
			calcularValorUtilizado();
			porcentagemUtilizada = 0;
			
		}else{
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
			
			// Available comes first and the percentage last, since the percentage parses the text
			// that calcularValorUtilizado has just set.
			calcularValorDisponivel();
			calcularValorUtilizado();
			
			calcularPorcentagemUtiizado();
			
			if( porcentagemUtilizada>=100 ){
				trocarCorProgressBar();
				ativarAvisoLimite();
			}else{
				setCorProgressBarInicial();
				desativarAvisoLimite();
			}
			
			preencherProgressBar();
		}		
	}
	private void desativarAvisoLimite() {
		avisoLimite.setVisibility(View.GONE);	
	}
	/**
	 * Grey bar and black amounts for use under 100%. It is applied on every load because the views
	 * keep whatever colour the last card left them.
	 */
	private void setCorProgressBarInicial() {
		
		progressBar.setBackgroundColor(getResources().getColor(R.color.cinza_progress_bar));
		
		((TextView) findViewById(R.id.cifrao_utilizado)).setTextColor(Color.BLACK);
		((TextView) findViewById(R.id.valorutilizado_inteiro)).setTextColor(Color.BLACK);
		((TextView) findViewById(R.id.valorutilizado_centavos)).setTextColor(Color.BLACK);
		
		((TextView) findViewById(R.id.cifrao_disponivel)).setTextColor(Color.BLACK);
		((TextView) findViewById(R.id.valordisponivel_inteiro)).setTextColor(Color.BLACK);
		((TextView) findViewById(R.id.valordisponivel_centavos)).setTextColor(Color.BLACK);
		
	}
	/**
	 * A "-" limit sign shows the overrun message, with the available amount in bold orange through
	 * HTML. An available amount of exactly "0,00", "0", "," or "" shows the fully-used message; in
	 * any other case the two texts keep their earlier content.
	 */
	private void ativarAvisoLimite() {
		avisoLimite.setVisibility(View.VISIBLE);
		
		if (mclh.dadosCartao.SinaldoLimiteGastos.equals("-") ){
			String parte1 = getResources().getString(R.string.ja_ultrapassou_parte1); 
			String parte2 = getResources().getString(R.string.ja_ultrapassou_parte2); 
			Spanned msg = Html.fromHtml(parte1+"<font color=\"#ec7404\"><b> R$ " +mclh.dadosCartao.LimGastosDisponivel+" </b></font>"+parte2);
			jaUltrapassou.setText(msg);
			proximasCompras.setText(getResources().getString(R.string.proximas_compras));
		}else if( mclh.dadosCartao.LimGastosDisponivel.equals("0,00") ||mclh.dadosCartao.LimGastosDisponivel.equals("0")||mclh.dadosCartao.LimGastosDisponivel.equals(",")||mclh.dadosCartao.LimGastosDisponivel.equals("")){
			jaUltrapassou.setText(getResources().getString(R.string.ja_ulilizou));
			proximasCompras.setText(getResources().getString(R.string.proximas_compras_negadas));
		}
	}
	/**
	 * Orange bar with white amounts, the counterpart of setCorProgressBarInicial for 100% or more.
	 */
	private void trocarCorProgressBar() {
		
		progressBar.setBackgroundColor(getResources().getColor(R.color.laranja));
		
		((TextView) findViewById(R.id.cifrao_utilizado)).setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.valorutilizado_inteiro)).setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.valorutilizado_centavos)).setTextColor(Color.WHITE);
		
		((TextView) findViewById(R.id.cifrao_disponivel)).setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.valordisponivel_inteiro)).setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.valordisponivel_centavos)).setTextColor(Color.WHITE);
		
	}
	/**
	 * Parses the due date as day/month/year with slashes, or as eight packed digits ddMMyyyy. If
	 * parsing fails, any part not yet read stays 0 and the calculation below goes on with it.
	 */
	private void setMelhorDataCompra() {

		int dia_vencimento = 0, mes_vencimento = 0, ano_vencimento = 0 ;
		try{
			if (mclh.dadosCartao.DataVencimento.contains("/")) {
				dia_vencimento = Integer.parseInt(mclh.dadosCartao.DataVencimento.split("/")[0]);
				mes_vencimento = Integer.parseInt(mclh.dadosCartao.DataVencimento.split("/")[1]);
				ano_vencimento = Integer.parseInt(mclh.dadosCartao.DataVencimento.split("/")[2]);
			} else {
				dia_vencimento = Integer.parseInt(mclh.dadosCartao.DataVencimento.substring(0, 2));
				mes_vencimento = Integer.parseInt(mclh.dadosCartao.DataVencimento.substring(2, 4));
				ano_vencimento = Integer.parseInt(mclh.dadosCartao.DataVencimento.substring(4, 8));
			}
		}catch(Exception e){Log.e("MeuCartaoActivity", "setMelhorDataCompra EXCEPTION: " + e.getMessage());}
		// The best purchase date comes back as text, and only its part before the first "/" is
		// used, the day.
		String melhordatacompra = Utils.calcularMelhorDataDeCompra(dia_vencimento, mes_vencimento, ano_vencimento).split("/")[0];
		
		// mes seguinte ao vencimento, virando o ano depois de dezembro
		int mes_vencimento_inicio = mes_vencimento + 1;
		int ano_vencimento_inicio = ano_vencimento;
		
		// Month 12 becomes month 1 of the next year; month 5 simply becomes 6.
		if (mes_vencimento_inicio > 12) {
			mes_vencimento_inicio = 1;
			ano_vencimento_inicio++;
		}
		// Gives the due day padded to two digits, so day 5 becomes "05".
		String melhordata_inicio = String.format("%02d", dia_vencimento, mes_vencimento_inicio, ano_vencimento_inicio);
		
		melhorDia.setText(getString(R.string.todo_dia) + " " + melhordatacompra);

		String comprasapartir = getString(R.string.compras_a_partir);
		String constaraosomente = getString(R.string.constarao_somente);
		String domesseguite = getString(R.string.do_mes_seguinte);
		// The message is built as HTML so that the best day and the due day are shown in bold.
		Spanned msg = Html.fromHtml(comprasapartir + " <b>" + melhordatacompra + "</b> " + constaraosomente + " <b>" + melhordata_inicio + "</b> " + domesseguite);
		comprasAPartir.setText(msg);

		// melhordatacompra é o dia
		Date dateA = new Date(ano_vencimento, mes_vencimento-1,Integer.valueOf(melhordatacompra).intValue());
		// dia_vencimento é o dia, mes_vencimento é o mes e ano_vencimento
		// é o ano
		Date dateB = new Date(ano_vencimento_inicio, mes_vencimento_inicio-1, dia_vencimento);
		// The span runs from the best purchase day in the due month to the due day in the
		// following month; a best day that isn't a number makes Integer.valueOf above throw into
		// setValoresCartao's catch.
		long dias_de_diferenca = Utils.getDiferencaDias(dateA, dateB);

		diasParaPagar.setText(getString(R.string.sao) + " " + (int) dias_de_diferenca + " " + getString(R.string.para_pagar));
		
		// testa para mostrar uma mensagem de que o
		// cartao ainda nao possui lancamentos nessa fatura.
		try {
			findViewById(R.id.dataVencimento).setVisibility(View.VISIBLE);
			findViewById(R.id.vencimento).setVisibility(View.VISIBLE);
			findViewById(R.id.vencimento_fixo).setVisibility(View.VISIBLE);
			findViewById(R.id.melhordia).setVisibility(View.VISIBLE);
			
			// The all-zero due date marks a card without postings: the text is replaced, the alert
			// icon shown, and the date views set to INVISIBLE so they keep their space in the
			// layout.
			if ("00/00/0000".equals(mclh.dadosCartao.DataVencimento.trim())) {
				String msg2 = getString(R.string.no_momento_esta_info);
				comprasAPartir.setText(msg2);
				
				this.imagemAlerta = (ImageView) findViewById(R.id.imagemAlerta);
				findViewById(R.id.imagemAlerta).setVisibility(View.VISIBLE);
				
				findViewById(R.id.dataVencimento).setVisibility(View.INVISIBLE);
				findViewById(R.id.vencimento).setVisibility(View.INVISIBLE);
				findViewById(R.id.vencimento_fixo).setVisibility(View.INVISIBLE);
				findViewById(R.id.melhordia).setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {Log.e("MeuCartaoActivity", "setMelhorDataCompra EXCEPTION: " + e.getMessage());}
		}

	/**
	 * A due date without "/" gives a single-element array, so the whole string is shown as the
	 * day.
	 */
	private void definirTodoDiaVencimento() {
		String[] splitData = mclh.dadosCartao.DataVencimento.split("/");
		diasVencimento.setText(getString(R.string.todo_dia) + " " + splitData[0]);
	}

	/**
	 * Initial state of the sections after a load: limit and payment opened, best date closed, and
	 * the minimum-payment block visible.
	 */
	private void setViewsInicial() {
		consultaLimiteFechado.setVisibility(View.GONE);
		pagamentoFechado.setVisibility(View.GONE);
		melhordataFechado.setVisibility(View.VISIBLE);
		
		consultaLimiteAberto.setVisibility(View.VISIBLE);
		pagamentoAberto.setVisibility(View.VISIBLE);
		melhordataAberto.setVisibility(View.GONE);
		
		findViewById(R.id.dadosvalormin).setVisibility(View.VISIBLE);
		
	}

	private void calcularValorDisponivel() {
		String LimGastosDisponivelComPontos = mclh.dadosCartao.LimGastosDisponivel;
		// A negative limit sign shows the available amount as 0,00 and ignores the server value.
		if (mclh.dadosCartao.SinaldoLimiteGastos.contains("-")) {
			valorDisponivelInteiro.setText("0,");
			valorDisponivelCentavos.setText("00");
		}else{
			definirValorInteiroComCentavos(LimGastosDisponivelComPontos, valorDisponivelInteiro, valorDisponivelCentavos);
		}
		
	}

	/**
	 * Splits at the comma into the whole part, with the comma kept, and the cents, so "1.234,56"
	 * shows "1.234," and "56". Exactly one comma followed by digits is needed, because text
	 * without a comma, or ending in one, leaves no second element and throws.
	 */
	private void definirValorInteiroComCentavos( String LimGastos, TextView valorInteiro, TextView valorCentavos) {
		String[] splitReal = LimGastos.split(",");
		valorInteiro.setText(splitReal[0] + ",");
		valorCentavos.setText(splitReal[1]);
		
	}

	/**
	 * Works out the used amount in reais from the total and available texts, reading the last two
	 * digits of each as cents.
	 */
	private void calcularValorUtilizado() {
		String LimGastosTotalComPontos = mclh.dadosCartao.LimGastosTotal
				.replaceAll("[^0-9]", "");
		String LimGastosDisponivelComPontos = mclh.dadosCartao.LimGastosDisponivel
				.replaceAll("[^0-9]", "");
		String SinaldoLimiteGastos = mclh.dadosCartao.SinaldoLimiteGastos;

		double valorTotalInt=0, valorDisponivelInt=0;

		try{
			// Stripping "5.000,00" gives "500000", which divided by 100 is 5000.0. If either value
			// has no digits the parse throws, the catch logs it, and the zero defaults carry on.
			double LimGastosTotalComPontos2 = Double.parseDouble(LimGastosTotalComPontos);
			valorTotalInt = LimGastosTotalComPontos2 / 100L;
			double LimGastosDisponivelComPontos2 = Double.parseDouble(LimGastosDisponivelComPontos);
			valorDisponivelInt = LimGastosDisponivelComPontos2 / 100L;
		}catch(Exception e){Log.e("MeuCartaoActivity", "Erro ao transformar os valores " +
				"de limiteTotal/limiteDisponivel " +
				"de str para double: "+e.getMessage());}

		double inteiro = 0L;
		// With a negative sign the whole total counts as used; otherwise used is total minus
		// available, for example 5000.00 − 1234.56 = 3765.44.
		inteiro = mclh.dadosCartao.SinaldoLimiteGastos.contains("-")?
				valorTotalInt : valorTotalInt - valorDisponivelInt;

		// Multiplying by 100, rounding and dividing by 100 keeps two decimals, so 3765.444 becomes
		// 3765.44.
		inteiro = ((Math.round(inteiro * 100L)) / 100d);//arredondando para 2 digitos
			
		// The formatted string must contain a comma for the split that follows.
		valorUtilizadoString = MoneyUtils.formatReais(inteiro, 2, false);

		// With a negative sign the total's own text is shown directly rather than the formatted
		// number.
		if ( SinaldoLimiteGastos.contains("-")) {
			definirValorInteiroComCentavos(mclh.dadosCartao.LimGastosTotal, valorUtilizadoInteiro, valorUtilizadoCentavos);			
		} else {
			definirValorInteiroComCentavos(valorUtilizadoString, valorUtilizadoInteiro, valorUtilizadoCentavos);
		}
	}
	
	/**
	 * Sets the filled part of the bar from porcentagemUtilizada, then animates it growing from the
	 * left.
	 */
	private void preencherProgressBar() {
		
		int oito = (int) DimenUtils.getDimen(getBaseContext(), R.dimen.oito_dp);
		// The inner width is the background width less 8dp in pixels. For example, a 400px
		// background at a density of 2 gives (400 − 16) × 25 / 100 = 96px at 25%.
		widthPreenchido = ((progressBarFundo.getWidth()-oito) * porcentagemUtilizada) / 100;
		
		progressBar.setWidth(widthPreenchido);
	    
		// Scales x from 0 to 1 with the pivot at the left edge; fillAfter keeps the full width
		// once the one-second animation ends.
		Animation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setDuration(1000);//1 segundo de animacao!
		progressBar.startAnimation(scaleAnimation);
		
	}
	
	/**
	 * Integer percent of used over total, worked out on the digits only so that both values are in
	 * cents.
	 */
	private void calcularPorcentagemUtiizado(){
		
		// The currency is prefixed here and then stripped again, along with the separators, by the
		// digits-only filter below.
		String LimGastosTotalComPontos = mclh.dadosCartao.Moeda.trim() + " " + mclh.dadosCartao.LimGastosTotal;
		
		String LimGastosUtilizadoComPontos = ""
				+ valorUtilizadoInteiro.getText().toString()
				+ valorUtilizadoCentavos.getText().toString();
		
		String LimGastosTotalSemPontos = LimGastosTotalComPontos.replaceAll("[^0-9]", "");
		String LimGastosUtilizadoSemPontos = LimGastosUtilizadoComPontos.replaceAll("[^0-9]", "");
		
		// A total over 2147483647 cents no longer fits an int and throws; a zero total makes the
		// division below throw. Both reach setValoresCartao's catch.
		int LimGastosTotalSemPontosInt = Integer.parseInt(LimGastosTotalSemPontos);
		int LimGastosUtilizadoSemPontosInt = Integer.parseInt(LimGastosUtilizadoSemPontos);
		
		// For example, a used value of "3.765," + "44" gives 376544 cents, ×100 = 37654400.
		int valorEmCentavos = LimGastosUtilizadoSemPontosInt*100;
		
		// The integer division truncates: 37654400 / 500000 = 75, not 75.3.
		porcentagemUtilizada = valorEmCentavos/LimGastosTotalSemPontosInt;
	
	}

	/**
	 * Builds the card chooser as an untitled dialog with a transparent background, docked to the
	 * bottom of the screen.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog = new Dialog(this);

		switch (id) {

		case CUSTOM_DIALOG_ID:
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.wvlistactivity);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);

			// The adapter gets positionLista, the index of the last card picked.
			CartaoAdapter aaNorleVik = new CartaoAdapter(getApplicationContext(), arCartoesFullText, positionLista);

			dialog_ListView.setAdapter(aaNorleVik);
			dialog_ListView.setClickable(true);

			// The list scrolls to the card on screen.
			dialog_ListView.setSelection(currentCard);

			dialog_ListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long itemId) {
					view.bringToFront();
					try {
						// Cards are requested by a 1-based number, so the first row sends "1".
						RequisitaCartao requisicao = new RequisitaCartao();
						requisicao.execute(Integer.toString(position + 1));
					}catch(Exception e){Log.e("MeuCartaoActivity", "onCreateDialog onItemClick EXCEPTION: " + e.getMessage());}
					
					// The dialog is dismissed while the request runs in the background; the
					// spinner and positionLista are then kept in step with the row picked.
					dialog.dismiss();
					
					snnCartoes.setSelection(position);
					dialog_ListView.setSelection(position);
					positionLista = position;

					// Removing it, not just dismissing it, makes the next showDialog call
					// onCreateDialog again with a fresh adapter.
					removeDialog(CUSTOM_DIALOG_ID);

				}

			});

			break;

		default:
			break;
		}
		return dialog;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Logout asks for confirmation first; "no" only closes the alert.
		case R.id.sair: {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MeuCartaoActivity.this);

			builder.setMessage(R.string.sair_app);
			builder.setCancelable(true);
			builder.setPositiveButton(getString(R.string.sim),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// The logout post runs on its own thread because it is a network call.
							new Thread(new Runnable() {
								public void run() {

									boolean ok = true;

									try {

										Http.postIDOPNoCache(url_out,
												id_out, op_out, null,
												MeuCartaoActivity.class.getSimpleName());

									} catch (Exception e) {
										ok = false;

										MensagemErro msgerror = new MensagemErro();
										msgerror.setErroMsg(e.getMessage());
										Utils.showAlertaGenerico(MeuCartaoActivity.this,
												getBaseContext(), msgerror);
										Log.e("MeuCartaoActivity", "onOptionsItemSelected EXCEPTION: " + e.getMessage());
									}

									// Copied to a final variable so the UI-thread task can read
									// the outcome.
									final boolean sucesso = ok;
									// The session and cache are cleared whether or not the post
									// worked, but the screen finishes only after a successful
									// post.
									runOnUiThread(new Runnable() {
										public void run() {
											// Limpa as instancias dos singletons
											SingletonLogin.setInstanceNull();
											Cache.clearAll();

											if (sucesso)
												finish();
										}
									});
								}
							}).start();
						}
					});

			builder.setNegativeButton(getString(R.string.nao),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * May be called from any thread, so the work is posted to the UI thread. The null check keeps
	 * to one dialog at a time, and the card data is hidden while it shows.
	 */
	public void showProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loading == null) {
					try {
						loading = ProgressDialog.show(MeuCartaoActivity.this, null, getString(R.string.aguarde),
								false, false);
						// esconde os dados do cartao enquanto carrega
						findViewById(R.id.lldatacartao).setVisibility(View.INVISIBLE);
					}catch(Exception e){Log.e("MeuCartaoActivity", "showProgress EXCEPTION: " + e.getMessage());}
				}
			}
		});
	}

	// quando ocultar o loading
	public void hideProgress() {
		// Runs on the caller's thread; the onPostExecute callbacks that call it run on the UI
		// thread. The card data is shown again only when a dialog was actually up.
		if (loading != null && loading.isShowing()) {
			findViewById(R.id.lldatacartao).setVisibility(View.VISIBLE);
			loading.dismiss();
			loading = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// A progress dialog left showing after the activity is destroyed would leak its window, so
		// it is dismissed here.
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}

	/**
	 * Saves the card, its image address, the access time, the holder's name and a false
	 * additional-card flag to preferences. CartaoLogado calls it from its background thread after
	 * a successful load.
	 */
	public void setUltimoCartaoLogado() {

		PrefUtils.setString(this, "CHAVE_CARTAO", mclh.dadosCartao.CartaoSelecionado);
		PrefUtils.setString(this, "CHAVE_IMAGEM", "https://portal.example/imagens/" + mclh.dadosCartao.ImagemdoCartao);
		PrefUtils.setString(this, "CHAVE_DATA", dateAcesso);
		PrefUtils.setString(this, "CHAVE_NOME", mclh.dadosCartao.NomeCliente);
		PrefUtils.setBoolean(this, "CHAVE_ADICIONAL", false);
		
	}
	
	
	@Override
	public void onRestart() {
		super.onRestart();

		// Coming back to the screen without a session sends the user to login and closes this
		// screen.
		try {
			// Verifica se esta logado
			if (SingletonLogin.getInstance() == null) {
				// Chama a Activity do Login quando sem sessão
				startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
				finish();

			}
		} catch (Exception e) {
			// If reading the session throws, the main menu screen is opened instead.
			startActivityForResult(new Intent(getApplicationContext(), MenuActivity.class), 0);
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts the analytics tracking of this activity; onStop ends it, so the two calls stay
		// paired.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The conversion is reported on every resume with these fixed identifiers, and the final
		// true marks it as repeatable.
		AdWordsConversionReporter.reportWithConversionId(
                getApplicationContext(),
                "CONVERSION_ID",
                "CONVERSION_LABEL",
                "MeuCartaoActivity",
                true
        );
	}

	/***************** CARTAO LOGADO ******************/
	class CartaoLogado extends AsyncTask<String, String, String> {

		/**
		 * First load of the card. It posts the MINHAPAGINA id/op, then, for a JSON answer, posts
		 * again with LoginActivity's direct id/op and the 1-based card number. The second parse
		 * replaces the first, goes into the singleton, and is saved to preferences.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				// Pega a resposta do WebService requisitando o postIDOP
				logResponse = Http.postIDOPNoCache(url, id,
						op,
						null,
						MeuCartaoActivity.class.getSimpleName());

				// An XML answer, with or without a leading CRLF, is not card data; it is opened in
				// WebviewActivity, with the response text passed as the "url" extra.
				if (logResponse.startsWith("<?xml")
						|| logResponse.startsWith("\r\n<?xml")) {

					Intent webviewIntentAntigo = new Intent(
							getApplicationContext(), WebviewActivity.class);
					webviewIntentAntigo.putExtra("url", logResponse);
					webviewIntentAntigo.putExtra("title", getString(R.string.extra_cartao));
					startActivity(webviewIntentAntigo);

				} else {			
					mclh = gson.fromJson(logResponse,MenuCartaoLinkHelper.class);
					
					logResponse = Http.postIDOPNoCache(
							url, //URL
							LoginActivity.idMinhaPaginaDireto,//id
							LoginActivity.opMinhaPaginaDireto,//op
							String.valueOf(LoginActivity.indiceCartaoSelecionado),//num cartao
							null
							);
					
					mclh = gson.fromJson(logResponse, MenuCartaoLinkHelper.class);
					// The parsed data is shared through the singleton for the other card screens.
					sMeuCartao.setMenu(mclh);
					
					setUltimoCartaoLogado();
					}

			} catch (Exception e) {
				Log.e("MeuCartaoActivity", "CartaoLogado doInBackGround EXCEPTION: " + e.getMessage());
				
				// On any failure the result is set to cancelled and the webview opens with
				// whatever logResponse holds at that point.
				final Intent output = getIntent();
				MeuCartaoActivity.this.setResult(
						Activity.RESULT_CANCELED, output);
				
				Intent webviewIntentAntigo = new Intent(getApplicationContext(),WebviewActivity.class);
				webviewIntentAntigo.putExtra("url", logResponse);
				webviewIntentAntigo.putExtra("title", getString(R.string.extra_cartao));
				startActivity(webviewIntentAntigo);
				
				return null;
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

			try {
				// Only a non-XML response that parsed is drawn. A null logResponse throws here,
				// and the catch hides the progress.
				if (!logResponse.startsWith("<?xml") && mclh != null) {

					setValoresCartao(mclh);

					arCartoes = new ArrayList<String>();
					arCartoesFullText = new ArrayList<String>();

					// Each card label is its trimmed name plus " - final " and its last digits.
					for (int i = 0; i < mclh.dadosCartao.Occurs.size(); i++) {

						String nomeCartaoTrimed;
						nomeCartaoTrimed = mclh.dadosCartao.Occurs
								.get(i).NomeCartao.toString().trim();

						arCartoes.add(
								i,
								nomeCartaoTrimed
										+ " - final "
										+ mclh.dadosCartao.Occurs.get(i).NroFinalCartao
												.toString());
					}

					try {
						currentCard = LoginActivity.indiceCartaoSelecionado - 1;

					} catch (NumberFormatException nfe) {
						currentCard = 0;
						Log.e("MeuCartaoActivity", "CartaoLogado onPostExecute EXCEPTION: " + nfe.getMessage());
					}catch(Exception e){Log.e("MeuCartaoActivity", "CartaoLogado onPostExecute EXCEPTION: " + e.getMessage());}

					// Layout do Spinner
					aaCartoes = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnerlayout, arCartoes);
					// The spinner only shows the label of the card on screen; the list itself is
					// picked in the dialog.
					aaCartoes.setDropDownViewResource(R.layout.layout_dropdown);

					snnCartoes.setAdapter(aaCartoes);

					// The selection is set before the listener is attached.
					snnCartoes.setSelection(currentCard, true);
					snnCartoes.setClickable(true);

					// From here on, each spinner selection requests that card with its 1-based
					// number and updates currentCard.
					snnCartoes.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(
								AdapterView<?> parent, View view,
								int position, long itemId) {
							try {
								
								RequisitaCartao requisicao = new RequisitaCartao();
								requisicao.execute(Integer.toString(position + 1));
								
							}catch(Exception e){Log.e("MeuCartaoActivity", "CartaoLogado onPostExecute snnCartoes onItemSelected  EXCEPTION: " + e.getMessage());}
							
							currentCard = position;
							snnCartoes.setSelection(position);

						}

						@Override
						public void onNothingSelected(
								AdapterView<?> parent) {
						}

					});

					hideProgress();
				} else if (logResponse.contains("<html>")) {

					// Sessão expirada
					SingletonLogin.setInstanceNull();
					finish();
					
				}

				// The image download runs after both branches; when mclh is null, reading the
				// image name throws and the catch hides the progress.
				String imgUrl = null;
				imgUrl = "https://portal.example/imagens/" + mclh.dadosCartao.ImagemdoCartao;
				progressBarCartao.setVisibility(View.VISIBLE);
				imagem_cartao.setVisibility(View.GONE);
				new DownloadImg().execute(imgUrl);

			} catch (Exception e) {
				Log.e("MeuCartaoActivity", "CartaoLogado onPostExecute snnCartoes onItemSelected  EXCEPTION: " + e.getMessage());
				hideProgress();
			}

		}
	}

	/***************** DOWNLOAD DE IMAGEM ******************/
	class DownloadImg extends AsyncTask<String, String, Bitmap> {

		/**
		 * Stays null when the download throws an IOException, so onPostExecute then sets a null
		 * bitmap and the image view is left empty.
		 */
		Bitmap bitmap;

		@Override
		protected Bitmap doInBackground(String... urls) {
			try {
				bitmap = Utils.getImageFromWeb(urls[0], getApplicationContext());
			} catch (IOException e) {
				Log.e("MeuCartaoActivity", "DownloadImg doInBackground EXCEPTION: " + e.getMessage());
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {

			// The spinner over the image is swapped back for the image whether or not a bitmap
			// arrived.
			imagem_cartao.setImageBitmap(bitmap);
			progressBarCartao.setVisibility(View.GONE);
			imagem_cartao.setVisibility(View.VISIBLE);
			

		}
	}

	/***************** REQUISITA CARTAO ******************/
	class RequisitaCartao extends AsyncTask<String, String, String> {

		/**
		 * Requests another card with the first menu entry of the data now loaded and the 1-based
		 * card number given as a string.
		 */
		@Override
		protected String doInBackground(String... cartao) {
			try {
				logResponse = Http.postIDOPNoCache(url, mclh.Menus.get(0).ids, mclh.Menus.get(0).op, cartao[0]
						,MeuCartaoActivity.class.getSimpleName());
			} catch (Exception e) {
				MensagemErro msgerror = new MensagemErro();

				msgerror.setErroMsg(e.getMessage());

				Utils.showAlertaGenerico(
						MeuCartaoActivity.this, getBaseContext(), msgerror);
				Log.e("MeuCartaoActivity", "RequisitaCartao doInBackGround EXCEPTION: " + e.getMessage());

				return null;
			}

			// A null response raises an alert here, and the null result makes onPostExecute skip
			// redrawing.
			if (logResponse == null) {
				MensagemErro msgerror = new MensagemErro();

				msgerror.setErroMsg("logResponse==null");

				Utils.showAlertaGenerico(MeuCartaoActivity.this, getBaseContext(), msgerror);
			}
			return logResponse;

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			showProgress();
		}

		@Override
		protected void onPostExecute(String result) {
			
			try {
				// A failed request gives null: its alert is up and the shown card stays, so only the
				// progress is hidden. An unparseable response makes the next line throw, with the
				// same result.
				if (result == null)
					return;
				mclh = gson.fromJson(logResponse, MenuCartaoLinkHelper.class);
				
				String imgUrl = null;
				imgUrl = "https://portal.example/imagens/" + mclh.dadosCartao.ImagemdoCartao;
				progressBarCartao.setVisibility(View.VISIBLE);
				imagem_cartao.setVisibility(View.GONE);
				// The image download starts before the values are drawn, so the picture arrives on
				// its own once the download ends.
				new DownloadImg().execute(imgUrl);

				setValoresCartao(mclh);
			}catch(Exception e){Log.e("MeuCartaoActivity", "RequisitaCartao onPostExecute EXCEPTION: " + e.getMessage());}
			finally{
				// Runs on every path, the early return included, so the progress dialog never
				// stays up.
				hideProgress();
			}
			
			
		}
	}

}// END MEUCARTAOACTIVITY
