/*
 * Runs a three-step flow that issues a virtual card: load the user's cards, pick one and check its
 * limit, enter a password, then show the generated card. Three AsyncTasks do the network and XML
 * work in that order. LoadCardsTask fills cards and menuCards and shows step 1.
 * LoadVirtualCardScreenTask posts action, id and operation to get the link for the password step.
 * GenerateVirtualCardTask sends the password and parses the card data. The fields action, id and
 * operation are shared: each task overwrites them from its response and the next task reads them,
 * so the tasks must run in this order.
 */
package com.norlevik.cartaovirtual;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.norlevik.activity.LoginActivity;
import com.norlevik.cartaovirtual.model.CartaoVirtual;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.model.Cartao;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.DialogBuilder;
import com.norlevik.utils.FaceliftException;
import com.norlevik.utils.MenuCartoes;
import com.norlevik.utils.PopupUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.UrlImageUtils;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.ActivityDialogCancelListener;
import unnamed.LoadCardsDialogCancelListener;
import unnamed.CartaoSelectionFragment;
import unnamed.CartaoSenhaFragment;
import unnamed.CartaoVirtualErrorViewRunnable;
import unnamed.ErrorLogger;
import unnamed.GeneratedCardFragment;
import unnamed.GenericErrorRunnable;
import unnamed.HideBackButtonRunnable;
import unnamed.R;
import unnamed.ReflectionHelper;
import unnamed.ShowBackButtonRunnable;

