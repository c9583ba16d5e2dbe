package com.norlevik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.GoogleAnalyticsUtils;

import java.util.HashMap;

import unnamed.BarcodeDelayRunnable;
import unnamed.BarcodeTask;
import unnamed.CardsDropdownClickListener;
import unnamed.AppLogger;
import unnamed.ReflectionHelper;
import unnamed.ServerErrorOkListener;
import unnamed.UpdateInterfaceRunnable;

/**
 * <p>
 * Classe <b>CodigoBarrasActivity</b>.
 * </p>
 * Tela da aplicacao: <b>Visualizar Codigo de Barras de Cartoes</b>
 */
public class CodigoBarrasActivity extends Activity {

	private View rootView;
	private AsyncTask barcodeTask;
	private boolean loading;
	public static final String BARCODE_IMAGE_NUMBER = "CODBARRASIMGNUMERO44";
	public static final String CARD_IMAGE = "CARTAOIMG";
	public static final String CARD_NAME = "NOMECARTAO";
	public static final String CARD_LAST_DIGITS = "CARTAOFINAL";
	public static final String TOTAL = "TOTAL";
	public static final String MINIMUM_VALUE = "MINIMO";
	public static final String DUE_DATE = "VENCIMENTO";
	public static final String CURRENCY = "MOEDA";
	public static final String BARCODE = "CODBARRAS";

	private ProgressDialog progressDialog;

	/**
	 * Static accessors let the task, runnables and listeners read and change this activity's
	 * private state.
	 */
	public static boolean isLoading(CodigoBarrasActivity activity) {
		return activity.loading;
	}

	public static AsyncTask getBarcodeTask(CodigoBarrasActivity activity) {
		return activity.barcodeTask;
	}

	public static ProgressDialog setProgressDialog(CodigoBarrasActivity activity, ProgressDialog dialog) {
		activity.progressDialog = dialog;
		return dialog;
	}

	public static View getRootView(CodigoBarrasActivity activity) {
		return activity.rootView;
	}

	public static ProgressDialog getProgressDialog(CodigoBarrasActivity activity) {
		return activity.progressDialog;
	}

	public static boolean setLoading(CodigoBarrasActivity activity, boolean loading) {
		activity.loading = loading;
		return loading;
	}

	public static void callShowErrorOnUiThread(CodigoBarrasActivity activity) {
		activity.showErrorOnUiThread();
	}

	public static void callShowServerErrorDialog(CodigoBarrasActivity activity) {
		activity.showServerErrorDialog();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.codigobarras_activity);
		// Keeps the screen from dimming while the barcode is displayed.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		rootView = findViewById(R.id.codigobarras);
		AppLogger.info("CARDAPP", "[Activity] Codigo barras");

		// Google Analytics
		HashMap<String, String> customGoogleDimensions = new HashMap<String, String>();
		customGoogleDimensions.put("&cd", "CodigodeBarras");
		GoogleAnalyticsUtils.sendTracker(customGoogleDimensions, this);

		// The barcode is requested only on screens denser than the 1.0 baseline, such as 1.5 or
		// 2.0. At exactly 1.0 or below, the root view is just made visible.
		if (getResources().getDisplayMetrics().density > 1) {

			// Atualiza componentes da tela
			updateInterface();

			// Oculta imagem caso nenhuma retornada
			ImageView imgCodBarras = (ImageView) findViewById(R.id.imgcodbarras);
			// Stays hidden until the barcode task supplies an image.
			imgCodBarras.setVisibility(View.INVISIBLE);

			// Requisicao do codigo do boleto (digits) para a imagem respectiva (bars)
			startBarcodeTask(getIntent().getStringExtra(BARCODE_IMAGE_NUMBER));

			// A missing BARCODE extra makes trim() throw, and the catch then only dismisses the
			// progress dialog.
			try {
				// Preenche view com valor do codigo de barras
				((TextView) findViewById(R.id.codbarras_valor)).setText(getIntent()
						.getStringExtra(BARCODE).trim());
			} catch (Exception e) {
				dismissProgressDialog();
			}

			// Click dropdown
			ImageView img_cardSelect = (ImageView) findViewById(R.id.imv_cards_dropdown);
			img_cardSelect.setOnClickListener(new CardsDropdownClickListener(this));

		} else {
			rootView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Atualiza componentes da tela
	 */
	protected void updateInterface() {
		runOnUiThread(new UpdateInterfaceRunnable(this));
	}

	/**
	 * Remove componente ProgressDialog
	 */
	public void dismissProgressDialog() {
		// Nulling after dismiss makes repeated calls do nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Solicita a imagem do codigo de barras para o servidor
	 * @param barcodeCode codigo do boleto (digits)
	 */
	private final void startBarcodeTask(String barcodeCode) {
		barcodeTask = new BarcodeTask(this);
		barcodeTask.execute(barcodeCode);
	}

	private void showErrorOnUiThread() {
		runOnUiThread(new BarcodeDelayRunnable(this));
	}

	/**
	 * Apresenta dialog de erro
	 */
	private void showServerErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int titleId;
		// Any failure in the reflective lookup is rethrown as its cause when it has one, else
		// as itself.
		try {
			// Obtem o id do titulo por reflexao
			titleId = (Integer) ((Class) ReflectionHelper.loadClass(1, new int[]{1624959555, 108436384}))
					.getMethod("\u02ce", null).invoke(null, null);
		} catch (Throwable e) {
			// Written as a throw so the compiler treats titleId as always assigned below.
			throw sneakyThrow(e.getCause() != null ? e.getCause() : e);
		}
		builder.setTitle(titleId);
		builder.setMessage(R.string.erroServidorCartoes);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.ok, new ServerErrorOkListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AdWordsUtils.reportWithConversionId(getApplicationContext(), "CodigoBarasActivity");
	}

	/**
	 * Relanca a excecao sem exigir declaracao
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
