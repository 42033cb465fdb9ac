/*
 * Tests the rule language that ConditionUtils evaluates over Constant.ctrlDatas. Within an
 * expression, clauses joined by $$ must all hold, and groups joined by || are alternatives. Each
 * clause is a key_in or key_out with a comma list whose entries are single values or a-b ranges.
 * adCtrl tells whether an ad of a type, on a page, is blocked; checkCtrl reads a named switch from
 * the highest-priority matching rule. Inputs come from Constant statics (gameLevel, cty),
 * AppStart.cache and the device configuration.
 */
package com.ew.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ew.sdk.BaseApplication;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Condition;
import com.ew.sdk.plugin.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ConditionUtilsTest {

    /**
     * Builds Constant.ctrlDatas from alternating expression and priority arguments; rules("a", 5,
     * "b", 1) makes two conditions, so the arguments must come in pairs.
     */
    private static void rules(Object... expressionsAndPriorities) {
        List<Condition> list = new ArrayList<>();
        for (int i = 0; i < expressionsAndPriorities.length; i += 2) {
            Condition condition = new Condition();
            condition.expression = (String) expressionsAndPriorities[i];
            condition.priority = (Integer) expressionsAndPriorities[i + 1];
            list.add(condition);
        }
        Constant.ctrlDatas = list;
    }

    @Test
    public void adCtrlBlocksTheAdTypesPagesAndLevelsItsBlocksName() {
        rules("adtype_in:interstitial$$page_in:loading||adtype_in:video$$level_in:1-3", 5);
        // Level 2 lies in 1-3, so video is blocked on any page; at level 5 it is not, and
        // interstitial is blocked only on the loading page.
        Constant.gameLevel = 2;
        assertTrue(ConditionUtils.adCtrl("interstitial", "loading", null));
        assertFalse(ConditionUtils.adCtrl("interstitial", "main", null));
        assertTrue(ConditionUtils.adCtrl("video", "main", null));
        Constant.gameLevel = 5;
        assertFalse(ConditionUtils.adCtrl("video", "main", null));
    }

    @Test
    public void checkCtrlTakesTheHighestPriorityMatchingRule() {
        rules("custom_ctrl:1$$check_ctrl:1$$geo_in:cn,ru", 10, "custom_ctrl:1$$check_ctrl:0$$geo_in:ru", 20);
        // For cn only the priority-10 rule matches and gives 1. For ru both rules match and the
        // priority-20 rule's 0 wins, so the larger number wins. For de nothing matches, which
        // reads as false, as does a key that no rule names.
        Constant.cty = "cn";
        assertTrue(ConditionUtils.checkCtrl("check_ctrl"));
        Constant.cty = "ru";
        assertFalse(ConditionUtils.checkCtrl("check_ctrl"));
        Constant.cty = "de";
        assertFalse(ConditionUtils.checkCtrl("check_ctrl"));
        assertFalse(ConditionUtils.checkCtrl("other_ctrl"));
    }

    @Test
    public void listRulesMatchOnlyTheListedValues() {
        // de is not in the list {4G, us}, so the clause fails; once the country is us it holds.
        rules("adtype_in:banner$$geo_in:4G,us", 1);
        Constant.cty = "de";
        assertFalse(ConditionUtils.adCtrl("banner", null, null));
        Constant.cty = "us";
        assertTrue(ConditionUtils.adCtrl("banner", null, null));

        // geo_out inverts the list, so the rule holds for every country except us; cty is still us
        // for the first check.
        rules("adtype_in:banner$$geo_out:us", 1);
        assertFalse(ConditionUtils.adCtrl("banner", null, null));
        Constant.cty = "de";
        assertTrue(ConditionUtils.adCtrl("banner", null, null));
    }

    @Test
    @Config(qualifiers = "de")
    public void languageRulesMatchTheDevicesLanguage() {
        // The de qualifier sets the device language to German, so language_in:de matches and
        // language_out:de does not.
        rules("adtype_in:video$$language_in:de", 1);
        assertTrue(ConditionUtils.adCtrl("video", null, null));
        rules("adtype_in:video$$language_out:de", 1);
        assertFalse(ConditionUtils.adCtrl("video", null, null));
    }

    @Test
    public void rangeTimeAndSubstringRules() {
        // Robolectric runs SDK 35
        rules("adtype_in:video$$oscode_in:21-30,33", 1);
        // SDK 35 is outside 21-30 and is not 33, so the _in rule fails and the _out rule holds; a
        // range and a single value can share one list.
        assertFalse(ConditionUtils.adCtrl("video", null, null));
        rules("adtype_in:video$$oscode_out:21-30,33", 1);
        assertTrue(ConditionUtils.adCtrl("video", null, null));

        // This version was first seen just now: less than an hour, not between one and two days
        rules("adtype_in:video$$vtime_in:3600", 1);
        assertTrue(ConditionUtils.adCtrl("video", null, null));
        // A single vtime number is an upper bound in seconds (3600 is one hour), and a pair is a
        // range (86400-172800 is one to two days).
        rules("adtype_in:video$$vtime_in:86400-172800", 1);
        assertFalse(ConditionUtils.adCtrl("video", null, null));

        // ipfeature entries match as case-insensitive substrings of the stored list: loop is found
        // in Loopback and local in Local, so the _out rule fails.
        AppStart.cache.putString(Constant.APP_IPFEATURE, "Loopback,Local");
        rules("adtype_in:video$$ipfeature_in:loop", 1);
        assertTrue(ConditionUtils.adCtrl("video", null, null));
        rules("adtype_in:video$$ipfeature_out:local", 1);
        assertFalse(ConditionUtils.adCtrl("video", null, null));
    }
}
