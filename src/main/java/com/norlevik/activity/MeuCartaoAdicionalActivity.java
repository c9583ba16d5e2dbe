/*
 * Shows the additional-card home screen: a card header fragment, a spending-limit widget and a
 * limit row that opens ConsultaLimiteAdicionalActivity. onCreate inflates the content, binds the
 * views, starts the limit load through SpendingLimitTask with LimitLoadCallback, and then fills
 * the header with fixed literal values. loadCardData instead fills the header from stored
 * preferences and downloads the card image on a background task. Static accessors expose the limit
 * widget and the activity name to outside callback classes. Adobe lifecycle collection starts in
 * onResume and pauses in onPause.
 */
package com.norlevik.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.utils.AjustaNome;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.UrlImageUtils;
import com.norlevik.utils.Utils;
import com.norlevik.views.widgets.limite.WidgetLimite;
import com.norlevik.views.widgets.limite.WidgetLimiteItem;

import java.io.IOException;

import com.adobe.mobile.Config;
import unnamed.CardHeaderFragment;
import unnamed.ClassLocator;
import unnamed.MeuCartaoAdicionalDismissListener;
import unnamed.LimitLoadCallback;
import unnamed.AppLogger;
import unnamed.SpendingLimitTask;
import unnamed.WidgetClickListener;

public class MeuCartaoAdicionalActivity extends BaseMenuDrawerActivity implements CardHeaderFragment.CardHeaderListener, WidgetClickListener {

	private SingletonMenu singletonMenu;
	private WidgetLimite limitWidget;
	private WidgetLimiteItem limitItemWidget;
	private CardHeaderFragment headerFragment;
	/**
	 * Also used as the log tag when loadCardData fails.
	 */
	private final String limitActivityName = ConsultaLimiteAdicionalActivity.class.getName();
	private SingletonLogin loginSingleton;

	public static String getLimitActivityName(final MeuCartaoAdicionalActivity activity) {
		return activity.limitActivityName;
	}

	public static WidgetLimite getLimitWidget(final MeuCartaoAdicionalActivity activity) {
		return activity.limitWidget;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);
		View activityView = LayoutInflater.from(this).inflate(R.layout.activity_meu_cartao_adicional, null, false);
		/* ViewGroup que esta dentro do xml-pai */
		final ViewGroup frame = (ViewGroup) this.findViewById(R.id.content_frame);
		frame.addView(activityView);

		getSupportActionBar().setTitle(getString(R.string.titulo_cartoes));

		// If getInstance throws, the error is logged, loginSingleton stays null and setup
		// continues.
		try {
			loginSingleton = SingletonLogin.getInstance();
		} catch (Exception e) {
			AppLogger.error("MeuCartaoActivity", "onCreate EXCEPTION: " + e.getMessage());
		}

