/*
 * Shows one FAQ entry received in the launching Intent under "faq": its question as a title, its
 * answer and available channels as HTML in a WebView, one tappable row per link, and a yes/no
 * feedback prompt. onCreate sets up a custom action bar with a back button and reads the entry.
 * onResume rebuilds the HTML each time; once the page finishes loading, exibirLinks inflates the
 * link rows and hides the progress dialog that onCreate opened. The feedback buttons run a
 * two-step flow kept in isAbrirChat, where a first "no" turns the prompt into a chat offer. Link
 * taps dispatch on each link's reference string, and every feedback or link tap records an Adobe
 * state whose path includes the subject when the entry has one.
 */
package com.norlevik.facelift.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.ChatActivity;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.model.FaqsJsonEntity;
import com.norlevik.views.TabbarMenu;

import java.util.HashMap;
import java.util.Map;
import unnamed.R;


public class FaceliftHelpDetailsActivity extends BaseMenuDrawerActivity implements OnClickListener {

	private LinearLayout llLink;
	private LinearLayout llFeedback;
	private TextView txtLabelSubQuestion;
	private TextView txtSim;
	private TextView txtNao;
	private FaqsJsonEntity faq;
	/**
	 * False until the first "no"; from then on the prompt is a chat offer and the next answer ends
	 * the flow.
	 */
	private boolean isAbrirChat = false;
	private TabbarMenu mTabbarMenu;
	private Animation animationIn;
	private ImageButton btnVoltar;
	private static final String ADOBE_TRACK_PREFIX = "Ajuda > ";

	/**
	 * Set to true in onResume when FaceliftHelpActivity reports the subject status; nothing in
	 * this class sets it back to false, and being static it keeps that value across instances.
	 */
	public static boolean isAssuntoDetails = false;

