/*
 * Shows the user's points balance for each reward program in a swipeable pager, after fetching the
 * data over the network. onCreate restores or creates the tracking state, builds the layout and
 * calls callApi. The sync manager then calls back onPreExecute and onPostExecute, which parses the
 * JSON reply with Gson and shows the no-card panel, the error view or the pager. checkProgram
 * groups the successful entries into one page per program, and folds entries that carry a message
 * into a single trailing page. CustomPagerAdapter renders each page, while CustomPageListener and
 * the serializable state make each page position send its analytics view event once, even across
 * recreation.
 */
package com.norlevik.programapontos;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norlevik.aquisicao.utils.DialogConfigSaibaMais;
import com.norlevik.model.CardModel;
import com.norlevik.programapontos.model.ProgramaPonto;
import com.norlevik.programapontos.model.ProgramaPonto_;
import com.norlevik.programapontos.model.ProgramaPontosModel;
import com.norlevik.programapontos.model.StatusPonto;
import com.norlevik.programapontos.sync.ProgramaPontosSyncManager;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;
import com.norlevik.views.CircularProgressBar;
import com.norlevik.views.GenericErrorView;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdjustUtils;
import unnamed.R;

public class ProgramarDePontosActivity extends BaseMenuDrawerActivity
		implements ServicesCallBack {
	/**
	 * Holds the positions whose analytics view event was already sent. It is saved in
	 * onSaveInstanceState and restored in onCreate, so a rotation does not send those events
	 * again.
	 */
	private ProgramaDePontosState state;
	private RelativeLayout relative_viewpager;
	private ViewPager viewPager;
	/**
	 * Maps page position to the capitalized program name. instantiateItem fills it for program
	 * pages and onPageSelected reads it. It is recreated on every load that yields pages.
	 */
	private Map<Integer, String> programNames;

	private LinearLayout linear_sem_cartao;
	private CirclePageIndicator circleIndicator;
    private static final String STATE = "state";
    /**
     * The grouped model from checkProgram. The adapter's count, page layouts, footer dialog and
     * message-page text all read it, so it must be set before the adapter is attached.
     */
    private ProgramaPontosModel mPrograma2;
    private GenericErrorView mGenericErrorView;
    private View view;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Only a fresh start sends the entry event. A recreation reuses the saved tracking state
        // instead of a new one.
        if(savedInstanceState == null){
            state = new ProgramaDePontosState();
            AdjustUtils.trackEvent(getString(R.string.adjust_programa_pontos));
        }else
            state = (ProgramaDePontosState) savedInstanceState
                    .getSerializable(STATE);

		setContentView(R.layout.menulateral_activity);
        menuLateral = SingletonMenu.getInstance();

        // The page layout is inflated without a parent and then added to the drawer's content
        // frame, so the findViewById calls below only work after this addView.
        view = LayoutInflater.from(this).inflate(R.layout.layout_programa_pontos, null, false);
        ((ViewGroup) findViewById(R.id.content_frame)).addView(view);
        
        
		getSupportActionBar().setTitle(R.string.consulta_de_pontos);
		linear_sem_cartao = (LinearLayout) findViewById(R.id.linear_sem_cartao);
		// Both result panels start hidden, and onPostExecute decides which of them becomes
		// visible.
		linear_sem_cartao.setVisibility(View.GONE);

		relative_viewpager = (RelativeLayout) findViewById(R.id.relative_viewpager);
        relative_viewpager.setVisibility(View.GONE);

        mGenericErrorView = (GenericErrorView) findViewById(R.id.generic_error);

        viewPager = (ViewPager) findViewById(R.id.viewpager_programa_de_pontos);
        circleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		circleIndicator.setFillColor(getResources().getColor(R.color.laranja));
		circleIndicator
				.setStrokeColor(getResources().getColor(R.color.laranja));

		// Starts loading at once, so the progress dialog or the error view is the first thing
		// shown.
		callApi();
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(STATE, state);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lifecycle analytics are collected on every resume, not only on first creation.
		AdobeMobileUtils.collectLifecycleData(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private int intOutros = -1;
	private ProgramaPontosModel verifyRepeat(ProgramaPontosModel programa) {
		List<Integer> lCodPrograma = new ArrayList<Integer>();
		List<Integer> lCodMensagen = new ArrayList<Integer>();
		List<ProgramaPonto> lProgramaPontos = new ArrayList<ProgramaPonto>();
		ProgramaPontosModel programaPontosModel = new ProgramaPontosModel();

		ArrayList<CardModel> listaCartoes = new ArrayList<>();
		
		String sCartao = "";
		String sCodProgramaRecompensas = "";
		boolean bExist = false;

		for (int i = 0; i < programa.getProgramaPontos().size(); i++) {
			ProgramaPonto programaPonto = programa.getProgramaPontos().get(i);
			if (programaPonto.getProgramaPonto() != null && programaPonto.getStatusPonto().getSucesso()
					&& sCodProgramaRecompensas
							.indexOf(programaPonto.getProgramaPonto()
									.getCodigoProgramaRecompensas() + "|")== -1) {

				if(StringUtils.isEmpty(programaPonto.getProgramaPonto().getMensagem())){
					//Add programas com pontos e sem mensagem (menos outros)
					lCodPrograma.add(programaPonto.getProgramaPonto()
							.getCodigoProgramaRecompensas());
					sCodProgramaRecompensas = sCodProgramaRecompensas
							+ programaPonto.getProgramaPonto()
									.getCodigoProgramaRecompensas() + "|";
					lProgramaPontos.add(0, programaPonto);
				}else{
					lCodMensagen.add(programaPonto.getProgramaPonto()
							.getCodigoProgramaRecompensas());
					sCodProgramaRecompensas = sCodProgramaRecompensas
							+ programaPonto.getProgramaPonto()
									.getCodigoProgramaRecompensas() + "|";
					if(!bExist) {
						// Add programas com mensagens
						lCodPrograma.add(-1);
						bExist = true;
						intOutros = i;
						lProgramaPontos.add(programaPonto);
					}
				}
			}
		}

		for (int i = 0; i < lCodPrograma.size(); i++) {
			ArrayList<CardModel> listaCartao = new ArrayList<CardModel>();
			for (int j = 0; j < programa.getProgramaPontos().size(); j++) {
				if (programa.getProgramaPontos().get(j).getStatusPonto().getSucesso() && sCartao
						.indexOf(getNumCartao(programa, j)) == -1) {
					if (programa.getProgramaPontos().get(j).getProgramaPonto()
							.getCodigoProgramaRecompensas() == lCodPrograma
							.get(i)) {
						listaCartao.add(programa.getProgramaPontos().get(j)
								.getCartao());
						sCartao = sCartao + getNumCartao(programa, j) + "|";
					}
				}
			}
			if (listaCartao.size() > 0) {
				lProgramaPontos.get(i).setListaCartoes(listaCartao);
			}
		}

		//Trata os cartoes de outros
		listaCartoes = new ArrayList<CardModel>();
		for (int j = 0; j < programa.getProgramaPontos().size(); j++) {
			if (programa.getProgramaPontos().get(j).getStatusPonto().getSucesso() && sCartao.indexOf(getNumCartao(programa, j)) == -1 && bExist) {
				programa.getProgramaPontos().get(j).getCartao().setNomeProgramaRecompensas(programa.getProgramaPontos().get(j).getProgramaPonto().getNomeProgramaRecompensas());
				listaCartoes.add(programa.getProgramaPontos().get(j).getCartao());
				sCartao = sCartao + getNumCartao(programa, j) + "|";
			}
		}

		if (bExist) {
			lProgramaPontos.get(intOutros).setListaCartoes(listaCartoes);
		}

		programaPontosModel.setProgramaPontos(lProgramaPontos);
		
		return programaPontosModel;
	}
	
	/**
	 * Builds a new model with one fresh entry per reward program code, each holding that program's
	 * cards, and drops unsuccessful entries. Entries with a non-null message are merged into one
	 * message page that stays last.
	 */
	private ProgramaPontosModel checkProgram(ProgramaPontosModel programa){
		ProgramaPontosModel programaPontosModel = new ProgramaPontosModel();

		for(ProgramaPonto item : programa.getProgramaPontos()) {

			StatusPonto statusPonto = item.getStatusPonto();
			ProgramaPonto_ programaPonto = item.getProgramaPonto();
			CardModel cartao = item.getCartao();
			boolean isNew = false;

			if(!item.getStatusPonto().getSucesso())
			 continue;

			//Verifica se a lista está vazia
			if(programaPontosModel.getProgramaPontos().size() > 0) {
				// A break leaves isNew false, meaning the card was merged. Finishing the scan
				// leaves isNew true from the last iteration.
				for (int i = 0; i < programaPontosModel.getProgramaPontos().size(); i++) {

					//Verifica se é o mesmo programa
					if (programaPontosModel.getProgramaPontos().get(i).getProgramaPonto().getCodigoProgramaRecompensas().intValue() == item.getProgramaPonto().getCodigoProgramaRecompensas().intValue()) {
						programaPontosModel.getProgramaPontos().get(i).getListaCartoes().add(cartao);
						isNew = false;
						break;
					} else {

						// A message entry whose code differs joins the last page if that page is
						// also a message page, so every message program shares one page.
						if(item.getProgramaPonto().getMensagem() != null){

							if(programaPontosModel.getProgramaPontos().get(programaPontosModel.getProgramaPontos().size() - 1).getProgramaPonto().getMensagem() != null){
								programaPontosModel.getProgramaPontos().get(programaPontosModel.getProgramaPontos().size() - 1).getListaCartoes().add(cartao);
								isNew = false;
								break;
							}

						}
						isNew = true;
					}
				}

				// Trace for entries A, B(message), C, A, D(message): [A], then [A,B], then C goes
				// before B giving [A,C,B], then the second A adds a card to A, and D adds its card
				// to B.
				if (isNew) {

					//Clonar para ProgramaPonto
					ProgramaPonto itemPrograma = new ProgramaPonto();
					itemPrograma.setStatusPonto(statusPonto);
					itemPrograma.setProgramaPonto(programaPonto);

					//Inicializa a lista de cartões
					if (itemPrograma.getListaCartoes() == null)
						itemPrograma.setListaCartoes(new ArrayList<CardModel>());

					itemPrograma.getListaCartoes().add(cartao);

					// A new message entry goes last.
					if(programaPonto.getMensagem() != null){
						programaPontosModel.getProgramaPontos().add(itemPrograma);
					}else if(programaPontosModel.getProgramaPontos().get(programaPontosModel.getProgramaPontos().size() - 1).getProgramaPonto().getMensagem() != null){
						//Adiciona o outros sempre por ultimo na lista
						programaPontosModel.getProgramaPontos().add(programaPontosModel.getProgramaPontos().size() - 1, itemPrograma);
					}else {
						// When there is no message page, a new program page goes to the front,
						// e.g. [A] followed by C gives [C,A].
						programaPontosModel.getProgramaPontos().add(0, itemPrograma);
					}
				}

			}else{

				//Clonar para ProgramaPonto
				ProgramaPonto itemPrograma = new ProgramaPonto();
				// The first successful entry starts the list whether or not it has a message.
				// Being the only page it is also last, so later message entries merge into it.
				itemPrograma.setStatusPonto(statusPonto);
				itemPrograma.setProgramaPonto(programaPonto);

				//Inicializa a lista de cartões
				if(itemPrograma.getListaCartoes()== null)
					itemPrograma.setListaCartoes(new ArrayList<CardModel>());

				itemPrograma.getListaCartoes().add(cartao);

				//Adiciona o novo elemento
				programaPontosModel.getProgramaPontos().add(0, itemPrograma);
			}
		}

		return programaPontosModel;
	}

	/**
	 * Returns the last four characters of the card number, e.g. "5500001234" gives "1234". A
	 * number shorter than four characters makes substring throw.
	 */
	private String getNumCartao(ProgramaPontosModel programa, int i){
		return programa.getProgramaPontos().get(i).getCartao()
				.getNumeroCartao()
				.substring(
                        programa.getProgramaPontos().get(i).getCartao()
                                .getNumeroCartao().length() - 4,
                        programa.getProgramaPontos().get(i).getCartao()
                                .getNumeroCartao()
                                .length());
	}
	
	/**
	 * When offline, no request is made and the retryable error view is shown. When online, the
	 * sync manager reports back through onPreExecute and onPostExecute on this activity.
	 */
	private void callApi(){
		if(Utils.isConnected(getApplicationContext())){
			ProgramaPontosSyncManager.ObterFaturaNorlevik(this);
		}else{
			showError();
		}
	}

	@Override
	public void onPostExecute(String resultado) {
		// The progress dialog is hidden before any branch, so every outcome below ends without the
		// spinner.
		DialogUtis.hideProgress();

		// A null or empty reply goes straight to the error view.
		if (StringUtils.isNotEmpty(resultado)) {
			try{
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gsonObject = gsonBuilder.serializeNulls().create();

				// Any parse failure or null access in the branches below lands in the catch and
				// shows the error view.
				ProgramaPontosModel programa = gsonObject.fromJson(resultado, ProgramaPontosModel.class);

				// Only the first status message is checked. Response code 422 shows the no-card
				// panel instead of the pager.
				if(programa.getStatusServico().getMensagens().get(0).getCodigoResposta() == 422){
					linear_sem_cartao.setVisibility(View.VISIBLE);
					relative_viewpager.setVisibility(View.GONE);

				}else{

					relative_viewpager.setVisibility(View.VISIBLE);
					mPrograma2 = checkProgram(programa);

					// An empty grouped list, e.g. when every entry is unsuccessful, is treated
					// like having no program: it sends the "Sem programa" state and shows the
					// no-card panel.
					if(mPrograma2.getProgramaPontos() != null && mPrograma2.getProgramaPontos().size() > 0) {
						programNames = new HashMap<Integer, String>();
						// programNames is recreated before the adapter builds any page. Setting
						// the page listener after setViewPager replaces the listener the indicator
						// installs, which is why CustomPageListener forwards every event to the
						// indicator.
						viewPager.setAdapter(new CustomPagerAdapter(this, mPrograma2));
						circleIndicator.setViewPager(viewPager);
						viewPager.setOnPageChangeListener(new CustomPageListener());
					}else{
						AdobeMobileUtils.trackStateAdobe("Programa de pontos > Sem programa", null);
						linear_sem_cartao.setVisibility(View.VISIBLE);
						relative_viewpager.setVisibility(View.GONE);
					}
				}
			}catch (Exception e){
				showError();
			}

		} else {
			showError();

		}
	}

	/**
	 * The indicator no longer listens to the pager directly, so every scroll and selection event
	 * is passed on to it here.
	 */
	public class CustomPageListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			if (circleIndicator != null)
				circleIndicator.onPageScrollStateChanged(state);

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (circleIndicator != null)
				circleIndicator.onPageScrolled(position, positionOffset,
						positionOffsetPixels);

		}

		@Override
		public void onPageSelected(int position) {
			if (circleIndicator != null)
				circleIndicator.onPageSelected(position);
			
			// A position sends its view event only once per state, and the state survives
			// recreation through the saved instance bundle.
			if (!state.isTracked(position)) {
				state.setTracked(position);
				AdobeMobileUtils.trackStateAdobe(String.format(
						"Programa de pontos > %s", programNames.get(position)),
						null);
			}
		}
	}

	/**
	 * Each page is built from mPrograma2. mPrograma holds the same model that onPostExecute passes
	 * in.
	 */
	public class CustomPagerAdapter extends PagerAdapter {

		private Context mContext;
		private ProgramaPontosModel mPrograma;

		public CustomPagerAdapter(Context context, ProgramaPontosModel programa) {
			mContext = context;
			mPrograma = programa;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			ViewGroup layout;
			// A page with a null message gets the circle layout with balances. Any other page gets
			// the message layout listing cards.
			if(mPrograma2.getProgramaPontos().get(position).getProgramaPonto().getMensagem() == null) {

				layout = (ViewGroup) inflater.inflate(
						R.layout.fragment_programa_de_pontos_circulo, collection, false);

				String nomePrograma = mPrograma2.getProgramaPontos().get(position).getProgramaPonto().getNomeProgramaRecompensas();

                programNames.put(position,
                        Utils.toCapitalizeFirstLetter(nomePrograma));
                addLayoutCirculo(layout, position);

                // The page listener is attached after the adapter, so the first page's view is
                // tracked here. isTracked stops a repeat when the page is recreated or selected
                // later.
                if (position == 0 && !state.isTracked(position)) {
                    state.setTracked(position);
                    AdobeMobileUtils.trackStateAdobe(String.format(
                            "Programa de pontos > %s", Utils.toCapitalizeFirstLetter(nomePrograma)),
                            null);
                }
            }else{
                layout = (ViewGroup) inflater.inflate(R.layout.fragment_programa_de_pontos_outros,collection,false);

                addLayoutOutros(layout);
            }
			
			// The view itself is returned as the page key, which matches the identity check in
			// isViewFromObject.
			collection.addView(layout);
			return layout;
		}

		/**
		 * Reads the last page, which checkProgram keeps as the message page. It renders the HTML
		 * text built by showDialogCartoesOutrosProgramas through Html.fromHtml.
		 */
		private void addLayoutOutros(ViewGroup layout) {

			TextView tvMensagem = (TextView) layout
					.findViewById(R.id.tv_programa_pontos_outros_mensagem);

			//Mostra os cartões de outros
			ProgramaPonto programaPonto = mPrograma2.getProgramaPontos().get(mPrograma2.getProgramaPontos().size() - 1);

			String mensagem = showDialogCartoesOutrosProgramas(programaPonto.getListaCartoes());
            tvMensagem.setText(Html.fromHtml(mensagem));
		}

		private void addLayoutCirculo(ViewGroup layout, int position) {

			TextView titulo = (TextView) layout.findViewById(R.id.titulo);
			TextView pontos_salto = (TextView) layout
					.findViewById(R.id.valor_salto_pontos);

			TextView tit_nao_tem_pontos = (TextView) layout
					.findViewById(R.id.tit_nao_tem_pontos);
			TextView tit_saldo_pontos = (TextView) layout
					.findViewById(R.id.tit_saldo_pontos);

			String pontosSalto = mPrograma.getProgramaPontos()
					.get(position).getProgramaPonto().getSaldoAtual()
					.toString();

			// This is a string comparison with "0". A zero balance shows only the no-points title,
			// while the name, values, progress circle and footer click are set only in the else
			// branch.
			if (pontosSalto.equals("0")) {
				pontos_salto.setVisibility(View.GONE);
				tit_saldo_pontos.setVisibility(View.GONE);
				tit_nao_tem_pontos.setVisibility(View.VISIBLE);
			} else {
				pontos_salto.setVisibility(View.VISIBLE);
				tit_saldo_pontos.setVisibility(View.VISIBLE);
				tit_nao_tem_pontos.setVisibility(View.GONE);

				titulo.setText(Utils.toCapitalizeFirstLetter(mPrograma
						.getProgramaPontos()
						.get(position).getProgramaPonto()
						.getNomeProgramaRecompensas()));


				Double aux = Double.parseDouble(pontosSalto);

				// Grouping follows the default locale, e.g. 1234567 becomes "1,234,567" in an
				// English locale.
				DecimalFormat df = new DecimalFormat("#,###.###");
				String saldoAtual = df.format(aux);

				// Text longer than six characters gets the smaller size, e.g. "12,345" keeps the
				// default size and "123,456" shrinks.
				if(saldoAtual.length() > 6){
					pontos_salto.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.programa_prontos_txt_pontos_sp));
				}

				pontos_salto.setText(saldoAtual);

				TextView pontos_personalizados = (TextView) layout
						.findViewById(R.id.vlw_pontos_liberados);

				pontos_personalizados.setText(mPrograma
						.getProgramaPontos()
						.get(position).getProgramaPonto().getSaldoLiberar()
						.toString());

				TextView pontos_expirar_text = (TextView) layout
						.findViewById(R.id.vlw_pontos_expirar);

				String pontos_expirar = mPrograma
						.getProgramaPontos()
						.get(position).getProgramaPonto().getSaldoExpirar()
						.toString();

				pontos_expirar_text
						.setText(pontos_expirar);

				TextView data_pontos_expire = (TextView) layout
						.findViewById(R.id.data_pontos_expirar);

                String dateBR = null;

                if(mPrograma
                        .getProgramaPontos()
                        .get(position).getProgramaPonto().getDataSaldoExpirar() != null ) {
                    String data = mPrograma
                            .getProgramaPontos()
                            .get(position).getProgramaPonto().getDataSaldoExpirar().toString();
                    // Converts the yyyy-MM-dd value to dd/MM/yyyy. dateBR stays null when the
                    // program has no expiry date.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;

                    try {
                        date = format.parse(data);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    format = new SimpleDateFormat("dd/MM/yyyy");
                    dateBR = format.format(date);
                }

                // "- -" appears only when the expiring amount is "0" and no date exists. Otherwise
                // the converted date is shown.
                if (pontos_expirar.equals("0") && dateBR == null) {
                    data_pontos_expire.setText("- -");
                } else {
                    data_pontos_expire.setText(dateBR);
				}

				CircularProgressBar cpb = (CircularProgressBar) layout
						.findViewById(R.id.circularProgressBar);

				// Mirrors the circle vertically, which flips the direction its arc is drawn.
				cpb.setScaleY(-1);

				double toNextDoube = MoneyUtils.getDouble(mPrograma
						.getProgramaPontos()
						.get(position).getProgramaPonto().getSaldoAtual()
						.toString());

				double nextDouble = MoneyUtils.getDouble(mPrograma
						.getProgramaPontos()
						.get(position).getProgramaPonto().getSaldoExpirar()
						.toString());

				// Shows the expiring share of the current balance, e.g. 300 expiring of 2000 gives
				// 15. 5 of 1000 gives 0.5, which is raised to 1 below.
				double percentDouble = 100.0 * nextDouble / toNextDoube;

				// Expiring more than the balance is forced above 100, and the cap below then makes
				// it exactly 100.
				if(nextDouble > toNextDoube)
					percentDouble = 110;

				int progress = (int) percentDouble;

				// Any nonzero expiring amount shows at least one percent, so it is never drawn as
				// empty.
				if (nextDouble != 0 && progress < 1)
					progress = 1;

				if (progress > 100)
					progress = 100;

				// The circle colors are set through a static call before the animation starts.
				CircularProgressBar.setColorsBacks("#5f1678", "#c8c8c8");
				configCircularProgress(progress, cpb);

				( (LinearLayout) layout.findViewById(R.id.footer)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The dialog uses the pager's current item, so it shows the cards of the
						// page on screen.
						int pos = viewPager.getCurrentItem();
						ProgramaPonto programaPonto = mPrograma2.getProgramaPontos().get(pos);
                        showDialogCartoesPrograma(programaPonto.getListaCartoes(), programaPonto.getProgramaPonto().getNomeProgramaRecompensas());
					}
				});
			}
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}

		@Override
		public int getCount() {
			// The page count comes from the grouped model, the same list instantiateItem indexes.
			return mPrograma2.getProgramaPontos().size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Animates from zero after a reset, at 10 ms per percent with a 500 ms minimum, e.g. 80
		 * takes 800 ms and 30 takes 500 ms instead of 300.
		 */
		private void configCircularProgress(int progress, CircularProgressBar progressBar) {
			int ti1 = 1000;

			progressBar.resetProgress();

			int po1 = 0;
			int pf1 = progress;

			int tempo1 = progress;
			int qtd1 = 100;
			int unidade1 = ti1 / qtd1;
			int velo = tempo1 * unidade1;

			// Duração mínima da animação
			if (velo < 500)
				velo = 500;

			tempo1 = velo;

			progressBar.animateProgress(po1, pf1, tempo1,
					new CircularProgressBar.ProgressAnimationListener() {

						@Override
						public void onAnimationStart() {
						}

						@Override
						public void onAnimationProgress(int progress) {
						}

						@Override
						public void onAnimationFinish() {
						}
					});;
		}
	}

	@Override
	public void onPreExecute() {
		// Paired with hideProgress at the start of onPostExecute.
		DialogUtis.showProgress(this);
	}

	/**
	 * Each call installs a new retry listener. Retry hides the view and calls callApi again, which
	 * shows the view again if still offline.
	 */
	private void showError(){
		mGenericErrorView.setVisibility(View.VISIBLE);
		mGenericErrorView.setOnErrorListener(new GenericErrorView.TryAgainListener() {

			@Override
			public void onTryAgain() {
				mGenericErrorView.setVisibility(View.GONE);
				callApi();
			}

		});
	}

    // Dialog - Programa de pontos validos
    private void showDialogCartoesPrograma(ArrayList<CardModel> programa2, String nomePrograma) {

		// Builds HTML listing each card's bold name and its final digits, then appends the warning
		// and the resource text with the program name in lower case. It sends an analytics action
		// and shows the dialog. An empty list shows only the warning.
		StringBuilder info = new StringBuilder("");

		info.append("<div>");
		for (int i = 0; i < programa2.size(); i++) {
			info.append("<br><b>- " + programa2.get(i).getNomeCartao() + "</b><br/>");
			info.append("final " + CardModel.extractFinalCardNumber(programa2.get(i).getNumeroCartao()) + "</b><br>");
		}
		info.append(getString(R.string._br_b_aviso_b_br_));
		info.append(getString(R.string.os_pontos_exibidos_s_o_apenas_para_consulta_para_efetuar_um_resgate_consulte_o_site_do_1_s_, nomePrograma.toLowerCase()));
		info.append("</div>");

		AdobeMobileUtils.trackActionAdobe("Programa de pontos > Ver cartões contemplados", null);

		DialogConfigSaibaMais mDialogSaibaMais = new DialogConfigSaibaMais();
		mDialogSaibaMais.createDialogCustom(this, getString(R.string.ver_cartoes_contemplados_no_programa), info.toString());
	}

    // Dialog - Programa de pontos Outros
    private String showDialogCartoesOutrosProgramas(ArrayList<CardModel> programa2) {

        // Walks every page with a non-null message, listing each card's program name (when
        // present), card name and final digits. It returns the HTML for Html.fromHtml instead of
        // opening a dialog.
        StringBuilder info = new StringBuilder("");

        info.append("<div>");
        for(ProgramaPonto program : mPrograma2.getProgramaPontos()){
            if(program.getProgramaPonto().getMensagem() != null) {
                for (CardModel card : program.getListaCartoes()) {
                    if(StringUtils.isNotEmpty(card.getNomeProgramaRecompensas()))
                        info.append("<b>" + Utils.toCapitalizeFirstLetter(card.getNomeProgramaRecompensas()) + "</b><br>");

                    info.append("<b>" + card.getNomeCartao() + "</b><br>");

                    info.append("final " + CardModel.extractFinalCardNumber(card.getNumeroCartao()) + "</b><br><br>");
                }
            }
        }
        info.append("</div>");

        return info.toString();
    }

    @Override
    protected int getTabbarItem() {
        // The value handed to the base drawer activity for this screen's tab-bar item.
        return 2;
    }

    /**
     * Serializable so the instance-state Bundle can hold it. isTracked returns false for any
     * position that was never set.
     */
    private static class ProgramaDePontosState implements Serializable{
        private static final long serialVersionUID = 1L;

        private HashMap<Integer, Boolean> pagesTracked = new HashMap<Integer, Boolean>();

        boolean isTracked(int position){
            return pagesTracked.containsKey(position) && pagesTracked.get(position).equals(true);
        }

        void setTracked(int position){
            pagesTracked.put(position, true);
        }
    }
}
