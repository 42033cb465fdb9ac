// Stand-in for the InMobi SDK: why a request failed.
package com.inmobi.ads;

/**
 * Pairs a failure code with its message; this stub defines only two codes.
 */
public class InMobiAdRequestStatus {
    private final StatusCode statusCode;
    private final String message;

    public enum StatusCode {
        SDK_NOT_INITIALIZED, INVALID_PLACEMENT_ID
    }

    InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
