package app.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * Reads and writes the cache database.
 */
public final class CacheDatabase {

    /** Preloaded resources are kept this long before they are loaded again. */
    public static final long RESOURCE_TTL_MS = 24 * 60 * 60 * 1000L;

    /**
     * Built by the first getInstance. Any provider passed in later is ignored.
     */
    private static CacheDatabase instance;
    private final DatabaseProvider provider;

    private CacheDatabase(DatabaseProvider provider) {
        this.provider = provider;
    }

    /**
     * Synchronized so two threads cannot each build an instance.
     */
    public static synchronized CacheDatabase getInstance(DatabaseProvider provider) {
        if (instance == null) {
            instance = new CacheDatabase(provider);
        }
        return instance;
    }

    public void save(String campaignId, String unitId) {
        ContentValues values = new ContentValues();
        values.put("campaign_id", campaignId);
        values.put("unit_id", unitId);
        // Milliseconds since the epoch, from the device clock.
        values.put("time", System.currentTimeMillis());
        provider.getWritableDatabase().insert("campaign_report", null, values);
    }

    /**
     * Records that a resource was preloaded at the given time.
     */
    public void saveResource(String url, long now) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("saved_at", now);
        // url is the primary key, so a second save replaces the row and its time rather than
        // adding a row.
        provider.getWritableDatabase().insertWithOnConflict("resource", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * -1 for a blank url (dropped from the queue), 1 when the resource must be loaded (never
     * preloaded, or older than RESOURCE_TTL_MS at now), 0 when its copy is still fresh.
     */
    public int checkState(String url, long now) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        // try-with-resources closes the cursor on every return.
        try (Cursor cursor = provider.getReadableDatabase().query("resource", new String[]{"saved_at"},
                "url=?", new String[]{url}, null, null, null)) {
            // Example: saved at t and checked at t plus 23 hours gives 0; at exactly t plus 24
            // hours it gives 1. A saved_at later than now gives a negative age and counts as
            // fresh.
            return cursor.moveToFirst() && now - cursor.getLong(0) < RESOURCE_TTL_MS ? 0 : 1;
        }
    }
}
