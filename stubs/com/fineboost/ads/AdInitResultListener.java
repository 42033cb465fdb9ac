// Stand-in for the FineBoost ads SDK (com.fineboost.ads): the init result listener.
package com.fineboost.ads;

public interface AdInitResultListener {

    void onSuccess();

    void onFailure(AdError adError);
}
