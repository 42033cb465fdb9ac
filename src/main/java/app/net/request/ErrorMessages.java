/*
 * Response callback base that turns transport events into numbered Messages and routes them to
 * typed callbacks. Each ResponseListener method packs its arguments into an Object[] through
 * obtainMessage and hands it to sendMessage. sendMessage either dispatches at once on the calling
 * thread or, after initHandler, posts through a WeakHandler so dispatchMessage later runs on that
 * Handler's looper. dispatchMessage unpacks the array by message code and calls onStarted,
 * onSuccess or onFailure. Subclasses supply only onSuccess and onFailure.
 */
package app.net.request;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ErrorMessages
 */
public abstract class ErrorMessages<T> implements ResponseListener {

    /**
     * Charset used by readBody when decoding an entity body into text.
     */
    public String charset;
    public WeakHandler handler;
    /**
     * Stays false until initHandler runs; while false, every event is dispatched synchronously on
     * the thread that reported it.
     */
    public boolean usesHandler;

    public ErrorMessages() {
        this.charset = "UTF-8";
    }

    public void onStarted() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(int errorCode);

    /**
     * Holds the response handler weakly, so queued messages are dropped once the handler has been
     * collected instead of keeping it alive.
     */
    public static final class WeakHandler extends Handler {
        public WeakReference<ErrorMessages<?>> handlerRef;

        public WeakHandler(ErrorMessages<?> responseHandler) {
            handlerRef = new WeakReference<>(responseHandler);
        }

        @Override
        public final void handleMessage(Message msg) {
            ErrorMessages<?> handler = handlerRef.get();
            if (handler != null) {
                handler.dispatchMessage(msg);
            }
        }
    }
    public final String readBody(HttpEntity entity) throws ParseException,
            IOException {
        return EntityUtils.toString(entity, charset);
    }

    /**
     * parse json
     */
    public JSONObject parseJson(HttpEntity entity)
            throws ParseException, JSONException, IOException {
        // Any failure, whether reading the body or parsing the JSON, ends in a null return, so
        // callers must check for null rather than catch the declared exceptions.
        String result = "";
        try {
            result = readBody(entity);
            return new JSONObject(result);
        } catch (Exception e) {
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The varargs array itself becomes msg.obj, so dispatchMessage reads arguments by position;
     * for example onResponse stores headers at index 0 and the body at index 1.
     */
    public final Message obtainMessage(int responseMessage, Object... response) {
        Message msg;
        if (usesHandler) {
            msg = Message.obtain(handler);
        } else {
            msg = new Message();
        }
        msg.what = responseMessage;
        msg.obj = response;
        return msg;
    }

    /**
     * Codes 103, 105 and 107 call no callback here.
     */
    public final void dispatchMessage(Message msg) {
        Object[] response;

        response = (Object[]) msg.obj;

        switch (msg.what) {

         // 100:http请求开始,在主线程内
            case 100:
                onStarted();
                break;

         // 101:http请求成功
            case 101:
                // Index 1 holds the response body; index 0 holds the headers.
                onSuccess((T) response[1]);
                break;

         // 102:http请求错误
            case 102:
                // onError passes a single int, autoboxed to Integer at index 0.
                onFailure(((Integer) response[0]).intValue());
                break;

         // 103:http请求结束,在主线程内
            case 103:

                break;

         // 104:http请求异常
            case 104:
                ((Integer) response[0]).intValue();
                break;

         // 105:http请求取消
            case 105:

                break;

         // 106:下载进度
            case 106:

                ((Integer) response[0]).intValue();
                ((Integer) response[1]).intValue();
                break;

        // 107:下载进度
            case 107:

                ((Integer) response[0]).intValue();
                ((Integer) response[1]).intValue();

                break;

        }
    }

    /**
     * execute
     *
     * @param msg
     */
    public final void sendMessage(Message msg) {
        // The message is posted only while the current thread is alive and not interrupted;
        // otherwise it is silently dropped.
        if (usesHandler) {
            if (!Thread.currentThread().isInterrupted()
                    && Thread.currentThread().isAlive()) {
                handler.sendMessage(msg);
            }
        } else {
            dispatchMessage(msg);
        }
    }

    @Override
    public final void onStart() {
        sendMessage(obtainMessage(100, new Object[0]));
    }

    @Override
    public final void onComplete() {
        sendMessage(obtainMessage(103, new Object[0]));
    }

    @Override
    public final void onCancel() {
        sendMessage(obtainMessage(105, new Object[0]));
    }

    @Override
    public final void onResponse(Header[] headers, Object response) {
        sendMessage(obtainMessage(101, headers, response));
    }

    @Override
    public final void onError(int errorCode) {
        sendMessage(obtainMessage(102, errorCode));
    }

    @Override
    public final void onException(int errorCode, Exception exception) {
        sendMessage(obtainMessage(104, errorCode,
                exception));
    }

    public long lastProgressTime = 0;

    @Override
    public final void onProgress(int current, int total) {
        // Progress is reported only for a positive total and non-negative current, at most once
        // per 1000 ms; lastProgressTime starts at 0, so the first valid call always passes. Calls
        // at 0, 400 and 1200 ms after that send only the first and the third.
        if (total > 0 && current >= 0) {
            long curTime = System.currentTimeMillis();
            if (curTime - lastProgressTime < 1000) {
                return;
            }
            lastProgressTime = curTime;
            sendMessage(obtainMessage(106, current, total));
        }
    }

    /**
     * Maps a numeric code to display text; any code not listed, such as 0 or 1, yields the generic
     * load-failed message.
     */
    public static String errorMessage(int errorCode) {
        String errorMsg;
        if (errorCode == 2) {
            errorMsg = "Network error,I/O exception";
        } else if (errorCode == 3) {
            errorMsg = "Network error,timeout exception";
        } else if (errorCode == 5) {
            errorMsg = "Network unknown error";
        } else if (errorCode == 4) {
            errorMsg = "Network error,please use 3gnet and retry";
        } else if (errorCode == -2) {
            errorMsg = "Network is canceled";
        } else if (errorCode == 6) {
            errorMsg = "Network error，https is not work,please check your phone time";
        } else if (errorCode == 7) {
            errorMsg = "Network error,please check";
        } else if (errorCode == 8) {
            errorMsg = "The server returns an exception";
        } else {
            errorMsg = "Network error,Load failed";
        }
        return errorMsg;
    }

    /**
     * The Handler binds to the looper of the calling thread, so this must run on a thread that has
     * one, before the task starts.
     */
    public final void initHandler() {

        handler = new WeakHandler(this);
        usesHandler = true;
    }
}
