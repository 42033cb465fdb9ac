/*
 * Tests the ad gate of SelfAgent and the campaign choice of DataAdapter against the data that
 * SelfAdsData.load provides. It covers when ads are blocked by the start delay or by a missing
 * network, and how interstitial campaigns alternate and skip installed packages. It also checks
 * how ConditionStyle orders templates by weight.
 */
package com.ew.sdk.adboost;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ew.sdk.BaseApplication;
import com.ew.sdk.adboost.model.ConditionStyle;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SelfAdRulesTest {

    @Before
    public void setUp() throws Exception {
        SelfAdsData.load();
    }

    @Test
    public void adGateBlocksOfflineAndDuringTheStartDelay() {
        // adCtrl returns true when an ad is blocked; with the loaded data and no delay, the native
        // main ad is allowed.
        assertFalse(SelfAgent.adCtrl("native", "main"));

        // A start time of now with an ad_delay of 600 puts the app inside its start delay, so
        // adCtrl blocks and no native ad data is given.
        Constant.firstStartTime = System.currentTimeMillis();
        Constant.ad_delay = 600;
        assertTrue(SelfAgent.adCtrl("native", "main"));
        assertNull(SelfAgent.getNativeAdData("main"));
        // Reset so that only the missing network causes the next blocks.
        Constant.ad_delay = 0;

        ConnectivityManager cm = (ConnectivityManager) AppStart.mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, offer ads are blocked and neither an offer nor a gift task is
        // reported.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(SelfAgent.adCtrl("offer", null));
        assertFalse(SelfAgent.hasOffer(0));
        assertFalse(SelfAgent.hasTask("gift"));
    }

    @Test
    public void campaignsTakeTurnsAndSkipInstalledApps() {
        SelfAdData first = DataAdapter.getNextSelfAdData("interstitial");
        SelfAdData second = DataAdapter.getNextSelfAdData("interstitial");
        assertNotEquals(first.pkgname, second.pkgname);
        // The two interstitial campaigns take turns, so the third request returns the first one
        // again.
        assertEquals(first.pkgname, DataAdapter.getNextSelfAdData("interstitial").pkgname);

        // Once one package counts as installed, only the other campaign is left, and it is
        // returned on every request.
        Constant.INSTALL_PACKAGE_NAMES.add("com.example.logicquiz");
        for (int i = 0; i < 3; i++) {
            assertEquals("com.example.wordpuzzle", DataAdapter.getNextSelfAdData("interstitial").pkgname);
        }
        assertFalse(DataAdapter.hasAdDataByType("banner"));
        // the install task of an installed app is not offered
        assertEquals(1, DataAdapter.getOffer(0).size());
    }

    @Test
    public void templatesAreOrderedByWeight() throws Exception {
        // Weights 0 and 5; repeating the check ten times shows the order is stable rather than a
        // chance result, while the weight-0 template still stays in the list.
        ConditionStyle style = ConditionStyle.fromJson(new JSONObject(
                "{\"templates\": [{\"name\": \"p_i_1\", \"weight\": 0}, {\"name\": \"p_i_2\", \"weight\": 5}]}"));
        for (int i = 0; i < 10; i++) {
            assertEquals("p_i_2", style.getTemplateList().get(0).name);
        }
        assertEquals(2, style.getTemplateList().size());
    }
}
