package app.net.response.json;

import org.apache.http.HttpEntity;

import app.net.request.ErrorMessages;

/**
 * A handler whose result is the response body as text.
 */
public abstract class TextResponseHandler extends ErrorMessages<Object> {

    public abstract void onText(String text);

    /**
     * The parsed result is the whole body read as text.
     */
    @Override
    public Object parseEntity(HttpEntity entity) throws Exception {
        return readBody(entity);
    }
}
