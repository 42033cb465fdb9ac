/*
 * Follows a campaign's click through a jump loader, collects each url reported on the way as an
 * encrypted detection, and can post the collection with device details to a detection server. The
 * constructor starts the loader with listener, which funnels every url into addDetection and so
 * into seenUrls and detections. When the loader reports a result and the campaign's getRoverIsPost
 * value is 1, requestDetection sends those detections in the body, with device and app data in the
 * query string.
 */
package app.rover.detect;

import app.net.request.RequestBody;
import app.net.bridge.HttpRequest;
import app.sdk.core.base.net.report.ActionReporter;
import app.sdk.core.base.net.report.RequestBodyBuilder;
import app.sdk.core.base.net.report.request.ReportRequest;
import app.link.LinkCallback;
import app.base.context.SdkContext;
import app.install.track.Encryptor;
import app.install.track.LocationHolder;
import app.sdk.core.base.utils.DeviceInfo;
import app.sdk.core.base.utils.SignUtil;
import app.ads.sdk.config.CacheManager;
import app.ads.sdk.config.AdConfig;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.click.CommonJumpLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class RoverDetector {
    /** The detection server; a setting that runs and tests point at a local server. */
    public static String detectUrl = "https://detect.sdk.example/mapi/result";

    /**
     * Results in arrival order; addDetection appends here and requestDetection sends the list as
     * part of the request body.
     */
    public List<DetectResult> detections = new ArrayList<DetectResult>();
    public CampaignEx campaign;
    public Context context;

    /**
     * Used as a set of urls already handled: only keys are read, and every value stored is null.
     */
    public Map<String, String> seenUrls = new HashMap<String, String>();

    /**
     * Handed to the jump loader; each callback is forwarded to the static addDetection with this
     * detector.
     */
    public DetectListener listener = new DetectListener() {

        public void addDetection(String url, int type, int level, int order, String referrer, String content) {
            RoverDetector.addDetection(RoverDetector.this, url, type, level, order, referrer, content);
        }
    };



    /**
     * Fields are set before the loader starts, since its callbacks reach campaign and context
     * through this detector.
     */
    public RoverDetector(CampaignEx campaignEx, Context context) {
        CommonJumpLoader jumpLoader = new CommonJumpLoader(context, true);
        this.campaign = campaignEx;
        this.context = context;
        jumpLoader.a("2", "0", campaignEx, new LinkCallback() {
            // Both result callbacks ignore their arguments and only check the campaign before
            // sending.
            @Override
            public void onResult(Object obj) {
                if (campaign != null &&
                        campaign.getRoverIsPost() == 1) {
                    requestDetection(RoverDetector.this);
                }
            }

            @Override
            public void onResultDetail(Object obj, String str) {
                if (campaign != null &&
                        campaign.getRoverIsPost() == 1) {
                    requestDetection(RoverDetector.this);
                }
            }
        }, this.listener);
    }

    /**
     * Records each url at most once per detector. A null seenUrls or detections is recreated
     * rather than failing, and any exception inside drops just this result without reaching the
     * caller.
     */
    public static void addDetection(RoverDetector detector, String url, int type, int level, int order,
                                     String referrer, String content) {
        try {
            if (detector.seenUrls == null) {
                detector.seenUrls = new HashMap<String, String>();
            }
            // A repeated url returns here, so the first report of a url, with its type, level and
            // order, is the one kept.
            if (detector.seenUrls.containsKey(url)) {
                return;
            }
            // The url is marked seen before the data-url filter, so a skipped base64 data url is
            // also skipped on later reports without being tested again.
            detector.seenUrls.put(url, null);
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("data:*/*;charset=utf-8;base64")) {
                    return;
                }
            }
            DetectResult result = new DetectResult();
            result.setUrl(url);
            result.setType(type);
            result.setLevel(level);
            result.setOrder(order);
            // Referrer and content are stored encrypted; a null content becomes an empty string
            // instead of being encrypted.
            result.setReferrer(Encryptor.encrypt(referrer));
            result.setContent(content == null ? "" : Encryptor.encrypt(content));

            if (detector.detections != null) {
                detector.detections.add(result);
            } else {
                detector.detections = new ArrayList<DetectResult>();
                detector.detections.add(result);
            }

        } catch (Exception e) {
            // do nothing
        }
    }


    public static void requestDetection(RoverDetector roverDetector) {
        // Without a context no reporter can be built, so nothing is sent.
        if (roverDetector.context == null) {
            return;
        }
        final ActionReporter reporter = new ActionReporter(roverDetector.context);
        final BaseDetectCallback callback = new DetectCallbackStub(roverDetector);

        // A thread without a Looper gets one here, run after the send until the request's time
        // is up, so the request's callbacks have a loop to run on.
        boolean ownLooper = Looper.myLooper() == null;
        if (ownLooper) {
            Looper.prepare();
        }

        final CampaignEx campaign = roverDetector.campaign;
        final List<DetectResult> detections = roverDetector.detections;


        // The request uses the reporter's context and retry count, with a 30 second timeout per
        // attempt that also sizes the loop's lifetime below.
        HttpRequest request = new ReportRequest(reporter.context, reporter.maxRetries);
        request.timeoutMs = 30 * 1000;
        final String host = detectUrl;
        // Each parameter is appended as name=value followed by an ampersand, so the string grows
        // like ?platform=1&os_version=...&.
        StringBuffer sbUrl = new StringBuffer("?");

        sbUrl.append("platform").append("=").append(URLEncoder.encode("1")).append("&");
        sbUrl.append("os_version").append("=").append(URLEncoder.encode(Build.VERSION.RELEASE)).append("&");
        sbUrl.append("package_name").append("=").append(URLEncoder.encode(DeviceInfo.packageName(reporter.context))).append("&");
        sbUrl.append("app_version_name").append("=").append(URLEncoder.encode(DeviceInfo.versionName(reporter.context))).append("&");
        sbUrl.append("app_version_code").append("=").append(URLEncoder.encode(DeviceInfo.versionCode(reporter.context) + "")).append("&");
        sbUrl.append("screen_size").append("=").append(URLEncoder.encode(DeviceInfo.screenWidth(reporter.context) + "x" + DeviceInfo.screenHeight(reporter.context))).append("&");
        sbUrl.append("orientation").append("=").append(URLEncoder.encode(DeviceInfo.orientation(reporter.context) + "")).append("&");
        sbUrl.append("gaid").append("=").append(URLEncoder.encode(DeviceInfo.gaid())).append("&");
        sbUrl.append("brand").append("=").append(URLEncoder.encode(DeviceInfo.brand())).append("&");
        sbUrl.append("mnc").append("=").append(URLEncoder.encode(DeviceInfo.mnc)).append("&");
        sbUrl.append("mcc").append("=").append(URLEncoder.encode(DeviceInfo.mcc)).append("&");
        int networkType = DeviceInfo.networkType(reporter.context);
        sbUrl.append("network_type").append("=").append(URLEncoder.encode(String.valueOf(networkType))).append("&");
        sbUrl.append("network_str").append("=").append(URLEncoder.encode(DeviceInfo.networkStr(reporter.context, networkType)) + "").append("&");
        sbUrl.append("language").append("=").append(URLEncoder.encode(DeviceInfo.language(reporter.context))).append("&");
        sbUrl.append("timezone").append("=").append(URLEncoder.encode(DeviceInfo.timezone())).append("&");
        sbUrl.append("useragent").append("=").append(URLEncoder.encode(DeviceInfo.userAgent())).append("&");
        sbUrl.append("sdk_version").append("=").append(URLEncoder.encode("MAL_9.10.21")).append("&");
        sbUrl.append("gp_version").append("=").append(URLEncoder.encode(DeviceInfo.gpVersion(reporter.context))).append("&");
        // The sign value is SignUtil applied to the app id followed directly by the app key, with
        // no separator.
        sbUrl.append("sign").append("=").append(URLEncoder.encode(SignUtil.sign(SdkContext.getInstance().getAppId() + SdkContext.getInstance().getAppKey()))).append("&");
        sbUrl.append("app_id").append("=").append(URLEncoder.encode(SdkContext.getInstance().getAppId())).append("&");

        CacheManager.prepare();
        AdConfig adconfig = CacheManager.getAdConfig(SdkContext.getInstance().getAppId());
        // Without a config for the app, dvi is sent empty and no device identifiers or location
        // are gathered.
        if (adconfig != null) {
            JSONObject json = new JSONObject();
            // If any step in this block throws, the stack trace is printed and the query carries
            // no dvi parameter at all.
            try {
                // One flag gates both the IMEI and the MAC address; each is added only when not
                // null.
                if (adconfig.getImeiFlag() == 1) {

                    if (DeviceInfo.imei(reporter.context) != null) {
                        json.put("imei", DeviceInfo.imei(reporter.context));
                    }

                    if (DeviceInfo.mac(reporter.context) != null) {
                        json.put("mac", DeviceInfo.mac(reporter.context));
                    }
                }
                if (adconfig.getAndroidIdFlag() == 1) {
                    if (DeviceInfo.androidId(reporter.context) != null) {
                        json.put("android_id", DeviceInfo.androidId(reporter.context));
                    }
                }
                // Location fields are sent as strings: latitude and longitude in degrees, the fix
                // time in milliseconds since the epoch, the accuracy in meters and the provider
                // name.
                if (adconfig.getLocationFlag() == 1) {
                    Location location = LocationHolder.getInstance().getLocation();
                    if (location != null) {
                        String latitude = location.getLatitude() + "";
                        String longitude = location.getLongitude() + "";
                        String gpst = location.getTime() + "";
                        String accuracy = location.getAccuracy() + "";
                        String type = location.getProvider();

                        json.put("lat", latitude);
                        json.put("lng", longitude);
                        json.put("gpst", gpst);
                        json.put("gps_accuracy", accuracy);
                        json.put("gps_type", type);
                    }
                }

                // With every flag off the JSON text is {}, which is not empty, so it is still
                // encrypted and sent as dvi.
                if (!TextUtils.isEmpty(json.toString())) {
                    String dvi = Encryptor.encrypt(json.toString());

                    if (!TextUtils.isEmpty(dvi)) {
                        sbUrl.append("dvi").append("=").append(dvi).append("&");
                    } else {
                        sbUrl.append("dvi").append("=").append("&");
                    }

                } else {
                    sbUrl.append("dvi").append("=").append("&");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            sbUrl.append("dvi").append("=").append("&");
        }


        // unit_id is always 0 and comes last with no trailing ampersand, which closes the query
        // string.
        sbUrl.append("unit_id").append("=").append("0");
        String query = sbUrl.toString();
        // The campaign and the detections gathered so far go into the POST body, not the query.
        RequestBody requestBody = RequestBodyBuilder.build(campaign, detections);
        // Responses and error codes go to the stub callback, whose BaseDetectCallback handlers
        // discard both.
        request.post(host + query, requestBody, callback);

        if (ownLooper) {
            // Looper.loop blocks this thread until the looper quits, once every attempt has had
            // its time.
            final Looper looper = Looper.myLooper();
            // The quit waits for every attempt's timeout plus retry delay; for example, with a
            // retry delay of 1000 ms and maxRetries 2 the loop quits after (30000 + 1000) * 3 =
            // 93000 ms.
            new Handler(looper).postDelayed(new Runnable() {
                @Override
                public void run() {
                    looper.quitSafely();
                }
            }, (long) (request.timeoutMs + request.retryDelayMs) * (request.maxRetries + 1));
            Looper.loop();
        }

    }


}
