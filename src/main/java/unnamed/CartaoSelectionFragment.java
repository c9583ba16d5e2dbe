/*
 * Shows the cards passed in through the arguments and, when one is tapped, tells the host activity
 * to select it and run the limit check. The list is stored as a parcelable ArrayList in the
 * arguments, read back in onCreate and bound to an adapter in onCreateView. A missing or empty
 * list shows a not-found panel and leaves the rows without a click listener. The host must be a
 * CartaoVirtualActivity that also implements ComunicacaoEntreFragments.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.cartaovirtual.CartaoVirtualActivity;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.LinearLayoutList;
import com.norlevik.utils.ListaCartaoAdapter;
import com.norlevik.utils.MenuCartoes;
import com.norlevik.utils.TrackerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartaoSelectionFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final String ADAPTER_CARTOES_KEY = "ADAPTER_CARTOES";

	private ListaCartaoAdapter adapter;
	private CartaoVirtualActivity activity;
	private static Context context;
	private List<MenuCartoes> cartoes;

	private ComunicacaoEntreFragments listener;

	private static final String LIST_CARTOES_KEY = "LIST_CARTOES";

	/**
	 * Copies the list into an ArrayList because Bundle.putParcelableArrayList accepts only that
	 * type, so each MenuCartoes has to be Parcelable.
	 */
	public static CartaoSelectionFragment newInstance(List<MenuCartoes> cartoes) {
		CartaoSelectionFragment f = new CartaoSelectionFragment();

		Bundle args = new Bundle();
		args.putParcelableArrayList(LIST_CARTOES_KEY, new ArrayList<MenuCartoes>(cartoes));
		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = (CartaoVirtualActivity) activity;
		super.onAttach(activity);
		// This cast checks the communication interface; a host without it fails here with a
		// message that names the interface.
		try {
			listener = (ComunicacaoEntreFragments) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement ComunicacaoEntreFragments");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach, so onItemClick ignores taps that arrive afterwards.
		listener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		HashMap<String, String> dimensao = new HashMap<String, String>();
		dimensao.put("&cd", "CartaoVirtual_SelecaoCartao");
		// The screen-view hit is sent on every creation, including recreations.
		GoogleAnalyticsUtils.sendTracker(dimensao, getActivity());

		// The Facebook and remarketing events fire only on first creation, so a restored fragment
		// does not log them again.
		if (savedInstanceState == null) {
			FacebookUtils.logEvent("Cartão Virtual > Seleção de Cartão", getActivity());
			TrackerUtil.registerRemarketing(getActivity(), "CartaoVirtual > SelecaodeCartao");
		}

		// Without arguments, cartoes stays null and onCreateView shows the not-found state.
		if (getArguments() != null) {
			cartoes = getArguments().getParcelableArrayList(LIST_CARTOES_KEY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View layout = inflater.inflate(R.layout.layout_selecionarcartaovirtual, null, false);

		TextView textoExplicativo = ((TextView) layout.findViewById(R.id.txv_explicativo));
		textoExplicativo.setText(Html.fromHtml(getString(R.string.cv_texto_explicativo)));

		adapter = new ListaCartaoAdapter(cartoes, getActivity());
		LinearLayoutList list = new LinearLayoutList((LinearLayout) layout.findViewById(R.id.listCartoes));
		list.setAdapter(adapter);

		TextView txtExplicativo = (TextView) layout.findViewById(R.id.txv_explicativo);
		TextView txtselecione = (TextView) layout.findViewById(R.id.txv_selecione);
		LinearLayout cartaoNotFound = (LinearLayout) layout.findViewById(R.id.llCartaoVirtualNotFound);
		RelativeLayout templateForm = (RelativeLayout) layout.findViewById(R.id.template_form);

		// Example: a null or empty list shows llCartaoVirtualNotFound and hides the explanation,
		// the prompt and the form; with at least one card the reverse holds and taps are wired.
		if (cartoes == null || cartoes.isEmpty()) {
			cartaoNotFound.setVisibility(View.VISIBLE);
			txtExplicativo.setVisibility(View.GONE);
			txtselecione.setVisibility(View.GONE);
			templateForm.setVisibility(View.GONE);
		} else {
			list.setOnItemClickListener(this);
			cartaoNotFound.setVisibility(View.GONE);
			txtExplicativo.setVisibility(View.VISIBLE);
			txtselecione.setVisibility(View.VISIBLE);
			templateForm.setVisibility(View.VISIBLE);
		}

		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// listener is used here only to check that the fragment is still attached; the selection
		// itself goes to the activity field.
		if (listener != null) {
			activity.selectCard(position);
			MenuCartoes cartaoSelecionado = (MenuCartoes) adapter.getItem(position);
			// A limit text containing "flexível" (matched case-sensitively) passes true; any other
			// text passes false.
			boolean limiteFlexivel = cartaoSelecionado.limite.contains("flexível");
			activity.checkLimitAndGenerate(limiteFlexivel);
		}
	}
}
