/*
 * Reads the advertising identifier string stored under a fixed key in a wearable DataMap; call()
 * returns that string so the lookup can be handed to an executor.
 */
package unnamed;

import com.google.android.gms.wearable.DataMap;

import java.util.concurrent.Callable;

final class AdvertisingIdCallable implements Callable {
    final DataMap map;

    AdvertisingIdCallable( DataMap dataMap ) {
        map = dataMap;
    }

    @Override
    public Object call() {
        return getAdvertisingId();
    }

    public String getAdvertisingId() {
        return map.getString( "ADOBEMOBILE_STOREDDEFAULTS_ADVERTISING_IDENTIFIER" );
    }
}
