/*
 * Hosts the Unity game in a fragment and connects it to native ads, in-app billing, analytics,
 * store links, sharing and the launcher and policy dialogs. Unity sends numbered messages to
 * UnityMessageHandler, which dispatches on the code to native calls; results go back to Unity
 * through UnityMessage.sendMessage under their own codes. PurchaseManager callbacks update the
 * shared remove-ads flag in AppConfigUtil, tell Unity and the level list dialog, and consume other
 * products. onActivityCreate must run before any billing message arrives, because it sets the
 * lateinit billing, verifier and analytics fields and registers the handler; onActivityDestroy
 * unregisters it. A launcher dialog shows on first window focus and is dismissed ten seconds after
 * creation, and its dismissal opens the privacy policy dialog until the policy is accepted.
 */
package com.ixtafen.tj.brain

import a.d.a.a.i
import a.d.a.a.l
import app.dialog.KeyDismissListener
import app.dialog.DismissClickListener
import app.dialog.DialogCallback
import app.gift.dialog.LauncherDialog
import app.ads.queue.AdSdk
import app.ads.queue.EventTracker
import app.iap.verify.PurchaseManager
import app.iap.verify.PurchaseVerifier
import com.lib.page.back.BackPressHandler
import com.ew.unity.android.UnityMessageCenter
import me.solvino.common.compat.LifeFragmentCompat

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf

import com.ew.sdk.SDKAgent
import com.ew.unity.android.GameUtils
import com.ew.unity.android.UnityMessage
import com.cyroren.unity.UnityActivity
import com.cyroren.unity.UnityFragment
import com.ixtafen.tj.brain.info.GameMsgInfo
import com.ixtafen.tj.brain.info.ListJsonInfo
import com.ixtafen.tj.brain.info.SpecialEventInfo
import com.ixtafen.tj.brain.info.XMasLevelMsg
import com.ixtafen.tj.brain.info.XMasSaleMsg
import com.ixtafen.tj.brain.ui.GiftListDialogLayout
import com.ixtafen.tj.brain.ui.LevelListDialogLayout
import com.ixtafen.tj.brain.ui.TJDialogLayout
import com.ixtafen.tj.brain.utils.AdjustUtil
import com.ixtafen.tj.brain.utils.AppConfigUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.minigames.brainout.R
import com.cyvanix.framework.utils.DeviceUtil
import com.cyvanix.framework.utils.LogUtil
import com.cyvanix.framework.utils.Tools
import com.umeng.analytics.MobclickAgent
import com.unity3d.player.UnityPlayer
import com.yifants.sdk.purchase.GooglePurchase

import java.text.DecimalFormat
import java.util.Locale
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_main.*

import me.solvino.common.base.AndroidScheduler

class MainActivity : UnityActivity(), BackPressHandler, AdSdk.InterstitialListener, BackPressHandler.Owner {
    /**
     * Created while the activity is constructed, before onActivityCreate runs. Its enabled flag
     * gates the SDKAgent create, pause, resume and destroy calls below.
     */
    val sdkHelper = AdSdk.create(this, false, true, true)
    /**
     * One handler instance is registered for every message code in onActivityCreate, so one
     * unregister call in onActivityDestroy removes it for all of them.
     */
    private val messageHandler = UnityMessageHandler()
    /**
     * Like the two fields below, this is set only in onActivityCreate. Reading it earlier throws
     * UninitializedPropertyAccessException, so billing messages from Unity can only be handled
     * after create.
     */
    lateinit var googleBillingUtil: PurchaseManager
    lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var verifyPurchaseUtil: PurchaseVerifier

    /**
     * Set by message 18 before a details query, so the next details response also builds the sale
     * event. It is cleared only after that event is sent, so a response without a sale price, or
     * with the sale closed, leaves it set and the next response tries again.
     */
    private var saleQueryPending:Boolean = false


