package com.ew.sdk.data.firebase;

/**
 * Result of GoogleSign's sign-in into Firebase.
 */
public interface SignCallBack {
    void signSuccessed();

    /**
     * msg describes the failure. Success carries no account data.
     */
    void signFailed(String msg);
}
