/*
 * Shows the home timeline for the logged-in user's selected card. It requests the timeline through
 * an async service task, parses the JSON into a TimeLineModel, and fills a card header and a pager
 * with it. Each good response is written to a full cache and a per-card cache. When the request
 * fails, returns empty or reports service errors, the activity falls back to the cached JSON or
 * opens a generic error screen. The card list and the current card live in SingletonLogin and are
 * read and rewritten along this path, with mCardClick indexing that list; coach marks run through
 * a TutorialManager, and a pending one from an intent waits until setupView marks the screen
 * ready.
 */
package com.norlevik.timeline;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;
import com.daldadex.securityi.SecurePreferences;
import com.norlevik.activity.LoginActivity;
import com.norlevik.cartaovirtual.CartaoVirtualActivity;
import com.norlevik.facelift.tutorial.FaceliftTutorialActivity;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.faturadigital.model.adicional.FaturaPDFAdicionalModel;
import com.norlevik.localnotification.manager.LocalNotificationManager;
import com.norlevik.localnotification.utils.LocalNotificationUtils;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.LimitesModel;
import com.norlevik.timeline.model.ParseTimeLine.MensagensModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.FaceliftPopupUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;
import com.norlevik.views.TabbarMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CardDetailCoachMarkListener;
import unnamed.CardHeader;
import unnamed.CardSelectClickListener;
import unnamed.CoachMarkListener;
import unnamed.ErrorLogger;
import unnamed.FaturaCoachMark;
import unnamed.FaturaCoachMarkListener;
import unnamed.HomePagerController;
import unnamed.LimitCoachmarkTutorial;
import unnamed.SavedCardsStore;
import unnamed.TimeLineCoachMarkRunnable;
import unnamed.TimelineCache;
import unnamed.TimelineCoachMark;
import unnamed.TutorialManager;
import unnamed.CoachMarkController;
import unnamed.R;

/**
 * Activity que mostra a timeline do usuario
 */
public class TimeLineActivity extends BaseMenuDrawerActivity {
	/**
	 * Coach mark codes read from the EXTRA_COACHMARK_KEY intent extra and dispatched by
	 * handleCoachMarkIntent; 0 means none is pending.
	 */
	public final static int COACHMARK_TIMELINE = 1;
	public final static int COACHMARK_FATURA   = 2;
	public final static int COACHMARK_CARD_DETAIL = 3;

	public final static int SPEED = 500;
	public final static int INIT_HEIGHT_HEADER = 180;
	private static final String CUSTOMER_ID = "customerId";
	private static final String DPID = "61376";
	private static final String INICIO = "Início";
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate, so a recreated
	 * activity restores the model instead of requesting it again.
	 */
	private final static String EXTRA_TIMELINE_MODEL = "timeline_model";
	private final static String EXTRA_CACHED = "cached";
    private final static String EXTRA_CARD_CLICK = "card_click";
	private final static String TAG = TimeLineActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult checks for the card picker's result.
     */
    private static final int MY_CARD_SELECT_REQUEST_CODE = 200;

    /**
     * Boolean intent extra; when true, openAdditionalDeepLinkAccess shows an informational dialog
     * once setupView has shown the content.
     */
    public static final String ADDITIONAL_DEEPLINK_ACCESS =
            "additionalDeeplinkAccess";
    public static final String EXTRA_COACHMARK_KEY = "coach_mark";

    private ViewGroup mLinearContent;
	private View mLinearViewPager;
	private View mLinearLayoutGradient;
	/**
	 * Parsed timeline for the current card, null until a request or a cache read succeeds; a
	 * non-null restored value skips the initial request in onCreate.
	 */
	private TimeLineModel mTimeLine;
	private CardHeader mViewHeader;
	private HomePagerController mViewPagerTimeline;
	private TabbarMenu mTabbar;
    /**
     * True only when the displayed timeline came from the per-card cache; setupView uses it to
     * decide whether to show the cache banner.
     */
    private boolean mCached;

    private final String DESCRIPTION_ERROR_CACHE    = "Erro ao processar cache";
    private final String DESCRIPTION_ERROR_TIMELINE = "Erro ao obter timeline";
    private final String DESCRIPTION_ERROR_AACD     = "Erro ao abrir tela incentivo AACD";

    /**
     * Intent extra whose string value "true" makes the first launch open bill payment instead of
     * loading the timeline.
     */
    private static final String PARAM_LN_FECHAMENTO_FATURA = "LNFechamentoFatura";

    /**
     * Index of the selected card in SingletonLogin's card list; it is reset to 0 whenever a card
     * cannot be found, and 0 selects the first card.
     */
    private int mCardClick = 0;
    /**
     * Set false in onPause and true at the end of onResume.
     */
    public boolean mActivityIsVisible = true;