    /**
     * Receives product details from PurchaseManager. Each response is reported to Unity as one
     * price list, and a pending sale request is turned into a sale event with the regular and sale
     * prices.
     */
    inner class SkuDetailsListener : PurchaseManager.OnQueryFinishedListener {
        /**
         * A null list does nothing. Otherwise one pass builds the "b():a()" list sent as code 7,
         * sums the price micros of inapp_1 and noads, and keeps the a() text of inapp_sale.
         */
        override fun onSkuDetailsResponse(requestId: String?, purchaseList: MutableList<l>?) {
            purchaseList?.let {
                var priceList = StringBuffer()
                var totalPrice = 0L
                var saleOriPrice = ""
                for (index in purchaseList.indices) {
                    val skuDetails = purchaseList[index]
                    priceList.append(skuDetails.b()+":"+skuDetails.a())
                    // The separator is added before every entry except the last, so two entries
                    // give "x:p1,y:p2" with no trailing comma.
                    if(index!=purchaseList.size-1){
                        priceList.append(",")
                    }
                    if(skuDetails.b() == "inapp_1" || skuDetails.b() == "noads"){
                        // Micros are millionths of the price unit. For example, 990000 plus
                        // 1990000 gives a total of 2980000.
                        totalPrice += skuDetails.b.optLong("price_amount_micros")
                    }
                    if(skuDetails.b() == "inapp_sale"){
                        saleOriPrice = skuDetails.a()
                    }
                }
                LogUtil.i(priceList.toString())
                UnityMessage.sendMessage(7,0,priceList.toString())
                // Owned purchases are re-checked after every details response, pending sale or
                // not.
                checkPurchases()

                // Both conditions are needed: Unity must have asked through code 18, and this
                // response must contain inapp_sale.
                if(saleQueryPending&&saleOriPrice.isNotEmpty()){
                    val sale = XMasSaleMsg.formOnceData()
                    // A missing or closed sale sends nothing, and saleQueryPending stays true.
                    if(sale == null || !sale.isOpen){

                    }else{
                        val specialEvent = SpecialEventInfo()
                        specialEvent.key = sale.key
                        specialEvent.beginTime = sale.endTime
                        specialEvent.payKey = "inapp_sale"
                        specialEvent.newPrice = saleOriPrice

                        specialEvent.lvLimit = sale.level

                        // Converts the summed micros to units, for example 2980000 / 1000000F =
                        // 2.98F, which the "0.00" format below prints as "2.98".
                        val priceRaw = totalPrice/1000000F


                        try {
                            val decimalFormat = DecimalFormat("0.00")
                            // Group 1 is the numeric part after a non-digit prefix. With a sale
                            // price "$4.99", the group is "4.99", so removing it leaves "$" and
                            // the old price becomes "$2.98". The summed regular price is shown
                            // with the sale price's prefix.
                            val pattern = Pattern.compile("\\D+(\\d+.*\\d*)")
                            val matcher = pattern.matcher(saleOriPrice)
                            // When nothing matches, oldPrice is not set here, but the event is
                            // still sent and the prices are still passed on.
                            if(matcher.find()){
                                val group = matcher.group(1)
                                if(group!=null){
                                    specialEvent.oldPrice = saleOriPrice.replace(group,"") + decimalFormat.format(priceRaw)
                                }
                            }
                            // Code 18 carries the sale event as JSON, then the level list dialog
                            // gets both prices. The pending flag is cleared only if both calls
                            // succeed; any exception is only logged and leaves it set.
                            UnityMessage.sendMessage(18,0, Gson().toJson(specialEvent))
                            levelListLayout.setSalePrices(specialEvent.oldPrice,specialEvent.newPrice)
                            saleQueryPending = false
                        }catch (e:Exception){
                            LogUtil.exception(e)
                        }
                    }
                }

            }
        }

        override fun onSkuDetailsError(code: Int, message: String?, list: MutableList<l>?) {
        }

        override fun onSkuDetailsEmpty() {
        }

    }

    /**
     * Handles completed purchases: each one is sent for verification, then applied by product.
     */
    inner class PurchaseListener : PurchaseManager.OnPurchaseFinishedListener {
        override fun onPurchasesUpdated(code: Int, purchases: MutableList<i>?) {
            purchases?.let {
                if(purchases.isNotEmpty()){
                    // The whole list is verified once before the per-item handling below, whatever
                    // the products are.
                    verifyPurchaseUtil.verifyPurchase(0,purchases)

                    for (i in purchases) {
                        // noads and inapp_sale both set the remove-ads flag and update the level
                        // list dialog. They differ only in the message code sent to Unity: 2 for
                        // noads, 19 for the sale.
                        if (i.c() == "noads") {
                            AppConfigUtil.IS_REMOVE_AD.setValue(true)
                            UnityMessage.sendMessage(2, 0, i.c())
                            levelListLayout.onAdsRemoved()
                        }else if(i.c() =="inapp_sale"){
                            AppConfigUtil.IS_REMOVE_AD.setValue(true)
                            UnityMessage.sendMessage(19, 0, i.c())
                            levelListLayout.onAdsRemoved()
                        }else {
                            UnityMessage.sendMessage(2, 0, i.c())
                            // Any other product is reported with code 2 and then consumed.
                            // Auto-consume is turned off at build, so this is the only consume
                            // call shown.
                            googleBillingUtil.consume(i.b())

                        }
                    }
                }
            }
        }

        override fun onPurchaseError(code: Int, purchases: MutableList<i>?) {
        }
    }

