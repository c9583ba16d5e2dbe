/*
 * Exposes SessionStore's id as a Callable so it can be submitted to an executor; call returns it
 * unchanged.
 */
package unnamed;

import java.util.concurrent.Callable;

final class StoredIdCallable implements Callable<String> {

    public String readStoredId(){
            String id = SessionStore.getId();

            return id;
    }


    @Override
    public String call() {
        return readStoredId();
    }
}
