/*
 * Shows the current one-time token code when a seed exists, with the last three characters of the
 * serial number and the boxTempoToken view, which shrinks to zero as the code's remaining time
 * runs out. Each onResume runs updateToken, which builds one TokenResult and passes it to the
 * animation, the timer and the code text. onPause removes any pending timer callback. startTimer
 * replaces the shared timerHandler and clears the old handler's queue, so only one TimerRunnable
 * from this class is pending at a time.
 */
package com.norlevik.activity.token;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.daldadex.profilemanager.Helper;
import com.daldadex.profilemanager.TokenResult;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;

import java.util.List;

import unnamed.CancelTokenClickListener;
import unnamed.AppLogger;
import unnamed.TimerRunnable;
import unnamed.R;

public class CancelariToken extends BaseMenuDrawerActivity {

	private Button uninstallButton;
	private TextView tokenNumberText;
	private ScaleAnimation animation;
	private Runnable timerRunnable;
	private Handler timerHandler;
	private TextView serialNumberText;
	/**
	 * Non-null only between showProgress and hideProgress. hideProgress clears it, so the next
	 * showProgress builds a new dialog, and the null check stops a second call from stacking
	 * dialogs.
	 */
	private Dialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.info("BANCO", "[Activity] " + this.getClass().getSimpleName());
		setContentView(R.layout.menulateral_activity);
		View _view = LayoutInflater.from(this).inflate(R.layout.cancelar_itoken, null, false);
		((ViewGroup)findViewById(R.id.content_frame)).addView(_view);
		getSupportActionBar().setTitle(getString(R.string.titulo_iToken));
		bindViews();
		setupListeners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateToken();
		AdobeMobileUtils.collectLifecycleData(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The timer is started again by updateToken in onResume.
		if (timerHandler != null) {
			timerHandler.removeCallbacksAndMessages(null);
		}
	}

	private void setupListeners() {
		uninstallButton.setOnClickListener(new CancelTokenClickListener(this));
	}

	private void bindViews() {
		uninstallButton = (Button) findViewById(R.id.btnDesinstalarItoken);
		tokenNumberText = (TextView) findViewById(R.id.txv_itoken_num);
	}
	
	@Override
	public void showProgress() {
		if (progressDialog == null) {
			try {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde), false, false);
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * All four steps use the one TokenResult from generateToken, so the code, the bar and the
	 * timer agree. An exception in any step is only logged and skips the steps after it. With no
	 * seed, nothing is shown and no timer is posted.
	 */
	private void updateToken() {
		if (hasSeed()) {
			AppLogger.debug("BANCO", "Token esta ativado");
			
			try {
				showSerialNumber();
				
				TokenResult result = generateToken();
				
				startTimerAnimation(result);
				
				startTimer(result);
				
				setTokenNumber(result);
			} catch (Exception e) {
				AppLogger.debug("BANCO", "** Erro ao setar valor do token,mostrar tela de não instalado");
			}
		} else {
			AppLogger.debug("BANCO", "Token não esta ativado");
		}
	}

	private void startTimerAnimation(TokenResult result) {
		AppLogger.debug("BANCO", "Inicia Animação tempo token");
		
		long intervalSeconds = result.getInterval();
		// largura inicial proporcional ao tempo restante do token
		float toX = (float) (result.getRemainingSeconds() * 100.0f / intervalSeconds * 0.01);
		// Worked example: an interval of 30 with 12 seconds left gives 12 * 100 / 30 * 0.01 = 0.4.
		// The box starts at 40% of its width and scales to 0 over the 12 seconds set below.
		animation = new ScaleAnimation(toX, 0, 1, 1);
		animation.setDuration(result.getRemainingSeconds() * 1000L);
		findViewById(R.id.boxTempoToken).startAnimation(animation);
	}

	private void startTimer(TokenResult result) {
		AppLogger.debug("BANCO", "Inicia Token Timer");
		// Clears callbacks queued on the previous handler, so a resume or a repeated call leaves
		// only the new TimerRunnable pending.
		if (timerHandler != null) {
			timerHandler.removeCallbacksAndMessages(null);
		}
		timerHandler = new Handler();
		timerRunnable = new TimerRunnable(this);
		// Fires once, when the current code's remaining seconds have elapsed; nothing in this
		// method posts it again.
		timerHandler.postDelayed(timerRunnable, result.getRemainingSeconds() * 1000L);
	}

	private void showSerialNumber() {
		AppLogger.debug("BANCO", "Mostrando Layout de gerador de token");
		Helper.setContextAndInit(this);
		Helper.generateRandomTokens();
		String serialNumber = Helper.readFirstEntry();
		if (StringUtils.isEmpty(serialNumber)) {
			AppLogger.debug("BANCO", "** Serial Number esta vazio");
			return;
		}
		serialNumberText = (TextView) findViewById(R.id.txv_itoken_serie);
		// Shows only the last three characters, e.g. "ABC12345" gives "345". A serial shorter than
		// three characters makes substring throw; updateToken's catch absorbs that before any
		// token is generated.
		serialNumberText.setText("número de série final " + serialNumber.substring(serialNumber.length() - 3, serialNumber.length()));
	}

	/**
	 * Re-initialises Helper and discards the result of getCoreString. It then passes the value
	 * from Utils.carregaSemente, with an empty body, to verifyData. Finally it gives the first
	 * entry and the first random token to getCoreResult. An empty token list makes get(0) throw,
	 * and that reaches updateToken's catch.
	 */
	private TokenResult generateToken() {
		AppLogger.debug("BANCO", "Gerando Valor de Token");
		Helper.setContextAndInit(this);
		
		Helper.getCoreString();
		final String header = Utils.carregaSemente(this); 
		final byte[] body = "".getBytes();
		try {
			Helper.verifyData(header, body);
		} catch (Exception e) {
			//ignore
		}
		
		List<String> randomTokens = Helper.generateRandomTokens(); 
		String firstEntry = Helper.readFirstEntry();
		String randomToken = randomTokens.get(0);
		
		return Helper.getCoreResult(firstEntry, randomToken.getBytes());
	}

	private boolean hasSeed() {
		return Utils.possuiSemente(this);
	}

	private void setTokenNumber(TokenResult result) {
		tokenNumberText.setText(result.getCode());
	}
	
	@Override
	public void configActionBar(ActionBar actionBar) {
		actionBar.setIcon(R.drawable.ic_action_voltar);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  onBackPressed();
	  return true;
	}
	
	@Override
	public void onBackPressed() {
		Bundle extras = getIntent().getExtras();
		// When the intent carries isLoginToToken as true, back opens menu item 1 instead of
		// closing the screen.
		if(extras.getBoolean("isLoginToToken", false)) {
			actionClickMenuItem(1);
		} else {
			finish();
		}
	}
	
	/**
	 * These static wrappers give classes outside this one access to the private token steps and to
	 * the current timer handler.
	 */
	public static void animateTimerFor(CancelariToken activity, TokenResult result) {
		activity.startTimerAnimation(result);
	}

	public static boolean isTokenActive(CancelariToken activity) {
		return activity.hasSeed();
	}

	public static TokenResult generateTokenFor(CancelariToken activity) {
		return activity.generateToken();
	}

	public static Handler getTimerHandler(CancelariToken activity) {
		return activity.timerHandler;
	}

	public static void showTokenNumberFor(CancelariToken activity, TokenResult result) {
		activity.setTokenNumber(result);
	}
	
}
