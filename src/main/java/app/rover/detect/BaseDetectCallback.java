package app.rover.detect;

import app.net.response.json.JsonResponseHandler;

/**
 * Both outcomes are discarded: the response and the error code are ignored.
 */
public abstract class BaseDetectCallback extends JsonResponseHandler {

    @Override
    public final void onResponse(Object response) {

    }

    @Override
    public final void onErrorCode(int responseCode) {
    }


}
