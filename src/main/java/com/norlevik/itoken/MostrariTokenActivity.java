/*
 * Displays the current one-time code from the Helper library, the last three characters of the
 * first stored token, and a countdown from ITokenView that asks for a new code each time it runs
 * out. init() runs on create, on restart and on retry. With a seed saved, it sets the brand logo,
 * fills both texts and starts the countdown, or shows the error view when the reported total time
 * is zero. Without a seed, it hides the logo and close icon and opens DialogItoken. Each exit goes
 * through close(), which returns RESULT_OK with an isLoginToToken flag.
 */
package com.norlevik.itoken;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldadex.profilemanager.CoreResult;
import com.daldadex.profilemanager.Helper;
import com.norlevik.activity.BaseActivity;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;
import com.norlevik.views.ITokenView;
import com.norlevik.views.TextIconView;

import java.util.List;
import unnamed.R;


public class MostrariTokenActivity extends BaseActivity implements ITokenView.TokenRefreshListener, GenericErrorView.TryAgainListener {

	private ITokenView miTokenView;

	private RelativeLayout rlToken;
	private ImageView ivLogo;
	private TextView tvFinalToken;
	private TextView tvOTP;
	private TextIconView tvFechar;
	private GenericErrorView genericErrorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itoken_login_activity);

		rlToken = (RelativeLayout) findViewById(R.id.rlToken);
		ivLogo = (ImageView) findViewById(R.id.ivLogo);
		tvFinalToken = (TextView) findViewById(R.id.tvFinalToken);
		tvOTP = (TextView) findViewById(R.id.tvOTP);

		tvFechar = (TextIconView) findViewById(R.id.tivFechar);

		// Click Listeners
		tvFechar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				close(false);
			}
		});

		// Pairs with the fade_out used in close(), so the screen fades in and fades out.
		overridePendingTransition(R.anim.fade_in, R.drawable.style_no_animation);
		miTokenView = (ITokenView) findViewById(R.id.tokenTimer);
		// The view calls onTokenRefresh back when its countdown runs out, which draws a new code.
		miTokenView.setITokenViewListener(this);

		genericErrorView = (GenericErrorView) findViewById(R.id.genericErrorView);
		genericErrorView.setOnErrorListener(this);
		// Stays hidden until init() finds a zero total time; its retry action leads to onTryAgain.
		genericErrorView.setVisibility(View.INVISIBLE);

		init();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.close(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with startRefreshing in init(); onRestart and onTryAgain start it again through
		// init().
		miTokenView.stopRefreshing();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back on the screen: a fresh code and countdown. Without a seed the popup's result
		// closes the screen, so nothing restarts.
		if (Utils.possuiSemente(this))
			init();
	}

	private void init() {
		boolean possuiSemente = Utils.possuiSemente(this);
		if (possuiSemente) {
			if (ApplicationGeral.getInstance().isNorlevik()) {
				ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_norlevik));
				// Sizes are given in dp and converted to pixels for this display, e.g. 161dp at
				// density 2.0 becomes 322px. If the app is neither brand, neither branch runs and
				// the layout's own logo and size stay.
				ivLogo.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 161, getResources().getDisplayMetrics());
				ivLogo.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
			} else if (ApplicationGeral.getInstance().isHipercard()) {
				ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_hipercard));
				ivLogo.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 92, getResources().getDisplayMetrics());
				ivLogo.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 41, getResources().getDisplayMetrics());
			}

			updateOTP();

			mostraFinalToken();

			// A second token computation, separate from the one updateOTP used, supplies the
			// timing: time and timerCompleto are cast to int and passed to startRefreshing as the
			// starting and full values.
			CoreResult coreValues = geraUmValorDeToken();

			int time = (int) coreValues.getTime();
			int timerCompleto = (int) coreValues.getTotalTime();
			// A zero full length is treated as a failed generation, so no countdown starts and the
			// retry view appears instead.
			if (timerCompleto == 0) {
				genericErrorView.setVisibility(View.VISIBLE);
			} else {
				miTokenView.startRefreshing(time, timerCompleto);
			}

		} else {


			// No seed: the screen becomes a plain backdrop behind the popup, and the popup's
			// result decides what happens next.
			tvFechar.setVisibility(View.GONE);
			ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);

			ivLogo.setVisibility(View.GONE);
			// setBackground only exists from API 16 on, so older devices clear the background
			// through the deprecated call.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				rlToken.setBackgroundDrawable(null);
			} else {
				rlToken.setBackground(null);
			}

			rlToken.setBackgroundColor(Color.parseColor("#CC000000"));

			showPopUp();
		}

	}


	public void updateFinalToken(String token) {
		tvFinalToken.setText("iToken final " + token);
	}

	private void updateOTP() {

		CoreResult coreValues = geraUmValorDeToken();
		tvOTP.setText(coreValues.getOtp());

	}

	private void mostraFinalToken() {
		Helper.setContextAndInit(getApplicationContext());
		Helper.generateRandomTokens();
		String mStringlistToShow = Helper.readFirstEntry();

		// With no entry the label keeps whatever text it already had.
		if (StringUtils.isEmpty(mStringlistToShow)) {
			return;
		}

		// Keeps the last three characters, e.g. the entry "48213907" shows "iToken final 907".
		String tokenFinal = mStringlistToShow.substring(mStringlistToShow.length() - 3, mStringlistToShow.length());
		updateFinalToken(tokenFinal);
	}

	/**
	 * Loads the saved seed into Helper and regenerates the token list. It then asks Helper for a
	 * CoreResult built from the first stored entry and the bytes of the first generated token;
	 * callers read the code, time and total time from that result.
	 */
	private CoreResult geraUmValorDeToken() {
		Helper.setContextAndInit(getApplicationContext());
		Helper.getCoreString();
		String sementeString = Utils.carregaSemente(getApplicationContext());

		try {
			Helper.verifyData(sementeString, "".getBytes());
		} catch (Exception e1) {
		}

		List<String> ListaGenerator = Helper.generateRandomTokens();

		String mStringlistToShow = Helper.readFirstEntry();
		// Takes index 0, so the generated list must not be empty.
		String mStringToSign = ListaGenerator.get(0);


		CoreResult coreValues = Helper.getCoreResult(mStringlistToShow, mStringToSign.getBytes());
		return coreValues;
	}

	

	private void showPopUp() {
		Intent i = new Intent(this, DialogItoken.class);
		// The popup gets the Norlevik title only when isNorlevik is true; every other case gets
		// the Hipercard title.
		i.putExtra("tit",ApplicationGeral.getInstance().isNorlevik()? R.string.itoken_popup_titulo_norlevik : R.string.itoken_popup_titulo_hipercard);
		startActivityForResult(i, 100);
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Trace: the popup's install button returns RESULT_OK with iTokenFlag true, so this screen
		// closes with isLoginToToken true. Any other answer, a null intent or another request code
		// closes it with false.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				boolean completed = data.getBooleanExtra("iTokenFlag", false);
				close(completed);
			} else {
				close(false);
			}

		} else {
			close(false);
		}
	}

	@Override
	public void onTokenRefresh() {
		updateOTP();
	}

	/**
	 * Reuses the starting intent as the result, adding isLoginToToken, and fades out the same way
	 * the popup does.
	 */
	private void close(boolean isLoginToToken) {

		Intent intent = getIntent();
		intent.putExtra("isLoginToToken", isLoginToToken);
		setResult(Activity.RESULT_OK, intent);
		finish();
		overridePendingTransition(R.drawable.style_no_animation, R.anim.fade_out);
	}

	@Override
	public void onTryAgain() {
		// Hides the error view before init() runs again; init() shows it anew if the total time is
		// still zero.
		genericErrorView.setVisibility(View.INVISIBLE);
		init();
	}

}
