/*
 * Extends the shared intro screen to report lifecycle data through the Adobe Mobile SDK and to
 * open the tutorial screen. The SDK context is set in onCreate, before onResume starts collection,
 * and onPause pauses collection again.
 */
package com.norlevik.app;

import android.content.Intent;
import android.os.Bundle;

import com.norlevik.activity.IntroActivity;
import com.norlevik.tutorial.activity.TutorialICActivity;

import com.adobe.mobile.Config;

public class IntroNorlevikActivity extends IntroActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.setContext(getApplicationContext());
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
	
	@Override
	protected void openTutorial() {
		startActivity(new Intent(getApplicationContext(), TutorialICActivity.class));
	}

}
