/*
 * Shows one invoice's detail as a list, with an optional summary card header, and handles the
 * actions launched from it. The host passes the card id, the previous, current and next invoices
 * and the summary through setters, or they are restored from saved state. Once the view exists,
 * setupListView builds the rows with a data provider and a list builder and binds them to an
 * adapter. The card's PDF and payment buttons route to abrirFaturaPDF and pagarFatura, and the
 * payment screen's result may raise an error popup. A scroll listener logs reaching the top and
 * bottom of the list.
 */
package com.norlevik.facelift.fatura;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norlevik.faturadigital.ComprasParceladasActivity;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaResumoModel;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.FaceliftPopupUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.views.CardFatura;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ContentInitializer;
import unnamed.CoachMarkInitListener;
import unnamed.R;

public class DetalheFaturaFragment extends Fragment {
	private static final String BUNDLE_FATURA = "fatura";
	private static final String BUNDLE_FATURA_PROXIMA = "fatura_proxima";
	private static final String BUNDLE_ID_CARTAO = "idCartao";
	private static final String BUNDLE_FATURA_ANTERIOR = "fatura_anterior";
	private static final String BUNDLE_FATURA_RESUMO = "fatura_resumo";

	/**
	 * Request code for the payment screen, matched in onActivityResult.
	 */
	private static final int RC_PAGAMENTO = 100;

	/**
	 * True only between onViewCreated and onDestroyView. setupListView checks it, so list updates
	 * are skipped while no view exists.
	 */
	private boolean mViewCreated;
	private FaturaModel mFaturaAnterior;
	private FaturaModel mFatura;
	private FaturaModel mFaturaProxima;
	private String mIdCartao;

	private FaturaResumoModel mFaturaResumoModel;
	private ListView mListView;
	private CardFatura mCardFatura;

	private CoachMarkInitListener coachMarkReadyListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.facelift_fragment_detalhe_fatura, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mViewCreated = true;
		mListView = (ListView) view.findViewById(R.id.listView);
		mListView.setOnScrollListener(new OnScrollListenerTracker());

		if (savedInstanceState!=null) {
			// Saved values only fill fields that are still null, so data passed through the
			// setters before the view was recreated takes priority.
			populateMembersFromSavedState(savedInstanceState);
		}

		// The list is built now for an additional card, or when both the current invoice and the
		// summary are known. Otherwise the list stays empty until setupListView is called again.
		if (SingletonLogin.getInstance().isCartaoAdicional() || (mFatura!=null && mFaturaResumoModel!=null))
			setupListView();

