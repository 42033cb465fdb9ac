package app.net.response.json;

import org.apache.http.HttpEntity;

import app.net.request.ErrorMessages;

/**
 * A handler whose result is the response body as a JSONObject; a body that is no JSON object
 * ends as error 8.
 */
public abstract class JsonResponseHandler extends ErrorMessages<Object> {

    /**
     * Empty by default; override it to act when the request starts.
     */
    public void onRequest() {
    }

    public abstract void onResponse(Object response);

    public abstract void onErrorCode(int responseCode);

    @Override
    public Object parseEntity(HttpEntity entity) throws Exception {
        return parseJson(entity);
    }

    /**
     * These are final, so subclasses hook in only through onRequest, onResponse and onErrorCode.
     */
    @Override
    public final void onStarted() {
        onRequest();
    }

    @Override
    public final void onSuccess(Object response) {
        onResponse(response);
    }

    @Override
    public final void onFailure(int errorCode) {
        onErrorCode(errorCode);
    }
}
