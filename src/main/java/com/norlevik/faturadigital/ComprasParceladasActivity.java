/*
 * Lists the current card's installment purchases over 3, 6, 9 or 12 months, counted from the due
 * month of the invoice passed in. onCreate builds the views and takes the card, invoice and any
 * earlier result either from saved state or from the login singleton and intent. onStart then
 * either fetches three months or re-renders a restored result. The CallBack parses the JSON reply
 * and, depending on the content, fills the list through ComprasParceladasListBuilder and
 * DetalheFaturaAdapter, shows an empty-result dialog that closes the screen, or shows an error
 * layer with a retry. The first list header holds a month spinner that calls the service again,
 * and the toolbar filter icon slides that header in or out.
 */
package com.norlevik.faturadigital;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.analytics.tracking.android.Log;
import com.norlevik.facelift.fatura.DetalheFaturaAdapter;
import com.norlevik.facelift.fatura.ListItem;
import com.norlevik.faturadigital.model.comprasparceladas.ComprasParceladasModel;
import com.norlevik.faturadigital.model.comprasparceladas.ObterComprasParceladasModel;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;
import com.norlevik.views.FaceliftToolbar;
import com.norlevik.views.GenericErrorView;

import java.util.Calendar;
import java.util.List;

import unnamed.R;

public class ComprasParceladasActivity extends Activity {

