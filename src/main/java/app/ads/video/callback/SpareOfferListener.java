/*
 * Sits between ad playback events and an AdStateListener, and for each event decides whether to
 * forward it, fire native video tracking, or hold it back. At construction it decides once whether
 * the campaign is a spare offer. That holds when the campaign reports itself inside the
 * spare-offer window built from the app setting timeout and the cache clock, or when a random draw
 * exceeds the placement show rate. For a spare offer, isBlocked reads the placement play config to
 * withhold events; otherwise every event passes through. Sent flags stop impression, load error
 * and close from reaching the listener twice, and shouldTrack picks which event fires the tracking
 * urls.
 */
package app.ads.video.callback;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.base.entity.CampaignEx;

import java.util.List;
import java.util.Random;

import app.base.context.SdkContext;
import app.link.TrackingSender;
import app.ads.sdk.reward.config.CampaignConfig;
import app.ads.sdk.reward.model.PlayResult;
import app.ads.sdk.reward.model.VideoPlayConfig;
import app.ads.sdk.setting.AppSetting;
import app.ads.sdk.config.CacheManager;
import app.preload.ConfigManager;
import app.reward.clock.CacheClock;
import app.ads.sdk.video.listener.AdStateListener;

public final class SpareOfferListener extends BaseAdListener {
    public CampaignEx campaign;
    public Context context;
    public boolean videoMode;
    public CampaignConfig campaignConfig;
    public AdStateListener adStateListener;
    public boolean spareOffer = false;
    public String unitId;
    public boolean impressionSent;
    public boolean errorSent;
    public boolean closeSent;
    public boolean rewardSend;

    /**
     * Only the spare decision can fail here. The plain fields are assigned after the try block, so
     * they are set even when that decision throws.
     */
    public SpareOfferListener(Context context, boolean videoMode, CampaignConfig rewardPlacementConfig, CampaignEx campaignEx, AdStateListener adStateListener, String unitId) {
        this.impressionSent = false;
        this.errorSent = false;
        this.closeSent = false;
        this.rewardSend = false;
        this.adStateListener = adStateListener;
        boolean spare;
        try {
            long timeout;
            long cacheTime;
            String appId = SdkContext.getInstance().getAppId();
            if (!TextUtils.isEmpty(appId)) {
                CacheManager.getInstance();
                AppSetting setting = CacheManager.getAppSetting(appId);
                if (setting != null) {
                    // The setting value is scaled by 1000, so 30 becomes 30000. With no app id or
                    // no setting the timeout stays 0.
                    timeout = setting.getSpareOfferTimeout() * 1000L;
                } else {
                    timeout = 0;
                }
            } else {
                timeout = 0;
            }
            ConfigManager.getInstance();
            CacheClock clock = ConfigManager.getCacheClock();
            if (clock != null) {
                cacheTime = clock.getTime();
            } else {
                cacheTime = 0;
            }
            // spare starts true and is cleared only by the random check below or by an exception
            // anywhere in this block. With a show rate of 0.7, a draw of 0.85 keeps it true and a
            // draw of 0.4 clears it.
            spare = true;
            if (campaignEx != null && campaignEx.isSpareOffer(cacheTime, timeout)) {
                campaignEx.setSpareOfferFlag(1);
            } else {
                campaignEx.setSpareOfferFlag(0);
                // outside the spare-offer window, only a random share above the show rate is treated as spare
                if (rewardPlacementConfig == null || rewardPlacementConfig.getShowRate() == 1.0d || !(new Random().nextDouble() > rewardPlacementConfig.getShowRate())) {
                    spare = false;
                }
            }
        } catch (Exception e) {
            spare = false;
        }
        this.spareOffer = spare;
        this.campaignConfig = rewardPlacementConfig;
        this.unitId = unitId;
        this.videoMode = videoMode;
        this.context = context;
        this.campaign = campaignEx;
    }

