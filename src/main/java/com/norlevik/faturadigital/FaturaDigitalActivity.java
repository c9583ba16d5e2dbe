/*
 * Runs the digital invoice flow: it loads the user's cards, swaps step fragments into one
 * container, and drives a percentage progress bar plus a custom back button. onCreate finds op and
 * ids in the login menu, then starts ListaCartoesFaturaDigitalAsyncTask with this activity as
 * listener; onBaseAsyncTaskSuccess picks the first screen from the result and from any card suffix
 * sent in the intent. Fragments call back through carregarFragment, setObjetos,
 * atualizaEnderecoCartao and setTotalTelasFluxoAtual, which fill the shared fields that back()
 * later uses to rebuild earlier screens. Failures end in an error dialog.
 */
package com.norlevik.faturadigital;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norlevik.facelift.help.FaceliftHelpActivity;
import com.norlevik.facelift.help.FaceliftHelpDetailsActivity;
import com.norlevik.faturadigital.fragments.FaturaDigitalAlteracaoCadastralFragment;
import com.norlevik.faturadigital.fragments.FaturaDigitalAlteracaoCadastralValidarSenha;
import com.norlevik.faturadigital.fragments.FaturaDigitalConfiguracaoFragment;
import com.norlevik.faturadigital.fragments.FaturaDigitalConfirmacaoFragment;
import com.norlevik.faturadigital.fragments.FaturaDigitalFormaRecebimento;
import com.norlevik.faturadigital.fragments.FaturaDigitalListaCartoesFragment;
import com.norlevik.faturadigital.fragments.FaturaDigitalOpcaoRecebimentoFragment;
import com.norlevik.faturadigital.managers.ListaCartoesFaturaDigitalAsyncTask;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.model.Endereco;
import com.norlevik.model.Link;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.MostraMensagemErro;
import com.norlevik.utils.PopupUtils;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.util.List;

import unnamed.BaseAsyncTask;
import unnamed.ReflectionHelper;
import unnamed.R;

public class FaturaDigitalActivity extends BaseMenuDrawerActivity implements ComunicacaoEntreFragments, View.OnClickListener, BaseAsyncTask.CompleteListener<RetornoAsyncTask<DadosCartao>> {
	
	private static final String	TAG						= FaturaDigitalActivity.class.getSimpleName();
	
	//Final do cartao recebido pela intent
	private String	finalCartao	= "";
	
	/**
	 * Intent extra key; when present and non-empty the flow opens straight on that card's receipt
	 * form, and back closes the activity.
	 */
	public static final String	FINAL_CARTAO			= "finalCartao";
	
	/**
	 * Screen actually committed by replaceFragment, read by back() and by the success callback to
	 * decide where to go.
	 */
	private Fragment		fragmentAtual;
	/**
	 * Screen requested by carregarFragment, checked by the progress update before the swap
	 * happens.
	 */
	private Fragment		fragmentDestino;
	private ProgressBar		progressBar;

	private ImageButton		btnVoltar;

	/**
	 * Denominator for the progress percentage; with 5, step index 1 shows 2/5 = 40%.
	 */
	private double			totalTelasFluxoAtual	= 5;

	public LinearLayout		llViewProgress;
	public LinearLayout		llMensagemErro;
	public TextView			tvMensagemErro;
	public MostraMensagemErro	mostraMensagemErro;

	/**
	 * utilizado para usar o popup de erros
	 */
	private PopupUtils	popUpUtils;

	/**
	 * info do cartao selecionado
	 */
	private CartaoFaturaDigital	cartao;

	/**
	 * tem info do usuario 
	 */
	private DadosCartao			dadosRetorno;

	/**
	 * numero do referencia de integracao
	 */
	private String rdi;

	/**
	 * Filled by init from the matching menu entry and passed with ids to every card-list task.
	 */
	private String op;

	private String ids;
	
	/**
	 * Session singleton whose menu list supplies op and ids.
	 */
	private SingletonLogin sLogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final LayoutInflater inflater = LayoutInflater.from(this);

