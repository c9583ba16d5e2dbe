/*
 * Click listener that forwards each click to DeviceAuthDialog.ˎ, passing the dialog given at
 * construction.
 */
package unnamed;

import android.view.View;

import com.facebook.login.DeviceAuthDialog;

public class DeviceAuthDialogClickListener implements android.view.View.OnClickListener {

    final DeviceAuthDialog dialog;

    public DeviceAuthDialogClickListener(DeviceAuthDialog dialog1)
    {
        super();
        dialog = dialog1;
        
    }

	@Override
	public void onClick(View view) {
		com.facebook.login.DeviceAuthDialog.ˎ(dialog);	
	}
}