    inner class PurchaseHistoryListener : PurchaseManager.OnQueryHistoryListener {
        /**
         * Restores ad removal from purchase history. Either ad-removing product sets the flag and
         * sends code 2 with the literal "noads", even when the owned item is inapp_sale.
         */
        override fun onHistoryResponse(skuType: String?, code: Int, purchases: MutableList<i>?) {
            purchases?.let {
                for (i in it) {
                    if (i.c() == "noads" || i.c()=="inapp_sale") {
                        AppConfigUtil.IS_REMOVE_AD.setValue(true)
                        UnityMessage.sendMessage(2, 0, "noads")
                    }
                }
            }
        }
    }
    inner class VerifyPurchaseListener : PurchaseVerifier.VerifyListener {
        override fun onVerifyError(code: Int, purchase: GooglePurchase?) {
        }

        override fun onVerifyFinish(purchase: GooglePurchase?) {
        }
    }

    override fun onInterstitialClose() {
    }

    /**
     * Subclasses of Gson's TypeToken that capture the ListJsonInfo type for fromJson. This one is
     * used on the main-thread path, and the identical token below is used on the posted path.
     */
    class ListJsonTypeToken: TypeToken<ListJsonInfo>()

    class PostedListJsonTypeToken: TypeToken<ListJsonInfo>()

