/*
 * Callback for the user's answer to a consent request: agree or disagree.
 */
package com.ew.sdk.plugin;

public interface GDPRListener {
    void agree();

    void disagree();
}
