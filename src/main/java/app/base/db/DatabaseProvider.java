/*
 * Opens the SDK's SQLite file sdk_cache.db at schema version 1 and creates two tables: campaigns
 * reported per unit with a time, and preloaded resource urls with the time each was saved.
 */
package app.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's cache database: the campaigns reported per unit and the preloaded resources.
 */
public final class DatabaseProvider extends SQLiteOpenHelper {

    private static DatabaseProvider instance;

    private DatabaseProvider(Context context) {
        super(context, "sdk_cache.db", null, 1);
    }

    public static synchronized DatabaseProvider getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the shared helper does not hold the caller's
            // activity.
            instance = new DatabaseProvider(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE campaign_report (campaign_id TEXT, unit_id TEXT, time INTEGER)");
        // The url is the primary key, so an insert with replace overwrites an earlier time for the
        // same url.
        db.execSQL("CREATE TABLE resource (url TEXT PRIMARY KEY, saved_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