	/**
     * View que bloqueia a interacao do usuario
	 */
    private View mBlockControlsView;

    /**
     * Layout container da activity
     */
    private ViewGroup mContainerView;

    /**
     * Id of the card whose timeline was last requested; onResume compares it with the login
     * singleton's current card to decide whether to reload.
     */
    private String mIdCartaoAtual = "";

    /**
     * Responsavel por gerenciar os coach marks da tela
     */
    private TutorialManager mCoachMarkManager;

    /**
     * Caso esteja visivel a cortina de "conteudo cache", entao indica
     * que ela deve voltar a ser mostrada depois que os coach marks finalizarem
     */
    private boolean isErrorCortinaCacheVisible;

    /**
     * Responsavel por gerenciar a cortina de conteudo em cache
     */
    private FaceliftPopupUtils mFaceliftPopupUtils;

    /**
     * Coach mark que deve ser mostrado assim que a tela estiver pronta
     * e nenhum outro coach mark estiver sendo exibido
     */
    private int mCurrentCoachMark = 0;

    /**
     * Indica se a timeline ja foi montada na tela
     */
    private boolean mScreenIsReady =false;

	/**
	 * The content layout is inflated into the drawer frame before bindViews, because bindViews
	 * looks up views inside it. Analytics state is sent only on a fresh start, not when state is
	 * restored.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);
        mCoachMarkManager = new TutorialManager(this,new CoachMarkStateListener());
        Log.d(TAG, "onCreate(Bundle savedInstanceState)");
		LayoutInflater inflater = LayoutInflater.from(this);
        View inflate = inflater.inflate(R.layout.content_timeline, null, false);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        contentFrame.addView(inflate);
		bindViews();
        configureMenuTabbar(1,mTabbar);
        sLogin = SingletonLogin.getInstance();

		if (savedInstanceState != null) {
            mCached = savedInstanceState.getBoolean(EXTRA_CACHED);
			mTimeLine = (TimeLineModel) savedInstanceState.getSerializable(EXTRA_TIMELINE_MODEL);
            mCardClick = savedInstanceState.getInt(EXTRA_CARD_CLICK);
		} else {
            if(sLogin.getMenu() != null){
                Map<String, Object> adobe = new HashMap<>();
                adobe.put(CUSTOMER_ID, sLogin.getMenu().CPF_CRIPT);
                AdobeMobileUtils.trackStateAdobe(INICIO, adobe);
                AdobeMobileUtils.setDpiAndDpuuid(DPID,sLogin.getMenu().CPF_CRIPT);
                AdobeMobileUtils.collectLifecycleData(this);
            }
		}
        menuLateral = SingletonMenu.getInstance();

		// When the model is restored, mIdCartaoAtual is still empty, so onResume's
		// checkChangeCurrentCardId requests the timeline again whenever the singleton holds a
		// current card id and a card list.
		if (mTimeLine == null) {
            verifyInitParam();
		}

        setMainScreen(true);
	}


    /**
     * Saves the cached flag, the model and the card index under the keys onCreate reads; the model
     * is stored as a Serializable.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean(EXTRA_CACHED, mCached);
        savedInstanceState.putSerializable(EXTRA_TIMELINE_MODEL, mTimeLine);
        savedInstanceState.putInt(EXTRA_CARD_CLICK, mCardClick);
    }

    /**
     * A new intent can carry a coach mark code. It runs at once if the timeline is already on
     * screen; otherwise it stays in mCurrentCoachMark until setupView dispatches it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null){
            mCurrentCoachMark = intent.getIntExtra(EXTRA_COACHMARK_KEY,0);
            if(mScreenIsReady){
                handleCoachMarkIntent(mCurrentCoachMark);
            }
        } else {
            mCurrentCoachMark = 0;
        }
    }

    /**
     * Starts the full-flow variant of the requested coach mark and clears the pending code;
     * unknown codes are ignored but still cleared.
     */
    private void handleCoachMarkIntent(int coachMark) {
        switch (coachMark){
            case COACHMARK_TIMELINE:
                showTimeLineCoachMarkCompleteFlow();
                break;
            case COACHMARK_FATURA:
                showFaturaCoachMarkCompleteFlow();
                break;
            case COACHMARK_CARD_DETAIL:
                showCardDetailCoachMarkCompleteFlow();
                break;
        }
        mCurrentCoachMark = 0;
    }

