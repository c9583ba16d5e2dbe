/*
 * A Callable that returns the current AppConstants.value each time it is called.
 */
package unnamed;

import java.util.concurrent.Callable;

final class ValueCallable implements Callable {
    ValueCallable() {
    }

    @Override
    public Object call() {
        return getValue();
    }

    public String getValue() {
        return AppConstants.value;
    }
}
