/*
 * Shows the card-password step of the address-change flow and submits the change once the password
 * passes validation. onAttach stores the host activity, onCreate reads the card, card data and rdi
 * arguments, and onCreateView builds the label from that card, so the calls must run in that
 * order. A click checks the password, then starts an async task with the address and link taken
 * from the card data's additional properties. The taskAlteracaoCadastral listener either moves on
 * to the confirmation screen or shows an error through the activity. Two text watchers on the
 * password field hide the error banner and close the keyboard.
 */
package com.norlevik.faturadigital.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.faturadigital.managers.ComprovanteAlteracaoCadastralFaturaDigitalAsyncTask;
import com.norlevik.faturadigital.utils.FormaRecebimentoFaturaDigitalEnum;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.model.Endereco;
import com.norlevik.model.Link;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.ValidarSenhaCartao;
import com.norlevik.views.ViewButtonContinuar;

import com.adobe.mobile.Config;
import unnamed.BaseAsyncTask;
import unnamed.AppLogger;
import unnamed.R;

public class FaturaDigitalAlteracaoCadastralValidarSenha extends Fragment implements OnClickListener{
	
	
	private static final String ARG_CARTAO = "cartao";
	private static final String ARG_DADOS_CARTAO = "dados_cartao";
	private static final String ARG_RDI = "rdi";
	private static final String TAG = FaturaDigitalAlteracaoCadastralValidarSenha.class.getSimpleName(); 
	private CartaoFaturaDigital cartao;
	private DadosCartao dadosCartao;
	private String rdi; 
	private FaturaDigitalActivity activity;
	private EditText etSenhaCartao;
	private ComunicacaoEntreFragments mCallback;
	
