/*
 * Shows a help screen with frequently asked questions and a row of subjects, all loaded from the
 * "RetornarFaqsAutoAtendimento" service through MyAsyncTask. onCreate, onResume and the subject
 * click start a request; OnResultFaqs parses the JSON into faqs and assuntos, or into faqsAssunto
 * for one subject, then calls exibirPerguntas. exibirPerguntas rebuilds the question table and
 * calls exibirAssuntos, which rebuilds the subject row and hides the progress dialog. Each row's
 * view id is set to its list index, and the click handlers read that id back as the index. The
 * static flags isAtualizarPerguntas and isAssuntoSelecionado decide whether onResume refetches and
 * which list is shown, and other classes can change them through the public static methods.
 */
package com.norlevik.facelift.help;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlevik.activity.LoginActivity;
import com.norlevik.facelift.tutorial.FaceliftTutorialActivity;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.AndroidUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;
import com.norlevik.utils.sync.model.AssuntosFaqsJsonEntity;
import com.norlevik.utils.sync.model.FaqsJsonEntity;
import com.norlevik.views.TabbarMenu;
import com.norlevik.views.TextIconView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AppLogger;
import unnamed.R;

public class FaceliftHelpActivity extends BaseMenuDrawerActivity implements OnClickListener {

	/**
	 * Prefix for Adobe state names, so a subject state reads "Ajuda > " followed by the subject
	 * description.
	 */
	private static final String ADOBE_TRACK_PREFIX = "Ajuda > ";
	private TabbarMenu mTabbarMenu;
	private ImageButton btnVoltar;
	private TextView txtLabelNome, atendimentoTitle, atendimentoTitleAssunto, txtMaisDuvidas;
	private TableLayout tableLayout;
	private LinearLayout llAssuntos;
	/**
	 * General question list, replaced only by responses to requests made outside subject mode.
	 */
	private List<FaqsJsonEntity> faqs = new ArrayList<FaqsJsonEntity>();
	/**
	 * Questions of the selected subject, replaced only while subject mode is still on, and cleared
	 * by onBackPressed.
	 */
	private List<FaqsJsonEntity> faqsAssunto = new ArrayList<FaqsJsonEntity>();
	private List<AssuntosFaqsJsonEntity> assuntos = new ArrayList<AssuntosFaqsJsonEntity>();
	/**
	 * When true, onResume sets the greeting and refetches the general lists. Clicks on subjects
	 * and questions set it to false, and leaving subject mode sets it back to true. Being static,
	 * it outlives this activity instance.
	 */
	private static boolean isAtualizarPerguntas = true;
	/**
	 * True while the screen lists one subject's questions. It selects the branch in
	 * exibirPerguntas, onResume and onBackPressed, and it is captured by each OnResultFaqs when
	 * that object is created.
	 */
	private static boolean isAssuntoSelecionado = false;
	/**
	 * True shows the whole list, false shows at most three questions.
	 */
	private boolean isMaisDuvidas = false;
	private String prefixAdobe = ADOBE_TRACK_PREFIX;
	private String nomeAssunto;
	private String nomeCliente;

