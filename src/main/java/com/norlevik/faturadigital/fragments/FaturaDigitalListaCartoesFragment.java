/*
 * Lets the user pick one card for the digital invoice flow, then runs a service call and moves on
 * to the next screen. newInstance packs the card data and the purpose (contract, cancel or change
 * data) into the arguments. onCreate reads them back and sends analytics events, and onCreateView
 * fills the card list and the labels for that purpose. A tap, or the only card in the list, goes
 * through clickList to nextScreen. nextScreen starts the async task that matches the purpose, and
 * on success its listener asks the host activity to load the follow-up fragment.
 */
package com.norlevik.faturadigital.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.LoginActivity;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.faturadigital.managers.AlteracaoCadastralFaturaDigitalAsyncTask;
import com.norlevik.faturadigital.managers.AlteracaoEletronicaFaturaDigitalAsyncTask;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.model.Endereco;
import com.norlevik.model.Link;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.LinearLayoutList;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;

import java.util.HashMap;
import java.util.List;

import unnamed.BaseAsyncTask;
import unnamed.CartaoFaturaDigitalAdapter;
import unnamed.AppLogger;
import unnamed.R;

public class FaturaDigitalListaCartoesFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private static final String ARG_FINALIDADE = "FINALIDADE";
	private static final String ARG_DADOS_CARTAO = "DADOS_CARTAO";
	/**
	 * Host activity seen through its fragment-loading interface; onDetach sets it to null, and
	 * clickList and both task listeners then do nothing.
	 */
	private ComunicacaoEntreFragments mCallback;
	private FaturaDigitalActivity activity;

	/**
	 * Static, so the value is shared by every instance and outlives any one fragment; onCreate
	 * keeps the old value when the argument is 0.
	 */
	private static int finalidade;

	private DadosCartao dadosCartao;
	private List<CartaoFaturaDigital> cartoes;
	public static final int CONTRATAR = 1;
	public static final int CANCELAR = 2;
	public static final int ALTERAR_DADOS = 3;
	/**
	 * Public static copy of the last purpose shown, set in onCreateView.
	 */
	public static int selected = 0;

	private static final String BUTTON_PRESS = "button_press";
	private static final String UI_ACTION = "ui_action";
	private static final String ENDERECO = "Endereco";
	protected static final String TAG = null;
	/**
	 * Listeners are kept in fields so the running tasks can reach them after nextScreen returns.
	 */
	private BaseAsyncTask.CompleteListener<RetornoAsyncTask<DadosCartao>> taskRetornoAlteracaoEndereco;
	private BaseAsyncTask.CompleteListener<RetornoAsyncTask<DadosCartao>> taskRetornoEmailSMS;

	public FaturaDigitalListaCartoesFragment() {
	}

	public static FaturaDigitalListaCartoesFragment newInstance(
			DadosCartao cartoes, int finalidade) {
		FaturaDigitalListaCartoesFragment fragment = new FaturaDigitalListaCartoesFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_DADOS_CARTAO, cartoes);
		args.putInt(ARG_FINALIDADE, finalidade);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("&cd", "FaturaDigital_SelecaoCartao");
		GoogleAnalyticsUtils.sendTracker(data, getActivity());
		
		if (getArguments() != null) {
			dadosCartao = (DadosCartao) getArguments().getSerializable(
					ARG_DADOS_CARTAO);
			// A missing or 0 argument keeps the previous static value. For example, after a
			// fragment created with CANCELAR (2), newInstance(data, 0) still behaves as CANCELAR.
			finalidade = getArguments().getInt(ARG_FINALIDADE) != 0 ? getArguments()
					.getInt(ARG_FINALIDADE) : finalidade;
		}

		// Uses the activity field, which onAttach sets before onCreate runs; the title view
		// belongs to the host activity's layout, not to this fragment's view.
		TextView tvTitulo = (TextView) activity.findViewById(R.id.fatura_digital_title);
		tvTitulo.setText(getString(R.string.titulo_fatura_digital));

		TrackerUtil.registerPageVerifyingInstanceState(getActivity(),
				savedInstanceState, "Fatura Digital v2 > Lista de cart\u00f5es");

		// These events are sent only on a fresh creation, not when the fragment is restored from
		// saved state.
		if (savedInstanceState == null) {
			FacebookUtils.logEvent("Fatura Digital > Seleção de Cartão",
					getActivity());

			TrackerUtil.registerRemarketing(getActivity(),
					"Fatura Digital > Seleção de Cartão");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// This cast sits outside the try, so a host that is not a FaturaDigitalActivity fails here
		// with the plain ClassCastException.
		this.activity = (FaturaDigitalActivity) activity;
		super.onAttach(activity);
		try {
			mCallback = (ComunicacaoEntreFragments) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ComunicacaoEntreFragments");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.fragment_fatura_digital_mais_cartoes_grid,
						container, false);

		LinearLayout listCartoes = (LinearLayout) v
				.findViewById(R.id.listCartoes);

		TextView tvSelecione = (TextView) v.findViewById(R.id.fatura_digital_selecione);

		// Any purpose other than 1 to 3 leaves the labels at their layout defaults, and nextScreen
		// then does nothing.
		switch (finalidade) {
		case CONTRATAR:
			selected = CONTRATAR;
			tvSelecione.setText(R.string.fatura_digital_selecione_cartoes_contratar);
			break;
		case CANCELAR:
			selected = CANCELAR;
			TextView tvTipoRecebimento = (TextView) v
					.findViewById(R.id.fatura_digital_escolha_tipo_recebimento);
			tvSelecione
					.setText(R.string.fatura_digital_selecione_cartoes_cancelar);
			tvTipoRecebimento.setVisibility(View.VISIBLE);

			SpannableStringBuilder preco = new SpannableStringBuilder(
					getString(R.string.fatura_digital_escolha_tipo_recebimento));
			// Bolds characters 47 up to 74 of the resource text; setSpan throws if the string is
			// shorter than 75 characters.
			preco.setSpan(new StyleSpan(Typeface.BOLD), 47, 75,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tvTipoRecebimento.setText(preco);
			break;
		case ALTERAR_DADOS:
			selected = ALTERAR_DADOS;
			tvSelecione.setText(R.string.fatura_digital_selecione_cartoes_alterar);
			break;
		}

		// Needs dadosCartao, so the fragment must be created through newInstance with non-null
		// data.
		cartoes = dadosCartao.getCartoes();

		if (cartoes != null && !cartoes.isEmpty()) {
			LinearLayoutList llt = new LinearLayoutList(listCartoes);
			llt.setOnItemClickListener(this);
			llt.setAdapter(new CartaoFaturaDigitalAdapter(getActivity(),
					cartoes));
			// A single card is selected right away
			if (llt.getCount() == 1)
				clickList(0);
		}

		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		clickList(position);
	}

	/**
	 * Does nothing once the fragment is detached, because mCallback is null then.
	 */
	private void clickList(int position) {
		if (mCallback != null) {
			EasyTracker tracker = EasyTracker
					.getInstance(getActivity().getApplicationContext());
			tracker.send(MapBuilder
					.createEvent(UI_ACTION, BUTTON_PRESS, "FaturaDigital_SeleçãoDeCartão", null)
					.build());

			// Starting the login screen ends this method. The card below is not resolved and
			// no service call starts.
			if (!Utils.isLogado(SingletonLogin.getInstance())
					|| ApplicationGeral.serviceSessionHasExpired()) {
				Intent intent = new Intent(activity.getApplicationContext(),
						LoginActivity.class);
				startActivityForResult(intent, 0);
				activity.overridePendingTransition(R.drawable.slide_from_top,
						R.drawable.style_no_animation);
				return;
			}

			// propriedadesAdicionais maps each card object to its own DadosCartao, and that object
			// holds the card's RDI under the key "RDI". The parent's links are copied onto it so
			// the next screen has them.
			List<Link> links = dadosCartao.getLinks();
			CartaoFaturaDigital cartao = cartoes.get(position);
			DadosCartao dados = (DadosCartao) dadosCartao.getPropriedadesAdicionais().get(
					cartao);
			String rdi = (String) dados.getPropriedadesAdicionais().get("RDI");

			dados.setLinks(links);

			nextScreen(cartao, rdi, dados);
		}
	}

	private void nextScreen(final CartaoFaturaDigital cartao,
			final String rdi, final DadosCartao dadosCartaoLinks) {
		// Used here only to choose which service link to follow. The fragment that is actually
		// shown is built again in the listener, from the service result.
		Fragment cartoesFimBandeiraFragment = null;

		// CONTRATAR and ALTERAR_DADOS lead to the delivery option screen, and CANCELAR leads to
		// the change-of-registration screen.
		if (finalidade == CONTRATAR || finalidade == ALTERAR_DADOS)
			cartoesFimBandeiraFragment = FaturaDigitalOpcaoRecebimentoFragment
					.newInstance(cartao, dadosCartao, dadosCartaoLinks, rdi, finalidade);
		else if (finalidade == CANCELAR)
			cartoesFimBandeiraFragment = FaturaDigitalAlteracaoCadastralFragment
					.newInstance(cartao, dadosCartao, rdi);

		if (cartoesFimBandeiraFragment != null && dadosCartao != null) {
			// Only the first link whose service id matches the chosen screen starts a task,
			// because of the break. If no link matches, the user stays on this screen.
			for (Link l : dadosCartao.getLinks()) {
				if (cartoesFimBandeiraFragment instanceof FaturaDigitalAlteracaoCadastralFragment
						&& l.getIdServ().equals("ALTERACAO_CADASTRAL")) {
					EasyTracker tracker = EasyTracker
							.getInstance(getActivity().getApplicationContext());
					tracker.send(MapBuilder.createEvent(UI_ACTION,
							BUTTON_PRESS, "FaturaDigital_ALTERACAO_CADASTRAL",
							null).build());

					taskRetornoAlteracaoEndereco = new BaseAsyncTask.CompleteListener<RetornoAsyncTask<DadosCartao>>() {
						@Override
						public void onBaseAsyncTaskSuccess(
								RetornoAsyncTask<DadosCartao> result) {
							if (result != null && result.isSucesso()
									&& mCallback != null) {
								// The address returned by the service is replaced with the one
								// stored for the chosen card before the next fragment gets the
								// data.
								Endereco end = (Endereco) result.getRetorno()
										.getPropriedadesAdicionais().get(ENDERECO);
								Endereco endCartao = (Endereco) dadosCartaoLinks
										.getPropriedadesAdicionais().get(ENDERECO);
								result.getRetorno().getPropriedadesAdicionais()
										.put(ENDERECO, endCartao);

								FaturaDigitalAlteracaoCadastralFragment fragment = FaturaDigitalAlteracaoCadastralFragment
										.newInstance(cartao,
												result.getRetorno(), rdi);
								// Loads the screen through the host with the code 2. setObjetos
								// then stores card, data and RDI in the activity.
								mCallback.carregarFragment(2, fragment);
								activity.setObjetos(cartao, dadosCartao, rdi);
							} else if (result != null
									&& result.getMensagem() != null) {
								activity.setMensagemErro(result.getMensagem());
							}
						}

						@Override
						public void onBaseAsyncTaskFailed(Exception exception) {
							// A failed task shows an empty error message through the activity.
							AppLogger.verbose(TAG, exception.getMessage());
							activity.setMensagemErro("");
						}
					};

					AlteracaoCadastralFaturaDigitalAsyncTask task = new AlteracaoCadastralFaturaDigitalAsyncTask(
							getActivity());
					task.setParams(l.getId(), l.getOp());
					task.executeTask(true, taskRetornoAlteracaoEndereco);
					break;
				}

				else if (cartoesFimBandeiraFragment instanceof FaturaDigitalOpcaoRecebimentoFragment
						&& l.getIdServ().equals("FATURA_ELETRONICA")) {
					EasyTracker tracker = EasyTracker
							.getInstance(getActivity().getApplicationContext());
					tracker.send(MapBuilder.createEvent(UI_ACTION,
							BUTTON_PRESS, "FaturaDigital_FATURA_ELETRONICA",
							null).build());

					taskRetornoEmailSMS = new BaseAsyncTask.CompleteListener<RetornoAsyncTask<DadosCartao>>() {
						@Override
						public void onBaseAsyncTaskSuccess(
								RetornoAsyncTask<DadosCartao> result) {
							if (result != null && result.isSucesso()
									&& mCallback != null) {
								// Copies the ID and OP returned by the service into the card's
								// data, so the delivery option screen can use them.
								dadosCartaoLinks.getPropriedadesAdicionais()
										.put("ID", result.getRetorno()
												.getPropriedadesAdicionais().get("ID"));
								dadosCartaoLinks.getPropriedadesAdicionais()
											.put("OP", result.getRetorno()
													.getPropriedadesAdicionais().get("OP"));
								
								FaturaDigitalOpcaoRecebimentoFragment fragment = FaturaDigitalOpcaoRecebimentoFragment
										.newInstance(cartao,
												dadosCartao,
												dadosCartaoLinks, rdi, finalidade);
								mCallback.carregarFragment(2, fragment);
								activity.setObjetos(cartao, dadosCartao, rdi);
							} else if (result != null
									&& result.getMensagem() != null) {
								activity.setMensagemErro(result.getMensagem());
							}
						}

						@Override
						public void onBaseAsyncTaskFailed(Exception exception) {
							AppLogger.verbose(TAG, exception.getMessage());
							activity.setMensagemErro("");
						}
					};

					AlteracaoEletronicaFaturaDigitalAsyncTask task = new AlteracaoEletronicaFaturaDigitalAsyncTask(
							getActivity());
					// Passes the link's id and op to the electronic-invoice task, which then runs
					// with taskRetornoEmailSMS as its listener.
					task.setParams(l.getId(), l.getOp());
					task.executeTask(true, taskRetornoEmailSMS);
					break;
				}
			}
		}
	}
}
