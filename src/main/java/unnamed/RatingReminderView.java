/*
 * Controls the rating reminder dialog. The constructor looks up the dialog's views, applies brand
 * styling and registers this object, a FeedbackTextWatcher and a BackgroundResetTouchListener as
 * listeners; those helpers reach back into the package-private fields and into showHints,
 * resetHintsIfEmpty and hideAlert. The star rating, the chosen category code and two flags
 * (comment area expanded, required hints shown) build up as the user interacts. On the rate button
 * these values are validated, then sent as extras to a brand-specific service before the dialog is
 * dismissed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norlevik.activity.AtendimentoActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.services.AvaliarAppCredicardService;
import com.norlevik.services.AvaliarAppHipercardService;
import com.norlevik.services.AvaliarAppNorlevikService;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.PrefUtils;


public class RatingReminderView implements View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener,
		RatingBar.OnRatingBarChangeListener, ResponseCallback {

	private RateDialog dialog;
	private LinearLayout spinnerBox;
	EditText emailField;
	EditText commentField;
	private RatingBar ratingBar;
	private Button rateButton;
	private Button laterButton;
	private TextView alertText;
	private TextView feedbackText;
	Context context;
	/**
	 * Code of the chosen feedback category; 0 means none, which onClick and resetHintsIfEmpty
	 * treat as unset.
	 */
	private int category = 0;
	private int rating = 0;
	private String from;
	private String recordId;
	private String op;
	private boolean showDialog = false;
	/**
	 * True while the fields show the required hints; together with commentExpanded it turns on the
	 * extra checks in onClick.
	 */
	private boolean hintsSet;
	/**
	 * Set on the first touch of the comment field and never cleared.
	 */
	private boolean commentExpanded;

	TextWatcher textWatcher = new FeedbackTextWatcher(this);

	private View.OnTouchListener touchListener = new BackgroundResetTouchListener(this);

	public RatingReminderView(RateDialog dialog, Context context, String from, String id, String op, boolean exibirDialog) {
		this.dialog = dialog;
		this.context = context;
		this.from = from;
		this.recordId = id;
		this.op = op;
		this.showDialog = exibirDialog;
		feedbackText = (TextView) dialog.findViewById(R.id.layout_lembrete_avaliacao_tv_feedback);
		alertText = (TextView) dialog.findViewById(R.id.aviso_lembrete_tv_alerta);
		spinnerBox = (LinearLayout) dialog.findViewById(R.id.layout_lembrete_avaliacao_ll_box_spinner);
		emailField = (EditText) dialog.findViewById(R.id.layout_lembrete_avaliacao_et_email);
		commentField = (EditText) dialog.findViewById(R.id.layout_lembrete_avaliacao_et_comentario);
		laterButton = (Button) dialog.findViewById(R.id.lABtnAgoraNao);
		rateButton = (Button) dialog.findViewById(R.id.lABtnAvaliar);
		ratingBar = (RatingBar) dialog.findViewById(R.id.lArtbAvaliacao);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.lAtvwAvaliacaoTitle);
		ratingBar = (RatingBar) dialog.findViewById(R.id.lArtbAvaliacao);

		alertText = (TextView) dialog.findViewById(R.id.aviso_lembrete_tv_alerta);

		// Norlevik matches neither branch and keeps the layout's title, button and alert styling.
		if(ApplicationGeral.getInstance().isCredicard()){
			tvTitle.setText(R.string.aviso_lembrete_title_credicard);
			rateButton.setBackgroundResource(R.drawable.selector_btn_roxo);
			alertText.setBackgroundResource(R.color.azul_credicard);
		}else if(ApplicationGeral.getInstance().isHipercard()){
			tvTitle.setText(R.string.aviso_lembrete_title_hipercard);
			rateButton.setBackgroundResource(R.drawable.selector_btn_vermelho);
			alertText.setBackgroundResource(R.color.vermelho_hipercard);
			TextView tv_aviso = (TextView) dialog.findViewById(R.id.layout_lembrete_avaliaca_tv_aviso);
			tv_aviso.setVisibility(View.VISIBLE);
		}

		// Only the first touch is handled here; onTouch removes this listener after expanding the
		// field.
		commentField.setOnTouchListener(this);
		commentField.setOnFocusChangeListener(this);
		emailField.setOnFocusChangeListener(this);
		laterButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		ratingBar.setOnRatingBarChangeListener(this);
		// Touching the category box opens the feedback dialog through
		// BackgroundResetTouchListener.
		spinnerBox.setOnTouchListener(touchListener);
		commentField.addTextChangedListener(textWatcher);
		emailField.addTextChangedListener(textWatcher);

	}

	@Override
	public void onClick(View view) {
		// Only the rate button validates and sends; any other click, such as the later button,
		// skips to the dismiss at the end.
		if (view.getId() == R.id.lABtnAvaliar) {
			// No stars chosen: show the ReminderKind code 0 message and keep the dialog open.
			if (rating == 0) {
				alertText.setText(ReminderKind.fromCode(0)
						.getMessageRes());
				showAlert();
				return;
			}

			// Once the user started writing feedback, category, comment and e-mail are required
			if (commentExpanded && hintsSet) {
				if (commentExpanded && category == 0) {
					alertText.setText(ReminderKind.fromCode(1)
							.getMessageRes());
					showAlert();
					return;
				}

				// Only an empty string is rejected; a comment of spaces passes.
				if (commentField.getText().toString().length() == 0) {
					alertText.setText(R.string.por_favor_preencha_o_campo_coment_rio_para_enviar_sua_mensagem);
					showAlert();
					return;
				}

				if (emailField.getText().toString().length() == 0) {
					alertText.setText(R.string.por_favor_preencha_o_campo_e_mail_para_enviar_sua_mensagem);
					showAlert();
					return;
				}
			}

			Intent intent;

			// Any brand other than Norlevik or Hipercard falls back to the Credicard service.
			if (ApplicationGeral.getInstance().isNorlevik())
				intent = new Intent(context, AvaliarAppNorlevikService.class);
			else if(ApplicationGeral.getInstance().isHipercard())
				intent = new Intent(context, AvaliarAppHipercardService.class);
			else
				intent = new Intent(context, AvaliarAppCredicardService.class);

			// The rate-dialog-shown preference is recorded only when the dialog was opened from
			// the login screen.
			if (context instanceof LoginActivity)
				PrefUtils.setRateDialogHasShowed(context.getApplicationContext(), true);
			// When the user only gave stars, EMAIL and COMENTARIO are empty strings and CATEGORIA
			// is 0.
			intent.putExtra("EMAIL", emailField.getText().toString());
			intent.putExtra("COMENTARIO", commentField.getText().toString());
			intent.putExtra("CATEGORIA", category);
			intent.putExtra("NOTA", rating);
			intent.putExtra("FROM", from);
			intent.putExtra("ID", recordId);
			intent.putExtra("OP", op);
			intent.putExtra("EXIBIR_DIALOGO", showDialog);
			intent.putExtra("JSON_SALVO", true);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(intent);

			dialog.dismiss();

			// from holds an activity class name; only a Hipercard rating sent from
			// AtendimentoActivity gets the follow-up RatingMessageDialog, set up with 1 and the
			// rating.
			if(AtendimentoActivity.class.getName().equals(from) && ApplicationGeral.getInstance().isHipercard()) {
				RatingMessageDialog hipercardLoadingDialog = new RatingMessageDialog(context, from);
				hipercardLoadingDialog.setup(1, rating);
				hipercardLoadingDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rounded_dialog));
				hipercardLoadingDialog.getWindow().getAttributes();
				hipercardLoadingDialog.show();
			}
		}

		dialog.dismiss();
	}

	public boolean onTouch(View view, MotionEvent event) {
		// The first touch expands the comment area: it reveals the category box and e-mail field,
		// colours the border by brand and makes the field three-line multi-line text.
		if (view.equals(commentField)) {
			if (!commentExpanded) {
				commentExpanded = true;
				spinnerBox.setVisibility(View.VISIBLE);
				emailField.setVisibility(View.VISIBLE);

				if(ApplicationGeral.getInstance().isNorlevik())
					commentField.setBackgroundResource(R.drawable.shape_edit_text_border_laranja);
				else if(ApplicationGeral.getInstance().isHipercard())
					commentField.setBackgroundResource(R.drawable.shape_edit_text_border_vermelho);
				else
					commentField.setBackgroundResource(R.drawable.shape_edit_text_border_azul);

				commentField.setLines(3);
				commentField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				// Detaching the listener makes the expansion one-time; later touches go straight
				// to the EditText.
				commentField.setOnTouchListener(null);
				// Returning true consumes this touch, so the expanding touch itself is not passed
				// on to the EditText.
				return true;
			}
		}

		return false;
	}

	@Override
	public void onFocusChange(View view, boolean focus) {
		// Each field's focus event recolours both fields: only the field gaining focus gets the
		// brand border, every other case is grey. Example: the e-mail field gains focus, so the
		// comment turns grey and the e-mail orange, red or blue by brand; a focus-loss event turns
		// both grey.
		if(ApplicationGeral.getInstance().isNorlevik()) {
			if (focus && view.equals(commentField))
				commentField.setBackgroundResource(R.drawable.shape_edit_text_border_laranja);
			else
				commentField.setBackgroundResource(R.drawable.shape_edit_text_border_cinza);

			if (focus && view.equals(emailField))
				emailField.setBackgroundResource(R.drawable.shape_edit_text_border_laranja);
			else
				emailField.setBackgroundResource(R.drawable.shape_edit_text_border_cinza);
		}else if(ApplicationGeral.getInstance().isHipercard()){
			if (focus && view.equals(commentField))
				commentField.setBackgroundResource(R.drawable.shape_edit_text_border_vermelho);
			else
				commentField.setBackgroundResource(R.drawable.shape_edit_text_border_cinza);

			if (focus && view.equals(emailField))
				emailField.setBackgroundResource(R.drawable.shape_edit_text_border_vermelho);
			else
				emailField.setBackgroundResource(R.drawable.shape_edit_text_border_cinza);
		}else{
			if (focus && view.equals(commentField))
				commentField.setBackgroundResource(R.drawable.shape_edit_text_border_azul);
			else
				commentField.setBackgroundResource(R.drawable.shape_edit_text_border_cinza);

			if (focus && view.equals(emailField))
				emailField.setBackgroundResource(R.drawable.shape_edit_text_border_azul);
			else
				emailField.setBackgroundResource(R.drawable.shape_edit_text_border_cinza);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onRatingChanged(RatingBar ratingBar, float value,
			boolean fromUser) {
		// The cast truncates, e.g. 3.5 stars becomes 3.
		rating = (int) value;

		// Below one star the rate button is disabled and drawn at half opacity; setAlpha is only
		// called on API 11 and up, where View.setAlpha exists.
		if (value >= 1) {
			rateButton.setEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				rateButton.setAlpha(1f);

			// A valid rating clears a pending alert such as the no-stars message.
			if (alertText.getVisibility() == View.VISIBLE) {
				hideAlert();
				alertText.setText("");
			}
		} else {
			rateButton.setEnabled(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				rateButton.setAlpha(.5f);
		}
	}

	/**
	 * Credicard and Hipercard get a brand-coloured box; Norlevik keeps its current background.
	 */
	public void showAlert() {

		if(ApplicationGeral.getInstance().isCredicard()){
			alertText.setBackgroundResource(R.drawable.shape_box_azul_top);
		}else if(ApplicationGeral.getInstance().isHipercard()){
			alertText.setBackgroundResource(R.drawable.shape_box_vermelho_top);
		}
		// Only a GONE alert is revealed; the animation scales its height from 0 to full about the
		// top edge over 500 ms, and fillAfter keeps the end state.
		if (alertText.getVisibility() == View.GONE) {
			alertText.setVisibility(View.VISIBLE);
			Animation animation = new ScaleAnimation(1f, 1f, 0f, 1f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f);
			animation.setFillAfter(true);
			animation.setDuration(500L);
			alertText.startAnimation(animation);
		}
	}

	public void hideAlert() {
		// Only a visible alert is collapsed: its height scales from 1 to 0 about the top edge, and
		// the view is set GONE right after the animation starts.
		if (alertText.getVisibility() == View.VISIBLE) {
			Animation animation = new ScaleAnimation(1f, 1f, 1f, 0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f);
			animation.setFillAfter(true);
			animation.setDuration(500L);
			alertText.startAnimation(animation);
			alertText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResult(FeedbackCategory feedbackCategory) {
		// CATEGORIA_INVALIDA is ignored, so the previous category and label stay; a valid choice
		// stores its code, shows its label, clears the alert, moves focus to the label and
		// switches the fields to required hints.
		if (feedbackCategory != FeedbackCategory.CATEGORIA_INVALIDA) {
			category = feedbackCategory.getCode();
			feedbackText.setText(feedbackCategory.getMessageRes());
			hideAlert();
			feedbackText.requestFocus();
			showHints();
		}
	}

	/**
	 * Marking hintsSet makes onClick demand category, comment and e-mail once the comment area is
	 * expanded.
	 */
	final void showHints() {
		emailField.setHint(R.string.seu_email_obrigatorio);
		commentField.setHint(R.string.escrever_coment_rio_obrigat_rio_);
		hintsSet = true;
	}

	/**
	 * Reverts to the optional hints only when both fields are empty and no category is chosen; the
	 * watcher calls it after deletions.
	 */
	final void resetHintsIfEmpty() {
		if (emailField.getText().toString().length() == 0
				&& commentField.getText().toString().length() == 0
				&& category == 0) {
			emailField.setHint(R.string.aviso_lembrete_seu_email_opcional);
			commentField.setHint(R.string.aviso_lembrete_escrever_comentario_opcional);
			hintsSet = false;
		}
	}

}
