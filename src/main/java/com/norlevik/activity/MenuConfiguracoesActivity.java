/*
 * Builds the settings screen inside the shared side-menu layout by inflating its content into
 * content_frame, showing the app version and wiring three rows to click listeners. Tapping the
 * terms row opens TermosDeUsoActivity with a document address as an extra. Tapping the token row
 * sends an analytics event and passes the logged-in user's menu to TokenFlowRouter, which reports
 * failure back through erroConfigurarToken. The notification row is hidden, but it still gets a
 * listener that opens MenuNotificacaoActivity. Back, whether from the key or from any options
 * item, finishes the activity.
 */
package com.norlevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.TokenFlowCallBack;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;

import unnamed.TokenFlowRouter;

public class MenuConfiguracoesActivity extends BaseMenuDrawerActivity implements TokenFlowCallBack {

	private View configView;
	private LinearLayout termsLayout, itokenLayout;
	private LinearLayout notificationLayout;
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menulateral_activity);
		getSupportActionBar().setTitle(getString(R.string.configuracoes));

		// Inflated without a parent, so the view only takes its place in the hierarchy when it is
		// added to frame below.
		configView = LayoutInflater.from(this).inflate(R.layout.activity_menu_configuracao, null, false);
		/* ViewGroup que esta dentro do xml-pai */
		final ViewGroup frame = (ViewGroup) this.findViewById(R.id.content_frame);
		frame.addView(configView);
		// menuLateral is inherited from BaseMenuDrawerActivity and is assigned here from the
		// shared menu singleton.
		menuLateral = SingletonMenu.getInstance();

		initViews();
		TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Configuracoes");
	}

	private void initViews() {
		notificationLayout = (LinearLayout) configView.findViewById(R.id.linearNotificacaoAplicativo);
		termsLayout = (LinearLayout) configView.findViewById(R.id.linearTermosUso);
		itokenLayout = (LinearLayout) configView.findViewById(R.id.linearItoken);
		versionText = (TextView) configView.findViewById(R.id.txtVersionApp);
		
		// Hides the whole section holding the token option when the app is the Credicard variant
		// or the logged-in card is an additional card.
		if(ApplicationGeral.getInstance().isCredicard() || SingletonLogin.getInstance().isCartaoAdicional()){
			LinearLayout linearTerms = (LinearLayout)configView.findViewById(R.id.linearHideToken);
			linearTerms.setVisibility(View.GONE);
		}

		// The notification row is hidden on every path, while its listener is still attached
		// further down.
		notificationLayout.setVisibility(View.GONE);
		// The escape yields the accented "Versão " prefix in front of the version string.
		versionText.setText("Vers\u00e3o " + Utils.getVersionApp(getApplicationContext()));

		termsLayout.setOnClickListener(new TermsClickListener());
		itokenLayout.setOnClickListener(new ItokenClickListener());
		notificationLayout.setOnClickListener(new NotificationsClickListener());
	}

	class TermsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(MenuConfiguracoesActivity.this, TermosDeUsoActivity.class);
			intent.putExtra(TermosDeUsoActivity.urlExtra, "https://ww70.exemplo.example/M/mediafiles/comuns/PDF/PoliticaDePrivacidade.pdf");
			startActivity(intent);
		}
	}

	class ItokenClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			configureItoken();
		}
	}

	class NotificationsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			openNotifications();
		}
	}

	@Override
	public void erroConfigurarToken() {
		// Callback from the token flow started in configureItoken, run when configuration fails;
		// it shows a generic alert with the retry-later message.
		Utils.showAlertaGenericoComFinish(this, getString(R.string.erro_ao_configurar_o_token_por_favor_tente_novamente_mais_tarde));
	}

	private void configureItoken() {
		EasyTracker.getInstance(getApplicationContext()).send(
				MapBuilder.createEvent("ui_action", // Event category (required)
						"select_row", // Event action (required)
						"Menu_iTokenNoAplicativo", // Event label
						null) // Event value
						.build());

		// The router gets the menu held by the login singleton, so a user must already be logged
		// in before this row is tapped.
		MenuLinkHelper link = SingletonLogin.getInstance().getMenu();

		TokenFlowRouter router = new TokenFlowRouter(this, link, false); 
		router.start();

	}

	private void openNotifications() {
		Intent intent = new Intent(this, MenuNotificacaoActivity.class);
		startActivity(intent);
	}

	@Override
	public void configActionBar(final ActionBar actionBar) {
		actionBar.setIcon(R.drawable.ic_action_voltar);
	}

	/**
	 * Every options item, including the home/up icon, is handled as back and reported as consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}
}
