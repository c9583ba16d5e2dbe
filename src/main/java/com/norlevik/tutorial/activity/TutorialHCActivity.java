/*
 * Shows a tutorial screen whose items come from HipercardTutorial, assigning tutorialItems before
 * handing creation to the base activity.
 */
package com.norlevik.tutorial.activity;

import android.os.Bundle;

import com.norlevik.activity.NovoTutorialActivity;

import unnamed.HipercardTutorial;

public class TutorialHCActivity extends NovoTutorialActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		tutorialItems = new HipercardTutorial().createItems();
		super.onCreate(savedInstanceState);
	}
	
}
