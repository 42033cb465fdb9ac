/*
 * Keeps one process-wide helper that reports whether a network is up and works out which HTTP
 * proxy, if any, requests should go through. getInstance builds the singleton with the platform
 * connectivity service and a single ProxyInfo. detectProxy rewrites that ProxyInfo from the active
 * network, and getProxyInfo hands out the same object, so every caller sees the values of the
 * latest detection. Fields are not cleared between detections, so values from an earlier network
 * remain wherever a branch does not overwrite them.
 */
package app.net.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.util.Locale;

public final class NetworkHelper {
    public static NetworkHelper instance = null;
    public ConnectivityManager connectivityManager;
    public ProxyInfo proxyInfo;

    /**
     * Only the first call uses its context; later calls return the existing instance whatever they
     * pass. With a null context on that first call the manager stays null, so isNetworkAvailable
     * returns false and detectProxy does nothing for the life of the process.
     */
    public static synchronized NetworkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkHelper();
            if (context != null) {
                // The string is the value of Context.CONNECTIVITY_SERVICE.
                instance.connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            }

            instance.proxyInfo = new ProxyInfo();
        }

        return instance;
    }

    public final boolean isNetworkAvailable() {
        try {
            // A null manager throws here and ends in the catch, giving false; no active network
            // also gives false.
            NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
            return networkInfo == null ? false : networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final ProxyInfo getProxyInfo() {
        return this.proxyInfo;
    }

    public final void detectProxy() {
        try {
            if (this.connectivityManager == null) {
                return;
            }

            NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
            if (null != networkInfo) {
                String tmp = null;
                // Locale.US keeps the lowercasing independent of the device locale, so a name such
                // as "WIFI" still matches under locales with special case rules.
                if ("wifi".equals(networkInfo.getTypeName().toLowerCase(Locale.US))) {
                    this.proxyInfo.connectType = "wifi";
                    this.proxyInfo.useProxy = false;
                } else {
                    if (null != networkInfo.getExtraInfo()) {
                        tmp = networkInfo.getExtraInfo().toLowerCase(Locale.US);
                    }

                    // Mobile networks are sorted by the lowercased APN prefix. The first two
                    // groups set a fixed proxy host on port 80, and the third group goes direct.
                    if (null != tmp && (tmp.startsWith("cmwap") || tmp.startsWith("uniwap") || tmp.startsWith("3gwap"))) {
                        this.proxyInfo.useProxy = true;
                        this.proxyInfo.apnName = tmp;
                        this.proxyInfo.proxyHost = "10.0.0.172";
                        this.proxyInfo.proxyPort = "80";
                    } else if (null != tmp && tmp.startsWith("ctwap")) {
                        this.proxyInfo.useProxy = true;
                        this.proxyInfo.apnName = tmp;
                        this.proxyInfo.proxyHost = "10.0.0.200";
                        this.proxyInfo.proxyPort = "80";
                    } else if (null != tmp && (tmp.startsWith("cmnet") || tmp.startsWith("uninet") || tmp.startsWith("ctnet") || tmp.startsWith("3gnet"))) {
                        this.proxyInfo.useProxy = false;
                        this.proxyInfo.apnName = tmp;
                    } else {
                        // No known APN: fall back to the system proxy settings
                        String defaultHost = Proxy.getDefaultHost();
                        int port = Proxy.getDefaultPort();
                        if (defaultHost != null && defaultHost.length() > 0) {
                            this.proxyInfo.proxyHost = defaultHost;
                            if ("10.0.0.172".equals(this.proxyInfo.proxyHost.trim())) {
                                this.proxyInfo.useProxy = true;
                                this.proxyInfo.proxyPort = "80";
                            } else if ("10.0.0.200".equals(this.proxyInfo.proxyHost.trim())) {
                                this.proxyInfo.useProxy = true;
                                this.proxyInfo.proxyPort = "80";
                            } else {
                                this.proxyInfo.useProxy = false;
                                this.proxyInfo.proxyPort = Integer.toString(port);
                            }
                        } else {
                            this.proxyInfo.useProxy = false;
                        }
                    }

                    // In the system-proxy branch apnName is not assigned, so connectType takes
                    // whatever apnName an earlier detection left, or null.
                    this.proxyInfo.connectType = this.proxyInfo.apnName;
                }
            }
        } catch (Exception ignore) {
        }

    }
}
