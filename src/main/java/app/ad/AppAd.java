/*
 * Model of one promoted app, plus the loader that builds the list to show. loadAds reads the
 * native_ads online parameter from SDKAgent, records the app's version name, and parses only when
 * several online switches allow it. It then copies the list ad settings into sharedConfig and
 * keeps only entries whose package is not installed. Any parse failure yields an empty list.
 */
package app.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ew.sdk.SDKAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppAd implements Comparable<AppAd> {
    public boolean bannerAd;
    public boolean listAd;
    public String name;
    public String pkg;
    public int weight;
    public String imageUrl;

    public List<ImageInfo> images;

    public String title;
    public String brief;
    public int bgColor;
    public int buttonColor;
    public int titleColor;
    public int briefColor;

    /**
     * Shared list ad settings; each successful loadAds overwrites them, and until then they hold
     * zeros and false.
     */
    public static final AdConfig sharedConfig = new AdConfig();

    public static class ImageInfo {
        public String lang;
        public boolean nonSquare;

        public String url;
    }

    @Override
    public int compareTo(@NonNull AppAd o) {
        // Higher weight sorts first, for example weights 10 and 3 give 3 - 10 = -7, so the
        // weight-10 ad comes first. Ties are equal; AdListParser shuffles before its stable sort.
        return o.weight - this.weight;
    }

    public static class AdConfig {
        public int count;
        public int offset;
        public int interval;
        public int interval2;
        public boolean repeat;

        public void copyFrom(AdConfig o) {
            this.count = o.count;
            this.offset = o.offset;
            this.interval = o.interval;
            this.interval2 = o.interval2;
            this.repeat = o.repeat;
        }
    }

    public static List<AppAd> loadAds(Context context) {
        String json = SDKAgent.getOnlineParam("native_ads");

        try {
            // On NameNotFoundException the version name keeps its previous value, at first the
            // placeholder in AppVersionHolder.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            AppVersionHolder.versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Parsing needs a non-empty payload, getCheckCtrl false, native_switch equal to "1", and a
        // version name different from no_ad_version_name; failing any check returns the empty
        // list.
        boolean parse = !TextUtils.isEmpty(json)
                && !SDKAgent.getCheckCtrl()
                && "1".equals(SDKAgent.getOnlineParam("native_switch"))
                && !TextUtils.isEmpty(SDKAgent.getOnlineParam("native_ads"))
                && !TextUtils.equals(AppVersionHolder.versionName, SDKAgent.getOnlineParam("no_ad_version_name"));

        if (parse) {
            try {
                // Passing false keeps only images not marked nonsquare; the weight order from the
                // parser carries into ret.
                AdListParser listParser = AdListParser.parse(json, false);
                sharedConfig.copyFrom(listParser.listConfig);

                List<AppAd> ret = new ArrayList<>();
                for (int i = 0; i < listParser.appAds.size(); i++) {
                    AdListParser.AppAdEntry entry = listParser.appAds.get(i);

                    String pkg = entry.pkg;

                    PackageManager pm = context.getPackageManager();
                    boolean installed;
                    try {
                        // getPackageInfo reports a missing package by throwing
                        // NameNotFoundException, which is treated as not installed.
                        PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
                        installed = packageInfo != null;
                    } catch (PackageManager.NameNotFoundException ignore) {
                        installed = false;
                    }

                    // only advertise apps that are not installed yet
                    if (!installed) {
                        ret.add(entry);
                    }
                }

                return ret;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return Collections.emptyList();
    }
}
