/*
 * Runs a multi-step flow: nextStep maps each PecaJaSteps value to the fragment shown in the
 * container, the custom action-bar title, the progress bar state and an analytics page view.
 * Fragments talk to the activity through the PecaJaCallback methods: they share the one session
 * model from getSessaoModel, call nextStep to advance, and return their previous step from back()
 * when the user goes back. Steps that belong to the acquisition flow pass the session's
 * acquisition sub-model to AquisicaoActivity and close this activity. The session model, title and
 * progress-bar visibility are saved and restored across recreation.
 */
package com.norlevik.pecaja;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.Serializable;

import com.norlevik.activity.ErrorLogoutActivity;
import com.norlevik.aquisicao.AquisicaoActivity;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.pecaja.fragments.PecaJaBaseFragment;
import com.norlevik.pecaja.fragments.PecaJaCincoCamposFragment;
import com.norlevik.pecaja.fragments.PecaJaCompararCartoesFragment;
import com.norlevik.pecaja.fragments.PecaJaDadosComplementaresFragment;
import com.norlevik.pecaja.fragments.PecaJaIdentificacaoFragment;
import com.norlevik.pecaja.fragments.PecaJaListaCartaoFragment;
import com.norlevik.pecaja.fragments.PecaJaResumoCartaoSelecionadoFragment;
import com.norlevik.pecaja.model.PecajaSessaoModel;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.FinishedAwareActivity;
import com.norlevik.utils.PopupUtils;
import com.norlevik.utils.Utils;

import unnamed.AppLogger;
import unnamed.R;

