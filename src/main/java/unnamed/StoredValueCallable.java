/*
 * Wraps a read of SessionStore's value in a Callable, so the lookup happens when call runs, not
 * when the object is created.
 */
package unnamed;

import java.util.concurrent.Callable;

final class StoredValueCallable implements Callable<String> {

        public String readStoredValue(){
                String value = SessionStore.getValue();

                return value;
        }


        @Override
        public String call() {
            return readStoredValue();
        }
    }
