/*
 * Shows the payment line of the current card invoice and lets the user copy it, share it, or pass
 * it to another installed app for payment. onCreate either restores the invoice model saved by
 * onSaveInstanceState or fetches it through FaturaPDFSyncManager. The fetch callback then fills
 * the screen via showBasicView or finishes with an error extra for the caller. onStart separately
 * decides whether the section offering other apps is shown, and wires its buttons according to
 * which packages are installed. The PagContas handler reads mFaturaPDFModel, so it relies on the
 * invoice having been loaded first.
 */
package com.norlevik.facelift.fatura;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.faturapdf.model.BoletoModel;
import com.norlevik.faturapdf.model.FaturaPDFModel;
import com.norlevik.faturapdf.sync.FaturaPDFSyncManager;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.MensagensModel;
import com.norlevik.utils.AndroidUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.SecurityConfig;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.sync.ServicesCallBack;

import java.util.ArrayList;
import java.util.List;
import unnamed.R;


public class FaceliftPagamentoFaturaActivity extends BaseMenuDrawerActivity {

	private static final String TAG = FaceliftPagamentoFaturaActivity.class.getSimpleName();

	/**
	 * Broadcast action sent to the package in PACKAGE_NAME_PAGCONTAS. The BUNDLE_PAYMENT_*
	 * constants below are the extra keys of that broadcast, and BUNDLE_PAYMENT_KEY carries the key
	 * that the other four values are encrypted with.
	 */
	public static final String ACTION_PAYMENT_NORLEVIK = "com.daldadex.pagcontas.services.PAYMENT";
	public static final String BUNDLE_PAYMENT_LABEL = "paymentLabel";
	public static final String BUNDLE_PAYMENT_DUE_DATE = "dueDate";
	public static final String BUNDLE_PAYMENT_VALUE= "value";
	public static final String BUNDLE_PAYMENT_BARCODE = "barcode";
	public static final String BUNDLE_PAYMENT_KEY = "screen";
	
	public static final String PACKAGE_NAME_PERSONNALITE = "com.daldadex.pers";
	public static final String PACKAGE_NAME_VAREJO = "com.daldadex";
	public static final String PACKAGE_NAME_PAGCONTAS = "com.daldadex.pagcontas";

	/**
	 * Intent extra read in onCreate, holding the card id passed to the invoice request. The two
	 * error extras are boolean results returned to the caller with RESULT_OK:
	 * EXTRA_ERROR_422_BOLETO when the service reports the invoice as not found, and
	 * EXTRA_ERROR_NAO_HA_BOLETO for the other failures of the request.
	 */
	public static final String EXTRA_ID_CARTAO = "id_cartao";
	public static final String EXTRA_ERROR_NAO_HA_BOLETO = "naoHaBoleto";
	public static final String EXTRA_ERROR_422_BOLETO = "erro422Boleto";
	/**
	 * Bundle key under which the loaded model survives recreation, so a recreated screen is
	 * redrawn without a new request.
	 */
	private static final String EXTRA_FATURA_PDF = "fatura_pdf";
	
	/**
	 * Null until the request succeeds or a saved copy is restored. Both showBasicView and
	 * getBundlePagContas dereference it.
	 */
	private FaturaPDFModel mFaturaPDFModel;
	
	private View mLinearContainer;
	private TextView mTextPagarTotal;
	private TextView mTextCodigoPagamento;
	private Button mButtonCopiar;
	private Button mButtonCompartilhar;

	private TextView mTextLabelPagarCom;
	private ViewGroup mViewGroupPersonnaliteVarejo;
	private ImageView mImagePersonnaliteVarejo;
	private TextView mTextPersonnaliteVarejo;
	private Button mButtonPersonnaliteVarejo;

	private ViewGroup mViewGroupPagContas;
	private Button mButtonPagContas;
	
	private Button mButtonFechar;

