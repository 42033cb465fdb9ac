/*
 * Sends each billing purchase to a verification server and reports the outcome to one static
 * VerifyListener. init fills the static DeviceInfo fields and the ad id. verifyPurchase turns each
 * purchase into a GooglePurchase kept in the static purchases list and calls sendVerifyRequest,
 * which posts an AES-encrypted JSON body asynchronously. The response callback, or a failed price
 * lookup, feeds updateOrderState, which matches orders by purchaseToken and either calls the
 * listener or, for state 100, queues a 3-second handler message that makes checkOrder resend
 * pending orders. Pending orders are retried until maxVerifyTime has passed since their localTime,
 * then finished as if verified.
 */
package app.iap.verify;

import a.d.a.a.i;
import a.d.a.a.l;
import app.iap.verify.adid.AdIdTask;
import app.base64.ByteEncoder;
import app.iap.verify.device.DeviceInfo;
import com.common.utils.http.Callback;
import app.http.HttpClient2;
import com.common.utils.http.Request;
import com.common.utils.http.Response;
import app.adid.AppUtil;
import app.util.AppUtils2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.yifants.sdk.purchase.GooglePurchase;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class PurchaseVerifier {
    /**
     * Every setter returns this shared instance so calls can be chained; purchases and
     * verifyListener are static, so they are shared by any other instance.
     */
    public static final PurchaseVerifier INSTANCE = new PurchaseVerifier();

    /**
     * Holds only the latest batch: each non-empty verifyPurchase call clears the previous orders,
     * so updateOrderState and checkOrder never see them again.
     */
    public static ArrayList<GooglePurchase> purchases = null;
    /**
     * The last listener set serves every instance; each callback site skips the call when this is
     * null.
     */
    public static VerifyListener verifyListener = null;

    /**
     * The pattern ends with a literal Z followed by the numeric zone offset, such as +0800;
     * localTime is written and later parsed with this same format, and the timeout check in
     * updateOrderState depends on that round trip.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'Z");

    /**
     * Milliseconds, 10 s by default; updateOrderState compares it with the age of an order's
     * localTime plus a 3000 ms allowance.
     */
    public int maxVerifyTime = 10 * 1000;
    /**
     * Set when a delayed check is queued and cleared at the end of checkOrder, so only one message
     * is pending at a time however many orders report state 100.
     */
    public boolean timerRunning = false;
    /**
     * The no-argument Handler binds to the looper of the thread that creates INSTANCE, so
     * checkOrder runs on that thread; the message's what value is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            log("[handleMessage] to checkOrder -->");
            checkOrder();
        }
    };

    /**
     * 设置验证订单的最大时间
     *
     * @param sec 时间，单位：秒 sec
     */
    public PurchaseVerifier setMaxVerifyTime(int sec) {
        // Negative values are ignored and 0 is accepted; for example, 15 becomes 15000 ms.
        if (sec >= 0) {
            PurchaseVerifier.this.maxVerifyTime = sec * 1000;
        }
        return INSTANCE;
    }

    public PurchaseVerifier setVerifyListener(VerifyListener listener) {
        verifyListener = listener;
        return INSTANCE;
    }

    /**
     * Should run before verifyPurchase, because the request body copies packageName, appVersion,
     * the device fields and gaid from DeviceInfo.
     */
    public PurchaseVerifier init(Context context) {
        // Sent as the platform field of every request.
        DeviceInfo.platform = "1";

        DeviceInfo.language = Locale.getDefault().getLanguage();
        DeviceInfo.country = Locale.getDefault().getCountry();
        DeviceInfo.osVersion = Build.VERSION.RELEASE;
        DeviceInfo.model = Build.MODEL;
        DeviceInfo.packageName = context.getPackageName();
        DeviceInfo.appVersion = AppUtil.getAppVersionName(context);

        final Context applicationContext = context.getApplicationContext();

        AdIdCallback adIdListener = new AdIdCallback();

        // make sure we are outside UI thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.i("PlayServicesHelper", "Reading GoogleAdId in background thread");
            // This blocking lookup runs only when the current thread is not the main looper's
            // thread; the result reaches DeviceInfo.googleAdId through the callback.
            String adId = AppUtil.getInstance().fetchAdvertisingId(applicationContext);
            adIdListener.onAdIdReceived(adId);
        } else {
            // On the main thread the read is handed to AdIdTask with the same callback, so the id
            // arrives through onAdIdReceived rather than being returned here.
            new AdIdTask(adIdListener).execute(applicationContext);
        }

        return INSTANCE;
    }


    /**
     * 校验购买订单<br/>
     *
     * @param purchaseList 待校验订单列表
     */
    public void verifyPurchase(int purchaseCode, List<i> purchaseList) {
        log("[verifyPurchase] 发起订单验证purchaseCode: " + purchaseCode);
        // A null or empty list returns before the previous batch is cleared, so those orders stay
        // tracked.
        if (purchaseList == null || purchaseList.isEmpty()) {
            log("[verifyPurchase] Purchase list is empty, return");
            return;
        }

        // Either branch leaves an empty list, which then holds only this batch.
        if (purchases != null && purchases.size() != 0) {
            purchases.clear();
        } else {
            purchases = new ArrayList<>();
        }

        GooglePurchase googlePurchase;
        for (i purchase : purchaseList) {
            googlePurchase = new GooglePurchase();
            googlePurchase.skuType = PurchaseManager.instance.getSkuType(purchase.c());
            // orderId and purchaseTime are read from the JSON in the purchase's c field; a missing
            // key yields an empty string or 0.
            googlePurchase.orderId = purchase.c.optString("orderId");
            // Falls back to the package name captured by init when the purchase reports none.
            googlePurchase.packageName = !TextUtils.isEmpty(purchase.a())
                    ? purchase.a() : DeviceInfo.packageName;
            googlePurchase.purchaseTime = purchase.c.optLong("purchaseTime");
            googlePurchase.purchaseToken = purchase.b();
            googlePurchase.productId = purchase.c();
            // Every order in the batch carries the same code; updateOrderState and checkOrder only
            // act on orders whose code is 0.
            googlePurchase.billingResponse = purchaseCode;
            // Records when this attempt started; its age decides when retries for state 100 stop.
            googlePurchase.localTime = dateFormat.format(new Date());
            // Preset from the auto-consume setting; for inapp orders, a successful server response
            // may overwrite it.
            googlePurchase.consumptionState = PurchaseManager.instance.isAutoConsume() ? 1 : 0;

            purchases.add(googlePurchase);
            // One request is sent per purchase while the loop continues; results arrive
            // asynchronously.
            sendVerifyRequest(googlePurchase);
        }
    }

    /**
     * 向服务器发送订单验证信息
     *
     * @param purchase 待验证订单
     */
    public final void sendVerifyRequest(final GooglePurchase purchase) {
        if (purchase == null) {
            return;
        }

        try {
            final JSONObject orderObj = new JSONObject();
            orderObj.put("orderId", purchase.orderId);
            orderObj.put("packageName", purchase.packageName);
            orderObj.put("purchaseTime", purchase.purchaseTime);
            orderObj.put("purchaseToken", purchase.purchaseToken);
            // Any sku type other than inapp sends the product under subscriptionId.
            String productIdKey = "inapp".equals(purchase.skuType) ? "productId" : "subscriptionId";
            orderObj.put(productIdKey, purchase.productId);
            orderObj.put("billingResponse", purchase.billingResponse);
            orderObj.put("localTime", purchase.localTime);
            orderObj.put("expandInfo", purchase.notes);
            orderObj.put("appVersion", DeviceInfo.appVersion);

            orderObj.put("sdkVersion", "1.3.8");

            l skuDetail = PurchaseManager.instance.getSkuDetail(purchase.productId);
            if (skuDetail != null) {
                orderObj.put("price", skuDetail.a());
                orderObj.put("priceAmountMicros", skuDetail.b.optLong("price_amount_micros"));
                orderObj.put("priceCurrencyCode", skuDetail.b.optString("price_currency_code"));
            } else {
                // When no product details are cached at all, the order is not sent. If connected,
                // details and purchases are queried again, and the order is marked state 100 so
                // the timer resends it. When details are cached but this product is absent, the
                // request goes out without price fields.
                if (PurchaseManager.instance.skuDetails == null
                        || PurchaseManager.instance.skuDetails.isEmpty()) {
                    if (PurchaseManager.instance.isConnected()) {
                        PurchaseManager.instance.querySkuDetails();
                        PurchaseManager.instance.queryPurchases();
                    }
                    log("[send] skuDetail is null, will try to get skuDetail of this order["
                            + purchase.purchaseToken + "] - sku[" + purchase.productId + "] again");
                    updateOrderState(purchase.purchaseToken, 100, -1);
                    return;
                } else {
                    log("[send] can not find the skuDetail of this order["
                            + purchase.purchaseToken + "] - sku[" + purchase.productId + "]");
                }
            }

            orderObj.put("platform", DeviceInfo.platform);
            orderObj.put("gaid", DeviceInfo.googleAdId);

            String adjustId = "";
            try {
                // Through reflection the call compiles without the Adjust SDK; if the class or
                // method is missing, the exception is caught and the id stays empty.
                adjustId = (String) AppUtils2.invokeStaticMethod("com.adjust.sdk.Adjust",
                        "getAdid", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            orderObj.put("adjust_id", adjustId);

            String fineboost_id = "";
            orderObj.put("fineboost_id", fineboost_id);

            orderObj.put("osv", DeviceInfo.osVersion);
            orderObj.put("model", DeviceInfo.model);
            orderObj.put("language", DeviceInfo.language);
            orderObj.put("country", DeviceInfo.country);

            String orderStr = orderObj.toString();
            log("send request: " + orderStr);

            // 加密：request参数
            byte[] sign = AppUtils2.aesCrypt(orderStr.getBytes("UTF-8"), "YOUR_ENCRYPT_KEY".getBytes("UTF-8"), Cipher.ENCRYPT_MODE);

            String signString = String.copyValueOf(ByteEncoder.encode(sign));

            final JSONObject jsonObj = new JSONObject();
            jsonObj.put("sign", signString);

            log("[send] orderId==>" + purchase.orderId);

            // 解密 url
            String url = AppUtils2.decryptString("BH1Xae2v9u9CU+CnZwCqHPwbLldkH1OWCscDs9lWSX1cfROujrBMlyC2eQWZPmvA");
            if ("subs".equals(purchase.skuType)) {
                url = "https://iap.example/api/subscribe/google";
            }
            log("[send] requestUrl==>" + url);

            Request request = new Request(url);
            String postBody = jsonObj.toString();
            Callback callback = new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    e.printStackTrace();

                    log("[onFailure]: " + e.getMessage());

                    int responseState = 204;
                    if (verifyListener != null) {
                        verifyListener.onVerifyError(responseState, purchase);
                    }
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        // 解密：response结果
                        String resultStr = AppUtils2.decryptString(new String(response.responseContent, "utf-8"));
                        log("[send] respContent==>" + resultStr);

                        JSONObject resultObj = new JSONObject(resultStr);
                        int responseState = resultObj.optInt("code");
                        // Stays -1 unless a 200 response carries a data object, so the order's
                        // purchaseState stays -1 and later updates can still call back.
                        int purchaseState = -1;
                        String orderId = purchase.orderId;
                        String purchaseToken = purchase.purchaseToken;

                        log("[onResponse] before orderId==>" + orderId + " , state==>" + responseState + ", purchaseToken==>" + purchaseToken);

                        if (responseState == 200) {   // success
                            JSONObject dataObj = resultObj.optJSONObject("data");
                            if (dataObj != null) {
                                // Server values replace the local ones when present;
                                // updateOrderState matches by this token, so a different token
                                // updates only a batch order that holds it.
                                orderId = dataObj.optString("orderId", orderId);
                                purchaseToken = dataObj.optString("purchaseToken", purchaseToken);

                                // A missing purchaseState reads as 0, which updateOrderState
                                // treats as a successful verification.
                                purchaseState = dataObj.optInt("purchaseState");
                                if ("inapp".equals(purchase.skuType)) {
                                    boolean isAutoConsume = PurchaseManager.instance.isAutoConsume();
                                    purchase.consumptionState = dataObj.optInt("consumptionState",
                                            isAutoConsume ? 1 : 0);
                                } else {
                                    // Subscription times are in milliseconds; missing fields
                                    // become 0 or false.
                                    long startTimeMillis = dataObj.optLong("startTimeMillis");
                                    long expiryTimeMillis = dataObj.optLong("expiryTimeMillis");
                                    long serverTimeMillis = dataObj.optLong("serverTimeMillis");
                                    boolean autoRenewing = dataObj.optBoolean("autoRenewing");

                                    purchase.startTimeMillis = startTimeMillis;
                                    purchase.expiryTimeMillis = expiryTimeMillis;
                                    purchase.serverTimeMillis = serverTimeMillis;
                                    purchase.autoRenewing = autoRenewing;
                                }
                            }
                        } else {
                            String msg = resultObj.optString("msg");
                            log("[onResponse] code==>" + responseState + " , msg==>" + msg
                                    + ", next will check order again with google");
                        }

                        log("[onResponse] after orderId==>" + orderId + " , state==>" + responseState + ", purchaseToken==>" + purchaseToken);
                        // Every parsed response, whether successful or not, goes through
                        // updateOrderState, which picks the listener call from the code.
                        updateOrderState(purchaseToken, responseState, purchaseState);

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (verifyListener != null) {
                            verifyListener.onVerifyError(203, purchase);
                        }
                    }
                }
            };

            HttpClient2.postAsync(request, postBody, callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新订单状态
     *
     * @param purchaseToken 订单purchaseToken
     * @param responseState 待更新的订单状态
     */
    public final void updateOrderState(String purchaseToken, int responseState, int purchaseState) {
        log("[updateOrderState] purchaseToken: " + purchaseToken
                + "; responseState: " + responseState + "; purchaseState: " + purchaseState);
        // Without a batch from verifyPurchase, nothing is updated.
        if (purchases == null) {
            log("[updateOrderState] orders == null");
            return;
        }

        // equals is called on purchaseToken, so it must be non-null; every matching order in the
        // batch is updated.
        for (GooglePurchase order : purchases) {
            // 给服务器发送验证请求的订单 billingResponse 为BillingResponseCode.OK，更新状态
            if (order.billingResponse == 0
                    && purchaseToken.equals(order.purchaseToken)) {
                // state always takes the latest code, but purchaseState is written only while it
                // is still -1; once a result is stored, later 100 and 200 updates skip the
                // listener.
                order.state = responseState;
                boolean needCallback = order.purchaseState == -1;    // 第一次后台验证该订单，就进行回调
                if (needCallback) {
                    order.purchaseState = purchaseState;
                }

                order.resultTime = System.currentTimeMillis();

                switch (order.state) {
                    case 100:
                        // 未超过最大验证时间则稍后再次校验，否则结束校验
                        boolean purchaseCompleted = false;   // 是否已超过最大验证时间
                        long localTime = 0L;
                        try {
                            Date particle = dateFormat.parse(order.localTime);
                            localTime = particle.getTime();

                            // For example, with maxVerifyTime 10000 and an order 6 s old, 6000 +
                            // 3000 = 9000 is not above 10000, so a retry is queued; at 8 s, 11000
                            // exceeds it and verification ends. If localTime fails to parse, the
                            // order counts as not timed out.
                            purchaseCompleted = (System.currentTimeMillis() - localTime + 3000) > maxVerifyTime; // 加上3000毫秒的误差
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        log("[updateOrderState] hasNotChecked: " + needCallback
                                + "; maxVerifyTime= " + maxVerifyTime
                                + "; isNotMax= " + !purchaseCompleted);

                        // An order whose result is already stored ignores a later 100.
                        if (!needCallback) {
                            continue;
                        }

                        if (!purchaseCompleted) {
                            if (!timerRunning) {
                                log("[startCheckOrder]");
                                timerRunning = true;
                                // About 3 s later, checkOrder resends every order in the batch
                                // still at state 100.
                                handler.sendEmptyMessageDelayed(0, 3000);
                            } else {
                                log("[startCheckOrder] runTimer is true, return");
                            }
                            break;
                        }

                        log("[updateOrderState] verify purchase time out, finish verify action!");

                        // Without a listener the order keeps state 100 and is resent only if
                        // another update queues a check.
                        if (verifyListener == null) {
                            break;
                        }

                        // A timeout is reported as a finished verification: state 200 with
                        // purchaseState 2, and auto-consumed in-app orders are marked consumed.
                        order.state = 200;
                        order.purchaseState = 2;
                        if ("inapp".equals(order.skuType)) {
                            boolean isAutoConsume = PurchaseManager.instance.isAutoConsume();
                            if (isAutoConsume) {
                                order.consumptionState = 1;
                            }
                        }
                        verifyListener.onVerifyFinish(order);
                        break;

                    case 200:      // 服务器验证通过, 根据 purchaseState 回调结果
                        if (!needCallback || verifyListener == null) {
                            log("[updateOrderState] hasNotChecked: " + needCallback + " or mOnVerifyPurchaseListener == null");
                            break;
                        }

                        // Tests the server's purchaseState argument, not the stored field: 0 means
                        // finish, and any other value is reported as an error with code 200.
                        if (purchaseState == 0) {
                            log("[updateOrderState] onVerifyFinish - " + order.orderId);
                            verifyListener.onVerifyFinish(order);
                        } else {
                            log("[updateOrderState] onVerifyError - " + order.orderId);
                            verifyListener.onVerifyError(order.state, order);
                        }
                        break;

                    // Code 500 goes to onVerifyFinish, the same path as success.
                    case 500:
                        if (verifyListener != null) {
                            verifyListener.onVerifyFinish(order);
                        }
                        break;

                    // Any other code, including the server's non-200 codes, goes to onVerifyError
                    // with that code.
                    default:
                        if (verifyListener != null) {
                            verifyListener.onVerifyError(order.state, order);
                        }
                }

            }
        }

    }


    private void checkOrder() {
        log("[checkOrder] ");

        if (purchases == null) {
            log("[checkOrder] orders == null");
            return;
        }

        // Only current-batch orders with billing code 0 that are still at 100 are resent; their
        // responses come back through updateOrderState and can queue the next check.
        for (GooglePurchase order : purchases) {
            if (order.billingResponse == 0
                    && order.state == 100) {
                log("[checkOrder] -> send - orderId: " + order.orderId);
                sendVerifyRequest(order);
            }
        }
        // Cleared only after every pending order has been resent, so the next state-100 update can
        // queue a new check.
        timerRunning = false;
    }


    public final void log(String str) {
        // Nothing is logged unless the purchase manager's debug flag is on.
        if (PurchaseManager.instance.debug) {
            Log.i("SDK_Purchase_Verify", str);
        }
    }

    /**
     * The error code is the server's code, except 204 for a transport failure, 203 for an
     * unreadable response, and 200 when the server's purchaseState is non-zero.
     */
    public interface VerifyListener {
        void onVerifyError(int code, GooglePurchase purchase);

        void onVerifyFinish(GooglePurchase purchase);
    }
}
