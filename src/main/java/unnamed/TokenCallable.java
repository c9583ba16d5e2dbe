/*
 * Callable around AdobeLifecycleCollector.collect: call returns its string through getToken, typed
 * as Object.
 */
package unnamed;

import java.util.concurrent.Callable;

class TokenCallable implements Callable {
    final ProfileHolder holder;

    TokenCallable(ProfileHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object call() {
        return this.getToken();
    }

    public String getToken() {
        String token = AdobeLifecycleCollector.collect();

        return token;
    }
}
