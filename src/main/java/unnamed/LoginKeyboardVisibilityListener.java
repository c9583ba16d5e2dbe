/*
 * Adjusts the login layout when the soft keyboard appears or disappears. While the keyboard is
 * shown, the no-account layout loses its bottom margin and a given view is hidden; when the
 * keyboard closes, both are restored.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.norlevik.activity.LoginActivity;
import com.norlevik.utils.KeyboardVisibilityEvent;

public class LoginKeyboardVisibilityListener implements KeyboardVisibilityEvent.KeyboardVisibilityEventListener {
    final LoginActivity activity;
    final View viewToHide;
    final int defaultBottomMargin;

    public LoginKeyboardVisibilityListener(LoginActivity activity, View viewToHide, int defaultBottomMargin) {
        this.activity = activity;
        this.viewToHide = viewToHide;
        this.defaultBottomMargin = defaultBottomMargin;
    }

    @Override
    public void onVisibilityChanged(boolean isKeyboardShown) {
        ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams) LoginActivity.getNoAccountLayout(activity).getLayoutParams();

        if (isKeyboardShown) {
            // Dropping the margin to 0 gives the keyboard-shrunk window more room.
            // defaultBottomMargin is the value put back when the keyboard closes.
            layout.bottomMargin = 0;
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            viewToHide.setVisibility(View.INVISIBLE);
        } else {
            layout.bottomMargin = defaultBottomMargin;
            viewToHide.setVisibility(View.VISIBLE);
        }

        // Changing fields of the LayoutParams does not relayout the view by itself, so the new
        // margin takes effect only through this request.
        LoginActivity.getNoAccountLayout(activity).requestLayout();
    }
}
