/*
 * Shows a card's bills in a tabbed pager, with the current bill on page 0 and the next bill on
 * page 1, taking the timeline data from saved state, the launching intent or a network load.
 * onCreate builds the layout and restores the TimeLineModel. When a model is available it fills
 * the pager right away; otherwise callApi starts a TimelineLoader whose TimeLineAsyncCallbacks
 * store the model, send the Pg_Fatura tracking event, build the adapter and add the card-switch
 * icon. Choosing another card in CustomCardSelectActivity reloads through that same path. A coach
 * mark is scheduled when the current-bill page is initialized or selected, and onDestroy sets the
 * flag that isFinished reports.
 */
package com.norlevik.facelift.fatura;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.component.CustomCardSelectActivity;
import com.norlevik.facelift.tutorial.FaceliftTutorialActivity;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.RecebimentoFaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.FinishedAwareActivity;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.FaceliftToolbar;
import com.norlevik.views.GenericErrorView;
import com.norlevik.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.TimelineLoader;
import unnamed.CoachMarkController;
import unnamed.CoachMarkListener;
import unnamed.TutorialManager;
import unnamed.ContentInitializer;
import unnamed.FaturaCoachMark;
import unnamed.R;

/**
 * View das faturas (Faturas Atual e Próxima)
 */
public class FaceliftFaturasActivity extends FragmentActivity implements FinishedAwareActivity {
    /**
     * Key for the serialized TimeLineModel, used both as an intent extra and as the saved-state
     * key written in onSaveInstanceState.
     */
    public static final String EXTRA_TIMELINE = "timeline";
    public static final String EXTRA_VALUE_ATUAL = "atual";
    public static final String EXTRA_VALUE_PROXIMA = "proxima";
    /**
     * Extra naming the starting tab; only EXTRA_VALUE_PROXIMA is checked, and any other value or
     * none opens page 0.
     */
    public static final String EXTRA_SELECTED = "selected";
    /**
     * Matched in onActivityResult to recognise the card selector's reply.
     */
    private static final int MY_CARD_SELECT_REQUEST_CODE = 200;
    /**
     * Flag values written into the tracking parameters and compared against the session's holder
     * status.
     */
    private static final String YES_VALUE = "S";
    private static final String NO_VALUE = "N";
    /**
     * Int extra; when it equals EXTRA_VALUE_COACHMARK_DETALHE_CARTAO the coach mark is forced and
     * back navigation brings the tutorial screen forward.
     */
    public static final String EXTRA_COACHMARK_KEY = "coach_mark";
    public static final int EXTRA_VALUE_COACHMARK_DETALHE_CARTAO = 1;
    private boolean finished = false;

    /**
     * Stops the card icon being added twice: cleared once the icon is added, and set again by
     * showGenericError because that clears all toolbar icons.
     */
    private boolean shownMenuCard = true;

    private FaturasPagerAdapter mAdapter;
    private FaceliftToolbar mToolbar;
    private GenericErrorView mGenericErrorView;
    private CardModel mCard;

