/*
 * Shows a tutorial screen whose items come from CredicardTutorial, assigning tutorialItems before
 * handing creation to the base activity.
 */
package com.norlevik.tutorial.activity;

import android.os.Bundle;

import com.norlevik.activity.NovoTutorialActivity;

import unnamed.CredicardTutorial;

public class TutorialCCActivity extends NovoTutorialActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		tutorialItems = new CredicardTutorial().createItems();
		super.onCreate(savedInstanceState);
	}
	
}
