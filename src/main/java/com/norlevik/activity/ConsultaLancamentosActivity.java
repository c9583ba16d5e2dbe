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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.model.Fatura;
import com.norlevik.model.MovAdicionalInter;
import com.norlevik.model.MovAdicionalNac;
import com.norlevik.model.MovimentacaoInternacional;
import com.norlevik.model.MovimentacaoNacional;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.MensagemErro;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.UrlImageUtils;
import com.norlevik.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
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
import unnamed.ConsultaAnimationListener;
import unnamed.ConnectionTimeoutTask;
import unnamed.LancamentosDismissProgressRunnable;
import unnamed.ShowProgressDialogRunnable;
import unnamed.StatementCardClickListener;
import unnamed.ShowProgressAndHideViewsRunnable;
import unnamed.HideErrorAnimationListener;
import unnamed.ShowProgressRunnable;
import unnamed.CartaoSelectionListener;
import unnamed.InvoiceSummaryUpdater;
import unnamed.ClickListener;
import unnamed.StatementDateSelectListener;
import unnamed.ShareClickListener;
import unnamed.HideProgressClickListener;
import unnamed.OpenPdfClickListener;
import unnamed.ProgressHideListener;
import unnamed.ProgressCancelListener;
import unnamed.InvoiceUnavailableRunnable;
import unnamed.StatementViewErrorOkListener;
import unnamed.ScrollTouchListener;
import unnamed.ErrorLogger;
import unnamed.AppLogger;

