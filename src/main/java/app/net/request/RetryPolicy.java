/*
 * Decides, for an exception thrown by an attempt, whether to retry and which numeric error code to
 * report. The retry decision depends on a per-instance counter checked against maxRetries and on
 * whether the exception is in the static retryable set. That check uses isInstance, so subclasses
 * count. The error code comes from a lookup on the exact exception class, and a positive decision
 * sleeps the calling thread for the retry interval before returning.
 */
package app.net.request;

import android.os.SystemClock;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.apache.http.NoHttpResponseException;

public final class RetryPolicy {
    /**
     * Static and shared by every instance, so any change affects all policies.
     */
    public static HashSet<Class<? extends Exception>> retryableExceptions = new HashSet<>();
    public static HashSet<Class<? extends Exception>> nonRetryableExceptions = new HashSet<>();
    public static HashMap<Class<? extends Exception>, Integer> exceptionCodes = new HashMap<>();
    public int maxRetries;
    public int retryIntervalMs;
    /**
     * Retries already granted; RequestTask resets it to 0 before each request.
     */
    public int retryCount;

    static {
        retryableExceptions.add(NoHttpResponseException.class);
        retryableExceptions.add(UnknownHostException.class);
        retryableExceptions.add(SocketTimeoutException.class);
        retryableExceptions.add(SocketException.class);
        retryableExceptions.add(ConnectException.class);
        nonRetryableExceptions.add(InterruptedException.class);
        nonRetryableExceptions.add(SSLHandshakeException.class);
        nonRetryableExceptions.add(SSLKeyException.class);
        nonRetryableExceptions.add(SSLPeerUnverifiedException.class);
        nonRetryableExceptions.add(SSLProtocolException.class);
        nonRetryableExceptions.add(SSLException.class);
        nonRetryableExceptions.add(NullPointerException.class);
        exceptionCodes.put(SSLException.class, 6);
        exceptionCodes.put(SocketTimeoutException.class, 3);
        exceptionCodes.put(SocketException.class, 2);
        exceptionCodes.put(NoHttpResponseException.class, 8);
        exceptionCodes.put(SSLHandshakeException.class, 6);
        exceptionCodes.put(SSLKeyException.class, 6);
        exceptionCodes.put(SSLPeerUnverifiedException.class, 6);
        exceptionCodes.put(SSLProtocolException.class, 6);
        exceptionCodes.put(SSLException.class, 6);
        exceptionCodes.put(InterruptedException.class, -2);
        exceptionCodes.put(IOException.class, 2);
        exceptionCodes.put(NullPointerException.class, 4);
        exceptionCodes.put(Exception.class, 5);
    }

    public RetryPolicy(int retryCount, int retryIntervalMs) {
        this.maxRetries = retryCount;
        this.retryIntervalMs = retryIntervalMs;
    }

    /**
     * With maxRetries 2, the first and second failures return shouldRetry true with retryCount 1
     * and 2, and the third returns false, so a request gets at most three attempts. With
     * maxRetries 0 it never retries.
     */
    public final RetryPolicy.RetryDecision checkRetry(Exception exception) {
        RetryPolicy.RetryDecision retryDecision = new RetryPolicy.RetryDecision();
        if (this.retryCount < this.maxRetries) {
            if (isInstanceInSet(retryableExceptions, exception)) {
                retryDecision.shouldRetry = true;
            } else {
                isInstanceInSet(nonRetryableExceptions, exception);
                retryDecision.shouldRetry = false;
            }
        } else {
            retryDecision.shouldRetry = false;
        }

        if (retryDecision.shouldRetry) {
            // Android's SystemClock.sleep does not throw on interrupt, so an interrupt does not
            // cut the delay short.
            SystemClock.sleep(this.retryIntervalMs);
            retryDecision.retryCount = ++this.retryCount;
        }

        // The lookup uses the exact class, not instanceof, so unlisted subclasses get 5.
        // ConnectException and UnknownHostException both map to 5, while SocketException itself
        // maps to 2.
        Integer code = exceptionCodes.get(exception.getClass());
        retryDecision.errorCode = code == null ? 5 : code;
        return retryDecision;
    }

    /**
     * Returns true at the first set entry the throwable is an instance of, so
     * SSLHandshakeException matches both its own entry and SSLException. A null throwable matches
     * nothing.
     */
    public static boolean isInstanceInSet(HashSet<Class<? extends Exception>> exceptions, Throwable throwable) {
        Iterator<Class<? extends Exception>> iterator = exceptions.iterator();

        Class<? extends Exception> clazz;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            clazz = iterator.next();
        } while (!clazz.isInstance(throwable));

        return true;
    }

    public static final class RetryDecision {
        public boolean shouldRetry;
        public int retryCount;
        public int errorCode;
    }
}
