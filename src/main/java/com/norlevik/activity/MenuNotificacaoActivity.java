/*
 * Shows the notification settings: two switches for the invoice-due and invoice-closing local
 * notifications, and a row that clears notifications of other cards on this device. onCreate
 * migrates stored local-notification data before building the views. onStart runs each time the
 * screen becomes visible and reloads both switch states and the clear row from
 * LocalNotificationUtils. The toggle and dialog-button listeners receive the activity, and
 * refreshClearVisibility lets them update the clear row after they act.
 */
package com.norlevik.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.norlevik.localnotification.utils.LocalNotificationUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.FragmentDialog;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.TokenFlowCallBack;

import unnamed.CancelDialogClickListener;
import unnamed.DesativarClickListener;
import unnamed.DialogParams;
import unnamed.FechamentoFaturaToggleListener;
import unnamed.NotificationToggleListener;

public class MenuNotificacaoActivity extends BaseMenuDrawerActivity implements TokenFlowCallBack {

	private View notificationsView;
	private Switch vencimentoSwitch, faturaSwitch;
	private LinearLayout clearLayout;

	/**
	 * Static entry point so outside listener classes can reach the private updateClearVisibility,
	 * for example after notifications are cleared.
	 */
	public static void refreshClearVisibility(final MenuNotificacaoActivity activity) {
		activity.updateClearVisibility();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menulateral_activity);
		getSupportActionBar().setTitle(getString(R.string.notificacoes));

		notificationsView = LayoutInflater.from(this).inflate(R.layout.activity_menu_notificacao, null, false);
		/* ViewGroup que esta dentro do xml-pai */
		final ViewGroup frame = (ViewGroup) this.findViewById(R.id.content_frame);
		frame.addView(notificationsView);

		// Runs before onStart reads the notification state, so the switches reflect the migrated
		// data.
		LocalNotificationUtils.migrateLN(this.getApplicationContext());
		menuLateral = SingletonMenu.getInstance();
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The listeners are attached in initViews before this runs, and CompoundButton.setChecked
		// notifies its listener whenever the state actually changes, so this resync can trigger
		// the toggle listeners.
		vencimentoSwitch.setChecked(LocalNotificationUtils.isActiveNotificationDataVencimento(getApplicationContext()));
		faturaSwitch.setChecked(LocalNotificationUtils.isActiveNotificationFechamentoFatura(getApplicationContext()));

		updateClearVisibility();
	}

	private void updateClearVisibility() {
		final Boolean isVisibled = LocalNotificationUtils.isNotificationOtherUser(getApplicationContext());
		// The row shows only when notifications registered by another user exist; otherwise it is
		// removed from the layout.
		clearLayout.setVisibility(isVisibled ? View.VISIBLE : View.GONE);
	}

	private void initViews() {
		clearLayout = (LinearLayout) notificationsView.findViewById(R.id.linearLimparNotificacoes);
		faturaSwitch = (Switch) notificationsView.findViewById(R.id.switchFechamentoFatura);
		vencimentoSwitch = (Switch) notificationsView.findViewById(R.id.switchVencimentoFatura);

		clearLayout.setOnClickListener(new ClearNotificationsClickListener());
		faturaSwitch.setOnCheckedChangeListener(new FechamentoFaturaToggleListener(this));
		vencimentoSwitch.setOnCheckedChangeListener(new NotificationToggleListener(this));
	}

	class ClearNotificationsClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			confirmDisableNotifications();
		}
	}

	public void confirmDisableNotifications() {
		final FragmentDialog dialogFragment = FragmentDialog.newInstance(DialogParams.create(0,
				R.string.deseja_realmente_desativar_notificacoes_de_outros_cartoes_que_acessem_esse_aparelho, 0,
				Gravity.LEFT));
		// The dialog cannot be dismissed by back or an outside touch, so the user must choose
		// either clear or cancel.
		dialogFragment.setCancelable(false);
		// The orange button runs DesativarClickListener and the link-style button runs
		// CancelDialogClickListener, and both receive the activity; "DesativarNotificacoes" is the
		// fragment tag.
		dialogFragment.withLaranjaButton(R.string.limpar, new DesativarClickListener(this)).withLinkButton(R.string.cancelar_menu, new CancelDialogClickListener(this))
				.show(getSupportFragmentManager(), "DesativarNotificacoes");
	}

	@Override
	public void configActionBar(final ActionBar actionBar) {
		actionBar.setIcon(R.drawable.ic_action_voltar);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		onBackPressed();
		return true;
	}

	/**
	 * Finishes directly instead of using the default back behaviour, so tapping an options item
	 * and pressing the back key end the screen the same way.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
	}
}
