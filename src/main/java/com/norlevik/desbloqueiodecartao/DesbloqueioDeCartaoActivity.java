/*
 * Runs the card-unlock flow as a sequence of fragments inside the side-menu activity, and acts as
 * the callback the fragments use to change steps, show errors, progress and the keyboard, share
 * the session model and post requests. nextStep records the current step, clears the error popup,
 * logs an analytics page view, sets the progress bar and swaps the fragment; INIT instead opens a
 * menu item and closes the activity. The model and the current step survive recreation through the
 * saved Bundle. Back and Up either finish, hand off to the base class or ask the current fragment
 * for its previous step.
 */
package com.norlevik.desbloqueiodecartao;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.norlevik.desbloqueiodecartao.fragments.ConfirmarDesbloqueioDeCartaoFragment;
import com.norlevik.desbloqueiodecartao.fragments.DesbloqueioDeCartaoBaseFragment;
import com.norlevik.desbloqueiodecartao.fragments.EfetivacaoDesbloqueioDeCartaoFragment;
import com.norlevik.desbloqueiodecartao.fragments.SelecaoCartoesDesbloqueioDeCartaoFragment;
import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoSessaoModel;
import com.norlevik.desbloqueiodecartao.utils.DesbloqueioDeCartaoSteps;
import com.norlevik.facelift.help.FaceliftHelpActivity;
import com.norlevik.facelift.help.FaceliftHelpDetailsActivity;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PopupUtils;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.Utils;

import java.io.IOException;

import unnamed.ErrorLogger;
import unnamed.AppLogger;
import unnamed.R;

/**
 * Activity para gerenciar as sessões do desbloqueio de cartão
 * 
 */
public class DesbloqueioDeCartaoActivity extends BaseMenuDrawerActivity implements DesbloqueioDeCartaoBaseFragment.DesbloqueioDeCartaoCallback {

    /**
     * Bundle keys for the session model and the step; both values are stored with putSerializable.
     */
    private static final String MODEL = "model";
    private static final String CURRRENT_STEP = "current_step";
    private static final String TAG = DesbloqueioDeCartaoActivity.class.getSimpleName();


    private static final String UI_ACTION = "ui_action";
    private static final String PAGEVIEW = "Pageview";

    private ProgressBar progressBar;
    /**
     * Null until nextStep runs or a saved step is restored; Back and Up compare it by identity
     * with the enum constants.
     */
    private DesbloqueioDeCartaoSteps currentStep;
    private PopupUtils popUpUtils;

    private DesbloqueioDeCartaoSessaoModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menulateral_activity);

        // A fresh start creates an empty model. On recreation the model and the step come back
        // from the entries written in onSaveInstanceState.
        if(savedInstanceState == null) {
            model = new DesbloqueioDeCartaoSessaoModel();
        }
        else{
            model = (DesbloqueioDeCartaoSessaoModel) savedInstanceState.getSerializable(MODEL);
            currentStep = (DesbloqueioDeCartaoSteps) savedInstanceState.getSerializable(CURRRENT_STEP);
        }

        // Inflated without a parent and then added to content_frame by hand, so the flow sits
        // inside the menu layout set just above.
        View viewDesbloqueioDeCartaoParent = LayoutInflater.from(this).inflate(R.layout.activity_contratar_comunicacao_digital, null, false);
        ViewGroup vg = (ViewGroup) findViewById(R.id.content_frame);
        vg.addView(viewDesbloqueioDeCartaoParent);
        menuLateral = SingletonMenu.getInstance();

        progressBar = (ProgressBar) viewDesbloqueioDeCartaoParent.findViewById(R.id.progress_horizontal_id);

        popUpUtils = new PopupUtils(this);

        // On recreation the fragment manager restores the shown fragment itself, so only a fresh
        // start opens the first step.
        if (savedInstanceState == null)
            nextStep(DesbloqueioDeCartaoSteps.SELECAO_CARTOES);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdobeMobileUtils.collectLifecycleData(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putSerializable(CURRRENT_STEP, currentStep);
        outState.putSerializable(MODEL, model);
        super.onSaveInstanceState(outState);

    }

    @Override
    public void nextStep(DesbloqueioDeCartaoSteps step) {
        currentStep = step;
        // Each step change first dismisses any error popup left from the previous step.
        hiddenErrorMessage();
        if(DesbloqueioDeCartaoSteps.INIT.equals(currentStep)){
            // INIT shows no fragment: it opens menu item 1 and closes this activity.
            actionClickMenuItem(1);
            finish();
        }
        else if (DesbloqueioDeCartaoSteps.SELECAO_CARTOES.equals(currentStep)){
            Utils.addAnalytics(this,"",PAGEVIEW,"Desbloqueio de cartão > Seleção de Cartão", null);
            // Progress is 33 for card selection, 66 for either confirmation and 100 for
            // completion.
            progressBar.setProgress(33);
            replaceFragment(new SelecaoCartoesDesbloqueioDeCartaoFragment());
        }
        else if (DesbloqueioDeCartaoSteps.CONFIRMACAO.equals(currentStep)){
            Utils.addAnalytics(this,UI_ACTION,PAGEVIEW,"DesbloqueioCartao_SelecaoCartao",null);
            progressBar.setProgress(66);
            // CONFIRMACAO and CONFIRMACAO_LISTA share one fragment class, told apart by the true
            // or false argument.
            replaceFragment(ConfirmarDesbloqueioDeCartaoFragment.newInstance(true));
        }
        else if (DesbloqueioDeCartaoSteps.CONFIRMACAO_LISTA.equals(currentStep)){
            Utils.addAnalytics(this,UI_ACTION,PAGEVIEW,"DesbloqueioCartao_Validar_ECVV",null);
            progressBar.setProgress(66);
            replaceFragment(ConfirmarDesbloqueioDeCartaoFragment.newInstance(false));
        }
        else if (DesbloqueioDeCartaoSteps.EFETIVACAO.equals(currentStep)){
            Utils.addAnalytics(this,UI_ACTION,PAGEVIEW,"DesbloqueioCartao_Efetivacao",null);
            progressBar.setProgress(100);
            replaceFragment(new EfetivacaoDesbloqueioDeCartaoFragment());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // EFETIVACAO leaves the unlock, CONFIRMACAO and SELECAO_CARTOES hand Up to the
                // base class, and the other steps go back through the current fragment.
                if (currentStep == DesbloqueioDeCartaoSteps.EFETIVACAO)
                    finish();
                else if (currentStep == DesbloqueioDeCartaoSteps.CONFIRMACAO || currentStep == DesbloqueioDeCartaoSteps.SELECAO_CARTOES)
                    return super.onOptionsItemSelected(item);
                else
                	resolveBackEvent();
                // Reached after finish or resolveBackEvent; the result of resolveBackEvent is not
                // checked, so Up counts as handled even when the container is empty.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks the fragment in the container for the step before it and moves there through nextStep,
     * so going back also logs analytics, sets the progress bar and adds a new fragment. Returns
     * false and does nothing when the container holds no fragment.
     */
    private boolean resolveBackEvent(){
    	 DesbloqueioDeCartaoBaseFragment fragmentBase = ((DesbloqueioDeCartaoBaseFragment) getSupportFragmentManager().findFragmentById(R.id.contratar_comunicacao_digital_container_fragment_id));
         if (fragmentBase != null) {
             nextStep(fragmentBase.back());
             return true;
         }
         return false;
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contratar_comunicacao_digital_container_fragment_id, fragment);
        // Each replace goes on the back stack, which super.onBackPressed pops at CONFIRMACAO.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void showErrorMessage(int idMessage) {
        // Zero means no message; any other id is resolved to its string and goes through the
        // String overload.
        if(idMessage != 0)
            showErrorMessage(getString(idMessage));
    }

    @Override
    public void showErrorMessage(String message){
        // Empty text is ignored, so callers can pass "" to show nothing.
        if(!message.isEmpty())
            popUpUtils.show(message);
    }

    @Override
    public void hiddenErrorMessage() {
        popUpUtils.hidden();
    }

    @Override
    public DesbloqueioDeCartaoSessaoModel getSessionModel() {
        return model;
    }

    @Override
    public String postIDOPNoCacheCallBaseMenu(String url, String urlJson, String json, Object o, Object o2) {

        // Returns null when the post fails. Exceptions are logged and not rethrown: IOException
        // through AppLogger and anything else through ErrorLogger.
        String itoken = null;
        try {
            itoken  = postIDOPNoCache(url, urlJson, json, null, null);

        } catch (IOException e) {
            AppLogger.error(TAG, e.getMessage(), e);
        } catch (Exception e) {
            ErrorLogger.logError("Erro ao obter iToken na tela de desbloqueio de cartão", e);
        }
        return itoken;
    }

    @Override
    public void onBackPressed() {

        // On the first and last steps back leaves the unlock instead of popping fragments. When
        // isAssuntoDetails is set, the help screen's questions status is set to false and its
        // subject status to true.
        if (currentStep == DesbloqueioDeCartaoSteps.EFETIVACAO || currentStep == DesbloqueioDeCartaoSteps.SELECAO_CARTOES) {

            // finish only schedules the close, so the help-screen status calls below still run.
            finish();
            if (FaceliftHelpDetailsActivity.isAssuntoDetails) {
                FaceliftHelpActivity.alterarStatusPerguntas(false);
                FaceliftHelpActivity.alterarStatusAssunto(true);
            }

        } else if (currentStep == DesbloqueioDeCartaoSteps.CONFIRMACAO) {
            // At CONFIRMACAO the default back handling pops the fragment back stack.
            super.onBackPressed();
        } else {
            // Any other step, CONFIRMACAO_LISTA or a null step included, goes back through the
            // current fragment.
            resolveBackEvent();
            return;
        }
    }

	@Override
	public void showProgressCallBaseMenu() {
		// Both progress callbacks pass straight to the base class's showProgress and hideProgress,
		// so fragments can drive the shared indicator.
		showProgress();
	}

	@Override
	public void hideProgressCallBaseMenu() {
		hideProgress();
	}

    @Override
    public void setSessionModel(DesbloqueioDeCartaoSessaoModel model) {
        // The model set here is the one onSaveInstanceState stores and getSessionModel returns.
        this.model = model;
    }

    @Override
    public void showKeyBoardFor(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED toggles the soft keyboard with no target view, so a second call hides it
        // again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void hideKeyBoardFor(){
        // With no focused view there is no window token to hide from, so nothing happens.
        if (this.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
