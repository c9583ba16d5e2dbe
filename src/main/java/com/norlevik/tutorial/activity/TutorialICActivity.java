/*
 * Assigns tutorialItems before delegating to the base activity's onCreate, matching the other
 * tutorial screens, which differ only in where their items come from.
 */
package com.norlevik.tutorial.activity;

import android.os.Bundle;

import com.norlevik.activity.NovoTutorialActivity;

import unnamed.NorlevikTutorial;

/**
 * Tutorial screen whose items come from NorlevikTutorial.
 */
public class TutorialICActivity extends NovoTutorialActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		tutorialItems = new NorlevikTutorial().createItems();
		super.onCreate(savedInstanceState);
	}
	
}
