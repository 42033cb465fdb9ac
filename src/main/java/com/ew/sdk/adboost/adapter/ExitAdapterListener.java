/*
 * Events of the exit page: the ad being shown, closed, clicked or failing, and which of its two
 * buttons the user pressed.
 */
package com.ew.sdk.adboost.adapter;

import com.ew.sdk.adboost.AdError;

public interface ExitAdapterListener {

    void onAdShow(ExitAdapter adapter);

    void onAdClose(ExitAdapter adapter);

    void onAdClicked(ExitAdapter adapter);

    void onNoClicked(ExitAdapter adapter);

    void onExitClicked(ExitAdapter adapter);

    void onAdError(ExitAdapter adapter, AdError error);
}
