/*
 * Collects a CPF for one step of the acquisition flow, checks it, and acts as the callback of
 * AquisicaoSyncManager.obterAquisicao to route on the server reply. Clicking continue validates
 * the unmasked digits and, when online, starts the request. onPreExecute shows a static progress
 * dialog, and onPostExecute hides it, parses the reply into the session model and opens a choice
 * dialog or the error page. The dialog buttons then move the flow through callback.nextStep,
 * reading the solicitations that the parse stored in the session.
 */
package com.norlevik.aquisicao.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norlevik.aquisicao.managers.SolicitacaoParserManager;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.aquisicao.sync.AquisicaoSyncManager;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.utils.DialogBuilder;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.GeneralMask;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;

import java.util.List;

import unnamed.CpfValidator;
import unnamed.R;

public class AquisicaoCPFFragment extends AquisicaoBaseFragment implements ServicesCallBack
{
	private ViewGroup viewGroup;
	private Button btnContinue;
	private EditTextAnimationHint editCpf;
	/**
	 * Mascara para o CPF
	 */
	private GeneralMask cpfMask;
	
	/**
	 * Holds the dialog built most recently, so each button listener can dismiss whichever dialog
	 * is showing.
	 */
	private Dialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_aquisicao_cpf, container, false);
		initalViews();
		return viewGroup;
	}
	
	private void initalViews()
	{
		btnContinue = (Button) viewGroup.findViewById(R.id.button_continuar_id);
		btnContinue.setOnClickListener(new ContinuarBotaoListener());
		btnContinue.setEnabled(true);
		
		editCpf = (EditTextAnimationHint) viewGroup.findViewById(R.id.aquisicao_cpf_edit_cpf);
		cpfMask = GeneralMask.addCpfMask(editCpf.editText);
		// Hides the flow's error message as the CPF text changes, so a stale error disappears
		// while the user corrects the field.
		editCpf.editText.addTextChangedListener(new MyWatcher(editCpf.editText,14));
		
		// Prefills the field from the session so a CPF typed earlier is kept; a null CPF becomes
		// an empty field.
		AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
		String CPF = sessaoModel.getCPF();
		editCpf.setText(CPF != null ? CPF : "");
	}

	@Override
	public AquisicaoSteps back()
	{
		callback.hideKeyBoardFor();
		return AquisicaoSteps.INICIAR;
	}

	@Override
	public AquisicaoSteps next()
	{
		// Forward navigation goes through the dialog listeners after the server reply, so calling
		// next throws IllegalAccessError.
		throw new IllegalAccessError("Ação não pode ser realizada.");
	}

	private class ContinuarBotaoListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Called before any check, so each click starts from that state before an error may be
			// set below.
			editCpf.setSucess();
			// The emptiness test uses the displayed masked text, while validation and the request
			// use these unmasked digits.
			String CPF = cpfMask.getUnmaskedValue();
			if (editCpf.getText().length() > 0)
			{
				// An invalid CPF only shows an error; a valid one is sent only when a connection
				// exists, otherwise an alert is shown and no request starts.
				if (!CpfValidator.isValidCpf(CPF))
					callback.showErrorMessage(R.string.msg_erro_cpf_invalido);
				else if (Utils.isConnected(getActivity()))
					AquisicaoSyncManager.obterAquisicao(AquisicaoCPFFragment.this, CPF);
				else
					DialogUtis.alertDialog(getActivity(), R.string.rede_weak, R.string.ok_entendi);
			}
			else
			{
				editCpf.setError(getString(R.string.campo_obrigatorio));
			}
		}
	}
	
	private void showDialogPecaJaOSeu()
	{
		dialog = new DialogBuilder(getActivity()).withTitle(R.string.ops_exclamacao).withMessage(R.string.msg_nenhuma_contratacao_aberto)
				.withLaranjaTextButton(R.string.escolher_um_cartao).withCinzaTextButton(R.string.ok_voltar_para_o_login)
				.withLaranjaListener(new PecaJaOSeuListener()).withCinzaListener(new VoltarLoginListener()).build();
		
		// Not cancelable, so the user must pick one of the two buttons to leave it.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void showDialogContinuarContratacao()
	{

		// onPostExecute has already hidden the progress, so here loading is normally null and this
		// call does nothing.
		hideProgress();
		
		dialog = new DialogBuilder(getActivity()).
				withTitle(R.string.proposta_em_aberto).
				withMessage(R.string.msg_cartao_escolhido_site).
				withLaranjaTextButton(R.string.sim_quero_continuar).withCinzaTextButton(R.string.pedir_novo_cartao).
				withLaranjaListener(new ContinuarContratacaoCartaoListener()).
				withCinzaListener(new PedirNovoCartaoListener()).
				build();
		
		dialog.setCancelable(false);
		dialog.show();
		
	}
	
	class ContinuarContratacaoCartaoListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			Utils.addAnalytics(getActivity(),"Aquisição_CPF","" + "Pageview","Aquisição_SimQueroContinuar", null);
			dialog.dismiss();
			
			// analisa se a lista de solicitações possui apenas 1 elemento
			AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
			
			//Foi passado o cpf informado para o model, antes do fragment Fragment_dados_pessoais
			sessaoModel.setCPF(cpfMask.getUnmaskedValue());
			List<SolicitacaoModel> soliticitacoes = sessaoModel.getSolicitacoes();
			// For example, one solicitation is selected and the flow goes straight to personal
			// data; zero or several go to the card choice step.
			if (soliticitacoes.size() == 1 )
			{
				sessaoModel.setSolicitacaoSelecionada( soliticitacoes.get(0) );
				callback.nextStep( AquisicaoSteps.DADOS_PESSOAIS );
			}
			else
			{
				callback.nextStep( AquisicaoSteps.ESCOLHER_CARTAO );
			}
		}
		
	}
	
	class PedirNovoCartaoListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Utils.addAnalytics(getActivity(),"Aquisição_CPF","" + "Pageview","Aquisição_PedirNovoCartão", null);
			dialog.dismiss();
			callback.nextStep( AquisicaoSteps.PECA_JA_O_SEU );
		}
	}
	
	class PecaJaOSeuListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			dialog.dismiss();
			callback.nextStep( AquisicaoSteps.PECA_JA_O_SEU );
		}
		
	}

	class VoltarLoginListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			dialog.dismiss();
			// back() also hides the keyboard and yields INICIAR.
			callback.nextStep( back() );
		}
		
	}
	
	@Override
	public void onPostExecute(String result)
	{	
		hideProgress();
		callback.hideKeyBoardFor();
		
		// OK means the session now holds the parsed lists; BUSSINNES_ERROR offers to order a new
		// card; NULL_OR_BLANK falls through to the error page.
		SolicitacoesParserType parseResult = configSolicitacoes(result);
		if(SolicitacoesParserType.OK.equals( parseResult ))
		{
			showDialogContinuarContratacao();
		}
		else if (SolicitacoesParserType.BUSSINNES_ERROR.equals( parseResult ))
		{
			showDialogPecaJaOSeu();
		}
		else
		{
			callback.nextStep( AquisicaoSteps.ERROR_PAGE );
		}
	}


	private SolicitacoesParserType configSolicitacoes(String result)
	{
		SolicitacoesParserType type = SolicitacoesParserType.OK;
		SolicitacaoParserManager solicitacaoParserManager = new SolicitacaoParserManager();
		
		if(solicitacaoParserManager.parse(result))
		{
			AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
			// The session lists are replaced only on a successful parse; on failure the earlier
			// values stay.
			sessaoModel.setSolicitacoes( solicitacaoParserManager.getSolicitacoes() );
			sessaoModel.setListaProfissoes( solicitacaoParserManager.getListaProfissoes() );
			sessaoModel.setListaOcupacoes( solicitacaoParserManager.getListaOcupacoes());
		}
		else
		{
			// The code COD_INVALIDO maps to NULL_OR_BLANK, which leads to the error page; any
			// other error code maps to BUSSINNES_ERROR.
			type = solicitacaoParserManager.getCodigoErro().equals("COD_INVALIDO") ? SolicitacoesParserType.NULL_OR_BLANK : SolicitacoesParserType.BUSSINNES_ERROR ;
		}
		
		return type;
	}


	@Override
	public void onPreExecute()
	{
		showProgress(getActivity());
	}

	/**
	 * Static, so one progress dialog reference is shared by every instance of this fragment.
	 */
	private static ProgressDialog loading;
	
	public ProgressDialog showProgress(Activity mActiv) 
	{
		return builderProgress(mActiv, R.string.aguarde);
	}
	
	private ProgressDialog builderProgress(final Activity mActiv, final int stringId) 
	{		
		// Dismisses a dialog that is still showing before a new one is created.
		if (loading != null) 
		{
			hideProgress();
		}
		
		loading = null;
		 // The dialog is created on the UI thread; when this runs on another thread the Runnable
		 // may run later, so the returned value can still be null.
		 mActiv.runOnUiThread(new Runnable () {
			@Override
			public void run() {
				try
				{
					loading = ProgressDialog.show(mActiv, null, mActiv.getString(stringId), false, false);
				}
				catch (Exception e)
				{
					
				}
				
			}});

		return loading;
		
	}
	
	public void hideProgress() {		
		// Dismisses and clears loading only when it is showing; a dialog that exists but is not
		// showing keeps its reference.
		if (loading != null) {
			if (loading.isShowing()) {
				loading.dismiss();
				loading = null;
			}
		}
	}
	
	private enum SolicitacoesParserType
	{
		OK,NULL_OR_BLANK,BUSSINNES_ERROR;
	}
	
	class MyWatcher implements TextWatcher {
		
		private EditText editText;
		public MyWatcher(EditText e, int i) {
			this.editText = e;
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Only changes made while the field has focus clear the message, so text set while
			// another view has focus leaves it in place.
			if ( editText.isFocused() )
			{
				callback.hiddenErrorMessage();
			}	
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			
		}
	}

}
