package unnamed;

import android.content.ClipboardManager;

import com.norlevik.utils.TrackerUtil;

/**
 * Watches the clipboard while the generated virtual card is shown: copying its data is tracked,
 * and the watch ends once the screen is gone.
 */
class ClipboardChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {

    final GeneratedCardFragment fragment;
    final ClipboardManager clipboard;

    ClipboardChangeListener(GeneratedCardFragment fragment, ClipboardManager clipboard) {
        this.fragment = fragment;
        this.clipboard = clipboard;
    }

    @Override
    public void onPrimaryClipChanged() {
        if (fragment.getActivity() == null) {
            clipboard.removePrimaryClipChangedListener(this);
            return;
        }
        TrackerUtil.registerAction(fragment.getActivity(), "Cart\u00e3o Virtual > Cart\u00e3o Gerado > Copiar");
    }
}