    private TutorialManager mCoachMarkManager;
    private TimeLineModel mTimeLineModel;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.menulateral_activity );

        // Created first so showCoachMarkIfNeeded and onBackPressed can use it; its listener
        // finishes the activity when a dismissable coach mark ends.
        mCoachMarkManager = new TutorialManager(this, new CoachMarkLifeCycleListenerImpl());

		// The bill layout is placed inside content_frame of the side-menu layout, so toolbar, tabs
		// and pager are looked up in this view, while the error view is searched from the activity
		// root.
		View view = LayoutInflater.from( this ).inflate( R.layout.facelift_activity_faturas, null );
		ViewGroup contentFrame = (ViewGroup) findViewById( R.id.content_frame );
		contentFrame.addView( view );

        mToolbar = (FaceliftToolbar) view.findViewById( R.id.toolbar );
        mToolbar.setDisplayBackPressAsUpEnabled( true, this );
        mToolbar.setTitle( getString( R.string.viewpager_faturas ) );

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById( R.id.slidingTabLayout );
        mViewPager = (ViewPager) view.findViewById( R.id.viewPager );

        mSlidingTabLayout.setSelectedIndicatorColors( getResources().getColor( R.color.facelift_default_color ) );
        mSlidingTabLayout.setCustomTabView( R.layout.timeline_custom_tabview, R.id.tabview_text );
        mSlidingTabLayout.setDistributeEvenly( true );
        mSlidingTabLayout.setOnPageChangeListener( new OnPageChangeTrackerListener() );

        mGenericErrorView = (GenericErrorView) findViewById( R.id.generic_error );

        // The session's current card may be null; callApi then gets "" as the card id, and the
        // pager waits until a load supplies a card.
        mCard = SingletonLogin.getInstance().getCartaoAtual();
        
        // Saved state takes priority, so a recreated activity shows the model saved in
        // onSaveInstanceState rather than the one it was launched with.
        if( savedInstanceState != null ) {
        	mTimeLineModel = (TimeLineModel) savedInstanceState.getSerializable( FaceliftFaturasActivity.EXTRA_TIMELINE );
        }
        else {
        	mTimeLineModel = (TimeLineModel) getIntent().getSerializableExtra( FaceliftFaturasActivity.EXTRA_TIMELINE );
        }
        
        // Without a model the pager is built later in TimeLineAsyncCallbacks, not below; the
        // tracking event is sent only after such a load.
        if( mTimeLineModel == null ) {
        	callApi( null, mCard != null ? mCard.getIdCartao() : "" );
        }

        // The header gradient depends only on the card, so it is applied whether or not a model is
        // present.
        setupGradienteHeader();
        if( mTimeLineModel != null ) {
        	setupViewPagerAdapter();
        	shownMenuCartoes();
        }
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finished = true;
    }

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public void onBackPressed() {
        // A showing coach mark takes the back press, and the activity stays open.
        if( mCoachMarkManager != null && mCoachMarkManager.isShowing() ) {
            mCoachMarkManager.dismiss();
        }
        else {
            // When opened from the tutorial flow, the tutorial activity is brought forward with
            // REORDER_TO_FRONT before this activity is closed by super.onBackPressed.
            if( hasCoachMarkIntent() ) {
                final Intent tutorialIntent = new Intent( this, FaceliftTutorialActivity.class );
                tutorialIntent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
                startActivity( tutorialIntent );
            }
            super.onBackPressed();
        }
    }

    private boolean hasCoachMarkIntent() {
        // getInt defaults to 0 for a missing key, so an intent without the extra never matches.
        return ( getIntent().getExtras() != null
                && getIntent().getExtras().getInt( EXTRA_COACHMARK_KEY, 0 ) == EXTRA_VALUE_COACHMARK_DETALHE_CARTAO );
    }

    private void showCoachMarkIfNeeded( final ViewGroup container, final int delayMilis ) {
        final boolean forceShow = hasCoachMarkIntent();
        // A forced show skips the manager's check; the same key is used to ask and to schedule.
        if( forceShow || mCoachMarkManager.shouldShow( "coachmark_detalhe_fatura" ) ) {
            final ViewGroup rootContainer = (ViewGroup) findViewById( R.id.root_container );
            final FaturaCoachMark coachMark = new FaturaCoachMark( rootContainer, container, forceShow );
            mCoachMarkManager.scheduleWithDelay( "coachmark_detalhe_fatura", coachMark, delayMilis );
        }
    }

    private void shownMenuCartoes() {
    	List<CardModel> cartoes = SingletonLogin.getInstance().getCartoes();
    	// The icon appears only when the session holds at least two cards; with one card or a null
    	// list nothing is added.
    	if( cartoes != null && cartoes.size() > 1 && shownMenuCard ) {
    		//Desliga a validacao da primeira vez que mostra o icone
    		shownMenuCard = false;
    		mToolbar.addIcon( R.string.icon_ico_outline_cartoes, getListenerShowCartoes() );
    	}
    }

    private View.OnClickListener getListenerShowCartoes() {
    	return new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				TrackerUtil.registerAction( getBaseContext(), "Pg_Fatura_Icone_carteira" );
				Intent it = new Intent( FaceliftFaturasActivity.this, CustomCardSelectActivity.class );
				// The whole card list goes out as "list"; the chosen card returns in
				// "extra_info_cartao".
				it.putExtra( "list", SingletonLogin.getInstance().getCartoes() );
				startActivityForResult( it,  MY_CARD_SELECT_REQUEST_CODE );
			}
		};
    	
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void registerTrack() {
    	
    	String status_fatura=null,status_correntista;
    	
		// Each part of the model is null-checked; a missing summary gives an empty delivery
		// option, which is tracked as N.
		RecebimentoFaturaModel recebimento_fatura = mTimeLineModel.getFatura_resumo() != null ? mTimeLineModel.getFatura_resumo().getRecebimento_fatura():null;
    	String fatura_digital = recebimento_fatura != null ? recebimento_fatura.getOpcao_recebimento_fatura() : "";
    	
		// The limit is boxed so the zero check below uses equals; it stays 0 when the limits or
		// the value are absent.
		Double limite_credito_total_rs = new Double(0);
    	if( mTimeLineModel.getLimites() != null && mTimeLineModel.getLimites().getLimite_credito_valor() != null ) {
    		limite_credito_total_rs = MoneyUtils.getDouble( mTimeLineModel.getLimites().getLimite_credito_valor().toString() );
	    }

	    double limite_credito_utilizado_rs = 0;
	    if( mTimeLineModel.getLimites() != null
	    		&& mTimeLineModel.getLimites().getLimite_credito_utilizado_valor() != null ) {
	    	limite_credito_utilizado_rs = MoneyUtils.getDouble( mTimeLineModel.getLimites().getLimite_credito_utilizado_valor().toString() );
	    }

    	    
    	// Percentage of the limit in use: used 800 of 1000 gives 80.0, which meets the >= 80
    	// threshold of tl.Event_lim_80. A total of 0 skips the division and leaves 0, tracked as
    	// N.
    	double limite_credito_utilizado_rs_temp = 0.0;
    	if( !limite_credito_total_rs.equals( new Double( 0 ) ) ){
    		limite_credito_utilizado_rs_temp = ( ( limite_credito_utilizado_rs * 100 ) / limite_credito_total_rs );
    	}
    	
    	// Blocked status comes only from the current bill; without one status_fatura stays null
    	// and is tracked as N.
    	if( mTimeLineModel.getFaturas() != null && mTimeLineModel.getFaturas().hasAtual() ) {
    		status_fatura = mTimeLineModel.getFaturas().getAtual().getStatus_fatura();
    	}

    	// Controle de status_correntista
    	status_correntista = SingletonLogin.getInstance().getMenu() != null && SingletonLogin.getInstance().getMenu().isTitular() ? YES_VALUE : NO_VALUE;

    	Map<String, Object> params = new HashMap<String, Object>();

	    params.put("tl.cartaodn",  mCard != null ? mCard.getDn() : null );
	    params.put("tl.status_bloqueado", status_fatura != null && status_fatura.equals( "bloqueado" ) ? YES_VALUE : NO_VALUE );
	    params.put("tl.status_fatura_digital", fatura_digital != null && fatura_digital.equals( "internet" ) ? YES_VALUE : NO_VALUE );
	    params.put("tl.status_debito_auto", mTimeLineModel.getFatura_resumo() != null && mTimeLineModel.getFatura_resumo().isDebitoAutomatico() ? YES_VALUE : NO_VALUE );
	    params.put("tl.Event_lim_80", limite_credito_utilizado_rs_temp >= 80 ? YES_VALUE : NO_VALUE );
	    params.put("tl.status_correntista", status_correntista );
	    params.put("tl.customerId", SingletonLogin.getInstance().getMenu() != null ? SingletonLogin.getInstance().getMenu().CPF_CRIPT : null );
	    params.put("adicional", SingletonLogin.getInstance().isCartaoAdicional() ? YES_VALUE : NO_VALUE );

    	TrackerUtil.registerAction( getBaseContext(), "Pg_Fatura", params );
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
    	super.onSaveInstanceState( outState );
    	// Saves the model, possibly null, under the key that onCreate reads first.
    	outState.putSerializable( FaceliftFaturasActivity.EXTRA_TIMELINE, mTimeLineModel );
    }

    private void setupGradienteHeader() {

    	// Without a card or gradient the toolbar keeps its layout background.
    	if( mCard != null && mCard.getGradienteCartao() != null ) {
    		CardModel.GradienteCartaoModel gradiente = mCard.getGradienteCartao();
    		Drawable drawable = Utils.getGradientBackground( gradiente.getStartColor(), gradiente.getEndColor() );
    		mToolbar.setBackground( drawable );
    	}
    }

    private void setupViewPagerAdapter() {

    	// No card means no adapter; a later successful load can supply the first card from the
    	// returned list.
    	if( mCard != null ) {
    		// Set the adapter
    		mAdapter = new FaturasPagerAdapter(
    				getSupportFragmentManager(),
    				mCard.getIdCartao(),
    				new ContentInitializer() {
    					// First initializer: its layout gets the coach mark immediately only if
    					// the pager is on page 0 when it is initialized.
    					@Override
    					public void onInit( ViewGroup layout ) {
                            final int selectedTab = mViewPager.getCurrentItem();
    						if( selectedTab == 0 ) {
                                // Fatura atual
                                showCoachMarkIfNeeded( layout, 0 );
                            }
                        }
    				},
    				new ContentInitializer() {
    					// Second initializer: its layout gets the coach mark immediately only when
    					// the adapter holds a single page.
    					@Override
    					public void onInit( ViewGroup layout ) {
                            if( mViewPager.getAdapter().getCount() == 1 ) {
                                showCoachMarkIfNeeded(layout, 0);
                            }
    					}
    				});

    		// The adapter is attached before setData, and the page is chosen afterwards.
    		mViewPager.setAdapter( mAdapter );
    		mAdapter.setData( mTimeLineModel, mCard.getIdCartao() );


            // Page 1 opens only when the intent asks for EXTRA_VALUE_PROXIMA and a current bill
            // exists; otherwise page 0 is shown.
            if( EXTRA_VALUE_PROXIMA.equals( getIntent().getStringExtra( EXTRA_SELECTED ) )
                    && mTimeLineModel.getFaturas() != null && mTimeLineModel.getFaturas().hasAtual() ) {
                mViewPager.setCurrentItem( 1 );
            }
            else {
                mViewPager.setCurrentItem( 0 );
            }

    		// Assign the ViewPager to the SlidingTabLayout.
    		mSlidingTabLayout.setViewPager( mViewPager );

    		// Tabs are hidden when the adapter holds a single page.
    		if (mAdapter.getCount() > 1) {
    			mSlidingTabLayout.setVisibility( View.VISIBLE );
	        }
	        else {
	        	mSlidingTabLayout.setVisibility( View.GONE );
	        }

    		// Tab colours are applied here once and again on every page selection.
    		setupTabLayoutColors();
    	}
    }

    private class OnPageChangeTrackerListener implements ViewPager.OnPageChangeListener {

    	@Override
    	public void onPageScrollStateChanged(int state) {}

    	@Override
    	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    	@Override
    	public void onPageSelected(int position) {
            // Tabs are restyled for the new page before the page view is tracked.
            setupTabLayoutColors();

    		switch( position ) {
    			case 0:
                    TrackerUtil.registerAction( getBaseContext(), "Pg_Fatura_FaturaAtual" );
                    if( mAdapter.getFaturaFragmentAtual() != null && mAdapter.getFaturaFragmentAtual().getView() != null ) {
                        // Selecting page 0 schedules the coach mark after 300 ms, and only if the
                        // current-bill fragment already has a view.
                        showCoachMarkIfNeeded( (ViewGroup) mAdapter.getFaturaFragmentAtual().getView(), 300 );
                    }
                    break;
	    		// Every page other than 0 is tracked as the next bill.
	    		default:
                    TrackerUtil.registerAction( getBaseContext(), "Pg_Fatura_ProxFatura" );
    				break;
    		}
    	}
    }


    private void setupTabLayoutColors() {
        final int darkColor = getResources().getColor( R.color.timeline_dark_gray );
        final int defaultColor = getResources().getColor( R.color.facelift_default_color );
        // Both helpers receive the selected index so that tab can be styled apart; the two colours
        // are passed to setTextColors.
        Utils.setTextTypefaces( mSlidingTabLayout, mViewPager.getCurrentItem() );
        Utils.setTextColors( mSlidingTabLayout, mViewPager.getCurrentItem(), darkColor, defaultColor );
    }

    /**
     * Error path: icons are cleared and shownMenuCard reset so a later successful load re-adds the
     * card icon; retry hides the view and repeats callApi with the current card id or "".
     */
    private void showGenericError() {
        mGenericErrorView.setVisibility( View.VISIBLE );
        mToolbar.clearIcons();
        shownMenuCard = true;
        mGenericErrorView.setOnErrorListener( new GenericErrorView.TryAgainListener() {
            @Override
            public void onTryAgain() {
                mGenericErrorView.setVisibility( View.GONE );
                callApi( null, mCard != null ? mCard.getIdCartao() : "" );
            }
        });
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
    	super.onActivityResult( requestCode, resultCode, data );

    	// Only a successful reply from the card selector is handled; a cancel keeps the current
    	// card.
    	if( requestCode == MY_CARD_SELECT_REQUEST_CODE && resultCode == Activity.RESULT_OK ) {
    		CardModel c = (CardModel) data.getSerializableExtra( "extra_info_cartao" );
    		// The new card is stored in the session before reloading, so the header and the load
    		// both use it.
    		SingletonLogin.getInstance().setCartaoAtual( c );
    		mCard = c;
    		setupGradienteHeader();
    		callApi( null, c.getIdCartao() );
    	}
    }

    private void callApi( String accessTokenAntigo, String cartaoId ) {
        // Offline, the error view is shown and no loader is started.
        if( Utils.isConnected(FaceliftFaturasActivity.this) ) {
            // The session's secure card key goes to the loader together with the card id and the
            // old token.
            String mSecurityShared = SingletonLogin.getInstance().getSecurePreferencesCardKey();
            new TimelineLoader(FaceliftFaturasActivity.this, cartaoId, accessTokenAntigo, mSecurityShared)
                    .load(new TimeLineAsyncCallbacks());
        }
        else {
            showGenericError();
        }
    }

	private class TimeLineAsyncCallbacks implements TimelineLoader.TimelineCallback {
        @Override
        public void onPreExecute() {
            // The progress dialog opened here is hidden on both success and failure.
            DialogUtis.showProgress( FaceliftFaturasActivity.this );
        }

        @Override
        public void onPostExecuteSuccess(TimeLineModel timelineResponse, List<CardModel> cardList) {
            DialogUtis.hideProgress( FaceliftFaturasActivity.this );

            // Only when no card is known: the first returned card and the whole list are adopted
            // into the session, and the header is redrawn.
            if( mCard == null && cardList != null && !cardList.isEmpty() ) {
                mCard = cardList.get( 0 );
                SingletonLogin.getInstance().setCartaoAtual( mCard );
                SingletonLogin.getInstance().setCartoes( (ArrayList<CardModel>) cardList );
                setupGradienteHeader();
            }

            // The model is stored before tracking and pager setup, because both read
            // mTimeLineModel.
            mTimeLineModel = timelineResponse;

            registerTrack();

            // Each load builds a new adapter on the pager, and the icon is added only if
            // shownMenuCard allows it.
            setupViewPagerAdapter();
            shownMenuCartoes();
        }

        @Override
        public void onPostExecuteCache(TimeLineModel timeLineModel, List<CardModel> cardList) {
            // Cached data goes through exactly the same steps as a fresh response.
            onPostExecuteSuccess( timeLineModel, cardList );
        }

        @Override
        public void onPostExecuteFailure() {
            DialogUtis.hideProgress( FaceliftFaturasActivity.this );
            showGenericError();
        }
	}

    private class CoachMarkLifeCycleListenerImpl implements CoachMarkListener {

        @Override
        public void onStarted(CoachMarkController controller) {  }

        @Override
        public void onFinished(CoachMarkController controller) {
            // Finishing a dismissable coach mark also closes this activity.
            if( controller.isDismissable() ) {
                finish();
            }
        }
    }
}
