/*
 * Shows the card chosen earlier in the session, collects its three-character CVV and
 * four-character senha_cartao, and sends both to DesbloqueioDeCartoesSyncManager. When the view is
 * attached, the fragment reads the card from the shared session model and wires text watchers that
 * move focus, hide the keyboard and enable continuar. It then shows a notice dialog unless that
 * notice was already acknowledged. Because this fragment is the ServicesCallBack, onPreExecute
 * shows progress and onPostExecute parses the reply, then either reports an error or advances to
 * the next step. The firstScreen argument decides where back leads.
 */
package com.norlevik.desbloqueiodecartao.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoModel;
import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoModel.Desbloqueio;
import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoModel.ValidacaoCvv;
import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoModel.ValidacaoSenha;
import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoModelFalha;
import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoModelFalha.CorpoResposta;
import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoModelFalha.Mensagen;
import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoSessaoModel;
import com.norlevik.desbloqueiodecartao.sync.DesbloqueioDeCartoesSyncManager;
import com.norlevik.desbloqueiodecartao.utils.DesbloqueioDeCartaoSteps;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.DialogBuilder;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.FragmentDialog;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;

import java.util.List;

import unnamed.AppLogger;
import unnamed.R;

public class ConfirmarDesbloqueioDeCartaoFragment extends DesbloqueioDeCartaoBaseFragment implements OnClickListener,
		ServicesCallBack {

	private static final String CARTOES = "cartoes/";
	private static final String SUFFIX_IMG = "_000.jpg";

	/**
	 * Code that each of the three result parts must carry for the flow to go on.
	 */
	private static final String SUCCESS = "00";

	private static final String FIRST_SCREEN = "first_screen";

	private static final String DIALOG_DISMISSED = "dialog_dismissed";

	private EditTextAnimationHint cvv;
	private EditText senha_cartao;
	private Button continuar;

	private DesbloqueioDeCartaoSessaoModel.Cartoes cartao;

	private Dialog dialog;

	private static final String DIALOG_TAG = "PopupCvvDesbloqueioDeCartaoDialog";

	private FragmentDialog cvvDialog;

	/**
	 * Read from the FIRST_SCREEN argument; when true, back returns INIT instead of
	 * SELECAO_CARTOES.
	 */
	private boolean firstScreen = false;
	
	/**
	 * Becomes true only when the notice's button is tapped, and is saved in onSaveInstanceState so
	 * a recreated screen doesn't show the notice again.
	 */
	private boolean dialogDismissed = false;

	/**
	 * Puts firstScreen in the arguments bundle so the value is still there when the system
	 * recreates the fragment.
	 */
	public static final ConfirmarDesbloqueioDeCartaoFragment newInstance(boolean firstScreen) {
		ConfirmarDesbloqueioDeCartaoFragment fragment = new ConfirmarDesbloqueioDeCartaoFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(FIRST_SCREEN, firstScreen);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_confirmacao_desbloqueio_de_cartao, container, false);
		return view;
	}

	@Override
	protected void onViewCreatedAndAttached(View v, Bundle savedInstanceState) {

		// Needs a card already selected in the session model, since every view below is filled
		// from it.
		cartao = callback.getSessionModel().getCartaoSelecionado();

		ImageView imagemCartao = (ImageView) v.findViewById(R.id.desbloqueio_imagem_cartao);
		TextView nomeCartao = (TextView) v.findViewById(R.id.desbloqueio_nome_cartao);
		TextView finalCartao = (TextView) v.findViewById(R.id.desbloqueio_final_cartao);

		configImg(imagemCartao, cartao);

		nomeCartao.setText(cartao.getNomeCartao());
		// Last four characters of the card number, e.g. a number ending 9876 shows 9876.
		String n = cartao.getNumeroCartao().substring(cartao.getNumeroCartao().length() - 4);
		finalCartao.setText(getActivity().getString(R.string.fatura_digital_final_cartao, n));

		ImageView cvvInfo = (ImageView) v.findViewById(R.id.desbloqueio_info_cvv);
		cvvInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogCvv();
			}
		});

		cvv = (EditTextAnimationHint) v.findViewById(R.id.desbloqueio_cvv);
		senha_cartao = (EditText) v.findViewById(R.id.desbloqueio_senha_cartao);
		continuar = (Button) v.findViewById(R.id.desbloqueio_continuar);

		// One validacaoWatcher instance is shared by both fields, so an edit in either one
		// re-checks both lengths.
		validacaoWatcher valWatcher = new validacaoWatcher();
		cvv.getEditText().addTextChangedListener(valWatcher);
		cvv.getEditText().addTextChangedListener(new cvvWatcher());

		senha_cartao.addTextChangedListener(valWatcher);
		senha_cartao.addTextChangedListener(new senhaWatcher());

		continuar.setOnClickListener(this);
		
		// The flag is restored before showDialog runs, so after rotation a notice that was already
		// accepted stays closed.
		if (savedInstanceState != null) {
			dialogDismissed = savedInstanceState.getBoolean(DIALOG_DISMISSED);
		}
		
		if (getArguments() != null) {
			firstScreen = getArguments().getBoolean(FIRST_SCREEN);
		}

		showDialog();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putBoolean(DIALOG_DISMISSED, dialogDismissed);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Logs only on the first creation, not when the view is rebuilt from saved state.
		if (savedInstanceState == null) {
			FacebookUtils.logEvent("Desbloqueio de cartão > ValidarECVV", getActivity());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		String event = "Desbloqueio de cartão > ValidarECVV";
		// Runs on every resume, unlike the event in onViewCreated.
		AdobeMobileUtils.trackStateAdobe(event, null);		
	}

	@Override
	public void onDestroyView() {
		// Closes the notice together with the view so its window doesn't outlive the screen.
		// dialogDismissed stays false here, so the notice comes back on recreation unless OK was
		// tapped.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		super.onDestroyView();
	}

	private void configImg(ImageView icone, DesbloqueioDeCartaoSessaoModel.Cartoes cartao) {

		StringBuilder sb = new StringBuilder();
		sb.append("https://cards.example/imagens/");
		sb.append(CARTOES).append(cartao.getDn()).append(SUFFIX_IMG);

		Utils.loadImage(icone, sb.toString(), getActivity(), true);
	}

	private void showDialog() {

		if (dialogDismissed) {
			return;
		}
		
		String s = getActivity().getString(R.string.desbloqueio_popup);

		SpannableString spannableString = new SpannableString(s);
		// Makes the address text inside the notice tappable; a tap opens R.string.url_peca_ja with
		// an ACTION_VIEW intent.
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				String url = getString(R.string.url_peca_ja);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivityForResult(i, 0);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
			}
		};
		// The span bounds come from finding the bracketed address inside the localized string, so
		// that exact text must appear in R.string.desbloqueio_popup.
		int pos = s.indexOf("(www.cards.example/cart\u00f5es).");
		spannableString.setSpan(clickableSpan, pos, pos + "(www.cards.example/cart\u00f5es).".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Only the Laranja button has a listener; it closes the dialog and records the
		// acknowledgement.
		dialog = new DialogBuilder(getActivity()).withTitle(-1).withCinzaTextButton(-1)
				.withMessage(spannableString).withLaranjaTextButton(R.string.desbloqueio_ok_entendi)
				.withLaranjaListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						dialogDismissed = true;
					}
				}).build();
		// Not cancelable, so back presses and outside taps can't close it without setting
		// dialogDismissed.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Wraps the CVV help fragment in a FragmentDialog. Its single button only dismisses, and
	 * because the dialog isn't cancelable, that button is the way out.
	 */
	private void showDialogCvv() {

		final PopupCvvDesbloqueioDeCartaoFragment fragment = PopupCvvDesbloqueioDeCartaoFragment.newInstance();

		cvvDialog = FragmentDialog.newInstance(fragment);

		cvvDialog.withLaranjaButton(R.string.desbloqueio_ok_entendi, new OnClickListener() {
			@Override
			public void onClick(View v) {
				cvvDialog.dismiss();
			}
		});
		cvvDialog.setCancelable(false);
		cvvDialog.show(getFragmentManager(), DIALOG_TAG);
	}

	private class senhaWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// At four characters the password is complete, so the keyboard is hidden through the
			// callback.
			if (s.length() == 4) {
				callback.hideKeyBoardFor();
			}
		}
	}

	private class cvvWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// A full three-character CVV moves focus on to the password field.
			if (s.length() == 3) {
				senha_cartao.requestFocus();
			}
		}
	}

	private class validacaoWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// continuar is enabled only when the CVV has exactly 3 characters and the password
			// exactly 4; with 3 and 3 it stays disabled.
			boolean valido = false;

			if (cvv.getEditText().getText().length() == 3) {
				if (senha_cartao.getText().length() == 4) {
					valido = true;
				}
			} else {
				valido = false;
			}

			continuar.setEnabled(valido);
		}
	}

	@Override
	public DesbloqueioDeCartaoSteps back() {
		// Leads to INIT when this was the flow's first screen, otherwise back to SELECAO_CARTOES.
		if (firstScreen) {
			return DesbloqueioDeCartaoSteps.INIT;
		} else {
			return DesbloqueioDeCartaoSteps.SELECAO_CARTOES;
		}
	}

	@Override
	public DesbloqueioDeCartaoSteps next() {
		return DesbloqueioDeCartaoSteps.EFETIVACAO;
	}

	@Override
	public void onClick(View v) {
		// Clears any earlier error, then sends the card id, CVV and password; the reply arrives in
		// onPostExecute.
		callback.hiddenErrorMessage();
		DesbloqueioDeCartoesSyncManager.ValidarDesbloqueioDeCartoes(this, cartao.getIdCartao(),
				cvv.getText(), senha_cartao.getText().toString());
	}

	@Override
	public void onPostExecute(String respond) {

		// Progress is hidden first so it goes away on every outcome, including exceptions.
		callback.hideProgressCallBaseMenu();

		try {

			Gson gson = new Gson();
			DesbloqueioDeCartaoModel result = gson.fromJson(respond, DesbloqueioDeCartaoModel.class);

			// On service success, the CVV, password and Desbloqueio parts are checked in that
			// order. The first missing part shows the generic desbloqueio_erro, and the first code
			// other than 00 shows that part's own message. Only when all three are 00 does
			// nextStep(next()) move on to EFETIVACAO.
			if (result.getStatusServico().getSucesso()) {

				ValidacaoCvv validacaoCvv = result.getValidacaoCvv();
				ValidacaoSenha validacaoSenha = result.getValidacaoSenha();
				Desbloqueio desbloqueio = result.getDesbloqueio();

				if (validacaoCvv == null) {
					callback.showErrorMessage(R.string.desbloqueio_erro);
				} else {

					String cvv = validacaoCvv.getCodigo();

					if (!cvv.equals(SUCCESS)) {
						callback.showErrorMessage(validacaoCvv.getMensagem());
					} else {

						if (validacaoSenha == null) {
							callback.showErrorMessage(R.string.desbloqueio_erro);
						} else {

							String senha = validacaoSenha.getCodigo();

							if (!senha.equals(SUCCESS)) {
								callback.showErrorMessage(validacaoSenha.getMensagem());
							} else {

								if (desbloqueio == null) {
									callback.showErrorMessage(R.string.desbloqueio_erro);
								} else {

									String d = desbloqueio.getCodigo();

									if (!d.equals(SUCCESS)) {
										callback.showErrorMessage(desbloqueio.getMensagem());
									} else {
										callback.nextStep(next());
									}
								}
							}
						}
					}
				}
			} else {

				// On service failure the same JSON is read again as the failure model, and only
				// the first message's CorpoResposta text is shown. No messages, or a first message
				// without a body, falls back to the generic error.
				DesbloqueioDeCartaoModelFalha resultF = gson.fromJson(respond, DesbloqueioDeCartaoModelFalha.class);
				List<Mensagen> mensagens = resultF.getStatusServico().getMensagens();

				if (mensagens != null && mensagens.size() > 0) {

					CorpoResposta corpoResposta = mensagens.get(0).getCorpoResposta();

					if (corpoResposta != null) {
						callback.showErrorMessage(corpoResposta.getMensagem());
					} else {
						callback.showErrorMessage(R.string.desbloqueio_erro);
					}
				} else {
					callback.showErrorMessage(R.string.desbloqueio_erro);
				}
			}

		} catch (Exception e) {
			// Any exception while parsing or checking ends here, such as a reply that Gson turns
			// into a null result. The generic error is shown and the stack trace logged.
			callback.showErrorMessage(R.string.desbloqueio_erro);
			AppLogger.logStackTrace(e);
		}
	}

	@Override
	public void onPreExecute() {
		// Paired with onPostExecute, which hides this progress again.
		callback.showProgressCallBaseMenu();
	}
}
