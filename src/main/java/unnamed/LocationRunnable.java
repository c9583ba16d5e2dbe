/*
 * Holds a location and a map so that LocationRecorder.record can be called with them later, when
 * run executes.
 */
package unnamed;

import android.location.Location;

import java.util.Map;

final class LocationRunnable implements Runnable {
    final Location location;
    final Map extras;

    LocationRunnable(Location location, Map map) {
        this.location = location;
        this.extras = map;
    }

    @Override
    public void run() {
        LocationRecorder.record(this.location, this.extras);
    }
}
