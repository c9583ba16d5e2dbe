/*
 * Runs the multi-step acquisition flow in one activity. Each step puts its own fragment into a
 * single container and sets the shared progress bar, the title and an analytics pageview.
 * Fragments report back through the callback interface: they call nextStep with the step to show
 * and read or change the session model returned by sessaoModel. The starting step comes from the
 * launching Intent's STEP ordinal, defaulting to CPF, together with an optional serialized session
 * model. Exit steps pass the model, or its PecaJa part, to another activity and finish this one,
 * and back navigation asks the current fragment which step comes before it.
 */
package com.norlevik.aquisicao;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.norlevik.activity.ErrorLogoutActivity;
import com.norlevik.aquisicao.fragments.AquisicaoAnaliseFragment;
import com.norlevik.aquisicao.fragments.AquisicaoBaseFragment;
import com.norlevik.aquisicao.fragments.AquisicaoCPFFragment;
import com.norlevik.aquisicao.fragments.AquisicaoConfiguracoesFragment;
import com.norlevik.aquisicao.fragments.AquisicaoDadosPessoaisFragment;
import com.norlevik.aquisicao.fragments.AquisicaoDataVencimentoFragment;
import com.norlevik.aquisicao.fragments.AquisicaoEscolherCartaoFragment;
import com.norlevik.aquisicao.fragments.AquisicaoInformacoesEnderecoFragment;
import com.norlevik.aquisicao.fragments.AquisicaoSelecaoDocumentoJumioFragment;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.ocupacao.OcupacaoModel;
import com.norlevik.aquisicao.model.ocupacao.ProfissaoModel;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.pecaja.PecaJaActivity;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.FinishedAwareActivity;
import com.norlevik.utils.PopupUtils;
import com.norlevik.utils.Utils;

import java.util.List;

import unnamed.R;

public class AquisicaoActivity extends ActionBarActivity implements AquisicaoBaseFragment.AquisicaoCallback , FinishedAwareActivity{
	
	private final static String UI_ACTION = "ui_action";
	private final static String PAGEVIEW = "Pageview";

	/**
	 * Intent extra key for the serialized session model. AquisicaoFinalizarActivity reads the
	 * model back under the same key.
	 */
	public static final String SESSION_MODEL = "SESSION_MODEL";
	/**
	 * Extra key for a step given as an enum ordinal. Here it indexes AquisicaoSteps, but when
	 * PecaJaActivity is launched it carries a PecaJaSteps ordinal instead.
	 */
	public static final String STEP = "Step";
	private ProgressBar progressBar;	
	private PopupUtils popUpUtils;


	/**
	 * Set true by DOCUMENTO_SELECIONADO_JUMIO and false by SELECAO_DOCUMENTOS_JUMIO and
	 * clearSession. Fragments read it through isFluxoJumio.
	 */
	private boolean isFluxoJumio = false;

