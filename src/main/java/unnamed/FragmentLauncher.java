/*
 * Wraps either a framework fragment or a support-library fragment and routes activity starts and
 * activity lookups to whichever was given. Each constructor passes its argument to
 * Preconditions.checkNotNull and sets only its own field, so the other getter returns null.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

public class FragmentLauncher {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public FragmentLauncher(android.support.v4.app.Fragment fragment) {
        Preconditions.checkNotNull(fragment, "fragment");
        this.supportFragment = fragment;
    }

    public FragmentLauncher(Fragment fragment) {
        Preconditions.checkNotNull(fragment, "fragment");
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return this.fragment;
    }

    public android.support.v4.app.Fragment getSupportFragment() {
        return this.supportFragment;
    }

    public void startActivityForResult(Intent intent, int i) {
        // The support fragment is checked first; when it is null, the framework fragment is used.
        if (this.supportFragment != null) {
            this.supportFragment.startActivityForResult(intent, i);
        } else {
            this.fragment.startActivityForResult(intent, i);
        }
    }

    public final Activity getActivity() {
        return this.supportFragment != null ? this.supportFragment.getActivity() : this.fragment.getActivity();
    }
}
