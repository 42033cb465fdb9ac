// Stand-in for the Tapjoy SDK: a request's error.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
