/*
 * Receives the advertising id once it has been read.
 */
package app.iap.verify.adid;

public interface AdIdListener {
    void onAdIdReceived(String id);
}