	/**
	 * Packs the card, its data and the rdi string into the arguments bundle, so onCreate can read
	 * them back when the fragment is recreated.
	 */
	public static FaturaDigitalAlteracaoCadastralValidarSenha newInstance(CartaoFaturaDigital cartao, DadosCartao dadosCartao, String rdi) {
		FaturaDigitalAlteracaoCadastralValidarSenha fragment = new FaturaDigitalAlteracaoCadastralValidarSenha();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CARTAO, cartao);
        args.putSerializable(ARG_DADOS_CARTAO,dadosCartao);
        args.putString(ARG_RDI, rdi);
        fragment.setArguments(args);
        return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fatura_digital_alteracao_cadastral_validar_senha, container, false);
		TextView label = (TextView) view.findViewById(R.id.label_cartao_final);
		// Spaces are removed from the card's final digits before they are formatted into the label
		// text.
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder(getString(R.string.label_senha_do_cartao_selecionado_cancelar,cartao.getNumeroFinalCartao().replaceAll(" ","")));
		
		StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
		// Bolds the five characters that come before the last one, so the text needs at least six
		// characters. For a 30-character label, the span covers indices 24 to 28, and index 29
		// stays plain.
		ssBuilder.setSpan(boldSpan, ssBuilder.length()-6, ssBuilder.length()-1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		label.setText(ssBuilder);
		
		etSenhaCartao = (EditText) view.findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_et_senha_cartao);
		etSenhaCartao.addTextChangedListener(textWatcherCampos);
		// Both watchers see every edit: one hides the error banner and the other closes the
		// keyboard.
		etSenhaCartao.addTextChangedListener(passWatcher);
		
		ViewButtonContinuar btnContinuar = (ViewButtonContinuar) view.findViewById(R.id.fragment_fatura_digital_alteracao_cadastral_btn_continuar);
		
		TextView tvConfirmar = (TextView) btnContinuar.findViewById(R.id.view_button_continuar_tv_confirmar);
		tvConfirmar.setText(R.string.confirmar);
		
		btnContinuar.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Stored before onCreate runs, because onCreate uses it to set the screen title.
		this.activity = (FaturaDigitalActivity) activity;
		super.onAttach(activity);
		// A host that does not implement ComunicacaoEntreFragments fails here at attach time, not
		// later at the first click.
		try {
            mCallback = (ComunicacaoEntreFragments) activity;
		} catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
            + "must implement ComunicacaoEntreFragments");
		}		
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getArguments() != null) {
			cartao = (CartaoFaturaDigital) getArguments().getSerializable(ARG_CARTAO);
			dadosCartao = (DadosCartao) getArguments().getSerializable(ARG_DADOS_CARTAO);
			rdi = getArguments().getString(ARG_RDI);
		}
		
		TextView tvTittle = (TextView) activity.findViewById(R.id.fatura_digital_title);
		tvTittle.setText(getString(R.string.preencha_os_dados_title));
	}
	
	@Override
	public void onClick(View view)  {
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity().getApplicationContext());
		//Send GAs for button click event
		easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "FaturaDigital_AlteracaoCadastral", null).build());
		
		// mCallback is null after onDetach, so a click on a detached fragment does nothing.
		if (mCallback != null) {
			boolean senhaPreenhida = ValidarSenhaCartao.validarSenhaCartao(getActivity(),etSenhaCartao,activity.tvMensagemErro);
				
			String senha = etSenhaCartao.getText().toString();
			// The request's id and op come from the Link object stored under the "LINK" key of the
			// card data's additional properties.
			Link link = (Link) dadosCartao.getPropriedadesAdicionais().get("LINK");
			String id = link.getId();
			String op = link.getOp();
				
			if(senhaPreenhida) {
				Endereco endereco = (Endereco)dadosCartao.getPropriedadesAdicionais().get("Endereco");
				
				ComprovanteAlteracaoCadastralFaturaDigitalAsyncTask task = new ComprovanteAlteracaoCadastralFaturaDigitalAsyncTask(getActivity());
				// The address fields come from the Endereco stored under "Endereco". The CEP keeps
				// only its digits, so "01310-100" is sent as "01310100".
				task.setParams(
						id,
						op,
						"",
						rdi,
						endereco.getLogradouro().toString(),
						endereco.getNumero().toString(),
						endereco.getComplemento().toString(),
						endereco.getBairro().toString(),
						endereco.getCep().toString().replaceAll("[^0-9]",""),
						endereco.getCidade().toString(),
						endereco.getEstado(), 
						"RC", 
						senha
				);
				// taskAlteracaoCadastral receives the outcome.
				task.executeTask(true,taskAlteracaoCadastral);
			}else{
				// An invalid password never reaches the task and only shows the
				// incomplete-password message.
				activity.showErrorMessage(R.string.senha_incompleto);
			}
		}		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the callback stops onClick and the success navigation from reaching an activity
		// that is gone.
		mCallback = null;
	}	
	
	/**
	 * Adobe Tagging
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with collectLifecycleData in onResume, so lifecycle data is collected only while
		// the fragment is in the foreground.
		Config.pauseCollectingLifecycleData();
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.collectLifecycleData(getActivity());
	}	
	
	public BaseAsyncTask.CompleteListener<RetornoAsyncTask<DadosCartao>> taskAlteracaoCadastral = new BaseAsyncTask.CompleteListener<RetornoAsyncTask<DadosCartao>>() {
		
		@Override
		public void onBaseAsyncTaskSuccess(RetornoAsyncTask<DadosCartao> result) {
			// Moves on only when the result is present, reports success and the fragment is still
			// attached. The confirmation fragment is loaded at position 3 with the address
			// delivery code, and the password field is then emptied.
			if (result != null && result.isSucesso() && mCallback != null) {
				mCallback.carregarFragment(3, FaturaDigitalConfirmacaoFragment.newInstance(FormaRecebimentoFaturaDigitalEnum.ENDERECO.getCodigo(), FaturaDigitalAlteracaoCadastralValidarSenha.this,dadosCartao));
				limparCampos();
			} else {
				// A message from the server is shown when there is one, otherwise the generic
				// communication error.
				if (result != null && result.getMensagem() != null) {
					activity.setMensagemErro(result.getMensagem());
				}else{
					activity.setMensagemErro(activity.getString(R.string.msg_erro_comunicacao));
				}				
			}
		}
		
		@Override
		public void onBaseAsyncTaskFailed(Exception e) {
			// An exception inside the task logs its message and shows the same generic
			// communication error.
			AppLogger.error(TAG, e.getMessage());
			activity.setMensagemErro(activity.getString(R.string.msg_erro_comunicacao));
		}
	};
	
	private TextWatcher textWatcherCampos = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// count is the number of characters just inserted, so typing one character hides the
			// banner. Deleting (count 0) or pasting several characters at once leaves the banner
			// visible.
			if(count == 1) {
				activity.hiddenErrorMessage();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
		
	private void limparCampos() {
		etSenhaCartao.setText("");
	}
	
	private TextWatcher passWatcher = new TextWatcher() {

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        // Any edit that leaves exactly four characters closes the keyboard. This covers typing
	        // the fourth digit and also deleting from five characters down to four.
	        if (s.length() == 4) {
	            hideKeyBoardForPass();
	        }
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	    }

	    @Override
	    public void afterTextChanged(Editable s) {

	    }
	};

	private void hideKeyBoardForPass(){
	    AppLogger.info(TAG, "hideKeyBoardFor(EditText editText)");
	    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Uses the password field's window token with no flags to hide the soft keyboard.
	    mgr.hideSoftInputFromWindow(etSenhaCartao.getWindowToken(), 0);
	}
}
