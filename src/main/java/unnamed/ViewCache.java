/*
 * Caches findViewById results in the parent view's tag, so later lookups of the same id skip the
 * search.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public class ViewCache {
    // Keeps looked-up child views in the parent's tag, keyed by view id.
    public static <T extends View> T findCachedView(final View view, final int resId) {
        // The tag must be empty or hold this cache, because any other object makes this cast
        // throw.
        SparseArray viewCache = (SparseArray)view.getTag();
        if (viewCache == null) {
            viewCache = new SparseArray();
            view.setTag(viewCache);
        }
        View childView = (View)viewCache.get(resId);
        if (childView == null) {
            childView = view.findViewById(resId);
            viewCache.put(resId, childView);
        }
        return (T)childView;
    }
}