public class PecaJaActivity extends FragmentActivity implements PecaJaBaseFragment.PecaJaCallback,
		FinishedAwareActivity {

	private static final String UI_ACTION = "ui_action";
	private static final String PAGEVIEW = "Pageview";
	/**
	 * Public so callers can build the launch Intent; onCreate reads STEP as a PecaJaSteps ordinal
	 * and SESSION_MODEL as a PecajaSessaoModel.
	 */
	public static final String SESSION_MODEL = "SESSION_MODEL";
	public static final String STEP = "Step";
	private static final String TITLE = "Title";
	private static final String PROGRESS = "Progress";

	private TextView txtTitle, txtAction;
	private ProgressBar progressBar;
	private PopupUtils popUpUtils;
	private PecajaSessaoModel sessaoModel;
	/**
	 * Set only in onDestroy, so isFinished reports true once the activity is destroyed.
	 */
	private boolean finished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aquisicao);
		progressBar = (ProgressBar) findViewById(R.id.progress_horizontal_id);
		popUpUtils = new PopupUtils(this);
		// Fresh model by default; it is replaced below by a saved or passed-in model when one
		// exists.
		sessaoModel = new PecajaSessaoModel();
		// Must run before the restore branch, because it assigns txtTitle, which that branch
		// writes to.
		configActionBar();

		// super.onCreate has already restored the fragment in the container, so a restored
		// instance returns without calling nextStep; calling it would replace that fragment and
		// send the page view again. A saved state without a model falls through to the Intent
		// path.
		if (savedInstanceState != null) {
			PecajaSessaoModel saved = (PecajaSessaoModel) savedInstanceState.getSerializable(SESSION_MODEL);
			if (saved != null) {
				sessaoModel = saved;
				txtTitle.setText(savedInstanceState.getCharSequence(TITLE));
				// Only the visibility is restored; the progress value and drawable set in nextStep
				// are not saved.
				progressBar.setVisibility(savedInstanceState.getInt(PROGRESS));
				return;
			}
		}

		// Used when the Intent carries no step or a negative one.
		PecaJaSteps step = PecaJaSteps.ESCOLHER_CARTAO;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey(STEP)) {
				int ordinal = extras.getInt(STEP);
				if (ordinal >= 0) {
					// The ordinal indexes values(), so senders must pass PecaJaSteps.ordinal();
					// for example -1 keeps ESCOLHER_CARTAO.
					step = PecaJaSteps.values()[ordinal];
				}
			}

			if (extras.containsKey(SESSION_MODEL)) {
				PecajaSessaoModel s = (PecajaSessaoModel) extras.getSerializable(SESSION_MODEL);
				// A null extra keeps the fresh model created above.
				if(s != null) 
					sessaoModel = s;
			}
		}
		nextStep(step);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast throws ClassCastException if the model type does not implement Serializable.
		outState.putSerializable(SESSION_MODEL, (Serializable) sessaoModel);
		outState.putCharSequence(TITLE, txtTitle.getText());
		outState.putInt(PROGRESS, progressBar.getVisibility());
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
	
	@Override
	protected void onResume() {
	        super.onResume();
	        AdobeMobileUtils.collectLifecycleData(this);
	    }    

	/**
	 * Replaces the default title and home icon with a custom view; its back arrow calls
	 * resolveBackEvent but ignores its result, so with no fragment in the container it does
	 * nothing, unlike onBackPressed.
	 */
	private void configActionBar() {
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(R.layout.my_action_bar);
		actionBar.setDisplayShowCustomEnabled(true);

		View view = actionBar.getCustomView();
		txtTitle = (TextView) view.findViewById(R.id.txtTitulo);
		txtAction = (TextView) view.findViewById(R.id.txtAction);
		txtAction.setVisibility(View.GONE);
		ImageView back = (ImageView) view.findViewById(R.id.imgBack);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resolveBackEvent();
			}
		});
	}

	@Override
	public void nextStep(PecaJaSteps step) {
		// Every step change first closes any error popup and the soft keyboard.
		hiddenErrorMessage();
		hideKeyBoardFor();
		// Steps are compared with equals on the constant, so a null step matches no branch and
		// only the popup and keyboard are affected.
		if (PecaJaSteps.ESCOLHER_CARTAO.equals(step)) {
			progressBar.setVisibility(View.GONE);
			// The compare flag records whether the user last came through the list screen or the
			// compare screen.
			sessaoModel.setCompararCartao(false);
			setTagAnalytics("PecaJaoSeu_VitrinedeCartoes");
			setTitle(R.string.aquisicao_activity_title_escolha_um_cartao);
			replaceFragment(new PecaJaListaCartaoFragment());

		} else if (PecaJaSteps.COMPARAR_CARTOES.equals(step)) {
			progressBar.setVisibility(View.GONE);
			sessaoModel.setCompararCartao(true);
			setTagAnalytics("PeçaJaoSeu_Comparacao");
			setTitle(R.string.compare);
			replaceFragment(new PecaJaCompararCartoesFragment());

		} else if (PecaJaSteps.RESUMO_CARTAO_SELECIONADO.equals(step)) {
			progressBar.setVisibility(View.GONE);
			setTagAnalytics("PeçaJaoSeu_ResumoCartaoSelecionado");
			setTitle(R.string.titulo_cartao);
			replaceFragment(new PecaJaResumoCartaoSelecionadoFragment());
		} else if (PecaJaSteps.HOME.equals(step)) {
			finish();
		} else if (PecaJaSteps.ESCOLHER_CARTAO.equals(step)) {
			progressBar.setVisibility(View.GONE);
			sessaoModel.setCompararCartao(false);
			setTagAnalytics("PecaJaoSeu_VitrinedeCartoes");
			setTitle(R.string.aquisicao_activity_title_escolha_um_cartao);
			replaceFragment(new PecaJaListaCartaoFragment());

		} else if (PecaJaSteps.COMPARAR_CARTOES.equals(step)) {
			progressBar.setVisibility(View.GONE);
			setTagAnalytics("PeçaJaoSeu_Comparacao");
			sessaoModel.setCompararCartao(true);
			setTitle(R.string.compare);
			replaceFragment(new PecaJaCompararCartoesFragment());
			
		} else if (PecaJaSteps.RESUMO_CARTAO_SELECIONADO.equals(step)) {
			progressBar.setVisibility(View.GONE);
			setTagAnalytics("PeçaJaoSeu_ResumoCartaoSelecionado");
			setTitle(R.string.cartao);
			AppLogger.info("PECAJA", "sessaoModel.isCompararCartoes() = " + sessaoModel.isCompararCartoes());
			replaceFragment(new PecaJaResumoCartaoSelecionadoFragment());

		} else if (PecaJaSteps.IDENTIFICACAO.equals(step)) {
			progressBar.setVisibility(View.GONE);
			setTagAnalytics("PecaJaoSeu_Identificacao");
			setTitle(R.string.identificao);
			replaceFragment(new PecaJaIdentificacaoFragment());

		} else if (PecaJaSteps.CINCO_CAMPOS.equals(step)) {
			// The form steps show the bar fixed at 20 with the orange drawable.
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(20);
			Drawable sentimentDrawable = getResources().getDrawable(
					R.drawable.progress_bar_laranja_states);
			progressBar.setProgressDrawable(sentimentDrawable);
			setTagAnalytics("PeçaJaoSeu_5Campos");
			setTitle(R.string.contratacao);
			// The two five-field steps differ only in the flag passed to newInstance.
			replaceFragment(PecaJaCincoCamposFragment.newInstance(false));
		} else if (PecaJaSteps.CINCO_CAMPOS_NAO_SOU_CLIENTE.equals(step)) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(20);
			Drawable sentimentDrawable = getResources().getDrawable(
					R.drawable.progress_bar_laranja_states);
			progressBar.setProgressDrawable(sentimentDrawable);
			setTagAnalytics("PeçaJaoSeu_5Campos");
			setTitle(R.string.contratacao);
			replaceFragment(PecaJaCincoCamposFragment.newInstance(true));
		}
		
		
		
		else if (PecaJaSteps.DADOS_COMPLEMENTARES.equals(step)) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(20);
			Drawable sentimentDrawable = getResources().getDrawable(
					R.drawable.progress_bar_laranja_states);
			progressBar.setProgressDrawable(sentimentDrawable);
			setTagAnalytics("PeçaJaoSeu_DadosComplementares");
			setTitle(R.string.peca_ja_dados_complementares_titulo);
			replaceFragment(new PecaJaDadosComplementaresFragment());

		} else if (PecaJaSteps.AQUISICAO_JUMIO.equals(step)
				|| PecaJaSteps.AQUISICAO_DADOS_PESSOAIS.equals(step)
				|| PecaJaSteps.AQUISICAO_ENDERECOS.equals(step)) {
			
			// Acquisition steps leave this activity and continue in AquisicaoActivity.
			Intent it = new Intent(this, AquisicaoActivity.class);
			// Translates the step into an AquisicaoSteps ordinal sent under the same "Step" key,
			// e.g. AQUISICAO_ENDERECOS becomes AquisicaoSteps.ENDERECO.ordinal().
			int ordinal = -1;
			if(PecaJaSteps.AQUISICAO_JUMIO.equals(step)) {
				ordinal = AquisicaoSteps.SELECAO_DOCUMENTOS_JUMIO.ordinal();
			} else if(PecaJaSteps.AQUISICAO_DADOS_PESSOAIS.equals(step)) {
				ordinal = AquisicaoSteps.DADOS_PESSOAIS.ordinal();
			} else if(PecaJaSteps.AQUISICAO_ENDERECOS.equals(step)) {
				ordinal = AquisicaoSteps.ENDERECO.ordinal();
			} else {
				finish();
			}
			
			it.putExtra("Step", ordinal);
			// Only the acquisition sub-model is passed, not the whole session model.
			it.putExtra("SESSION_MODEL", sessaoModel.getAquisicaoSessaoModel());
			// The flag and overridePendingTransition(0,0) together suppress both transition
			// animations; finish keeps back from returning here.
			it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(it);
			overridePendingTransition(0,0);	
		    finish(); 

		} else if (PecaJaSteps.HOME.equals(step)) {
			finish();
		} else if (PecaJaSteps.ERROR.equals(step)) {
			// runActivity also finishes this activity.
			runActivity(ErrorLogoutActivity.class);
		}
	}

	private void setTagAnalytics(String tela) {
		Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW, tela, null);
	}

	/**
	 * Asks the fragment in the container for its previous step and routes it through nextStep;
	 * returns false when the container is empty. The cast requires every fragment placed there to
	 * extend PecaJaBaseFragment.
	 */
	private boolean resolveBackEvent() {
		PecaJaBaseFragment f = (PecaJaBaseFragment) getSupportFragmentManager()
				.findFragmentById(R.id.aquisicao_container_fragment_id);
		if (f != null) {
			nextStep(f.back());
			return true;
		}
		return false;
	}

	private void replaceFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.aquisicao_container_fragment_id,
				fragment);
		// No back stack entry is added, so going back always relies on back() and nextStep. commit
		// throws if called after onSaveInstanceState, so nextStep must run while the activity is
		// active.
		ft.commit();
	}

	private void runActivity(Class<?> _class) {
		Intent i = new Intent(this, _class);
		startActivity(i);
		finish();
	}

	@Override
	public void setTitle(int resId) {
		// Overrides Activity.setTitle so fragment titles go to the custom action-bar view instead
		// of the window title.
		txtTitle.setText(getString(resId));
	}

	@Override
	public void setTitle(CharSequence title) {
		txtTitle.setText(title);
	}

	@Override
	public void setActionText(int id, View.OnClickListener listener) {
		// nextStep never hides this text, so a fragment that shows it must call hideActionText
		// when it is no longer wanted.
		txtAction.setVisibility(View.VISIBLE);
		txtAction.setText(getString(id));
		txtAction.setOnClickListener(listener);
	}

	@Override
	public void hideActionText() {
		txtAction.setVisibility(View.GONE);

	}

	@Override
	public void onBackPressed() {
		// With no fragment to ask, going back means HOME, which finishes the activity.
		if (!resolveBackEvent())
			nextStep(PecaJaSteps.HOME);
	}

	@Override
	public void showErrorMessage(int resId) {
		// A zero resource id means there is no message, so no popup is shown.
		if (resId != 0) 
			popUpUtils.show(getString(resId));
	}

	@Override
	public void showErrorMessage(int resId, String msg) {
		// msg fills the format argument of the string resource.
		if (resId != 0) 			
			popUpUtils.show(getString(resId, msg));
	}

	@Override
	public void showErrorMessageString(String msg) {
		popUpUtils.show(msg);

	}

	@Override
	public void hiddenErrorMessage() {
		popUpUtils.hidden();
	}

	@Override
	public PecajaSessaoModel getSessaoModel() {
		return sessaoModel;
	}

	@Override
	public void showKeyBoardFor() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public void hideKeyBoardFor() {
		// Without a focused view there is no window token, and nothing to hide.
		if (getCurrentFocus() != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

}
