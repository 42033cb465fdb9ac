/*
 * Adapts the text response path to a plain string callback: onText and the generic onSuccess both
 * reach onSuccess(String), and numeric failure codes reach onError as readable text from
 * ErrorMessages.errorMessage.
 */
package app.net.bridge;

import app.net.request.ErrorMessages;
import app.net.response.json.TextResponseHandler;

/**
 * 类StringResponseHandler对象
 *
 */
public abstract class StringResponseHandler extends TextResponseHandler {

    @Override
    public final void onText(String text) {
        onSuccess(text);
    }

    @Override
    public final void onSuccess(Object response) {
        onSuccess((String) response);
    }

    public abstract void onSuccess(String response);

    @Override
    public final void onFailure(int errorCode) {
        onError(ErrorMessages.errorMessage(errorCode));
    }

    /**
     * 错误逻辑处理
     */
    public abstract void onError(String message);


}