	private OnClickListener mViewAssunto = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + assuntos.get(v.getId()).getDescricao(), null);

			alterarStatusPerguntas(false);
			isMaisDuvidas = true;
			alterarStatusAssunto(true);

			DialogUtis.showProgress(FaceliftHelpActivity.this);
			new MyAsyncTask(ApplicationGeral.getInstance(), new OnResultFaqs()).execute(
					"RetornarFaqsAutoAtendimento", assuntos.get(v.getId()).getDescricao());

			nomeAssunto = assuntos.get(v.getId()).getDescricao().toLowerCase();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);
		// A new instance starts in general mode even if a static flag was left on by an earlier
		// instance.
		alterarStatusAssunto(false);

		DialogUtis.showProgress(this);

		View itemAtendimento = LayoutInflater.from(this).inflate(R.layout.facelift_activity_attendance, null,
				false);

		ViewGroup mViewGroup = (ViewGroup) findViewById(R.id.content_frame);
		
		View customActionBarview = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_atendimento, null);
		
		getSupportActionBar().setCustomView(customActionBarview);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setTitle("");

		mViewGroup.addView(itemAtendimento);

		btnVoltar = (ImageButton) customActionBarview.findViewById(R.id.custom_action_bar_atendimento_voltar);
		btnVoltar.setOnClickListener(this);

		atendimentoTitle = (TextView) customActionBarview.findViewById(R.id.atendimento_title);
		atendimentoTitle.setText(getTitle());

		atendimentoTitleAssunto = (TextView) customActionBarview.findViewById(R.id.atendimento_title_assunto);

		mTabbarMenu = (TabbarMenu)findViewById(R.id.tabbar_menu);
		
		TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Ajuda");

		findViewById(R.id.containerChat).setOnClickListener(this);
		findViewById(R.id.containerTutorial).setOnClickListener(this);

		tableLayout = (TableLayout) findViewById(R.id.llRow);
		txtMaisDuvidas = (TextView) findViewById(R.id.txtMaisDuvidas);
		// The collapsed view holds at most 3 rows, so fewer than 4 children means collapsed and
		// the click expands it. With 10 faqs, 3 rows become 10, and a second click brings them
		// back to 3. In expanded mode exibirPerguntas hides llMaisDuvidas, so this link is only
		// visible while collapsed.
		txtMaisDuvidas.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (tableLayout.getChildCount() < 4) {
					isMaisDuvidas = true;
					exibirPerguntas();
				} else {
					isMaisDuvidas = false;

					exibirPerguntas();

				}

			}
		});

		llAssuntos = (LinearLayout) findViewById(R.id.llAssuntos);

		// Marks this as a main screen, which makes tratarBackPressed offer the exit dialog.
		setMainScreen(true);

		// When offline, the alert replaces the request and the progress started above is hidden
		// here, because exibirAssuntos will not run.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			DialogUtis.alertDialog(this, R.string.erro_conex_o_com_a_internet, android.R.string.ok);
			DialogUtis.hideProgress(this);
		} else
			new MyAsyncTask(ApplicationGeral.getInstance(), new OnResultFaqs())
					.execute("RetornarFaqsAutoAtendimento");

	}

	/**
	 * Rebuilds the question table from the current lists and flags, then rebuilds the subjects
	 * through exibirAssuntos, which also hides the progress dialog.
	 */
	private void exibirPerguntas() {

		LayoutInflater inflaterQuestion = LayoutInflater.from(this);

		tableLayout.removeAllViews();
		findViewById(R.id.txtErro).setVisibility(View.GONE);

		// MAIS DÚVIDAS
		if (isMaisDuvidas) {

			// Questões do assunto selecionado
			if(isAssuntoSelecionado){

				for (int i = 0; i < faqsAssunto.size(); i++) {

					LinearLayout llRowQuestion = (LinearLayout) inflaterQuestion.inflate(
							R.layout.view_row_question, tableLayout, false);

					llRowQuestion.addView((LinearLayout) inflaterQuestion.inflate(R.layout.view_line, tableLayout,
							false));
					// The id is the index into faqsAssunto that onClickQuestion reads back.
					llRowQuestion.setId(i);
					llRowQuestion.setClickable(true);
					llRowQuestion.setOnClickListener(onClickQuestion());

					TextView labelQuestion = (TextView) llRowQuestion.findViewById(R.id.label_question);
					labelQuestion.setText(faqsAssunto.get(i).getPergunta());

					tableLayout.addView(llRowQuestion);
				}
				
				// Switches the header to the subject title and hides the tab bar and the
				// other-subjects section until onBackPressed restores them.
				btnVoltar.setVisibility(View.VISIBLE);
				atendimentoTitle.setVisibility(View.GONE);
				atendimentoTitleAssunto.setVisibility(View.VISIBLE);
				atendimentoTitleAssunto.setText(nomeAssunto);

				mTabbarMenu.setVisibility(View.GONE);
				findViewById(R.id.llOutrosAssuntos).setVisibility(View.GONE);
				
			}else{
				
				// Questões de todos os assuntos
				for (int i = 0; i < faqs.size(); i++) {

					LinearLayout llRowQuestion = (LinearLayout) inflaterQuestion.inflate(
							R.layout.view_row_question, tableLayout, false);

					llRowQuestion.addView((LinearLayout) inflaterQuestion.inflate(R.layout.view_line, tableLayout,
							false));
					llRowQuestion.setId(i);
					llRowQuestion.setClickable(true);
					llRowQuestion.setOnClickListener(onClickQuestion());

					TextView labelQuestion = (TextView) llRowQuestion.findViewById(R.id.label_question);
					labelQuestion.setText(faqs.get(i).getPergunta());

					tableLayout.addView(llRowQuestion);
				}
				
			}
			// The full list is shown, so the expand link is hidden.
			findViewById(R.id.llMaisDuvidas).setVisibility(View.GONE);

		} // MENOS DÚVIDAS
		else {

			if (!faqs.isEmpty()) {

				// Collapsed view: 5 faqs give 3 rows, while 2 faqs give 2 rows.
				if (faqs.size() >= 3) {

					for (int i = 0; i < 3; i++) {

						LinearLayout llRowQuestion = (LinearLayout) inflaterQuestion.inflate(
								R.layout.view_row_question, tableLayout, false);

						LinearLayout line = (LinearLayout) inflaterQuestion.inflate(R.layout.view_line, tableLayout,
								false);

						llRowQuestion.setId(i);
						llRowQuestion.setClickable(true);
						llRowQuestion.setOnClickListener(onClickQuestion());

						TextView labelQuestion = (TextView) llRowQuestion.findViewById(R.id.label_question);
						labelQuestion.setText(faqs.get(i).getPergunta());

						llRowQuestion.addView(line);
						tableLayout.addView(llRowQuestion);

					}

					txtMaisDuvidas.setText("+ dúvidas frequentes");

				} else {

					for (int i = 0; i < faqs.size(); i++) {

						LinearLayout llRowQuestion = (LinearLayout) inflaterQuestion.inflate(
								R.layout.view_row_question, tableLayout, false);

						LinearLayout line = (LinearLayout) inflaterQuestion.inflate(R.layout.view_line, tableLayout,
								false);

						llRowQuestion.setId(i);
						llRowQuestion.setClickable(true);
						llRowQuestion.setOnClickListener(onClickQuestion());

						TextView labelQuestion = (TextView) llRowQuestion.findViewById(R.id.label_question);
						labelQuestion.setText(faqs.get(i).getPergunta());

						llRowQuestion.addView(line);
						tableLayout.addView(llRowQuestion);

					}

					txtMaisDuvidas.setText("+ dúvidas frequentes");
				}

			} else {
				// With no questions, the error text replaces the table, and the progress is hidden
				// here as well.
				findViewById(R.id.llMaisDuvidas).setVisibility(View.GONE);
				findViewById(R.id.txtErro).setVisibility(View.VISIBLE);
				DialogUtis.hideProgress(FaceliftHelpActivity.this);
			}

			// This sets the link's visibility again from faqs alone, so it agrees with the empty
			// branch above.
			findViewById(R.id.llMaisDuvidas).setVisibility(faqs.isEmpty() ? View.GONE : View.VISIBLE);

		}

		// ASSUNTOS (todos)
		exibirAssuntos();

	}

	/**
	 * Builds one row per subject and ends the loading sequence by hiding the progress dialog.
	 */
	private void exibirAssuntos() {
		LayoutInflater inflaterIssues = LayoutInflater.from(this);

		llAssuntos.removeAllViews();
		
		for (int i = 0; i < assuntos.size(); i++) {

			LinearLayout llRowIssues = (LinearLayout) inflaterIssues.inflate(R.layout.view_issues, llAssuntos, false);
			
			llRowIssues.findViewById(R.id.llRowQuestion).setOnClickListener(onClickAssunto());
			// The id is set on the clickable child so onClickAssunto can use it as the index into
			// assuntos.
			llRowIssues.findViewById(R.id.llRowQuestion).setId(i);

			TextIconView ticonAssunto = (TextIconView) llRowIssues.findViewById(R.id.tivIssues);
			ticonAssunto.setText(assuntos.get(i).getIcone());

			// The match is on the original text, but the split uses the lowercase text. The first
			// two words go on one line and the third goes on the next, so "a b c" becomes "a
			// b\nc". A description with fewer than three space-separated words would throw here.
			if (assuntos.get(i).getDescricao().contains("bloqueioo")) {

				String[] split = assuntos.get(i).getDescricao().toLowerCase().split(" ");

				TextView txtLabelAssunto = (TextView) llRowIssues.findViewById(R.id.txtLabelAssunto);

				txtLabelAssunto.setText(split[0] + " " + split[1] + "\n" + split[2]);

			} else {

				TextView txtLabelAssunto = (TextView) llRowIssues.findViewById(R.id.txtLabelAssunto);

				txtLabelAssunto.setText(assuntos.get(i).getDescricao().toLowerCase());
			}

			llAssuntos.addView(llRowIssues);
		}

		DialogUtis.hideProgress(this);

	}

	/**
	 * Runs after onCreate and again when returning from other screens, such as the details screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Resets the details screen's static subject flag each time this screen becomes visible.
		FaceliftHelpDetailsActivity.isAssuntoDetails = false;
		
		if(isAssuntoSelecionado){
			mTabbarMenu.setVisibility(View.GONE);
		}else{
			// Tab 3 is highlighted as the current tab.
			configureMenuTabbar(/*id da aba que serah fixada*/3, mTabbarMenu );
			btnVoltar.setVisibility(View.GONE);
			atendimentoTitle.setVisibility(View.VISIBLE);
			atendimentoTitleAssunto.setVisibility(View.GONE);
			atendimentoTitleAssunto.setText(getString(R.string.fc_help_activity_label));
			findViewById(R.id.llOutrosAssuntos).setVisibility(View.VISIBLE);
		}
		
		// Se ainda não estiver na memória peço novamente
		if (isAtualizarPerguntas) {

			// Takes the first word of ILCP_ListaNomes and capitalises only its first letter, so
			// "NOME SOBRENOME" becomes "Nome". An empty first word would make substring throw.
			nomeCliente = sLogin.getMenu().ILCP_ListaNomes.split(" ")[0];
			nomeCliente = nomeCliente.substring(0, 1).toUpperCase().concat(nomeCliente.substring(1).toLowerCase());

			txtLabelNome = (TextView) findViewById(R.id.txtLabelNome);
			txtLabelNome.setText(nomeCliente.concat(", veja os assuntos mais procurados:"));

			if (!AndroidUtils.isNetworkAvailable(this)) {
				DialogUtis.alertDialog(this, R.string.erro_conex_o_com_a_internet, android.R.string.ok);
				DialogUtis.hideProgress(this);
				// The early return also skips the chat visibility update below.
				return;
			} else{
				// A reload always comes back in the collapsed view.
				isMaisDuvidas = false;
				DialogUtis.showProgress(this);
				new MyAsyncTask(ApplicationGeral.getInstance(), new OnResultFaqs())
						.execute("RetornarFaqsAutoAtendimento");
			}
		}
		
		// Chat is hidden for additional-card users.
		if (SingletonLogin.getInstance() != null) {
			findViewById(R.id.containerChat).setVisibility(
					SingletonLogin.getInstance().isCartaoAdicional() ? View.GONE : View.VISIBLE);
		}

	}

	/**
	 * Turns off the home and up affordances, because the custom action bar view supplies its own
	 * back button.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		return true;
	}

	private void startChatActivity() {
		abrirChat();
	}

	/**
	 * Animates the FAQ scroll view back to (0, 0) over one second. It is called before each
	 * request, so new content starts at the top.
	 */
	private void scrollViewTop() {

		ScrollView fullscrollview = (ScrollView) findViewById(R.id.scrollFaqs);

		ObjectAnimator animX = ObjectAnimator.ofInt(fullscrollview, "scrollX", 0);
		ObjectAnimator animY = ObjectAnimator.ofInt(fullscrollview, "scrollY", 0);

		AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.setDuration(1000);
		animSetXY.playTogether(animX, animY);

		animSetXY.start();

	}

	/**
	 * Sends nothing when there is no login or menu. Otherwise it attaches the card value under the
	 * key "hl.cartaodn".
	 */
	private void trackAction(String action) {
		if (SingletonLogin.getInstance() == null || SingletonLogin.getInstance().getMenu() == null){
			return;
		}

		String cartao = SingletonLogin.getInstance().getMenu().dnCartao;
		Map<String, Object> param = new HashMap<String,Object>();
		param.put("hl.cartao" + "dn", cartao);
		TrackerUtil.registerAction(this, action, param);
	}
	private void startTutorialActivity() {
		Intent i = new Intent(this, FaceliftTutorialActivity.class);
		i.putExtra("veja_como_funciona", false);
		startActivity(i);
	}

	/**
	 * Any click other than chat or tutorial comes from btnVoltar and is handled as a back press.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.containerChat) {
			trackAction("Ajuda > Chat");
			startChatActivity();

		} else if (id == R.id.containerTutorial) {
			
			trackAction("Ajuda>Tutoriais");
			startTutorialActivity();

		} else {
			
			onBackPressed();
			
		}

	}

	/**
	 * The flags are changed before new OnResultFaqs() so that the callback captures subject mode
	 * and fills only faqsAssunto. isAtualizarPerguntas is cleared so that onResume does not
	 * overwrite the subject view with a general reload.
	 */
	private OnClickListener onClickAssunto() {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AdobeMobileUtils.trackStateAdobe(prefixAdobe + assuntos.get(v.getId()).getDescricao(), null);

				alterarStatusAssunto(true);
				alterarStatusPerguntas(false);
				isMaisDuvidas = true;

				DialogUtis.showProgress(FaceliftHelpActivity.this);
				new MyAsyncTask(ApplicationGeral.getInstance(), new OnResultFaqs()).execute(
						"RetornarFaqsAutoAtendimento", assuntos.get(v.getId())
								.getDescricao());
				
				nomeAssunto = assuntos.get(v.getId()).getDescricao().toLowerCase();
				
			}

		};
	}

	/**
	 * v.getId() is the row index, read against faqsAssunto in subject mode and against faqs
	 * otherwise, so it depends on the list still matching the table. The chosen entity goes to the
	 * details screen as the Serializable extra "faq".
	 */
	private OnClickListener onClickQuestion() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isAssuntoSelecionado) {
					alterarStatusPerguntas(false);

					// The subject name for tracking comes from the first entry, since every entry
					// in faqsAssunto belongs to the requested subject.
					AdobeMobileUtils.trackStateAdobe(prefixAdobe + faqsAssunto.get(0).getAssunto() + " > "
							+ faqsAssunto.get(v.getId()).getId(), null);

					faqsAssunto.get(v.getId()).setAssunto(true);

					Intent intent = new Intent(getApplicationContext(), FaceliftHelpDetailsActivity.class);
					intent.putExtra("faq", (Serializable) faqsAssunto.get(v.getId()));

					startActivity(intent);
				} else {

					alterarStatusPerguntas(false);
					AdobeMobileUtils.trackStateAdobe(prefixAdobe + faqs.get(v.getId()).getId(), null);

					Intent intent = new Intent(getApplicationContext(), FaceliftHelpDetailsActivity.class);
					intent.putExtra("faq", (Serializable) faqs.get(v.getId()));
					startActivity(intent);
				}

			}
		};
	}

	/**
	 * In subject mode, back returns to the general view and re-renders it from the cached faqs and
	 * assuntos without a new request. It also sets isAtualizarPerguntas so that the next onResume
	 * refetches.
	 */
	@Override
	public void onBackPressed() {
		
		if (isAssuntoSelecionado) {
			
			faqsAssunto.clear();
			alterarStatusPerguntas(true);
			alterarStatusAssunto(false);
			isMaisDuvidas = false;
			
			btnVoltar.setVisibility(View.GONE);
			atendimentoTitle.setVisibility(View.VISIBLE);
			atendimentoTitleAssunto.setVisibility(View.GONE);

			mTabbarMenu.setVisibility(View.VISIBLE);
			findViewById(R.id.llOutrosAssuntos).setVisibility(View.VISIBLE);
			atendimentoTitle.setText(getString(R.string.fc_help_activity_label));
			
			exibirPerguntas();
			
			// The empty-list state is applied again here.
			if (faqs.isEmpty()) {
				findViewById(R.id.llMaisDuvidas).setVisibility(View.GONE);
				findViewById(R.id.txtErro).setVisibility(View.VISIBLE);
			}
		}else{
			tratarBackPressed();	
		}
	}
	
	/**
	 * A logged-in user on a main screen gets the exit dialog instead of leaving. Every other case
	 * uses the default back behaviour.
	 */
	void tratarBackPressed() {
		if (Utils.isLogado(SingletonLogin.getInstance())) {
			ActionBar actionBar = getSupportActionBar();
			if (isMainScreen()) {
				abrirDialogSair();
				if (actionBar != null) {
					actionBar.setHomeButtonEnabled(false);
				}
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Parses a service response and refreshes the screen. Each request gets its own instance.
	 */
	class OnResultFaqs implements ServicesCallBack{
		/**
		 * Captured when the object is created, so a response is applied according to the mode in
		 * which its request was made, not the mode current when it arrives.
		 */
		private final boolean assuntoPedido = isAssuntoSelecionado;

		@Override
		public void onPostExecute(String result) {
			// A null or empty response shows a generic error whose button goes to the timeline.
			if (!TextUtils.isEmpty(result)) {

				try {
					// Any response containing "WebApiError" is treated as an expired session and
					// leads to the login screen.
					if (!result.contains("WebApiError")) {

						JSONObject json = (JSONObject) new JSONTokener(result).nextValue();

						// The expected shape is {"faqs":{"faqs":[...],"assuntos":[...]}}. A
						// missing key throws JSONException, which ends in the generic error
						// dialog.
						JSONArray jsonFaqsResult = json.getJSONObject("faqs").getJSONArray("faqs");
						JSONArray jsonAssuntosResult = json.getJSONObject("faqs").getJSONArray("assuntos");

						Gson gson = new Gson();

						Type faqsinfo = new TypeToken<List<FaqsJsonEntity>>() {
						}.getType();

						// The flag is read when the request was sent. If it was for a subject,
						// only faqsAssunto is replaced, and only while that subject is still
						// selected. Otherwise faqs and assuntos are both replaced.
						if (assuntoPedido) {
							// If the user left subject mode before the reply arrived, the subject
							// data is dropped, but the screen is still re-rendered below.
							if (isAssuntoSelecionado) {
								faqsAssunto = gson.fromJson(jsonFaqsResult.toString(), faqsinfo);
							}
						} else {
							faqs = gson.fromJson(jsonFaqsResult.toString(), faqsinfo);

							Type assuntosinfo = new TypeToken<List<AssuntosFaqsJsonEntity>>() {
							}.getType();
							assuntos = gson.fromJson(jsonAssuntosResult.toString(), assuntosinfo);
						}

						exibirPerguntas();

					} else {
						// Sessao expirada
						DialogUtis.hideProgress(FaceliftHelpActivity.this);
						DialogUtis.mostrarDialogErro(FaceliftHelpActivity.this, R.string.erro_sessao,
								R.string.ok, listenerSessao);
					}
				} catch (JSONException e) {
					AppLogger.error(TAG, e.getMessage(), e);
					DialogUtis.hideProgress(FaceliftHelpActivity.this);
					DialogUtis.mostrarDialogErro(FaceliftHelpActivity.this, R.string.erro_generico);
				}
			} else {
				// Nulo ou vazio
				DialogUtis.hideProgress(FaceliftHelpActivity.this);
				DialogUtis.mostrarDialogErro(FaceliftHelpActivity.this, R.string.erro_generico, R.string.ok,
						listenerFaq);
			}

		}

		@Override
		public void onPreExecute() {
			scrollViewTop();
		}
	}
	/**
	 * Confirming the session-expired dialog goes to the login screen and closes this one.
	 */
	private DialogUtis.OnClickDialog listenerSessao = new DialogUtis.OnClickDialog() {
		@Override
		public void onPositive() {
			startMainActivity(LoginActivity.class);
			finish();
		}
	};
	/**
	 * Confirming the empty-response error goes to the timeline and closes this screen.
	 */
	private DialogUtis.OnClickDialog listenerFaq = new DialogUtis.OnClickDialog() {
		@Override
		public void onPositive() {
			startMainActivity(TimeLineActivity.class);
			finish();
		}
	};
	/**
	 * Public static setters and getters let other screens read and change the shared flags that
	 * onResume and exibirPerguntas rely on.
	 */
	public static void alterarStatusAssunto(boolean status) {
		isAssuntoSelecionado = status;
	}

	public static void alterarStatusPerguntas(boolean status) {
		isAtualizarPerguntas = status;
	}

	public static boolean returnStatusAssunto() {
		return isAssuntoSelecionado;
	}
	
	public static boolean returnStatusPerguntas() {
		return isAtualizarPerguntas;
	}

	private static final String TAG = "FaceliftHelpActivity";
}
