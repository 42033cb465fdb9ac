/*
 * Binds a placement id to a new, enabled request manager, first storing the activity as the shared
 * SDK context if none is set yet.
 */
package app.callback;

import app.base.context.SdkContext;
import app.load.request.AdRequestManager;

import android.app.Activity;

public class AdRequest {
    public AdRequestManager adManager;

    public AdRequest(Activity activity, String placementId) {
        if (SdkContext.getInstance().getContext() == null) {
            if (activity != null) {
                SdkContext.getInstance().setContext(activity);
            }
        }
        try {
            if (this.adManager == null) {
                this.adManager = new AdRequestManager();
                adManager.setEnabled(true);
            }
            this.adManager.setPlacementId(placementId);

        } catch (Throwable e) {
            // Errors are swallowed, so adManager stays null if creating the manager throws.
            e.getMessage();
        }
    }

}
