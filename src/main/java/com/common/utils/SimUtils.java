/*
 * Reads per-slot SIM and network details by calling TelephonyManager methods through reflection,
 * so each lookup is chosen by a method name at run time. A typical getter first asks
 * getSimStateBySlotIdx whether the slot holds a usable SIM. It then turns the slot index into a
 * subscription id with getSubidBySlotId. Finally it passes that id to getSimByMethod, which
 * invokes the named one-int-argument method. Each getter returns null when the SIM check fails or
 * the reflective call fails. getNetworkName separately maps a network type code to a generation
 * label.
 */
package com.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class SimUtils {

    /**
     * @return Locale为单位，中国地区下为cn，香港地区下为hk，台地区下为tw
     */
    public static String getNetworkCountryIso(Context context, int slotIdx) {
        String networkCountryIso = null;
        // The lookup happens only when the slot's state is neither absent nor unknown, so an empty
        // slot yields null without a subscription lookup.
        boolean simStateBySlotIdx = getSimStateBySlotIdx(context, slotIdx);
        if (simStateBySlotIdx) {
            networkCountryIso = (String) getSimByMethod(context, "getNetworkCountryIso",
                    getSubidBySlotId(context, slotIdx));
        }
        return networkCountryIso;
    }

    public static String getNetworkOperator(Context context, int slotIdx) {
        String networkOperator = null;
        boolean simStateBySlotIdx = getSimStateBySlotIdx(context, slotIdx);
        // Same gate and same slot-to-subscription route as the other getters, here for the
        // operator code reported by the network.
        if (simStateBySlotIdx)
            networkOperator = (String) getSimByMethod(context, "getNetworkOperator",
                    getSubidBySlotId(context, slotIdx));
        return networkOperator;
    }

    public static String getNetworkOperatorName(Context context, int slotIdx) {
        String networkOperatorName = null;
        try {
            // Below API 22 the default TelephonyManager answers and slotIdx is ignored. From API
            // 22 on, the per-subscription reflective route is used. Any exception is logged and
            // leaves the result null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                networkOperatorName =
                        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                                .getNetworkOperatorName();
            } else {
                boolean simStateBySlotIdx = getSimStateBySlotIdx(context, slotIdx);
                if (simStateBySlotIdx) {
                    networkOperatorName = (String) getSimByMethod(context,
                            "getNetworkOperatorName", getSubidBySlotId(context, slotIdx));
                }
            }
        } catch (Exception e) {
            DLog.e(e);
        }
        return networkOperatorName;
    }

    /**
     * Calls the named TelephonyManager method taking a single int argument via reflection.
     *
     * @return the result, or null if the call fails or returns null
     */
    public static Object getSimByMethod(Context context, String mtd, int subid) {
        Object simData = null;
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> c;
        try {
            // The class is resolved from the runtime object's own name, so public methods of that
            // concrete class are found. getMethod then requires a public method taking exactly one
            // int, for example getSimState(int). Any lookup or invocation failure, including a
            // missing method, returns null instead of throwing.
            c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getMethod(mtd, int.class);
            simData = m.invoke(telephonyManager, subid);
            if (simData == null)
                return null;
        } catch (Exception e) {
            return null;
        }
        return simData;
    }

    public static String getSimCountryIso(Context context, int slotIdx) {
        String simCountryIso = null;
        boolean simStateBySlotIdx = getSimStateBySlotIdx(context, slotIdx);
        if (simStateBySlotIdx) {
            simCountryIso = (String) getSimByMethod(context, "getSimCountryIso",
                    getSubidBySlotId(context, slotIdx));
        }
        return simCountryIso;
    }

    public static String getSimOperator(Context context, int slotIdx) {
        String simOperator = null;
        boolean simStateBySlotIdx = getSimStateBySlotIdx(context, slotIdx);
        if (simStateBySlotIdx) {
            simOperator =
                    (String) getSimByMethod(context, "getSimOperator", getSubidBySlotId(context, slotIdx));
        }
        return simOperator;
    }

    public static String getSimOperatorName(Context context, int slotIdx) {
        String simOperatorName = null;
        boolean simStateBySlotIdx = getSimStateBySlotIdx(context, slotIdx);
        if (simStateBySlotIdx) {
            simOperatorName = (String) getSimByMethod(context, "getSimOperatorName",
                    getSubidBySlotId(context, slotIdx));
        }
        return simOperatorName;
    }

    public static boolean getSimStateBySlotIdx(Context context, int slotIdx) {
        boolean simState = false;
        // Here the raw slot index, not a subscription id, is passed as the int argument.
        Object simStateGemini = getSimByMethod(context, "getSimState", slotIdx);
        if (simStateGemini != null) {
            // The result is parsed from its string form, so a boxed Integer 5 becomes 5. Only
            // SIM_STATE_ABSENT and SIM_STATE_UNKNOWN count as no SIM; every other state, ready or
            // not, returns true.
            int state = Integer.parseInt(simStateGemini.toString());
            switch (state) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    break;
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    break;
                default:
                    simState = true;
                    break;
            }
        }
        return simState;
    }

    public static int getSubidBySlotId(Context context, int slotId) {
        int subId = -1;
        // Before API 22 no subscription lookup is attempted and -1 is returned, which callers then
        // pass on as the int argument.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
            return subId;
        try {
            Object service = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            Object subIds = null;
            Class<?> c;
            c = Class.forName("android.telephony.SubscriptionManager");
            // getSubId(int) is reached by reflection and its result is cast to int[], of which
            // only the first element is used; an array {3} yields 3. An empty array or a failed
            // cast throws, and the exception is caught, logged, and -1 kept.
            Method m = c.getMethod("getSubId", int.class);
            subIds = m.invoke(service, slotId);
            if (subIds != null) {
                if (DLog.isDebug()) {
                    Log.d("SimUtils", "slotId:" + slotId + ";" + ((int[]) subIds)[0]);
                }
                subId = ((int[]) subIds)[0];
            }
        } catch (Exception e) {
            DLog.e("getSubidBySlotId error", e);
        }
        return subId;
    }

    /**
     * Groups network type codes by generation. GPRS, EDGE, CDMA, 1xRTT and IDEN map to 2G. UMTS,
     * the EVDO variants, the HSPA family, EHRPD and HSPAP map to 3G. LTE maps to 4G. Any code not
     * listed, like NETWORK_TYPE_UNKNOWN, gives "UNKNOWN".
     */
    public static String getNetworkName(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "UNKNOWN";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            default:
                return "UNKNOWN";
        }
    }

}
