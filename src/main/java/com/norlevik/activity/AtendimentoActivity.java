/*
 * Screen listing three service options inside the side menu; a click listener built with the
 * activity receives the taps, and the static helpers expose the openHome flag and run an option by
 * its index for code outside the instance.
 */
package com.norlevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norlevik.utils.BaseMenuDrawerActivity;

import unnamed.AtendimentoItemClickListener;
import unnamed.RateDialog;

/**
 * Attendance (side menu item 9): the phones, the chat, and "fale sobre o aplicativo" (the rating
 * dialog). Opened from outside the logged area (extra "openHome"), every row opens the rating
 * dialog.
 */
public class AtendimentoActivity extends BaseMenuDrawerActivity {

	/**
	 * These indexes match the order of the rows built in onCreate: phones, chat, rating.
	 */
	private static final int OPTION_TELEFONES = 0;
	private static final int OPTION_CHAT = 1;
	private static final int OPTION_FALE_SOBRE = 2;

	private boolean openHome;

	public static boolean isOpenHome(AtendimentoActivity activity) {
		return activity.openHome;
	}

	public static void showFaleSobreDialogFor(AtendimentoActivity activity) {
		new RateDialog(activity, AtendimentoActivity.class.getName(), true).show();
	}

	public static void dispatchOption(AtendimentoActivity activity, int option) {
		// Indexes other than 0, 1 and 2 do nothing.
		switch (option) {
		case OPTION_TELEFONES:
			activity.startActivity(new Intent(activity, TelefonesActivity.class));
			break;
		case OPTION_CHAT:
			activity.abrirChat();
			break;
		case OPTION_FALE_SOBRE:
			showFaleSobreDialogFor(activity);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read and turned into activityNeedLogin before super.onCreate, so the flag already holds
		// its value during the base class's onCreate; without the extra, login is required.
		openHome = getIntent().getBooleanExtra("openHome", false);
		activityNeedLogin = !openHome;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menulateral_activity);
		getSupportActionBar().setTitle(getString(R.string.atendimento));
		// Inflated without a parent, then added to content_frame of the side-menu layout.
		View content = LayoutInflater.from(this).inflate(R.layout.activity_atendimento, null, false);
		((ViewGroup) findViewById(R.id.content_frame)).addView(content);

		ListView options = (ListView) content.findViewById(R.id.lvAtendimento);
		options.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{
				getString(R.string.atendimento_telefones),
				getString(R.string.chat_atendimento),
				getString(R.string.fale_sobre_o_aplicativo)}));
		options.setOnItemClickListener(new AtendimentoItemClickListener(this));
	}
}
