/*
 * Dialog button listener that forwards every button press to onCancel on the FacebookLoginBehavior
 * given at construction, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.facebook.login.widget.LoginButton;

/**
 * The listener that gets invoked onClick of the login dialog
 */
public class LoginDialogClickListener implements android.content.DialogInterface.OnClickListener {

	final FacebookLoginBehavior dialogHelper;
	final LoginButton.If listener;

	public LoginDialogClickListener(LoginButton.If ai, FacebookLoginBehavior facebookloginbehavior)
	{
		listener = ai;
		dialogHelper = facebookloginbehavior;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
			dialogHelper.onCancel();
	}
}
