/*
 * Application entry point that initialises the Unity bridge, the base frameworks, the ad SDK,
 * Adjust and Umeng in onCreate, and answers the ad SDK's configuration queries. Ads are reported
 * as enabled with mode 0, while VIP and ad-removal status come from AppConfigUtil and the version
 * name comes from DeviceUtil.
 */
package com.ixtafen.tj.brain

import android.content.Context
import androidx.multidex.MultiDex
import app.ads.queue.AdSdk
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.ew.sdk.BaseApplication
import com.ixtafen.tj.brain.utils.AppConfigUtil
import com.cyvanix.framework.utils.DeviceUtil
import com.umeng.commonsdk.UMConfigure
import unity.bridge.core.UnityInit

/**
 * The application class defined in the manifest file that will be initialized at the very start of the life cycle of the app.
 */
open class TJApplication : BaseApplication(), AdSdk.Config {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing MultiDex here lets classes in secondary dex files load before onCreate runs.
        MultiDex.install(base)
    }

    override fun onCreate() {
        UnityInit.init()
        super.onCreate()
        com.cyvanix.framework.base.BaseApplication.init(this)
        // AdSdk receives this object, which implements AdSdk.Config and so serves as the source of
        // the settings below.
        AdSdk.setup(this)
        val adjustConfig = AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION)
        Adjust.onCreate(adjustConfig)
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    override fun isAdEnabled(): Boolean {
        return true
    }
    override fun getAdMode(): Int {
        return 0
    }
    override fun isVip(): Boolean {
        return AppConfigUtil.isVip()
    }
    override fun isRemoveAd(): Boolean {
        return AppConfigUtil.isRemoveAd()
    }
    override fun getVersionName(): String {
        return DeviceUtil.getAppVersion()
    }
}
