/*
 * Shows an error popup, a title line plus an optional description, inside an activity or a given
 * root view, and scales it open and closed over 500 ms. Closing plays the shrink animation while
 * the popup is still visible, then a CountDownTimer sets it to GONE. show cancels that timer, so a
 * close in progress cannot hide a message that was just opened. Tapping the popup closes it.
 */
package com.norlevik.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import unnamed.R;


public class PopupUtils {

    private Activity activity;
    private TextView txtErro, txtDesc;

    private RelativeLayout popup_erro;
    private CountDownTimer timer;

    public PopupUtils(Activity activity) {
        this.activity = activity;

        txtErro = ((TextView) activity.findViewById(R.id.tvErro));
        txtDesc = ((TextView) activity.findViewById(R.id.tvErroDesc));

        popup_erro = (RelativeLayout) activity.findViewById(R.id.container_popup_msg_id);
        // Starts hidden so that the first show finds GONE and plays the open animation.
        popup_erro.setVisibility(View.GONE);
        popup_erro.setOnClickListener(new ClickListener());
    }

    /**
     * Same setup, but the views are looked up under mRootView instead of the activity's content;
     * the activity is still kept for reading string resources.
     */
    public PopupUtils(Activity activity, View mRootView) {
        this.activity = activity;

        txtErro = ((TextView) mRootView.findViewById(R.id.tvErro));
        txtDesc = ((TextView) mRootView.findViewById(R.id.tvErroDesc));

        popup_erro = (RelativeLayout) mRootView.findViewById(R.id.container_popup_msg_id);
        popup_erro.setVisibility(View.GONE);
        popup_erro.setOnClickListener(new ClickListener());
    }

    public void show(String msgErro) {
        // Uses the cartao_invalido string resource as the description.
        show(msgErro, activity.getString(R.string.cartao_invalido));
    }

    public void show(String msgErro, String msgDesc) {
        // A close still running would hide this message when its timer ends.
        if (timer != null) {
            timer.cancel();
        }
        // Must run before the popup is made VISIBLE, because the open animation only plays while
        // the popup is still GONE.
        animarAbrirMensagemErros();
        popup_erro.setVisibility(View.VISIBLE);
        txtErro.setText(msgErro);

        // tvErroDesc may be absent from the layout; then findViewById returned null and only the
        // title is set.
        if (txtDesc != null) {
            txtDesc.setText(msgDesc);
            // A null description hides the description line instead of showing it empty.
            txtDesc.setVisibility(msgDesc != null ? View.VISIBLE : View.GONE);
        }
    }

    public void hidden() {
        animarFecharMensagemErros();
    }

    private void animarAbrirMensagemErros() {
        if (popup_erro.getVisibility() == View.GONE) {
            ScaleAnimation anim = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            anim.setDuration(500);
            popup_erro.startAnimation(anim);
        }
    }

    private void animarFecharMensagemErros() {
        // Only a visible popup is closed; calling this on a GONE popup does nothing and starts no
        // timer.
        if (popup_erro.getVisibility() == View.VISIBLE) {
            ScaleAnimation anim = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            anim.setDuration(500);
            popup_erro.startAnimation(anim);
            // 501 ms outlasts the 500 ms shrink by 1 ms, so the popup becomes GONE only after the
            // animation ends. Because the interval equals the total length, the timer serves to
            // reach onFinish, and onTick only logs.
            timer = new CountDownTimer((500 + 1), (500 + 1)) {
                public void onTick(long millisUntilFinished) {
                    Log.i("UTILS", "PASSOU");
                }

                public void onFinish() {
                    Log.i("UTILS", "TERMINOU");
                    popup_erro.setVisibility(View.GONE);
                }
            };
            timer.start();
        }
    }

    /**
     * Bound in both constructors, so any tap on the popup container closes it.
     */
    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hidden();
        }
    }
}
