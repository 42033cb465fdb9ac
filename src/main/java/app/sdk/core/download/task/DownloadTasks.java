package app.sdk.core.download.task;

/**
 * Download jobs report through DownloadCallback.
 */
public final class DownloadTasks {

    public interface DownloadCallback {
        void onSuccess(byte[] data);

        void onError(String message);
    }
}
