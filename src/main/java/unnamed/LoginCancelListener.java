/*
 * Dialog button listener that cancels the dialog for any button pressed; cancelling dismisses it
 * and fires the dialog's cancel listener if one is set.
 */
package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.LoginActivity;

public class LoginCancelListener implements android.content.DialogInterface.OnClickListener
{
	final LoginActivity activity;
	
	public LoginCancelListener(final LoginActivity activity)
    {
        this.activity = activity;
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