	/**
	 * Keys used both for intent extras and for saved instance state.
	 */
	public static final String EXTRA_CARD = "card";
	public static final String EXTRA_FATURA = "fatura";
	/**
	 * Used only for saved state, so a restored screen does not fetch again.
	 */
	private static final String EXTRA_COMPRAS_PARC = "compras_parceladas";
	private FaceliftToolbar mToolbar;
	private CardModel mCard;
	private FaturaModel mFatura;
	private HeaderView header;
	private ListView mListView;
	/**
	 * Stays null until a reply has usable entries; onStart uses it to choose between fetching and
	 * redrawing.
	 */
	private ComprasParceladasModel mComprasParc;
	private GenericErrorView mGenericErrorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);

		 setContentView(R.layout.menulateral_activity);
		 // Monta a view de corpo `content_frame` no menu lateral
		 View v = LayoutInflater.from(this).
			 	inflate(R.layout.activity_compras_parceladas, null, false);
		 ViewGroup content = (ViewGroup) findViewById(R.id.content_frame);
		 content.addView(v);

		 // The FaceliftToolbar inside the inflated layout replaces the hidden action bar.
		 getActionBar().hide();

		 // Header view (spinner dos meses)
		 header = new HeaderView(this);

		 mListView = (ListView) v.findViewById(R.id.listView);

		 // This instance becomes list position 0 and is also the one OnItemClick shows and hides,
		 // so data rows start at position 1.
		 header = new HeaderView(this);
		 mListView.addHeaderView(header);

		 mToolbar = (FaceliftToolbar) v.findViewById(R.id.toolbar);
		 mToolbar.setDisplayHomeAsUpEnabled(true, this);
		 mToolbar.setTitle(getString(R.string.compras_parceladas_title));
		 // The outline filter icon means the month header is closed; OnItemClick swaps it on each
		 // tap.
		 mToolbar.addIcon(R.string.icon_ico_outline_filtro, new OnItemClick());

		 // Looked up on the activity rather than on v.
		 mGenericErrorView = (GenericErrorView) findViewById(R.id.generic_error);

       // On restore, card, invoice and last result all come from the bundle. On a fresh start, the
       // card comes from the login singleton and the invoice from EXTRA_FATURA (EXTRA_CARD is
       // never read from the intent), and the screen view is tracked only in this case.
       if(savedInstanceState != null){
           mCard             = (CardModel) savedInstanceState.getSerializable(EXTRA_CARD);
           mFatura           = (FaturaModel) savedInstanceState.getSerializable(EXTRA_FATURA);
           mComprasParc      = (ComprasParceladasModel) savedInstanceState.getSerializable(EXTRA_COMPRAS_PARC);

       }else {
           mCard = SingletonLogin.getInstance().getCartaoAtual();
           mFatura = (FaturaModel) getIntent().getSerializableExtra(EXTRA_FATURA);
           TrackerUtil.registerAction(this, "Compras_parceladas");
       }
       // Needs mCard and mToolbar already set.
       setupGradienteHeader();
    }

	@Override
	protected void onStart(){
		super.onStart();
		// Three months matches spinner position 0, which is the default selection.
		if (mComprasParc == null)
			callApi(3);
		else
			setupListView();
	}

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_CARD, mCard);
        outState.putSerializable(EXTRA_FATURA, mFatura);
        outState.putSerializable(EXTRA_COMPRAS_PARC, mComprasParc);
    }

    private void setupGradienteHeader() {
        // Without a card gradient, the toolbar keeps the background from its layout.
        if (mCard.getGradienteCartao() != null) {
            CardModel.GradienteCartaoModel gc = mCard.getGradienteCartao();
            Drawable background = Utils.getGradientBackground(gc.getStartColor(), gc.getEndColor());
            mToolbar.setBackground(background);
        }
    }

    public class HeaderView extends LinearLayout {
		private RelativeLayout mContainer;
		private Spinner mSpinner;

		public HeaderView(Context context) {
			super(context);
			inflate(getContext(), R.layout.item_header_compras_parceladas, this);

			mSpinner = (Spinner) findViewById(R.id.spinner);
			mContainer = (RelativeLayout) findViewById(R.id.spinner_container);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(getContext(),
							R.array.compras_parceladas_meses_array,
							R.layout.item_spinner_view);
			mSpinner.setAdapter(adapter);

			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				// Starts at 0 to match the three months fetched in onStart, so the spinner's
				// initial selection of position 0 does not trigger a second request.
				int lastItemSelected = 0;
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					if(lastItemSelected!=pos){
						// Maps spinner position to months: 0 gives 3, 1 gives 6, 2 gives 9 and 3
						// gives 12.
						callApi((pos + 1) * 3);
						//nome tracker
						trackearSpinner(pos);
						lastItemSelected = pos;
					}
				}

				private void trackearSpinner(int pos) {
					String strTracker = null;
					// Any position outside 0 to 3 leaves the label null.
					switch(pos){
					case 0:
						strTracker = "Compras_parceladas_3_m";
						break;
					case 1:
						strTracker = "Compras_parceladas_6_m";
						break;
					case 2:
						strTracker = "Compras_parceladas_9_m";
						break;
					case 3:
						strTracker = "Compras_parceladas_12_m";
					break;
					}
					TrackerUtil.registerAction(getBaseContext(), strTracker);
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
		}

		public void hideHeader() {
			mContainer.setVisibility(View.GONE);
		}

		public void showHeader() {
			mContainer.setVisibility(View.VISIBLE);
		}

		/**
		 * Only the inner container is hidden, so the header view stays at list position 0 while it
		 * is collapsed.
		 */
		public boolean isHeaderShowing() {
			return mContainer.getVisibility() == View.VISIBLE;
		}
	}

	private class OnItemClick implements View.OnClickListener {

		private static final int SHOW_ANIMATION_DURATION = 350;
		private static final int HIDE_ANIMATION_DURATION = 150;

		//Constante com o indice de qual item deve ser realizado um smooth scroll (scrool animado) 
		//Quando a lista possuir mais que este valor
		private static final int FIRST_ITEM_TO_INIT_SCROLL = 15;
		
		@Override
		public void onClick(View v) {

			// Position 0 is the header, so 0 means the header row is at least partly on screen.
			final int firstVisiblePosition = mListView.getFirstVisiblePosition();
			if(header.isHeaderShowing()){

				// Nao permite aninacao se o header ja estiver escondido.
				// Ver a função isHeaderShowing

				if(firstVisiblePosition==0){
					// Scrolls the first data row to the top over 150 ms, then collapses the
					// container and pins row 1 at offset 0 so that the list does not jump when the
					// header's height disappears.
					mListView.smoothScrollToPositionFromTop(1, 0, HIDE_ANIMATION_DURATION);
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							header.hideHeader();
							mListView.setSelectionFromTop(1, 0);
						}
					}, HIDE_ANIMATION_DURATION);
				} else{
					
					// The header is already scrolled away, so it is collapsed at once and the
					// first visible row is put back at its current pixel offset.
					header.hideHeader();
					int top = mListView.getChildAt(0).getTop(); 
					mListView.setSelectionFromTop(firstVisiblePosition , top);
				}
				
				mToolbar.clearIcons();
				// Passing this keeps the same listener, so the next tap takes the other branch.
				mToolbar.addIcon(R.string.icon_ico_outline_filtro,this);
			} else{
				//Mostra o Header Spinner Meses
				header.showHeader();
				//Exibir e setar selecao
				if(firstVisiblePosition>FIRST_ITEM_TO_INIT_SCROLL){
					mListView.setSelection(FIRST_ITEM_TO_INIT_SCROLL);
				}else{
					int top = mListView.getChildAt(0).getTop();
					mListView.setSelectionFromTop(firstVisiblePosition, top);
				}
				
				// When already at the top, the list moves first to row 1 and, 50 ms later, scrolls
				// back to 0 so that the revealed header visibly slides in.
				if(firstVisiblePosition==0){
					mListView.setSelectionFromTop(1, 0);
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.smoothScrollToPositionFromTop(0, 0, SHOW_ANIMATION_DURATION);
						}
					},50);
					
				} else {
					mListView.smoothScrollToPositionFromTop(0, 0, SHOW_ANIMATION_DURATION);
				}
				
				mToolbar.clearIcons();
				// The full filter icon marks the header as open.
				mToolbar.addIcon(R.string.icon_ico_full_filtro,this);			

			}
		}
	}
	
    private void showDialogSemComprasParceladas(){
        DialogUtis.mostrarDialogErro(this,
                R.string.compras_parceladas_empty_error,
                R.string.cv_ok_entendi, new DialogUtis.OnClickDialog() {
                    @Override
                    public void onPositive() {
                        // The screen closes when the user confirms the empty-result dialog.
                        finish();
                    }
                });
    }

    private void showLayerError(){
    	mGenericErrorView.setVisibility(View.VISIBLE);
    	// Icons are removed so the header cannot be toggled over the error layer, and a retry
    	// restores the outline icon and fetches three months again.
    	mToolbar.clearIcons();
    	mGenericErrorView.setOnErrorListener(new GenericErrorView.TryAgainListener() {
			@Override
			public void onTryAgain() {
				mGenericErrorView.setVisibility(View.GONE);
				mToolbar.addIcon(R.string.icon_ico_outline_filtro, new OnItemClick());
				callApi(3);
			}
		});
    }

	/**
	 * Metodo para preencher a lista da Activity (compras parceladas).
	 */
	public void setupListView() {
        // Requires mComprasParc to be non-null and rebuilds the adapter from scratch on each call.
        List<ListItem> items = new ComprasParceladasListBuilder(this, mComprasParc).build();
        mListView.setAdapter(new DetalheFaturaAdapter(this, items));
	}

    private class CallBack implements ServicesCallBack{
        @Override
        public void onPreExecute() {
            DialogUtis.showProgress(ComprasParceladasActivity.this);
        }

        @Override
        public void onPostExecute(String result) {
            // The progress is hidden before parsing, so it also goes away on the error paths.
            DialogUtis.hideProgress();
            try{
                ObterComprasParceladasModel res = Utils.buildGson().fromJson(result,
                        ObterComprasParceladasModel.class);
                // Success needs a non-empty entry list. Otherwise, a reply flagged as having no
                // purchases opens the dialog. Any other reply, a parse failure or a null parse
                // result (which throws inside the try) ends at the error layer.
                if(res.getComprasParceladas() != null &&
                        res.getComprasParceladas().getLancamentos() != null &&
                        !res.getComprasParceladas().getLancamentos().isEmpty()){

                    mComprasParc = res.getComprasParceladas();
                    setupListView();
                    return;
                }else if (res.hasNoComprasParceladas()){
                    showDialogSemComprasParceladas();
                    return;
                }
            }catch(Exception e){
                Log.e(e);
            }
            showLayerError();
        }
    }

	/**
	 * The range covers the due month and the following months-1 months. For example, a November
	 * due month with 3 months gives November to January of the next year, because Calendar.add
	 * carries into the year.
	 */
	private void callApi(int meses) {
		//Calcula data Inicio e Fim para exibir de acordo com o spinner (numero de meses)
		Calendar data = Calendar.getInstance();
		// Only the year and month of the due date are sent, so the day has no effect on the range.
		data.setTime(DataUtils.getDate(mFatura.getData_vencimento(), "yyyy-MM-dd"));
		String dataInicio = DataUtils.formatDate(data.getTime(), "yyyy-MM");
		data.add(Calendar.MONTH, meses-1);
		String dataFim = DataUtils.formatDate(data.getTime(), "yyyy-MM");


		//Executa service com as parametros necessarios
		MyAsyncTask task = new MyAsyncTask(ComprasParceladasActivity.this, new CallBack());
		// The arguments are passed in this order: service name, card id, start month and end
		// month.
		task.execute("ObterComprasParceladasNorlevik", mCard.getIdCartao(), dataInicio, dataFim);

	}
}
