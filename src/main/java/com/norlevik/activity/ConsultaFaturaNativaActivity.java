/*
 * Drives a native screen that lists the user's cards and shows the statement of one card for a
 * chosen billing month, with an option to download that statement as a PDF into the public
 * downloads folder. On start, a login check either opens LoginActivity or launches
 * LoadInvoiceListTask, which on a worker thread chains several XML requests: a service probe that
 * sets fallback mode, a menu request, the card list, and a per-card page whose first LINK supplies
 * the action, id and op used for the statement. Its completion fills the month and card spinners
 * and starts LoadSelectedInvoiceTask, which fetches and parses the statement into a Fatura and
 * posts InvoiceViewUpdater to the UI thread. XML parsing relies on fixed child positions and
 * assumes a text node between consecutive elements, so most indexes step by two. Static accessors
 * that take the activity expose its private fields and views to code outside it.
 */
package com.norlevik.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.daldadex.security.Utilities;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.model.Fatura;
import com.norlevik.model.MovAdicionalInter;
import com.norlevik.model.MovAdicionalNac;
import com.norlevik.model.MovimentacaoInternacional;
import com.norlevik.model.MovimentacaoNacional;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.CardHeaderFragment;
import unnamed.DismissProgressRunnable;
import unnamed.RefreshLayoutRunnable;
import unnamed.ErrorLogger;
import unnamed.AppLogger;
import unnamed.InvoiceSpinnerListener;
import unnamed.CardSelectListener;
import unnamed.InvoiceViewUpdater;
import unnamed.ProgressDialogClickListener;
import unnamed.TimeOutDialogTask;
import unnamed.SharePdfDialogListener;
import unnamed.OpenInvoicePdfClickListener;
import unnamed.DismissClickListener;
import unnamed.NoPdfRunnable;
import unnamed.ViewErrorOkListener;
import unnamed.DownloadUnavailableListener;
import unnamed.ProgressDialogRunnable;
import unnamed.FaturaItemClickListener;
import unnamed.FaturaPdfClickListener;
import unnamed.ShowProgressRunnable;
import unnamed.ConsultaFaturaTouchListener;
import unnamed.AnimationStateListener;
import unnamed.HideAnimationListener;
import unnamed.ShowErrorViewRunnable;

