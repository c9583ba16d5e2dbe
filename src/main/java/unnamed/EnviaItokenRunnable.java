package unnamed;

import android.view.View;

import com.norlevik.activity.ConfirmacaoCompraActivity;

/**
 * The iToken page asked for the app's token (EnviaItokenApp = 'S'): generates the token, fills it
 * into the page's token field and submits that form, then removes the iToken notice. Runs on the
 * UI thread.
 */
public class EnviaItokenRunnable implements Runnable {

    final ConfirmacaoCompraActivity.HtmlInterface owner;

    public EnviaItokenRunnable(ConfirmacaoCompraActivity.HtmlInterface owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final ConfirmacaoCompraActivity activity = owner.activity;
        final String token = ConfirmacaoCompraActivity.getTokenValue(activity);
        ConfirmacaoCompraActivity.getWebView(activity).loadUrl("javascript:(function(){"
                + "var list=document.getElementsByTagName(\"input\"); for(var i = 0; i < list.length; i++){"
                + " if(list[i].id.indexOf(\"Token\") != -1) { list[i].value=\"" + token + "\";"
                + " if(list[i].form){ list[i].form.submit(); } return; }}})();");
        ConfirmacaoCompraActivity.getAvisoItokenLayout(activity).setVisibility(View.GONE);
        ConfirmacaoCompraActivity.getBackgroundItokenLayout(activity).setVisibility(View.GONE);
    }
}