    // whether the native video tracking urls are fired at the given event
    public final boolean shouldTrack(int event) {
        // With a placement config, the trigger event comes from the config and depends on video
        // mode. Without one it defaults to 3 (completion, as onVideoComplete passes) in video mode
        // and to 2 (end card) otherwise.
        if (this.campaignConfig != null) {
            if (this.videoMode) {
                if (event == this.campaignConfig.getTrackingEvent(287)) {
                    return true;
                }
                return false;
            } else if (event == this.campaignConfig.getTrackingEvent(94)) {
                return true;
            } else {
                return false;
            }
        } else if (this.videoMode) {
            if (event == 3) {
                return true;
            }
            return false;
        } else if (event == 2) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean isRewarded() {
        // This becomes true only when a spare-offer close was withheld because isBlocked(5) held.
        // A close that reaches the listener leaves it false.
        return this.rewardSend;
    }

    @Override
    public final void onAdClose(boolean rewarded, PlayResult playResult) {
        super.onAdClose(rewarded, playResult);
        // closeSent guards this close path, so the close reaches the listener only once.
        if (this.adStateListener != null && !this.closeSent) {
            // A spare close is swallowed entirely when event 5 is blocked, which needs a non-zero
            // play mode whose event list contains 5. Otherwise the close is forwarded, and in play
            // mode 0 an error is sent before it.
            if (this.spareOffer) {
                if (isBlocked(5)) {
                    this.rewardSend = true;
                } else {
                    VideoPlayConfig playConfig;
                    int videoPreProcessingResult;
                    if (this.campaignConfig != null && (playConfig = this.campaignConfig.getPlayConfig()) != null) {
                        videoPreProcessingResult = playConfig.mode;
                    } else {
                        // A missing config or play config counts as mode 1, which skips the error
                        // below.
                        videoPreProcessingResult = 1;
                    }
                    // In mode 0, isBlocked(1) always holds because that mode falls to the event <=
                    // 4 rule, so this error precedes every such close. It is not gated by
                    // errorSent.
                    if (videoPreProcessingResult == 0 && isBlocked(1)) {
                        this.adStateListener.onVideoError("mediaplayer cannot play");
                    }
                    this.adStateListener.onAdClose(rewarded, playResult);
                }
                this.closeSent = true;
                return;
            }
            this.adStateListener.onAdClose(rewarded, playResult);
            this.closeSent = true;
        }
    }

    @Override
    public final void onAdShow() {
        // impressionSent lets this body run once. For a spare offer the onAdShow forward and its
        // tracking can be withheld, but onImpression is sent either way.
        if (this.adStateListener != null && !this.impressionSent) {
            if (!this.spareOffer || (this.spareOffer && !isBlocked(1))) {
                this.adStateListener.onAdShow();
                if (shouldTrack(1)) {
                    sendVideoTracking();
                }
            }
            this.adStateListener.onImpression(this.unitId);
            this.impressionSent = true;
        }
    }

    @Override
    public final void onEndcardShow(String unitId) {
        super.onEndcardShow(unitId);
        // End card events have no sent flag, unlike show, close and load failure, so each repeat
        // is forwarded again.
        if (this.adStateListener != null) {
            if (!this.spareOffer || (this.spareOffer && !isBlocked(2))) {
                this.adStateListener.onEndcardShow(unitId);
                if (shouldTrack(2)) {
                    sendVideoTracking();
                }
            }
        }
    }

    @Override
    public final void onLoadFail(String message) {
        super.onLoadFail(message);
        // errorSent is set even when the error was withheld, so no later load failure gets
        // reported.
        if (this.adStateListener != null && !this.errorSent) {
            if (!this.spareOffer || (this.spareOffer && !isBlocked(1))) {
                this.adStateListener.onVideoError(message);
            }
            this.errorSent = true;
        }
    }

    @Override
    public final void onShowFail(String message) {
        super.onShowFail(message);
        if (this.adStateListener != null) {
            // Show failures map to event 4 and, having no sent flag, are forwarded on every call
            // that is not blocked.
            if (!this.spareOffer || (this.spareOffer && !isBlocked(4))) {
                this.adStateListener.onShowFail(message);
            }
        }
    }

    @Override
    public final void onVideoComplete(String unitId) {
        super.onVideoComplete(unitId);
        if (this.adStateListener != null) {
            // Completion is event 3, the default tracking trigger in video mode when there is no
            // config.
            if (!this.spareOffer || (this.spareOffer && !isBlocked(3))) {
                this.adStateListener.onVideoComplete(unitId);
                if (shouldTrack(3)) {
                    sendVideoTracking();
                }
            }
        }
    }

    // whether the given event is withheld from the listener for a spare offer
    public final boolean isBlocked(int event) {
        // A non-zero play mode with an event list blocks exactly the listed events; mode 1 with
        // [2, 3] blocks end card and completion but not show. Mode 0, a null list or no config
        // blocks events 1 to 4 and lets 5, the close, through.
        if (this.campaignConfig != null) {
            VideoPlayConfig playConfig = this.campaignConfig.getPlayConfig();
            if (playConfig != null) {
                if (playConfig.mode != 0) {
                    List<Integer> events = playConfig.events;
                    if (events != null) {
                        return events.contains(Integer.valueOf(event));
                    }
                }
                if (event <= 4) {
                    return true;
                }
                return false;
            }
        }
        if (event <= 4) {
            return true;
        }
        return false;
    }

    public final void sendVideoTracking() {
        try {
            if (!(this.campaign == null || this.campaign.getNativeVideoTracking() == null)) {
                // Each non-empty url from the campaign's native video tracking is sent separately.
                // Any exception is caught and ignored, so a tracking failure never reaches the
                // event handler that called this.
                String[] urls = this.campaign.getNativeVideoTracking().r();
                if (urls != null) {
                    for (String url : urls) {
                        if (!TextUtils.isEmpty(url)) {
                            TrackingSender.send(this.context, this.campaign, this.unitId, url, false, true);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
