package com.norlevik.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import unnamed.OpenIntroRunnable;
import unnamed.R;

public class SplashActivity extends Activity {

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posts OpenIntroRunnable to run 3000 ms after each resume, on the looper of the thread
		// that created this activity.
		handler.postDelayed(
				new OpenIntroRunnable(this),
				3000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacksAndMessages(null);
	}
	
}