public class ConsultaLancamentosActivity extends
        BaseMenuDrawerActivity implements CardHeaderFragment.CardHeaderListener {

    private static final String LOG_TAG = ConsultaLancamentosActivity.class.getSimpleName();
    /**
     * The card list views, the scroll view and the header fragment are static so that the static
     * accessors getCardsListContainer and getFaturaHandler can reach them without an instance;
     * each onCreate overwrites them, so they point at the views of the most recently created
     * activity.
     */
    private static LinearLayout cardsListContainer;
    private static ListView cardsList;
    private static ScrollView scrollView;
    private static CardHeaderFragment cardsFragment;
    /**
     * Cleared in onStop and set through setActivityVisible; onCardsLoaded reads it to decide
     * whether to switch the header fragment to refreshing and play the hide animation on the cards
     * list container.
     */
    private static Boolean activityVisible = false;
    /**
     * Filled by parseCard in step with cardLabels: entry k of both lists, and of cardItems,
     * describe the same card, because each is written at position cardCounter before the counter
     * is incremented.
     */
    public ArrayList<String> cardImageUrls;
    /**
     * The three invoice lists are parallel and written by parseInvoiceDates: index 0 is the next
     * invoice, 1 the current one, 2 the previous one when present, followed by the monthly PDF
     * entries; the date spinner position indexes all three.
     */
    public ArrayList<String> invoiceCodes;
    public ArrayList<String> invoiceLabels;
    public ArrayList<String> invoiceDates;
    public ArrayList<String> cardLabels;
    /**
     * Intent extra keys; INDICE_CARTAO_EXTRA is only tested for presence by checkSelectedCard,
     * with -1 standing for a missing extra.
     */
    public static final String ID_EXTRA = "id";
    public static final String LEMBRAR_ATIVADO_EXTRA = "lembrarAtivado";
    public static final String IS_ON_DATA_ACCOUNT_EXTRA = "isOnDataAccount";
    public static final String OP_EXTRA = "op";
    public static final String INDICE_CARTAO_EXTRA = "indicecartaoselecionado";
    /**
     * Card list response parsed in fetchCardNodes; parseLinkResponse reads its LINK elements and
     * parseCardsXml reads its CARTOES element, so both depend on fetchCardNodes having run first.
     */
    private Document xmlDocument;
    private LinearLayout mainLancamentos;
    private LinearLayout lancamentosContainer;
    private LinearLayout lancamentoPdfContainer;
    private TextView titularValue;
    private TextView dataVencimento;
    private ImageView cardImage;
    private TextView invoiceTypeLabel;
    private ProgressBar cardProgress;
    private TextView totalAnteriores;
    private TextView totalNacional;
    private TextView totalInternacional;
    private TextView dolarLabel;
    private TextView dolarValue;
    private TextView totalAtuais;
    private TextView pagamentoMinimo;
    private Spinner dataSpinner;
    private Spinner bandeiraSpinner;
    /**
     * One CardItem per CARTAO element, rebuilt by parseCardsXml and shown through CardListAdapter;
     * the cards toggle in the header fragment appears only when this holds more than one item.
     */
    private ArrayList<CardItem> cardItems;
    private ProgressDialog progressDialog;
    /**
     * Exactly one of these three flags is true after each of setLoadingState, setShowingCards and
     * setAdicionalState; fetchCardComplement reads them to pick how the card to load is chosen.
     */
    private boolean loadingState;
    private boolean cardIndexSet;
    private boolean showingCards;
    private String imageUrl;
    /**
     * Position in the invoice lists to load; the default 0 selects the next invoice, the first
     * entry written by parseInvoiceDates.
     */
    private int selectedInvoiceIndex = 0;
    /**
     * Card spinner position; the select methods of CardsLoadTask write it when they pick a card,
     * and populateCardsList then applies it to the card spinner.
     */
    private int cardSpinnerPosition;
    /**
     * Target of every invoice parser; CardsLoadTask replaces it with a new object before each
     * load, so the parsers, which append to its lists, start from a fresh instance.
     */
    private Fatura fatura = new Fatura();
    /**
     * Set by parseFaturaXml to the text that follows a MENSAGEM element and null otherwise;
     * PdfAvailabilityTask uses it as the address for both the HEAD request and the PDF download.
     */
    private String mensagem = null;
    private String pdfFileName = null;
    /**
     * Step B request values taken from the step A response in parseLinkResponse; they stay empty
     * until that has run, and InvoiceDataTask posts them for every invoice fetch.
     */
    private String action = "";
    private String idTela = "";
    private String op = "";
    /**
     * Insertion index for cardLabels and cardImageUrls; parseCards resets it to 0 before each pass
     * so a reload does not insert past the end of the freshly created lists.
     */
    private int cardCounter = 0;
    /**
     * Set by any failing background step; exposed through the static hasError accessor and never
     * cleared in this class.
     */
    private boolean hasError = false;


    /**
     * Forwards the header fragment's refresh state: true plays the hide animation on the cards
     * list container and false plays the show animation.
     */
    @Override
    public void onRefreshChanged(Boolean pState) {
        toggleErrorAnimation(pState);

    }

    /**
     * The listener receives this activity so it can reach the card list state through the static
     * accessors.
     */
    private AdapterView.OnItemClickListener createItemClickListener() {
        return new StatementCardClickListener(this);
    }

    /**
     * Both branches clear any running animation first so the new one starts from its first frame;
     * the listener attached to each animation receives this activity.
     */
    private void toggleErrorAnimation(Boolean refresing) {
        Animation an;
        if (refresing == true) {
            an = AnimationUtils.loadAnimation(getBaseContext(),
                    R.anim.hide_error_message);

            an.setAnimationListener(new HideErrorAnimationListener(this));

            ConsultaLancamentosActivity.getCardsListContainer().clearAnimation();
            ConsultaLancamentosActivity.getCardsListContainer().startAnimation(an);

        } else {
            an = AnimationUtils.loadAnimation(
                    this.getBaseContext(), R.anim.show_error_message_animation);

            an.setAnimationListener(new ConsultaAnimationListener(this));
            ConsultaLancamentosActivity.getCardsListContainer().clearAnimation();
            ConsultaLancamentosActivity.getCardsListContainer().startAnimation(an);
        }
    }

    private View.OnTouchListener createTouchListener() {
        return new ScrollTouchListener(this);
    }

    /**
     * Builds the screen, then starts CardsLoadTask only for a valid logged-in session; without one
     * it opens the login screen instead and no data is fetched.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger.info("CARDAPP", "[Activity] Consulta de Lancamentos");
        this.setContentView(R.layout.menulateral_activity);
        // Sets the loading state before any fetch, so unless the card is an additional one or the
        // intent names a card index, fetchCardComplement picks the card by its sale flag.
        this.setLoadingState();

        LayoutInflater inflater = LayoutInflater.from(this);
        // The content layout is inflated without a parent and added to the drawer's content frame;
        // the findViewById calls below depend on this addView having happened first.
        View some_layout = inflater.inflate(
                R.layout.layout_consultalancamento, null,
                false);

        ViewGroup view = (ViewGroup) this.findViewById(R.id.content_frame);
        view.addView(some_layout);

        cardsListContainer = (LinearLayout) findViewById(R.id.lrlHomeCardsListContainer);
        cardsList = (ListView) findViewById(R.id.ltvHomeCardsList);
        cardsFragment = (CardHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);
        cardsList.setOnItemClickListener(createItemClickListener());
        scrollView = (ScrollView) findViewById(R.id.ScrollView1);
        scrollView.setOnTouchListener(createTouchListener());
        mainLancamentos = (LinearLayout) findViewById(R.id.idmainLancamentos);
        // The statement area starts invisible while the data loads.
        mainLancamentos.setVisibility(View.INVISIBLE);
        titularValue = (TextView) findViewById(R.id.titular_value);
        dataVencimento = (TextView) findViewById(R.id.dataVencimento);
        cardImage = (ImageView) findViewById(R.id.imagem_cartao);
        invoiceTypeLabel = (TextView) findViewById(R.id.tipoFatura);
        cardProgress = (ProgressBar) findViewById(R.id.progressCartao);

        // For an additional card the holder label shows the additional-card text instead.
        if (isAdicionalCard()) {
            ((TextView) findViewById(R.id.labelTitular)).setText(R.string.adicional);
        }

        lancamentosContainer = (LinearLayout) findViewById(R.id.lllancamento);
        lancamentoPdfContainer = (LinearLayout) findViewById(R.id.lllancamentoPDF);
        totalAnteriores = (TextView) findViewById(R.id.total_dos_lancamentos_anteriores);
        totalNacional = (TextView) findViewById(R.id.total_nacional);
        totalInternacional = (TextView) findViewById(R.id.total_internacional);
        dolarLabel = (TextView) findViewById(R.id.dolar_em_data_label);
        dolarValue = (TextView) findViewById(R.id.dolar_em_data);
        totalAtuais = (TextView) findViewById(R.id.total_dos_lancamento_atuais);
        pagamentoMinimo = (TextView) findViewById(R.id.pagamento_minimo);

        this.showProgress();

        ConsultaLancamentosActivity.this.getSupportActionBar().setTitle(
                getString(R.string.titulo_consulta_lancamentos));

        // The execute argument is ignored by the task; trackScreen runs only on this logged-in
        // path.
        if (Utils.isLogado(SingletonLogin.getInstance())
                && !ApplicationGeral.serviceSessionHasExpired()) {

            CardsLoadTask cardsLoadTask = new CardsLoadTask();
            cardsLoadTask.execute("");

            trackScreen();

        } else {
            openLogin();
        }
    }

    /**
     * Uses request code 0 and a slide-from-top transition with no exit animation for the current
     * screen.
     */
    public void openLogin() {
        Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivityForResult(loginIntent, 0);
        this.overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);

        activityVisible = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dismisses the progress dialog so it is not left attached to the activity's window while
        // the activity is paused.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // If the login singleton is gone when the user comes back, the login screen is opened and
        // this activity is finished; any exception during the check also finishes it.
        try {

            if (SingletonLogin.getInstance() == null) {
                Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivityForResult(loginIntent, 0);
                finish();
            }

        } catch (Exception e) {
            AppLogger.logStackTrace(e);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setMainScreen(false);
        AdWordsUtils.reportWithConversionId(getApplicationContext(), "ConsultaLancamentoActivity");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Hides progress and drops the dialog reference so a destroyed activity keeps no dialog
        // alive.
        if (this.progressDialog != null) {
            this.hideProgress();
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Wraps any failure of the singleton lookup in an IllegalStateException so callers fail with
     * one clear message instead of a checked exception.
     */
    private SingletonLogin getSingletonLogin() {
        try {
            return SingletonLogin.getInstance();
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
            throw new IllegalStateException(
                    "Singleton Login Não configurado corretamente!!");
        }
    }

    private SingletonMenu getSingletonMenu() {
        return SingletonMenu.getInstance();
    }

    /**
     * Has a side effect: when the intent carries a card index extra it switches to the additional
     * state, which also clears loadingState and showingCards; otherwise only cardIndexSet is
     * cleared. The extra's value itself is not used, only whether it differs from -1.
     */
    private boolean checkSelectedCard() {
        Intent intent = getIntent();
        int selectedCard = intent.getIntExtra(INDICE_CARTAO_EXTRA, -1);

        if (selectedCard != -1) {
            this.setAdicionalState();
        } else {
            this.cardIndexSet = false;
        }

        return this.cardIndexSet;
    }

    /**
     * Linear search over the login menu that returns the first entry whose mod equals the given
     * text, or null when none matches.
     */
    private ItemLinkHelper findExitLink() {
        for (int i = 0; i < this.getSingletonLogin().getMenu().getMenus().size(); i++) {
            ItemLinkHelper currentLink = this.getSingletonLogin().getMenu().getMenus().get(i);

            if (currentLink.getMod().equals("SAIR")) {
                return currentLink;
            }
        }

        return null;
    }

    /**
     * Same search as findExitLink, for the usability menu entry.
     */
    private ItemLinkHelper findUsabilityLink() {
        for (int i = 0; i < this.getSingletonLogin().getMenu().getMenus().size(); i++) {
            ItemLinkHelper currentLink = this.getSingletonLogin().getMenu().getMenus().get(i);

            if (currentLink.getMod().equals("MENUUSABILIDADE")) {
                return currentLink;
            }
        }

        return null;
    }

    /**
     * Sends a single analytics hit carrying the screen name under the &cd key.
     */
    private void trackScreen() {
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("&cd", "Consula Lançamentos");

        GoogleAnalyticsUtils.sendTracker(params, this);
    }

    /**
     * Resets the card label, image and item lists, reads the children of the first CARTOES element
     * and throws when it has none, so onCardsLoaded takes its error path; populateCardsList runs
     * only after all cards are parsed.
     */
    private void parseCardsXml(Document document) throws Exception {

        NodeList listaCartoesNode;
        Node cartoesNode;
        cardLabels = new ArrayList<String>();
        cardImageUrls = new ArrayList<String>();
        cardItems = new ArrayList<CardItem>();
        cartoesNode = document.getElementsByTagName("CARTOES").item(0);
        listaCartoesNode = cartoesNode.getChildNodes();

        if (listaCartoesNode.getLength() > 0) {
            this.parseCards(listaCartoesNode);
        } else {
            throw new Exception("listaCartoesNode.getLength() == 0");
        }
        this.populateCardsList();

    }

    /**
     * Binds the parsed cards to both the list and the spinner; any exception is logged and
     * swallowed so the invoice flow can continue without the card widgets.
     */
    private void populateCardsList() {
        try {
            CardListAdapter listAdapter = new CardListAdapter(this.cardItems);
            cardsList.setAdapter(listAdapter);

            // The header fragment's card toggle is shown only when there is more than one card to
            // switch between.
            if (cardItems.size() > 1) {
                cardsFragment.setShowCardsVisible(true);
            } else {
                cardsFragment.setShowCardsVisible(false);
            }

            ArrayAdapter<String> cardsAdapter =
                    new ArrayAdapter<String>(getApplicationContext(),
                            R.layout.spinnerlayout, this.cardLabels);

            cardsAdapter.setDropDownViewResource(R.layout.layout_dropdown);
            bandeiraSpinner = (Spinner) findViewById(R.id.bandeiracartao);
            bandeiraSpinner.setAdapter(cardsAdapter);
            // cardSpinnerPosition was already set by the card selection in CardsLoadTask, so the
            // spinner opens on the card whose invoice is being loaded.
            bandeiraSpinner.setSelection(cardSpinnerPosition);
            bandeiraSpinner.setClickable(true);
            bandeiraSpinner.setOnItemSelectedListener(new CartaoSelectionListener(this));

        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
    }

    /**
     * The three state setters each leave exactly one of showingCards, loadingState and
     * cardIndexSet true.
     */
    public void setShowingCards() {
        this.showingCards = true;
        this.loadingState = false;
        this.cardIndexSet = false;
    }

    protected void setLoadingState() {
        this.showingCards = false;
        this.loadingState = true;
        this.cardIndexSet = false;
    }

    protected void setAdicionalState() {
        this.showingCards = false;
        this.loadingState = false;
        this.cardIndexSet = true;
    }

    /**
     * Posts the progress runnable to the UI thread so it can be called from any thread.
     */
    public void refreshCardsView() {
        this.runOnUiThread(new ShowProgressAndHideViewsRunnable(this));
    }

    //////////////////////////////////////////////////////PARSE//////////////////////////////////////////////////////

    private void parseCards(NodeList listaCartoesNode) throws Exception {
        // Walks only the CARTAO children, skipping whitespace text nodes, and throws if any CARTAO
        // has no children at all.
        Node cartaoNode;

        ConsultaLancamentosActivity.this.cardCounter = 0;

        for (int i = 0; i < listaCartoesNode.getLength(); i++) {
            if (listaCartoesNode.item(i).getNodeName().equals("CARTAO")) {
                cartaoNode = listaCartoesNode.item(i);
                NodeList cartaoChilds = ((Element) cartaoNode).getChildNodes();
                if (cartaoChilds.getLength() > 0) {
                    parseCard(cartaoChilds);

                } else {
                    throw new Exception("cartaoElement.getChildNodes().getLength() == 0");
                }
            }
        }
    }

    /**
     * Reads one card's fields into a CardItem and into the parallel label and image lists. The
     * additional-card loop starts at 1 and increments i both in the body and in the header, so it
     * visits positions 1, 3, 5 and so on, where the elements sit when whitespace text nodes
     * alternate with them; the other loop visits every position and skips non-element nodes.
     */
    @SuppressWarnings("null")
    private void parseCard(NodeList cartaoChilds) {

        String cardLabel = null;
        String numeroCartao = null;
        String imgCartao = null;

        CardItem cardItem = new CardItem();

        if (isAdicionalCard()) {
            for (int i = 1; i < cartaoChilds.getLength(); i++) {
                String nodeName = cartaoChilds.item(i).getNodeName();
                String nodeValue = cartaoChilds.item(i).getChildNodes().item(0).getNodeValue();

                if (nodeName.equals("NOMECARTAO")) {
                    cardLabel = nodeValue;
                    cardItem.setCardName(cardLabel);
                } else if (nodeName.equals("FINALCARTAO")) {
                    numeroCartao = nodeValue;
                    cardItem.setCardNumber(numeroCartao);
                } else if (nodeName.equals("IMG_CARTAO")) {
                    imgCartao = nodeValue;
                } else if (nodeName.equals("CARTAO_LOGADO")) {
                }
                i++;
            }
        } else {
            for (int i = 0; i < cartaoChilds.getLength(); i++) {
                if (cartaoChilds.item(i).getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                String nodeName = cartaoChilds.item(i).getNodeName();
                String nodeValue = cartaoChilds.item(i).getChildNodes().item(0).getNodeValue();

                if (nodeName.equals("NOMECARTAO")) {
                    cardLabel = nodeValue;
                    cardItem.setCardName(cardLabel);
                } else if (nodeName.equals("FINALCARTAO")) {
                    numeroCartao = nodeValue;
                    cardItem.setCardNumber(numeroCartao);
                } else if (nodeName.equals("IMG_CARTAO")) {
                    imgCartao = nodeValue;
                } else if (nodeName.equals("CARTAO_LOGADO")) {
                }
            }
        }

        // Example: NOMECARTAO "VISA GOLD" and FINALCARTAO "1234" give the label "Visa Gold  -
        // final 1234"; the doubled space comes from the trailing space capitalizeWords adds. The
        // CardItem keeps the raw name.
        String cardName = this.capitalizeWords(cardLabel);
        imgCartao = this.cleanImageUrl(imgCartao);
        cardItems.add(cardItem);
        // Inserting at cardCounter keeps card k's label and image at index k in both lists.
        cardLabels.add(ConsultaLancamentosActivity.this.cardCounter, cardName + " - final " + numeroCartao);
        cardImageUrls.add(ConsultaLancamentosActivity.this.cardCounter, imgCartao);
        cardCounter++;
    }

    /**
     * Turns backslashes into slashes, then removes every "/imagens/" segment; for example
     * "\imagens\card.png" becomes "/imagens/card.png" and then "card.png".
     */
    private String cleanImageUrl(String urlCartao) {
        return urlCartao.replace("\\", "/").replace("/imagens/", "");
    }

    /**
     * Trims and lowercases the text, splits it on single spaces and passes each word to
     * StringUtils.capitalize; every word is followed by a space, so the result always ends with
     * one trailing space.
     */
    private String capitalizeWords(String text) {
        String newText = "";
        text = text.trim().toLowerCase();
        String[] nameWords = text.split(" ");

        for (String word : nameWords) {
            word = StringUtils.capitalize(word);
            newText += word + " ";
        }

        return newText;
    }

    /**
     * Builds the parallel invoice lists from the step A document. Each code is the server value
     * plus a suffix that marks its kind: "3" next, "2" current, "1" previous, and "0" for the
     * monthly PDF entries. Dates lose their slashes for invoiceDates, so "10/05/Y" becomes
     * "1005Y". The previous invoice is optional: without VALORDATAANTERIOR no index 2 entry is
     * written. The current and next invoice elements must be present.
     */
    private void parseInvoiceDates(Document document) {

        String currentLabelText = "";
        String nextLabelText = "";
        String previousLabelText = "";
        Boolean hasPreviousInvoice = true;

        NodeList listDataAnterior = document.getElementsByTagName("DATAANTERIOR");
        NodeList listValorDataAnterior = document.getElementsByTagName("VALORDATAANTERIOR");
        NodeList listDataAtual = document.getElementsByTagName("DATAATUAL");
        NodeList listValorDataAtual = document.getElementsByTagName("VALORDATAATUAL");
        NodeList listDataProximaFatura = document.getElementsByTagName("DATAPROXIMAFATURA");
        NodeList listValorDataProximaFatura = document.getElementsByTagName("VALORDATAPROXIMAFATURA");

        String previousInvoiceCode = "", currentInvoiceCode = "", nextInvoiceCode = "";

        if (listValorDataAnterior.getLength() == 0) {
            previousInvoiceCode = "";
            hasPreviousInvoice = false;
        } else {
            previousInvoiceCode = listValorDataAnterior.item(0).getChildNodes().item(0).getNodeValue() + "1";
        }

        currentInvoiceCode = listValorDataAtual.item(0).getChildNodes().item(0).getNodeValue() + "2";
        nextInvoiceCode = listValorDataProximaFatura.item(0).getChildNodes().item(0).getNodeValue() + "3";

        String dataAnterior = "";

        if (hasPreviousInvoice == true) {
            dataAnterior = listDataAnterior.item(0).getChildNodes().item(0).getNodeValue();
            previousLabelText = dataAnterior + getString(R.string.consulta_lancamentos_anterior);
        }

        String dataAtualString = listDataAtual.item(0).getChildNodes().item(0).getNodeValue();
        String dataProxima = listDataProximaFatura.item(0).getChildNodes().item(0).getNodeValue();

        currentLabelText = dataAtualString + getString(R.string.consulta_lancamentos_atual);
        nextLabelText = dataProxima + getString(R.string.consulta_lancamentos_proxima);

        // Index order fixes what the date spinner shows: next invoice at the top, then current,
        // then previous.
        this.invoiceCodes = new ArrayList<String>();
        this.invoiceCodes.add(0, nextInvoiceCode);
        this.invoiceCodes.add(1, currentInvoiceCode);

        if (hasPreviousInvoice == true) {
            this.invoiceCodes.add(2, previousInvoiceCode);
        }

        this.invoiceLabels = new ArrayList<String>();
        this.invoiceDates = new ArrayList<String>();
        this.invoiceLabels.add(0, nextLabelText);
        invoiceDates.add(0, dataProxima.replace("/", ""));

        this.invoiceLabels.add(1, currentLabelText);
        invoiceDates.add(1, dataAtualString.replace("/", ""));

        if (hasPreviousInvoice == true) {
            this.invoiceLabels.add(2, previousLabelText);
            invoiceDates.add(2, dataAnterior.replace("/", ""));
        }

        // The current date is read as DD/MM/YYYY, and its 1-based month goes straight into
        // Calendar's 0-based month field, so the calendar starts one month ahead. After each
        // subtraction below, c.get(MONTH) read as a 1-based number names the month before the one
        // just listed. Example: month 05 sets Calendar month 5; the first subtraction gives 4,
        // printed as 04. The calendar stays on day 1 so that no step rolls over; the printed day
        // is capped at the printed month's length.
        String[] parts = dataAtualString.split("/");
        String dia = parts[0];
        String mes = parts[1];
        String ano = parts[2];

        int dia_int = Integer.valueOf(dia).intValue();
        int mes_int = Integer.valueOf(mes).intValue();
        int ano_int = Integer.valueOf(ano).intValue();

        Calendar c = Calendar.getInstance();
        c.set(ano_int, mes_int, 1);

        String stringInvoicePdf = "";


        // Only main card holders get the twelve monthly PDF entries; for additional cards the
        // lists end after the previous invoice.
        if (!SingletonLogin.getInstance().isCartaoAdicional()) {
            for (int i = 0; i < 12; i++) {
                c.add(Calendar.MONTH, -1);
                // The day is capped to the length of the month that will be printed, since
                // GregorianCalendar is given MONTH minus one. Example: day 31, current month 05:
                // the first step leaves MONTH 4, GregorianCalendar(Y, 3, 1) is April with 30 days,
                // so the entry reads 30/04/Y.
                int diaFatura = Math.min(dia_int, new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));

                // When a previous invoice exists, the first month back is already listed as that
                // previous invoice, so it is skipped, giving eleven PDF entries instead of twelve;
                // starting at i = 1 still inserts them at index 3, right after the previous
                // invoice.
                if (hasPreviousInvoice == true && i == 0) {
                    continue;
                } else {
                    // MONTH 0 stands for printed month 12 of the year before. Example: current
                    // month 02 starts the calendar at MONTH 2; the first step prints 01/Y and the
                    // second reaches MONTH 0 and prints 12/(Y-1), and the lenient
                    // GregorianCalendar(Y, -1, 1) rolls to that December, so the day cap uses 31.
                    if (c.get(Calendar.MONTH) == 0) {
                        stringInvoicePdf = String.format("%02d/%02d/%d", diaFatura, 12, c.get(Calendar.YEAR) - 1);
                        String stringInvoicePdfTmp = String.format("%02d%02d%d", diaFatura, 12, c.get(Calendar.YEAR) - 1);
                        String codeInvoicePdf = String.format("%02d%d", 12, c.get(Calendar.YEAR) - 1);
                        this.invoiceLabels.add(i + 2, stringInvoicePdf + " em PDF");
                        invoiceDates.add(i + 2, stringInvoicePdfTmp);
                        this.invoiceCodes.add(i + 2, codeInvoicePdf + "0");
                    } else {
                        stringInvoicePdf = String.format("%02d/%02d/%d", diaFatura, c.get(Calendar.MONTH), c.get(Calendar.YEAR));
                        String stringInvoicePdfTmp = String.format("%02d%02d%d", diaFatura, c.get(Calendar.MONTH), c.get(Calendar.YEAR));
                        // PDF codes are the two-digit month followed by the year and then "0", for
                        // example month 4 of year Y gives "04Y0".
                        String codeInvoicePdf = String.format("%02d%d", c.get(Calendar.MONTH), c.get(Calendar.YEAR));
                        this.invoiceLabels.add(i + 2, stringInvoicePdf + " em PDF");
                        invoiceDates.add(i + 2, stringInvoicePdfTmp);
                        this.invoiceCodes.add(i + 2, codeInvoicePdf + "0");
                    }


                }
            }
        }
    }

    /**
     * Binds invoiceLabels to the date spinner and reselects selectedInvoiceIndex; must run after
     * parseInvoiceDates has created the list. Failures are logged and swallowed.
     */
    private void populateInvoiceSpinner() {
        try {
            this.dataSpinner = (Spinner) findViewById(R.id.spinner_data_lancamento);
            ArrayAdapter<String> invoiceDateAdapter =
                    new ArrayAdapter<String>(getApplicationContext(),
                            R.layout.spinnerlayout, this.invoiceLabels);

            invoiceDateAdapter.setDropDownViewResource(R.layout.layout_dropdown);
            dataSpinner.setAdapter(invoiceDateAdapter);
            dataSpinner.setSelection(selectedInvoiceIndex);
            dataSpinner.setClickable(true);
            dataSpinner.setOnItemSelectedListener(new StatementDateSelectListener(this));

        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
    }

    /**
     * Posts the summary update to the UI thread because onInvoiceLoaded and other callers may not
     * be on it.
     */
    private void updateInvoiceView() {
        this.runOnUiThread(new InvoiceSummaryUpdater(this));
    }

    public View.OnClickListener createClickListener() {
        return new ClickListener(this);
    }

    public void showProgressDialog() {
        this.runOnUiThread(new ShowProgressDialogRunnable(this));
    }

    // Texto do primeiro filho da primeira tag com o nome informado
    private static String getNodeText(String tagName, Element element) {
        return element.getElementsByTagName(tagName).item(0).getChildNodes().item(0).getNodeValue();
    }

    /**
     * Fetches and parses the invoice chosen in the date spinner off the UI thread, then refreshes
     * the summary on the UI thread; started by onCardsLoaded after the invoice lists exist.
     */
    class InvoiceDataTask extends AsyncTask<String, Object, String> {

        @Override
        protected String doInBackground(String... params) {
            return this.fetchInvoiceData(params);
        }

        protected String fetchInvoiceData(String... params) {

            // invoiceCodes and the step B values action, idTela and op must already be set by
            // CardsLoadTask, otherwise this lookup or the request fails.
            String currentFatura = invoiceCodes.get(getSelectedInvoiceIndex(ConsultaLancamentosActivity.this));
            String xmlFatura = fetchPassB(
                    idTela, op, action, currentFatura, "C");

            try {
                // Trimming first matters because whitespace before the XML declaration makes the
                // DOM parser reject the document; an empty response from fetchPassB also fails
                // here and takes the error path.
                parseFaturaXml(xmlFatura.trim());
            } catch (Exception e) {
                AppLogger.logStackTrace(e);
                hasError = true;
                ConsultaLancamentosActivity.this.hideProgress();
                MensagemErro msgErro = new MensagemErro();
                msgErro.setErroMsg((e.getMessage()));
                Utils.showAlertaGenerico(ConsultaLancamentosActivity.this,
                        msgErro);
            }

            AppLogger.debug("Infos parametros cartao", String.format(
                    "idTelaA:%s opTelaA: %s actionTelaA:%s data:%s ", idTela,
                    op, action, currentFatura));

            AppLogger.debug("Fatura Escolhida", xmlFatura);

            // The returned string carries nothing; onPostExecute runs the same way whether parsing
            // succeeded or not.
            return "";
        }

        @Override
        protected void onPostExecute(final String param) {
            this.onInvoiceLoaded(param);
        }

        /**
         * Runs on the UI thread after every fetch, including failed ones; card preferences are
         * saved only for additional cards, and progress is hidden last.
         */
        protected void onInvoiceLoaded(String param) {
            ConsultaLancamentosActivity.this.updateInvoiceView();

            if (ConsultaLancamentosActivity.isCartaoAdicionalOf(ConsultaLancamentosActivity.this)) {
                ConsultaLancamentosActivity.this.saveCardPreferences();
            }

            ConsultaLancamentosActivity.this.hideProgress();
        }
    }

    /**
     * Step B request: posts the stored screen id, op and the selected invoice code with type "C"
     * to the server base plus action. Network and other failures are logged and an empty string is
     * returned, which the caller's parse turns into an error.
     */
    private String fetchPassB(String id, String op, String action, String time, String type) {

        String xml = "";
        String postFinal = "https://ww70.bank.example/" + action;

        try {
            xml = Http.postIDOPCached(postFinal, id, op, time, type);
        } catch (IOException e) {
            AppLogger.error(LOG_TAG, e.getMessage(), e);
        } catch (Exception e) {
            ErrorLogger.logError("Erro ao obter dados de lançamentos em passo B", e);
        }
        return xml;
    }

    /**
     * Runs the card loading chain: menu entry request, card link lookup, card list request, card
     * choice, then the step A request whose response supplies the invoice dates and the step B
     * values.
     */
    public class CardsLoadTask extends
            AsyncTask<String, Object, String> {

        /**
         * One builder parses the card list and the step A response in turn; document keeps the
         * step A response for onCardsLoaded.
         */
        private DocumentBuilderFactory factory;
        private Document document;
        private DocumentBuilder builder;

        @Override
        protected String doInBackground(String... params) {
            return this.loadCardsInBackground(params);
        }

        @Override
        protected void onPostExecute(final String param) {
            this.onCardsLoaded(param);
        }

        protected String loadCardsInBackground(String... params) {

            // A new Fatura per load keeps movements from a previously shown invoice out of the
            // lists the parsers append to.
            ConsultaLancamentosActivity.this.fatura = null;
            ConsultaLancamentosActivity.this.fatura = new Fatura();
            String xmlText = ConsultaLancamentosActivity.this.fetchInitialXml();
            AppLogger.debug("XmlInicial", xmlText);

            Element linkCartaoCred;

            try {
                this.factory = DocumentBuilderFactory.newInstance();
                this.builder = this.factory.newDocumentBuilder();

                // The response string is encoded as UTF-8 bytes before parsing, which matches the
                // default encoding the parser assumes when the XML declares none.
                Document initialDocument = builder.parse(new ByteArrayInputStream(xmlText
                        .getBytes("UTF-8")));

                NodeList linkNodeList = initialDocument
                        .getElementsByTagName("LINK");
                // Only a LINK whose ID_SERV matches the PDF invoice service is followed; without
                // one, the exception below sends the task to its error path.
                linkCartaoCred = this.findCardLink(linkNodeList);

                if (linkCartaoCred != null) {
                    NodeList cartoesNodes = this
                            .fetchCardNodes(linkCartaoCred);
                    String cardComplement = this
                            .fetchCardComplement(cartoesNodes);
                    // Order matters: fetchCardNodes stores the card list document that both
                    // fetchCardComplement and parseLinkResponse read.
                    this.parseLinkResponse(cardComplement);
                } else {
                    throw new Exception("linkCartaoCred == null");
                }

            } catch (Exception e) {
                // On any failure the error flag is set, progress hidden and a generic alert raised
                // with the exception message; the task still returns normally, so onCardsLoaded
                // runs afterwards.
                AppLogger.logStackTrace(e);
                hasError = true;
                ConsultaLancamentosActivity.this.hideProgress();
                MensagemErro msgErro = new MensagemErro();
                msgErro.setErroMsg((e.getMessage()));
                Utils.showAlertaGenerico(ConsultaLancamentosActivity.this,
                        msgErro);
            }

            return "";
        }

        /**
         * Returns the first element LINK whose ID_SERV text equals the service name, or null when
         * none matches.
         */
        private Element findCardLink(NodeList linkNodeList) {

            for (int i = 0; i < linkNodeList.getLength(); i++) {
                Node nNode = linkNodeList.item(i);

                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element linkUsab = (Element) nNode;

                    final String nodeText = getNodeText("ID_SERV",
                            linkUsab);

                    if (StringUtils.equals(nodeText,
                            "CARTCRED_FATURA_PDF")) {
                        return (linkUsab);
                    }
                }
            }

            return (null);
        }

        /**
         * Runs on the UI thread. parseInvoiceDates must come before populateInvoiceSpinner, which
         * binds invoiceLabels, and before InvoiceDataTask, which reads invoiceCodes. After a
         * background failure document is still null, so the first call throws and the same error
         * handling runs here.
         */
        protected void onCardsLoaded(String param) {

            try {
                ConsultaLancamentosActivity.this.parseInvoiceDates(this.document);
                ConsultaLancamentosActivity.this.populateInvoiceSpinner();

                ConsultaLancamentosActivity.this.parseCardsXml(ConsultaLancamentosActivity.this.xmlDocument);

                // Inicia a busca da fatura selecionada
                InvoiceDataTask dataTask = new InvoiceDataTask();
                dataTask.execute("");
            } catch (Exception e) {
                AppLogger.logStackTrace(e);
                hasError = true;
                ConsultaLancamentosActivity.this.hideProgress();
                MensagemErro msgErro = new MensagemErro();
                msgErro.setErroMsg((e.getMessage()));
                Utils.showAlertaGenerico(ConsultaLancamentosActivity.this,
                        msgErro);
            }

            // Regardless of success, a visible activity switches the header fragment to refreshing
            // and plays the hide animation on the cards list.
            if (ConsultaLancamentosActivity.isActivityVisible() == true) {
                ConsultaLancamentosActivity.getFaturaHandler()
                        .setRefreshing(true);
                ConsultaLancamentosActivity.toggleErrorAnimation(ConsultaLancamentosActivity.this, true);
            }
        }

        /**
         * Takes ACTION, ID and OP from every LINK in the card list document, so the values of the
         * last LINK are the ones used; posts step A with the chosen card complement, then reads
         * the first LINK of that response into the step B fields action, idTela and op.
         */
        public void parseLinkResponse(String final_variable) throws IOException, SAXException {

            NodeList linkL = ConsultaLancamentosActivity.this.xmlDocument.getElementsByTagName("LINK");

            String ACTION = "";
            String ID = "";
            String OP = "";

            for (int i = 0; i < linkL.getLength(); i++) {

                Node nNodeL = linkL.item(i);

                if (nNodeL.getNodeType() == Node.ELEMENT_NODE) {

                    Element eElementL = (Element) nNodeL;

                    ACTION = getNodeText("ACTION", eElementL);
                    ID = getNodeText("ID", eElementL);
                    OP = getNodeText("OP", eElementL);

                }
            }

            final_variable = fetchPassA(ID, OP, ACTION, final_variable);
            AppLogger.debug("Tela A", final_variable);

            document = builder.parse(new ByteArrayInputStream(final_variable
                    .trim().getBytes("UTF-8")));

            NodeList linkList = document.getElementsByTagName("LINK");
            Element elementtree = (Element) linkList.item(0);

            ConsultaLancamentosActivity.this.action = getNodeText("ACTION",
                    elementtree);

            ConsultaLancamentosActivity.this.idTela = getNodeText("ID",
                    elementtree);

            ConsultaLancamentosActivity.this.op = getNodeText("OP",
                    elementtree);
        }

        /**
         * Chooses how the card is selected, in priority order: additional card by spinner position
         * using the fourth element, a card index extra by the card's final digits, the loading
         * state by sale flag, and the showing-cards state by spinner position using the second
         * element. checkSelectedCard runs only when the first test fails and may clear
         * loadingState before the third test reads it.
         */
        public String fetchCardComplement(NodeList cartoesNodes) throws Exception {
            String cardComplement = "";

            if (ConsultaLancamentosActivity.isCartaoAdicionalOf(ConsultaLancamentosActivity.this)) {
                cardComplement = this.selectByIndex(cartoesNodes);
            } else if (ConsultaLancamentosActivity.this.checkSelectedCard() == true) {
                cardComplement = this.selectByFinalCard(cartoesNodes);
            } else if (ConsultaLancamentosActivity.this.isLoadingState() == true) {
                cardComplement = this.selectBySaleFlag(cartoesNodes);
            } else if (ConsultaLancamentosActivity.this.hasCards() == true) {
                cardComplement = this
                        .selectByIndexNumber(cartoesNodes);
            } else {
                throw new Exception("Falha ao pegar complement do cartão");
            }

            return cardComplement;
        }

        /**
         * Child offsets assume whitespace text nodes between elements, so item(1) is the first
         * element of the card and item(7) the fourth. Returns null when cardSpinnerPosition is not
         * below the number of cards.
         */
        private String selectByIndex(NodeList cartoesNodes) {
            String cardComplement = null;

            for (int i = 0; i < cartoesNodes.getLength(); i++) {
                Node cartaoNode = cartoesNodes.item(i);
                Node nome = cartaoNode.getChildNodes().item(1);
                String nomeValue = nome.getChildNodes().item(0).getNodeValue();

                if (ConsultaLancamentosActivity.getCardSpinnerPosition(ConsultaLancamentosActivity.this) == i) {
                    Node complemento = cartaoNode.getChildNodes().item(7);
                    cardComplement = complemento.getChildNodes().item(0).getNodeValue();
                    break;
                }
            }

            return cardComplement;
        }

        /**
         * Same as selectByIndex but takes the complement from item(3), the card's second element.
         */
        private String selectByIndexNumber(NodeList cartoesNodes) {
            String cardComplement = null;

            for (int i = 0; i < cartoesNodes.getLength(); i++) {
                Node cartaoNode = cartoesNodes.item(i);
                Node nome = cartaoNode.getChildNodes().item(1);
                String nomeValue = nome.getChildNodes().item(0).getNodeValue();

                if (ConsultaLancamentosActivity.getCardSpinnerPosition(ConsultaLancamentosActivity.this) == i) {
                    Node complemento = cartaoNode.getChildNodes().item(3);
                    cardComplement = complemento.getChildNodes().item(0).getNodeValue();
                    break;
                }
            }

            return cardComplement;
        }

        /**
         * Picks the first card whose third element (item 5) holds "S", recording its position and
         * leaving the loading state. Example: flags N, S, S select position 1. When no card
         * matches, the first card is used at position 0.
         */
        private String selectBySaleFlag(NodeList cartoesNodes) {
            String cardComplement = null;

            for (int i = 0; i < cartoesNodes.getLength(); i++) {
                Node cartaoNode = cartoesNodes.item(i);
                Node nome = cartaoNode.getChildNodes().item(1);
                String nomeValue = nome.getChildNodes().item(0).getNodeValue();
                Node venda = cartaoNode.getChildNodes().item(5);
                if (venda.getChildNodes().item(0).getNodeValue().equals("S")) {
                    setCardSpinnerPosition(ConsultaLancamentosActivity.this, i);
                    ConsultaLancamentosActivity.this.loadingState = false;
                    Node complemento = cartaoNode.getChildNodes().item(3);
                    cardComplement = complemento.getChildNodes().item(0).getNodeValue();
                    break;
                }
            }

            if (cardComplement == null) {
                Node cartaoNode = cartoesNodes.item(0);
                setCardSpinnerPosition(ConsultaLancamentosActivity.this, 0);
                ConsultaLancamentosActivity.this.loadingState = false;
                Node complemento = cartaoNode.getChildNodes().item(3);
                cardComplement = complemento.getChildNodes().item(0).getNodeValue();
            }

            return (cardComplement);
        }

        /**
         * Matches the card's first element against the final digits held by the login singleton;
         * with no match it falls back to the first card and spinner position 0.
         */
        private String selectByFinalCard(NodeList cartoesNodes) {
            String cardComplement = null;

            for (int i = 0; i < cartoesNodes.getLength(); i++) {
                Node cartaoNode = cartoesNodes.item(i);
                Node nome = cartaoNode.getChildNodes().item(1);
                String nomeValue = nome.getChildNodes().item(0).getNodeValue();

                if (nomeValue.equals(SingletonLogin.getInstance().getFinalCartaoAtual())) {
                    setCardSpinnerPosition(ConsultaLancamentosActivity.this, i);
                    Node complemento = cartaoNode.getChildNodes().item(3);
                    cardComplement = complemento.getChildNodes().item(0).getNodeValue();
                    break;
                }
            }

            if (cardComplement == null) {
                Node cartaoNode = cartoesNodes.item(0);
                setCardSpinnerPosition(ConsultaLancamentosActivity.this, 0);
                Node complemento = cartaoNode.getChildNodes().item(3);
                cardComplement = complemento.getChildNodes().item(0).getNodeValue();
            }

            return (cardComplement);
        }

        /**
         * Posts the card link's id, op and action, trims the reply and stores the parsed document
         * in xmlDocument; CARTAO elements are returned in document order.
         */
        public NodeList fetchCardNodes(Element linkUsab) throws IOException, SAXException {

            String IDt=getNodeText("ID", linkUsab);
            String OPt=getNodeText("OP", linkUsab);
            String ACTIONt=getNodeText("ACTION", linkUsab);

            String retornoIlio = fetchCardList(IDt, OPt, ACTIONt);
            AppLogger.debug("retornoTelaILIO", retornoIlio);

            retornoIlio = retornoIlio.trim();

            ConsultaLancamentosActivity.this.xmlDocument = builder
                    .parse(new ByteArrayInputStream(retornoIlio
                            .getBytes("UTF-8")));

            NodeList cartoesNodes = ConsultaLancamentosActivity.this.xmlDocument.getElementsByTagName("CARTAO");

            return (cartoesNodes);
        }
    }

    /**
     * Step A request: the card complement is sent in the position where step B sends the invoice
     * code, and the last field is null. Failures are logged and an empty string is returned.
     */
    public String fetchPassA(String id, String op, String action, String type) {
        String xml = "";
        String postFinal = "https://ww70.bank.example/" + action;

        try {
            xml = Http.postIDOPCached(postFinal, id, op, type, null);
        } catch (IOException e) {
            AppLogger.error(LOG_TAG, e.getMessage(), e);
        } catch (Exception e) {
            ErrorLogger.logError("Erro ao obter dados de lançamentos em passo A", e);
        }

        return xml;
    }

    /**
     * Posts only the id, op and action taken from the card link; failures are logged and an empty
     * string is returned.
     */
    public String fetchCardList(String id, String op, String action) {

        String xml = "";
        String finalUrl = "https://ww70.bank.example/" + action;

        try {
            xml = Http.postIDOPCached(finalUrl, id, op, null, null);
        } catch (IOException e) {
            AppLogger.error(LOG_TAG, e.getMessage(), e);
        } catch (Exception e) {
            ErrorLogger.logError("Erro ao obter lista de cartões em consulta de lançamentos", e);

        }

        return xml;
    }

    /**
     * Reads id, op and action from the MENUUSABILIDADE menu entry and posts them. The loop does
     * not stop at a match, so with several such entries the last one wins. Failures are logged and
     * an empty string is returned.
     */
    public String fetchInitialXml() {

        String id = null;
        String action = null;
        String op = null;
        ItemLinkHelper menuUsabilidade = null;

        for (int i = 0; i < this.getSingletonLogin().getMenu().getMenus()
                .size(); i++) {
            if (this.getSingletonLogin().getMenu().getMenus().get(i).getMod()
                    .equals("MENUUSABILIDADE")) {

                menuUsabilidade = this.getSingletonLogin().getMenu().getMenus()
                        .get(i);

                id = menuUsabilidade.getIds();
                op = menuUsabilidade.getOp();
                action = menuUsabilidade.getAction();
            }
        }

        String retornoIlio = "";

        try {
            retornoIlio = Http.postIDOPCached(
                    "https://ww70.bank.example/" + action, id, op, null, null);
        } catch (IOException e) {
            AppLogger.error(LOG_TAG, e.getMessage(), e);
        } catch (Exception e) {
            ErrorLogger.logError("Erro ao obter dados em consulta de lançamentos", e);
        }

        return (retornoIlio);
    }

    /**
     * Stores the loaded card's final digits, image URL, load time, holder name and an
     * additional-card flag in preferences; onInvoiceLoaded calls it only for additional cards.
     * When the remember option is on and the screen was not opened from the data account, the card
     * is also added to the saved list and stored as the last card.
     */
    public void saveCardPreferences() {

        PrefUtils.setString(
                ConsultaLancamentosActivity.this,
                "CHAVE_CARTAO",
                ConsultaLancamentosActivity.this.fatura.NUMEROFINALCARTAO);

        PrefUtils.setString(ConsultaLancamentosActivity.this,
                "CHAVE_IMAGEM", imageUrl);

        PrefUtils.setString(ConsultaLancamentosActivity.this,
                "CHAVE_DATA", currentTimestamp());

        PrefUtils.setString(ConsultaLancamentosActivity.this,
                "CHAVE_NOME",
                ConsultaLancamentosActivity.this.fatura.NOMETITULAR);

        PrefUtils.setBoolean(ConsultaLancamentosActivity.this,
                "CHAVE_ADICIONAL",
                true);

        final Intent intent = getIntent();
        final Boolean lembrarAtivado = intent.getBooleanExtra(LEMBRAR_ATIVADO_EXTRA, false);
        final boolean isOnDataAccount =
                intent.getBooleanExtra(IS_ON_DATA_ACCOUNT_EXTRA, false);

        if (!isOnDataAccount && lembrarAtivado) {
            // The number passed is the preference value stored under a key equal to the card's
            // final digits.
            this.saveCardToList(
                    ConsultaLancamentosActivity.this.fatura.NOMETITULAR,
                    PrefUtils.getString(ApplicationGeral.getInstance(),
                            ConsultaLancamentosActivity.this.fatura.NUMEROFINALCARTAO),
                    this.imageUrl);
            ConsultaLancamentosActivity.this.saveLastCard3(
                    ConsultaLancamentosActivity.this.fatura.NOMETITULAR,
                    PrefUtils.getString(ApplicationGeral.getInstance(),
                    ConsultaLancamentosActivity.this.fatura.NUMEROFINALCARTAO),
                    this.imageUrl);
        }

    }

    /**
     * Adds the card to the JSON array kept in preferences unless a stored entry already has the
     * same cardNumber; both branches of the inner test compare the same way. Example: stored
     * numbers 1234 and 5678 plus a new 1234 leave the array at two entries. A JSON error during
     * the read or comparison stops the save.
     */
    private void saveCardToList(String firstName, String cardNumber, String cardUrl) {

        AppLogger.info("TAG", "saveCard(String firstName, String cardNumber, String cardURL)");
        JSONObject prodObject = new JSONObject();
        try {
            prodObject.put("firstName", firstName);
            prodObject.put("cardNumber", cardNumber);
            prodObject.put("cardURL", cardUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray allCards = new JSONArray(PrefUtils.getCards(getBaseContext()));

            if (allCards.length() == 0) {
                allCards.put(prodObject);
            } else {
                boolean alreadySaved = false;
                for (int i = 0; i < allCards.length(); i++) {
                    JSONObject card = allCards.getJSONObject(i);
                    String temp = card.getString("cardNumber");
                    if (temp == null || temp.length() != 4) {
                        if (card.getString("cardNumber").equals(prodObject.getString("cardNumber"))) {
                            alreadySaved = true;
                        }
                    } else {
                        if (card.getString("cardNumber").equals(prodObject.getString("cardNumber"))) {
                            alreadySaved = true;
                        }
                    }
                }
                if (!alreadySaved) {
                    allCards.put(prodObject);
                }
            }
            PrefUtils.saveCardsList(getBaseContext(), allCards.toString());
            Log.i("CardApp", "Cartoes salvos: " + allCards.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the single last-card entry with a JSON object holding the same three fields used
     * by saveCardToList.
     */
    private void saveLastCard3(String firstName, String cardNumber, String cardUrl) {
        AppLogger.info("TAG", "saveLastCard(String firstName, String cardNumber, String cardURL)");
        JSONObject prodObject = new JSONObject();
        try {
            prodObject.put("firstName", firstName);
            prodObject.put("cardNumber", cardNumber);
            prodObject.put("cardURL", cardUrl);

            PrefUtils.saveLastCard(getBaseContext(), prodObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time as two-digit day, month, four-digit year, then 24-hour hour and
     * minute, in the device's default time zone.
     */
    private String currentTimestamp() {
        final Date currentDate = new Date();
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return dateFormat.format(currentDate);
    }

    /**
     * Downloads a card image off the UI thread and shows it; a failed download yields a null
     * bitmap that is still passed to the views.
     */
    @SuppressWarnings("hiding")
    public class CardImageTask extends AsyncTask<String, Object, Bitmap> {

        /**
         * Holds the result of the last download; on the first run onPreExecute hands the fragment
         * a null bitmap with false.
         */
        Bitmap bitmap;

        @Override
        protected Bitmap doInBackground(String... params) {
            return this.downloadCardImage(params);
        }

        @Override
        protected void onPostExecute(final Bitmap param) {
            this.showCardImage(param);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ConsultaLancamentosActivity.getFaturaHandler().setCardImage(bitmap, false);
        }

        protected Bitmap downloadCardImage(String... params) {

            // The first argument is turned into a full address by UrlImageUtils before download;
            // IOExceptions are logged and leave bitmap unchanged.
            try {
                this.bitmap = Utils.getImageFromWebConsultaLancamentos(
                        UrlImageUtils.getUrl(params[0]), getApplicationContext());

            } catch (IOException e) {
                AppLogger.logStackTrace(e);
            }

            return bitmap;
        }

        /**
         * Runs on the UI thread: shows the image in place of the progress bar, resizes it through
         * the fragment unless the application flag tested here is set, then passes the bitmap to
         * the fragment with true.
         */
        protected void showCardImage(Bitmap bitmap) {

            ConsultaLancamentosActivity.getCardImage(ConsultaLancamentosActivity.this).setImageBitmap(bitmap);
            ConsultaLancamentosActivity.getProgressCard(ConsultaLancamentosActivity.this).setVisibility(
                    View.GONE);
            ConsultaLancamentosActivity.getCardImage(ConsultaLancamentosActivity.this).setVisibility(
                    View.VISIBLE);

            if (!ApplicationGeral.getInstance().isHipercard()) {
                ConsultaLancamentosActivity.getFaturaHandler().resizeCardImage();
            }

            ConsultaLancamentosActivity.getFaturaHandler().setCardImage(bitmap, true);

        }
    }

    /**
     * Downloads a PDF to the public Downloads folder off the UI thread, then offers to share or
     * view it; the static helpers let the dialog listeners, which receive this task, call its
     * private methods.
     */
    @SuppressWarnings("hiding")
    public class PdfDownloadTask extends AsyncTask<Void, Void, Boolean> {

        private String url = "";
        private String fileName = "";


        /**
         * The download, share and view steps all build the same path from this folder and
         * fileName, so they see the same file.
         */
        private final File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        /**
         * Set only on a socket timeout; showDownloadResult then skips its unavailable dialog
         * because the timeout runnable was already posted.
         */
        private boolean timedOut = false;
        public final ConsultaLancamentosActivity activity = ConsultaLancamentosActivity.this;

        public PdfDownloadTask(String url, String fileName) {
            this.url = url;
            this.fileName = fileName;
        }

        public static void viewPdf(PdfDownloadTask task) {
            task.viewPdf();
        }

        public static void sharePdf(PdfDownloadTask task) {
            task.sharePdf();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return this.downloadPdf(params);
        }

        /**
         * Opens a GET connection with 20000 ms connect and read timeouts and copies the body in
         * 1024-byte chunks until read returns -1. A socket timeout flags timedOut and posts
         * ConnectionTimeoutTask; any other exception just returns false. The finally block closes
         * the file, the stream and the connection on every path.
         */
        protected Boolean downloadPdf(Void... params) {

            FileOutputStream fileOutput = null;
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;

            try {

                URL myUrl = new URL(this.url);
                urlConnection = (HttpURLConnection) myUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);
                urlConnection.setConnectTimeout(20000);
                urlConnection.setReadTimeout(20000);
                urlConnection.connect();
                // The file is created before the response body is read, so an existing file with
                // the same name is truncated even if the download later fails.
                fileOutput = new FileOutputStream(new File(downloadDir, this.fileName));
                inputStream = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }

            } catch (SocketTimeoutException e) {
                AppLogger.logStackTrace(e);
                this.timedOut = true;
                ConsultaLancamentosActivity.this.runOnUiThread(new ConnectionTimeoutTask(this));
                return false;
            } catch (Exception e) {
                AppLogger.logStackTrace(e);
                return false;
            } finally {
                try {
                    fileOutput.close();
                } catch (Exception e) {
                    AppLogger.logStackTrace(e);
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        AppLogger.logStackTrace(e);
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            ConsultaLancamentosActivity.this.hideProgress();

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean param) {
            this.showDownloadResult(param);
        }

        /**
         * Runs on the UI thread: success asks whether to share or view; a failure that was not a
         * timeout shows the unavailable message. Progress is hidden in every case.
         */
        protected void showDownloadResult(Boolean result) {

            if (result == true) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaLancamentosActivity.this);
                    builder.setMessage("Deseja compartilhar ou visualizar esta fatura?")
                            .setCancelable(true)
                            .setPositiveButton("Compartilhar", new ShareClickListener(this))
                            .setNegativeButton("Visualizar", new OpenPdfClickListener(this));
                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (ActivityNotFoundException e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConsultaLancamentosActivity.this);
                    builder.setMessage(getString(R.string.semLeitorPdfInstalado))
                            .setCancelable(false)
                            .setPositiveButton("OK", new ProgressHideListener(this));
                    AlertDialog alert = builder.create();
                    alert.show();
                }

            } else {
                if (this.timedOut == false) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            ConsultaLancamentosActivity.this);
                    builder.setMessage(
                            getString(R.string.fatura_nao_disponivel))
                            .setCancelable(false)
                            .setPositiveButton("OK", new HideProgressClickListener(this)
                                    );
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }

            ConsultaLancamentosActivity.this.hideProgress();
        }

        /**
         * Shares the downloaded file through a FileProvider URI with read permission granted to
         * the receiving app. The authority, package name plus ".fileprovider", must match the
         * provider declared in the app manifest or getUriForFile throws.
         */
        private void sharePdf() {

            try {
                Intent share = new Intent();
                share.setAction(android.content.Intent.ACTION_SEND);
                share.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(ConsultaLancamentosActivity.this,
                        getPackageName() + ".fileprovider", new File(downloadDir, this.fileName)));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setType("application/pdf");
                startActivity(android.content.Intent.createChooser(share, "Compartilhar com..."));
            } catch (ActivityNotFoundException e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ConsultaLancamentosActivity.this);
                builder.setMessage(
                        getString(R.string.semLeitorPdfInstalado))
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new ProgressCancelListener(this)
                        );
                AlertDialog alert = builder.create();
                alert.show();
            }
        }

        /**
         * Opens the downloaded file in a PDF viewer through the same FileProvider authority; when
         * no app handles the PDF type, a message dialog is shown instead.
         */
        private void viewPdf() {

            try {
                File share = new File(downloadDir, this.fileName);
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setDataAndType(FileProvider.getUriForFile(ConsultaLancamentosActivity.this,
                        getPackageName() + ".fileprovider", share), "application/pdf");
                // NO_HISTORY keeps the viewer out of the back stack once the user leaves it; the
                // viewer may read the file that the provider hands it.
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ConsultaLancamentosActivity.this);
                builder.setMessage(
                        getString(R.string.semLeitorPdfInstalado))
                        .setCancelable(false)
                        .setPositiveButton("OK", new StatementViewErrorOkListener(this));
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Checks whether the address in mensagem serves a PDF before downloading it; the activity
     * field exposes the enclosing activity to the runnable created here.
     */
    @SuppressWarnings("hiding")
    public class PdfAvailabilityTask extends
            AsyncTask<Object, Object, Object> {
        public final ConsultaLancamentosActivity activity = ConsultaLancamentosActivity.this;

        @Override
        protected Object doInBackground(Object... params) {
            return this.checkPdfHeaders(params);
        }

        /**
         * Sends a HEAD request and looks for a Content-Type header whose name and value equal the
         * exact strings; a value carrying extra parameters does not count as a PDF. A match starts
         * PdfDownloadTask with pdfFileName, otherwise InvoiceUnavailableRunnable is posted to the
         * UI thread. Exceptions are logged and nothing else happens.
         */
        protected Void checkPdfHeaders(Object... params) {
            try {

                DefaultHttpClient client = new DefaultHttpClient();
                HttpHead headRequest = new HttpHead(getMensagem(ConsultaLancamentosActivity.this));
                Header[] allHeaders = client.execute(headRequest).getAllHeaders();

                boolean isPdfDocument = false;

                for (Header header : allHeaders) {
                    if ("Content-Type".equals(header.getName()) && "application/pdf".equals(header.getValue())) {
                        isPdfDocument = true;
                    }
                }

                if (isPdfDocument) {
                    new PdfDownloadTask(getMensagem(ConsultaLancamentosActivity.this), pdfFileName).execute();
                } else {
                    ConsultaLancamentosActivity.this.runOnUiThread(new InvoiceUnavailableRunnable(this));
                }

            } catch (Exception e) {
                AppLogger.logStackTrace(e);
            }

            return null;
        }

    }

    /**
     * Adapter over the list passed in, not a copy of it; rows are recycled through a view holder
     * stored in each row's tag so findViewById runs once per row.
     */
    private class CardListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<CardItem> cardItemList;

        public CardListAdapter(ArrayList<CardItem> items) {
            this.inflater = LayoutInflater.from(ConsultaLancamentosActivity.this.getBaseContext());
            this.cardItemList = items;
        }

        @Override
        public int getCount() {
            return this.cardItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.cardItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new CardViewHolder();

                convertView = inflater.inflate(R.layout.row_logged_cards_list, null);
                viewHolder.cardNameView = (TextView) convertView.findViewById(R.id.txvCardName);
                viewHolder.cardNumberView = (TextView) convertView.findViewById(R.id.txvCardNumber);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CardViewHolder) convertView.getTag();
            }

            // Spaces in the card name become no-break spaces so the TextView does not wrap the
            // name between words.
            viewHolder.cardNameView.setText(
                    cardItemList.get(position).getCardName().trim().replace(" ", "\u00A0"));

            viewHolder.cardNumberView
                    .setText(" final " + cardItemList.get(position).getCardNumber());

            return convertView;
        }

        private class CardViewHolder {
            TextView cardNameView;
            TextView cardNumberView;
        }
    }

    /**
     * Plain holder for one card's name and final digits; the private constructor still lets the
     * enclosing activity create instances, as Java allows for nested classes.
     */
    public class CardItem {
        private String cardName;
        private String cardNumber;

        private CardItem() {
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }
    }

    /**
     * Both progress methods post their work to the UI thread, which lets the background tasks call
     * them from doInBackground.
     */
    @Override
    public void showProgress() {
        this.runOnUiThread(new ShowProgressAndHideViewsRunnable(this));
    }

    @Override
    public void hideProgress() {
        this.runOnUiThread(new LancamentosDismissProgressRunnable(this));
    }

    public boolean hasCards() {
        return this.showingCards;
    }

    public boolean isLoadingState() {
        return this.loadingState;
    }

    /**
     * Parses the step B invoice into fatura. The body is the second element under the root,
     * item(3) of its children. If its first element is MENSAGEM, only the next element's text is
     * kept in mensagem. Otherwise header fields are copied, RESUMOFATURA fills the summary, and an
     * INDMOVIMENTACAO header sets a national or international flag that hands the walk to the
     * matching movement parser on the next element reached.
     */
    private void parseFaturaXml(String xmlText) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(new ByteArrayInputStream(xmlText.getBytes("UTF-8")));
        NodeList parent = doc.getChildNodes().item(0).getChildNodes().item(3).getChildNodes();
        Boolean isNacional = false;
        Boolean isInternacional = false;

        if (parent.item(1).getNodeName().equals("MENSAGEM")) {
            mensagem = parent.item(3).getChildNodes().item(0).getNodeValue();

        } else {

            mensagem = null;

            for (int i = 0; i < parent.getLength(); i++) {
                Node item = parent.item(i);
                if (item.getNodeType() == Node.ELEMENT_NODE) {
                    Element temp = (Element) item;

                    NodeList children = temp.getChildNodes();
                    if (temp.getNodeName().equals("NOMECARTAO")) {
                        fatura.NOMECARTAO = temp.getChildNodes().item(0)
                                .getNodeValue().toString();
                    }else if (temp.getNodeName().equals("NUMEROFINALCARTAO")) {

                        fatura.NUMEROFINALCARTAO = temp.getChildNodes().item(0)
                                .getNodeValue().toString();
                    }

                    else if (temp.getNodeName().equals("NOMETITULAR")) {
                        fatura.NOMETITULAR = temp.getChildNodes().item(0)
                                .getNodeValue().toString();
                    } else if (temp.getNodeName().equals("DATAFATURA")) {

                        fatura.DATAFATURA = temp.getChildNodes().item(0)
                                .getNodeValue().toString();
                    }
                    else {
                        if (temp.getNodeName().equals("RESUMOFATURA")) {
                            fatura = parseResumoFatura(fatura, children);
                        }

                        if (isNacional == true) {
                            // The national parser returns the index where it stopped, which can be
                            // the next INDMOVIMENTACAO; re-reading temp from that index lets the
                            // check below recognise that header in the same pass.
                            i = parseNationalMovements(fatura, parent, i);
                            temp = (Element) parent.item(i);

                            isNacional = false;
                        }

                        if (isInternacional == true) {
                            i = parseInternationalMovements(fatura, parent, i);
                            isInternacional = false;

                        }

                        if (temp != null
                                && temp.getNodeName().equals("INDMOVIMENTACAO")
                                && temp.getChildNodes().item(0) != null) {
                            Node indMovimentacao = temp.getChildNodes().item(0);

                            // When the header's first child has several children, the text at its
                            // position 3 is tested; otherwise the first child's own text is. The
                            // first matching substring picks the section.
                            if (indMovimentacao.getChildNodes().getLength() > 1) {

                                String indice = indMovimentacao.getChildNodes().item(3).getNodeValue()
                                        .toString();

                                if (indice.contains("NACIONAIS EM R$"))
                                    isNacional = true;
                                else if (indice.contains("INTERNACIONAIS"))
                                    isInternacional = true;

                            } else if (indMovimentacao.getChildNodes().item(0)
                                    .getNodeValue().toString()
                                    .contains("NACIONAIS EM R$"))
                                isNacional = true;
                            else if (indMovimentacao.getChildNodes().item(0)
                                    .getNodeValue().toString()
                                    .contains("INTERNACIONAIS"))
                                isInternacional = true;

                        }
                    }
                }
            }
        }
    }

    /**
     * Walks elements from the international section start. Holder movements have a fixed layout of
     * nine fields two positions apart, so a DIAMOVIMENTACAO at 10 reads month 12, description 14,
     * value 16, sign 18, place 20, debit 22, local currency 24 and debit value 26, and the next
     * record starts at 28. A block ends when the element's first child is DESCRICAOTOTALIZACAO;
     * the block's credit and debit totals follow two and four positions later. A sign "C" makes
     * the value negative.
     */
    private int parseInternationalMovements(Fatura fatura,
                                            NodeList parent, int i) {

        Boolean cartaoTitular = true;

        for (; i < parent.getLength(); i++) {

            if (parent.item(i).getNodeName().equals("DIAMOVIMENTACAO")
                    && cartaoTitular == true) {
                Boolean lock = false;

                while (lock == false) {

                    MovimentacaoInternacional movtemp = new MovimentacaoInternacional();

                    movtemp.DIAMOVIMENTACAO = parent.item(i).getChildNodes()
                            .item(0).getNodeValue();
                    movtemp.MESMOVIMENTACAO = parent.item(i + 2)
                            .getChildNodes().item(0).getNodeValue();
                    movtemp.DESCRICAO = parent.item(i + 4).getChildNodes()
                            .item(0).getNodeValue();
                    movtemp.SINALVALOR = parent.item(i + 8).getChildNodes()
                            .item(0).getNodeValue();

                    if (movtemp.SINALVALOR.equals("C"))
                        movtemp.VALOR = "-"
                                + parent.item(i + 6).getChildNodes().item(0)
                                .getNodeValue();
                    else
                        movtemp.VALOR = parent.item(i + 6).getChildNodes()
                                .item(0).getNodeValue();

                    movtemp.LOCAL = parent.item(i + 10).getChildNodes()
                            .item(0).getNodeValue();
                    movtemp.DEBITO = parent.item(i + 12).getChildNodes()
                            .item(0).getNodeValue();
                    movtemp.MOEDALOCAL = parent.item(i + 14).getChildNodes()
                            .item(0).getNodeValue();
                    movtemp.VALORDEBITO = parent.item(i + 16).getChildNodes()
                            .item(0).getNodeValue();

                    fatura.blocoMI.movTitularInter.listaMov.add(movtemp);

                    i = i + 18;

                    if ((parent.item(i).getChildNodes().item(0) != null)
                            && (parent.item(i).getChildNodes().item(0)
                            .getNodeName()
                            .equals("DESCRICAOTOTALIZACAO"))) {
                        lock = true;
                        fatura.blocoMI.movTitularInter.VALORLANCAMENTOCREDITO = parent
                                .item(i + 2).getChildNodes().item(0)
                                .getNodeValue();
                        fatura.blocoMI.movTitularInter.VALORLANCAMENTODEBITO = parent
                                .item(i + 4).getChildNodes().item(0)
                                .getNodeValue();
                        i += 4;
                    }

                }
            } else if (parent.item(i).getNodeName()
                    .equals("NOMEADICIONAL")) {
                cartaoTitular = false;

                MovAdicionalInter adicionaltemp = new MovAdicionalInter();

                adicionaltemp.NOMEADICIONAL = parent.item(i).getChildNodes()
                        .item(0).getNodeValue();
                adicionaltemp.NUMEROCARTAO = parent.item(i + 2)
                        .getChildNodes().item(0).getNodeValue();

                i = i + 4;
                Boolean locko = false;
                Boolean existetag = false;
                // Additional movements are matched by element name instead of fixed offsets,
                // advancing two positions per step and counting up to nine fields per movement;
                // the blocks end when the element two positions ahead starts with
                // DESCRICAOTOTALIZACAO. The value's sign sits in the element right after VALOR.
                while (locko == false) {
                    while (existetag == false) {
                        MovimentacaoInternacional movtemp = new MovimentacaoInternacional();
                        int cont = 0;
                        while (cont < 9) {

                            if (parent.item(i).getNodeName()
                                    .equals("DIAMOVIMENTACAO")) {
                                if (parent.item(i).getChildNodes().item(0) != null) {
                                    movtemp.DIAMOVIMENTACAO = parent.item(i).getChildNodes().item(0).getNodeValue();
                                }
                                else
                                    movtemp.DIAMOVIMENTACAO = "";

                                cont++;
                            }

                            if (parent.item(i).getNodeName()
                                    .equals("MESMOVIMENTACAO")) {
                                if (parent.item(i).getChildNodes().item(0) != null) {
                                    movtemp.MESMOVIMENTACAO = parent.item(i).getChildNodes().item(0).getNodeValue();
                                }
                                else
                                    movtemp.MESMOVIMENTACAO = "";

                                cont++;
                            }
                            if (parent.item(i).getNodeName()
                                    .equals("DESCRICAO")
                                    && parent.item(i).getChildNodes().getLength() == 1) {

                                if (parent.item(i).getChildNodes().item(0) != null) {
                                    movtemp.DESCRICAO = parent.item(i).getChildNodes().item(0).getNodeValue();
                                }
                                else
                                    movtemp.DESCRICAO = "";

                                cont++;
                            }

                            if (parent.item(i).getNodeName()
                                    .equals("SINALVALOR")) {

                                if (parent.item(i).getChildNodes().item(0) != null) {
                                    movtemp.SINALVALOR = parent.item(i).getChildNodes().item(0).getNodeValue();
                                }
                                else
                                    movtemp.SINALVALOR = "";

                                cont++;
                            }

                            if (parent.item(i).getNodeName()
                                    .equals("VALOR")) {
                                if (parent.item(i).getChildNodes().item(0) != null) {
                                    if (parent
                                            .item(i + 2)
                                            .getChildNodes().item(0).getNodeValue().equals("C")) {
                                        movtemp.VALOR = "-" + parent.item(i).getChildNodes().item(0).getNodeValue();
                                    } else
                                        movtemp.VALOR = parent.item(i).getChildNodes()
                                                .item(0).getNodeValue();
                                } else {
                                    movtemp.VALOR = "";
                                }

                                cont++;
                            }

                            if (parent.item(i).getNodeName()
                                    .equals("LOCAL")) {

                                if (parent.item(i).getChildNodes().item(0) != null) {
                                    movtemp.LOCAL = parent.item(i).getChildNodes().item(0).getNodeValue();
                                }else
                                    movtemp.LOCAL = "";

                                cont++;
                            }
                            if (parent.item(i).getNodeName()
                                    .equals("DEBITO")) {

                                if (parent.item(i).getChildNodes().item(0) != null) {
                                    movtemp.DEBITO = parent.item(i).getChildNodes().item(0).getNodeValue();
                                }else
                                    movtemp.DEBITO = "";

                                cont++;
                            }
                            if (parent.item(i).getNodeName()
                                    .equals("MOEDALOCAL")) {

                                if (parent.item(i).getChildNodes().item(0) != null) {
                                    movtemp.MOEDALOCAL = parent.item(i).getChildNodes().item(0).getNodeValue();
                                }else
                                    movtemp.MOEDALOCAL = "";

                                cont++;
                            }
                            if (parent.item(i).getNodeName()
                                    .equals("VALORDEBITO")) {

                                if (parent.item(i).getChildNodes().item(0) != null) {
                                    movtemp.VALORDEBITO = parent.item(i).getChildNodes().item(0).getNodeValue();
                                }else
                                    movtemp.VALORDEBITO = "";

                                cont++;
                            }

                            i = i + 2;

                            if ((parent.item(i + 2).getChildNodes().item(0) != null)
                                    && (parent.item(i + 2)
                                    .getChildNodes().item(0)
                                    .getNodeName()
                                    .equals("DESCRICAOTOTALIZACAO"))) {
                                existetag = true;
                                locko = true;
                            }
                        }
                        adicionaltemp.listaMov.add(movtemp);
                    }
                }

                adicionaltemp.VALORLANCAMENTOCREDITO = parent.item(i + 2)
                        .getChildNodes().item(0).getNodeValue();
                adicionaltemp.VALORLANCAMENTODEBITO = parent.item(i + 4)
                        .getChildNodes().item(0).getNodeValue();

                fatura.blocoMI.listaMovAdcionalInter.add(adicionaltemp);
                i = i + 4;

            } else if (parent.item(i).getNodeName()
                    .equals("VALORLANCAMENTOCREDITO")) {
                fatura.blocoMI.VALORLANCAMENTOCREDITO = parent.item(i)
                        .getChildNodes().item(0).getNodeValue();
            } else if (parent.item(i).getNodeName()
                    .equals("VALORLANCAMENTODEBITO")) {
                fatura.blocoMI.VALORLANCAMENTODEBITO = parent.item(i)
                        .getChildNodes().item(0).getNodeValue();
                break;
            }

        }

        return (i);
    }

    /**
     * Same walk as the international parser with the five-field national layout: a DIAMOVIMENTACAO
     * at 6 reads month 8, description 10, value 12 and sign 14, and the next record starts at 16.
     * A sign "C" turns the credit value negative.
     */
    private int parseNationalMovements(Fatura fatura,
                                       NodeList parent, int i) {
        Boolean cartaoTitular = true;

        for (; i < parent.getLength(); i++) {

            if (parent.item(i).getNodeName().equals("DIAMOVIMENTACAO")
                    && cartaoTitular == true) {
                Boolean lock = false;

                while (lock == false) {

                    MovimentacaoNacional movtemp = new MovimentacaoNacional();

                    movtemp.DIAMOVIMENTACAO = parent.item(i).getChildNodes()
                            .item(0).getNodeValue();
                    movtemp.MESMOVIMENTACAO = parent.item(i + 2)
                            .getChildNodes().item(0).getNodeValue();
                    movtemp.DESCRICAO = parent.item(i + 4).getChildNodes()
                            .item(0).getNodeValue();
                    movtemp.VALORCREDITO = parent.item(i + 6)
                            .getChildNodes().item(0).getNodeValue();
                    movtemp.SINALVALOR = parent.item(i + 8).getChildNodes()
                            .item(0).getNodeValue();
                    if (movtemp.SINALVALOR.equals("C"))
                        movtemp.VALORCREDITO = "-"
                                + parent.item(i + 6).getChildNodes().item(0)
                                .getNodeValue();
                    else
                        movtemp.VALORCREDITO = parent.item(i + 6)
                                .getChildNodes().item(0).getNodeValue();

                    fatura.blocoMN.movTitularNac.listaMov.add(movtemp);

                    i = i + 10;

                    if (parent.item(i).getChildNodes().item(0) != null) {
                        if (parent.item(i).getChildNodes().item(0)
                                .getNodeName()
                                .equals("DESCRICAOTOTALIZACAO")) {
                            lock = true;

                            fatura.blocoMN.movTitularNac.VALORLANCAMENTOCREDITO = parent
                                    .item(i + 2).getChildNodes().item(0)
                                    .getNodeValue();
                            fatura.blocoMN.movTitularNac.VALORLANCAMENTODEBITO = parent
                                    .item(i + 4).getChildNodes().item(0)
                                    .getNodeValue();

                            i += 4;
                        }
                    }
                }
            } else if (parent.item(i).getNodeName()
                    .equals("NOMEADICIONAL")) {
                cartaoTitular = false;

                MovAdicionalNac adicionaltemp = new MovAdicionalNac();

                adicionaltemp.NOMEADICIONAL = parent.item(i).getChildNodes()
                        .item(0).getNodeValue();
                adicionaltemp.NUMEROCARTAO = parent.item(i + 2).getChildNodes()
                        .item(0).getNodeValue();

                i = i + 4;

                Boolean locko = false;
                Boolean existetag = false;

                // Additional movements are collected by element name until five fields are
                // counted; a DESCRICAO that contains a DESCRICAOTOTALIZACAO child ends the
                // cardholder's block, and that partial movement is not added. The sign of
                // VALORCREDITO is read two positions ahead, and only when that element has
                // content.
                while (locko == false) {
                    while (existetag == false) {

                        int cont = 0;

                        MovimentacaoNacional movtemp = new MovimentacaoNacional();

                        while (cont < 5) {

                            if (parent.item(i).getNodeName()
                                    .equals("DIAMOVIMENTACAO")) {
                                movtemp.DIAMOVIMENTACAO = parent.item(i)
                                        .getChildNodes().item(0).getNodeValue();

                                cont++;
                            }
                            if (parent.item(i).getNodeName()
                                    .equals("MESMOVIMENTACAO")) {
                                movtemp.MESMOVIMENTACAO = parent.item(i)
                                        .getChildNodes().item(0).getNodeValue();

                                cont++;
                            }
                            if (parent.item(i).getNodeName().equals("DESCRICAO")) {


                                for (int qtd = 0; qtd < parent.item(i).getChildNodes().getLength(); qtd++) {

                                    if (parent.item(i).getChildNodes().item(qtd)
                                            .getNodeName()
                                            .equals("DESCRICAOTOTALIZACAO")) {
                                        existetag = true;
                                        locko = true;
                                        cont = 5;
                                        break;
                                    }


                                }
                                if (!locko) {
                                    movtemp.DESCRICAO = parent.item(i)
                                            .getChildNodes().item(0).getNodeValue();

                                    cont++;
                                }
                            }

                            if (parent.item(i).getNodeName()
                                    .equals("SINALVALOR")) {

                                if (parent != null && parent.item(i) != null
                                        && parent.item(i).getChildNodes().item(0) != null) {
                                    movtemp.SINALVALOR = parent.item(i)
                                            .getChildNodes().item(0).getNodeValue();

                                    cont++;
                                }
                            }
                            if (parent.item(i).getNodeName()
                                    .equals("VALORCREDITO")) {
                                if (parent.item(i + 2).getChildNodes()
                                        .getLength() > 0) {
                                    if (parent
                                            .item(i + 2)
                                            .getChildNodes().item(0).getNodeValue()
                                            .equals("C"))
                                        movtemp.VALORCREDITO = "-"
                                                + parent.item(i).getChildNodes()
                                                .item(0).getNodeValue();
                                    else
                                        movtemp.VALORCREDITO = parent.item(i)
                                                .getChildNodes().item(0).getNodeValue();


                                }
                                cont++;
                            }

                            if (existetag == true && locko == true)
                                break;
                            i = i + 2;
                        }

                        if (existetag == true && locko == true)
                            continue;
                        adicionaltemp.listaMov.add(movtemp);
                    }
                }

                adicionaltemp.VALORLANCAMENTOCREDITO = parent.item(i + 2)
                        .getChildNodes().item(0).getNodeValue();
                adicionaltemp.VALORLANCAMENTODEBITO = parent.item(i + 4)
                        .getChildNodes().item(0).getNodeValue();

                fatura.blocoMN.listaMovAdcionalNac.add(adicionaltemp);
                i = i + 4;

            } else if (parent.item(i).getNodeName()
                    .equals("VALORLANCAMENTOCREDITO")) {
                fatura.blocoMN.VALORLANCAMENTOCREDITO = parent.item(i)
                        .getChildNodes().item(0).getNodeValue();
            } else if (parent.item(i).getNodeName()
                    .equals("VALORLANCAMENTODEBITO")) {
                fatura.blocoMN.VALORLANCAMENTODEBITO = parent.item(i)
                        .getChildNodes().item(0).getNodeValue();
                break;
            }
            else if (parent.item(i).getNodeName()
                    .equals("INDMOVIMENTACAO")) {
                break;
            }

        }

        return i;
    }

    /**
     * Copies the summary fields by element name. Sign fields sit in the element two positions
     * after their value and are copied only when that element has content; an empty sign element
     * leaves the existing sign untouched.
     */
    private Fatura parseResumoFatura(Fatura fatura, NodeList parent) {
        for (int i = 0; i < parent.getLength(); i++) {
            if (parent.item(i).getNodeName().equals("VALORFATURAANTERIOR")) {

                fatura.resumoFatura.VALORFATURAANTERIOR = parent.item(i)
                        .getChildNodes().item(0)
                        .getNodeValue().toString();

                if (parent.item(i + 2).getChildNodes().getLength() != 0)
                    fatura.resumoFatura.SINAL_VALORFATURAANTERIOR = parent
                            .item(i + 2).getChildNodes().item(0).getNodeValue()
                            .toString();

            } else if (parent.item(i).getNodeName()
                    .equals("VALORCREDITOSEPGTOS")) {

                fatura.resumoFatura.VALORCREDITOSEPGTOS = parent.item(i)
                        .getChildNodes().item(0).getNodeValue()
                        .toString();

            } else if (parent.item(i).getNodeName()
                    .equals("VALORCREDITOSEPGTOS")) {
                fatura.resumoFatura.VALORCREDITOSEPGTOS = parent.item(i)
                        .getChildNodes().item(0).getNodeValue()
                        .toString();
            } else if (parent.item(i).getNodeName()
                    .equals("TOTALFATURANACIONAL")) {
                fatura.resumoFatura.TOTALFATURANACIONAL = parent.item(i)
                        .getChildNodes().item(0).getNodeValue()
                        .toString();

                if (parent.item(i + 2).getChildNodes().getLength() != 0)
                    fatura.resumoFatura.SINAL_TOTALFATURANACIONAL = parent
                            .item(i + 2).getChildNodes().item(0).getNodeValue()
                            .toString();

            } else if (parent.item(i).getNodeName()
                    .equals("DATACOTACAODOLAR")) {
                fatura.resumoFatura.DATACOTACAODOLAR = parent.item(i)
                        .getChildNodes().item(0).getNodeValue()
                        .toString();

            } else if (parent.item(i).getNodeName()
                    .equals("DESPESASINTERNACIONAIS")) {
                fatura.resumoFatura.DESPESASINTERNACIONAIS = parent.item(i)
                        .getChildNodes().item(0).getNodeValue()
                        .toString();

            } else if (parent.item(i).getNodeName()
                    .equals("VALORDODOLAR")) {
                fatura.resumoFatura.VALORDODOLAR = parent.item(i)
                        .getChildNodes().item(0).getNodeValue()
                        .toString();

            } else if (parent.item(i).getNodeName()
                    .equals("TOTALFATURANACINTER")) {

                fatura.resumoFatura.TOTALFATURANACINTER = parent.item(i)
                        .getChildNodes().item(0).getNodeValue()
                        .toString();

                if (parent.item(i + 2).getChildNodes().getLength() != 0)
                    fatura.resumoFatura.SINAL_TOTALFATURANACINTER = parent
                            .item(i + 2).getChildNodes().item(0).getNodeValue()
                            .toString();

            } else if (parent.item(i).getNodeName()
                    .equals("PGTOMINIMO")) {

                fatura.resumoFatura.PGTOMINIMO = parent.item(i)
                        .getChildNodes().item(0).getNodeValue()
                        .toString();

            } else if (parent.item(i).getNodeName()
                    .equals("VALORDEBITOSDESPESAS")) {

                fatura.resumoFatura.VALORDEBITOSDESPESAS = parent.item(i)
                        .getChildNodes().item(0).getNodeValue()
                        .toString();

            } else if (parent.item(i).getNodeName()
                    .equals("DESPINTERNACIONAISUS")) {
                fatura.resumoFatura.DESPINTERNACIONAISUS = parent.item(i)
                        .getChildNodes().item(0).getNodeValue()
                        .toString();

            }

        }

        return fatura;

    }

    private boolean isAdicionalCard() {
        return this.getSingletonLogin().isCartaoAdicional();
    }

    /**
     * The static accessors let the listener and runnable objects built with this activity read and
     * write its private state; each setter returns the value it stored.
     */
    public static boolean hasError(ConsultaLancamentosActivity mainActivity) {
        return mainActivity.hasError;
    }

    public static ArrayList<CardItem> getCardItems(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.cardItems;
    }

    /**
     * Returns the static header fragment, so it belongs to the instance whose onCreate ran last.
     */
    public static CardHeaderFragment getFaturaHandler() {

        return ConsultaLancamentosActivity.cardsFragment;
    }

    public static int getSelectedInvoiceIndex(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.selectedInvoiceIndex;
    }

    public static int getCardSpinnerPosition(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.cardSpinnerPosition;
    }

    public static int setSelectedInvoiceIndex(
            ConsultaLancamentosActivity mainActivity, int newPosition) {
        mainActivity.selectedInvoiceIndex = newPosition;
        return newPosition;
    }

    public static int setCardSpinnerPosition(
            ConsultaLancamentosActivity mainActivity, int newPosition) {
        mainActivity.cardSpinnerPosition = newPosition;
        return newPosition;
    }

    public static void toggleErrorAnimation(
            ConsultaLancamentosActivity mainActivity, Boolean refreshing) {
        mainActivity.toggleErrorAnimation(refreshing);
    }

    public static boolean isCartaoAdicionalOf(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.isAdicionalCard();
    }

    public static String setPdfFileName(
            ConsultaLancamentosActivity mainActivity, String pdfFileName) {
        mainActivity.pdfFileName = pdfFileName;
        return pdfFileName;
    }

    public static ProgressDialog setProgressDialog(
            ConsultaLancamentosActivity mainActivity,
            ProgressDialog progressDialog) {
        mainActivity.progressDialog = progressDialog;
        return progressDialog;
    }

    public static ProgressDialog getProgressDialog(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.progressDialog;
    }

    public static TextView getDataVencimentoLabel(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.dataVencimento;
    }

    public static TextView getTotalNacional(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.totalNacional;
    }

    public static Spinner getBandeiraSpinner(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.bandeiraSpinner;
    }

    public static Spinner getDataSpinner(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.dataSpinner;
    }

    public static TextView getTotalAnteriores(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.totalAnteriores;
    }

    public static TextView getTotalInternacional(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.totalInternacional;
    }

    public static TextView getDolarLabel(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.dolarLabel;
    }

    public static TextView getDolarValue(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.dolarValue;
    }

    public static Boolean isActivityVisible() {
        return activityVisible;
    }

    public static Boolean setActivityVisible(Boolean activityVisible) {
        ConsultaLancamentosActivity.activityVisible = activityVisible;
        return activityVisible;
    }

    public static TextView getTotalAtuais(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.totalAtuais;
    }

    public static TextView getPagamentoMinimo(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.pagamentoMinimo;
    }

    public static String getImageUrl(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.imageUrl;
    }

    public static String setImageUrl(
            ConsultaLancamentosActivity mainActivity, String imageUrl) {
        mainActivity.imageUrl = imageUrl;
        return imageUrl;
    }

    public static TextView getTitularValue(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.titularValue;
    }

    public static ImageView getCardImage(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.cardImage;
    }

    public static ProgressBar getProgressCard(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.cardProgress;
    }

    public static LinearLayout getMainLancamentos(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.mainLancamentos;
    }

    public static LinearLayout getLancamentosContainer(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.lancamentosContainer;
    }

    public static LinearLayout getLancamentoPdfContainer(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.lancamentoPdfContainer;
    }

    public static LinearLayout getCardsListContainer() {
        return ConsultaLancamentosActivity.cardsListContainer;
    }

    public static TextView getTipoFaturaLabel(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.invoiceTypeLabel;
    }

    public static Fatura getFatura(ConsultaLancamentosActivity consultaLancamentosActivity) {
        return consultaLancamentosActivity.fatura;
    }

    /**
     * Null unless the last parsed invoice response carried a MENSAGEM element.
     */
    public static String getMensagem(
            ConsultaLancamentosActivity mainActivity) {
        return mainActivity.mensagem;
    }
}
