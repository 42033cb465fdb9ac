package app.load.resource;

/**
 * Progress of one resource load.
 */
public interface ResourceLoadCallback {

    void onStarted();

    /**
     * Called instead of onFinished, with the url that failed.
     */
    void onFailed(String url);

    void onFinished();
}
