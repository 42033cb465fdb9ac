package com.ew.sdk.adboost.listener;

/**
 * Told when the user confirms leaving the app in the exit dialog.
 */
public interface ExitListener {

    /**
     * Nothing exits on its own; the game has to end the app here.
     */
    void onExit();
}
