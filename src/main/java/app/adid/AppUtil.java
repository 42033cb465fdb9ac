/*
 * Keeps one shared instance that looks up an advertising id through two lookup calls and stores
 * the last result in a field, and separately reads the app's version name from the package
 * manager.
 */
package app.adid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.util.AppUtils2;

public class AppUtil
{
    public static AppUtil instance = new AppUtil();

    public String advertisingId;

    public static AppUtil getInstance()
    {
        return instance;
    }


    public String fetchAdvertisingId(Context context)
    {

        // Each of up to three rounds tries the first lookup and then the second. A null result or
        // an exception from either moves on, and the last value written, which may be null, is
        // returned.
        for(int i=0;i<3;i++)
        {
            try {

                try {
                    this.advertisingId = AppUtils2.getPlayServicesAdInfo(context).advertisingId;
                    if (this.advertisingId != null)
                        break;
                }catch (Exception ex)
                {

                }

                this.advertisingId = AppUtils2.getAdvertisingId(context);

                if (this.advertisingId != null)
                    break;
            } catch (Exception ex) {

            }
        }
        return advertisingId;
    }

    public static String getAppVersionName(Context context)
    {
        // An exception is printed and leaves the empty string as the result.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
