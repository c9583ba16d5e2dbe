package com.norlevik.activity;

import android.support.v7.app.ActionBarActivity;

/**
 * Base of the app's screens that have no side menu (saved-card picker, token screens, card
 * selection): an action-bar activity.
 */
public class BaseActivity extends ActionBarActivity {
}
