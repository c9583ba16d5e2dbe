/*
 * Shows the cards the user can unlock and moves the unlock flow on once a card is chosen and a
 * token check succeeds. On the first onStart the fragment asks DesbloqueioDeCartoesSyncManager for
 * the card list and, as the ServicesCallBack, gets the JSON back in onPostExecute. That JSON
 * becomes the shared session model and picks either the empty panel or the card list. Tapping a
 * card stores it in the session and calls verificaToken. If the user is logged in, GetIToken posts
 * the TOKEN menu's id and op and reads an XML reply; an "OK" reply calls callback.nextStep.
 * Otherwise the login screen opens and the host activity finishes.
 */
package com.norlevik.desbloqueiodecartao.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.norlevik.activity.LoginActivity;
import com.norlevik.desbloqueiodecartao.adapter.AdpListDesbloqueio;
import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoSessaoModel;
import com.norlevik.desbloqueiodecartao.sync.DesbloqueioDeCartoesSyncManager;
import com.norlevik.desbloqueiodecartao.utils.DesbloqueioDeCartaoSteps;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import unnamed.R;


public class SelecaoCartoesDesbloqueioDeCartaoFragment extends
		DesbloqueioDeCartaoBaseFragment implements ServicesCallBack {

	private LinearLayout listaCartoesComponent;
	private LinearLayout linearSemCartao;
	private LinearLayout linearComCartao;

	private AdpListDesbloqueio adapter;

	/**
	 * Set by clickNext before the token check and read by next(); the only caller passes true, so
	 * selection goes to CONFIRMACAO_LISTA.
	 */
	private boolean lista;

	private static final String TOKEN = "TOKEN";
	/**
	 * id and op come from the TOKEN entry of the login menu; with several matches the last one
	 * wins because the loop does not break.
	 */
	private String id;
	private String op;
	private String url;
	/**
	 * Becomes true only after a response is parsed without error, so a failed load is retried on
	 * the next onStart.
	 */
	private boolean isLoaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(
						R.layout.fragment_selecao_cartoes_desbloqueio_de_cartao,
						container, false);
	}

	@Override
	protected void onViewCreatedAndAttached(View view, Bundle savedInstanceState) {

		configTitle();

		listaCartoesComponent = (LinearLayout) view
				.findViewById(R.id.lista_cartoes_desbloqueio_id);

		linearSemCartao = (LinearLayout) view
				.findViewById(R.id.linear_desbloqueio_sem_cartao);
		// Both panels start hidden so nothing shows until onPostExecute has decided which one
		// applies.
		linearSemCartao.setVisibility(View.GONE);

		linearComCartao = (LinearLayout) view
				.findViewById(R.id.linear_desbloqueio_com_cartao);
		linearComCartao.setVisibility(View.GONE);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Tracking is sent only on a fresh creation, so a restored instance does not log the page
		// again.
		if (savedInstanceState == null) {

			TrackerUtil.registerPageVerifyingInstanceState(getActivity(),
					savedInstanceState,
					"Desbloqueio de cart\u00e3o > Sele\u00e7\u00e3o de Cart\u00e3o");
			FacebookUtils.logEvent(
					"Desbloqueio de cart\u00e3o > Sele\u00e7\u00e3o de Cart\u00e3o",
					getActivity());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!isLoaded) {
			DesbloqueioDeCartoesSyncManager.ObterListaDesbloqueio(this);
		}
	}

	private void configTitle() {
		((BaseMenuDrawerActivity) getActivity()).getSupportActionBar()
				.setTitle(R.string.desbloqueio_de_cartao);
	}

	@Override
	public DesbloqueioDeCartaoSteps back() {
		return DesbloqueioDeCartaoSteps.INIT;
	}

	@Override
	public DesbloqueioDeCartaoSteps next() {
		if (lista) {
			return DesbloqueioDeCartaoSteps.CONFIRMACAO_LISTA;
		} else {
			return DesbloqueioDeCartaoSteps.CONFIRMACAO;
		}
	}

	private void clickNext(boolean lista,
			DesbloqueioDeCartaoSessaoModel.Cartoes cartao) {
		DesbloqueioDeCartaoSessaoModel sessaoModel = callback.getSessionModel();
		this.lista = lista;
		sessaoModel.setSelectcartoes(cartao);

		verificaToken();

	}

	SingletonLogin sLogin;

	private void verificaToken() {
		try {
			sLogin = SingletonLogin.getInstance();
		} catch (Exception ex) {
			Log.e("SolicitaCartaoActivity",
					"onCreate EXCEPTION: " + ex.getMessage());
		}
		// The menu lookup and token request run only for a live session; otherwise the user is
		// sent to login and this activity is closed.
		if (Utils.isLogado(sLogin)
				&& !ApplicationGeral
						.serviceSessionHasExpiredNaPrimeiraTelaLogada()) {

			for (int i = 0; i < sLogin.getMenu().getMenus().size(); i++) {
				if (sLogin.getMenu().getMenus().get(i).getMod().equals(TOKEN)) {
					id = sLogin.getMenu().getMenus().get(i).getIds();
					op = sLogin.getMenu().getMenus().get(i).getOp();
				}
			}

			// The empty argument is ignored by doInBackground.
			new GetIToken().execute("");

		} else {
			Intent i = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(i, 0);

			getActivity().overridePendingTransition(
					R.drawable.slide_from_top,
					R.drawable.style_no_animation);

			getActivity().finish();

		}
	}

	@Override
	public void onPostExecute(String result) {

		callback.hideProgressCallBaseMenu();

		try {
			// Any failure here goes to erro(): bad JSON, a null field, or an empty message list,
			// where get(0) throws.
			DesbloqueioDeCartaoSessaoModel dados = new Gson().fromJson(result,
					DesbloqueioDeCartaoSessaoModel.class);
			callback.setSessionModel(dados);

			// A first message code of 422 and an empty card list both show the no-card panel; any
			// other result builds the list.
			if (dados.getStatusServico().getMensagens().get(0)
					.getCodigoResposta() == 422) {
				linearSemCartao.setVisibility(View.VISIBLE);
				linearComCartao.setVisibility(View.GONE);
			} else if (dados.getCartoes().size() == 0) {
				linearSemCartao.setVisibility(View.VISIBLE);
				linearComCartao.setVisibility(View.GONE);
			} else {
				linearSemCartao.setVisibility(View.GONE);
				linearComCartao.setVisibility(View.VISIBLE);

				adapter = new AdpListDesbloqueio(listaCartoesComponent,
						getActivity(), new AdpListDesbloqueio.OnSelectCartaoListener() {
							@Override
							public void OnSelectCartao(DesbloqueioDeCartaoSessaoModel.Cartoes cartao) {
								clickNext(true, cartao);
							}
						});
				// The adapter reads the cards from the session model just stored, which is the
				// same object as dados.
				adapter.build((ArrayList<DesbloqueioDeCartaoSessaoModel.Cartoes>) callback.getSessionModel()
						.getCartoes());
			}

			isLoaded = true;

		} catch (Exception e) {
			erro();
		}

	}

	@Override
	public void onPreExecute() {

		callback.showProgressCallBaseMenu();
	}

	private void erro() {
		BaseMenuDrawerActivity.launchGenericErrorActivity(getActivity(), 2,
				false);
	}

	/**
	 * Runs the token request off the main thread; its result string decides whether the flow
	 * advances.
	 */
	class GetIToken extends AsyncTask<String, String, String> {

		private static final String OK = "OK";

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			callback.showProgressCallBaseMenu();
		}

		@Override
		protected String doInBackground(String... args) {

			// Stays empty if the request or the parsing throws, which onPostExecute treats as a
			// communication error.
			String token_session = "";
			try {

				String resp = callback.postIDOPNoCacheCallBaseMenu(url, id, op,
						null, null);

				XmlPullParserFactory factory;
				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();

				xpp.setInput(new StringReader(resp));
				int eventType = xpp.getEventType();

				// At each RESPOSTA_TOKEN start tag, the first next() moves to its text, which is
				// read, and the second moves past it. With several such tags, the last text wins.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						if (xpp.getName().equals("RESPOSTA_TOKEN")) {
							xpp.next();
							token_session = xpp.getText();
							xpp.next();
						}
					}
					eventType = xpp.next();
				}

				Log.i(TOKEN, resp);

			} catch (Exception e) {
				Log.e(TOKEN,
						"Confirmar doInBackGround EXCEPTION: " + e.getMessage(),
						e);
			}
			return token_session;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			callback.hideProgressCallBaseMenu();

			// The check ignores case, so "ok" also passes, and any other value, including an empty
			// string, shows the error message.
			if (OK.equalsIgnoreCase(result)) {
				callback.nextStep(next());
			} else {
				callback.showErrorMessage(R.string.msg_erro_comunicacao);
			}

		}

	}

}
