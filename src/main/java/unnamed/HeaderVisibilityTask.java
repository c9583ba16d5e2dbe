package unnamed;

import android.view.View;

/**
 * Shows or hides the logo above the saved-card login once the header slide has started: hidden
 * while the keyboard is up, shown again when it closes.
 */
class HeaderVisibilityTask implements Runnable {

    final LoginScreenBinder binder;
    final boolean headerVisible;

    HeaderVisibilityTask(LoginScreenBinder binder, boolean headerVisible) {
        this.binder = binder;
        this.headerVisible = headerVisible;
    }

    @Override
    public void run() {
        binder.logoView.setVisibility(headerVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
