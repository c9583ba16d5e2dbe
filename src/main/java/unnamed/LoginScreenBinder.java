/*
 * Sets up the logged-in login screen for a saved card. It switches the activity to its logged
 * layout, looks up the card views, fills them from the saved-card model and installs the password
 * field listeners. The activity's password field and login button are assigned here, so this
 * constructor must run before any code that reads them. The touch, back-key and keyboard listeners
 * all receive this binder, and the touch listener writes passwordFocused. animateHeader slides the
 * whole root view up or down, and a delayed HeaderVisibilityTask toggles the header.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.component.EditTextPassword;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.KeyboardVisibilityEvent;
import com.norlevik.utils.StringUtils;
import com.norlevik.views.TextIconView;


public class LoginScreenBinder {

    /**
     * Set to true by PasswordTouchListener whenever the password field is touched.
     */
    protected boolean passwordFocused;

    /**
     * Brand codes compared case-insensitively with the model's brand to choose the flag drawable.
     */
    private static final String VISA_BRAND = "V";
    private static final String MASTER_BRAND = "M";

    private View gradientView;

    public ImageView logoView;

    public TextIconView cardIconView;

    public View rootView;

    public LoginScreenBinder(LoginActivity activity,
                             Resources resources, CardLoginSaveModel model) {

        TextView tvNomeUsuario;
        TextView tvNomeCartao;
        TextView tvFinalCartao;
        ImageView ivFlag;


        // First child of the activity's content frame, which is the root of the inflated layout;
        // every later view lookup searches inside it.
        ViewGroup contentView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        activity.getLoggedLayout().setVisibility(View.VISIBLE);
        activity.getNoAccountLogoView().setVisibility(View.GONE);
        activity.getNoAccountLayoutView().setVisibility(View.GONE);

        // Same first child as contentView, reached through the window's decor view; this is the
        // view that animateHeader translates.
        rootView = ((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);


        // For this variant the flag layout is hidden, whatever the card's brand is.
        if (ApplicationGeral.getInstance().isHipercard()) {
            contentView.findViewById(R.id.login_layout_flag).setVisibility(View.GONE);
        }

        // The no-brand icon starts hidden and is shown only when the model has no brand.
        TextIconView cardIconNoBandeira = (TextIconView) contentView.findViewById(R.id.login_icon_noflag);
        cardIconNoBandeira.setVisibility(View.GONE);

        logoView = (ImageView) contentView.findViewById(R.id.logo);
        tvNomeUsuario = (TextView) contentView.findViewById(R.id.login_name);
        tvNomeCartao = (TextView) contentView.findViewById(R.id.login_name_card);
        ivFlag = (ImageView) contentView.findViewById(R.id.login_img_flag);
        ivFlag.setVisibility(View.VISIBLE);
        tvFinalCartao = (TextView) contentView.findViewById(R.id.login_txt_end_card);
        // Stored in the activity's own fields so the activity and the listeners below can use the
        // field and the button.
        activity.passwordField = (EditTextPassword) contentView.findViewById(R.id.etPasswordlogged);
        activity.loginButton = (Button) contentView.findViewById(R.id.btn_access_data_account);
        gradientView = contentView.findViewById(R.id.login_gradient);
        cardIconView = (TextIconView) contentView.findViewById(R.id.login_icon_ico_outline_cartoes);
        // Both listeners get this binder and the activity, so they can change passwordFocused and
        // the password field.
        activity.passwordField.editText.setKeyImeChangeListener(new BackKeyListener(this, activity));


        activity.passwordField.editText.setOnTouchListener(new PasswordTouchListener(this, activity));
        KeyboardVisibilityEvent.setEventListener(activity,
                new LoginKeyboardListener(this, activity));


        // Cleared on every bind so no earlier password stays in the field; the hint is set with
        // false here, and the touch listener later switches it with true.
        activity.passwordField.editText.setText("");
        activity.passwordField.setIconAndColorRight(R.string.icon_ico_outline_seguranca,
                R.color.text_color_bottom_acessar);
        activity.passwordField.setColorText(R.color.preto);
        activity.passwordField.setColorLine(R.color.cinza_D2D2D2);
        activity.passwordField.setGravityComponents(Gravity.CENTER_HORIZONTAL);
        activity.passwordField.updateHint(false, 4);

        tvNomeUsuario.setText(model.getNameUser());

        //Nome impresso no cartão
        if (!StringUtils.isEmpty(model.getNameCard().toString())) {
            // Name and final digits are set only when non-empty, otherwise the layout's default
            // text remains; getNameCard() must not be null because toString() is called on it.
            tvNomeCartao.setText(model.getNameCard().toString());
        }
        //Número final do cartão
        if (!StringUtils.isEmpty(model.getFinalCardNumber())) {
            // The final digits are inserted into the lc_final_cartao format string.
            String finalCardNumber = resources.getString(R.string.lc_final_cartao, model.getFinalCardNumber());
            tvFinalCartao.setText(finalCardNumber);

        }

        // A brand other than V or M leaves the flag visible with no background; an empty brand
        // swaps the flag for the no-brand icon.
        if (!StringUtils.isEmpty(model.getBandeiraCartao())) {
            if (model.getBandeiraCartao().equalsIgnoreCase(VISA_BRAND)) {
                ivFlag.setBackgroundResource(R.drawable.bandeira_visa);
            } else if (model.getBandeiraCartao().equalsIgnoreCase(MASTER_BRAND)) {
                ivFlag.setBackgroundResource(R.drawable.bandeira_master);
            }
        } else {
            cardIconNoBandeira.setVisibility(View.VISIBLE);
            ivFlag.setVisibility(View.GONE);
        }


        applyCardBackground(activity, model);

    }

    /**
     * The drawable comes from SavedCardsStore for this card model and becomes the gradient view's
     * background.
     */
    private void applyCardBackground(Context context, CardLoginSaveModel model) {
        Drawable drawable = SavedCardsStore.getCardBackground(context, model);
        gradientView.setBackground(drawable);
    }

    /**
     * The distance is twice the logo height at call time, so a 120 px logo moves the root by 240
     * px. Showing posts the header task with false and moves the root up after 350 ms over 350 ms.
     * Hiding posts it with true and returns the root to 0 at once over 250 ms.
     */
    public void animateHeader(boolean show) {
        float translationY = logoView.getHeight() * 2;

        if (show) {
            postHeaderAnimation(false, 300);
            rootView.animate()
                    .translationY(-translationY)
                    .setDuration(350)
                    .setStartDelay(350)
                    .start();

        } else {
            postHeaderAnimation(true, 300);
            rootView.animate()
                    .translationY(0)
                    .setDuration(250)
                    .setStartDelay(0)
                    .start();

        }

    }

    /**
     * Runs HeaderVisibilityTask through the root view's message queue after delayMs, so it runs on
     * the UI thread.
     */
    private void postHeaderAnimation(boolean containerHidden, long delayMs) {
        rootView.postDelayed(new HeaderVisibilityTask(this, containerHidden), delayMs);
    }

}