		bindViews();
		// Must come after bindViews, because it uses headerFragment, which bindViews looks up.
		fillHeaderCard();
	}

	public void bindViews() {
		limitWidget = (WidgetLimite) findViewById(R.id.cartao_adicional_home_activity_widget_limite);
		limitItemWidget = (WidgetLimiteItem) findViewById(R.id.wdg_limite_item_consulta_lancamento);
		// The fragment is declared in the inflated layout, so it can be found only after
		// activityView has been added to content_frame.
		headerFragment = (CardHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_header_cartao_adicional_limite);
		// The limit request starts before the click listener is attached, so results can arrive
		// while the limit row is already on screen.
		this.loadLimits();

		setupClicks();
	}

	private void setupClicks() {
		limitItemWidget.setOnClickListener(this);
	}

	public void fillHeaderCard() {
		// Uses a bundled drawable and literal text, resizing the image last after all fields are
		// set.
		Bitmap imgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cartao_fake);
		
		headerFragment.setCardImage(imgBitmap, true);
		headerFragment.setFinalCardNumber("final 1234");
		headerFragment.setDueDate("vencimento todo dia 23", true);
		headerFragment.setCardName("Exemplocard Visa Gold");
		headerFragment.resizeCardImage();
	}

	public void loadCardData() {

		// getView is non-null only once the fragment's view exists, so this is meant to be called
		// after onCreate has finished.
		headerFragment.getView().setVisibility(View.VISIBLE);

		try {
			ImageLoadTask task = new ImageLoadTask();
			// The image key is passed through UrlImageUtils.getUrl here, and the result passes
			// through getUrl again inside loadBitmap.
			task.execute(UrlImageUtils.getUrl(PrefUtils.getString(this, "CHAVE_IMAGEM")));
			headerFragment.setFinalCardNumber("final " + AjustaNome.setAjustarNome(PrefUtils.getString(this, "CHAVE_CARTAO")));
			headerFragment.setDueDate("vencimento todo dia " + PrefUtils.getString(this, "CHAVE_DATA"), true);
			headerFragment.setCardName(PrefUtils.getString(this, "CHAVE_NOME"));
			headerFragment.resizeCardImage();
		} catch (Exception e) {
			// Any failure in the preference reads or header setters is only logged, and the header
			// is left visible with whatever was already set.
			AppLogger.error(limitActivityName, "error " + e.getMessage());

			headerFragment.getView().setVisibility(View.VISIBLE);
		}
	}

	class ImageLoadTask extends AsyncTask<String, String, Bitmap> {
		
		/**
		 * Still null when onPreExecute runs on a new task, so the header first receives a null
		 * image with the false flag.
		 */
		Bitmap bitmap;
		
		@Override
		protected Bitmap doInBackground(String... params) {
			return loadBitmap(params);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			headerFragment.setCardImage(bitmap, false);
		}

		protected Bitmap loadBitmap(String... params) {
			try {
				// On IOException the failure is only logged and bitmap keeps its prior value, null
				// for a new task, which onPostExecute then passes on.
				bitmap = Utils.getImageFromWebConsultaLancamentos(UrlImageUtils.getUrl(params[0]), getApplicationContext());
			} catch (IOException e) {
				AppLogger.verbose("TAG", "Erro downlaod image");
			}
			return bitmap;
		}

		protected void showBitmap(final Bitmap bitmap) {
			// Runs on the UI thread after the download, replacing the image set in onPreExecute,
			// this time with the true flag.
			headerFragment.setCardImage(bitmap, true);
		}
	}

	public void loadLimits() {
		SpendingLimitTask limitTasks = new SpendingLimitTask(this);
		limitTasks.executeTask(false, new LimitLoadCallback(this));
	}

	@Override
	public void onRefreshChanged(final Boolean isRefreshing) {

	}

	@Override
	public void onClickWidgetLimite(final View v) {
		// Called through WidgetClickListener, since setupClicks registered the activity as the
		// limit row's listener.
		startActivity(new Intent(this, ConsultaLimiteAdicionalActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Config.collectLifecycleData(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Config.pauseCollectingLifecycleData();
	}

	public void showMessageDialog(final String message) {
		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The builder setters return the same builder, so builder and dialogBuilder are one
			// object and create() at the end includes the title and the button.
			final AlertDialog.Builder dialogBuilder = builder.setMessage(message).setCancelable(false).setIcon(R.drawable.ico_norlevik);
			int titleId;
			// title resource id is resolved reflectively through a hidden class
			try {
				titleId = (Integer) ((Class<?>) ClassLocator.locate(1, new int[]{1624959555, 108436384}))
						.getMethod("\u02ce", (Class<?>[]) null).invoke(null, (Object[]) null);
			} catch (Throwable e) {
				// Reflection wraps errors from the invoked method, so the cause is thrown when
				// present; otherwise the reflection error itself is thrown.
				throw e.getCause() != null ? e.getCause() : e;
			}
			dialogBuilder.setTitle(titleId).setPositiveButton(R.string.ok_entendi, new MeuCartaoAdicionalDismissListener(this));
			builder.create().show();
		} catch (Throwable t) {
			// Rethrows the original throwable unchanged, including checked ones, without this
			// method declaring them.
			throw rethrow(t);
		}
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// The cast is unchecked and erased, so the original object is thrown as is. Because the
		// return type is RuntimeException, callers can write "throw rethrow(t)", and the compiler
		// accepts this as the end of the path.
		throw (T) thrown;
	}
}
