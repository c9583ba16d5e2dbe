/*
 * Click handler on the token validation screen. It hides the invalid-token popup and then submits
 * the text of the EditText that matches the token type: chaveiro, sms or aplicativo.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.ValidaTokenActivity;

public class TokenTypeClickListener implements View.OnClickListener {
    final ValidaTokenActivity activity;
    final String tokenType;

    public TokenTypeClickListener(ValidaTokenActivity activity, String tokenType) {
        this.activity = activity;
        this.tokenType = tokenType;
    }

    @Override
    public void onClick(View v) {

        ValidaTokenActivity.hideInvalidTokenPopup(activity);
        // Besides hiding the popup, the view itself is set to GONE so that it takes up no layout
        // space.
        ValidaTokenActivity.getPopupTokenInvalido(activity).setVisibility(View.GONE);

        // The three types are compared one by one. A type that matches none of them submits
        // nothing.
        if (tokenType.equals("chaveiro")) {
            // The token is passed as a one-element array, which ValidaTokenFetchThread receives as
            // its strings argument.
            ValidaTokenActivity.executeTokenRequest(activity, new String[]{ValidaTokenActivity.getTokenChaveiroEditText(activity).getText().toString()});
        }

        if (tokenType.equals("sms")) {
            ValidaTokenActivity.executeTokenRequest(activity, new String[]{ValidaTokenActivity.getTokenSmsEditText(activity).getText().toString()});
        }

        if (tokenType.equals("aplicativo")) {
            ValidaTokenActivity.executeTokenRequest(activity, new String[]{ValidaTokenActivity.getTokenAplicativoEditText(activity).getText().toString()});
        }
    }
}
