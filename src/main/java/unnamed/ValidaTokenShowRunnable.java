/*
 * Shows the invalid-token popup for the owning validation thread's activity and sets that popup
 * view to visible, the reverse of the token layout click handler.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.ValidaTokenActivity;

class ValidaTokenShowRunnable implements Runnable {
    final TokenValidationThread owner;

    ValidaTokenShowRunnable( TokenValidationThread thread ) {
        owner = thread;
    }

    @Override
    public void run() {
        ValidaTokenActivity.showInvalidTokenPopup( owner.activity );
        ValidaTokenActivity.getPopupTokenInvalido( owner.activity ).setVisibility( View.VISIBLE );
    }
}
