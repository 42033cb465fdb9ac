package app.install.track;

import android.location.Location;

/**
 * The last location fix, shared with the requests that send it.
 */
public final class LocationHolder {

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final LocationHolder instance = new LocationHolder();

    /**
     * Volatile, so a fix set on one thread is seen on the others. Null until the first fix.
     */
    private volatile Location location;

    public static LocationHolder getInstance() {
        return instance;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Receives location fixes.
     */
    public interface LocationReporter {
    }
}