	private OnClickListener onClickSim = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Answering "yes" to the chat offer records the negative-then-yes path, hides the
			// prompt, shows the feedback label and opens chat; for subject "Cartoes" and id 12 the
			// state is "Ajuda > Cartoes > 12 > Negativo > Sim".
			if(isAbrirChat){

				if(faq.isAssunto()){
					AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getAssunto() +" > "+faq.getId()+" > Negativo > Sim", null);
				}else {
					AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getId() +" > Negativo > Sim", null);
				}

				if(SingletonLogin.getInstance() != null && SingletonLogin.getInstance().getMenu() != null) {

					String cartao = SingletonLogin.getInstance().getMenu().dnCartao;

					Map<String, Object> contextMap = new HashMap<String, Object>();
					contextMap.put("hl.cartaodn", cartao);

					TrackerUtil.registerAction(v.getContext(), "Ajuda > Chat", contextMap);
				}
				txtLabelSubQuestion.setVisibility(View.GONE);
				txtSim.setVisibility(View.GONE);
				txtNao.setVisibility(View.GONE);
				findViewById(R.id.txtLabelFeedback).setVisibility(View.VISIBLE);
				FaceliftHelpDetailsActivity.this.startChatActivity();
			}else {
				// A "yes" to the first question is positive feedback, so the prompt is simply
				// replaced by the feedback label.
				llFeedback.startAnimation(animationIn);
				if(faq.isAssunto()){
					AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getAssunto() +" > "+faq.getId()+" > Positivo", null);
				}else {
					AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getId() +" > Positivo", null);
				}
				txtLabelSubQuestion.setVisibility(View.GONE);
				txtSim.setVisibility(View.GONE);
				txtNao.setVisibility(View.GONE);
				findViewById(R.id.txtLabelFeedback).setVisibility(View.VISIBLE);
			}

		}
	};
	private OnClickListener onClickNão = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The animation runs on both branches of "no".
			llFeedback.startAnimation(animationIn);
			if(isAbrirChat){
				if(faq.isAssunto()){
					AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getAssunto() +" > "+faq.getId()+" > Negativo > Não", null);
				}else {
					AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getId() +" > Negativo > Não", null);
				}
				txtLabelSubQuestion.setVisibility(View.GONE);
				txtSim.setVisibility(View.GONE);
				txtNao.setVisibility(View.GONE);
				findViewById(R.id.txtLabelFeedback).setVisibility(View.VISIBLE);
			}else {
				if(faq.isAssunto()){
					AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getAssunto() +" > "+faq.getId()+" > Negativo", null);
				}else {
					AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getId() +" > Negativo", null);
				}
				// The yes/no buttons stay visible, so the user answers again, this time about
				// chat.
				txtLabelSubQuestion.setText("Podemos te ajudar pelo chat?");
				isAbrirChat = true;
			}

		}
	};
	private OnClickListener onClickLink = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// v.getId() is the row index assigned in exibirLinks, so links.get(v.getId()) picks
			// the tapped link; this depends on the list keeping the order it had when the rows
			// were built.
			if(faq.isAssunto()){
				AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getAssunto() +" > "+faq.getId()+" > "+faq.getLinks().get(v.getId()).getTexoLink(), null);
			}else {
				AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getId() +" > "+faq.getLinks().get(v.getId()).getTexoLink(), null);
			}
			ApplicationGeral application = (ApplicationGeral) getApplication();
			// Unlisted references only record the Adobe state; a null reference throws
			// NullPointerException, as any String switch does.
			switch (faq.getLinks().get(v.getId()).getReferencia()) {
				case "CartoesPagamentoFatura":
					openCodigoPagamento();
					break;
				case "CartoesParcelamentoFatura":
					openMenuParcelamento();
					registerActionTracker("Servicos > Parcelamento de fatura");
					break;
				// The unblock, digital invoice, expanded header, limit and invoice cases set
				// FaceliftHelpActivity's question flag to true and its subject flag to false
				// before leaving; the payment and installment cases do not.
				case "CartoesDesbloqueio":
					openDesbloqueioDeCartao();
					FaceliftHelpActivity.alterarStatusPerguntas(true);
					FaceliftHelpActivity.alterarStatusAssunto(false);
					registerActionTracker("Servicos > Desbloqueio de cartao");
					break;
				case "CartoesFaturaDigital":
					openFaturaDigital();
					FaceliftHelpActivity.alterarStatusPerguntas(true);
					FaceliftHelpActivity.alterarStatusAssunto(false);
					registerActionTracker("Servicos > Fatura digital");
					break;
				case "CartoesHeaderExpandido":
					// The application flag is set before TimeLineActivity starts, so that screen
					// can read it when it opens.
					application.setPopularHeader(true);
					FaceliftHelpActivity.alterarStatusPerguntas(true);
					FaceliftHelpActivity.alterarStatusAssunto(false);
					startMainActivity(TimeLineActivity.class);
					break;
				// Same navigation as the expanded-header case but without setting any application
				// flag.
				case "CartoesLimite":
					FaceliftHelpActivity.alterarStatusPerguntas(true);
					FaceliftHelpActivity.alterarStatusAssunto(false);
					startMainActivity(TimeLineActivity.class);
					break;
				case "CartoesFatura":
					// Like the header case, but sets the invoice flag on the application instead.
					application.setExibirFatura(true);
					FaceliftHelpActivity.alterarStatusPerguntas(true);
					FaceliftHelpActivity.alterarStatusAssunto(false);
					startMainActivity(TimeLineActivity.class);
					break;
				case "AtendimentoChat":
					// As elsewhere in this class, chat tracking is skipped entirely when there is
					// no session or menu, but chat still opens.
					if(SingletonLogin.getInstance() != null && SingletonLogin.getInstance().getMenu() != null) {

						String cartao = SingletonLogin.getInstance().getMenu().dnCartao;

						Map<String, Object> contextMap = new HashMap<String, Object>();
						contextMap.put("hl.cartaodn", cartao);

						TrackerUtil.registerAction(v.getContext(), "Ajuda > Chat", contextMap);
					}
					startChatActivity();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);
		// The progress dialog stays up until the WebView finishes loading and exibirLinks hides
		// it.
		DialogUtis.showProgress(this);

		View view = LayoutInflater.from(this).inflate(
				R.layout.facelift_activity_detail_question, null, false);

		ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);

		// The custom action bar supplies the title text and the back button wired to onClick
		// below.
		View rootLayout = LayoutInflater.from(this).inflate(
				R.layout.custom_action_bar_atendimento, null);
		getSupportActionBar().setCustomView(rootLayout);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setTitle("");


		contentFrame.addView(view);
		TextView atendimentoTitle = (TextView) rootLayout.findViewById(R.id.atendimento_title);
		atendimentoTitle.setTextColor(getResources().getColor(R.color.Black));

		btnVoltar = (ImageButton)rootLayout.findViewById(R.id.custom_action_bar_atendimento_voltar);
		btnVoltar.setVisibility(View.VISIBLE);
		btnVoltar.setOnClickListener(this);

		mTabbarMenu = (TabbarMenu) findViewById(R.id.tabbar_menu);
		configureMenuTabbar(3, mTabbarMenu);

		TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Ajuda");


		txtLabelSubQuestion = (TextView) findViewById(R.id.txtLabelSubQuestion);
		txtSim = (TextView) findViewById(R.id.txtSim);
		txtNao = (TextView) findViewById(R.id.txtNao);

		txtSim.setOnClickListener(onClickSim);
		txtNao.setOnClickListener(onClickNão);

		// The launching Intent must carry a FaqsJsonEntity under "faq"; without it the next line
		// throws NullPointerException.
		faq = (FaqsJsonEntity) getIntent().getSerializableExtra("faq");
		if(faq.isAssunto()){
			// The title is set only for entries with a subject, and it is lowercased.
			atendimentoTitle.setText(faq.getAssunto().toLowerCase());
		}

		((TextView)findViewById(R.id.txtTitleQuestion)).setText(faq.getPergunta());

		// Both containers are looked up once here; the link rows are filled later, after the
		// answer page has loaded.
		llLink = (LinearLayout) findViewById(R.id.llLink);
		llFeedback = (LinearLayout) findViewById(R.id.llFeedback);

		animationIn = AnimationUtils.loadAnimation(this, R.anim.push_up_in);

		// Passed false here, where the main help screen passes true.
		setMainScreen(false);
	}

	private void exibirLinks(){
		LayoutInflater inflaterLinks = LayoutInflater.from(this);
		// Clearing first keeps rows from piling up, since every onResume reloads the page and
		// calls this again.
		llLink.removeAllViews();
		for (int i = 0; i < faq.getLinks().size(); i++) {
			LinearLayout viewLink = (LinearLayout) inflaterLinks.inflate(R.layout.view_link_response, llLink, false);
			// The index doubles as the view id so onClickLink can find the link; ids therefore run
			// 0 to size-1.
			viewLink.setId(i);
			viewLink.setClickable(true);
			viewLink.setOnClickListener(onClickLink);
			TextView txtLink = (TextView) viewLink.findViewById(R.id.txtLink);
			txtLink.setText(faq.getLinks().get(i).getTexoLink());
			llLink.addView(viewLink);
		}

		DialogUtis.hideProgress(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Once set, isAssuntoDetails stays true even if a later status check returns false.
		if(FaceliftHelpActivity.returnStatusAssunto()){
			isAssuntoDetails = true;
		}

		// The tab bar is configured in onCreate but hidden on every resume of this screen.
		mTabbarMenu.setVisibility(View.GONE);

		// The page is the answer paragraph followed by two paragraphs per channel (bold name, then
		// explanation); one channel yields three paragraphs in all.
		StringBuilder html = new StringBuilder();
		html.append("<html><body> <p align=\"justify\">"+faq.getResposta()+"</p>");

		if(faq.getCanaisDisponiveis().size()>0){
			for(int i = 0; i < faq.getCanaisDisponiveis().size(); i++){
				html.append("<p><strong>"+faq.getCanaisDisponiveis().get(i).getCanal()+"</strong></p>");
				html.append("<p <p align=\"justify\">"+faq.getCanaisDisponiveis().get(i).getTextoExplicativo()+"</p>");
			}
		}

		html.append("</body></html>");
		WebView webView = (WebView) findViewById(R.id.webResponseQuestion);
		// No base URL is given, so the content is loaded as inline data.
		webView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
		// Links are added only from onPageFinished, so they appear below the answer after it
		// renders, and the progress dialog closes only if the page finishes loading.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				exibirLinks();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.getSupportActionBar().setHomeButtonEnabled(false);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		this.getSupportActionBar().setDisplayShowHomeEnabled(false);
		return true;
	}

	private void startChatActivity() {
		// Native chat is used only when it is enabled and the app is Norlevik. Otherwise
		// ChatActivity is opened.
		if (habilitaChatNativo() && ApplicationGeral.getInstance().isNorlevik()) {
			abrirChat();
		} else {
			startActivity(new Intent(getApplicationContext(), ChatActivity.class));
		}
	}

	/**
	 * Unlike the inline tracking in the listeners, this always registers the action; the card
	 * value is added only when Utils.isLogado approves the session, otherwise the map is sent
	 * empty.
	 */
	private void registerActionTracker(String action) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		SingletonLogin instance = SingletonLogin.getInstance();
		if (Utils.isLogado(SingletonLogin.getInstance())) {
			String cartao = instance.getMenu().dnCartao;
			map.put("hl.cartaodn", cartao);
		}
		TrackerUtil.registerAction(this, action, map);
	}

	@Override
	public void onClick(View v) {
		// Only the action-bar back button is handled; it performs a normal back press.
		if (v.getId() == R.id.custom_action_bar_atendimento_voltar) {
			super.onBackPressed();
		} 
	}
	
	

}
