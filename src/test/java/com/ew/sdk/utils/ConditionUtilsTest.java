package com.ew.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ew.sdk.BaseApplication;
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
        rules("adtype_in:banner$$geo_in:4G,us", 1);
        Constant.cty = "de";
        assertFalse(ConditionUtils.adCtrl("banner", null, null));
        Constant.cty = "us";
        assertTrue(ConditionUtils.adCtrl("banner", null, null));

        rules("adtype_in:banner$$geo_out:us", 1);
        assertFalse(ConditionUtils.adCtrl("banner", null, null));
        Constant.cty = "de";
        assertTrue(ConditionUtils.adCtrl("banner", null, null));
    }
}