public class ConsultaFaturaNativaActivity extends BaseMenuDrawerActivity
		implements CardHeaderFragment.CardHeaderListener {

	private final static String TAG = ConsultaFaturaNativaActivity.class.getSimpleName();

	public static final String KEY_ID = "id";
	public static final String KEY_OP = "op";
	/** Key onto the intent referencing a card index */
	public static final String KEY_SELECTED_CARD_INDEX = "indicecartaoselecionado";
	/** Key onto the intent referencing whether or not we're managing data */
	public static final String KEY_IS_ON_DATA_ACCOUNT = "isOnDataAccount";
	/** Key onto the intent referencing whether or not the user wants us to remember the card */
	public static final String KEY_REMEMBER_ENABLED = "lembrarAtivado";
	/**
	 * Static, so these views and the header fragment are shared by every instance of the activity;
	 * each onCreate overwrites them, and the static getters hand them to code outside the class.
	 */
	private static ListView cardListView;
	private static LinearLayout listContainer;
	private static CardHeaderFragment fragment;
	private static ScrollView scrollView;
	/**
	 * Static Boolean that starts false and is reset to false in onStop; only setScreenActive sets
	 * it true. onLoadFinished refreshes the header and toggles the error message only while it is
	 * true.
	 */
	private static Boolean isScreenActive = false;

	private Spinner cardSpinner, dateSpinner;
	private TextView holderName, dueDate, invoiceType;
	private ImageView cardImage;
	private LinearLayout mainTransactionsLayout, loadingLayout,
			transactionsLayout;
	private LinearLayout pdfLayout;
	/**
	 * cardLabels and cardImageUrls are parallel to cardInfos, one entry per parsed card;
	 * invoiceDates, invoiceLabels and invoiceCodes are parallel to each other, one entry per month
	 * shown in the date spinner.
	 */
	public ArrayList<String> cardLabels;
	public ArrayList<String> invoiceDates;
	public ArrayList<String> invoiceLabels;
	public ArrayList<String> cardImageUrls;
	public ArrayList<String> invoiceCodes;
	private String cardLogoPath;
	private String cardName = "";
	private String cardImageUrl = "";
	private String cardNumber = "";
	/**
	 * Parsed card-list response: fetchCardsNodes stores it, then fetchPdfLink and loadCardsFromXml
	 * read it, so it must be set before either runs.
	 */
	private Document invoiceDocument;
	/**
	 * Replaced by a fresh Fatura before each statement parse, so fields from a previous month
	 * never carry into the next one.
	 */
	private Fatura invoice = new Fatura();
	private TextView previousTotal, dollarDate, nationalTotal,
			internationalTotal, dollarDateLabel, currentTotal, minimumPayment;
	private ProgressDialog progressDialog;
	private ProgressBar cardProgress;

	/**
	 * Null until LoadInvoiceListTask's background step sets it. It decides the order and size of
	 * the month list, whether CRIPTOGRAFADADOS is read from the statement, and where the back
	 * button leads.
	 */
	private Boolean isFallbackMode;
	/**
	 * Position of the chosen card; set by the card selection helpers in LoadInvoiceListTask or
	 * through setSelectedCardIndex, and restored as the card spinner's selection.
	 */
	private int selectedCardIndex = 0;
	/**
	 * Index into invoiceDates, invoiceLabels and invoiceCodes; LoadSelectedInvoiceTask posts the
	 * invoiceDates entry at this index.
	 */
	private int selectedInvoiceIndex = 0;
	/**
	 * Text read from the statement XML and later used as the request URL by CheckPdfTask and
	 * DownloadPdfTask; null when the statement carried none or when fallback mode skipped
	 * CRIPTOGRAFADADOS.
	 */
	private String encryptedData = null;
	/**
	 * Set through setPdfFileName and used by CheckPdfTask as the file name under the downloads
	 * folder.
	 */
	private String pdfFileName = null;

	private ArrayList<CardInfo> cardInfos;
	/**
	 * Taken from the first LINK of the per-card page in fetchPdfLink; LoadSelectedInvoiceTask
	 * posts them to fetch the statement. They stay empty strings if that step failed.
	 */
	private String action = "", id = "", op = "";
	/**
	 * Insertion position for the next parsed card's label and image URL; parseCardNodes resets it
	 * so positions line up with cardInfos.
	 */
	private int cardIndex = 0;
	/**
	 * Each enable method leaves at most one of these three flags set; selectPrimaryCard clears
	 * isInvoiceMode afterwards, so all three can be false.
	 */
	private boolean useSelectedCardIndex;
	private boolean isInvoiceMode;
	private boolean isCardListMode;

	/**
	 * Set true by any failed load step; nothing in this class sets it back to false, so the static
	 * hasError accessor reports whether any load on this instance failed.
	 */
	private boolean hasError = false;
	/**
	 * Both change only through the static setters setLoadingInvoice and setInvoiceLoaded.
	 */
	private boolean isLoadingInvoice = false;
	private boolean isInvoiceLoaded = false;
	/**
	 * Becomes true only after a statement parses without error; onStart then skips the whole load
	 * when the screen comes back to the front.
	 */
	public boolean isDataLoaded = false;
	private GenericErrorView errorView;

	@Override
	public void onRefreshChanged(Boolean animateShow) {
		animateErrorMessage(animateShow);
	}

	private AdapterView.OnItemClickListener createItemClickListener() {
		return new FaturaItemClickListener(this);
	}

	/**
	 * Animates the error message out of or into view
	 * 
	 * @param isShowing
	 *            Whether the error is showing
	 */
	private void animateErrorMessage(final Boolean isShowing) {

		// True means the message is showing and must be hidden, so it plays the hide animation;
		// false plays the show animation. clearAnimation cancels any animation still running on
		// the container so the new one starts from a clean state.
		if (isShowing) {
			final Animation hideAnimation = AnimationUtils.loadAnimation(
					getBaseContext(), R.anim.hide_error_message);
			hideAnimation.setAnimationListener(new HideAnimationListener(this));

			listContainer.clearAnimation();
			listContainer.startAnimation(hideAnimation);
		} else {
			final Animation showAnimation = AnimationUtils.loadAnimation(
					getBaseContext(),
					R.anim.show_error_message_animation);
			showAnimation.setAnimationListener(new AnimationStateListener(this));

			listContainer.clearAnimation();
			listContainer.startAnimation(showAnimation);
		}

	}

	private View.OnTouchListener createTouchListener() {

		return new ConsultaFaturaTouchListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The screen layout is inflated into the drawer's content frame, so the findViewById calls
		// below find these views only after addView. enableInvoiceMode makes the first load pick
		// the primary card unless the intent carries a card index.
		super.onCreate(savedInstanceState);
		AppLogger.info("CARDBANK", "[Activity] Consulta de Lancamentos");
		setContentView(R.layout.menulateral_activity);
		enableInvoiceMode();

		final LayoutInflater layoutInflater = LayoutInflater.from(this);
		final View abaCartoes = layoutInflater.inflate(
				R.layout.layout_consultalancamento, null, false);

		final ViewGroup viewGroup = (ViewGroup) findViewById(R.id.content_frame);
		viewGroup.addView(abaCartoes);
		listContainer = (LinearLayout) findViewById(R.id.lrlHomeCardsListContainer);
		cardListView = (ListView) findViewById(R.id.ltvHomeCardsList);
		fragment = (CardHeaderFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment1);
		cardListView.setOnItemClickListener(createItemClickListener());

		scrollView = (ScrollView) findViewById(R.id.ScrollView1);
		scrollView.setOnTouchListener(createTouchListener());

		mainTransactionsLayout = (LinearLayout) findViewById(R.id.idmainLancamentos);
		// Starts invisible; nothing in this method reveals it.
		mainTransactionsLayout.setVisibility(View.INVISIBLE);
		holderName = (TextView) findViewById(R.id.titular_value);
		dueDate = (TextView) findViewById(R.id.dataVencimento);
		cardImage = (ImageView) findViewById(R.id.imagem_cartao);
		invoiceType = (TextView) findViewById(R.id.tipoFatura);
		cardProgress = (ProgressBar) findViewById(R.id.progressCartao);
		errorView = (GenericErrorView) findViewById(R.id.generic_error);

		// Additional-card users see a different label for the holder field.
		if (isAdditionalCard()) {
			((TextView) findViewById(R.id.labelTitular))
					.setText(R.string.adicional);
		}

		transactionsLayout = (LinearLayout) findViewById(R.id.lllancamento);
		pdfLayout = (LinearLayout) findViewById(R.id.lllancamentoPDF);
		previousTotal = (TextView) findViewById(R.id.total_dos_lancamentos_anteriores);
		nationalTotal = (TextView) findViewById(R.id.total_nacional);
		internationalTotal = (TextView) findViewById(R.id.total_internacional);
		dollarDateLabel = (TextView) findViewById(R.id.dolar_em_data_label);
		dollarDate = (TextView) findViewById(R.id.dolar_em_data);
		currentTotal = (TextView) findViewById(R.id.total_dos_lancamento_atuais);
		minimumPayment = (TextView) findViewById(R.id.pagamento_minimo);
	}

	public void redirectToLogin() {
		// Opens login for a result with request code 0 and a slide-from-top transition; this
		// screen stays on the stack, unlike onRestart, which finishes it.
		final Intent intent = new Intent(getApplicationContext(),
				LoginActivity.class);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.drawable.slide_from_top,
				R.drawable.style_no_animation);
	}

	public void onBackPressed() {

		// Boolean.FALSE.equals avoids unboxing a null flag: while isFallbackMode is still null or
		// true, back behaves normally; only when it is false does back open the webview statement
		// screen with the IDSERV extra and finish this one.
		if (Boolean.FALSE.equals(isFallbackMode)) {
			// vai pra nova tela
			final Intent intent = new Intent(this,
					ConsultaFaturaWebviewActivity.class);
			intent.putExtra("IDSERV", "FATURA_API_WEBVIEW");
			startActivity(intent);
			finish();
		} else {

			super.onBackPressed();
		}
	}

	public void onStart() {
		super.onStart();
		// The load runs only while isDataLoaded is false, so returning after a successful load
		// does not fetch again; analytics activityStart still runs on every start.
		if (!isDataLoaded) {
			showProgress();
			getSupportActionBar().setTitle(
					getString(R.string.titulo_consulta_lancamentos));

			// A missing login or an expired service session sends the user to login without
			// starting the load task or sending analytics.
			if (!Utils.isLogado(SingletonLogin.getInstance())
					|| ApplicationGeral.serviceSessionHasExpired()) {
				redirectToLogin();
			} else {
				new LoadInvoiceListTask().execute("");
				sendAnalytics();
			}
		}

		EasyTracker.getInstance(this).activityStart(this);
	}

	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		// Clearing the static flag stops a load finishing in the background from refreshing the
		// header of a screen that is no longer visible.
		isScreenActive = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Dismissing here keeps no dialog window attached while the activity is not in front.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void onRestart() {
		super.onRestart();

		try {
			// Both the null check and the catch open login and finish, so the screen does not stay
			// open after the login singleton is gone or fails.
			if (SingletonLogin.getInstance() == null) {
				final Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivityForResult(intent, 0);
				finish();
			}

		} catch (Exception e) {
			startActivityForResult(new Intent(getApplicationContext(),
					LoginActivity.class), 0);
			AppLogger.logStackTrace(e);
			finish();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The additional-card flag from the login singleton is passed to setMainScreen; AdWords
		// conversion and Adobe lifecycle data are reported on every resume.
		if (SingletonLogin.getInstance().isCartaoAdicional()) {
			setMainScreen(true);
		} else {
			setMainScreen(false);
		}

		AdWordsUtils.reportWithConversionId(getApplicationContext(),
				"ConsultaLancamentoActivity");
		AdobeMobileUtils.collectLifecycleData(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// hideProgress only posts a runnable, so the dialog is also dismissed directly and the
		// field cleared, which makes later dismiss calls skip it.
		if (progressDialog != null) {
			hideProgress();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private SingletonLogin getSingletonLogin() {
		try {

			// Any exception from the singleton is logged and rethrown as IllegalStateException, so
			// callers deal with a single exception type.
			return SingletonLogin.getInstance();
		} catch (final Exception e) {
			AppLogger.logStackTrace(e);
			throw new IllegalStateException(
					"Singleton Login Não configurado corretamente!!");
		}
	}

	private SingletonMenu getSingletonMenu() {
		return SingletonMenu.getInstance();
	}

	/**
	 * Handles the selection of a card
	 * 
	 * @return Whether a card index is present in the intent extras
	 */
	private boolean handleSelectedCardIndex() {

		// -1 is the sentinel for an absent extra; any other value, including 0, switches to
		// selected-card mode. Only the presence of the extra counts here; the index value itself
		// is not read.
		if (getIntent().getIntExtra(KEY_SELECTED_CARD_INDEX, -1) == -1) {
			useSelectedCardIndex = false;
		} else {
			enableSelectedCardMode();
		}

		return useSelectedCardIndex;
	}

	private ItemLinkHelper findLogoutItem() {
		// Linear scan of the login menu that returns the first entry whose mod is SAIR, or null
		// when none matches.
		final int numberOfMenus = getSingletonLogin().getMenu().getMenus()
				.size();
		for (int i = 0; i < numberOfMenus; i++) {
			final ItemLinkHelper item = getSingletonLogin()
					.getMenu().getMenus().get(i);
			if (item.getMod().equals("SAIR")) {
				return item;
			}
		}

		return null;
	}

	private ItemLinkHelper findUsabilityItem() {
		// Same scan as findLogoutItem, matching the MENUUSABILIDADE entry; returns the first match
		// or null.
		final int numberOfMenus = getSingletonLogin().getMenu().getMenus()
				.size();
		for (int i = 0; i < numberOfMenus; i++) {
			final ItemLinkHelper item = getSingletonLogin()
					.getMenu().getMenus().get(i);
			if (item.getMod().equals("MENUUSABILIDADE")) {
				return item;
			}
		}

		return null;
	}

	private void sendAnalytics() {
		// The &cd key is the Google Analytics screen-name parameter for this hit.
		final HashMap<String, String> hitParameters = new HashMap<String, String>();

		hitParameters.put("&cd", "Consula Lançamentos");
		GoogleAnalyticsUtils.sendTracker(hitParameters, this);
	}

	private void loadCardsFromXml(Document document) throws Exception {
		// The three lists are recreated so a reload starts from empty. The first CARTOES element
		// must exist, otherwise item(0) is null and the chained call throws. getLength also counts
		// text nodes, so a CARTOES holding only whitespace passes the check but yields no cards.
		this.cardLabels = new ArrayList<String>();
		this.cardImageUrls = new ArrayList<String>();
		this.cardInfos = new ArrayList<CardInfo>();

		NodeList cardNodes = document.getElementsByTagName("CARTOES").item(0)
				.getChildNodes();
		if (cardNodes.getLength() > 0) {
			parseCardNodes(cardNodes);
			populateCardSpinner();
		} else {
			throw new Exception("listaCartoesNode.getLength() == 0");
		}
	}

	private void showErrorState() {

		// Posting to the UI thread lets the background steps of the tasks call this directly.
		final Runnable applyErrorStateRunnable = new ShowErrorViewRunnable(this);

		runOnUiThread(applyErrorStateRunnable);
	}

	private void populateCardSpinner() {

		try {
			// The header shows its card-list control only when there are two or more cards. The
			// spinner reuses selectedCardIndex, chosen during the background step; any exception
			// is logged and leaves the spinner as it was.
			final CardListAdapter cardAdapter = new CardListAdapter(cardInfos);

			cardListView.setAdapter(cardAdapter);

			if (cardInfos.size() > 1) {
				fragment.setShowCardsVisible(true);
			} else {
				fragment.setShowCardsVisible(false);
			}
			ArrayAdapter<String> cardListAdapter = new ArrayAdapter<String>(
					getApplicationContext(),
					R.layout.spinnerlayout, cardLabels);

			cardListAdapter
					.setDropDownViewResource(R.layout.layout_dropdown);
			cardSpinner = (Spinner) findViewById(R.id.bandeiracartao);
			cardSpinner.setAdapter(cardListAdapter);
			
			cardSpinner.setSelection(selectedCardIndex);
			cardSpinner.setClickable(true);

			cardSpinner
					.setOnItemSelectedListener(new CardSelectListener(this));
		} catch (Exception e) {
			AppLogger.logStackTrace(e);
		}
	}

	/**
	 * Enables list of cards display
	 */
	public void enableCardListMode() {
		// Public so code outside the activity can switch to card-list mode before a reload.
		isCardListMode = true;
		isInvoiceMode = false;
		useSelectedCardIndex = false;
	}

	protected void enableInvoiceMode() {
		isCardListMode = false;
		isInvoiceMode = true;
		useSelectedCardIndex = false;
	}

	protected void enableSelectedCardMode() {
		isCardListMode = false;
		isInvoiceMode = false;
		useSelectedCardIndex = true;
	}

	/**
	 * Refreshes the activity layout on the UI thread
	 */
	public void refreshLayout() {
		// Posted so worker threads can request a layout refresh.
		final Runnable refreshLayoutRunnable = new RefreshLayoutRunnable(this);

		runOnUiThread(refreshLayoutRunnable);
	}

	private void parseCardNodes(NodeList listaCartoesNode) throws Exception {
		// Reset so the first card's label and image URL go to position 0, matching its position in
		// cardInfos.
		cardIndex = 0;

		for (int i = 0; i < listaCartoesNode.getLength(); i++) {
			final Node node = listaCartoesNode.item(i);
			// Only CARTAO element nodes are handled; text nodes between them fail the name check
			// and are skipped. A CARTAO without children aborts the whole parse.
			if (node.getNodeName().equals("CARTAO")) {
				final Element cartaoElement = (Element) listaCartoesNode
						.item(i);
				NodeList cartaoNode = cartaoElement.getChildNodes();
				if (cartaoNode.getLength() > 0) {
					parseCardNode(cartaoNode);
				} else {
					throw new Exception(
							"cartaoElement.getChildNodes().getLength() == 0");
				}
			}
		}
	}

	/**
	 * Parses data from a card node
	 * 
	 * @param cartaoNode
	 *            A node referencing data from a card
	 */
	private void parseCardNode(NodeList cartaoNode) {
		// Both branches collect the card name, last digits and image URL, and match CARTAO_LOGADO
		// without using it. Only the additional-card branch also stores the values in cardName,
		// cardImageUrl and cardNumber, which saveCardPrefs later saves; with several cards, the
		// last parsed card's values remain.
		String cardNameApi = null, finalCartaoApi = null, cardImageUrlApi = null;
		CardInfo cardInfo = new CardInfo();
		if (isAdditionalCard()) {

			// Odd indexes assume a text node before each element, so children at positions 1, 3, 5
			// and so on are the elements. Each visited child needs a first child of its own, or
			// reading the value throws.
			for (int j = 1; j < cartaoNode.getLength(); j = j + 2) {
				final String nome = cartaoNode.item(j).getNodeName();
				final String valor = cartaoNode.item(j).getChildNodes()
						.item(0).getNodeValue();
				if (nome.equals("NOMECARTAO")) {
					cardNameApi = valor;
					cardInfo.setCardName(cardNameApi);
				} else if (nome.equals("FINALCARTAO")) {
					finalCartaoApi = valor;
					cardInfo.setLastDigits(finalCartaoApi);
				} else if (nome.equals("IMG_CARTAO")) {
					cardImageUrlApi = valor;
				} else if (nome.equals("CARTAO_LOGADO")) {

				}

			}
			this.cardName = formatCardName(cardNameApi);
			this.cardImageUrl = cleanImageUrl(cardImageUrlApi);
			this.cardNumber = finalCartaoApi;
		} else {

			// This loop visits every element child and skips whitespace text nodes. The value is
			// read before the name is checked, so every element must have a first child or this
			// throws.
			for (int j = 0; j < cartaoNode.getLength(); j++) {
				if (cartaoNode.item(j).getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				final String nome = cartaoNode.item(j).getNodeName();
				final String valor = cartaoNode.item(j).getChildNodes()
						.item(0).getNodeValue();
				if (nome.equals("NOMECARTAO")) {
					cardNameApi = valor;
					cardInfo.setCardName(cardNameApi);
				} else if (nome.equals("FINALCARTAO")) {
					finalCartaoApi = valor;
					cardInfo.setLastDigits(finalCartaoApi);
				} else if (nome.equals("IMG_CARTAO")) {
					cardImageUrlApi = valor;
				} else if (nome.equals("CARTAO_LOGADO")) {

				}
			}
		}

		// formatCardName and cleanImageUrl need non-null input: a card without NOMECARTAO or
		// IMG_CARTAO throws here, and the exception travels out through loadCardsFromXml to
		// onLoadFinished, which shows the error state.
		String cardNameFinal = formatCardName(cardNameApi);
		String cardImageUrlFinal = cleanImageUrl(cardImageUrlApi);

		// The label is the formatted name, a space, then "- final " and the digits; formatCardName
		// already ends with a space, so two spaces come before the dash.
		cardInfos.add(cardInfo);

		// GERA STRING FINAL COM O NOME E FINAL
		cardLabels.add(cardIndex, cardNameFinal + " " + "- final "
				+ finalCartaoApi);
		cardImageUrls.add(cardIndex, cardImageUrlFinal);
		cardIndex++;
	}

	/**
	 * Converts backslashes to slashes and removes the "/imagens/" part from
	 * the card image URL
	 * 
	 * @param cardImageUrlApi
	 *            The card image URL
	 * @return The card image URL without "/imagens/"
	 */
	private String cleanImageUrl(String cardImageUrlApi) {
		// The Java literal "\\" is a single backslash. Trace: "\imagens\card.png" becomes
		// "/imagens/card.png" and then "card.png"; every occurrence of "/imagens/" is removed. A
		// null argument throws.
		final String convertedCardImageUrlApi = cardImageUrlApi.replace("\\",
				"/");
		final String finalCardImageUrlApi = convertedCardImageUrlApi.replace(
				"/imagens/", "");
		return finalCardImageUrlApi;
	}

	/**
	 * Formats card name (i.e. Visa platinum -> Visa Platinum)
	 * 
	 * @param cardNameApi
	 *            The name of the card
	 * @return The formatted card name
	 */
	private String formatCardName(String cardNameApi) {
		// The name is trimmed, lower-cased and split on single spaces; each part goes through
		// StringUtils.capitalize and gets a trailing space, so the result always ends with a
		// space, and runs of spaces produce empty parts.
		final String minCartaoname = cardNameApi.trim().toLowerCase();
		String fixedCardName = "";
		final String[] splitedName = minCartaoname.split(" ");
		for (final String part : splitedName) {
			fixedCardName += StringUtils.capitalize(part) + " ";
		}
		return fixedCardName;
	}

	private void parseInvoiceDates(Document objDocument) {

		// VALORDATAATUAL, VALORDATAPROXIMAFATURA, DATAATUAL and DATAPROXIMAFATURA must each exist
		// with a text child or the chained reads throw; the previous month is optional, and only
		// the presence of VALORDATAANTERIOR decides whether it is shown.
		NodeList dataAnteriorNode = objDocument
				.getElementsByTagName("DATAANTERIOR");
		boolean exibeDataAnterior = true;
		NodeList valorDataAnteriorNode = objDocument
				.getElementsByTagName("VALORDATAANTERIOR");
		String dataAnteriorFormatreq = "";
		if (valorDataAnteriorNode.getLength() == 0) {
			exibeDataAnterior = false;
		} else {
			dataAnteriorFormatreq = valorDataAnteriorNode.item(0)
					.getChildNodes().item(0).getNodeValue();
			// Each fixed entry gets a suffix digit: 1 for the previous month, 2 for the current
			// month, 3 for the next one; generated months below get 0. A value "V" read from
			// VALORDATAATUAL is stored as "V2".
			dataAnteriorFormatreq = dataAnteriorFormatreq + "1";
		}
		NodeList valorDataAtualNodeFutura = objDocument
				.getElementsByTagName("VALORDATAATUAL");
		String dataAtualFormatreq = valorDataAtualNodeFutura.item(0)
				.getChildNodes().item(0).getNodeValue();
		dataAtualFormatreq = dataAtualFormatreq + "2";
		NodeList valorDataFuturaNodeFutura = objDocument
				.getElementsByTagName("VALORDATAPROXIMAFATURA");
		String dataFuturaFormatreq = valorDataFuturaNodeFutura.item(0)
				.getChildNodes().item(0).getNodeValue();
		dataFuturaFormatreq = dataFuturaFormatreq + "3";
		String dataAnterior = "";
		if (exibeDataAnterior) {
			dataAnterior = dataAnteriorNode.item(0).getChildNodes().item(0)
					.getNodeValue();
		}

		NodeList dataAtualNode = objDocument.getElementsByTagName("DATAATUAL");
		String dataAtual = dataAtualNode.item(0).getChildNodes().item(0)
				.getNodeValue();
		NodeList dataProximaFaturaNode = objDocument
				.getElementsByTagName("DATAPROXIMAFATURA");
		String dataProximaFatura = dataProximaFaturaNode.item(0).getChildNodes()
				.item(0).getNodeValue();

		invoiceDates = new ArrayList<String>();
		// Fallback order is next, current, previous; otherwise current, then previous, and the
		// next-month value is read but not listed. Index 0 is therefore the next invoice in
		// fallback mode and the current invoice otherwise.
		if (isFallbackMode) {
			invoiceDates.add(0, dataFuturaFormatreq);
			invoiceDates.add(1, dataAtualFormatreq);
			if (exibeDataAnterior) {
				invoiceDates.add(2, dataAnteriorFormatreq);
			}
		} else {
			invoiceDates.add(0, dataAtualFormatreq);

			if (exibeDataAnterior) {
				invoiceDates.add(1, dataAnteriorFormatreq);
			}
		}

		invoiceLabels = new ArrayList<String>();
		invoiceCodes = new ArrayList<String>();

		// Labels and codes are built in the same order as invoiceDates, so one spinner position
		// selects all three. Codes drop the slashes: "10/05/2024" becomes "10052024".
		if (isFallbackMode) {
			invoiceLabels.add(0, dataProximaFatura
					+ getString(R.string.consulta_lancamentos_proxima));
			invoiceCodes.add(0, dataProximaFatura.replace("/", ""));

			invoiceLabels.add(1, dataAtual
					+ getString(R.string.consulta_lancamentos_atual));
			invoiceCodes.add(1, dataAtual.replace("/", ""));

			if (exibeDataAnterior) {
				invoiceLabels.add(2, dataAnterior
						+ getString(R.string.consulta_lancamentos_anterior));
				invoiceCodes.add(2, dataAnterior.replace("/", ""));
			}
		} else {
			// Outside fallback mode both fixed entries are labelled as PDF statements rather than
			// with the next, current or previous strings.
			invoiceLabels.add(0, dataAtual + " em PDF");
			invoiceCodes.add(0, dataAtual.replace("/", ""));

			if (exibeDataAnterior) {
				invoiceLabels.add(1, dataAnterior + " em PDF");
				invoiceCodes.add(1, dataAnterior.replace("/", ""));
			}
		}

		// DATAATUAL must be day/month/year with numeric parts; any other shape throws while
		// parsing, and the exception reaches onLoadFinished's catch.
		String[] splittedAtual = dataAtual.split("/");
		final int dia = Integer.valueOf(splittedAtual[0]);
		final int mes = Integer.valueOf(splittedAtual[1]);
		final int ano = Integer.valueOf(splittedAtual[2]);

		final Calendar calendario = Calendar.getInstance();
		// Calendar.set takes a zero-based month, but the month parsed from DATAATUAL is one-based,
		// so the calendar starts one month ahead of the current invoice. For example, "10/05/2024"
		// puts the calendar at 1 June 2024. Each loop step then subtracts a month,
		// and the zero-based MONTH is printed as if it were one-based. The first generated entry
		// therefore shows the month before the current invoice: the calendar is at 1 May, MONTH
		// is 4, and the label reads "10/04/2024". The calendar stays on day 1 so that no step
		// rolls over; the printed day is capped at the printed month's length.
		calendario.set(ano, mes, 1);

		// Additional cards skip the generated months, so they get only the two or three fixed
		// entries. For other cards the list ends with 14 entries in fallback mode and 13
		// otherwise, whether or not the previous month exists.
		if (SingletonLogin.getInstance().isCartaoAdicional() == false) {
			// sempre mostra os 12 meses anteriores
			for (int i = 0; i < 12; i++) {
				// organiza da data mais recente para a mais antiga
				calendario.add(Calendar.MONTH, -1);
				// Trace: day 31 with the calendar at MONTH 2 prints month 02, and new
				// GregorianCalendar(year, 1, 1) is February, so the day becomes 28 or 29. At MONTH
				// 0 the month argument is -1, which the lenient calendar rolls to December of the
				// year before; that matches the printed month 12, so the cap is 31.
				final int diaFatura = Math.min(dia, new GregorianCalendar(calendario.get(Calendar.YEAR),
						calendario.get(Calendar.MONTH) - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));

				// pula o primeiro mes quando a data anterior ja foi incluida
				if ((exibeDataAnterior && i == 0) == false) {
					String labelDate, codeDate, stackDate;
					// MONTH 0 is printed as month 12 of the year before. With the calendar at 1
					// January 2024 and day 10, the label is "10/12/2023", the code "10122023" and
					// the stack date "122023".
					if (calendario.get(Calendar.MONTH) == 0) {
						labelDate = String.format(
								"%02d/%02d/%d",
								diaFatura,
								Calendar.DECEMBER + 1,
								calendario.get(Calendar.YEAR) - 1);
						codeDate = String.format(
								"%02d%02d%d",
								diaFatura,
								Calendar.DECEMBER + 1,
								calendario.get(Calendar.YEAR) - 1);
						stackDate = String.format("%02d%d", Calendar.DECEMBER
								+ 1, calendario.get(Calendar.YEAR) - 1);
					}

					else {
						// With the calendar at MONTH 4 of 2024 and day 10, the label is
						// "10/04/2024", the code "10042024" and the stack date "042024", which is
						// stored as "0420240".
						labelDate = String.format(
								"%02d/%02d/%d",
								diaFatura,
								calendario.get(Calendar.MONTH),
								calendario.get(Calendar.YEAR));
						codeDate = String.format(
								"%02d%02d%d",
								diaFatura,
								calendario.get(Calendar.MONTH),
								calendario.get(Calendar.YEAR));
						stackDate = String.format("%02d%d",
								calendario.get(Calendar.MONTH),
								calendario.get(Calendar.YEAR));
					}
					// Fallback lists have one more fixed entry before the generated months, hence
					// the offset of 2 instead of 1.
					if (isFallbackMode) {
						invoiceLabels.add(i + 2, labelDate + " em PDF");
						invoiceCodes.add(i + 2, codeDate);
						invoiceDates.add(i + 2, stackDate + "0");
					} else {
						invoiceLabels.add(i + 1, labelDate + " em PDF");
						invoiceCodes.add(i + 1, codeDate);
						invoiceDates.add(i + 1, stackDate + "0");
					}
				}
			}
		}
	}

	private void populateDateSpinner() {

		try {
			// Built from invoiceLabels, so positions match invoiceDates and invoiceCodes; the
			// selection restores selectedInvoiceIndex. Any exception is logged and leaves the
			// spinner unchanged.
			dateSpinner = (Spinner) findViewById(R.id.spinner_data_lancamento);
			ArrayAdapter<String> invoiceListAdapter = new ArrayAdapter<String>(
					getApplicationContext(),
					R.layout.spinnerlayout, invoiceLabels);

			invoiceListAdapter
					.setDropDownViewResource(R.layout.layout_dropdown);
			dateSpinner.setAdapter(invoiceListAdapter);
			dateSpinner.setSelection(selectedInvoiceIndex);
			dateSpinner.setClickable(true);
			dateSpinner
					.setOnItemSelectedListener(new InvoiceSpinnerListener(this));
		} catch (Exception e) {
			AppLogger.logStackTrace(e);
		}
	}

	private void updateInvoiceViews() {

		// Posted so the views are updated on the UI thread.
		final Runnable updateViewsRunnable = new InvoiceViewUpdater(this);

		runOnUiThread(updateViewsRunnable);
	}

	public View.OnClickListener createClickListener() {

		return new FaturaPdfClickListener(this);
	}

	public void refreshInvoiceView() {

		// Posts ProgressDialogRunnable so the refresh can be requested from any thread.
		final Runnable applyRefreshRunnable = new ProgressDialogRunnable(this);

		runOnUiThread(applyRefreshRunnable);
	}

	/**
	 * Gets node value based on a search using node name
	 * 
	 * @param elementName
	 *            The name of the last parent of the element
	 * @param rootElement
	 *            The element from which the search is based
	 * @return The string inside the XML node
	 */
	private static String getElementText(String elementName, Element rootElement) {

		// Returns the text of the first descendant with that tag. A missing tag or an element with
		// no children makes the chained calls throw a NullPointerException, which each caller lets
		// reach its own catch.
		return rootElement.getElementsByTagName(elementName).item(0)
				.getChildNodes().item(0).getNodeValue();
	}

	/**
	 * Checks if activity is displaying all the cards.
	 * 
	 * @return Whether activity is in card list mode
	 */
	public boolean isCardListMode() {
		return isCardListMode;
	}

	/**
	 * Checks if the activity is displaying invoices.
	 * 
	 * @return Whether actviity is in invoice detail mode.
	 */
	public boolean isInvoiceMode() {
		return isInvoiceMode;
	}

	private String fetchInvoicePage(String id, String op, String action,
			String invoiceCode, String requestType) {
		// Posts id, op, the invoice code and the request type to the given action. It returns an
		// empty string on any failure after logging it; parsing that empty string then fails in
		// the caller, which turns it into the error state.
		String invoiceXml = "";
		String requestUrl = "https://ww70.cardbank.example/"
				+ action;

		try {

			invoiceXml = Http.postIDOPCached(requestUrl, id, op, invoiceCode,
					requestType);
		} catch (final IOException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		} catch (final Exception e) {
			ErrorLogger.log("Erro ao obter dados de fatura em passo B", e);
		}

		return invoiceXml;
	}

	/**
	 * Parses XML from an invoice displayed in details
	 * 
	 * @param invoiceXml
	 *            The invoice's XML
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	private void parseInvoiceXml(String invoiceXml) throws IOException,
			ParserConfigurationException, SAXException {
		// The XML is parsed from its UTF-8 bytes. The section list is taken from the root's child
		// at position 3, which is its second element when a text node precedes every element.
		final DocumentBuilderFactory dbFactory = DocumentBuilderFactory
				.newInstance();
		final DocumentBuilder dbBuilder = dbFactory.newDocumentBuilder();
		final Document doc = dbBuilder.parse(new ByteArrayInputStream(invoiceXml
				.getBytes("UTF-8")));
		final NodeList listaNodeLancamentos = doc.getChildNodes().item(0)
				.getChildNodes().item(3).getChildNodes();
		Boolean nodeNacional = false;
		Boolean nodeInternacional = false;

		// A MENSAGEM as the first element means only the second element's text is kept, in
		// encryptedData; no statement fields are parsed and the invoice stays empty.
		if (listaNodeLancamentos.item(1).getNodeName().equals("MENSAGEM")) {
			encryptedData = listaNodeLancamentos.item(3).getChildNodes()
					.item(0).getNodeValue();
		} else {
			encryptedData = null;

			for (int i = 0; i < listaNodeLancamentos.getLength(); i++) {

				final Node node = listaNodeLancamentos.item(i);
				Element lancamentosElement;
				if (node.getNodeType() == Node.ELEMENT_NODE) {

					lancamentosElement = (Element) node;
					NodeList lancamentosElementList = lancamentosElement
							.getChildNodes();
					// Read only outside fallback mode; in fallback mode encryptedData stays null
					// from the reset above.
					if (!isFallbackMode
							&& (lancamentosElement.getNodeName()
									.equals("CRIPTOGRAFADADOS"))) {
						encryptedData = lancamentosElement.getChildNodes()
								.item(0).getNodeValue().toString();
					}

					if (lancamentosElement.getNodeName().equals("NOMECARTAO")) {
						invoice.NOMECARTAO = lancamentosElement.getChildNodes()
								.item(0).getNodeValue().toString();
					} else if (lancamentosElement.getNodeName().equals(
							"NUMEROFINALCARTAO")) {
						invoice.NUMEROFINALCARTAO = lancamentosElement
								.getChildNodes().item(0).getNodeValue()
								.toString();
					} else if (lancamentosElement.getNodeName().equals(
							"NOMETITULAR")) {
						invoice.NOMETITULAR = lancamentosElement
								.getChildNodes().item(0).getNodeValue()
								.toString();
					} else if (lancamentosElement.getNodeName().equals(
							"DATAFATURA")) {
						invoice.DATAFATURA = lancamentosElement
								.getChildNodes().item(0).getNodeValue()
								.toString();
					} else {
						if (lancamentosElement.getNodeName().equals(
								"RESUMOFATURA")) {
							invoice = parseInvoiceSummary(invoice,
									lancamentosElementList);
						}

						// A marker seen on an earlier pass sets the flag, so the section parser
						// starts at the current element and returns the index where it stopped;
						// the loop's i++ then continues after it. lancamentosElement is reassigned
						// so the marker check below sees that node, which lets an international
						// marker right after the national section be detected in the same pass.
						if (nodeNacional == true) {
							i = parseNationalMovements(invoice,
									listaNodeLancamentos, i);
							lancamentosElement = (Element) listaNodeLancamentos
									.item(i);
							nodeNacional = false;
						}

						if (nodeInternacional == true) {
							i = parseInternationalMovements(invoice,
									listaNodeLancamentos, i);
							nodeInternacional = false;
						}

						// The marker text comes from the INDMOVIMENTACAO's first child: when that
						// child has more than one child of its own, the text node at position 3 is
						// read, otherwise the one at position 0. "NACIONAIS EM R$" flags the
						// national section and "INTERNACIONAIS" the international one.
						if (lancamentosElement != null
								&& lancamentosElement.getNodeName().equals(
										"INDMOVIMENTACAO")
								&& lancamentosElement.getChildNodes().item(0) != null) {

							final Node item = lancamentosElement
									.getChildNodes().item(0);
							if (item.getChildNodes().getLength() > 1) {
								if (item.getChildNodes().item(3)
										.getNodeValue().toString()
										.contains("NACIONAIS EM R$")) {
									nodeNacional = true;
								} else if (item.getChildNodes().item(3)
										.getNodeValue().toString()
										.contains("INTERNACIONAIS")) {
									nodeInternacional = true;
								}
							} else {
								if (item.getChildNodes().item(0)
										.getNodeValue().toString()
										.contains("NACIONAIS EM R$")) {
									nodeNacional = true;
								} else if (item.getChildNodes().item(0)
										.getNodeValue().toString()
										.contains("INTERNACIONAIS")) {
									nodeInternacional = true;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Parses international movements from an invoice's XML
	 * 
	 * @param fatura
	 *            Invoice object where data is placed
	 * @param lancamentosNode
	 *            The XML's LANCAMENTOS node
	 * @param starterIndex
	 *            Where the international data starts
	 * @return The index in the parameter node after movements
	 */
	private int parseInternationalMovements(Fatura fatura,
			NodeList lancamentosNode, int starterIndex) {

		// Holder records are read by position: nine fields at offsets 0 to 16 in steps of 2, and
		// the next record 18 nodes ahead. After each record, a node whose first child is
		// DESCRICAOTOTALIZACAO ends the holder block, with its credit and debit totals 2 and 4
		// nodes after it. A NOMEADICIONAL switches the rest of the section to additional-card
		// blocks, and the section debit total returns.
		Boolean isMovTitularInternacional = true;
		int j;
		for (j = starterIndex; j < lancamentosNode.getLength(); j++) {
			if (lancamentosNode.item(j).getNodeName()
					.equals("DIAMOVIMENTACAO") && isMovTitularInternacional) {

				Boolean end = false;
				while (!end) {
					final MovimentacaoInternacional mov = new MovimentacaoInternacional();

					mov.DIAMOVIMENTACAO = lancamentosNode.item(j)
							.getChildNodes().item(0).getNodeValue();
					mov.MESMOVIMENTACAO = lancamentosNode.item(j + 2)
							.getChildNodes().item(0).getNodeValue();
					mov.DESCRICAO = lancamentosNode.item(j + 4).getChildNodes()
							.item(0).getNodeValue();
					mov.SINALVALOR = lancamentosNode.item(j + 8)
							.getChildNodes().item(0).getNodeValue();

					// The sign sits at offset 8 while the amount sits at offset 6; "C" prefixes a
					// minus, so "35,00" is stored as "-35,00".
					if (mov.SINALVALOR.equals("C")) {
						mov.VALOR = "-"
								+ lancamentosNode.item(j + 6).getChildNodes()
										.item(0).getNodeValue();
					} else {
						mov.VALOR = lancamentosNode.item(j + 6).getChildNodes()
								.item(0).getNodeValue();
					}
					mov.LOCAL = lancamentosNode.item(j + 10).getChildNodes()
							.item(0).getNodeValue();
					mov.DEBITO = lancamentosNode.item(j + 12).getChildNodes()
							.item(0).getNodeValue();
					mov.MOEDALOCAL = lancamentosNode.item(j + 14)
							.getChildNodes().item(0).getNodeValue();
					mov.VALORDEBITO = lancamentosNode.item(j + 16)
							.getChildNodes().item(0).getNodeValue();

					fatura.blocoMI.movTitularInter.listaMov.add(mov);
					j = j + 18;

					if (lancamentosNode.item(j).getChildNodes().item(0) != null) {
						if (lancamentosNode.item(j).getChildNodes().item(0)
								.getNodeName().equals("DESCRICAOTOTALIZACAO")) {
							end = true;
							fatura.blocoMI.movTitularInter.VALORLANCAMENTOCREDITO = lancamentosNode
									.item(j + 2).getChildNodes().item(0)
									.getNodeValue();
							fatura.blocoMI.movTitularInter.VALORLANCAMENTODEBITO = lancamentosNode
									.item(j + 4).getChildNodes().item(0)
									.getNodeValue();
							j = j + 4;
						}
					}
				}
			} else if (lancamentosNode.item(j).getNodeName()
					.equals("NOMEADICIONAL")) {
				isMovTitularInternacional = false;

				final MovAdicionalInter movAdicional = new MovAdicionalInter();

				// An additional-card block starts with the name, then the card number 2 nodes
				// later; its records begin 4 nodes after the name.
				movAdicional.NOMEADICIONAL = lancamentosNode.item(j)
						.getChildNodes().item(0).getNodeValue();
				movAdicional.NUMEROCARTAO = lancamentosNode.item(j + 2)
						.getChildNodes().item(0).getNodeValue();

				j = j + 4;
				Boolean end = false;
				Boolean continua2 = false;

				while (!end) {

					while (!continua2) {

						final MovimentacaoInternacional mov = new MovimentacaoInternacional();

						int acabou = 0;
						// Fields of an additional record are matched by name rather than position;
						// each match counts once, and an element without a child is stored as an
						// empty string. The end flags are examined only after nine fields have
						// been counted, so the record in progress is still added.
						while (acabou < 9) {

							if (lancamentosNode.item(j).getNodeName()
									.equals("DIAMOVIMENTACAO")) {
								if (lancamentosNode.item(j).getChildNodes()
										.item(0) != null) {
									mov.DIAMOVIMENTACAO = lancamentosNode
											.item(j).getChildNodes().item(0)
											.getNodeValue();
								} else {
									mov.DIAMOVIMENTACAO = "";
								}
								acabou++;
							}

							if (lancamentosNode.item(j).getNodeName()
									.equals("MESMOVIMENTACAO")) {
								if (lancamentosNode.item(j).getChildNodes()
										.item(0) != null) {
									mov.MESMOVIMENTACAO = lancamentosNode
											.item(j).getChildNodes().item(0)
											.getNodeValue();
								} else {
									mov.MESMOVIMENTACAO = "";
								}
								acabou++;
							}

							// A DESCRICAO is taken only when it has exactly one child, so a
							// description holding more than a single node is not counted as a
							// field.
							if (lancamentosNode.item(j).getNodeName()
									.equals("DESCRICAO")
									&& lancamentosNode.item(j).getChildNodes()
											.getLength() == 1) {
								if (lancamentosNode.item(j).getChildNodes()
										.item(0) != null) {
									mov.DESCRICAO = lancamentosNode.item(j)
											.getChildNodes().item(0)
											.getNodeValue();
								} else {
									mov.DESCRICAO = "";
								}
								acabou++;
							}

							if (lancamentosNode.item(j).getNodeName()
									.equals("SINALVALOR")) {
								if (lancamentosNode.item(j).getChildNodes()
										.item(0) != null) {
									mov.SINALVALOR = lancamentosNode.item(j)
											.getChildNodes().item(0)
											.getNodeValue();
								} else {
									mov.SINALVALOR = "";
								}
								acabou++;
							}

							if (lancamentosNode.item(j).getNodeName()
									.equals("VALOR")) {
								if (lancamentosNode.item(j).getChildNodes()
										.item(0) != null) {
									// The sign is read from the node two positions after VALOR;
									// "C" prefixes a minus to the amount.
									if (lancamentosNode.item(j + 2)
											.getChildNodes().item(0)
											.getNodeValue().equals("C")) {
										mov.VALOR = "-"
												+ lancamentosNode.item(j)
														.getChildNodes()
														.item(0).getNodeValue();
									} else {
										mov.VALOR = lancamentosNode.item(j)
												.getChildNodes().item(0)
												.getNodeValue();
									}
								} else {
									mov.VALOR = "";
								}
								acabou++;
							}

							if (lancamentosNode.item(j).getNodeName()
									.equals("LOCAL")) {
								if (lancamentosNode.item(j).getChildNodes()
										.item(0) != null) {
									mov.LOCAL = lancamentosNode.item(j)
											.getChildNodes().item(0)
											.getNodeValue();
								} else {
									mov.LOCAL = "";
								}
								acabou++;
							}

							if (lancamentosNode.item(j).getNodeName()
									.equals("DEBITO")) {
								if (lancamentosNode.item(j).getChildNodes()
										.item(0) != null) {
									mov.DEBITO = lancamentosNode.item(j)
											.getChildNodes().item(0)
											.getNodeValue();
								} else {
									mov.DEBITO = "";
								}
								acabou++;
							}

							if (lancamentosNode.item(j).getNodeName()
									.equals("MOEDALOCAL")) {
								if (lancamentosNode.item(j).getChildNodes()
										.item(0) != null) {
									mov.MOEDALOCAL = lancamentosNode.item(j)
											.getChildNodes().item(0)
											.getNodeValue();
								} else {
									mov.MOEDALOCAL = "";
								}
								acabou++;
							}

							if (lancamentosNode.item(j).getNodeName()
									.equals("VALORDEBITO")) {
								if (lancamentosNode.item(j).getChildNodes()
										.item(0) != null) {
									mov.VALORDEBITO = lancamentosNode.item(j)
											.getChildNodes().item(0)
											.getNodeValue();
								} else {
									mov.VALORDEBITO = "";
								}
								acabou++;
							}

							j = j + 2;

							if (lancamentosNode.item(j + 2).getChildNodes()
									.item(0) != null) {
								if (lancamentosNode.item(j + 2).getChildNodes()
										.item(0).getNodeName()
										.equals("DESCRICAOTOTALIZACAO")) {
									continua2 = true;
									end = true;

								}
							}
						}

						movAdicional.listaMov.add(mov);
					}

				}

				// The totals are read relative to the node where the end was detected; j += 4 plus
				// the loop's j++ moves past them.
				movAdicional.VALORLANCAMENTOCREDITO = lancamentosNode
						.item(j + 2).getChildNodes().item(0).getNodeValue();
				movAdicional.VALORLANCAMENTODEBITO = lancamentosNode.item(j + 4)
						.getChildNodes().item(0).getNodeValue();

				fatura.blocoMI.listaMovAdcionalInter.add(movAdicional);

				j += 4;

			} else if (lancamentosNode.item(j).getNodeName()
					.equals("VALORLANCAMENTOCREDITO")) {
				fatura.blocoMI.VALORLANCAMENTOCREDITO = lancamentosNode
						.item(j).getChildNodes().item(0).getNodeValue();

			} else if (lancamentosNode.item(j).getNodeName()
					.equals("VALORLANCAMENTODEBITO")) {
				fatura.blocoMI.VALORLANCAMENTODEBITO = lancamentosNode
						.item(j).getChildNodes().item(0).getNodeValue();
				return j;
			}
		}

		return j;

	}

	/**
	 * Parses national movements from an invoice's XML
	 * 
	 * @param fatura
	 *            Invoice object where data is placed
	 * @param lancamentosNode
	 *            The XML's LANCAMENTOS node
	 * @param starterIndex
	 *            Where the national data starts
	 * @return The index in the parameter node after movements
	 */
	private int parseNationalMovements(Fatura fatura,
			NodeList lancamentosNode, int starterIndex) {

		// Holder records carry five fields at offsets 0 to 8, and the next record is 10 nodes
		// ahead; the totalization check and the "C" sign rule work as in the international parser.
		// The loop returns at the section debit total or at the next INDMOVIMENTACAO, so the
		// caller resumes at the following section marker.
		int i;
		Boolean isMovTitularNacional = true;
		for (i = starterIndex; i < lancamentosNode.getLength(); i++) {
			if (lancamentosNode.item(i).getNodeName()
					.equals("DIAMOVIMENTACAO") && isMovTitularNacional) {

				Boolean end = false;
				while (!end) {
					final MovimentacaoNacional mov = new MovimentacaoNacional();

					mov.DIAMOVIMENTACAO = lancamentosNode.item(i)
							.getChildNodes().item(0).getNodeValue();
					mov.MESMOVIMENTACAO = lancamentosNode.item(i + 2)
							.getChildNodes().item(0).getNodeValue();
					mov.DESCRICAO = lancamentosNode.item(i + 4).getChildNodes()
							.item(0).getNodeValue();
					mov.VALORCREDITO = lancamentosNode.item(i + 6)
							.getChildNodes().item(0).getNodeValue();
					mov.SINALVALOR = lancamentosNode.item(i + 8).getChildNodes()
							.item(0).getNodeValue();

					if (mov.SINALVALOR.equals("C")) {
						mov.VALORCREDITO = "-"
								+ lancamentosNode.item(i + 6).getChildNodes()
										.item(0).getNodeValue();
					} else {
						mov.VALORCREDITO = lancamentosNode.item(i + 6)
								.getChildNodes().item(0).getNodeValue();
					}

					fatura.blocoMN.movTitularNac.listaMov.add(mov);
					i = i + 10;

					if (lancamentosNode.item(i).getChildNodes().item(0) != null) {
						if (lancamentosNode.item(i).getChildNodes().item(0)
								.getNodeName().equals("DESCRICAOTOTALIZACAO")) {
							end = true;
							fatura.blocoMN.movTitularNac.VALORLANCAMENTOCREDITO = lancamentosNode
									.item(i + 2).getChildNodes().item(0)
									.getNodeValue();
							fatura.blocoMN.movTitularNac.VALORLANCAMENTODEBITO = lancamentosNode
									.item(i + 4).getChildNodes().item(0)
									.getNodeValue();
							i = i + 4;
						}
					}
				}

			} else if (lancamentosNode.item(i).getNodeName()
					.equals("NOMEADICIONAL")) {

				isMovTitularNacional = false;

				final MovAdicionalNac movAdicional = new MovAdicionalNac();

				movAdicional.NOMEADICIONAL = lancamentosNode.item(i)
						.getChildNodes().item(0).getNodeValue();
				movAdicional.NUMEROCARTAO = lancamentosNode.item(i + 2)
						.getChildNodes().item(0).getNodeValue();

				i = i + 4;
				Boolean end = false;
				Boolean continua2 = false;

				while (!end) {

					while (!continua2) {

						int acabou = 0;
						final MovimentacaoNacional mov = new MovimentacaoNacional();

						// Five name-matched fields make a record. A DESCRICAO containing a
						// DESCRICAOTOTALIZACAO child ends the block: acabou jumps to 5, i stops
						// advancing and stays on that node, and the unfinished record is not
						// added. The block totals are then read 2 and 4 nodes after it.
						while (acabou < 5) {

							if (lancamentosNode.item(i).getNodeName()
									.equals("DIAMOVIMENTACAO")) {
								mov.DIAMOVIMENTACAO = lancamentosNode.item(i)
										.getChildNodes().item(0).getNodeValue();
								acabou++;
							}

							if (lancamentosNode.item(i).getNodeName()
									.equals("MESMOVIMENTACAO")) {
								mov.MESMOVIMENTACAO = lancamentosNode.item(i)
										.getChildNodes().item(0).getNodeValue();
								acabou++;
							}

							if (lancamentosNode.item(i).getNodeName()
									.equals("DESCRICAO")) {

								for (int j = 0; j < lancamentosNode.item(i)
										.getChildNodes().getLength(); j++) {
									if (lancamentosNode.item(i).getChildNodes()
											.item(j).getNodeName()
											.equals("DESCRICAOTOTALIZACAO")) {

										continua2 = true;
										end = true;
										acabou = 5;
									}
								}

								if (!end) {
									mov.DESCRICAO = lancamentosNode.item(i)
											.getChildNodes().item(0)
											.getNodeValue();
									acabou++;
								}

							}

							// A SINALVALOR is counted only when it has a child, so an empty sign
							// keeps the loop looking for another field.
							if (lancamentosNode.item(i).getNodeName()
									.equals("SINALVALOR")
									&& lancamentosNode != null
									&& lancamentosNode.item(i) != null
									&& lancamentosNode.item(i).getChildNodes()
											.item(0) != null) {
								mov.SINALVALOR = lancamentosNode.item(i)
										.getChildNodes().item(0).getNodeValue();
								acabou++;
							}

							if (lancamentosNode.item(i).getNodeName()
									.equals("VALORCREDITO")) {

								// The sign is read two nodes after VALORCREDITO; if that node has
								// no children the amount is left unset but the field is still
								// counted.
								if (lancamentosNode.item(i + 2).getChildNodes()
										.getLength() > 0) {
									if (lancamentosNode.item(i + 2)
											.getChildNodes().item(0)
											.getNodeValue().equals("C")) {
										mov.VALORCREDITO = "-"
												+ lancamentosNode.item(i)
														.getChildNodes()
														.item(0).getNodeValue();
									} else {
										mov.VALORCREDITO = lancamentosNode
												.item(i).getChildNodes().item(0)
												.getNodeValue();
									}
								}

								acabou++;
							}

							if (!(end && continua2)) {
								i = i + 2;
							}

						}
						if (!(end && continua2)) {
							movAdicional.listaMov.add(mov);
						}

					}
				}

				movAdicional.VALORLANCAMENTOCREDITO = lancamentosNode
						.item(i + 2).getChildNodes().item(0).getNodeValue();
				movAdicional.VALORLANCAMENTODEBITO = lancamentosNode.item(i + 4)
						.getChildNodes().item(0).getNodeValue();

				fatura.blocoMN.listaMovAdcionalNac.add(movAdicional);
				i += 4;

			} else if (lancamentosNode.item(i).getNodeName()
					.equals("VALORLANCAMENTOCREDITO")) {
				fatura.blocoMN.VALORLANCAMENTOCREDITO = lancamentosNode
						.item(i).getChildNodes().item(0).getNodeValue();

			} else if (lancamentosNode.item(i).getNodeName()
					.equals("VALORLANCAMENTODEBITO")) {
				fatura.blocoMN.VALORLANCAMENTODEBITO = lancamentosNode
						.item(i).getChildNodes().item(0).getNodeValue();
				return i;
			} else if (lancamentosNode.item(i).getNodeName()
					.equals("INDMOVIMENTACAO")) {
				return i;
			}

		}

		return i;
	}

	/**
	 * Parses values from the summary node of an invoice's XML
	 * 
	 * @param fatura
	 *            The invoice object where data is placed
	 * @param childNodes
	 *            The XML's RESUMOFATURA node
	 * @return The invoice object with set parameters
	 */
	private Fatura parseInvoiceSummary(Fatura fatura, NodeList childNodes) {

		// Fields are matched by name in any order. For VALORFATURAANTERIOR, TOTALFATURANACIONAL
		// and TOTALFATURANACINTER, the sign sits two nodes later and is stored only when that node
		// has children. The same object that was passed in is returned.
		for (int j = 0; j < childNodes.getLength(); j++) {
			if (childNodes.item(j).getNodeName().equals("VALORFATURAANTERIOR")) {
				fatura.resumoFatura.VALORFATURAANTERIOR = childNodes.item(j)
						.getChildNodes().item(0).getNodeValue().toString();
				if (childNodes.item(j + 2).getChildNodes().getLength() != 0) {
					fatura.resumoFatura.SINAL_VALORFATURAANTERIOR = childNodes
							.item(j + 2).getChildNodes().item(0).getNodeValue()
							.toString();
				}

			} else if (childNodes.item(j).getNodeName()
					.equals("VALORCREDITOSEPGTOS")) {
				fatura.resumoFatura.VALORCREDITOSEPGTOS = childNodes.item(j)
						.getChildNodes().item(0).getNodeValue().toString();
			} else if (childNodes.item(j).getNodeName()
					.equals("VALORCREDITOSEPGTOS")) {
				fatura.resumoFatura.VALORCREDITOSEPGTOS = childNodes.item(j)
						.getChildNodes().item(0).getNodeValue().toString();
			} else if (childNodes.item(j).getNodeName()
					.equals("TOTALFATURANACIONAL")) {
				fatura.resumoFatura.TOTALFATURANACIONAL = childNodes.item(j)
						.getChildNodes().item(0).getNodeValue().toString();
				if (childNodes.item(j + 2).getChildNodes().getLength() != 0) {
					fatura.resumoFatura.SINAL_TOTALFATURANACIONAL = childNodes
							.item(j + 2).getChildNodes().item(0).getNodeValue()
							.toString();
				}
			} else if (childNodes.item(j).getNodeName()
					.equals("DATACOTACAODOLAR")) {
				fatura.resumoFatura.DATACOTACAODOLAR = childNodes.item(j)
						.getChildNodes().item(0).getNodeValue().toString();
			} else if (childNodes.item(j).getNodeName()
					.equals("DESPESASINTERNACIONAIS")) {
				fatura.resumoFatura.DESPESASINTERNACIONAIS = childNodes
						.item(j).getChildNodes().item(0).getNodeValue()
						.toString();
			} else if (childNodes.item(j).getNodeName()
					.equals("VALORDODOLAR")) {
				fatura.resumoFatura.VALORDODOLAR = childNodes.item(j)
						.getChildNodes().item(0).getNodeValue().toString();
			} else if (childNodes.item(j).getNodeName()
					.equals("TOTALFATURANACINTER")) {
				fatura.resumoFatura.TOTALFATURANACINTER = childNodes.item(j)
						.getChildNodes().item(0).getNodeValue().toString();
				if (childNodes.item(j + 2).getChildNodes().getLength() != 0) {
					fatura.resumoFatura.SINAL_TOTALFATURANACINTER = childNodes
							.item(j + 2).getChildNodes().item(0).getNodeValue()
							.toString();
				}
			} else if (childNodes.item(j).getNodeName()
					.equals("PGTOMINIMO")) {
				fatura.resumoFatura.PGTOMINIMO = childNodes.item(j)
						.getChildNodes().item(0).getNodeValue().toString();
			} else if (childNodes.item(j).getNodeName()
					.equals("VALORDEBITOSDESPESAS")) {
				fatura.resumoFatura.VALORDEBITOSDESPESAS = childNodes.item(j)
						.getChildNodes().item(0).getNodeValue().toString();
			} else if (childNodes.item(j).getNodeName()
					.equals("DESPINTERNACIONAISUS")) {
				fatura.resumoFatura.DESPINTERNACIONAISUS = childNodes.item(j)
						.getChildNodes().item(0).getNodeValue().toString();
			}

		}
		return fatura;
	}

	private boolean isAdditionalCard() {
		// Read from the login singleton on each call, so it reflects the current session.
		return getSingletonLogin().isCartaoAdicional();
	}

	/**
	 * Saves remember card preferences
	 */
	public void saveCardPrefs() {
		// Only the day of the invoice date is stored: "10/05/2024".split("/")[0] gives "10". The
		// additional flag is written as true unconditionally. The saved-cards list and last card
		// are updated only when the intent says the card is not on a data account and remembering
		// is enabled.
		PrefUtils.setString(this, "CHAVE_CARTAO", cardNumber);
		PrefUtils.setString(this, "CHAVE_IMAGEM", cardImageUrl);
		PrefUtils.setString(this, "CHAVE_DATA", invoice.DATAFATURA
				.split("/")[0]);
		PrefUtils.setString(this, "CHAVE_NOME", cardName);
		PrefUtils.setBoolean(this, "CHAVE_ADICIONAL", true);

		final Boolean isRegisteredCard = getIntent().getBooleanExtra(
				KEY_IS_ON_DATA_ACCOUNT, false);
		final Boolean isRemberSelected = getIntent().getBooleanExtra(
				KEY_REMEMBER_ENABLED, false);

		if (!isRegisteredCard && isRemberSelected) {
			saveCard2(cardName, cardNumber, cardImageUrl);
			saveLastCard2(cardName, cardNumber, cardImageUrl);
		}
	}

	public String requestInvoiceStepA(String id, String op, String action,
			String stackDate) {
		// The fourth posted value is the card value chosen by selectCardData, with no request
		// type; any failure yields an empty string after logging.
		String xml = "";
		final String url = "https://ww70.cardbank.example/" + action;

		try {

			xml = Http.postIDOPCached(url, id, op, stackDate, null);
		} catch (final IOException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		} catch (final Exception e) {
			ErrorLogger.log("Erro ao obter dados de fatura em passo A", e);
		}

		return xml;
	}

	public String requestCardList(String id, String op, String action) {
		// Posts only id and op to the card-list action; any failure yields an empty string after
		// logging.
		String xml = "";
		final String url = "https://ww70.cardbank.example/" + action;

		try {

			xml = Http.postIDOPCached(url, id, op, null, null);
		} catch (final IOException e) {
			AppLogger.error(TAG, e.getMessage(), e);
		} catch (final Exception e) {
			ErrorLogger.log("Erro ao obter lista de cartões em consulta de fatura",
					e);
		}

		return xml;
	}

	public String requestTransactions() {
		String requestXml = "";
		String id = null;
		String op = null;
		String action = null;

		// The loop does not stop at a match, so the last MENUUSABILIDADE entry in the menu
		// supplies id, op and action.
		for (int i = 0; i < getSingletonLogin().getMenu().getMenus().size(); i++) {
			if (getSingletonLogin().getMenu().getMenus()
					.get(i).getMod().equals("MENUUSABILIDADE")) {

				id = getSingletonLogin().getMenu().getMenus()
						.get(i).getIds();
				op = getSingletonLogin().getMenu().getMenus()
						.get(i).getOp();
				action = getSingletonLogin().getMenu()
						.getMenus().get(i).getAction();
			}
		}

		final String url = "https://ww70.cardbank.example/" + action;

		try {

			requestXml = Http.postIDOPCached(url, id, op, null, null);
		} catch (final IOException e) {
			AppLogger.error(TAG, e.getMessage(), e);

		} catch (final Exception e) {
			ErrorLogger.log("Erro ao obter lançamentos em consulta de fatura", e);

		}
		return requestXml;
	}

	@Override
	public void showProgress() {
		// Both progress methods post a runnable, so the worker threads of the tasks can call them
		// directly.
		runOnUiThread(new ShowProgressRunnable(this));
	}

	@Override
	public void hideProgress() {
		runOnUiThread(new DismissProgressRunnable(this));
	}

	public class LoadCardImageTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * The field is still null in onPreExecute, so the header first receives a null image with
		 * the false flag; if the download throws IOException, null reaches showCardImage as well.
		 */
		Bitmap bitmap;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragment.setCardImage(bitmap, false);
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			try {
				bitmap = Utils.getImageFromWebConsultaLancamentos(params[0],
						getApplicationContext());
			} catch (final IOException e) {
				AppLogger.logStackTrace(e);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap cardImage) {
			showCardImage(cardImage);
		}

		protected void showCardImage(Bitmap bitmap) {
			getCardImage(ConsultaFaturaNativaActivity.this)
					.setImageBitmap(bitmap);
			getCardProgress(ConsultaFaturaNativaActivity.this).setVisibility(
					View.GONE);

			getCardImage(ConsultaFaturaNativaActivity.this).setVisibility(
					View.VISIBLE);

			fragment.resizeCardImage();
			fragment.setCardImage(bitmap, true);
		}

	}

	public class LoadInvoiceListTask extends AsyncTask<String, Void, String> {

		/**
		 * document is the per-card page set by fetchPdfLink and read by onLoadFinished;
		 * documentBuilder is created once in loadCardsInBackground and reused by fetchCardsNodes
		 * and fetchPdfLink, so both must run after it.
		 */
		private Document document;
		private DocumentBuilder documentBuilder;

		@Override
		protected String doInBackground(String... params) {
			return loadCardsInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onLoadFinished(result);
		}

		protected String loadCardsInBackground(String... params) {
			// The steps run in a fixed order on the worker thread: the service probe, the menu
			// request, findPdfLink, fetchCardsNodes (which stores invoiceDocument), selectCardData
			// and fetchPdfLink (which sets action, id and op). It always returns an empty string;
			// failure is reported through hasError and the posted error view.
			String deviceId = Utilities.getDeviceID(getApplicationContext());
			final String login = LoginActivity.getDefaultUserId();

			final String serviceCode = ApplicationGeral.getInstance()
					.isHipercard() ? "FATURA_API_HIPER" : "FATURA_API";
			String result = null;
			try {
				result = Utils.getMobileADM(deviceId, login, serviceCode);
			} catch (final IOException e) {
				AppLogger.error(TAG, e.getMessage(), e);
			} catch (final Exception e) {
				ErrorLogger.log("Erro ao requisitar serviço Fatura API", e);
			}
			// Fallback applies when the probe returned null or an empty string, or when the user
			// is on an additional card, whatever the probe said.
			isFallbackMode = (result == null || result.isEmpty())
					|| isAdditionalCard();
			invoice = new Fatura();

			String transactionsXmlA = requestTransactions();
			AppLogger.debug("XmlInicial", transactionsXmlA);

			try {
				documentBuilder = createDocumentBuilder();
				final Document transactionsDocument = documentBuilder
						.parse(new ByteArrayInputStream(transactionsXmlA
								.getBytes("UTF-8")));
				final NodeList linkCartaoCred = transactionsDocument
						.getElementsByTagName("LINK");
				final Element linkCartaoCredPdfElement = findPdfLink(linkCartaoCred);
				// A menu without the wanted link is turned into an exception so that the catch
				// below shows the error state.
				if(linkCartaoCredPdfElement == null){
					throw new NullPointerException("linkCartaoCred == null");
				}
				final String cartao = selectCardData(fetchCardsNodes(linkCartaoCredPdfElement));
				fetchPdfLink(cartao);
			} catch (final Exception e) {
				AppLogger.logStackTrace(e);
				hasError = true;
				hideProgress();
				showErrorState();
			}
			return "";
		}

		/**
		 * @return A new document builder
		 * @throws ParserConfigurationException
		 */
		private DocumentBuilder createDocumentBuilder()
				throws ParserConfigurationException {
			DocumentBuilder documentBuilder;
			final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = dbFactory.newDocumentBuilder();
			return documentBuilder;
		}

		private Element findPdfLink(final NodeList linkCartaoCred) {
			// Returns the first LINK element whose ID_SERV text is CARTCRED_FATURA_PDF, or null.
			// Each LINK visited must contain ID_SERV, or getElementText throws.
			for (int i = 0; i < linkCartaoCred.getLength(); i++) {
				final Node node = linkCartaoCred.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					final Element linkCartaoCredPdfElement = (Element) node;
					final String idServ = getElementText("ID_SERV", linkCartaoCredPdfElement);
					if(StringUtils.equals(idServ, "CARTCRED_FATURA_PDF")){
						return linkCartaoCredPdfElement;
					}
				}
			}
			return null;
		}

		protected void onLoadFinished(String result) {

			try {
				parseInvoiceDates(document);
				populateDateSpinner();	
				loadCardsFromXml(invoiceDocument);
				// Inicia o download da fatura selecionada
				new LoadSelectedInvoiceTask().execute("");
			} catch (Exception e) {
				AppLogger.logStackTrace(e);
				hasError = true;
				hideProgress();
				showErrorState();
			}

			// The header is refreshed and the error message toggled only while the static
			// screen-active flag is set.
			if (ConsultaFaturaNativaActivity.isScreenActive()) {
				fragment.setRefreshing(true);
				toggleErrorMessage(ConsultaFaturaNativaActivity.this, true);
			}
		}

		public void fetchPdfLink(String stackDate) throws IOException, SAXException {

			// Como só interessa o ultimo, vamos seleciona-lo
			final NodeList linkCartaoCred = invoiceDocument.getElementsByTagName("LINK");
			String actionCartCred = "";
			String idCartCred = "";
			String opCartCred = "";

			for (int i = 0; i < linkCartaoCred.getLength(); i++) {
				final Node node = linkCartaoCred.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					final Element linkCartaoCredPdfElement = (Element) node;
					actionCartCred = getElementText("ACTION",
							linkCartaoCredPdfElement);
					idCartCred = getElementText("ID",
							linkCartaoCredPdfElement);
					opCartCred = getElementText("OP",
							linkCartaoCredPdfElement);
				}
			}

			final String xmlPastaA = requestInvoiceStepA(idCartCred, opCartCred,
					actionCartCred, stackDate);
			AppLogger.debug("Tela A", xmlPastaA);
			// Trimming before parsing matters because the parser rejects any content before the
			// XML declaration.
			final InputStream inputsFToken = new ByteArrayInputStream(xmlPastaA
					.trim().getBytes("UTF-8"));
			document = documentBuilder.parse(inputsFToken);

			// Only the first LINK of this page is read; its ACTION, ID and OP replace the
			// activity's action, id and op used by LoadSelectedInvoiceTask.
			final NodeList linkFatura = document
					.getElementsByTagName("LINK");
			final Element actionTokenElement = (Element) linkFatura.item(0);
			action = getElementText("ACTION", actionTokenElement);
			id = getElementText("ID", actionTokenElement);
			op = getElementText("OP", actionTokenElement);

		}

		/**
		 * Selects the card data according to the current mode
		 * 
		 * @param cardsNodes
		 *            The CARTAO nodes of all available cards
		 * @return The value selected for the card
		 * @throws Exception
		 */
		public String selectCardData(NodeList cardsNodes)
				throws Exception {

			// Priority order: additional cards select by index; otherwise a card index in the
			// intent selects by the current last digits; then invoice mode picks the primary card,
			// and card-list mode selects by index. When none applies, it throws.
			String cardComplement = null;
			if (isAdditionalCard()) {
				cardComplement = selectCardNumberByIndex(cardsNodes);
			} else {
				if (handleSelectedCardIndex()) {
					cardComplement = selectCardByLastDigits(cardsNodes);
				} else {
					if (isInvoiceMode()) {
						cardComplement = selectPrimaryCard(cardsNodes);
					} else {
						if (isCardListMode()) {
							cardComplement = selectCardUrlByIndex(cardsNodes);
						} else {
							throw new Exception(
									"Falha ao pegar complement do cartão");
						}
					}
				}
			}

			return cardComplement;
		}

		/**
		 * Gets the value of the card at the selected index
		 * 
		 * @param nodeList
		 *            The CARTAO nodes
		 * @return The value of the selected card
		 */
		private String selectCardNumberByIndex(NodeList nodeList) {

			// The list holds only CARTAO elements, so i follows card order. Children are read by
			// position: position 7 is the fourth element under alternating text nodes. It returns
			// null when selectedCardIndex is past the last card.
			String cardComplement = null;
			for (int i = 0; i < nodeList.getLength(); i++) {
				final Node node = nodeList.item(i);
				final String caraoFinal = node.getChildNodes().item(1)
						.getChildNodes().item(0).getNodeValue();
				if (selectedCardIndex == i) {
					cardComplement = node.getChildNodes().item(7)
					.getChildNodes().item(0).getNodeValue();
					break;
				}

			}
			return cardComplement;
		}

		/**
		 * Gets the value of the card at the selected index
		 * 
		 * @param nodeList
		 *            The CARTAO nodes
		 * @return The value of the selected card
		 */
		private String selectCardUrlByIndex(NodeList nodeList) {
			// Same index match as selectCardNumberByIndex, but it reads the child at position 3,
			// the second element of the card.
			String cardComplement = null;
			for (int i = 0; i < nodeList.getLength(); i++) {
				final Node node = nodeList.item(i);
				final String caraoFinal = node.getChildNodes().item(1)
						.getChildNodes().item(0).getNodeValue();
				if (selectedCardIndex == i) {
					cardComplement = node.getChildNodes().item(3)
							.getChildNodes().item(0).getNodeValue();
					break;
				}

			}
			return cardComplement;
		}

		/**
		 * Gets the value of the primary card, or of the first card when no
		 * card is marked as primary
		 * 
		 * @param nodeList
		 *            The CARTAO nodes
		 * @return The value of the selected card
		 */
		private String selectPrimaryCard(NodeList nodeList) {
			// The first card whose third element reads "S" wins; with no such card, card 0 is
			// used. Both paths record the index and clear isInvoiceMode, so a later call with no
			// intent index goes to card-list mode or throws. An empty list makes item(0) null and
			// the read throws.
			String cardComplement = null;
			for (int i = 0; i < nodeList.getLength(); i++) {
				final Node node = nodeList.item(i);
				final String caraoFinal = node.getChildNodes().item(1)
						.getChildNodes().item(0).getNodeValue();
				if (node.getChildNodes().item(5).getChildNodes().item(0)
						.getNodeValue().equals("S")) {
					setSelectedCardIndex(ConsultaFaturaNativaActivity.this, i);
					isInvoiceMode = false;
					cardComplement = node.getChildNodes().item(3)
							.getChildNodes().item(0).getNodeValue();
					break;
				}

			}

			if (cardComplement == null) {
				final Node node = nodeList.item(0);
				setSelectedCardIndex(ConsultaFaturaNativaActivity.this, 0);
				isInvoiceMode = false;
				cardComplement = node.getChildNodes().item(3).getChildNodes()
						.item(0).getNodeValue();
			}

			return cardComplement;
		}

		/**
		 * Gets the value of the card matching the current card's last numbers
		 * 
		 * @param nodeList
		 *            The CARTAO nodes
		 * @return The value of the selected card
		 */
		private String selectCardByLastDigits(NodeList nodeList) {
			// The card's first element is compared with the current last digits held by the login
			// singleton; without a match, card 0 is used and its index recorded.
			String cardComplement = null;
			for (int i = 0; i < nodeList.getLength(); i++) {
				final Node node = nodeList.item(i);
				final String finalCartaoItem = node.getChildNodes().item(1)
						.getChildNodes().item(0).getNodeValue();

				if (finalCartaoItem.equals(SingletonLogin.getInstance()
						.getFinalCartaoAtual())) {
					setSelectedCardIndex(ConsultaFaturaNativaActivity.this, i);

					cardComplement = node.getChildNodes().item(3)
							.getChildNodes().item(0).getNodeValue();
					break;
				}
			}

			if (cardComplement == null) {
				final Node node = nodeList.item(0);
				setSelectedCardIndex(ConsultaFaturaNativaActivity.this, 0);
				cardComplement = node.getChildNodes().item(3).getChildNodes()
						.item(0).getNodeValue();
			}

			return cardComplement;
		}

		/**
		 * Fetches list of cards displayed in the app
		 * 
		 * @param linkCartaoCredPdf
		 *            The linkCartaoCred Element
		 * @return The node lista of cards
		 * @throws IOException
		 * @throws SAXException
		 */
		public NodeList fetchCardsNodes(Element linkCartaoCredPdf)
				throws IOException, SAXException {
			// The response is stored in invoiceDocument before the CARTAO elements are returned in
			// document order; createDocumentBuilder must have run first.
			final String id = getElementText("ID", linkCartaoCredPdf);
			final String op = getElementText("OP", linkCartaoCredPdf);
			final String action = getElementText("ACTION", linkCartaoCredPdf);
			final String xmlRespostaILio = requestCardList(id, op, action);
			AppLogger.debug("retornoTelaILIO", xmlRespostaILio);
			final InputStream inputRespostaILio = new ByteArrayInputStream(
					xmlRespostaILio.trim().getBytes("UTF-8"));

			invoiceDocument = documentBuilder.parse(inputRespostaILio);
			return invoiceDocument.getElementsByTagName("CARTAO");
		}
	}

	public class LoadSelectedInvoiceTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchSelectedInvoice(params);
		}

		@Override
		protected void onPostExecute(String result) {
			updateViews(result);
		}

		protected String fetchSelectedInvoice(String... params) {
			// The invoiceDates entry at the selected index is posted as the invoice parameter with
			// request type "C", so onLoadFinished must have filled the list first. isDataLoaded is
			// set only when parsing succeeds.
			final String data = ConsultaFaturaNativaActivity.this.invoiceDates
					.get(getSelectedInvoiceIndex(ConsultaFaturaNativaActivity.this));
			final String xmlItau = fetchInvoicePage(id, op, action, data, "C");
			invoice = new Fatura();
			try {
				parseInvoiceXml(xmlItau.trim());
				ConsultaFaturaNativaActivity.this.isDataLoaded = true;
			} catch (Exception e) {
				AppLogger.logStackTrace(e);
				hasError = true;
				hideProgress();
				showErrorState();
			}
			final String logTag = "Infos parametros cartao";
			final String logInfo = String
					.format("idTelaA:%s opTelaA: %s actionTelaA:%s data:%s ",
							id, op, action, data);
			AppLogger.debug(logTag, logInfo);
			AppLogger.debug("Fatura Escolhida", xmlItau);
			return "";
		}

		protected void updateViews(String result) {
			// Runs on the UI thread; additional-card preferences are saved only after a statement
			// has been fetched.
			updateInvoiceViews();
			// salva o cartao adicional
			if (isAdditionalCard()) {
				saveCardPrefs();
			}

			hideProgress();

		}

	}

	public class DownloadPdfTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * connectionTimedOut suppresses the generic unavailable dialog after a timeout.
		 * downloadDirectory is the public downloads folder, fixed at construction and shared by
		 * download, share and open.
		 */
		private boolean connectionTimedOut = false;
		private String url;
		private String fileName;
		private final File downloadDirectory;
		public final ConsultaFaturaNativaActivity activity = ConsultaFaturaNativaActivity.this;

		/**
		 * Static wrappers give code outside the task access to the private share and open methods.
		 */
		public static void sharePdf(DownloadPdfTask task) {
			task.sharePdf();
		}

		public static void openPdf(DownloadPdfTask task) {
			task.openPdf();
		}

		public DownloadPdfTask(String downloadPath, String fileName) {
			this.url = downloadPath;
			this.fileName = fileName;
			downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			return downloadPdfFile(params);

		}

		protected Boolean downloadPdfFile(Void... params) {
			// The target file is resolved before any network call, so a rejected name fails
			// without connecting. The connect and read timeouts are 20000 ms each, and the body is
			// copied in 1024-byte chunks until read returns -1.
			FileOutputStream fileOutputStream = null;
			HttpURLConnection con = null;
			InputStream ins = null;

			try {
				final File targetFile = resolveTargetFile();
				URL urlObj = new URL(this.url);
				con = (HttpURLConnection) urlObj.openConnection();
				con.setRequestMethod("GET");
				con.setDoOutput(false);
				con.setConnectTimeout(20000);
				con.setReadTimeout(20000);
				con.connect();

				fileOutputStream = new FileOutputStream(targetFile);

				ins = con.getInputStream();
				int byteLength = 0;
				final byte[] buffer = new byte[1024];
				while ((byteLength = ins.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, byteLength);
				}
			} catch (SocketTimeoutException e) {
				AppLogger.logStackTrace(e);
				connectionTimedOut = true;
				final Runnable timeoutErrorRunnable = new TimeOutDialogTask(this);
				runOnUiThread(timeoutErrorRunnable);

				return false;
			} catch (Exception e) {
				AppLogger.logStackTrace(e);
				return false;
			} finally {
				// Each close sits in its own try, so a failed close, including a stream that was
				// never opened, is only logged and the connection is still disconnected.
				try {
					fileOutputStream.close();

				} catch (Exception e) {
					AppLogger.logStackTrace(e);
				}
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e) {
						AppLogger.logStackTrace(e);
					}
				}
				if (con != null) {
					con.disconnect();
				}

			}

			// Reached only when the copy finished; the failure paths return earlier, and
			// showDownloadResult hides the progress in every case.
			hideProgress();
			return true;

		}

		protected void showDownloadResult(Boolean sucess) {

			// A successful download offers share or view; a failure shows the unavailable message
			// unless a timeout already showed its own dialog.
			if (sucess) {
				try {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							ConsultaFaturaNativaActivity.this);

					alert.setMessage(
							"Deseja compartilhar ou visualizar esta fatura?")
							.setCancelable(true)
							.setPositiveButton("Compartilhar",
									new SharePdfDialogListener(this))
							.setNegativeButton("Visualizar",
									new OpenInvoicePdfClickListener(this));

					AlertDialog alertDialog = alert.create();
					alertDialog.show();

				} catch (ActivityNotFoundException e) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							ConsultaFaturaNativaActivity.this);

					alert.setMessage(
							getString(R.string.semLeitorPdfInstalado))
							.setCancelable(false)
							.setPositiveButton("OK",
									new ProgressDialogClickListener(this));
					AlertDialog alertDialog = alert.create();
					alertDialog.show();

				}
			} else {
				if (!connectionTimedOut) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							ConsultaFaturaNativaActivity.this);

					alert.setMessage(
							getString(R.string.fatura_nao_disponivel))
							.setCancelable(false)
							.setPositiveButton("OK",
									new DownloadUnavailableListener(this));
					AlertDialog alertDialog = alert.create();
					alertDialog.show();

				}
			}

			hideProgress();
		}

		private File resolveTargetFile() throws IOException {
			// Both paths are canonical before the prefix check. "statement.pdf" resolves to a file
			// inside the downloads folder and passes; "../statement.pdf" resolves to the parent
			// folder, fails the check and throws IOException, which downloadPdfFile turns into a
			// false result.
			final File base = downloadDirectory.getCanonicalFile();
			final File target = new File(base, this.fileName).getCanonicalFile();
			if (!target.getPath().startsWith(base.getPath() + File.separator)) {
				throw new IOException("Invalid file name: " + this.fileName);
			}
			return target;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showDownloadResult(result);
		}

		private void sharePdf() {
			try {
				// FileProvider.getUriForFile throws IllegalArgumentException unless a provider
				// with the package-name-plus-".fileprovider" authority covers this path. The read
				// grant lets the receiving app open the content URI.
				final Intent shareIntent = new Intent();

				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
						getPackageName() + ".fileprovider", new File(downloadDirectory, this.fileName)));
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.setType("application/pdf");
				startActivity(Intent.createChooser(shareIntent,
						"Compartilhar com..."));
			} catch (ActivityNotFoundException e) {
				final AlertDialog.Builder alert = new AlertDialog.Builder(
						ConsultaFaturaNativaActivity.this);

				alert.setMessage(
						getString(R.string.semLeitorPdfInstalado))
						.setCancelable(false)
						.setPositiveButton("OK",
								new DismissClickListener(this));
				final AlertDialog alertDialog = alert.create();
				alertDialog.show();
			}

		}

		private void openPdf() {
			try {
				// Uses the same authority and the same downloads-folder file as sharePdf.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider",
						new File(downloadDirectory, this.fileName)), "application/pdf");
				// FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the user
				// leaves it; the viewer may read the file that the provider hands it.
				i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						ConsultaFaturaNativaActivity.this);

				alert.setMessage(
						getString(R.string.semLeitorPdfInstalado))
						.setCancelable(false)
						.setPositiveButton("OK",
								new ViewErrorOkListener(this));
				AlertDialog alertDialog = alert.create();
				alertDialog.show();

			}

		}

	}

	public class CheckPdfTask extends AsyncTask<Object, Object, Object> {
		public final ConsultaFaturaNativaActivity activity = ConsultaFaturaNativaActivity.this;

		@Override
		protected Object doInBackground(Object... params) {
			return checkPdfContent(params);
		}

		protected Void checkPdfContent(Object... params) {

			try {
				final DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
				final HttpHead mIta = new HttpHead(getEncryptedData(ConsultaFaturaNativaActivity.this));
				final HttpResponse httpResponse = defaultHttpClient
						.execute(mIta);

				final Header[] hd = httpResponse.getAllHeaders();
				boolean isPdf = false;
				for (final Header headerItem : hd) {
					if ("Content-Type".equals(headerItem.getName())) {
						if ("application/pdf".equals(headerItem.getValue())) {
							isPdf = true;
						}
					}
				}

				if (isPdf) {

					new DownloadPdfTask(
							getEncryptedData(ConsultaFaturaNativaActivity.this),
							pdfFileName).execute();
				} else {
					runOnUiThread(new NoPdfRunnable(this));
				}
			} catch (Exception e) {

				AppLogger.logStackTrace(e);
			}

			return null;
		}
	}

	public class CardInfo {
		private String lastDigits;
		private String cardName;

		/**
		 * The private constructor means only code inside the activity, namely parseCardNode,
		 * creates instances.
		 */
		private CardInfo() {
		}

		public String getCardName() {
			return cardName;
		}

		public void setCardName(String cardName) {
			this.cardName = cardName;
		}

		public String getLastDigits() {
			return lastDigits;
		}

		public void setLastDigits(String lastDigits) {
			this.lastDigits = lastDigits;
		}
	}

	private class CardListAdapter extends BaseAdapter {

		/**
		 * Keeps the list it was given rather than a copy; populateCardSpinner builds a new adapter
		 * on every load.
		 */
		private LayoutInflater inflater = LayoutInflater
				.from(getBaseContext());
		private ArrayList<CardInfo> cards;

		public CardListAdapter(ArrayList<CardInfo> cards) {
			this.cards = cards;
		}

		@Override
		public int getCount() {
			return cards.size();
		}

		@Override
		public Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated once per row and their children cached in the tag, so recycled
			// rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(
						R.layout.row_logged_cards_list, null);
				holder.cardNameView = (TextView) convertView
						.findViewById(R.id.txvCardName);
				holder.cardNumberView = (TextView) convertView
						.findViewById(R.id.txvCardNumber);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Under the ApplicationGeral flag the name is reformatted through formatCardName,
			// otherwise only trimmed; non-breaking spaces keep the words of a name from wrapping
			// onto separate lines.
			if (ApplicationGeral.getInstance().isHipercard()) {
				holder.cardNameView.setText(formatCardName(cards.get(position)
						.getCardName()).replace(" ", "\u00A0"));
			} else {
				holder.cardNameView.setText(cards.get(position).getCardName()
						.trim().replace(" ", "\u00A0"));
			}
			holder.cardNumberView.setText(" final "
					+ cards.get(position).getLastDigits());

			return convertView;
		}

		private class ViewHolder {
			TextView cardNameView;
			TextView cardNumberView;
		}
	}

	/**
	 * Static accessors taking the activity expose its private views and state to code outside it.
	 */
	public static CardHeaderFragment getFragment() {
		return fragment;
	}

	public static LinearLayout getListContainer() {
		return listContainer;
	}

	public static Spinner getDateSpinner(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.dateSpinner;
	}

	public static Spinner getCardSpinner(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.cardSpinner;
	}

	public static ProgressBar getCardProgress(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.cardProgress;
	}

	public static LinearLayout getTransactionsLayout(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.transactionsLayout;
	}

	public static LinearLayout getMainTransactionsLayout(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.mainTransactionsLayout;
	}

	public static LinearLayout getPdfLayout(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.pdfLayout;
	}

	public static TextView getPreviousTotal(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.previousTotal;
	}

	public static TextView getNationalTotal(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.nationalTotal;
	}

	public static TextView getInternationalTotal(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.internationalTotal;
	}

	public static TextView getDollarDate(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.dollarDate;
	}

	public static TextView getMinimumPayment(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.minimumPayment;
	}

	public static LinearLayout getLoadingLayout(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.loadingLayout;
	}

	public static TextView getDollarDateLabel(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.dollarDateLabel;
	}

	public static TextView getInvoiceType(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.invoiceType;
	}

	public static TextView getDueDate(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.dueDate;
	}

	public static String getEncryptedData(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.encryptedData;
	}

	public static Fatura getInvoice(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.invoice;
	}

	public static TextView getCurrentTotal(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.currentTotal;
	}

	public static ProgressDialog getProgressDialog(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.progressDialog;
	}

	public static Boolean isFallbackMode(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.isFallbackMode;
	}

	/**
	 * loadingLayout is never looked up in this class; it gets its value only through this setter.
	 */
	public static LinearLayout setLoadingLayout(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity,
			LinearLayout loadingLayout2) {
		consultaFaturaNativaActivity.loadingLayout = loadingLayout2;

		return loadingLayout2;
	}

	public static boolean isLoadingInvoice(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.isLoadingInvoice;
	}

	public static boolean isAdditionalCard(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.isAdditionalCard();
	}

	public static boolean isInvoiceLoaded(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.isInvoiceLoaded;
	}

	public static int getSelectedCardIndex(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.selectedCardIndex;
	}

	public static int getSelectedInvoiceIndex(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.selectedInvoiceIndex;
	}

	public static ProgressDialog setProgressDialog(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity,
			ProgressDialog dialog) {
		consultaFaturaNativaActivity.progressDialog = dialog;

		return dialog;
	}

	public static void toggleErrorMessage(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity,
			Boolean isShowing) {
		consultaFaturaNativaActivity.animateErrorMessage(isShowing);
	}

	public static void trackScreen(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		consultaFaturaNativaActivity.sendAnalytics();
	}

	public static boolean hasError(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.hasError;
	}

	/**
	 * Sets whether this screen is active.
	 * 
	 * @param isActive
	 *            The status of the screen
	 * @return The set status
	 */
	public static Boolean setScreenActive(Boolean isActive) {
		ConsultaFaturaNativaActivity.isScreenActive = isActive;

		return isActive;
	}

	/**
	 * Gets whether this screen is active.
	 * 
	 * @return The screen's status
	 */
	public static Boolean isScreenActive() {
		return isScreenActive;
	}

	public static boolean setInvoiceLoaded(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity,
			boolean isLoaded) {
		consultaFaturaNativaActivity.isInvoiceLoaded = isLoaded;

		return isLoaded;
	}

	/**
	 * Gets the GENERIC_ERROR component
	 * 
	 * @param consultaFaturaNativaActivity
	 *            The activity that contains the view
	 * @return The view
	 */
	public static GenericErrorView getErrorView(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.errorView;
	}

	/**
	 * Shows a "service not available" message.
	 * 
	 * @param consultaFaturaNativaActivity
	 *            The activity displaying the invoice page
	 */
	public static void showNoDetailsMessage(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		consultaFaturaNativaActivity.showNoDetailsMessage();
	}

	public static ArrayList<CardInfo> getCardInfos(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.cardInfos;
	}

	public static String getCardLogoPath(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.cardLogoPath;
	}

	public static ImageView getCardImage(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.cardImage;
	}

	public static TextView getHolderName(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity) {
		return consultaFaturaNativaActivity.holderName;
	}

	public static boolean setLoadingInvoice(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity,
			boolean isLoading) {
		consultaFaturaNativaActivity.isLoadingInvoice = isLoading;

		return isLoading;
	}

	public static String setCardLogoPath(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity,
			String cardLogoPath) {
		consultaFaturaNativaActivity.cardLogoPath = cardLogoPath;

		return cardLogoPath;
	}

	public static int setSelectedCardIndex(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity, int index) {
		consultaFaturaNativaActivity.selectedCardIndex = index;

		return index;
	}

	public static String setPdfFileName(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity,
			String downloadedPdfName) {
		consultaFaturaNativaActivity.pdfFileName = downloadedPdfName;

		return downloadedPdfName;
	}

	public static int setSelectedInvoiceIndex(
			ConsultaFaturaNativaActivity consultaFaturaNativaActivity, int index) {
		consultaFaturaNativaActivity.selectedInvoiceIndex = index;

		return index;
	}

	/**
	 * Saves a card to preferences storage
	 * 
	 * @param nome
	 *            Card name
	 * @param numero
	 *            Card number
	 * @param urlImagem
	 *            Card image URL
	 */
	private void saveCard2(String nome, String numero, String urlImagem) {
		// Builds a record with firstName, cardNumber and cardURL and appends it to the stored
		// array unless a stored record has an equal cardNumber; four-character and other stored
		// numbers are both compared by equality. A JSON failure while reading or comparing leaves
		// the stored list unchanged.
		AppLogger.info("TAG",
				"saveCard(String firstName, String cardNumber, String cardURL)");
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("firstName", nome);
			jsonObject.put("cardNumber", numero);
			jsonObject.put("cardURL", urlImagem);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			String raw = PrefUtils.getCards(getBaseContext());
			JSONArray arrayCards = new JSONArray(raw);

			if (arrayCards.length() == 0) {
				arrayCards.put(jsonObject);

			} else {
				boolean alreadySaved = false;
				for (int i = 0; i < arrayCards.length(); i++) {
					JSONObject object = arrayCards.getJSONObject(i);
					String savedNumber = object.getString("cardNumber");
					if (savedNumber != null && savedNumber.length() == 4) {
						if (savedNumber.equals(
								jsonObject.getString("cardNumber"))) {
							alreadySaved = true;
						}
					} else if (object.getString("cardNumber").equals(
							jsonObject.getString("cardNumber"))) {
						alreadySaved = true;
					}
				}
				if (!alreadySaved) {
					arrayCards.put(jsonObject);
				}
			}

			PrefUtils.saveCardsList(getBaseContext(), arrayCards.toString());
			Log.i("Cardbank", arrayCards.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the last used card's data
	 * 
	 * @param nome
	 *            Card name
	 * @param numero
	 *            Card number
	 * @param urlImagem
	 *            Card image URL
	 */
	private void saveLastCard2(String nome, String numero, String urlImagem) {
		// Overwrites the single stored last-card entry with the same three keys used by saveCard2.
		AppLogger.info("TAG",
				"saveLastCard(String firstName, String cardNumber, String cardURL)");

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("firstName", nome);
			jsonObject.put("cardNumber", numero);
			jsonObject.put("cardURL", urlImagem);
			PrefUtils.saveLastCard(getBaseContext(), jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows that detailed transactions are not available for the period
	 */
	private void showNoDetailsMessage() {
		((TextView) findViewById(R.id.faturaSuperiores))
				.setText(R.string.seus_lan_amento_detalhados_n_o_est_o_disponiveis_para_esse_periodo_);

		((TextView) findViewById(R.id.faturaSuperiores))
		.setTextColor(0xFF000000);

		((LinearLayout) findViewById(R.id.btnContinuarPDF))
				.setVisibility(View.GONE);
		// The message text, opaque black colour and hidden continue button are set first, then the
		// PDF area is shown.
		pdfLayout.setVisibility(View.VISIBLE);
	}
}
