package app.iap.verify.adid;

import android.content.Context;
import android.os.AsyncTask;

import app.adid.AppUtil;

/**
 * Reads the advertising id off the main thread and hands it to the listener on the main thread.
 */
public class AdIdTask extends AsyncTask<Context, Void, String> {
    private final AdIdListener listener;

    public AdIdTask(AdIdListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Context... contexts) {
        // Only the first Context is used. execute must be given at least one, or this throws
        // ArrayIndexOutOfBoundsException.
        return AppUtil.getInstance().fetchAdvertisingId(contexts[0]);
    }

    @Override
    protected void onPostExecute(String id) {
        // Runs on the main thread; listener must not be null.
        listener.onAdIdReceived(id);
    }
}
