package app.rover.detect;

/**
 * Receives each url seen while a click is followed.
 */
public interface DetectListener {

    void addDetection(String url, int type, int level, int order, String referrer, String content);
}
