package app.ad;

public class AdCacheKey {
    public long timestamp;
    public int version;
    public boolean enabled;

    /**
     * hashCode is not overridden, so equal keys can still hash differently.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdCacheKey that = (AdCacheKey) o;

        if (version != that.version) return false;
        if (timestamp != that.timestamp) return false;
        return enabled == that.enabled;
    }
}
