// Stand-in for Google Play services' advertising-id service, the binder that the intent
// com.google.android.gms.ads.identifier.service.START (package com.google.android.gms) binds to: it keeps one id for
// this device and its limit-ad-tracking flag and answers them over the binder calls of app.adid.AdInfoBinder.
package com.google.android.gms.ads.identifier;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public class AdvertisingIdService extends Binder {
    public static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    public static final String PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * New per instance; Play services keeps one id until the user resets it.
     */
    private final String id = UUID.randomUUID().toString();
    private boolean limitAdTracking; // the device's setting, off unless its user turns it on

    /** Call 1 answers the id (a string); call 2, given an int, answers the limit flag (an int, 1 when limited). */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeString(id);
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                data.readInt();
                reply.writeNoException();
                reply.writeInt(limitAdTracking ? 1 : 0);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
