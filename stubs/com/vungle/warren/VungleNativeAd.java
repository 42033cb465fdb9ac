// Stand-in for the Vungle SDK: a loaded ad rendered into a view of its own, a plain placeholder that
// starts the ad once on screen.
package com.vungle.warren;

import android.view.View;

public class VungleNativeAd {
    private final String placementId;
    private final PlayAdCallback callback;

    VungleNativeAd(String placementId, PlayAdCallback callback) {
        this.placementId = placementId;
        this.callback = callback;
    }

    public View renderNativeView() {
        View view = Vungle.placeholder("Vungle ad " + placementId);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                callback.onAdStart(placementId);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
