/*
 * Callable that, when run, returns the config held by the Analytics singleton, typed as
 * AppConfig2.
 */
package unnamed;

import java.util.concurrent.Callable;

final class ConfigLoadTask implements Callable {
    @Override
    public Object call() {
        return loadConfig();
    }

    public AppConfig2 loadConfig() {
        return Analytics.getInstance().getConfig();
    }
}
