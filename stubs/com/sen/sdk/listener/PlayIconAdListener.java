// Stand-in for the SEN ads SDK (com.sen.sdk): play icon events.
package com.sen.sdk.listener;

import com.sen.sdk.model.SENError;

public interface PlayIconAdListener {

    void onPlayIconAdAvailabilityChanged(String placementId, boolean available, SENError error);

    void onPlayIconAdDisplayed(String placementId);

    void onPlayIconAdDisplayFailed(String placementId, SENError error);

    void onPlayIconAdClicked(String placementId, String cmpName);

    void onPlayIconAdHided(String placementId);
}