public class CartaoVirtualActivity extends BaseMenuDrawerActivity implements ComunicacaoEntreFragments,
		View.OnClickListener {

	/**
	 * Used as the log tag and also as the label passed to AdWordsUtils in onResume.
	 */
	private static final String TAG = CartaoVirtualActivity.class.getSimpleName();
	/**
	 * Filled together with menuCards, one entry each per card in the same order, so an index
	 * chosen in the selection list also indexes this list in selectCard.
	 */
	private List<Cartao> cards;
	private List<MenuCartoes> menuCards;
	private ImageButton backButton;
	private PopupUtils popupUtils;
	/**
	 * The step being shown; onBackPressed, reloadCards and checkLimitAndGenerate branch on its
	 * type.
	 */
	private Fragment currentFragment;
	private Fragment currentFragmentPending;
	/**
	 * A float, so position / totalSteps is floating-point division: step 2 gives 2 / 3 * 100,
	 * which truncates to 66.
	 */
	private static float totalSteps = 3.0F;
	private GenericErrorView errorView;
	private TextView titleView;
	/**
	 * cardOperationId, idDoCartao and cardActionUrl come from the menu entry in onCreate and feed
	 * the card-list request.
	 */
	private String cardOperationId;
	/**
	 * action, id and operation are read from server responses and overwritten as the flow
	 * advances; each request uses the values left by the previous one.
	 */
	private String action;
	private String id;
	private String cardAction;
	private String cardActionUrl;
	private String idDoCartao;
	private String operation;
	private Dialog dialog;
	/**
	 * Maps the LITERAL-MOEDA-LIMITE code to the symbol shown before the limit, for example "D" to
	 * "US$".
	 */
	private static final Map<String, String> currencySymbols = new HashMap<String, String>();
	static {
		currencySymbols.put("R", "R$");
		currencySymbols.put("D", "US$");
		currencySymbols.put("E", "€");
		currencySymbols.put("L", "£");
	}
	/**
	 * Becomes true only after a card list is fully parsed; onStart starts a new load while it is
	 * false.
	 */
	private boolean cardsLoaded = false;
	SingletonLogin singletonLogin;
	/**
	 * The card that was selected by the user.
	 */
	private Cartao selectedCard;
	/**
	 * The password typed by the user.
	 */
	private String password;

	/**
	 * True when the intent carries fromWidget; LoadCardsTask.onPostExecute then picks the card by
	 * itself and skips the manual selection.
	 */
	private boolean cardsRequested;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		setContentView(R.layout.menulateral_activity);

		// The flow layout is inflated on its own and then added into content_frame of the drawer
		// layout, and PopupUtils is tied to that root.
		View cartaoVirtualRoot = inflater.inflate(R.layout.layout_cartao_virtual, null, false);
		popupUtils = new PopupUtils(this, cartaoVirtualRoot);

		ViewGroup container = (ViewGroup) this.findViewById(R.id.content_frame);

		View actionBar = inflater.inflate(R.layout.action_bar_template, null);

		getSupportActionBar().setCustomView(actionBar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setTitle("");

		container.addView(cartaoVirtualRoot);

		backButton = (ImageButton) this.findViewById(R.id.action_bar_voltar);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.action_bar_title);
		titleView.setText(getString(R.string.titulo_cartao_virtual));

		Log.i("BANK", "[Activity] Cartão Virtual");
		// If getInstance throws, the exception is only logged and singletonLogin stays null.
		try {
			singletonLogin = SingletonLogin.getInstance();
		} catch (Exception e) {
			Log.e("SolicitaCartaoActivity", "onCreate EXCEPTION: " + e.getMessage());
		}
		setCardsRequested(getIntent().getBooleanExtra("fromWidget", false));
		if (Utils.isLogado(singletonLogin) && !ApplicationGeral.serviceSessionHasExpiredNaPrimeiraTelaLogada()) {
			// No break: every menu entry is checked, so when several have mod CARTAOVIRTUAL the
			// last one's ids, op and action win.
			for (int i = 0; i < singletonLogin.getMenu().getMenus().size(); i++) {
				if (((ItemLinkHelper) singletonLogin.getMenu().getMenus().get(i)).getMod().equals("CARTAOVIRTUAL")) {
					setCardNumberId(((ItemLinkHelper) singletonLogin.getMenu().getMenus().get(i)).getIds());
					setCardOperationId(((ItemLinkHelper) singletonLogin.getMenu().getMenus().get(i)).getOp());
					cardAction = ((ItemLinkHelper) singletonLogin.getMenu().getMenus().get(i)).getAction();
				}
			}
			// The card-list URL is a fixed base plus the action taken from the menu entry above.
			setCardActionUrl("https://app.bank.example/" + cardAction);
		} else {
			// The user is not logged in, or the session has expired, so the login screen is opened
			// for result with request code 0, and the request fields above are not set.
			startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
			overridePendingTransition(R.anim.slide_from_top, R.anim.style_no_animation);
		}

		errorView = (GenericErrorView) this.findViewById(R.id.generic_error);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so the list is fetched again until a
		// load completes.
		if (!cardsLoaded) {
			new LoadCardsTask().execute("");
		}
	}

	/**
	 * Only the password step reloads. The reload returns the user to step 1, because LoadCardsTask
	 * always ends by loading the selection fragment.
	 */
	public void reloadCards() {
		Utils.hideVirtualKeyboard(this);
		if (currentFragment instanceof CartaoSenhaFragment)
			new LoadCardsTask().execute("");
	}

	@Override
	public void onBackPressed() {
		// Back leaves the activity from the selection and generated-card steps. From the password
		// step it reloads the list instead.
		if (currentFragment == null)
			super.onBackPressed();
		else if (currentFragment instanceof CartaoSelectionFragment)
			// Sai da tela de cartão virtual se o usuário clicar em voltar estando na tela de seleção de cartão
			super.onBackPressed();
		else if (currentFragment instanceof GeneratedCardFragment)
			// Sai da tela de cartão virtual também a partir da tela de cartão gerado
			super.onBackPressed();
		else
			reloadCards();
	}

	/**
	 * Carrega o Fragment indicado e atualiza a barra de progresso conforme a
	 * etapa.
	 * 
	 * @param position
	 *            etapa do fluxo (1 a 3)
	 */
	@Override
	public void carregarFragment(final int position, final Fragment fragment) {
		// barra de progresso
		ProgressBar pb = (ProgressBar) findViewById(R.id.progress_horizontal_id);
		// The progress bar is given a percentage of the three steps: step 1 is 33, step 3 is 100.
		pb.setProgress((int) (position / totalSteps * 100));

		// Steps 1 and 3 hide the action-bar back button and step 2 shows it. Both changes are
		// posted to the UI thread.
		if (position == 1 || position == 3) {
			// Esconde o botão Voltar na primeira e na última etapa
			runOnUiThread(new HideBackButtonRunnable(this));
		} else {
			// Mostra o botão Voltar
			runOnUiThread(new ShowBackButtonRunnable(this));
		}

		// currentFragmentPending keeps the last requested fragment even when showFragment returns
		// early.
		currentFragmentPending = fragment;
		showFragment(currentFragmentPending);
	}

	/**
	 * Mostra o fragmento atual.
	 */
	private void showFragment(Fragment fragment) {
		// After isFinished returns true, currentFragment is left unchanged and no transaction is
		// made.
		if (isFinished())
			return;
		currentFragment = fragment;

		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragment);

		// evita erro de transação após o estado da activity ter sido salvo
		ft.commitAllowingStateLoss();

	}

	@Override
	protected void onResume() {
		super.onResume();
		setMainScreen(false);
		// Reports a conversion with TAG, then sends Adobe lifecycle data on each resume.
		AdWordsUtils.reportWithConversionId(getApplicationContext(), TAG);
		AdobeMobileUtils.collectLifecycleData(this);
	}

	/**
	 * Accepts "dd/MM/yyyy" or eight digits ddMMyyyy and passes day, month and year to
	 * Utils.calcularMelhorDataDeCompra. Only the text before the first "/" of its result is kept,
	 * prefixed with "dia ".
	 */
	private String calculateBestPurchaseDay(String vencimento)
	{
		// These start at 0, so if parsing fails partway, the parts not yet parsed reach the helper
		// as 0.
		int downDay = 0, downmonth = 0, downyear = 0;
		String tempDueDate = "";

		try {
			if (vencimento.contains("/")) {
				// Data no formato dia/mes/ano

				downDay = Integer.parseInt(vencimento.split("/")[0]);
				downmonth = Integer.parseInt(vencimento.split("/")[1]);
				downyear = Integer.parseInt(vencimento.split("/")[2]);

			} else {
				// Without a slash, fixed positions are used: characters 0–1 are the day, 2–3 the
				// month and 4–7 the year.
				downDay = Integer.parseInt(vencimento.substring(0, 2));
				downmonth = Integer.parseInt(vencimento.substring(2, 4));
				downyear = Integer.parseInt(vencimento.substring(4, 8));
			}
		} catch (Exception e) {
			Log.e(TAG, "calcularMelhorData EXCEPTION: " + e.getMessage(), e);
		}
		tempDueDate = Utils.calcularMelhorDataDeCompra(downDay, downmonth, downyear);
		return "dia " + tempDueDate.split("/")[0];
	}

	/**
	 * Normaliza o caminho da imagem para uso com {@link UrlImageUtils}: troca
	 * "\" por "/" e remove o prefixo "/imagens/".
	 * 
	 * @param imageUrl
	 *            caminho da imagem recebido do servidor
	 * @return caminho normalizado
	 */
	private String normalizeImagePath(String imageUrl) {
		// For example "\imagens\x.png" becomes "/imagens/x.png" and then "x.png".
		return imageUrl.replace("\\", "/").replace("/imagens/", "");
	}

	/**
	 * At step 1 this checks the selected card's limit before asking the server for the password
	 * screen. At step 2 it generates the card. The limit text is reduced to its digits, so "R$
	 * 1.234,56" becomes 123456, which is above 25000 and goes straight on. "R$ 250,00" gives
	 * 25000, which is not above the threshold and opens the dialog.
	 */
	public void checkLimitAndGenerate(boolean doNotCheckLimit) {
		if (currentFragment instanceof CartaoSelectionFragment) {
			String limitFormatted = getSelectedCard().getLimite();
			// A limit with no digits, such as "flexível", leaves limiteAsInt at 0 and so goes to
			// the dialog unless doNotCheckLimit is true.
			String limite = limitFormatted.replaceAll("[^0-9]+", "");

			int limiteAsInt = 0;
			if (limite.length() > 0)
				limiteAsInt = Integer.valueOf(limite);
			// Any minus sign marks the limit as negative regardless of the digits, and the dialog
			// then shows "R$ 0,00".
			if (limitFormatted.contains("-"))
				limiteAsInt = -100; // seta como invalido

			if (!TextUtils.isEmpty(limite) && (limiteAsInt > 25000)) {
				new LoadVirtualCardScreenTask().execute("");
			} else {
				DialogBuilder db = new DialogBuilder(this);

				// doNotCheckLimit skips the dialog for a limit of 25000 or less.
				if (doNotCheckLimit)
					new LoadVirtualCardScreenTask().execute("");
				else {
					// substitui por zero quando for negativo
					if (limiteAsInt < 0)
						limitFormatted = "R$ 0,00";

					String mensagem = String.format(getString(R.string.cv_sem_limite),
							limitFormatted);
					this.dialog = db
							.withoutTitle()
							.withMessage(mensagem)
							.withoutCinzaTextButton()
							.withLaranjaTextButton(R.string.cv_continuar)
							.withLaranjaListener(new ContinueLimitListener())
							.withLinkTextButton(R.string.cv_outro_cartao)
							.withLinkListener(new DismissDialogListener()).build();

					// The dialog is not cancelable, so it closes only through one of its two
					// buttons.
					dialog.setCancelable(false);
					dialog.show();

					TrackerUtil.registerPageVerifyingInstanceState(this, null,
							"cartaovirtual > limitezerado");
				}
			}

		} else if (currentFragment instanceof CartaoSenhaFragment)
			new GenerateVirtualCardTask().execute("");
	}

	/**
	 * Fecha o diálogo de limite sem continuar o fluxo.
	 */
	private class DismissDialogListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only closes the dialog; step 1 stays shown so another card can be chosen.
			dialog.dismiss();
		}
	}

	/**
	 * Fecha o diálogo de limite e continua para a tela do cartão virtual.
	 */
	private class ContinueLimitListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The user accepts the low limit; the action is tracked and the password-screen
			// request starts.
			dialog.dismiss();
			TrackerUtil.registerAction(CartaoVirtualActivity.this,
					"cartaovirtual > limitezerado > continuar");
			new LoadVirtualCardScreenTask().execute("");
		}
	}

	/**
	 * Fetches and parses the card list, then shows step 1 with it. onPreExecute resets the lists,
	 * doInBackground fills them, and onPostExecute handles the widget path.
	 */
	public class LoadCardsTask extends AsyncTask<String, Void, List<Cartao>> {

		@Override
		protected List<Cartao> doInBackground(String... params) {
			String mResponseLista = "";

			String imagemCartao = "";
			String moeda = "";
			String nomeProduto = "";
			String numeroCartao = "";
			String vencimento = "";
			String limite = "";
			String termos = "";

			try {
				// postIDOPNoCache is inherited; it posts the menu entry's ids and op to the card
				// action URL and returns the XML body.
				mResponseLista = postIDOPNoCache(cardActionUrl, idDoCartao, cardOperationId, null,
						null);

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(new StringReader(mResponseLista));

				int event = parser.getEventType();

				// Each recognised START_TAG reads the next event's text and then advances once
				// more, leaving the parser on the element's END_TAG. Values are kept across cards,
				// so a card that lacks a field reuses the previous card's value.
				while (event != XmlPullParser.END_DOCUMENT) {
					if (event == XmlPullParser.START_TAG) {

						if (parser.getName().equals("NOME-PRODUTO")) {
							parser.next();
							nomeProduto = parser.getText();
							parser.next();
						}
						if (parser.getName().equals("NUMERO-CARTAO")) {
							parser.next();
							numeroCartao = parser.getText();
							parser.next();
						}
						if (parser.getName().equals("DIA-VENCIMENTO-FATURA")) {
							parser.next();
							vencimento = parser.getText();
							parser.next();
						}
						// The server's best purchase day is read and discarded;
						// calculateBestPurchaseDay computes it from DIA-VENCIMENTO-FATURA instead.
						if (parser.getName().equals("MELHOR-DIA-COMPRA")) {
							parser.next();
							parser.getText();
							parser.next();
						}
						if (parser.getName().equals("LIMITE-DISPONIVEL")) {
							parser.next();
							limite = parser.getText();
							// limites flexíveis são exibidos como "flexível"
							if (limite.toLowerCase().contains("ível")) {
								limite = "flexível";
							}
							parser.next();
						}
						if (parser.getName().equals("TERMOS-CONDICOES")) {
							parser.next();
							termos = parser.getText();
							parser.next();
						}
						if (parser.getName().equals("IMAGEM-CARTAO")) {
							parser.next();
							imagemCartao = parser.getText();
							parser.next();
						}
						if (parser.getName().equals("LITERAL-MOEDA-LIMITE")) {
							parser.next();
							moeda = parser.getText();
							parser.next();
						}

						// ACTION, ID and OP go straight into the activity fields that
						// LoadVirtualCardScreenTask posts; the last occurrence in the document
						// wins.
						if (parser.getName().equals("ACTION")) {
							parser.next();
							action = parser.getText();
							parser.next();
						}
						if (parser.getName().equals("ID")) {
							parser.next();
							id = parser.getText();
							parser.next();
						}
						if (parser.getName().equals("OP")) {
							parser.next();
							operation = parser.getText();
							parser.next();

						}

					}

					// The end of each LISTA-CARTOES element closes one card and adds it to both
					// lists. Currency code "R" with limit " 1.000,00" becomes "R$" + no-break
					// space + "1.000,00".
					if (event == XmlPullParser.END_TAG) {
						if (parser.getName().equals("LISTA-CARTOES")) {
							cards.add(new Cartao(normalizeImagePath(imagemCartao),
									nomeProduto, numeroCartao, vencimento,
									calculateBestPurchaseDay(vencimento),
									currencySymbols.get(moeda) + "\u00a0" + limite.trim(), termos,
									numeroCartao, moeda));

							// The menu entry's image is downloaded here, inside doInBackground,
							// from the static image base plus the normalized path.
							menuCards.add(new MenuCartoes(Utils
									.getImageFromWebConsultaLancamentos(UrlImageUtils
											.getUrl("https://static.bank.example/imagens/"
													+ normalizeImagePath(imagemCartao)),
											getApplicationContext()), nomeProduto, numeroCartao,
									vencimento, calculateBestPurchaseDay(vencimento),
									currencySymbols.get(moeda) + "\u00a0" + limite.trim(),
									currencySymbols.get(moeda)));
						}
					}
					event = parser.next();
				}
				Log.i(TAG, "Lista de cartões recebida");
				cardsLoaded = true;
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				showConnectionError();
			} catch (Exception e) {
				ErrorLogger.logError("Erro ao requisitar cartoes (fluxo cartao virtual)", e);
				showConnectionError();
			}

			CartaoSelectionFragment fragment = CartaoSelectionFragment.newInstance(menuCards);
			carregarFragment(1, fragment);

			return cards;
		}

		@Override
		protected void onPostExecute(List<Cartao> cards) {
			super.onPostExecute(cards);
			// Widget path: the card is matched by comparing the last four digits of each card
			// number with NroFinalCartao of the card chosen at login. selectedCardIndex is
			// 1-based, hence the - 1.
			if (!cards.isEmpty() && CartaoVirtualActivity.this.isCardsRequested()) {
				// Tela aberta pelo widget: procura na lista o cartão escolhido
				// no login e segue direto para a geração
				for (Cartao card : CartaoVirtualActivity.this.cards)
					if (card.getCartao().substring(card.getCartao().length() - 4).equals(LoginActivity.cardLinkHelper.dadosCartao.Occurs
							.get(LoginActivity.selectedCardIndex - 1).NroFinalCartao)) {
						// The first match wins; returning here skips hideProgress below, so the
						// progress is hidden before the next step starts.
						CartaoVirtualActivity.this.hideProgress();
						CartaoVirtualActivity.this.setSelectedCard(card);
						checkLimitAndGenerate(false);
						return;
					}

				// Nenhum cartão da lista corresponde ao escolhido: avisa o usuário
				AlertDialog.Builder builder = new AlertDialog.Builder(CartaoVirtualActivity.this);
				int title;
				try {
					// The dialog title resource id comes from a reflective call. Any throwable
					// from it is unwrapped to its cause and rethrown unchecked through rethrow.
					title = (Integer) ((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
							.getMethod("\u02ce", null).invoke(null, null);
				} catch (Throwable e) {
					throw rethrow(e.getCause() != null ? e.getCause() : e);
				}
				builder.setTitle(title);
				builder.setMessage("O cartão selecionado não pôde gerar um número virtual. Selecione outro cartão na lista seguinte.");
				builder.setCancelable(true);
				// The OK button's listener is given this task.
				builder.setPositiveButton(R.string.ok, new LoadCardsDialogCancelListener(this));

				AlertDialog alert = builder.create();
				alert.show();
			}
			// Reached when there is no widget match, the list is empty, or this is not the widget
			// path.
			CartaoVirtualActivity.this.hideProgress();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CartaoVirtualActivity.this.showProgress();
			// New lists each time, so a reload does not append duplicates to an earlier result.
			// cardsLoaded is reset until the parse finishes.
			cards = new ArrayList<Cartao>();
			menuCards = new ArrayList<MenuCartoes>();
			cardsLoaded = false;
		}

		// Relança a exceção sem precisar declará-la
		@SuppressWarnings("unchecked")
		private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			// Generic type erasure turns the cast into a no-op, so a checked throwable propagates
			// without a throws clause. The RuntimeException return type lets callers write "throw
			// rethrow(e)".
			throw (T) thrown;
		}

	}

	public void showConnectionError() {
		// Posts the error view to the UI thread, so it can be called from doInBackground.
		runOnUiThread(new CartaoVirtualErrorViewRunnable(this));
	}

	/**
	 * Posts action, id and operation from the card list and turns the XML into a list of maps.
	 * Each LINK element becomes one map of its children's names and texts, and each MENSAGEM
	 * outside a LINK is also added. onPostExecute then either moves to the password step or shows
	 * messages.
	 */
	public class LoadVirtualCardScreenTask extends AsyncTask<String, Void, List<Map<String, String>>>
			implements Serializable {
		public final CartaoVirtualActivity cartaoVirtualActivity = CartaoVirtualActivity.this;

		private String mResponseLogin;

		private LoadVirtualCardScreenTask() {
		}

		@Override
		protected List<Map<String, String>> doInBackground(String... params) {

			List<Map<String, String>> mensagensDeErro = new ArrayList<Map<String, String>>();
			HashMap<String, String> map = new HashMap<String, String>();
			boolean isLink = false;

			try {
				mResponseLogin = postIDOPNoCache(action, id, operation, null);

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(new StringReader(mResponseLogin.trim()));

				// next() in the condition skips START_DOCUMENT, so the loop starts at the first
				// real event.
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						// A LINK start makes a fresh map and advances to its first child, which
						// the isLink block then reads as a name/value pair.
						if (parser.getName().equals("LINK")) {
							isLink = true;
							map = new HashMap<String, String>();
							parser.next();// avança para o primeiro filho de <LINK>
						}

						// Each child is read as name, then text, then its END_TAG, so children
						// must hold plain text.
						if (isLink) {
							String name = parser.getName();
							parser.next();
							String value = parser.getText();
							parser.next();
							map.put(name, value);
						}

						// A MENSAGEM outside a LINK is put into the current map, which is then
						// added to the result list.
						if (!isLink && parser.getName().equals("MENSAGEM")) {
							String name = parser.getName();
							parser.next();
							String value = parser.getText();
							parser.next();
							map.put(name, value);
							mensagensDeErro.add(map);
						}
					}
					// A closing LINK adds its map to the result list and ends link mode.
					if (parser.getEventType() == XmlPullParser.END_TAG) {
						if (parser.getName().equals("LINK")) {
							mensagensDeErro.add(map);
							isLink = false;
						}
					}
				}

				Log.i(TAG, "Tela do cartão virtual recebida");

			} catch (XmlPullParserException ine) {
				ErrorLogger.logError("Erro ao carregar tela do cartao virtual", ine);
				try {
					String mensagem = StringUtils.getMessageFromHTML(mResponseLogin);
					HashMap<String, String> errorMap = new HashMap<String, String>();
					errorMap.put("MENSAGEM", mensagem);
					mensagensDeErro.add(errorMap);
				} catch (Exception e) {
					showLoadError();
					ErrorLogger.logError("Erro ao carregar tela do cartao virtual", e);
				}

			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				showLoadError();
			} catch (Exception e) {
				showLoadError();
				ErrorLogger.logError("Erro ao carregar tela do cartao virtual", e);
			}

			return mensagensDeErro;
		}

		/**
		 * Hands this task to GenericErrorRunnable on the UI thread.
		 */
		private void showLoadError() {
			// Exibe um erro ao usuário
			runOnUiThread(new GenericErrorRunnable(this));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Esconde o Popup
			CartaoVirtualActivity.getPopupUtils(CartaoVirtualActivity.this).hidden();

			// Mostra a barra de progresso de tela inteira
			CartaoVirtualActivity.this.showProgress();
		}

		/**
		 * Stores the ID and OP of a "GERA CARTAO" link for the generation request and loads step 2
		 * with the selected card. A MENSAGEM map shows its text in the popup, and maps with
		 * neither key are ignored.
		 */
		protected void showScreenLinks(List<Map<String, String>> result) {
			super.onPostExecute(result);

			for (Map<String, String> map : result) {
				if (map.containsKey("ID_SERV")) {
					if (map.get("ID_SERV").equals("GERA CARTAO")) {
						// Chama a tela de definir senha
						id = map.get("ID");
						operation = map.get("OP");
						carregarFragment(2, // fase 2
								CartaoSenhaFragment.newInstance(CartaoVirtualActivity.this
										.getSelectedCard()));
					}
				} else if (map.containsKey("MENSAGEM")) {
					String mensagem = map.get("MENSAGEM");
					getPopupUtils(CartaoVirtualActivity.this).show(mensagem);
				}

			}

			// Esconde a barra de progresso de tela inteira
			CartaoVirtualActivity.this.hideProgress();

		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			showScreenLinks(result);
		}

	}

	/**
	 * Sends the password, parses the reply into a sorted map of known fields, then shows the card
	 * or an error.
	 */
	private class GenerateVirtualCardTask extends AsyncTask<String, Void, Map<String, String>> {

		@Override
		protected Map<String, String> doInBackground(String... params) {

			Map<String, String> map = new TreeMap<String, String>();

			try {
				// Any failure here, including the wrapped ones from requestVirtualCardXml, is
				// caught below; map then stays empty and leads to the generic error dialog.
				String mResponseLogin = requestVirtualCardXml();

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(new StringReader(mResponseLogin));

				int eventType = parser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						parseVirtualCardField(parser, map);

					}
					eventType = parser.next();
				}

			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (Exception e) {
				ErrorLogger.logError("Erro ao gerar cartao virtual", e);
			}

			return map;
		}

		@Override
		protected void onPostExecute(Map<String, String> map) {
			showVirtualCardResult(map);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CartaoVirtualActivity.this.showProgress();
		}

		/**
		 * Same read pattern as the card list: move to the text, store it, then move to the
		 * END_TAG. The keys stored must match those read in showVirtualCardResult and
		 * showVirtualCard.
		 */
		private void parseVirtualCardField(XmlPullParser parser, Map<String, String> map)
				throws IOException, XmlPullParserException {
			if ("MSG-SENHA".equals(parser.getName())) {
				parser.next();
				map.put("MSG-SENHA", parser.getText());
				parser.next();
			}
			if ("NUMERO-CARTAO-VIRTUAL".equals(parser.getName())) {
				parser.next();
				map.put("NUMERO-CARTAO-VIRTUAL", parser.getText());
				parser.next();
			}
			if ("NOME-PRODUTO".equals(parser.getName())) {
				parser.next();
				map.put("NOME-PRODUTO", parser.getText());
				parser.next();
			}
			if ("BANDEIRA-PRODUTO".equals(parser.getName())) {
				parser.next();
				map.put("BANDEIRA-PRODUTO", parser.getText());
				parser.next();
			}
			if ("NOME-EMBOSSING".equals(parser.getName())) {
				parser.next();
				map.put("NOME-EMBOSSING", parser.getText());
				parser.next();
			}
			if ("CVV".equals(parser.getName())) {
				parser.next();
				map.put("CVV", parser.getText());
				parser.next();
			}
			if ("DATA-VALIDADE".equals(parser.getName())) {
				parser.next();
				map.put("DATA-VALIDADE", parser.getText());
				parser.next();
			}
			if ("DATA-EXPIRACAO".equals(parser.getName())) {
				parser.next();
				map.put("DATA-EXPIRACAO", parser.getText());
				parser.next();
			}
			if ("HORA-EXPIRACAO".equals(parser.getName())) {
				parser.next();
				map.put("HORA-EXPIRACAO", parser.getText());
				parser.next();
			}
			if ("MESSAGEM".equals(parser.getName())) {
				parser.next();
				map.put("MESSAGEM", parser.getText());
				parser.next();
			}
		}

		protected void showVirtualCardResult(Map<String, String> map) {
			super.onPostExecute(map);

			// Esconde loading
			CartaoVirtualActivity.this.hideProgress();

			// Success only when MSG-SENHA contains "SENHA VALIDA".
			if (map.get("MSG-SENHA") != null && map.get("MSG-SENHA").contains("SENHA VALIDA")) {
				showVirtualCard(map);

			} else if (map.get("MSG-SENHA") == null && map.get("MESSAGEM") == null) {

				showAlertDialog(
						getString(R.string.cv_title_generic_error_dialog),
						getString(R.string.cv_generic_error_dialog),
						getString(R.string.cv_ok_entendi));

			} else {
				Log.i("CartaoVirtual", map.toString());
				String mensagem = "";
				String mensagemTratada = "";
				// MSG-SENHA is used first, then MESSAGEM.
				if (map.get("MSG-SENHA") != null)
					mensagem = map.get("MSG-SENHA");
				else
					mensagem = map.get("MESSAGEM");

				// The first two characters are read as a code: 55 means invalid password, 76
				// blocked password, and 06 a validation problem. Any other text is changed to
				// sentence case, so "SENHA EXPIRADA" becomes "Senha expirada".
				if (mensagem.substring(0, 2).equals("55")) {
					mensagemTratada = "Senha inválida";
				} else if (mensagem.substring(0, 2).equals("76")) {
					mensagemTratada = "Senha bloqueada";
				} else if (mensagem.substring(0, 2).equals("06")) {
					mensagemTratada = "Problemas na validação de senha";
				} else {
					String primeiraLetra = mensagem.substring(0, 1).toUpperCase();
					String restante = mensagem.substring(1).toLowerCase();
					mensagemTratada = primeiraLetra + restante;
				}

				showAlert(mensagemTratada);
			}

		}

		/**
		 * Copies the eight parsed fields into a CartaoVirtual; a missing key gives a null field.
		 * It then loads step 3.
		 */
		private void showVirtualCard(Map<String, String> map) {
			Log.v(CartaoVirtualActivity.TAG, "SENHA VALIDA");
			final CartaoVirtual cartaoVirtual = new CartaoVirtual();
			cartaoVirtual.setEmbossingName(map.get("NOME-EMBOSSING"));
			cartaoVirtual.setProductName(map.get("NOME-PRODUTO"));
			cartaoVirtual.setNumber(map.get("NUMERO-CARTAO-VIRTUAL"));
			cartaoVirtual.setValidityDate(map.get("DATA-VALIDADE"));
			cartaoVirtual.setCvv(map.get("CVV"));
			cartaoVirtual.setBrand(map.get("BANDEIRA-PRODUTO"));
			cartaoVirtual.setExpirationDate(map.get("DATA-EXPIRACAO"));
			cartaoVirtual.setExpirationTime(map.get("HORA-EXPIRACAO"));

			GeneratedCardFragment fragment = GeneratedCardFragment.newInstance(cartaoVirtual);
			CartaoVirtualActivity.this.carregarFragment(3, fragment);
		}

		/**
		 * Builds the JSON request by string concatenation and sends it through CryptoHandler as
		 * operation "GerarCartao". The server address and service name come from reflective calls,
		 * and the server is set on Configuration before the request is built.
		 */
		private String requestVirtualCardXml() {
			try {
				try {
					String server;
					try {
						server = (String) ((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
								.getMethod("\u02bb", null).invoke(null, null);
					} catch (Throwable e) {
						// An exception from the reflective call arrives wrapped, so its cause is
						// thrown when one exists.
						throw e.getCause() != null ? e.getCause() : e;
					}
					Configuration.setServer(server);
					String servico;
					try {
						servico = (String) ((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
								.getMethod("\u02ca", null).invoke(null, null);
					} catch (Throwable e) {
						throw e.getCause() != null ? e.getCause() : e;
					}
					String deviceID = Utilities.getDeviceID(getApplicationContext());
					String userID = LoginActivity.getDefaultUserId();
					// Mascara o userId
					if (userID.length() - 4 >= 0) {
						userID = userID.substring(userID.length() - 4);
					}
					String requestBody = "{" + "\"deviceId\":\"" + deviceID + "\"," + "\"userId\":\""
							+ userID + "\", " + "\"numeroCartao\":\""
							+ CartaoVirtualActivity.this.getSelectedCard().getCartao() + "\"," + "\"senha\":\""
							+ CartaoVirtualActivity.this.getPassword() + "\"," + "\"ID\":\"" + id + "\"," + "\"OP\":\""
							+ operation + "\"," + "\"Termos\":\"S\"," + "\"pSv\":\"";
					String pSv;
					try {
						pSv = (String) ((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
								.getMethod("\u0971", null).invoke(null, null);
					} catch (Throwable e) {
						throw e.getCause() != null ? e.getCause() : e;
					}
					// The reflectively obtained pSv value completes the last JSON string and
					// closes the object.
					requestBody = requestBody + pSv + "\"}";

					String tipoOperacao = "GerarCartao";
					String valores = requestBody;
					RequestProperties reqProperties = new RequestProperties(valores, tipoOperacao, servico);
					CryptoHandler cryptoHandler = new CryptoHandler(reqProperties, userID, tipoOperacao);
					String responseLogin = cryptoHandler.getData();
					Log.i("BANKCARD", tipoOperacao + ": resposta recebida");
					return responseLogin;
				} catch (IOException e) {
					// IOException is rethrown as is and any other Exception is wrapped in
					// FaceliftException. Both then leave through rethrow, so the method declares
					// no checked exceptions.
					throw e;
				} catch (Exception e) {
					throw new FaceliftException(e);
				}
			} catch (Throwable thrown) {
				throw rethrow(thrown);
			}
		}

		// Relança a exceção sem precisar declará-la
		@SuppressWarnings("unchecked")
		private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	private void showAlert(String mensagemTratada) {
		// A shortcut for showAlertDialog with the generic attention title and an OK button.
		this.showAlertDialog(getString(R.string.atencao), mensagemTratada,
				getString(R.string.ok));
	}

	private void showAlertDialog(String title, String mensagemTratada, String textButton) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(mensagemTratada);
		builder.setCancelable(true);
		// The positive button uses ActivityDialogCancelListener, which is given the activity.
		builder.setPositiveButton(textButton, new ActivityDialogCancelListener(
				CartaoVirtualActivity.this));

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * These static getters give the helper runnables and inner classes access to the private views
	 * and state.
	 */
	public static PopupUtils getPopupUtils(CartaoVirtualActivity cartaoVirtualActivity) {
		return cartaoVirtualActivity.popupUtils;
	}

	public static ImageButton getBackButton(CartaoVirtualActivity cartaoVirtualActivity) {
		return cartaoVirtualActivity.backButton;
	}

	public static GenericErrorView getErrorView(CartaoVirtualActivity cartaoVirtualActivity) {
		return cartaoVirtualActivity.errorView;
	}

	public List<MenuCartoes> getMenuCards() {
		return menuCards;
	}

	public void setMenuCards(List<MenuCartoes> menuCards) {
		this.menuCards = menuCards;
	}

	public List<Cartao> getCards() {
		return cards;
	}

	public void setCards(List<Cartao> cards) {
		this.cards = cards;
	}

	public static boolean isCardsLoaded(CartaoVirtualActivity cartaoVirtualActivity) {
		return cartaoVirtualActivity.cardsLoaded;
	}

	public Cartao getSelectedCard() {
		return selectedCard;
	}

	public void setSelectedCard(Cartao selectedCard) {
		this.selectedCard = selectedCard;
	}

	public String getCardNumberId() {
		return this.idDoCartao;
	}

	public void setCardNumberId(String idDoCartao) {
		this.idDoCartao = idDoCartao;
	}

	public String getCardActionUrl() {
		return cardActionUrl;
	}

	public void setCardActionUrl(String cardActionUrl) {
		this.cardActionUrl = cardActionUrl;
	}

	public String getCardOperationId() {
		return cardOperationId;
	}

	public void setCardOperationId(String cardOperationId) {
		this.cardOperationId = cardOperationId;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getCardId() {
		return id;
	}

	public void setCardId(String id) {
		this.id = id;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public boolean isCardsRequested() {
		return cardsRequested;
	}

	public void setCardsRequested(boolean cardsRequested) {
		this.cardsRequested = cardsRequested;
	}

	/**
	 * position comes from the selection list, built from menuCards in the same order as cards.
	 */
	public void selectCard(int position) {
		this.setSelectedCard(getCards().get(position));
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void onClick(View v) {
		// Registered only on the action-bar back button, so a tap reloads the list just as a
		// hardware back press does at the password step.
		reloadCards();
	}

	@Override
	protected int getTabbarItem() {
		// Returns the fixed tab bar item index 2 to BaseMenuDrawerActivity.
		return 2;
	}

}