	private String mIdCartao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facelift_activity_pagamento_fatura);
		
		mLinearContainer = findViewById(R.id.linear_container);
		mTextPagarTotal = (TextView)findViewById(R.id.text_pagar_total);
		mTextCodigoPagamento = (TextView)findViewById(R.id.text_codigo_pagamento);
		mButtonCopiar = (Button)findViewById(R.id.btn_copiar);
		mButtonCompartilhar = (Button)findViewById(R.id.btn_compartilhar);

		mTextLabelPagarCom = (TextView)findViewById(R.id.text_label_pagar_com);
		mViewGroupPersonnaliteVarejo = (ViewGroup)findViewById(R.id.viewgroup_personnalite_varejo);
		mImagePersonnaliteVarejo = (ImageView)findViewById(R.id.image_personnalite_varejo);
		mTextPersonnaliteVarejo = (TextView)findViewById(R.id.text_personnalite_varejo);
		mButtonPersonnaliteVarejo = (Button)findViewById(R.id.btn_personnalite_varejo);

		mViewGroupPagContas = (ViewGroup)findViewById(R.id.viewgroup_pagcontas);
		mButtonPagContas = (Button)findViewById(R.id.btn_pagcontas);
		
		mButtonFechar = (Button)findViewById(R.id.btn_fechar);

		mButtonCopiar.setOnClickListener(new CopiarOnClickListener());
		mButtonCompartilhar.setOnClickListener(new CompartilharOnClickListtener());
		mButtonFechar.setOnClickListener(new FecharOnClickListener());
		
		mButtonFechar.setOnClickListener(new FecharOnClickListener());
		
		this.mIdCartao = getIntent().getStringExtra(EXTRA_ID_CARTAO);
		
		// Only a non-null model skips the request. A saved null, from a screen recreated before
		// the request finished, triggers callApis again.
		if ( savedInstanceState != null ) {
			this.mFaturaPDFModel = (FaturaPDFModel)savedInstanceState.getSerializable(EXTRA_FATURA_PDF);
		}
		
		if ( this.mFaturaPDFModel != null ) {
			showBasicView();
		} else {
			callApis();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start rather than once in onCreate, so coming back from the store or
		// another app re-checks which packages are installed and rebinds the buttons. The section
		// appears only for account holders when isCredicard is false.
		if ( !ApplicationGeral.getInstance().isCredicard() && SingletonLogin.getInstance().getMenu().isCorrentista() ) {
			showCorrentistaApps();
		} else {
			hideCorrentistaApps();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Finishes without calling setResult, so unless another path already set one, the caller
		// receives RESULT_CANCELED with no error extras.
		finish();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(EXTRA_FATURA_PDF, this.mFaturaPDFModel);
	}
	
	private void callApis() {
		FaturaPDFSyncManager.ObterFaturaNorlevik(new ObterFaturaPDFNorlevikServicesCallback(),null, mIdCartao);
	}
	
	private class ObterFaturaPDFNorlevikServicesCallback implements ServicesCallBack {
		private static final String NAO_LOCALIZADA_FATURA = "NAO LOCALIZADA FATURA";

		@Override
		public void onPreExecute() {
			// Hides the content and close button while loading. They are made visible again only
			// on the success path, because every failure path finishes the activity.
			mLinearContainer.setVisibility(View.INVISIBLE);
			mButtonFechar.setVisibility(View.INVISIBLE);
			DialogUtis.showProgress(FaceliftPagamentoFaturaActivity.this);
		}

		@Override
		public void onPostExecute(String result) {
			DialogUtis.hideProgress(FaceliftPagamentoFaturaActivity.this); 
			
			// A null or empty response, a parsing exception, or a response that is neither the 422
			// case nor a successful faturas_boleto service with a boleto all fall through to
			// showNiceErrorMessage.
			if (StringUtils.isEmpty(result) == false) {
				try {
					mFaturaPDFModel = FaturaPDFModel.fromGson(result);

					ArrayList<MensagensModel> mensagem = mFaturaPDFModel.getStatus_servico().getMensagens();
					for ( int i = 0; i < mensagem.size(); i++ ) {
						// finish() does not return from this method. The branch returns right
						// after it, so the loop and the checks below do not run.
						if (mensagem.get(i).getCodigo_resposta() == 422 && mensagem.get(i).getCorpo_resposta().equals(NAO_LOCALIZADA_FATURA) ) {
							Intent data = new Intent();
							data.putExtra(EXTRA_ERROR_422_BOLETO, true);
							setResult(RESULT_OK, data);
							finish();
							return;
						}
					}
					
					if (mFaturaPDFModel.getStatus_servico().isServiceSuccess("faturas_boleto") && mFaturaPDFModel.getBoleto() != null) {
						mLinearContainer.setVisibility(View.VISIBLE);
						mButtonFechar.setVisibility(View.VISIBLE);
						showBasicView();
						return;
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			
			showNiceErrorMessage();
		}
	}
	
	private void showBasicView() {
		// Precondition: the model holds the current invoice header and the boleto detail, and the
		// fetch path checks only that the boleto is non-null before calling this. The total is
		// formatted as reais and substituted into the fl_fatura_pagar_total format string.
		String totalFatura = MoneyUtils.formatReais(mFaturaPDFModel.getFaturas().getAtual().getCabecalho_fatura().getTotalFatura());
		String textoPagarTotal = getString(R.string.fl_fatura_pagar_total, totalFatura);
		mTextPagarTotal.setText(textoPagarTotal);
		mTextCodigoPagamento.setText(mFaturaPDFModel.getBoleto().getDetalheBoleto().getLinha_digitavel());
	}
	
	private void showNiceErrorMessage() {
		// Reports the missing-boleto case to the caller as RESULT_OK plus a true boolean extra,
		// then closes the screen.
		Intent data = new Intent();
		data.putExtra(EXTRA_ERROR_NAO_HA_BOLETO, true);
		setResult(RESULT_OK, data);
		finish();
	}
		
	private class CopiarOnClickListener implements OnClickListener {
		private static final String KEY_CODIGO = "código";
		
		@Override
		public void onClick(View view) {
			TrackerUtil.registerAction(getBaseContext(), "Pg_Fatura_Gerar_cod_pg_Copiar");
			// Copies the text currently shown, which is the payment line set by showBasicView,
			// rather than re-reading it from the model.
			AndroidUtils.copyToClipBoard(mTextCodigoPagamento.getText().toString(), KEY_CODIGO, getApplicationContext());
			Toast.makeText(view.getContext(), R.string.c_digo_copiado_com_sucesso_, Toast.LENGTH_SHORT).show();
		}
	}
	
	private class CompartilharOnClickListtener implements OnClickListener {
		@Override
		public void onClick(View view) {
			TrackerUtil.registerAction(getBaseContext(), "Pg_Fatura_Gerar_cod_pg_Compartilhar");

			// Get the Tracker
			EasyTracker easyTracker = EasyTracker.getInstance(getApplicationContext());
			// Besides the TrackerUtil action, the share is also sent as an analytics event through
			// EasyTracker.
			easyTracker.send(MapBuilder.createEvent("ui_action", "select_row", "FaturaPDF_EnviarCódigo", null).build());

			// A plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app each
			// time.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
		    shareIntent.setType("text/plain");
		    shareIntent.putExtra(Intent.EXTRA_TEXT, mTextCodigoPagamento.getText().toString());
		    
		    startActivity(Intent.createChooser(shareIntent, getText(R.string.enviar_codigo)));
		}
	}
	
	private class FecharOnClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// Closes without setting a result, like the back button.
			finish();
		}
	}
	
	// For Correntista Apps
	
	private void hideCorrentistaApps() {
		mTextLabelPagarCom.setVisibility(View.GONE);
		mViewGroupPersonnaliteVarejo.setVisibility(View.GONE);
		mViewGroupPagContas.setVisibility(View.GONE);
	}
	
	private void showCorrentistaApps() {
		mTextLabelPagarCom.setVisibility(View.VISIBLE);
		mViewGroupPersonnaliteVarejo.setVisibility(View.VISIBLE);
		mViewGroupPagContas.setVisibility(View.VISIBLE);

		// Only one of the two bank apps is offered. The package in PACKAGE_NAME_PERSONNALITE wins
		// when it is installed; otherwise the package in PACKAGE_NAME_VAREJO is opened if
		// installed, or offered for installation if not.
		if (AndroidUtils.isAppInstalled(PACKAGE_NAME_PERSONNALITE, this)) {
			mImagePersonnaliteVarejo.setImageResource(R.drawable.personn);
			mTextPersonnaliteVarejo.setText(R.string.fl_fatura_app_personnalite);
			mButtonPersonnaliteVarejo.setText(R.string.fl_fatura_app_abrir);
			mButtonPersonnaliteVarejo.setOnClickListener(new AbrirPersonnaliteOnClickListener());
		} else if (AndroidUtils.isAppInstalled(PACKAGE_NAME_VAREJO, this)) {
			mImagePersonnaliteVarejo.setImageResource(R.drawable.app_itau);
			mTextPersonnaliteVarejo.setText(R.string.fl_fatura_app_varejo);
			mButtonPersonnaliteVarejo.setText(R.string.fl_fatura_app_abrir);
			mButtonPersonnaliteVarejo.setOnClickListener(new AbrirVarejoOnClickListener());
		} else {
			mImagePersonnaliteVarejo.setImageResource(R.drawable.app_itau);
			mTextPersonnaliteVarejo.setText(R.string.fl_fatura_app_varejo);
			mButtonPersonnaliteVarejo.setText(R.string.fl_fatura_app_instalar);
			mButtonPersonnaliteVarejo.setOnClickListener(new InstalarVarejoOnClickListener());
		}
		
		// The PagContas button is decided independently of the choice above.
		if (AndroidUtils.isAppInstalled(PACKAGE_NAME_PAGCONTAS, this)) {
			mButtonPagContas.setText(R.string.fl_fatura_app_abrir);
			mButtonPagContas.setOnClickListener(new AbrirPagContasOnClickListener());
		} else {
			mButtonPagContas.setText(R.string.fl_fatura_app_instalar);
			mButtonPagContas.setOnClickListener(new InstalarPagContasOnClickListener());
		}
	}
	
	private class InstalarVarejoOnClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			TrackerUtil.registerAction(getBaseContext(), "Pg_Fatura_Pg_Itau_Instalar");
			AndroidUtils.openAppInPlayStore(PACKAGE_NAME_VAREJO, FaceliftPagamentoFaturaActivity.this);
		}
	}
	
	private class AbrirVarejoOnClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// Starts the package's launcher activity; no payment data is passed.
			Intent intent = getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME_VAREJO);
		    startActivity(intent);			
		}
	}
	
	private class AbrirPersonnaliteOnClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			TrackerUtil.registerAction(getBaseContext(), "Pg_Fatura_Pg_Itau_person_abrir");
			Intent intent = getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME_PERSONNALITE);
		    startActivity(intent);		
		}
	}
	
	private class AbrirPagContasOnClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			TrackerUtil.registerAction(getBaseContext(), "Pg_Fatura_Pg_Pague_conta_abrir");
			
			Intent broadcastIntent = buildBroadcastIntent();
			// Checks with the package manager whether the target package has a receiver for this
			// action, and decides between the broadcast and the launcher from the result.
			List<ResolveInfo> broadcastReceivers = getPackageManager().queryBroadcastReceivers(broadcastIntent, 0);
	
			if (broadcastReceivers.size() > 0) {
			    sendBroadcast(broadcastIntent);
			} else {
				// Fallback when no receiver matches: only the app's launcher activity is opened,
				// and the encrypted payment bundle is not delivered.
				Intent launcherIntent = buildLaunchIntent();
			    startActivity(launcherIntent);
			}
		}

		private Intent buildBroadcastIntent() {
			Intent broadcastIntent = new Intent();
			
			// Excludes receivers in stopped packages. Together with setPackage, this limits the
			// query in onClick to receivers in PACKAGE_NAME_PAGCONTAS that are not stopped.
			broadcastIntent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
			broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			broadcastIntent.setAction(ACTION_PAYMENT_NORLEVIK);
			broadcastIntent.setPackage(PACKAGE_NAME_PAGCONTAS);
			broadcastIntent.putExtras(getBundlePagContas());
			
			return broadcastIntent;
		}
		
		private Intent buildLaunchIntent() {
			Intent intent = getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME_PAGCONTAS);
			return intent;		
		}
		
		private Bundle getBundlePagContas() {
			FaturaModel faturaAtual = mFaturaPDFModel.getFaturas().getAtual();
			BoletoModel BoletoModel = mFaturaPDFModel.getBoleto();
			
			Bundle bundle = new Bundle();

			// Number of 30-second windows since the epoch. For example, 95,000 ms gives 95 s, and
			// 95 / 30 = 3. Because it is an input to the derived key, bundles built in different
			// windows get different keys, and the counter itself is not put in the bundle.
			String counter = Long.toString((System.currentTimeMillis() / 1000L) / 30L);
			// Last four characters of the card number: "1234567812345678" gives "5678". A number
			// shorter than four characters makes substring throw.
			String cardNumber = faturaAtual.getNumero_cartao().substring(faturaAtual.getNumero_cartao().length() - 4);
			String label = getString(R.string.fl_fatura_pagcontas_payment_label, cardNumber);
			// Due date is converted from the yyyy-MM-dd pattern to dd/MM/yyyy before encryption.
			String dueDate = DataUtils.formatDate(BoletoModel.getDetalheBoleto().getData_maxima_vencimento(), "yyyy-MM-dd", "dd/MM/yyyy");
			String value = MoneyUtils.format(BoletoModel.getDetalheBoleto().getTotal_boleto());
			String bardcode = BoletoModel.getDetalheBoleto().getLinha_digitavel();
			// The key is derived from all five values. Each of the four payload values is then
			// encrypted with it, and the key itself is placed in the bundle under
			// BUNDLE_PAYMENT_KEY.
			String screen = SecurityConfig.getKeyFromData(new String[]{label, dueDate, value, bardcode, counter});

			bundle.putString(BUNDLE_PAYMENT_LABEL, SecurityConfig.encrypt(label, screen));
			bundle.putString(BUNDLE_PAYMENT_DUE_DATE, SecurityConfig.encrypt(dueDate, screen));
			bundle.putString(BUNDLE_PAYMENT_VALUE, SecurityConfig.encrypt(value, screen));
			bundle.putString(BUNDLE_PAYMENT_BARCODE, SecurityConfig.encrypt(bardcode, screen));
			bundle.putString(BUNDLE_PAYMENT_KEY, screen);
			
			return bundle;
		}
	}
	
	private class InstalarPagContasOnClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			TrackerUtil.registerAction(getBaseContext(), "Pg_Fatura_Pg_Pague_contas_instalar");
			AndroidUtils.openAppInPlayStore(PACKAGE_NAME_PAGCONTAS, FaceliftPagamentoFaturaActivity.this);
		}
	}
	
}
