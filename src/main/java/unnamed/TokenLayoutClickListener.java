/*
 * Dismisses the invalid-token popup on click; when the activity has a device list, it also hides
 * the given layout and shows the device list layout in its place.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.norlevik.activity.ValidaTokenActivity;

public class TokenLayoutClickListener implements View.OnClickListener {

    final ValidaTokenActivity activity;
    final LinearLayout layout;

    public TokenLayoutClickListener(ValidaTokenActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        ValidaTokenActivity.hideInvalidTokenPopup(activity);
        ValidaTokenActivity.getPopupTokenInvalido(activity).setVisibility(View.GONE);
        // Without a device list the current layout stays visible.
        if(ValidaTokenActivity.getDeviceList(activity) != null) {
            layout.setVisibility(View.GONE);
            ValidaTokenActivity.getDeviceListLayout(activity).setVisibility(View.VISIBLE);
        }
    }
}
