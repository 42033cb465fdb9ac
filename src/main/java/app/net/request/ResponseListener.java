/*
 * Callbacks RequestTask makes during a request. parseEntity turns the body into the object passed
 * to onResponse, and a null result counts as failure.
 */
package app.net.request;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public interface ResponseListener {
    Object parseEntity(HttpEntity entity) throws Exception;

    void onStart();

    void onProgress(int current, int total);

    void onResponse(Header[] headers, Object result);

    void onComplete();

    void onCancel();

    void onError(int errorCode);

    void onException(int retryCount, Exception exception);
}
