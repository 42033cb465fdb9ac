package app.rover.detect;

import app.net.response.json.JsonResponseHandler;

/**
 * Both outcomes are discarded: the response is ignored, and the error code only goes into a local
 * builder.
 */
public abstract class BaseDetectCallback extends JsonResponseHandler {

    @Override
    public final void onResponse(Object response) {

    }

    @Override
    public final void onErrorCode(int responseCode) {
        StringBuilder builder = new StringBuilder().append(responseCode);
    }


}
