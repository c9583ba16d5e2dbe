/*
 * Exposes a ProgressBar's progress as an android.util.Property so that property animators can read
 * and write it. The untyped get and set cast the target to ProgressBar and delegate to the typed
 * helpers.
 */
package unnamed;

import android.util.Property;
import android.widget.ProgressBar;

public final class ProgressBarProperty extends Property {
    public ProgressBarProperty(Class type, String name) {
        super(type, name);
    }

    @Override
    public Object get(final Object target) {
        return this.getProgressValue((ProgressBar) target);
    }

    @Override
    public void set(final Object target, final Object value) {
        // A value that isn't an Integer fails this cast with ClassCastException.
        this.setProgressValue((ProgressBar) target, (Integer) value);
    }

    public Integer getProgressValue(final ProgressBar object) {
        return object.getProgress();
    }

    public void setProgressValue(final ProgressBar object, final Integer val) {
        object.setProgress(val);
    }
}