    /**
     * Missing extras yield an empty string, which never equals "true". The extra is removed before
     * opening payment, so a later read of the same intent does not trigger it again. Otherwise the
     * timeline is requested with mCardClick as text; for example, index 0 gives "0", which
     * callApis sends as an empty card id.
     */
    private void verifyInitParam() {
        String boleto = this.getIntent().getExtras()!=null?getIntent().getExtras().getString(PARAM_LN_FECHAMENTO_FATURA):"";
        if("true".equals(boleto)) {
            this.getIntent().removeExtra(PARAM_LN_FECHAMENTO_FATURA);
            openPagamentoFatura();
        } else {
            callApis(mCardClick+"");
        }
    }

    /**
     * Tracks the page state and reloads if the selected card changed elsewhere. It then applies
     * one-shot flags from the application object, and each flag is reset after use so it acts only
     * once.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(sLogin.getMenu() != null) {
            Map<String, Object> adobe = new HashMap<>();
            adobe.put(CUSTOMER_ID, sLogin.getMenu().CPF_CRIPT);
            AdobeMobileUtils.trackStateAdobe(INICIO, adobe);
            AdobeMobileUtils.setDpiAndDpuuid(DPID,sLogin.getMenu().CPF_CRIPT);
            AdobeMobileUtils.collectLifecycleData(this);
        }

        checkChangeCurrentCardId();

        ApplicationGeral application = (ApplicationGeral) this.getApplication();

		if (application.isExibirFatura()) {
			// Jumps to pager page 1, the same page the bill coach mark navigates to.
			mViewPagerTimeline.setCurrentPage(1);
			application.setExibirFatura(false);
		}

		if (application.isPopularHeader()) {
            mViewHeader.expandHeader();
            application.setPopularHeader(false);
		}
        mTabbar.setItemSelected(1);

        setMainScreen(true);
        mActivityIsVisible = true;

        // The input blocker that onPause shows is hidden again only when the coach mark manager
        // reports neither ready nor showing, so a pending or running tutorial keeps input blocked.
        if(!mCoachMarkManager.isReady() && !mCoachMarkManager.isShowing()) {
            mBlockControlsView.setVisibility(View.INVISIBLE);
        }
	}
    /**
     * Reloads when the login singleton's current card id differs from the last one seen here; a
     * null id or a null card list skips the check. A card that indexOf cannot find gives -1, which
     * maps to mCardClick 0.
     */
    private void checkChangeCurrentCardId() {

        String idCartaoAtual = "";
        if(SingletonLogin.getInstance().getCartaoAtual() != null){
            idCartaoAtual = SingletonLogin.getInstance().getCartaoAtual().getIdCartao();
        }
        List<CardModel> cartoes = SingletonLogin.getInstance().getCartoes();

        if(idCartaoAtual != null && cartoes != null && !idCartaoAtual.equals(mIdCartaoAtual)) {
            int indexCartao = cartoes.indexOf(SingletonLogin.getInstance().getCartaoAtual());
            mCardClick = ( indexCartao == -1 ? 0 : indexCartao);
            mIdCartaoAtual = idCartaoAtual;
            callApis(idCartaoAtual);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityIsVisible = false;
        // Blocks touches while paused; onResume decides whether the block can be lifted.
        mBlockControlsView.setVisibility(View.VISIBLE);
    }

    /**
     * Back first dismisses a showing coach mark, then collapses an expanded header, and only then
     * leaves the activity.
     */
    @Override
	public void onBackPressed() {

        if(mCoachMarkManager != null && mCoachMarkManager.isShowing()){
            mCoachMarkManager.dismiss();
        } else {
            if (mViewHeader != null && !mViewHeader.isCollapsed()) {
                mViewHeader.collapse();
            } else {
                super.onBackPressed();
            }
        }
	}

	/**
	 * Resets the card index and the main-screen flag and clears the user-in-chat preference.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
        mCardClick = 0;
        setMainScreen(false);
        PrefUtils.setUserIntoChat(getBaseContext(), false);
	}

    /**
     * The linear_content view must have a LayoutTransition set in its layout, because
     * getLayoutTransition() is dereferenced here. Disappearing animations are turned off so
     * removed children vanish at once. The header and pager controllers get coach mark listeners
     * bound to this activity.
     */
    private void bindViews() {
        mContainerView = (ViewGroup) this.findViewById(R.id.container);
        mBlockControlsView = this.findViewById(R.id.view_block_controls);
        mLinearContent = (ViewGroup) this.findViewById(R.id.linear_content);
        mLinearContent.getLayoutTransition().disableTransitionType(
                LayoutTransition.DISAPPEARING);
        mLinearViewPager = this.findViewById(R.id.linear_viewPager);
        mLinearLayoutGradient = this
                .findViewById(R.id.linearLayout_gradient);
        mTabbar = (TabbarMenu) findViewById(R.id.tabbar_menu);
        mViewHeader = new CardHeader(this, mLinearContent,new CardDetailCoachMarkListener(this));
        mViewPagerTimeline = new HomePagerController(this, new FaturaCoachMarkListener(this));
    }

	/**
	 * For a main (non-additional) card, the due day and the best purchase day in the limits are
	 * taken from the card model, overriding the parsed values. The cache banner shows only for
	 * cached data while no coach mark is on screen. A pending intent coach mark is dispatched only
	 * after the content is visible, and mScreenIsReady is then set, so from then on onNewIntent
	 * dispatches immediately.
	 */
	private void setupView(final CardModel cardSelected) {
        LimitesModel limitesModel = mTimeLine.getLimites();
        if (!SingletonLogin.getInstance().isCartaoAdicional()) {
            limitesModel.setDia_vencimento(cardSelected.getDiaVencimento());
            limitesModel.setMelhor_dia(cardSelected.getMelhorDataCompra());
        }
        populateViews();
        populateHeader(cardSelected, limitesModel);

        if (mCached) {
            if(mFaceliftPopupUtils == null) mFaceliftPopupUtils = new FaceliftPopupUtils(this);
            if (!mCoachMarkManager.isShowing()) {
                showCortinaCache();
            }
        }
        showContent();
        openAdditionalDeepLinkAccess();

        callAfterIncentivoIToken(new TimeLineCoachMarkRunnable(this));

        if(!mCoachMarkManager.isShowing()){
            if(mCurrentCoachMark != 0){
                handleCoachMarkIntent(mCurrentCoachMark);
            }
        }
        mScreenIsReady = true;
    }

    private void showCortinaCache() {
        mFaceliftPopupUtils.show(
            getString(R.string.fl_error_cortina_cache),
            getString(R.string.fl_error_cortina_cache_descricao)
        );

    }

    /**
     * Moves to page 0 with the header collapsed before building the timeline coach mark. The full
     * tutorial flow uses schedule, while the page-view case uses scheduleWithDelay with a zero
     * delay.
     */
    private void showTimeLineCoachMark(boolean isTutorialVejaComoFunciona) {
        resetTimelineState(0);

        TimelineCoachMark timelineCoachMark = new TimelineCoachMark(mContainerView, isTutorialVejaComoFunciona);

        if(isTutorialVejaComoFunciona){
            mCoachMarkManager.schedule("coachmark_timeline",timelineCoachMark);
        }else{
            mCoachMarkManager.scheduleWithDelay("coachmark_timeline", timelineCoachMark,0);
        }
    }

    private void showTimeLineCoachMarkCompleteFlow() {
        showTimeLineCoachMark(true);
    }

    /**
     * Mostra o coach mark da timeline quando a pagina e exibida,
     * caso nenhum coach mark esteja pendente e o shouldShow() permita.
     */
    public final void showTimeLineCoachMarkOnPageView(){
        if(mCurrentCoachMark == 0 && mCoachMarkManager.shouldShow("coachmark_timeline")){
            showTimeLineCoachMark(false);
        }
    }

    /**
     * The limit tutorial variant depends on whether the limit type equals "flexivel". A null type
     * counts as not flexible, because equals is called on the literal.
     */
    private void showCardDetailCoachMark(boolean isVejaComoFunciona) {
        mCoachMarkManager.schedule("coachmark_detalhe_cartao",
                new LimitCoachmarkTutorial(mContainerView, isVejaComoFunciona,
                      "flexivel".equals(mTimeLine.getLimites().getTipo_limite()))
        );
    }

    /**
     * Resets to page 0, which collapses the header, then expands the header before scheduling, so
     * the coach mark starts with the header open.
     */
    private void showCardDetailCoachMarkCompleteFlow(){
        resetTimelineState(0);
        mViewHeader.expand();
        showCardDetailCoachMark(true);
    }

    /**
     * Mostra o coach mark do detalhe do cartao quando a pagina e exibida,
     * caso nenhum coach mark esteja pendente e o shouldShow() permita.
     */
    public final void showCardDetailCoachMarkOnPageView(){
        if(mCurrentCoachMark == 0 && mCoachMarkManager.shouldShow("coachmark_detalhe_cartao")){
            showCardDetailCoachMark(false);
        }
    }

    private void showFaturaCoachMark(View sender, boolean isTutorialVejaComoFunciona) {
        mCoachMarkManager.schedule("coachmark_fatura",
                new FaturaCoachMark(mContainerView, sender, isTutorialVejaComoFunciona)
        );
    }

    /**
     * Navigates to page 1 and uses the current pager fragment's root view as the anchor.
     * getCurrentFragment() must return a fragment here, because its view is read directly.
     */
    private void showFaturaCoachMarkCompleteFlow(){
        resetTimelineState(1);
        View fragmentView = mViewPagerTimeline.getCurrentFragment().getView();
        showFaturaCoachMark(fragmentView,true);
    }

    /**
     * Mostra o coach mark da fatura quando a pagina e exibida,
     * caso nenhum coach mark esteja pendente e o shouldShow() permita.
     */
    public final void showFaturaCoachMarkOnPageView(View sender){
        if(mCurrentCoachMark == 0 && mCoachMarkManager.shouldShow("coachmark_fatura")){
            showFaturaCoachMark(sender, false);
        }
    }


    /**
     * Shared reset before coach marks: it moves the pager to the given page and collapses the
     * header only when it is expanded.
     */
    private void resetTimelineState(int page){
        mViewPagerTimeline.navigateTo(page);
        if(!mViewHeader.isCollapsed()) {
            mViewHeader.collapse();
        }
    }

    /**
     * The dialog has no button listener, so OK just closes it. The extra stays in the intent, so
     * every setupView call under this intent shows the dialog again.
     */
    private void openAdditionalDeepLinkAccess(){
        boolean isDeeplinkAcess = this.getIntent().getBooleanExtra(ADDITIONAL_DEEPLINK_ACCESS,false);
        if(isDeeplinkAcess) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.deep_link_additional_dialog_title)
                    .setMessage(R.string.deep_link_additional_dialog_message)
                    .setPositiveButton(R.string.ok, null).create().show();
        }
    }

    /**
     * Main cards use the standard timeline service and additional cards use the additional one.
     * The id "0" is sent as an empty string, and any other id is sent as it is. The main branch
     * calls idCartao.equals, so a null id throws there, while the additional branch compares
     * against the literal.
     */
    private void callApis(String idCartao) {
        if (!SingletonLogin.getInstance().isCartaoAdicional()) {
            if (idCartao.equals("0")) {
                new MyAsyncTask(ApplicationGeral.getInstance(), new
                        TimelineServicesCallBack()).execute("ObterTimelineNorlevikAsync", "");
            } else {
                new MyAsyncTask(ApplicationGeral.getInstance(), new
                        TimelineServicesCallBack()).execute("ObterTimelineNorlevikAsync", idCartao);
            }
        } else {
            if("0".equals(idCartao)) {
                new MyAsyncTask(ApplicationGeral.getInstance(), new
                        TimelineServicesCallBack()).execute("ObterTimelineAdicionalNorlevik", "");
            } else {
                new MyAsyncTask(ApplicationGeral.getInstance(), new
                        TimelineServicesCallBack()).execute("ObterTimelineAdicionalNorlevik", idCartao);
            }
        }
    }

    /**
     * Handles both sides of the async service call: it shows progress before the call, then
     * parses, displays and caches the result, or falls back to the cache or the error screen.
     */
    class TimelineServicesCallBack implements ServicesCallBack {

        private static final String UI_ACTION_KEY = "ui_action";
        private static final String LOADED_OK_EVENT = "Timeline_CarregamentoOK";
        private static final String LOADED_ERROR_EVENT = "Timeline_CarregamentoNOK";
        private static final String PAGEVIEW_EVENT_TYPE = "Pageview";
        private static final String LOADED_CACHE_EVENT = "Timeline_CarregamentoCache";

        /**
         * Set when trackServiceErrors has already run the cache fallback, so onPostExecute's
         * no-card-list branch does not run it a second time for the same result.
         */
        private boolean mCacheFallbackRan = false;

		/**
		 * Each call builds a new TimelineCache keyed by the login singleton's card key. The menu
		 * cache holds the last full response, and the timeline entries hold responses stored per
		 * card.
		 */
		private TimelineCache getCardCacheStorage(){
            return new TimelineCache(getApplicationContext(),
                    SingletonLogin.getInstance().getSecurePreferencesCardKey());
        }

        private void saveTimelineCache(String cache){
		    getCardCacheStorage().saveMenuCache(cache);
        }

        private String readTimelineCache(){
		    return getCardCacheStorage().loadMenuCache();
        }

		private void saveCardCache(String card, String cache){
		    getCardCacheStorage().saveTimelineEntry(card, cache);
        }

		private String readCardCache(String card){
		    return getCardCacheStorage().loadTimelineEntry(card);
        }

        /**
         * Two-step fallback: the last full response is parsed first to rebuild the card list, then
         * the entry for the card at mCardClick is parsed and shown. Only a non-empty card entry
         * sets mCached, so an empty menu cache, an empty card list, a missing card entry or any
         * exception ends in showLayerError. For example, a menu cache with no entry for that
         * card's getFinalCard() value leaves mCached false and opens the error screen.
         */
        private void loadCacheOrShowError() {
            mCached = false;
            try {
                String cache = readTimelineCache();
                if(!TextUtils.isEmpty(cache)) {
                    mTimeLine = parseTimeLine(cache);
                    SingletonLogin.getInstance().setUsuarioComFaturas(!mTimeLine.isCartaoSemLancamentosEmFaturas());
                    List<CardModel> listaCartoes = SingletonLogin.getInstance().getCartoes();
                    if (listaCartoes != null && listaCartoes.size() > 0) {
                        DialogUtis.hideProgress();
                        // mCardClick must lie within the rebuilt list; an index out of range
                        // throws and is handled below as a cache error.
                        CardModel cardSelected = listaCartoes.get(mCardClick);
                        String cacheCard = readCardCache(cardSelected.getFinalCard());
                        SingletonLogin.getInstance().setCartaoAtual(cardSelected);
                        if(!TextUtils.isEmpty(cacheCard)) {
                            mTimeLine = parseTimeLine(cacheCard);
                            SingletonLogin.getInstance().setUsuarioComFaturas(!mTimeLine.isCartaoSemLancamentosEmFaturas());
                            mCached = true;
                            setupView(cardSelected);
                            Utils.addAnalytics(getApplicationContext(), UI_ACTION_KEY, PAGEVIEW_EVENT_TYPE, LOADED_CACHE_EVENT, null);
                        }
                    }
                }
            } catch (Exception e1) {
                logException(e1, DESCRIPTION_ERROR_CACHE);
                mCached = false;
            }
            if(!mCached) {
                showLayerError();
                Utils.addAnalytics(getApplicationContext(), UI_ACTION_KEY, PAGEVIEW_EVENT_TYPE, LOADED_ERROR_EVENT, null);
            }
        }

        /**
         * Hides the content area and shows progress; the progress dialog is hidden again just
         * before setupView runs or inside showLayerError.
         */
        @Override
        public void onPreExecute() {
            hideContent();
            DialogUtis.showProgress(TimeLineActivity.this);
        }

		@Override
        public void onPostExecute(String result) {
            mCached = false;
            if (!TextUtils.isEmpty(result)) {
                try {
                    mTimeLine = parseTimeLine(result);
                    SingletonLogin.getInstance().setUsuarioComFaturas(!mTimeLine.isCartaoSemLancamentosEmFaturas());
                    if(!mTimeLine.getStatus_servico().isSucesso()) {
                        trackServiceErrors();
                    }
                    List<CardModel> listaCartoes = SingletonLogin.getInstance().getCartoes();
                    if (mTimeLine != null && listaCartoes != null && listaCartoes.size() > 0 && !mCached) {
                        DialogUtis.hideProgress();
                        CardModel cardSelected = listaCartoes.get(mCardClick);
                        SingletonLogin.getInstance().setCartaoAtual(cardSelected);

                        // Only the part of the card id before the first "-" is stored in secure
                        // preferences; an id without "-" is stored whole.
                        String idCartaoCriptografado = cardSelected.getIdCartao().split("-")[0];
                        SecurePreferences.set(
                                getBaseContext(),
                                "hockeyAppUser",
                                idCartaoCriptografado
                        );

                        mIdCartaoAtual = cardSelected.getIdCartao();

                        setupView(cardSelected);
                        // Caches are written only after setupView returns, so a response that
                        // throws while being displayed is never cached.
                        saveTimelineCache(result);
                        saveCardCache(cardSelected.getFinalCard(), result);
                        Utils.addAnalytics(getApplicationContext(), UI_ACTION_KEY, PAGEVIEW_EVENT_TYPE, LOADED_OK_EVENT, null);

                        // A payment-reminder local notification is scheduled only when due-date
                        // notifications are active, the bill summary exists, automatic debit is
                        // off and the open bill has a non-empty due date.
                        if(LocalNotificationUtils.isActiveNotificationDataVencimento(TimeLineActivity.this) && mTimeLine.getFatura_resumo()!=null){
                            if(!mTimeLine.getFatura_resumo().isDebitoAutomatico()){
                                if(mTimeLine.getFatura_resumo().getFatura_aberta_resumo()!=null
                                        && StringUtils.isNotEmpty(mTimeLine.getFatura_resumo().getFatura_aberta_resumo().getData_vencimento())){
                                    LocalNotificationUtils.setLNPagamentoFaturaMsg(
                                            cardSelected.getFinalCard(),
                                            mTimeLine.getFatura_resumo().getFatura_aberta_resumo().getData_fechamento_fatura(),
                                            mTimeLine.getFatura_resumo().getFatura_aberta_resumo().getData_vencimento(),
                                            cardSelected.getNomeCartao(),
                                            LoginActivity.usuarioLogado.getCPF(), TimeLineActivity.this);
                                    LocalNotificationManager.addScheduleEveryDay(TimeLineActivity.this);
                                }
                            }
                        }

                    } else if (!mCacheFallbackRan) {
                        loadCacheOrShowError();
                    }
                } catch (JsonSyntaxException e1) {
                    Log.e(TAG, e1.getMessage(), e1);
                    loadCacheOrShowError();
                } catch (Exception e2) {
                    logException(e2, DESCRIPTION_ERROR_TIMELINE);
                    loadCacheOrShowError();
                }
            }else{
                loadCacheOrShowError();
            }
            // Runs after every result, whether it succeeded or failed, and opens chat when the
            // push preference asks for it.
            if (PrefUtils.getShowPushNotificationChat(getBaseContext()) ) {

                abrirChat();
            }
        }

        /**
         * Each qualifying message sends one analytics action with the response body as the error
         * name. For example, two failing APIs give two actions but only one cache fallback.
         */
        private void trackServiceErrors() {

            // Messages from "data_melhor_compra" and messages with response code 200 are ignored.
            // Each other message is tracked, and the cache fallback runs once if any was found.
            boolean hasError = false;
            for(MensagensModel mensagensModel: mTimeLine.getStatus_servico().getMensagens()) {
                if(!"data_melhor_compra".equals(mensagensModel.getApi()) && mensagensModel.getCodigo_resposta() != 200) {
                    Map<String, Object> adobe = new HashMap<>();
                    adobe.put("eventErrorTimeline", 1);
                    adobe.put("errorNameTimeLine",mensagensModel.getCorpo_resposta());
                    AdobeMobileUtils.trackActionAdobe(INICIO, adobe);
                    hasError = true;
                }
            }
            if(hasError) {
                mCacheFallbackRan = true;
                loadCacheOrShowError();
            }

        }
    }
    /**
     * Logs the error with the current card id, or with null when no card is current.
     */
    private void logException(Exception e, String message) {
        ErrorLogger.logError(SingletonLogin.getInstance().getCartaoAtual() != null ?
                SingletonLogin.getInstance().getCartaoAtual().getIdCartao():null,message,e);

    }

    /**
     * Rebuilds the card list from the response before building the model. With a valid mCardClick,
     * the existing list and the index are passed to getListaCartoes; otherwise the list is built
     * from the response and the context. For example, 3 cards with mCardClick 3 fail the size
     * check and take the second branch. Gradients are refreshed for the menu's cpf when menu data
     * exists. The JSON is then read as a main-card timeline or through the additional-card PDF
     * model.
     */
    private TimeLineModel parseTimeLine(final String result) {
        ArrayList<CardModel> listaCartoes = SingletonLogin.getInstance().getCartoes();
        if(listaCartoes != null && mCardClick >= 0 && listaCartoes.size() > mCardClick) {
            listaCartoes = CardModel.getListaCartoes(result, mCardClick, listaCartoes);
        } else {
            listaCartoes = CardModel.getListaCartoes(result, getBaseContext());
        }
        if(SingletonLogin.getInstance().getMenu() != null) {
            String cpf = SingletonLogin.getInstance().getMenu().cpf;
            new SavedCardsStore(this).refreshGradientsForCpf(cpf, listaCartoes);
        }
        SingletonLogin.getInstance().setCartoes(listaCartoes);
        if (!SingletonLogin.getInstance().isCartaoAdicional()) {
            return TimeLineModel.fromJson(result);
        } else {
            FaturaPDFAdicionalModel response = new FaturaPDFAdicionalModel().fromJson(result);
            return  TimeLineModel.loader(response);
        }
    }

    private void populateViews() {
        initialList();
    }

    public View.OnClickListener onClickCardSelect() {
        return new CardSelectClickListener(this);
    }

    /**
     * Applies the card gradient only when one exists, binds the card and the timeline, and hides
     * the card-list icon when there is at most one card. getCartoes() must be non-null here.
     */
    private void populateHeader(final CardModel cardSelected, LimitesModel limites) {
        if(cardSelected.getGradienteCartao()!=null) {
            CardModel.GradienteCartaoModel gradiente = cardSelected.getGradienteCartao();
            int startColor = gradiente.getStartColor();
            int endColor = gradiente.getEndColor();
            mViewHeader.setGradientBackground(startColor, endColor);
        }
        mViewHeader.bindCard(cardSelected);
        mViewHeader.bindTimeLine(mTimeLine);
        if(SingletonLogin.getInstance().getCartoes().size() <= 1)
            mViewHeader.cardListIcon.setVisibility(View.GONE);
    }

    /**
     * Calls Utils.saveUltAccess, then hands the model and the card at mCardClick to the pager;
     * mCardClick must be a valid index.
     */
    private void initialList() {
        Utils.saveUltAccess(getApplicationContext());
        mViewPagerTimeline.updateData(mTimeLine,SingletonLogin.getInstance().getCartoes().get(mCardClick));
	}

	public void openTutorialVejaComoFunciona() {
        Intent intent = new Intent(this, FaceliftTutorialActivity.class);
        intent.putExtra("veja_como_funciona", true);
        startActivity(intent);
	}

    /**
     * Tries a fixed browser package first. If no activity handles it, the error is logged and the
     * same intent is retried with no package, so any app that handles the URL can open it. A
     * second ActivityNotFoundException is not caught.
     */
    public void openAACD() {
        String urlAaccd = "https://aacd.org.br/como-ajudar/hipercard/";
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(urlAaccd));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logException(e, DESCRIPTION_ERROR_AACD);
            intent.setPackage(null);
            startActivity(intent);
        }
	}

    /**
     * Keeps the cache banner and the coach marks from overlapping: a visible banner is hidden when
     * a coach mark starts and shown again after it finishes.
     */
    private class CoachMarkStateListener implements CoachMarkListener {

        @Override
        public void onStarted(CoachMarkController coachMark) {
            if (mFaceliftPopupUtils != null && mFaceliftPopupUtils.isVisible()) {
                isErrorCortinaCacheVisible = true;
                mFaceliftPopupUtils.hide();
            }
        }

        @Override
        public void onFinished(CoachMarkController coachMark) {
            mBlockControlsView.setVisibility(View.INVISIBLE);

            // Dismissable coach marks return the timeline to page 0 with the header collapsed.
            if(coachMark.isDismissable()) {
                resetTimelineState(0);
            }
            if(isErrorCortinaCacheVisible) {
                if(mFaceliftPopupUtils != null) {
                    isErrorCortinaCacheVisible = false;
                    showCortinaCache();
                }
            }

        }
    }

    /**
     * Click listener that delegates to the activity's openPagamentoFatura.
     */
    public class OpenPagamentoFaturaListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            openPagamentoFatura();
        }
    }

    private void hideContent() {
        mLinearViewPager.setVisibility(View.INVISIBLE);
        mLinearLayoutGradient.setVisibility(View.INVISIBLE);
    }

    private void showContent() {
        mLinearViewPager.setVisibility(View.VISIBLE);
        mLinearLayoutGradient.setVisibility(View.VISIBLE);
    }
    /**
     * Clears the current card and the card list in the login singleton before opening the generic
     * error screen, so later readers do not see the cards of a failed load.
     */
    private void showLayerError() {
        DialogUtis.hideProgress();
        SingletonLogin.getInstance().setCartaoAtual(null);
        SingletonLogin.getInstance().setCartoes(null);
        launchGenericErrorActivity();
    }

    /**
     * Selects drawer menu position 5 before starting the digital bill screen.
     */
    public void openFaturaDigitalIncentivo() {
        AdobeMobileUtils.trackActionAdobe("Timeline > Incentivo Fatura Digital",null);

        getMenuAdapter().setSelectedPosition(5);
        Intent intent = new Intent(this, FaturaDigitalActivity.class);
        startActivity(intent);
    }

    /**
     * Selects drawer menu position 6 before starting the virtual card screen.
     */
    public void openCartaoVirtualIncentivo() {
        AdobeMobileUtils.trackActionAdobe("Timeline > Incentivo Cartão Virtual",null);
        Intent intent = new Intent(this, CartaoVirtualActivity.class);
        getMenuAdapter().setSelectedPosition(6);
        startActivity(intent);
    }

    /**
     * On a successful card pick, the chosen card becomes current, its index is found with indexOf
     * (falling back to 0), and the timeline is requested by card id. mIdCartaoAtual is updated
     * first, so onResume's check then sees the same id and does not request again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(int requestCode, int resultCode, Intent data) ");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MY_CARD_SELECT_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    CardModel cartaoSelecionado = (CardModel) data.getSerializableExtra("extra_info_cartao");
                    SingletonLogin.getInstance().setCartaoAtual(cartaoSelecionado);
                    int indexCartao = SingletonLogin.getInstance().getCartoes().indexOf(cartaoSelecionado);
                    mCardClick = ( indexCartao == -1 ? 0 : indexCartao);
                    mIdCartaoAtual = cartaoSelecionado.getIdCartao();
                    callApis(cartaoSelecionado.getIdCartao());
                }
                break;
            default:
                break;
        }
    }

 }
