// Stand-in for the FineBoost ads SDK (com.fineboost.ads): the load result listener.
package com.fineboost.ads;

public interface AdLoadListener {

    void loadSuccess();

    void loadError(AdError adError);
}
