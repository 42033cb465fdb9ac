/*
 * Value key built from a timestamp, a version and an enabled flag. Two keys are equal only when
 * all three fields match, and hashCode mixes the same fields.
 */
package app.ad;

public class AdCacheKey {
    public long timestamp;
    public int version;
    public boolean enabled;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdCacheKey that = (AdCacheKey) o;

        if (version != that.version) return false;
        if (timestamp != that.timestamp) return false;
        return enabled == that.enabled;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves.
        int result = (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + version;
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }
}
