// Stand-in for the Mintegral (Mobvista) SDK: the receiver of connectivity changes; the stand-in
// downloads nothing, so there is nothing to resume.
package com.mintegral.msdk.videocommon.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetStateOnReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
