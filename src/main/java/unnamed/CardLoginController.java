/*
 * Drives the card login screens. Built with the account-data activity, it only fills the card
 * list; built with the no-data activity, it wires the card number and password fields and the
 * camera and access buttons to itself. Field edits reformat the card number, move focus and
 * recolor the access button once both fields validate. Leaving a field incomplete raises an alert
 * and pulls focus back. The camera button starts a card scan, and the scanned number reaches the
 * field through onActivityResult.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.account.DataAccountActivity;
import com.norlevik.account.NoDataAccountActivity;
import com.norlevik.utils.AndroidUtils;

import io.card.payment.CreditCard;

import java.util.ArrayList;

public class CardLoginController implements TextWatcher, View.OnClickListener , View.OnFocusChangeListener {
	/**
	 * Set only by the no-data constructor and null when built for the account-data activity, which
	 * is why afterTextChanged checks it before touching any field.
	 */
	protected NoDataAccountActivity noDataAccountActivity;
	final NoDataAccountActivity getNoDataAccountActivity() {
		return noDataAccountActivity;
	}

	protected DataAccountActivity dataAccountActivity;
	/**
	 * Request code passed to startActivityForResult for the scanner; onActivityResult does not
	 * compare against it.
	 */
	private static int scanRequestCode = 100;
	private int cardFieldId;
	/**
	 * Set true in afterTextChanged when both fields validate.
	 */
	private Boolean formValid = false;
	private int passwordLength;
	private int cardLength;
	private int loginAttempts;

	/**
	 * Account-data variant: noDataAccountActivity stays null and no text, click or focus listeners
	 * are registered.
	 */
	public CardLoginController(DataAccountActivity activity) {
		dataAccountActivity = activity;
		setupCardList();
	}

	public CardLoginController(NoDataAccountActivity activity) {
		noDataAccountActivity = activity;
		registerListeners();
	}
	
	private void registerListeners() {
		getNoDataAccountActivity().passwordInput.addTextChangedListener(this);
		getNoDataAccountActivity().cardNumberInput.addTextChangedListener(this);
		getNoDataAccountActivity().cardNumberInput.setOnFocusChangeListener(this);
		getNoDataAccountActivity().passwordInput.setOnFocusChangeListener(this);
		getNoDataAccountActivity().cameraButton.setOnClickListener(this);
		getNoDataAccountActivity().accessButton.setOnClickListener(this);
		// The keyboard action on the password field is routed through
		// SubmitOnEditorActionListener, which receives this controller.
		getNoDataAccountActivity().passwordInput.setOnEditorActionListener(new SubmitOnEditorActionListener(this));
	}

	private void startCardScan() {
		EasyTracker tracker = EasyTracker.getInstance(getNoDataAccountActivity().getApplicationContext());
		tracker.send(MapBuilder.createEvent("ui_action", "button_press", "Login_ScanearCartao", null).build());
		Intent intent = new Intent(getNoDataAccountActivity().getBaseContext(), io.card.payment.CardIOActivity.class);

		// only the card number is requested
		intent.putExtra("io.card.payment.requireExpiry", false);
		intent.putExtra("io.card.payment.requireCVV", false);
		intent.putExtra("io.card.payment.requirePostalCode", false);

		// Manual entry stays allowed and the confirmation screen is skipped.
		intent.putExtra("io.card.payment.hideLogo", true);
		intent.putExtra("io.card.payment.scanInstructions", "Posicione o cartão para leitura.\nEssa imagem não será salva.");
		intent.putExtra("io.card.payment.guideColor", 0xffec7404);
		intent.putExtra("io.card.payment.suppressManual", false);
		intent.putExtra("io.card.payment.suppressConfirmation", true);

		// The scanned number only reaches the card field if the activity's onActivityResult calls
		// this controller's onActivityResult.
		noDataAccountActivity.startActivityForResult(intent, scanRequestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are not checked: any returned intent carrying the scan extra
		// fills the field, and a missing intent or extra is logged as a cancel.
		if (data != null && data.hasExtra("io.card.payment.scanResult")) {
			CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
			// Never log a raw card number. Avoid displaying it, but if necessary use getFormattedCardNumber()
			 String card = scanResult.getFormattedCardNumber();
			// Setting the text fires afterTextChanged; the number is reformatted there only if the
			// card field is focused, but validity and button color are recomputed either way.
			getNoDataAccountActivity().cardNumberInput.setText(card);
		}
		else {
			AppLogger.info("ITAU","Scan was canceled.");
		}
	}

	private DataAccountActivity getDataAccountActivity() {
		return dataAccountActivity;
	}

	private void setupCardList() {
		dataAccountActivity.listCards.setAdapter(new CardListAdapter());
	}

	/**
	 * Adapter for the account-data card list, backed by getCards(); rows are recycled through a
	 * CardRowHolder kept in each view's tag.
	 */
	private class CardListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public CardListAdapter() {
			inflater = LayoutInflater.from(dataAccountActivity);
		}

		@Override
		public int getCount() {
			// getCards builds a new list on every call, so count, item and row text each come from
			// separate lists with the same content.
			return getCards().size();
		}

		@Override
		public Object getItem(int i) {
			return getCards().get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position is used as the item id.
			return i;
		}

		private class CardRowHolder {
			ImageView cardImageView;
			TextView finalNumberView;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			CardRowHolder holder;
			if (view == null) {
				holder = new CardRowHolder();
				// Inflated with a null parent, so layout params from the row layout's root are not
				// applied.
				view = inflater.inflate(R.layout.row_list_cards_data_account, null);
				holder.cardImageView = (ImageView)view.findViewById(R.id.img_card_row_data_account);
				holder.finalNumberView = (TextView)view.findViewById(R.id.txv_final_card_number_row_data_account);
				view.setTag(holder);
			}
			else {
				holder = (CardRowHolder)view.getTag();
			}

			// Only the last-digits text is bound to the row.
			holder.finalNumberView.setText(getCards().get(i).getLastFourDigits());
			return view;
		}
	}

	/**
	 * Returns a fresh one-element list on each call, with an empty image URL, which setImageUrl
	 * stores unchanged, and the label "final 8888".
	 */
	private ArrayList<CardData> getCards() {
		ArrayList<CardData> cards = new ArrayList<CardData>();

		CardData card = new CardData();
		card.setImageUrl("");
		card.setLastFourDigits("final 8888");
		cards.add(card);

		return cards;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (getNoDataAccountActivity() != null) {
			// Because this watcher serves both fields, the card number is formatted only when the
			// card field is the one focused.
			if (getNoDataAccountActivity().cardNumberInput.isFocused()) {
				AlertHelper.formatCardNumber(editable);
				// At 19 characters the number counts as complete and focus jumps to the password;
				// onFocusChange uses the same 19-character threshold.
				if (getNoDataAccountActivity().cardNumberInput.length() == 19) {
					getNoDataAccountActivity().passwordInput.requestFocus();
				}
			}

			if (getNoDataAccountActivity().passwordInput.isFocused()) {
				// A four-digit password clears any earlier password error shown through
				// AlertHelper.
				if (CardUtils.isFourDigits(getNoDataAccountActivity().passwordInput.getEditableText().toString())) {
					AlertHelper.clearPasswordError(getNoDataAccountActivity());
				}
			}

			// Runs after every edit of either field: if both are valid the button text is opaque
			// black, otherwise #66000000, which is black at alpha 0x66 (about 40%).
			if (CardUtils.isValidCardNumber(getNoDataAccountActivity(), getNoDataAccountActivity().cardNumberInput.getEditableText().toString()) &&
				CardUtils.isFourDigits(getNoDataAccountActivity().passwordInput.getEditableText().toString())) {
				getNoDataAccountActivity().accessButton.setTextColor(Color.parseColor("#000000"));
				formValid = true;
			}
			else {
				getNoDataAccountActivity().accessButton.setTextColor(Color.parseColor("#66000000"));
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Both ids are checked independently, and a view matching neither is ignored.
		if (view.getId() == R.id.imb_card_camera) {
			startCardScan();
		}

		if (view.getId() == R.id.btn_access_no_data_account) {
			EasyTracker tracker = EasyTracker.getInstance(getNoDataAccountActivity().getApplicationContext());
			tracker.send(MapBuilder.createEvent("ui_action", "button_press", "Login_AcessarMeuCartão", null).build());

			ensureNetworkAndLogin(getNoDataAccountActivity());
		}
	}

	/**
	 * When offline it shows the connection-unavailable alert and stops; when online it goes on to
	 * submitLogin.
	 */
	final void ensureNetworkAndLogin(Activity activity) {
		if (!AndroidUtils.isNetworkAvailable(activity.getBaseContext())) {
			AlertHelper.showAlert(activity, activity.getString(R.string.conexao_indisponivel_norlevik), activity.getString(R.string.ok));
		}
		else
			submitLogin();
	}

	private void submitLogin() {
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Leaving the card field with fewer than 19 characters shows an alert and takes focus
		// back, so the user cannot move on with a partial number.
		if (view.getId() == R.id.edt_card_number_no_data_account && !hasFocus) {
			if (getNoDataAccountActivity().cardNumberInput.length() < 19) {
				AlertHelper.showAlert(getNoDataAccountActivity(), "", "Número do cartão incompleto!");
				getNoDataAccountActivity().cardNumberInput.requestFocus();
			}
		}

		if (view.getId() == R.id.edt_card_password_no_data_account && !hasFocus) {
			// A short password is only flagged when the card number is complete, so the
			// incomplete-number alert takes precedence.
			if (getNoDataAccountActivity().passwordInput.length() < 4 && getNoDataAccountActivity().cardNumberInput.length() == 19) {
				AlertHelper.showAlert(getNoDataAccountActivity(), "", "Senha do cartão incompleta!");
				getNoDataAccountActivity().passwordInput.requestFocus();
			}
		}
	}
}
