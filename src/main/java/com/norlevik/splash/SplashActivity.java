package com.norlevik.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import unnamed.OpenIntroRunnable;
import unnamed.R;

public class SplashActivity extends Activity {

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
		// calling onResume.
		new Handler().postDelayed(
				new OpenIntroRunnable(this),
				3000);
	}
	
}
