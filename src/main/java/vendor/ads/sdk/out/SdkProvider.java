package vendor.ads.sdk.out;

import com.mintegral.msdk.MIntegralSDK;

/**
 * The one Mintegral SDK object that the Mobvista adapters start and configure.
 */
public final class SdkProvider {

    private static final MIntegralSDK sdk = new MIntegralSDK();

    public static MIntegralSDK getSdk() {
        return sdk;
    }
}