	/**
	 * Session state shared with every fragment through sessaoModel(). The reference is replaced
	 * when the Intent supplies a model and whenever clearSession runs, so a fragment that kept an
	 * older reference would see stale data.
	 */
	private AquisicaoSessaoModel mySessaoModel = new AquisicaoSessaoModel();
	/**
	 * Set in onDestroy so that holders of this activity, seen as a FinishedAwareActivity, can tell
	 * it has been destroyed.
	 */
	private boolean finished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aquisicao);
		progressBar = (ProgressBar) findViewById(R.id.progress_horizontal_id);	
		popUpUtils = new PopupUtils(this);
		configActionBar();		
		
		// Used when there are no extras, no STEP key or a negative index.
		AquisicaoSteps step = AquisicaoSteps.CPF;
				
		Bundle extras = getIntent().getExtras();
		if (extras!=null) 
		{			
			if (extras.containsKey(STEP)) 
			{
				int index = extras.getInt(STEP);
				// A non-negative value is used directly as an AquisicaoSteps ordinal; for example,
				// 0 selects the first constant.
				if (index >= 0) 
				{
					step = AquisicaoSteps.values()[index];
				}
			}
			if (extras.containsKey(SESSION_MODEL)) 
			{
				AquisicaoSessaoModel model = (AquisicaoSessaoModel) extras.getSerializable(SESSION_MODEL);
				// A null model leaves the fresh empty model in place.
				if (model != null) 
				{
					mySessaoModel = model;
				}
			}
		}
		// Called last because nextStep uses the progress bar and the popup helper created above.
		nextStep(step);
	}


	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finished = true;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}
	private void configActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_action_voltar);
	}

	/**
	 * All step changes pass through here, whether they come from onCreate, from fragments or from
	 * back navigation. Any error popup and the keyboard are hidden first. In-flow steps set
	 * progress from 10 to 90 in tens, choose the bar drawable, set the title and swap the
	 * fragment. Exit steps start another activity and finish this one.
	 */
	@Override
	public void nextStep(AquisicaoSteps step) {
		hiddenErrorMessage();
		hideKeyBoardFor();
		// Leaving the flow: progress is reset and the activity closes. This is reached, for
		// example, from onBackPressed when the container holds no fragment.
		if (AquisicaoSteps.INICIAR.equals(step)) {
			progressBar.setProgress(0);
			finish();
		}else if(AquisicaoSteps.CPF.equals(step)){
			Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW, "Aquisição_CPF", null);
			progressBar.setProgress(10);
			Drawable draw = getResources().getDrawable( R.drawable.progress_bar_laranja_states );
			progressBar.setProgressDrawable(draw);
			setTitle(R.string.aquisicao_activity_title_cpf);
			replaceFragment(new AquisicaoCPFFragment());
		}else if(AquisicaoSteps.ESCOLHER_CARTAO.equals(step)){
			// Choosing a card starts a new application. Only the CPF and the three fetched lists
			// survive, and every other session field is reset.
			clearSession();
			Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW, "Aquisição_SeleçãodeCartãomSite", null);
			progressBar.setProgress(20);
			Drawable draw = getResources().getDrawable( R.drawable.progress_bar_laranja_states );
			progressBar.setProgressDrawable(draw);
			setTitle(R.string.aquisicao_activity_title_escolha_um_cartao);
			replaceFragment(new AquisicaoEscolherCartaoFragment());
		}else if(AquisicaoSteps.SELECAO_DOCUMENTOS_JUMIO.equals(step)){
			isFluxoJumio = false;
			progressBar.setProgress(30);
			Drawable draw = getResources().getDrawable( R.drawable.progress_bar_laranja_states );
			progressBar.setProgressDrawable(draw);
			setTitle(R.string.foto_de_documento);
			replaceFragment(new AquisicaoSelecaoDocumentoJumioFragment());
		}else if(AquisicaoSteps.DOCUMENTO_SELECIONADO_JUMIO.equals(step)){
			// This step only sets the photo-flow flag, greys the bar and changes the title. No
			// fragment is replaced, so the current one stays on screen.
			isFluxoJumio = true;
			progressBar.setProgress(40);
			Drawable draw = getResources().getDrawable( R.drawable.progress_bar_cinza_states );
			progressBar.setProgressDrawable(draw);
			setTitle(R.string.fotos);
		}else if(AquisicaoSteps.DADOS_PESSOAIS.equals(step)){
			Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW, "Aquisição_DadosPessoaisEComplementares", null);
			progressBar.setProgress(50);
			Drawable draw = getResources().getDrawable( R.drawable.progress_bar_laranja_states );
			progressBar.setProgressDrawable(draw);
			setTitle(R.string.dados_pessoais);
			replaceFragment(new AquisicaoDadosPessoaisFragment());
		}else if(AquisicaoSteps.ENDERECO.equals(step)){
			Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW, "Aquisição_BotãoUsarMinhaLocalização", null);
			progressBar.setProgress(60);
			Drawable draw = getResources().getDrawable( R.drawable.progress_bar_laranja_states );
			progressBar.setProgressDrawable(draw);
			setTitle(R.string.aquisicao_endereco);
			replaceFragment(new AquisicaoInformacoesEnderecoFragment());
		}else if(AquisicaoSteps.DATA_VENCIMENTO.equals(step)){
			Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW, "Aquisição_VencimentoFatura", null);
			progressBar.setProgress(70);
			Drawable draw = getResources().getDrawable( R.drawable.progress_bar_laranja_states );
			progressBar.setProgressDrawable(draw);
			setTitle(R.string.data_vencimento);
			// Hides the home icon for this step only; CONFIGURACOES shows it again. The second
			// setTitle overrides the first with the same text padded by four spaces.
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			setTitle("    "+getString(R.string.data_vencimento));
			replaceFragment(new AquisicaoDataVencimentoFragment());
		}else if(AquisicaoSteps.CONFIGURACOES.equals(step)){
			Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW, "Aquisição_Configurações", null);
			progressBar.setProgress(80);
			Drawable draw = getResources().getDrawable( R.drawable.progress_bar_laranja_states );
			progressBar.setProgressDrawable(draw);
			// Restores the home icon hidden at DATA_VENCIMENTO.
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			setTitle(R.string.servi_os_opcionais);
			replaceFragment(new AquisicaoConfiguracoesFragment());
		}else if(AquisicaoSteps.ANALISE.equals(step)){
			Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW, "Aquisição_Analise", null);
			progressBar.setProgress(90);
			Drawable draw = getResources().getDrawable( R.drawable.progress_bar_laranja_states );
			progressBar.setProgressDrawable(draw);
			setTitle(R.string.analise);
			replaceFragment(new AquisicaoAnaliseFragment());
		}else if(AquisicaoSteps.PECAJA_IDENTIFICACAO.equals(step) || AquisicaoSteps.PECAJA_CINCO_CAMPOS.equals(step) || AquisicaoSteps.PECAJA_CINCO_CAMPOS_NAO_SOU_CLIENTE.equals(step) || AquisicaoSteps.PECAJA_DADOS_COMPLEMENTARES.equals(step)){
			Intent t = new Intent(this,PecaJaActivity.class);
			// Stays 0 only in the default case, which the outer condition never lets through.
			int i = 0;
			switch(step){
			case PECAJA_IDENTIFICACAO:
				i = PecaJaSteps.IDENTIFICACAO.ordinal();
				break;
			case PECAJA_CINCO_CAMPOS:
				i = PecaJaSteps.CINCO_CAMPOS.ordinal();
				break;
			case PECAJA_CINCO_CAMPOS_NAO_SOU_CLIENTE:
				i = PecaJaSteps.CINCO_CAMPOS_NAO_SOU_CLIENTE.ordinal();
				break;
			case PECAJA_DADOS_COMPLEMENTARES:
				i = PecaJaSteps.DADOS_COMPLEMENTARES.ordinal();
				break;
			default:
				break;
			}
			t.putExtra(STEP, i);
			t.putExtra(SESSION_MODEL, mySessaoModel.getPecaJaSessaoModel());
			// The no-animation flag together with overridePendingTransition(0, 0) suppresses the
			// transition animation, so the hand-off looks like a continuation of the same screen.
			t.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(t);
			overridePendingTransition(0, 0);
			finish();
			
		}
		else if(AquisicaoSteps.FINALIZAR.equals(step)){
			// The pageview label depends on whether the proposal was accepted.
			// AquisicaoFinalizarActivity makes the same choice from the model passed to it.
			if (sessaoModel().isAceitoProposta()){
				Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW, "Aquisição_Conclusão_Aprovado", null);
			}else{
				Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW, "Aquisição_Conclusão_Pendente", null);
			}
			progressBar.setProgress(100);
			Intent t = new Intent(this,AquisicaoFinalizarActivity.class);
			// The whole session model is handed on here, not only its PecaJa part.
			t.putExtra(SESSION_MODEL,mySessaoModel);
			t.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(t);
			finish();
        }
		else if(AquisicaoSteps.ERROR_PAGE.equals(step))
		{
			// runActivity starts the error screen and finishes this activity.
			runActivity(ErrorLogoutActivity.class);
		}
		else if(AquisicaoSteps.PECA_JA_O_SEU.equals(step))
		{
			// Unlike the four PECAJA steps, this opens PecaJaActivity with no extras and keeps
			// this activity alive. Without a connection only a dialog appears, and its text
			// depends on the application variant flag.
			if (Utils.isConnected(this.getApplicationContext()))
			{
				Utils.addAnalytics(getApplicationContext(), "ui_action", "button_press", "Aquisição_PeçaJáoSeu", null);
				Intent i = new Intent(this.getApplicationContext(), PecaJaActivity.class);
				startActivity(i);
			}
			else
			{
				if (ApplicationGeral.getInstance().isNorlevik())
					DialogUtis.alertDialog(this, R.string.conexao_indisponivel_norlevik, R.string.ok_entendi);
			    else
			    	DialogUtis.alertDialog(this, R.string.conexao_indisponivel_credicard, R.string.ok_entendi);
			}
		}

	}	

	/**
	 * Resets the session for a new card choice. A new model receives the old CPF and the
	 * profession, request and occupation lists, every other field starts from its default, and the
	 * photo-flow flag is cleared as well.
	 */
	private void clearSession() {
		String cpf = mySessaoModel.getCPF();
		List<ProfissaoModel> listaProfissoes = mySessaoModel.getListaProfissoes();
		List<SolicitacaoModel> listaSolicitacoes = mySessaoModel.getSolicitacoes();
		List<OcupacaoModel> listaOcupacoes = mySessaoModel.getListaOcupacoes();
		mySessaoModel = new AquisicaoSessaoModel();
		mySessaoModel.setCPF(cpf);
		mySessaoModel.setListaProfissoes(listaProfissoes);
		mySessaoModel.setSolicitacoes(listaSolicitacoes);
		mySessaoModel.setListaOcupacoes(listaOcupacoes);
		isFluxoJumio = false;
	}

	/**
	 * Starts the given activity with no extras and closes this one, so back from there does not
	 * return here.
	 */
	private void runActivity(Class<?> claz)
	{
		Intent i = new Intent(this,claz);
		startActivity(i);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar up button goes back the same way as the hardware back button. With an
		// empty container, however, it does nothing, whereas onBackPressed leaves the flow.
		case android.R.id.home:
			resolveBackEvent();
			return true; // já usei o evento e não quero que outros manipuladores sejam chamados

		default:
			// Se deseja que o framework dispare outros eventos sobre a seleção do item no ActionBar
			return super.onOptionsItemSelected(item); // NÃO use o "return true"
		}
	}
	/**
	 * Asks the fragment in the container for its previous step and navigates there through
	 * nextStep. It returns false only when the container is empty. The cast requires every
	 * fragment placed in the container to extend AquisicaoBaseFragment.
	 */
	private boolean resolveBackEvent(){
		 AquisicaoBaseFragment	f = (AquisicaoBaseFragment) getSupportFragmentManager().findFragmentById(R.id.aquisicao_container_fragment_id);
		 if(f!=null){
			 nextStep(f.back());
			 return true;
		 }		 
		 return false;
	}
	/**
	 * Each replacement is pushed onto the back stack. Back navigation in this activity, however,
	 * goes through fragment back() results and nextStep, and never pops that stack.
	 */
	private void replaceFragment (Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.aquisicao_container_fragment_id, fragment);
		fragmentTransaction.addToBackStack(null);		
		fragmentTransaction.commit();
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the system does not pop the fragment back stack.
		// An empty container ends the flow through INICIAR.
		if(!resolveBackEvent()){
			nextStep(AquisicaoSteps.INICIAR);
		}		
	}

	@Override
	public void showErrorMessage(int syntaxErrorMessage) {
		// A resource id of 0 means there is no message, so nothing is shown.
		if(syntaxErrorMessage!=0){
			popUpUtils.show(getString(syntaxErrorMessage));
		}
	}
	
	@Override
	public void showErrorMessage(int resource,String arg){
		// As above, id 0 shows nothing; otherwise arg fills the resource's format placeholder.
		if(resource!=0){
			popUpUtils.show(getString(resource,arg));
		}
	}
	@Override
	public void hiddenHorizontalProgress() {
		progressBar.setVisibility(View.GONE);
		
	}

	@Override
	public void showHorizontalProgress() {
		progressBar.setVisibility(View.VISIBLE);		
	}

	@Override
	public void hiddenErrorMessage() {
		popUpUtils.hidden();
		
	}

	@Override
	public AquisicaoSessaoModel sessaoModel() {		
		return mySessaoModel;
	}
 
	@Override
	public void showKeyBoardFor() {
		// toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
		// shown hides it.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	@Override
	public void hideKeyBoardFor() {
		// Without a focused view there is no window token to close the keyboard for, so nothing is
		// done.
		if(getCurrentFocus()!=null){
			View view = this.getCurrentFocus();				
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public boolean isFluxoJumio() {
		return isFluxoJumio;
	}

	/**
	 * Lets a caller override the value that nextStep sets for the document steps.
	 */
	public void setFluxoJumio(boolean isFluxoJumio) {
		this.isFluxoJumio = isFluxoJumio;
	}

}
