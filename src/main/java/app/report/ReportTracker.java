/*
 * Saves which campaign id was reported for which unit, storing each pair in the shared cache
 * database. The single instance is created lazily with double-checked locking and opens the store
 * only if the SDK context is already set at that moment.
 */
package app.report;

import app.base.db.CacheDatabase;
import app.base.db.DatabaseProvider;
import app.base.context.SdkContext;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.base.entity.CampaignEx;

/**
 * Report Tracker Manager
 */
public class ReportTracker {
    public static ReportTracker instance;
    public CacheDatabase store;

    /**
     * If the context is missing, store stays null for the life of this instance; record then
     * throws inside its try block, and the error is only printed.
     */
    public ReportTracker() {
        try {
            Context context = SdkContext.getInstance().getContext();
            if (context != null) {
                this.store = CacheDatabase.getInstance(DatabaseProvider.getInstance(
                        context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ReportTracker getInstance() {
        if (instance == null) {
            try {
                synchronized (ReportTracker.class) {
                    if (instance == null) {
                        instance = new ReportTracker();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public final void record(CampaignEx campaign, String unitId) {
        try {
            if (campaign != null && !TextUtils.isEmpty(unitId)) {
                // Both a campaign and a non-empty unit id are required; otherwise nothing is
                // saved.
                this.store.save(campaign.getId(), unitId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