		setContentView(R.layout.menulateral_activity);
		final View rootView = inflater.inflate(R.layout.layout_fatura_digital, null, false);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_horizontal_id);
		
		setMainScreen(true);
		
		Intent it = getIntent();
		
		if(it != null){
			if(it.hasExtra(FINAL_CARTAO)){
				finalCartao = it.getStringExtra(FINAL_CARTAO);
			}
		}

		mostraMensagemErro = new MostraMensagemErro(this);
		this.popUpUtils = new PopupUtils(this, rootView);
		
		llMensagemErro = (LinearLayout)rootView.findViewById(R.id.fatura_digital_ll_mensagem_erro);
		tvMensagemErro = (TextView)rootView.findViewById(R.id.fatura_digital_tv_mensagem);

		final ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);

		final View actionBarFaturaDigital = inflater.inflate(R.layout.custom_action_bar_fatura_digital, null);
		getSupportActionBar().setCustomView(actionBarFaturaDigital);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setTitle("");

		contentFrame.addView(rootView);

		btnVoltar = (ImageButton) actionBarFaturaDigital.findViewById(R.id.custom_action_bar_fatura_digital_voltar);
		btnVoltar.setOnClickListener(this);
		
		sLogin = SingletonLogin.getInstance();
		
		init();
		// init must run first because op and ids go into the task constructor; if no menu entry
		// matches, both stay null.
		final ListaCartoesFaturaDigitalAsyncTask cartoesTask = new ListaCartoesFaturaDigitalAsyncTask(FaturaDigitalActivity.this, op, ids);
		cartoesTask.executeTask(true, this);		
		
	}
	
	/**
	 * Takes op and ids from the first menu entry whose module equals FATURADIGITAL2 and stops
	 * searching there.
	 */
	private void init(){
		for (int i = 0; i < sLogin.getMenu().getMenus().size(); i++) {
			if(sLogin.getMenu().getMenus().get(i).getMod().equals("FATURADIGITAL2")){
				ids = sLogin.getMenu().getMenus().get(i).getIds();
				op = sLogin.getMenu().getMenus().get(i).getOp();
				break;
			}
		}
	}

	/**
	 * Hides the back button before the progress update, which shows it again except on
	 * configuration and confirmation screens; seq is zero-based, so seq 0 gives 1/5 = 20% with the
	 * default total.
	 */
	@Override
	public void carregarFragment(int seq, Fragment fragment) {
		this.fragmentDestino = fragment;
		btnVoltar.setVisibility(View.GONE);
		if (ApplicationGeral.getInstance().isHipercard()) {
			changeProgressIndicatorHipercard(seq + 1);
		} else {
			changeProgressIndicatorNorleVik(seq + 1);
		} 
		replaceFragment(this.fragmentDestino);
	}

	/**
	 * The int cast truncates, so with a total of 3 and seq 1 the bar shows 33.
	 */
	private void changeProgressIndicatorNorleVik(double seq){

		int percentual = 0;
		// A total of zero or less leaves the bar at 0 instead of dividing by zero.
		if(totalTelasFluxoAtual > 0){
			percentual = (int) ((seq / totalTelasFluxoAtual) * 100);
		}

		progressBar.setProgress(percentual);

		// Configuration and confirmation screens get the home icon instead of the custom back
		// button.
		if(fragmentDestino instanceof FaturaDigitalConfiguracaoFragment || fragmentDestino instanceof FaturaDigitalConfirmacaoFragment){
			btnVoltar.setVisibility(View.GONE);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		} else {
			progressBar.setProgress(percentual);
			btnVoltar.setVisibility(View.VISIBLE);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		}

	}
	
	/**
	 * Both brands currently share the same progress behaviour.
	 */
	private void changeProgressIndicatorHipercard(int seq){
		changeProgressIndicatorNorleVik(seq);
	}	

	/**
	 * Also records the fragment as the current one, so back() only sees screens that were really
	 * committed.
	 */
	private void replaceFragment(Fragment fragment) {
		
		//Nao troca o fragment se a atividade estiver finalizada.
		if (isFinished()) {
			return;
		}

		Utils.hideVirtualKeyboard(this);
		this.fragmentAtual = fragment;

		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fatura_digital_container, fragment);
		// Allows the commit after the state was saved, since this runs from async callbacks; the
		// cost is that the change may be lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}

	public void onClick(View view) {
		this.back();
	}

	/**
	 * Hardware back and the custom back button both route here.
	 */
	private void back(){

		// A flow opened for one card has no earlier screens, so back just leaves.
		if(!finalCartao.isEmpty()){

			super.onBackPressed();

		} else {
			// Leaving the receipt form reloads the card list; the success callback then opens the
			// configuration screen at step 0.
			if (fragmentAtual != null && fragmentAtual.isVisible() && fragmentAtual instanceof FaturaDigitalFormaRecebimento){
				final ListaCartoesFaturaDigitalAsyncTask cartoesTask = new ListaCartoesFaturaDigitalAsyncTask(FaturaDigitalActivity.this, op, ids);
				cartoesTask.executeTask(true, FaturaDigitalActivity.this);
			} else if (fragmentAtual != null && fragmentAtual.isVisible() && fragmentAtual instanceof FaturaDigitalOpcaoRecebimentoFragment || fragmentAtual instanceof FaturaDigitalAlteracaoCadastralFragment){
				carregarFragment(1, FaturaDigitalListaCartoesFragment.newInstance(dadosRetorno, 0));
			} else if (fragmentAtual != null && fragmentAtual.isVisible() && fragmentAtual instanceof FaturaDigitalConfirmacaoFragment){
				final ListaCartoesFaturaDigitalAsyncTask cartoesTask = new ListaCartoesFaturaDigitalAsyncTask(FaturaDigitalActivity.this, op, ids);
				cartoesTask.executeTask(true, FaturaDigitalActivity.this);
			} else if (fragmentAtual != null && fragmentAtual.isVisible() && fragmentAtual instanceof FaturaDigitalListaCartoesFragment){
				final ListaCartoesFaturaDigitalAsyncTask cartoesTask = new ListaCartoesFaturaDigitalAsyncTask(FaturaDigitalActivity.this, op, ids);
				cartoesTask.executeTask(true, FaturaDigitalActivity.this);
			} else if (fragmentAtual != null && fragmentAtual.isVisible() && fragmentAtual instanceof FaturaDigitalAlteracaoCadastralValidarSenha){
				carregarFragment(2, FaturaDigitalAlteracaoCadastralFragment.newInstance(cartao, dadosRetorno, rdi));
			} else{
				// Resets the help screen flags before a normal back when help details were open.
				if (FaceliftHelpDetailsActivity.isAssuntoDetails){
					FaceliftHelpActivity.alterarStatusPerguntas(false);
					FaceliftHelpActivity.alterarStatusAssunto(true);
				}		
				super.onBackPressed();
			}
		}
	}

	/*
	 * Este metodo é chamado apos o callback do task que recupera a lista de cartao do usuario
	 */
	@Override
	public void onBaseAsyncTaskSuccess(RetornoAsyncTask<DadosCartao> task) {
		// A null or unsuccessful result goes to the default error dialog, the same as a thrown
		// failure.
		if(task != null && task.isSucesso()) {
			dadosRetorno = task.getRetorno();
			if (!finalCartao.isEmpty()) {
				List<CartaoFaturaDigital> lstCartaoFaturaDigital = dadosRetorno.getCartoes();
				List<Link> lstLinks = dadosRetorno.getLinks();
				CartaoFaturaDigital cartaoFaturaDigital = null;
				for (CartaoFaturaDigital c : lstCartaoFaturaDigital) {
					// Only the card's side is trimmed; the intent suffix must already match
					// exactly, and the first match wins.
					if (c.getNumeroFinalCartao().trim().equals(finalCartao)) {
						cartaoFaturaDigital = c;
						break;
					}
				}
				if (cartaoFaturaDigital != null) {
					// Per-card data is looked up in the additional properties using the card
					// object itself as the key; the shared links are copied onto it.
					DadosCartao dadosCartao = (DadosCartao) dadosRetorno.getPropriedadesAdicionais().get(cartaoFaturaDigital);
					String rdi = (String) dadosCartao.getPropriedadesAdicionais().get("RDI");
					dadosCartao.setLinks(lstLinks);
					carregarFragment(2, FaturaDigitalFormaRecebimento.newInstance(cartaoFaturaDigital, dadosCartao, rdi));
				} else {
					// No card matches the suffix, so the full list is shown at step 1 with mode 1.
					carregarFragment(1, FaturaDigitalListaCartoesFragment.newInstance(dadosRetorno, 1));
				}
			} else {
				// Without a suffix, a reload issued while the confirmation screen is current ends
				// the flow; any other reload restarts at configuration.
				if(fragmentAtual instanceof FaturaDigitalConfirmacaoFragment){
					//Finaliza esta atividade
					finish();
				} else{	
					carregarFragment(0, FaturaDigitalConfiguracaoFragment.newInstance(dadosRetorno, true));
				}
			}
		} else {			
			setMensagemErro("");
		}
	}

	/**
	 * Logs the message, which may be null; String.valueOf keeps the log call from failing.
	 */
	@Override
	public void onBaseAsyncTaskFailed(Exception e) {
		Log.v(TAG, String.valueOf(e.getMessage()));
		setMensagemErro("");
	}	

	@Override
	public void onBackPressed() {
		this.back();
	}

	/**
	 * Stores the selection that back() needs to rebuild the registration-change screen.
	 */
	public void setObjetos(CartaoFaturaDigital cartao,	DadosCartao dadosRetorno, String rdi) {
		this.cartao	= cartao;
		this.dadosRetorno = dadosRetorno;
		this.rdi = rdi;
		
	}

	/**
	 * Needs dadosRetorno, which is set by a successful load or by setObjetos; it overwrites any
	 * address already stored under Endereco.
	 */
	public void atualizaEnderecoCartao(Endereco endereco) {
		this.dadosRetorno.getPropriedadesAdicionais().put("Endereco", endereco);
		
	}
	
	/**
	 * The analytics start and stop calls are paired with the activity's start and stop.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		setMainScreen(false);
		
		AdWordsUtils.reportWithConversionId(getApplicationContext(), TAG);
		AdobeMobileUtils.collectLifecycleData(this);
	}
	
	/**
	 * Método responsável por exibir mensagem de erro do serviço.
	 */
	public void setMensagemErro(String fMensagemErro){
		// An empty message selects erroServidorCartoes; any other text is shown as given.
		try {
			// Monta Dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			int intValue;
			// O id do titulo e obtido por reflexao
			try {
				// The title resource id is the Integer returned by a static no-argument method
				// reached through ReflectionHelper.
				intValue = (Integer) ((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384})).getMethod("\u02ce", null)
						.invoke(null, null);
			} catch (Throwable e) {
				// Rethrows the invoked method's own exception rather than the reflective wrapper
				// when a cause exists.
				throw e.getCause() != null ? e.getCause() : e;
			}
			builder.setTitle(intValue);

			// Seta mensagem de erro caso tenha ocorrido
			if (!"".equals(fMensagemErro)){
				builder.setMessage(fMensagemErro);
			}else{
				builder.setMessage(R.string.erroServidorCartoes);
			}

			// The dialog can be dismissed with back or with the OK button.
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();	
		} catch (Throwable thrown) {
			// Passes any Throwable, checked ones included, to the caller without declaring it.
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * Trata e Exibe a mensagem de erro ao usuario.
	 * 
	 * @param msgId - o id da mensagem que sera exibida
	 */
	public void showErrorMessage(int msgId) {
		// An id of 0, or a popup not yet created, shows nothing.
		if (msgId != 0 && this.popUpUtils != null) {
			this.popUpUtils.show(getString(msgId));
		}
	}

	/**
	 * Trata e Exibe a mensagem de erro ao usuario.
	 * 
	 * @param msgId  
	 * @param errorMessage
	 */
	public void showErrorMessage(int msgId, String errorMessage) {
		// errorMessage fills the format argument of the string resource msgId.
		if (msgId != 0 && this.popUpUtils != null) {
			this.popUpUtils.show(getString(msgId, errorMessage));
		}
	}

	/**
	 * Esconde o dialog de mensagens
	 */
	public void hiddenErrorMessage() {
		if (this.popUpUtils != null) {
			this.popUpUtils.hidden();
		}
	}

	/**
	 * Sets the total used for later progress percentages; zero or less pins the bar at 0.
	 */
	public void setTotalTelasFluxoAtual(double totalTelasFluxoAtual) {
		this.totalTelasFluxoAtual = totalTelasFluxoAtual;
	}

	// Relanca a excecao sem precisar declara-la
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased at runtime, so the original Throwable is thrown unchanged
		// and the declared return value is never produced.
		throw (T) thrown;
	}
	
}