		// The listener receives the root view after the list is set up, so it must be registered
		// before the view is created to be notified.
		if (coachMarkReadyListener != null) {
			coachMarkReadyListener.onInit((ViewGroup) getView());
		}
	}
	
	private void populateMembersFromSavedState(Bundle savedState) {
		if (mIdCartao==null)
			mIdCartao = savedState.getString(BUNDLE_ID_CARTAO);
		
		if (mFaturaAnterior==null)
			mFaturaAnterior = (FaturaModel) savedState.getSerializable(BUNDLE_FATURA_ANTERIOR);
		
		if (mFatura==null)
			mFatura = (FaturaModel) savedState.getSerializable(BUNDLE_FATURA);
		
		if (mFaturaProxima==null)
			mFaturaProxima = (FaturaModel) savedState.getSerializable(BUNDLE_FATURA_PROXIMA);
		
		if (mFaturaResumoModel==null)
			mFaturaResumoModel = (FaturaResumoModel) savedState.getSerializable(BUNDLE_FATURA_RESUMO);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_PAGAMENTO && resultCode == Activity.RESULT_OK) {
			// The payment screen reports failures through boolean extras. "naoHaBoleto" shows the
			// generic error and "erro422Boleto" shows the specific message; naoHaBoleto is checked
			// first if both are set.
			if (data.getBooleanExtra("naoHaBoleto", false)) {
				showErroNaoHaBoleto(getString(R.string.msg_erro_generica));
			} else if(data.getBooleanExtra("erro422Boleto", false)){
				showErroNaoHaBoleto(getString(R.string.fl_error_cortina_boleto_422));
			}
		}
	}

	private void showErroNaoHaBoleto(String message) {
		FaceliftPopupUtils dialog = new FaceliftPopupUtils(getActivity());
		dialog.show(message, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// From here on, setupListView returns without touching the list until a new view is
		// created.
		mViewCreated = false;

	}

	public void setIdCartao(String idCartao) {
		this.mIdCartao = idCartao;
	}

	public void setFaturaAnterior(FaturaModel faturaAnterior) {
		this.mFaturaAnterior = faturaAnterior;
	}
	
	
	public void setFatura(FaturaModel fatura) {
		this.mFatura = fatura;
	}
	
	public void setFaturaProxima(FaturaModel faturaProxima) {
		this.mFaturaProxima = faturaProxima;
	}
	public void setFaturaResumo(FaturaResumoModel resumo) {
		this.mFaturaResumoModel = resumo;
	}
	
	/**
	 * Can be called repeatedly. The previous card header is removed before a new one may be added,
	 * so headers do not pile up.
	 */
	public void setupListView() {
		if(!mViewCreated) {
			return;
		}
		
		
		if (mCardFatura!=null)
			mListView.removeHeaderView(mCardFatura);

		// The provider is built from the fields as they are at call time. Setters used afterwards
		// therefore need another setupListView call to show their data.
		DetalheFaturaDataProvider provider = new DetalheFaturaTitularDataProvider(mFaturaResumoModel, mFaturaAnterior, mFatura, mFaturaProxima);
		// The summary card header is added only when the provider reports a non-additional card;
		// additional cards get the rows alone.
		if (!provider.isAdicional()) {
			mCardFatura = new CardFatura(getActivity(), mFatura, mFaturaProxima, mFaturaResumoModel);
			mCardFatura.setOnCardFaturaListener(getOnCardFaturaListener());
			mListView.addHeaderView(mCardFatura);
		}
		

		
		DetalheFaturaListBuilder builder = new DetalheFaturaListBuilder(getActivity(), provider);
		List<ListItem> table = builder.build();

		DetalheFaturaAdapter adapter = new DetalheFaturaAdapter(getActivity(), table);
		// The footer listener is set before setAdapter, so the footer row has it on its first
		// draw. It opens the installment purchases screen with the current invoice.
		adapter.setOnClickFooter(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), ComprasParceladasActivity.class);
				intent.putExtra("fatura", mFatura);
				startActivity(intent);

				TrackerUtil.registerAction(v.getContext(),
						"Pg_Fatura_compras_parc");
			}
		});


		mListView.setAdapter(adapter);
	}
	
	private CardFatura.CardFaturaListener getOnCardFaturaListener() {
		return new CardFatura.CardFaturaListener() {
			@Override
			public void onClickPDF() {
				abrirFaturaPDF();
			}

			@Override
			public void onClickGenerateCodePayment() {
				pagarFatura();
			}
		};
	}

	/**
	 * All five fields are saved so that populateMembersFromSavedState can restore them after the
	 * fragment is recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(BUNDLE_ID_CARTAO, mIdCartao);
		outState.putSerializable(BUNDLE_FATURA_ANTERIOR, mFaturaAnterior);
		outState.putSerializable(BUNDLE_FATURA, mFatura);
		outState.putSerializable(BUNDLE_FATURA_PROXIMA, mFaturaProxima);
		outState.putSerializable(BUNDLE_FATURA_RESUMO, mFaturaResumoModel);
	}

	// ///////////////////////////////////////////////////////////
	// AÇÕES DE NEGÓCIO DA FATURA
	// ///////////////////////////////////////////////////////////

	private void pagarFatura() {
		TrackerUtil.registerAction(getActivity(), "Pg_Fatura_Gerar_cod_pg");
		// Checks run in order: automatic debit first, then a next invoice reporting the previous
		// one as paid. Each case asks for confirmation before opening the payment screen. Only
		// when neither applies is the payment screen opened directly.
		if (mFaturaResumoModel != null && mFaturaResumoModel.isDebitoAutomatico()) {
			// em débito automático
			showDialogConfirmStartPagamentoActivity(R.string.fl_fatura_em_debito_automatico);
		} else if (mFaturaProxima != null && mFaturaProxima.isFaturaAnteriorPaga()) {
			// pagamento duplicado
			showDialogConfirmStartPagamentoActivity(R.string.fl_fatura_ja_foi_paga);
		} else {
			// sem alertas
			startPagamentoActivity();
		}
	}

	private void showDialogConfirmStartPagamentoActivity(int msg) {
		String message = getActivity().getString(msg);
		String buttonPositive = getActivity().getString(
				R.string.fl_fatura_gerar_codigo);
		Runnable trackerPositive = new Runnable()  {
			@Override
			public void run() {
				startPagamentoActivity();
			}
		};
		String buttonNegative = getActivity().getString(
				R.string.cancelar_menu);
		
		// Only the positive button has an action: it opens the payment screen. Cancel just closes
		// the dialog.
		DialogUtis.alertDialogConfirm(getActivity(), -1, null, message, buttonPositive, trackerPositive, buttonNegative, null);
	}

	private void startPagamentoActivity() {
		Intent intent = new Intent(getActivity(), FaceliftPagamentoFaturaActivity.class);
		intent.putExtra("id_cartao", mIdCartao);
		// Started for a result so that onActivityResult can show the boleto error popups.
		startActivityForResult(intent, RC_PAGAMENTO);
	}

	private void abrirFaturaPDF() {
		TrackerUtil.registerAction(getActivity(), "Pg_Fatura_FaturaPdf");
		// The PDF is looked up by the current invoice's due date and the card id, so mFatura must
		// be set before the card button is used.
		FaturaUtils.showFaturaPDF(getActivity(),mFatura.getData_vencimento(), mIdCartao);
	}

	// ///////////////////////////////////////////////////////////
	// COACH MARK
	// ///////////////////////////////////////////////////////////

	public void setCoachMarkListener(CoachMarkInitListener coachMarkReadyListener) {
		this.coachMarkReadyListener = coachMarkReadyListener;
	}

	private class OnScrollListenerTracker implements AbsListView.OnScrollListener {
		/**
		 * Acts as a toggle. A value of 0 means the next top position logs "inicio", and 1 means
		 * the next bottom position logs "fim". Each end is therefore logged once until the
		 * opposite end is reached.
		 */
		private int lastItemTop = 0;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// An empty list reports no rows, so nothing is logged and the toggle keeps its value.
			if (totalItemCount == 0)
				return;
			if (lastItemTop == 0 && firstVisibleItem == 0) {
				lastItemTop = 1;
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("fl.scrollTo", "inicio");
				TrackerUtil.registerAction(getActivity(),
						"Pg_fatura_lancamentos_Scroll", dataMap);
			} else if (lastItemTop == 1
					&& (firstVisibleItem + visibleItemCount) >= (totalItemCount)) {
				// Example: with 20 rows, first visible 15 and 5 visible, 15 + 5 >= 20 counts as
				// the bottom and logs "fim", re-arming the top event.
				lastItemTop = 0;
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("fl.scrollTo", "fim");
				TrackerUtil.registerAction(getActivity(),
						"Pg_fatura_lancamentos_Scroll", dataMap);
			}
		}
	}

}
