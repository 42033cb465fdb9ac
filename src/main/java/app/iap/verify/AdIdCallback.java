/*
 * Stores each advertising id it receives in the static DeviceInfo.googleAdId field, which outgoing
 * verification requests read.
 */
package app.iap.verify;

import app.iap.verify.adid.AdIdListener;
import app.iap.verify.device.DeviceInfo;

class AdIdCallback implements AdIdListener {

    @Override
    public void onAdIdReceived(String id) {
        DeviceInfo.googleAdId = id;
    }
}
