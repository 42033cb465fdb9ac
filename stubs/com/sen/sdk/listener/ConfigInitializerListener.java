// Stand-in for the SEN ads SDK (com.sen.sdk): the init result listener.
package com.sen.sdk.listener;

public interface ConfigInitializerListener {

    void onStillInProgressAfter15Secs();

    void onInitSuccess(boolean fromCache);

    void onInitFailed(String error);
}
