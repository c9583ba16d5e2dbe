package unnamed;

import android.view.ViewGroup;

/**
 * Told when a page's content is ready, with the view a coach mark can be placed on.
 */
public interface CoachMarkInitListener {

    void onInit(ViewGroup layout);
}
