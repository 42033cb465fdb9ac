package app.adid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// Encapsulating a binder, getting info from GooglePlayService.

public final class AdInfoBinder implements IInterface {
    public IBinder remote;

    public AdInfoBinder(IBinder pRemote) {
        remote = pRemote;
    }

    /**
     * Transaction code 2 sends b as an int and reads an int back; returns true when that int is not
     * 0, that is when the user limits ad tracking.
     */
    public Boolean isLimitAdTrackingEnabled(boolean b) throws RemoteException {
        // Get limitAdTracking flag from GooglePlay service;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        Boolean res = null;
        Boolean adTracking;
        try {
            // The token must match the descriptor the remote service checks.
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            data.writeInt(b ? 1 : 0);
            remote.transact(2, data, reply, 0);
            reply.readException();
            adTracking = reply.readInt() != 0;
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
        if (null != adTracking) {
            res = adTracking;
        }
        return res;
    }

    /**
     * Transaction code 1 carries only the token; readException rethrows a remote failure before
     * the string is read.
     */
    public String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
