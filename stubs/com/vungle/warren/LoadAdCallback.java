// Stand-in for the Vungle SDK: the callbacks of loading an ad.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