    /**
     * Receives every registered Unity message code and maps it to a native action. Unregistered
     * codes never arrive here.
     */
    inner class UnityMessageHandler: UnityMessageCenter.Listener {
        @SuppressLint("InvalidAnalyticsName")
        override fun onMessage(msg: UnityMessageCenter.Message) {
            // On the main looper the message is handled at once. Otherwise the same when block is
            // posted to the main handler, so UI and activity calls always run on the main thread.
            // Both blocks must be changed together to keep the two paths in step.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                when (msg.what) {
                    // Code 10 reloads ads and re-checks owned purchases.
                    10 -> {
                        sdkHelper.reload(false, true)
                        checkPurchases()
                    }
                    // Code 1 content is list JSON. A listType of 0 opens the level list at msg.arg
                    // - 1 (arg 3 gives 2); any other value opens the gift list. handleListDialog
                    // runs even when the content is null or does not parse.
                    1 -> {
                        msg.content?.let { bytes ->
                            Gson().fromJson<ListJsonInfo>(String(bytes), ListJsonTypeToken().type)?.let {
                                if(it.listType==0){
                                    levelListLayout.show(this@MainActivity, it, msg.arg - 1)
                                }else{
                                    findViewById<GiftListDialogLayout>(R.id.giftListDialog).show(this@MainActivity, it)
                                }
                            }
                        }
                        sdkHelper.handleListDialog(this@MainActivity)
                    }
                    // Code 2 content is read as the product id to buy.
                    2 -> {
                        msg.content?.let {
                            googleBillingUtil.purchaseInApp(this@MainActivity, String(it))
                        }
                    }
                    // Code 5 opens this app's store page only when Tools.rate() returns false.
                    5 -> if (!Tools.rate()) {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + DeviceUtil.getPackageName())
                        )
                        startActivity(intent)
                    }
                    // Code 6 opens feedback with a device summary: the app name and version, then
                    // the manufacturer and model joined without a space, then the SDK version.
                    6 -> {
                        val text = StringBuffer()
                        text.append("(App name:").append(resources.getString(com.common.utils.R.string.app_name))
                            .append(" ").append(DeviceUtil.getAppVersion())
                            .append("),Hardware: ").append(DeviceUtil.getManufacturer())
                            .append(DeviceUtil.getPhoneModel())
                            .append(",System version:").append(DeviceUtil.getSDKVersion())
                        Tools.feedback(
                            this@MainActivity,
                            getString(R.string.feedback_email),
                            text.toString()
                        )
                    }
                    // Code 7 queries product details. The reply reaches Unity through
                    // SkuDetailsListener as code 7.
                    7 -> googleBillingUtil.querySkuDetails()
                    8 -> startActivity(Intent(this@MainActivity, TermActivity::class.java))
                    9 -> startActivity(Intent(this@MainActivity, PrivacyPolicyActivity::class.java))
                    // Code 11 looks up the key in both game lists. If both contain it, two store
                    // pages open.
                    11 -> msg.content?.let {
                        openStore(String(it))
                        openFindOutStore(String(it))
                    }
                    // Codes 12 and 15 both log a "level_end" event with the same text, under
                    // different parameter names, to Firebase and EventTracker.
                    12 -> msg.content?.let {
                        firebaseAnalytics.logEvent("level_end", bundleOf("level_name" to String(it)))
                        EventTracker.send(this@MainActivity,"level_end", mapOf("level" to String(it)))
                    }
                    // Code 13 answers with two lists. Code 13 carries "name:level" pairs, for
                    // example "A:5,B:7"; code 16 carries names only, for example "A,B". Each is
                    // sent only when its data exists and isOpen is true, and an empty dataList
                    // sends an empty string.
                    13 -> {
                        val onLineData = GameMsgInfo.getInfo()
                        if (onLineData != null && onLineData.isOpen) {
                            val buffer = StringBuffer()
                            var i = 0
                            for (game in onLineData.dataList) {
                                buffer.append(game.name).append(":").append(game.level)
                                if (i < onLineData.dataList.size - 1) {
                                    buffer.append(",")
                                }
                                i++
                            }
                            UnityMessage.sendMessage(13, 0, buffer.toString())
                        }
                        val onLineDataFindOut = GameMsgInfo.getInfoFindOut()
                        if (onLineDataFindOut != null && onLineDataFindOut.isOpen) {
                            val buffer = StringBuffer()
                            var i = 0
                            for (game in onLineDataFindOut.dataList) {
                                buffer.append(game.name)
                                if (i < onLineDataFindOut.dataList.size - 1) {
                                    buffer.append(",")
                                }
                                i++
                            }
                            UnityMessage.sendMessage(16, 0, buffer.toString())
                        }
                    }
                    // Code 14 refreshes purchases from the store and re-checks the locally known
                    // list straight away.
                    14 -> {
                        googleBillingUtil.queryPurchases()
                        checkPurchases()
                    }
                    15 -> msg.content?.let {
                        firebaseAnalytics.logEvent("level_end", bundleOf("level_num" to String(it)))
                        EventTracker.send(this@MainActivity,"level_end", mapOf("level_num" to String(it)))
                    }
                    17 -> {
                        sendXmasLevelMessage()
                    }
                    // Code 18 marks a sale request before querying, so SkuDetailsListener builds
                    // the sale event from the reply.
                    18 -> {
                        saleQueryPending = true
                        googleBillingUtil.querySkuDetails()
                    }
                    // Code 19 starts the purchase of the fixed inapp_sale product, whatever the
                    // message content is.
                    19 ->{
                        googleBillingUtil.purchaseInApp(this@MainActivity,"inapp_sale")
                    }
                    // Codes 23 and 24 log only to Firebase, not to EventTracker.
                    23 -> msg.content?.let{
                        firebaseAnalytics.logEvent("level_end", bundleOf("xmas_level_pass" to String(it)))
                    }
                    24 -> msg.content?.let{
                        firebaseAnalytics.logEvent("level_end", bundleOf("xmas_level_status" to String(it)))
                    }
                    // Code 25 opens any URI text sent by Unity with ACTION_VIEW.
                    25 -> msg.content?.let { byteArray ->
                        val uri: Uri = Uri.parse(String(byteArray))
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }
                    // Code 26 opens a chooser to share a fixed text through
                    // UnityPlayer.currentActivity. Exceptions from starting it are only printed.
                    26 ->{
                        val shareIntent = Intent()

                        shareIntent.action = Intent.ACTION_SEND
                        shareIntent.type = "text/plain"
                        shareIntent.putExtra(Intent.EXTRA_TEXT,"https://app.adjust.com/TRACKER_TOKEN")

                        try {
                            UnityPlayer.currentActivity.startActivity(Intent.createChooser(
                                shareIntent,
                                GameUtils.getContext().getString(R.string.share_tip)));
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }else{
                // The posted block runs later on the main thread with the same msg object, so
                // handling depends on msg keeping its code and content until then.
                AndroidScheduler.mainHandler().post{
                    when (msg.what) {
                        10 -> {
                            sdkHelper.reload(false, true)
                            checkPurchases()
                        }
                        1 -> {
                            msg.content?.let { bytes ->
                                Gson().fromJson<ListJsonInfo>(String(bytes), PostedListJsonTypeToken().type)?.let {
                                    if(it.listType==0){
                                        levelListLayout.show(this@MainActivity, it, msg.arg - 1)
                                    }else{
                                        findViewById<GiftListDialogLayout>(R.id.giftListDialog).show(this@MainActivity, it)
                                    }
                                }
                            }
                            sdkHelper.handleListDialog(this@MainActivity)
                        }
                        2 -> {
                            msg.content?.let {
                                googleBillingUtil.purchaseInApp(this@MainActivity, String(it))
                            }
                        }
                        5 -> if (!Tools.rate()) {
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + DeviceUtil.getPackageName())
                            )
                            startActivity(intent)
                        }
                        6 -> {
                            val text = StringBuffer()
                            text.append("(App name:").append(resources.getString(com.common.utils.R.string.app_name))
                                .append(" ").append(DeviceUtil.getAppVersion())
                                .append("),Hardware: ").append(DeviceUtil.getManufacturer())
                                .append(DeviceUtil.getPhoneModel())
                                .append(",System version:").append(DeviceUtil.getSDKVersion())
                            Tools.feedback(
                                this@MainActivity,
                                getString(R.string.feedback_email),
                                text.toString()
                            )
                        }
                        7 -> googleBillingUtil.querySkuDetails()
                        8 -> startActivity(Intent(this@MainActivity, TermActivity::class.java))
                        9 -> startActivity(Intent(this@MainActivity, PrivacyPolicyActivity::class.java))
                        11 -> msg.content?.let {
                            openStore(String(it))
                            openFindOutStore(String(it))
                        }
                        12 -> msg.content?.let {
                            firebaseAnalytics.logEvent("level_end", bundleOf("level_name" to String(it)))
                            EventTracker.send(this@MainActivity,"level_end", mapOf("level" to String(it)))
                        }
                        13 -> {
                            val onLineData = GameMsgInfo.getInfo()
                            if (onLineData != null && onLineData.isOpen) {
                                val buffer = StringBuffer()
                                var i = 0
                                for (game in onLineData.dataList) {
                                    buffer.append(game.name).append(":").append(game.level)
                                    if (i < onLineData.dataList.size - 1) {
                                        buffer.append(",")
                                    }
                                    i++
                                }
                                UnityMessage.sendMessage(13, 0, buffer.toString())
                            }
                            val onLineDataFindOut = GameMsgInfo.getInfoFindOut()
                            if (onLineDataFindOut != null && onLineDataFindOut.isOpen) {
                                val buffer = StringBuffer()
                                var i = 0
                                for (game in onLineDataFindOut.dataList) {
                                    buffer.append(game.name)
                                    if (i < onLineDataFindOut.dataList.size - 1) {
                                        buffer.append(",")
                                    }
                                    i++
                                }
                                UnityMessage.sendMessage(16, 0, buffer.toString())
                            }
                        }
                        14 -> {
                            googleBillingUtil.queryPurchases()
                            checkPurchases()
                        }
                        15 -> msg.content?.let {
                            firebaseAnalytics.logEvent("level_end", bundleOf("level_num" to String(it)))
                            EventTracker.send(this@MainActivity,"level_end", mapOf("level_num" to String(it)))
                        }
                        17 ->{
                            sendXmasLevelMessage()
                        }
                        18 -> {
                            saleQueryPending = true
                            googleBillingUtil.querySkuDetails()
                        }
                        19 ->{
                            googleBillingUtil.purchaseInApp(this@MainActivity,"inapp_sale")
                        }
                        23 -> msg.content?.let{
                            firebaseAnalytics.logEvent("level_end", bundleOf("xmas_level_pass" to String(it)))
                        }

                        24 -> msg.content?.let{
                            firebaseAnalytics.logEvent("level_end", bundleOf("xmas_level_status" to String(it)))
                        }
                        25 -> msg.content?.let { byteArray ->
                            val uri: Uri = Uri.parse(String(byteArray))
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(intent)
                        }
                        26 ->{
                            val shareIntent = Intent()

                            shareIntent.action = Intent.ACTION_SEND
                            shareIntent.type = "text/plain"
                            shareIntent.putExtra(Intent.EXTRA_TEXT,"https://app.adjust.com/TRACKER_TOKEN")
                            try {
                                UnityPlayer.currentActivity.startActivity(Intent.createChooser(
                                    shareIntent,
                                    GameUtils.getContext().getString(R.string.share_tip)));
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets up the game and native services in a required order: layout, game proxy, Unity player,
     * fragment, message registration, ad SDK, billing, analytics, dialogs.
     */
    override fun onActivityCreate(savedInstanceState: Bundle?) {
        // Must run first, because levelListLayout and the findViewById calls below need the
        // inflated layout.
        setContentView(R.layout.activity_main)

        // Touching launcherDialog here creates the lazy dialog. The proxy is set before
        // initUnityPlayer so the player can use it.
        GameUtils.gameProxy = TJGameProxy(this, sdkHelper, launcherDialog)
        initUnityPlayer()
        val fm = supportFragmentManager

        // After recreation, a fragment with the "GameFragment" tag is reattached instead of
        // creating a new one.
        val unityFragment = (fm.findFragmentByTag("GameFragment") as UnityFragment?)?.let{
            UnityFragment.attach(it, 0L, 0L, true, null)
        } ?: UnityFragment.create(GameFragment(), 0L, 0L, true, null)

        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // at the risk of losing it on restore.
        fm.beginTransaction().replace(R.id.main_layout, unityFragment, "GameFragment").addToBackStack(null).commitAllowingStateLoss()

        // Each code here needs a branch in both when blocks. A code that is handled but never
        // registered is never delivered.
        UnityMessageCenter.register(1, messageHandler)
        UnityMessageCenter.register(7, messageHandler)
        UnityMessageCenter.register(2, messageHandler)
        UnityMessageCenter.register(5, messageHandler)
        UnityMessageCenter.register(6, messageHandler)
        UnityMessageCenter.register(8, messageHandler)
        UnityMessageCenter.register(9, messageHandler)
        UnityMessageCenter.register(10, messageHandler)
        UnityMessageCenter.register(11, messageHandler)
        UnityMessageCenter.register(12, messageHandler)
        UnityMessageCenter.register(13, messageHandler)
        UnityMessageCenter.register(15, messageHandler)
        UnityMessageCenter.register(17, messageHandler)
        UnityMessageCenter.register(18, messageHandler)
        UnityMessageCenter.register(19, messageHandler)//purchase sale
        UnityMessageCenter.register(14, messageHandler)
        UnityMessageCenter.register(23, messageHandler)//关卡通关
        UnityMessageCenter.register(24, messageHandler)
        UnityMessageCenter.register(25, messageHandler)
        UnityMessageCenter.register(26, messageHandler)//share

        // The first launch with ads enabled accepts the policy for the SDK and loads ads. The flag
        // is cleared first, so later creates skip this.
        if (sdkHelper.enabled) {
            if (AdSdk.firstLaunch) {
                AdSdk.firstLaunch = false
                SDKAgent.autoShowPolicy(false)
                SDKAgent.setPolicyResult(true)
                SDKAgent.onLoadAds(this)
            }
        }

        sdkHelper.also {
            if (it.enabled) SDKAgent.onCreate(this)
        }


        // Only these five product ids are managed. Auto-consume is off, so PurchaseListener
        // decides what to consume.
        googleBillingUtil = PurchaseManager.getInstance(
            arrayOf(
                "inapp_1",
                "inapp_2",
                "inapp_3",
                "noads",
                "inapp_sale"
            )
        )
            .setAutoConsumeAsync(false)
            .setOnQueryFinishedListener(SkuDetailsListener())
            .setOnPurchaseFinishedListener(PurchaseListener())
            .setOnQueryHistoryListener(PurchaseHistoryListener())
            .build(this)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Dismissing the launcher dialog triggers the policy dialog check in DialogDismissHandler.
        launcherDialog.setOnDismissListener(DialogDismissHandler)
        // The ten-second timer starts at create, not when the dialog shows on first focus.
        GameUtils.getMainHandler().postDelayed({ launcherDialog.dismiss() }, 10000)

        // The maximum verify time is set to 15 before init; results go to VerifyPurchaseListener.
        verifyPurchaseUtil = PurchaseVerifier.INSTANCE.setMaxVerifyTime(15)
            .setVerifyListener(VerifyPurchaseListener())
            .init(this)

        // Both in-layout dialogs get a listener through which they can reach this activity.
        levelListLayout.dialogListener = TJDialogListener()
        findViewById<GiftListDialogLayout>(R.id.giftListDialog).dialogListener = TJDialogListener()
        levelListLayout.saleListener = object: LevelListDialogLayout.SaleListener{
            override fun showSale() {
            }
        }
    }

    /**
     * Created on first access, which happens in onActivityCreate, so one dialog serves show,
     * dismiss and destroy.
     */
    private val launcherDialog by lazy { LauncherDialog(this) }

    /**
     * The player view is detached from any earlier parent before it is added, because a view
     * already in a parent cannot be added to another.
     */
    override fun attachUnityPlayerView(player: UnityPlayer) {
        unityPlayer.parent?.let {
            if (it is ViewGroup) {
                it.removeView(unityPlayer)
            }
        }
        findViewById<FrameLayout>(R.id.unity_layout).addView(unityPlayer)
    }

    /**
     * Sends the Christmas level event to Unity as code 17 JSON.
     */
    fun sendXmasLevelMessage(){
        val xmasMsg = XMasLevelMsg.formData()
        val locale = Locale.getDefault()
        val country = locale.country
        // Nothing is sent when the config is missing, closed, or lists the device's country, for
        // example "FR" from the default locale.
        if(xmasMsg==null || !xmasMsg.isOpen || xmasMsg.ignored.contains(country)){

        }else{

            val specialEvent = SpecialEventInfo()
            specialEvent.key = xmasMsg.key
            specialEvent.xmasSecs = xmasMsg.xmasSecs
            specialEvent.lvLimit = xmasMsg.level
            specialEvent.beginTime = "12/10/2019 06:51:41"

            UnityMessage.sendMessage(17,0, Gson().toJson(specialEvent))
        }
    }

    override fun onActivityStart() {

    }

    override fun onActivitySaveState(outState: Bundle?) {

    }

    /**
     * Pauses the ad SDK only when it is enabled. Analytics, attribution and in-layout dialogs are
     * paused every time.
     */
    override fun onActivityPause() {
        if (sdkHelper.enabled) {
            SDKAgent.onPause(this)
        }
        MobclickAgent.onPause(this)
        AdjustUtil.lifecycle.onPause()

        TJDialogLayout.pauseAll(this)
    }

    override fun onActivityResume() {
        sdkHelper.also {
            if (it.enabled) {
                SDKAgent.onResume(this)
                // While the SDK is enabled, ads are reloaded on resume only when the helper
                // reports needReload.
                if (it.needReload) {
                    it.reload(false, false)
                }
            }
        }
        MobclickAgent.onResume(this)
        AdjustUtil.lifecycle.onResume()
        TJDialogLayout.resumeAll(this)

    }

    override fun onActivityStop() {

    }

    override fun onActivityRestart() {

    }

    /**
     * Unregistering stops Unity messages from reaching this destroyed activity; the dialogs are
     * released afterwards.
     */
    override fun onActivityDestroy() {
        sdkHelper.also {
            if (it.enabled) {
                SDKAgent.onDestroy(this)
            }
        }
        UnityMessageCenter.unregister(messageHandler)

        launcherDialog.destroy()
        TJDialogLayout.destroyAll(this)

    }

    override fun handleBackResult(owner: BackPressHandler.Owner) {

    }

    /**
     * In-layout dialogs get the first chance at back. Next comes the current fragment when it is a
     * BackPressHandler; default handling applies only otherwise.
     */
    override fun onBackPressed() {
        if (!TJDialogLayout.handleBackPressed(this)) {
            val fragment = LifeFragmentCompat.getLifeFragment(this).currentFragment()
            if (fragment != null && fragment is BackPressHandler) {
                fragment.handleBackResult(this)
            } else {
                super.onBackPressed()
            }
        }

    }

    override fun attachBaseContext(newBase: Context?) {
        // The base context passes through wrapContext before the framework attaches it.
        super.attachBaseContext(wrapContext(newBase))
    }

    //VOL up
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Tells Unity about a volume-up press with code 21 and "++". Returning super keeps the
        // normal volume handling.
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            UnityMessage.sendMessage(21,0,"++")
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * True until the first window focus, which shows the launcher dialog. setFirstFocusFlag can
     * set it again.
     */
    private var firstFocus = true

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only focus gain while the flag is set shows the dialog, and the flag is cleared at once
        // so later focus changes do not show it again.
        if(hasFocus && firstFocus){
            firstFocus = false
            launcherDialog.show()
        }
    }

    inner class TJDialogListener: TJDialogLayout.DialogListener{
        /**
         * Gives dialog code access to the hosting activity.
         */
        val activity get() = this@MainActivity
    }

    // Marks ads as removed for owned purchases other than "noads" and "inapp_sale" and reports them to Unity
    private fun checkPurchases() {
        // A null list does nothing. The remove-ads flag is set even when Unity is not loaded yet;
        // only the message to Unity waits for that.
        googleBillingUtil.getPurchaseList()?.let {
            for (purchase in it) {
                if (purchase.c() != "noads" && purchase.c() != "inapp_sale") {
                    AppConfigUtil.IS_REMOVE_AD.setValue(true)
                    if (GameUtils.isUnityLoaded()) {
                        UnityMessage.sendMessage(2, 0, purchase.c())
                    }
                }
            }
        }
    }

    /**
     * A missing config returns early, and a key with no package opens nothing. openFindOutStore
     * does the same with the second game list.
     */
    fun openStore(gameKey:String) {
        val gameMsgInfo = GameMsgInfo.getInfo()
        gameMsgInfo ?: return
        gameMsgInfo.findPackage(gameKey)?.let {
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=$it")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }

    fun openFindOutStore(gameKey:String) {
        val gameMsgInfo = GameMsgInfo.getInfoFindOut()
        gameMsgInfo ?: return
        gameMsgInfo.findPackage(gameKey)?.let {
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=$it")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }

    companion object {
        /** While an in-layout dialog shows, the next window focus doesn't bring the splash back. */
        fun setFirstFocusFlag(activity: MainActivity, flag: Boolean) {
            // Setting true makes the next window focus gain show the launcher dialog again; false
            // stops it.
            activity.firstFocus = flag
        }
    }

    /**
     * A singleton listener attached to the launcher dialog that shows the privacy policy dialog on
     * the current Unity activity until acceptance is stored.
     */
    object DialogDismissHandler : DialogInterface.OnDismissListener{
        override fun onDismiss(dialog: DialogInterface?) {
            // IS_SHOW_POLICY becomes true only in PolicyDialogCallback.onConfirm, so the dialog
            // returns on every launcher dismissal until the user accepts.
            if(!AppConfigUtil.IS_SHOW_POLICY.value()){
                val activity = UnityPlayer.currentActivity
                val callback = PolicyDialogCallback()

                val layoutInflater = activity.layoutInflater
                val view = layoutInflater.inflate(com.ixtafen.common.R.layout.ewc_dialog_private_policy, null)

                val dialogInterface = AlertDialog.Builder(activity, com.ixtafen.common.R.style.EwcPrivateDialog)
                    .setView(view)
                    .create()

                // Keys and the accept button both go to the same callback, and touching outside
                // does not close the dialog.
                dialogInterface.setOnKeyListener(KeyDismissListener(callback))
                dialogInterface.setCanceledOnTouchOutside(false)
                dialogInterface.window?.attributes?.windowAnimations = com.ixtafen.common.R.style.EwcDialogAnimation


                view.findViewById<View>(com.ixtafen.common.R.id.ewc_pp_accept).setOnClickListener(DismissClickListener(dialogInterface, callback))
                val tvFooter = view.findViewById<TextView>(com.ixtafen.common.R.id.ewc_pp_footer)
                tvFooter.movementMethod = LinkMovementMethod.getInstance()
                // Rewrites the link host in the footer text to this app's package name, so the
                // footer link targets this app.
                val msg = activity.resources.getString(com.ixtafen.common.R.string.ewc_pp_footer).replace(Regex("ew://ixtafen.com"), "ew://" + activity.packageName)
                // The flags overload of Html.fromHtml exists only from API 24, so older versions
                // use the single-argument form.
                val tvContent = if(Build.VERSION.SDK_INT >= 24) Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(msg)
                tvFooter.text = tvContent
                dialogInterface.show()
            }
        }

    }

    class PolicyDialogCallback: DialogCallback(){
        /**
         * Acceptance is stored in three places: the SDK result, the stored policy result and the
         * shown flag that stops the dialog from returning.
         */
        override fun onConfirm() {
            SDKAgent.setPolicyResult(true)
            AppConfigUtil.POLICY_RESULT.value(true)
            AppConfigUtil.IS_SHOW_POLICY.value(true)
        }

        override fun onCancel() {
            super.onCancel()
        }
    }
}
