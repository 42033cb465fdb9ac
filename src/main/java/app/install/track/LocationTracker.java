/*
 * Gets a single fix from the network provider and hands it to LocationHolder, asking again only
 * once the last fix is 15 minutes old. requestLocation registers this object as a listener.
 * onLocationChanged stores the fix, records the time and unregisters, while a check five seconds
 * later unregisters if no fix exists yet. The LocationManager is set to null after each stop and
 * fetched again on the next request. The Handler is built in the constructor, so the object needs
 * a thread with a Looper.
 */
package app.install.track;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

public final class LocationTracker implements LocationListener {
	public static final String TAG = SdkLog.class.getSimpleName();
	public Context context;
	public LocationManager locationManager;
    public LocationHolder.LocationReporter callback;
    public Handler handler;
    public Location lastLocation;
    public long lastUpdateTime;

    public LocationTracker(Context context)
	{
		this.locationManager = null;
		this.context = context;
        handler = new Handler();
	}
	
	public final void requestLocation() {
		try {
            long current = System.currentTimeMillis();
            // A fix younger than 15 minutes is still good enough.
            if(lastLocation != null && lastUpdateTime != 0 && (current - lastUpdateTime) < 15*60*1000){
                return;
            }
            if (this.locationManager == null) {
                this.locationManager = ((LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE));
            }
            // With the network provider off, nothing is requested and any earlier fix stays as it
            // was.
            if (!this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                return;
            }


            // Asks for updates every 2000 ms or 10 m, but the first fix stops them in
            // onLocationChanged.
            this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, this);

            // Stop listening if no fix arrived within 5 seconds.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The check looks at lastLocation rather than this request, so once any
                    // earlier fix is stored, this timeout removes nothing.
                    if(lastLocation == null){
                        if (locationManager != null)
                            LocationTracker.this.locationManager.removeUpdates(LocationTracker.this);
                        // Cleared so the next request looks the manager up again.
                        locationManager = null;
                    }
                }
            }, 5*1000);
        } catch (Exception e) {
		}
	}
	
	
    @Override
    public final void onLocationChanged(Location location)
    {
        // A null location is ignored and leaves the listener registered.
        if (location != null) {
            LocationHolder.getInstance().setLocation(location);
            lastLocation = location;
			// This time drives the 15-minute freshness check in requestLocation.
			lastUpdateTime = System.currentTimeMillis();
            if (this.locationManager != null)
                this.locationManager.removeUpdates(this);
            this.locationManager = null;
        }
    }

    @Override
    public final void onProviderDisabled(String arg0) {
        
    }

    @Override
    public final void onProviderEnabled(String arg0) {
        
    }

    @Override
    public final void onStatusChanged(String arg0, int arg1, Bundle arg2) {
        
    }

}
