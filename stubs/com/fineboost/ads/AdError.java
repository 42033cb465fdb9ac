// Stand-in for the FineBoost ads SDK (com.fineboost.ads): an ad error with code and message.
package com.fineboost.ads;

public class AdError {

    public int errCode;
    public String errMsg;

    public AdError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
