/*
 * Evaluates rule expressions that decide which ad strategy, level or control flag applies to the
 * current device, ad type, page and entry. An expression is split by "||" into alternative blocks,
 * and each block is split by "$$" into key:value pairs. A block passes when every rule key it
 * carries passes, and an expression passes when any of its blocks does. Each filter reads a
 * name_in/name_out pair, fetches a live value from the device, the cache or Constant fields, and
 * hands it to shared matchers for exact lists, substring tokens, numeric ranges or installed
 * packages. Selectors then pick among Condition lists by priority, and the control helpers scan
 * Constant.ctrlDatas for flag keys whose value is "1".
 */
package com.ew.sdk.utils;

import app.text.string.builder.KeyBuilder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Condition;
import com.ew.sdk.plugin.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 找到广告顺序
 *
 */

public class ConditionUtils {

    /**
     * 根据列表判断广告是否应该显示
     *
     * @param conds 表达式
     * @param ad    广告类型
     * @param page  广告冷点
     * @param entry 入口
     * @return Boolean
     */
    public static boolean app(String conds, String ad, String page, String entry) {
        // An empty or null expression has no rules, so every ad, page and entry passes.
        if (TextUtils.isEmpty(conds)) {
            return true;
        }

        // Blocks are OR'ed alternatives, and the first block whose ad type, page, entry and device
        // filters all pass returns true. Example: "adtype_in:video$$page_in:home||page_in:shop"
        // passes for page "shop" with any ad type, because the second block carries no ad type
        // rule.
        List<String> blocks = splitBlocks(conds);
        for (String e : blocks) {
            // 每条规则
            HashMap<String, String> condMap = parseExpressionBlock(e);
            if (matchesAdType(condMap, ad) && matchesPage(condMap, page) && matchesEntry(condMap, entry) && matchesAllFilters(condMap)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 对c进行级别的拆分
     *
     * @param conds 包含各种广告广告级别和其条件的表达式
     * @param ad    插屏/ 视频/原生/横幅/激励视频/推荐墙/开屏
     * @return List
     */
    public static List<Condition> adLevelFilter(List<Condition> conds, String ad) {
        // A null list yields null rather than an empty list, so callers must handle both.
        if (conds == null) {
            return null;
        }
        int xsize = conds.size();
        List<Condition> ret = new ArrayList<>();
        // Match flags are computed first and the list is copied in a second pass, so the result
        // keeps the input order.
        boolean[] matches = new boolean[xsize];
        for (int i = 0; i < xsize; i++) {
            Condition item = conds.get(i);
            // matchesExpression ignores page and entry and skips the level, age and from checks,
            // so those keys never reject a level.
            matches[i] = matchesExpression(item.expression, ad);
        }
        for (int i1 = 0; i1 < xsize; i1++) {
            if (matches[i1]) {
                ret.add(conds.get(i1));
            }
        }
        return ret;
    }

    /**
     * Works like app but with no page or entry, and it uses matchesAllConditions. A block with
     * level_in, age_in or from_in can therefore still pass here.
     */
    public static boolean matchesExpression(String conds, String ad) {
        if (TextUtils.isEmpty(conds)) {
            return true;
        }
        List<String> blocks = splitBlocks(conds);
        for (String e : blocks) {
            // 每条规则
            HashMap<String, String> condMap = parseExpressionBlock(e);
            if (matchesAdType(condMap, ad) && matchesAllConditions(condMap)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 对c进行广告策略的拆分
     *
     * @param conds 包含各种广告广告级别和其条件的表达式
     * @param ad    插屏 / 视频/ 原生 / 横幅 / 激励视频/ 推荐墙 / 开屏
     * @return List
     */
    public static List<Condition> adStrategyFilter(List<Condition> conds, String ad) {
        // Same null rule as adLevelFilter: null in, null out.
        if (conds == null) {
            return null;
        }

        int xsize = conds.size();
        List<Condition> ret = new ArrayList<>();
        boolean[] matches = new boolean[xsize];
        for (int i = 0; i < xsize; i++) {
            Condition item = conds.get(i);
            // appByAdType checks the ad type plus the full filter chain, so level, age and from
            // rules do apply here, unlike in adLevelFilter.
            matches[i] = appByAdType(item.expression, ad);
        }
        for (int i1 = 0; i1 < xsize; i1++) {
            if (matches[i1]) {
                ret.add(conds.get(i1));
            }
        }
        return ret;
    }

    /**
     * 按广告类型和广告冷点过滤
     *
     * @param conds 包含各种广告广告级别和其条件的表达式
     * @param ad    广告类型
     * @param page  广告冷点
     * @return List
     */
    public static List<Condition> adStrategyFilter(List<Condition> conds, String ad, String page) {
        // conds must be non-null here, because size() is called without a guard.
        int xsize = conds.size();
        List<Condition> ret = new ArrayList<>();
        boolean[] matches = new boolean[xsize];
        for (int i = 0; i < xsize; i++) {
            Condition item = conds.get(i);
            // Entry is passed as null. A block with entry_in therefore fails, since
            // matchesStringRule rejects an empty value for _in, and a block with only entry_out
            // passes.
            matches[i] = app(item.expression, ad, page, null);
        }
        for (int i1 = 0; i1 < xsize; i1++) {
            if (matches[i1]) {
                ret.add(conds.get(i1));
            }
        }
        return ret;
    }

    /**
     * 对表达式进行广告类型的拆分
     *
     * @param conds 表达式 数组
     * @param ad    插屏 / 视频/ 原生 / 横幅 / 激励视频/ 推荐墙 / 开屏
     * @return Boolean
     */
    public static boolean appByAdType(String conds, String ad) {
        // An empty expression accepts every ad type.
        if (TextUtils.isEmpty(conds)) {
            return true;
        }

        List<String> blocks = splitBlocks(conds);
        for (String e : blocks) {
            // 每条规则
            HashMap<String, String> condMap = parseExpressionBlock(e);
            // Page and entry are not consulted, so page_in and entry_in keys inside a block have
            // no effect on this check.
            if (matchesAdType(condMap, ad) && matchesAllFilters(condMap)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析表达式
     *
     * @param conds 表达式 数组
     * @return List
     */
    public static List<String> splitBlocks(String conds) {
        List<String> ret = new ArrayList<>();
        // split takes a regex, so the pipes are escaped. Empty pieces, as from "a||||b" or a
        // leading "||", are dropped, and conds must be non-null.
        String[] blocks = conds.split("\\|\\|");
        for (String block : blocks) {
            if (!TextUtils.isEmpty(block)) {
                ret.add(block);
            }
        }
        return ret;
    }

    /**
     * 对表达式进行广告类型的拆分
     *
     * @param condMap 表达式 数组
     * @param ad      插屏 / 视频/ 原生 / 横幅 / 激励视频/ 推荐墙 / 开屏
     * @return Boolean
     */
    public static boolean matchesAdType(Map<String, String> condMap, String ad) {
        // Only consulted when the block names an ad type list. A block without one accepts every
        // ad type, including null.
        if (condMap.containsKey("adtype_in") || condMap.containsKey("adtype_out")) {
            boolean match = matchesStringRule(condMap, "adtype", ad);
            if (!passThrough(match, "adtype", ad)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Summary：获取广告线路
     *
     * @param :[strategyList外部广告线路 ; page广告位]
     * @return ： 广告线路
     */

    public static Condition getAdStrategyByPage(List<Condition> strategyList, String page) {
        // Any exception during the scan, such as one from a null list, is caught and turned into a
        // null result.
        try {
            List<Condition> filterList = new ArrayList<>();
            // With no page, a strategy is kept when its expression is empty or when no block has a
            // page_in. A strategy whose blocks only use page_out is still kept.
            if (TextUtils.isEmpty(page)) {
                for (Condition strategy : strategyList) {
                    // 拿到策略表达式
                    String expression = strategy.expression;
                    if (TextUtils.isEmpty(expression)) {
                        filterList.add(strategy);
                        continue;
                    }
                    List<String> blocks = ConditionUtils.splitBlocks(expression);
                    boolean hasPageIn = false;
                    for (String e : blocks) {
                        // 每条规则
                        HashMap<String, String> condMap = ConditionUtils.parseExpressionBlock(e);
                        // 拆分策略
                        if (condMap.containsKey("page_in") && !TextUtils.isEmpty(condMap.get("page_in"))) {
                            // A single block that names pages is enough to exclude the whole
                            // strategy when no page is given.
                            hasPageIn = true;
                        }
                    }
                    if (!hasPageIn) {
                        filterList.add(strategy);
                    }
                }
            } else {
                // With a page, a strategy is kept when its expression is empty, when the block
                // scan below sets match, or when none of its blocks has any page rule.
                for (Condition strategy : strategyList) {
                    // 拿到策略表达式
                    String expression = strategy.expression;
                    if (TextUtils.isEmpty(expression)) {
                        filterList.add(strategy);
                        continue;
                    }
                    List<String> blocks = ConditionUtils.splitBlocks(expression);
                    // Blocks are scanned in order. A page_in listing the page sets match and stops
                    // the scan. A page_out listing the page clears match and stops. A page_out not
                    // listing the page sets match and lets the scan go on.
                    boolean match = false;
                    for (String e : blocks) {
                        // 每条规则
                        HashMap<String, String> condMap = ConditionUtils.parseExpressionBlock(e);
                        // 拆分策略
                        if (condMap.containsKey("page_in") && !TextUtils.isEmpty(condMap.get("page_in"))) {
                            // Pages are compared exactly and case-sensitively against each
                            // comma-separated entry. Example: page "shop" with "page_in:home,shop"
                            // sets match, while "page_in:home" leaves match as it was.
                            String[] page_set = condMap.get("page_in").split(",");
                            for (String p : page_set) {
                                if (page.equals(p)) {
                                    match = true;
                                }
                            }
                            if (match == true) {
                                break;
                            }
                        }
                        if (condMap.containsKey("page_out") && !TextUtils.isEmpty(condMap.get("page_out"))) {
                            // The page_out check also runs in blocks whose page_in did not list
                            // the page. Since parseExpressionBlock keeps at most one of the two
                            // keys per block, in practice it runs only in blocks with no page_in.
                            String[] page_set = condMap.get("page_out").split(",");
                            boolean filter = true;
                            for (String p : page_set) {
                                if (page.equals(p)) {
                                    filter = false;
                                }
                            }
                            // Example: page "home" with "page_out:home" rejects the strategy
                            // outright, because break skips later blocks and the fallback below
                            // sees a page rule. "page_out:shop" lets it in.
                            if (filter == false) {
                                match = false;
                                break;
                            } else {
                                match = true;
                            }
                        }
                    }
                    if (match) {
                        filterList.add(strategy);
                        continue;
                    }
                    // 拆分策略
                    boolean noPageRule = true;
                    // This second pass keeps a strategy whose blocks hold no non-empty page_in or
                    // page_out: it is neutral to pages and accepted even though match stayed
                    // false.
                    for (String e : blocks) {
                        // 每条规则
                        HashMap<String, String> condMap = ConditionUtils.parseExpressionBlock(e);
                        // 拆分策略
                        if (condMap.containsKey("page_in") && !TextUtils.isEmpty(condMap.get("page_in"))) {
                            noPageRule = false;
                        }
                        if (condMap.containsKey("page_out") && !TextUtils.isEmpty(condMap.get("page_out"))) {
                            noPageRule = false;
                        }
                    }
                    if (noPageRule) {
                        filterList.add(strategy);
                    }
                }
            }
            // When no strategy qualifies, the result is null rather than an exception.
            if (filterList.size() == 0) {
                return null;
            }
            int index = 0;
            int innerPriority = 0;
            // The highest priority wins. The comparison is strict, so among equal priorities the
            // earliest kept strategy is returned. Example: priorities 3, 5, 5 pick the second
            // entry.
            for (int i = 0; i < filterList.size(); i++) {
                Condition candidate = filterList.get(i);
                if (i == 0) {
                    // 记录当前最大权重的策略下标
                    innerPriority = candidate.priority;
                    index = i;
                } else {
                    if (candidate.priority > innerPriority) {
                        // 记录当前最大权重的策略下标
                        innerPriority = candidate.priority;
                        index = i;
                    }
                }
            }
            return filterList.get(index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 查找最合适的索引
     *
     * @param list  外部拉取的控制
     * @param ad    广告类型 插屏广告 视频广告
     * @param page  广告冷点
     * @param entry 入口
     * @return int
     */
    public static int ad(List<Condition> list, String ad, String page, String entry) {
        // A null or empty list returns -1 without evaluating any expression.
        if (list == null || list.size() == 0) {
            return -1;
        }
        int xsize = list.size();
        boolean[] matches = new boolean[xsize];
        for (int i = 0; i < xsize; i++) {
            Condition item = list.get(i);
            matches[i] = app(item.expression, ad, page, entry);
        }

        // Starting at -1 with a strict comparison means only matching items with priority 0 or
        // above can be chosen, and ties keep the first. Example: matches at priorities 2 and 4
        // return the index of the 4; with no match the result stays -1.
        int priority = -1;
        int index = -1;
        for (int i = 0; i < xsize; i++) {
            if (matches[i]) {
                if (list.get(i).priority > priority) {
                    index = i;
                    priority = list.get(i).priority;
                }
            }
        }

        return index;
    }

    /**
     * 工具方法
     * 解析单块表达式
     *
     * @param block 内部表达式
     * @return 解析过后的 HashMap
     */
    public static HashMap<String, String> parseExpressionBlock(String block) {
        final HashMap<String, String> output = new HashMap<>();

        // "$$" is escaped because split takes a regex. Each pair is cut at its first colon, so
        // values may contain further colons. A pair is stored only when the colon is neither first
        // nor last, so "key:" and ":v" are dropped and stored values are never empty. A repeated
        // key overwrites its earlier value.
        String[] subs = block.split("\\$\\$");
        for (String substring : subs) {
            if (!TextUtils.isEmpty(substring)) {
                String condition, value;
                int s = substring.indexOf(":");
                if (s > 0 && s < substring.length() - 1) {
                    condition = substring.substring(0, s);
                    value = substring.substring(s + 1);
                    output.put(condition, value);
                }
            }
        }
        // When a block's text contains both page_in and page_out, the key found first is kept and
        // the other removed, so each block feeds the page matchers at most one page rule. Example:
        // "page_out:a$$page_in:b" keeps only page_out.
        if (block.contains("page_in") && block.contains("page_out")) {
            int in = block.indexOf("page_in");
            int out = block.indexOf("page_out");
            if (in < out) {
                output.remove("page_out");
            } else {
                output.remove("page_in");
            }
        }

        return output;
    }

    /**
     * 工具方法
     * 判断是否满足条件
     *
     * @param condMap 每条规则
     * @return Boolean
     */
    public static boolean matchesAllFilters(Map<String, String> condMap) {
        // This is a short-circuit AND in the order shown. A filter whose keys are absent returns
        // true, so a block with no filter keys passes. The first failing check ends the
        // evaluation, and the device or cache lookups of later checks never run.
        return matchesVersionCode(condMap) &&
                matchesOsCode(condMap) &&
                matchesLanguage(condMap) &&
                matchesDate(condMap) &&
                matchesHour(condMap) &&
                matchesSdkCode(condMap) &&
                matchesGeo(condMap) &&
                matchesAreaCode(condMap) &&
                matchesMemory(condMap) &&
                matchesNetType(condMap) &&
                matchesDeviceType(condMap) &&
                matchesMarket(condMap) &&
                matchesResolution(condMap) &&
                matchesGameLevel(condMap) &&
                matchesAgeChildren(condMap) &&
                matchesFrom(condMap) &&
                matchesVisitTime(condMap) &&
                matchesDeviceModel(condMap) &&
                matchesIp(condMap) &&
                matchesIpFeature(condMap) &&
                matchesPkgName(condMap) &&
                matchesSex(condMap) &&
                matchesTag(condMap);
    }

    /**
     * 工具方法
     * 判断是否满足条件（不含等级、年龄和来源）
     *
     * @param condMap 每条规则
     * @return Boolean
     */
    public static boolean matchesAllConditions(Map<String, String> condMap) {
        // Same chain without the level, age and from checks. It is used by matchesExpression for
        // level filtering.
        return matchesVersionCode(condMap) &&
                matchesOsCode(condMap) &&
                matchesLanguage(condMap) &&
                matchesDate(condMap) &&
                matchesHour(condMap) &&
                matchesSdkCode(condMap) &&
                matchesGeo(condMap) &&
                matchesAreaCode(condMap) &&
                matchesMemory(condMap) &&
                matchesNetType(condMap) &&
                matchesDeviceType(condMap) &&
                matchesMarket(condMap) &&
                matchesResolution(condMap) &&
                matchesVisitTime(condMap) &&
                matchesDeviceModel(condMap) &&
                matchesIp(condMap) &&
                matchesIpFeature(condMap) &&
                matchesPkgName(condMap) &&
                matchesSex(condMap) &&
                matchesTag(condMap);
    }

    /**
     * Returns match as given, so each caller's verdict is exactly its rule result; the other two
     * arguments do not change it.
     */
    public static boolean passThrough(boolean match, String condType, String realValue) {
        return match;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap 每条规则
     * @return Boolean
     */
    public static boolean matchesPage(Map<String, String> condMap, String page) {
        // A null or empty page fails page_in and passes page_out, following matchesStringRule.
        if (condMap.containsKey("page_in") || condMap.containsKey("page_out")) {
            boolean match = matchesStringRule(condMap, "page", page);
            if (!passThrough(match, "page", page)) {
                return false;
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap 每条规则
     * @return Boolean
     */
    public static boolean matchesEntry(Map<String, String> condMap, String entry) {
        // Entry follows the same rule as page: an empty entry fails entry_in and passes entry_out.
        if (condMap.containsKey("entry_in") || condMap.containsKey("entry_out")) {
            boolean match = matchesStringRule(condMap, "entry", entry);
            if (!passThrough(match, "entry", entry)) {
                return false;
            }
        }
        return true;
    }

    /**
     * setting 工具方法
     * 检测是否符合条件
     *
     * @param condMap,key # - f
     * @param key,检测的key
     * @return Boolean
     */
    public static boolean matchesNamedRule(Map<String, String> condMap, String key) {
        // _in takes precedence, so when both keys exist _out is never read. An empty value passes
        // either way. For _in the result is whether some package alternative is fully installed;
        // for _out it is the opposite.
        String keyIn = KeyBuilder.concat(key, "_in");
        if (condMap.containsKey(keyIn)) {
            return TextUtils.isEmpty(condMap.get(keyIn)) || matchesInstalledPackages(condMap, keyIn);
        }
        String keyOut = KeyBuilder.concat(key, "_out");
        if (condMap.containsKey(keyOut)) {
            return TextUtils.isEmpty(condMap.get(keyOut)) || !matchesInstalledPackages(condMap, keyOut);
        }
        return true;
    }

    /**
     * 广告控制点 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @param key     key
     * @return Boolean
     */
    public static boolean matchesInstalledPackages(Map<String, String> condMap, String key) {
        // The rule text is lower-cased before lookup, while INSTALL_PACKAGE_NAMES is searched as
        // stored. Commas separate alternatives and "&" joins names that must all be installed.
        // Example: "a&b,c" is true when both a and b are present, or when c is.
        String conf = condMap.get(key).toLowerCase();
        String[] competitors = conf.split(",");
        for (String competitor : competitors) {
            String[] apks = competitor.split("\\&");
            // find restarts for each alternative, and the first missing name abandons that
            // alternative.
            boolean find = false;
            for (String apk : apks) {
                if (Constant.INSTALL_PACKAGE_NAMES.contains(apk)) {
                    find = true;
                } else {
                    find = false;
                    break;
                }
            }
            if (find) return true;
        }
        return false;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesTag(Map<String, String> condMap) {
        if (condMap.containsKey("tag_in") || condMap.containsKey("tag_out")) {
            // If no tags are known, the rule is skipped and the block passes whatever the tag
            // lists say.
            String tags = Constant.tags;
            if (!TextUtils.isEmpty(tags)) {
                // Tags are compared by substring token overlap after lower-casing. Example:
                // "tag_in:vip" matches a live tag list "VIP_gold,new".
                boolean match = matchesStringAttribute(condMap, "tag", tags);
                if (!passThrough(match, "tag", tags)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesSex(Map<String, String> condMap) {
        if (condMap.containsKey("sex_in") || condMap.containsKey("sex_out")) {
            // An unknown sex skips the rule; otherwise the value must be an exact list member for
            // _in, or absent from the list for _out.
            String sex = Constant.sex;
            if (!TextUtils.isEmpty(sex)) {
                boolean match = matchesStringRule(condMap, "sex", sex);
                if (!passThrough(match, "sex", sex)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesPkgName(Map<String, String> condMap) {
        if (condMap.containsKey("pkgname_in") || condMap.containsKey("pkgname_out")) {
            // The check goes through matchesNamedRule against the installed package list, not
            // against this app's package name.
            boolean match = matchesNamedRule(condMap, "pkgname");
            if (!passThrough(match, "pkgname", "pkgname")) {
                return false;
            }
        }
        return true;
    }

    /**
     * setting 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesIp(Map<String, String> condMap) {
        if (condMap.containsKey("ip_in") || condMap.containsKey("ip_out")) {
            // The IP comes from the cache. When it is empty, both ip_in and ip_out pass, per the
            // empty-value branch of matchesStringAttribute. Otherwise rule tokens are matched as
            // substrings of the cached value.
            String ip = AppStart.cache.getString("ip");
            boolean match = matchesStringAttribute(condMap, "ip", ip);
            if (!passThrough(match, "ip", ip)) {
                return false;
            }
        }
        return true;
    }

    /**
     * setting 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesIpFeature(Map<String, String> condMap) {

        if (condMap.containsKey("ipfeature_in") || condMap.containsKey("ipfeature_out")) {
            // An empty cached feature fails ipfeature_in and passes ipfeature_out; only the key
            // "ip" gets the lenient _in treatment.
            String ipfeature = AppStart.cache.getString("ipfeature");
            boolean match = matchesStringAttribute(condMap, "ipfeature", ipfeature);
            if (!passThrough(match, "ipfeature", ipfeature)) {
                return false;
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesDeviceModel(Map<String, String> condMap) {

        if (condMap.containsKey("devicemodel_in") || condMap.containsKey("devicemodel_out")) {
            // Build.MODEL is lower-cased and matched by substring. Example: "devicemodel_in:abc"
            // matches a model "ABC-100".
            String deviceModel = Build.MODEL;
            boolean match = matchesStringAttribute(condMap, "devicemodel", deviceModel);
            if (!passThrough(match, "devicemodel", deviceModel)) {
                return false;
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesVisitTime(Map<String, String> condMap) {

        if (condMap.containsKey("vtime_in") || condMap.containsKey("vtime_out")) {
            // later is the number of seconds since the current app version was first recorded,
            // narrowed to int. Example: recorded 7200 s ago, "vtime_in:3600" fails because a
            // single value means "less than", while "vtime_in:3600-10000" passes.
            long visitTime = getLastVersionTime();
            long now = System.currentTimeMillis() / 1000;
            int later = (int) (now - visitTime);
            boolean match = matchesNumericRule(condMap, "vtime", later);
            if (!passThrough(match, "vtime", later + "")) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取当前版本首次记录的时间（秒），版本变化时重新记录
     */
    public static long getLastVersionTime() {
        // The value is stored as "versionCode&&seconds", and the order of the two fields matters.
        // The first call seeds it with the current time, and a version change reseeds it. A value
        // that does not split into two parts returns the current time without being rewritten, so
        // the elapsed time stays near zero.
        String vt = AppStart.cache.getString("last_version_time");
        int vc = AppUtils.getVersionCode(AppStart.mApp);
        long loginTime = System.currentTimeMillis() / 1000;
        if (TextUtils.isEmpty(vt)) {
            AppStart.cache.putString("last_version_time", vc + "&&" + loginTime);
            return loginTime;
        } else {
            // 拆分每条数据 只需要 第一位 vc 和第二位 loginTime (注:两个字段的顺序不能乱)
            String[] avc = vt.split("&&");
            if (avc.length == 2) {
                // This comparison restarts the elapsed-time clock after each app update; only the
                // stored seconds of the same version are reused.
                if (vc != Integer.parseInt(avc[0])) {
                    AppStart.cache.putString("last_version_time", vc + "&&" + loginTime);
                    return loginTime;
                } else {
                    return Long.parseLong(avc[1]);
                }
            }
            return loginTime;
        }
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesDeviceType(Map<String, String> condMap) {
        if (condMap.containsKey("devicetype_in") || condMap.containsKey("devicetype_out")) {
            int type;
            // Tablets are type 2 and phones type 1.
            if (DeviceUtils.isPad(AppStart.mApp)) {
                // 是平板
                type = 2;
            } else {
                // 是手机
                type = 1;
            }
            boolean match = false;
            if (condMap.containsKey("devicetype_in")) {
                // A 0 in the list acts as "any device": devicetype_in containing 0 always passes,
                // and devicetype_out containing 0 always fails. Example: "devicetype_in:2" passes
                // only tablets, and "devicetype_out:1" also passes only tablets.
                if (matchesIntInRanges(condMap, type, "devicetype_in") || matchesIntInRanges(condMap, 0, "devicetype_in")) {
                    match = true;
                }
            } else if (condMap.containsKey("devicetype_out")) {
                if (!(matchesIntInRanges(condMap, 0, "devicetype_out") || matchesIntInRanges(condMap, type, "devicetype_out"))) {
                    match = true;
                }
            }
            if (!passThrough(match, "devicetype_in", type + "")) {
                return false;
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesHour(Map<String, String> condMap) {
        if (condMap.containsKey("time_in") || condMap.containsKey("time_out")) {
            // HOUR_OF_DAY runs from 0 to 23, so adding 1 gives 1 to 24. Example: at 14:30 the hour
            // is 15, so "time_in:9-15" passes and "time_in:9-14" fails.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
            boolean match = matchesMaxRule(condMap, "time", hour);
            if (!passThrough(match, "time", hour + "")) {
                return false;
            }
        }
        return true;
    }

    /**
     * setting 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesLanguage(Map<String, String> condMap) {
        if (condMap.containsKey("language_in") || condMap.containsKey("language_out")) {
            // Language is an exact, case-sensitive list match; an empty language fails language_in
            // and passes language_out.
            String language = Constant.language;
            boolean match = matchesStringRule(condMap, "language", language);
            if (!passThrough(match, "language", language)) {
                return false;
            }
        }
        return true;
    }

    /**
     * setting 工具方法
     * goutapp工具方法
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesFrom(Map<String, String> condMap) {
        if (condMap.containsKey("from_in") || condMap.containsKey("from_out")) {
            // The from value uses the same exact list matching as language.
            String from = Constant.from;
            boolean match = matchesStringRule(condMap, "from", from);
            if (!passThrough(match, "from", from)) {
                return false;
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesMemory(Map<String, String> condMap) {
        try {
            // memory_in N passes when Constant.memory is at most N, and memory_out N passes when
            // it is above N; _in wins if both are present. A non-numeric limit is logged and the
            // block passes. Example: memory 2048 passes "memory_in:4096" and fails
            // "memory_out:4096".
            if (condMap.containsKey("memory_in")) {
                int limit = Integer.valueOf(condMap.get("memory_in"));
                if (Constant.memory > limit) {
                    return false;
                }
            } else if (condMap.containsKey("memory_out")) {
                int limit = Integer.valueOf(condMap.get("memory_out"));
                if (Constant.memory <= limit) {
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            DLog.e(e);
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesGameLevel(Map<String, String> condMap) {
        if (condMap.containsKey("level_in") || condMap.containsKey("level_out")) {
            // The game level is matched against range lists. Example: "level_in:1-10,20" passes
            // levels 5 and 20 and fails 15.
            int value = Constant.gameLevel;
            boolean match = matchesMaxRule(condMap, "level", value);
            if (!passThrough(match, "level", value + "")) {
                return false;
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesAgeChildren(Map<String, String> condMap) {
        if (condMap.containsKey("age_in") || condMap.containsKey("age_out")) {
            // Constant.agreeChildren is compared with the same range rules as the level.
            int value = Constant.agreeChildren;
            boolean match = matchesMaxRule(condMap, "age", value);
            if (!passThrough(match, "age", value + "")) {
                return false;
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesMarket(Map<String, String> condMap) {
        if (condMap.containsKey("market_in") || condMap.containsKey("market_out")) {
            // market_in needs at least one listed market installed; market_out fails if any listed
            // market is installed; _in wins when both exist. Names are passed to
            // CommonUtils.marketIsInstall as written, without trimming.
            if (condMap.containsKey("market_in")) {
                String markets = condMap.get("market_in");
                String[] mks = markets.split(",");
                boolean success = false;
                for (String imp : mks) {
                    if (CommonUtils.marketIsInstall(imp)) {
                        success = true;
                        break;
                    }
                }
                if (!success) {
                    if (DLog.isDebug()) {
                        DLog.d("market_in of " + markets + " return false!");
                    }
                    return false;
                }
            } else if (condMap.containsKey("market_out")) {
                String markets = condMap.get("market_out");
                String[] mks = markets.split(",");
                for (String imp : mks) {
                    if (CommonUtils.marketIsInstall(imp)) {
                        if (DLog.isDebug()) {
                            DLog.d("market_out of " + markets + " return false!");
                        }
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesNetType(Map<String, String> condMap) {
        if (condMap.containsKey("net_in") || condMap.containsKey("net_out")) {
            // The network type is an exact list match. An empty type fails net_in and passes
            // net_out.
            Context context = AppStart.mApp;
            String netType = DeviceUtils.getNetType(context);
            boolean match = matchesStringRule(condMap, "net", netType);
            if (!passThrough(match, "net", netType)) {
                return false;
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesResolution(Map<String, String> condMap) {
        if (condMap.containsKey("resolution_in") || condMap.containsKey("resolution_out")) {
            Context context = AppStart.mApp;
            // Screen size is read once and shared by both lists.
            int width = DeviceUtils.getWidthPixels(context);
            int height = DeviceUtils.getHeightPixels(context);
            if (condMap.containsKey("resolution_in")) {
                String resolutions = condMap.get("resolution_in");
                String[] mks = resolutions.split(",");
                // A list that splits to nothing, such as ",", skips this branch and falls through
                // to the resolution_out check.
                if (mks.length > 0) {
                    boolean success = false;
                    for (String res : mks) {
                        String[] wxh = res.split("x");
                        if (wxh.length == 2) {
                            // Each dimension must lie strictly within 100 pixels of the listed
                            // size. Example: a 1080x1920 screen matches "1080x1920" and
                            // "1150x1900" but not "1180x1920", because 1080 + 100 > 1180 is false.
                            // Entries without exactly one "x" are ignored.
                            int inwid = Integer.parseInt(wxh[0]);
                            int inhei = Integer.parseInt(wxh[1]);
                            // 分辨率误差
                            if (width + 100 > inwid && width - 100 < inwid && height + 100 > inhei && height - 100 < inhei) {
                                success = true;
                                break;
                            }
                        }
                    }
                    if (!success) {
                        if (DLog.isDebug()) {
                            DLog.d("resolution_in of " + resolutions + " return false!");
                        }
                        return false;
                    }
                    // When resolution_in applies, it alone decides, and resolution_out is not
                    // consulted.
                    return true;
                }
            }
            // This branch is reached when there is no resolution_in or its list split to nothing;
            // any listed size within tolerance rejects the block.
            if (condMap.containsKey("resolution_out")) {
                String resolutions = condMap.get("resolution_out");
                String[] mks = resolutions.split(",");
                if (mks.length > 0) {
                    for (String res : mks) {
                        String[] wxh = res.split("x");
                        if (wxh.length == 2) {
                            // Uses the same strict 100-pixel tolerance as resolution_in, so near
                            // sizes count as the excluded one.
                            int outwid = Integer.parseInt(wxh[0]);
                            int outhei = Integer.parseInt(wxh[1]);
                            // 分辨率误差
                            if (width + 100 > outwid && width - 100 < outwid && height + 100 > outhei && height - 100 < outhei) {
                                if (DLog.isDebug()) {
                                    DLog.d("resolution_out of " + resolutions + " return false!");
                                }
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesDate(Map<String, String> condMap) {
        if (condMap.containsKey("date_in") || condMap.containsKey("date_out")) {
            // The yyyyMMdd string parses to an eight-digit integer that grows with the calendar,
            // so numeric "start-end" ranges compare dates correctly. A new formatter is built on
            // each call in the default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            String sd = dateFormat.format(new Date());
            int date = Integer.parseInt(sd);
            boolean match = matchesMaxRule(condMap, "date", date);
            if (!passThrough(match, "date", sd)) {
                return false;
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesOsCode(Map<String, String> condMap) {
        if (condMap.containsKey("oscode_in") || condMap.containsKey("oscode_out")) {
            // The platform API level is matched against ranges. Example: "oscode_in:21-28" passes
            // API 21 through 28, and "oscode_out:19" rejects only 19.
            int oscode = Build.VERSION.SDK_INT;
            boolean match = matchesMaxRule(condMap, "oscode", oscode);
            if (!passThrough(match, "oscode", oscode + "")) {
                return false;
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesVersionCode(Map<String, String> condMap) {
        if (condMap.containsKey("vcode_in") || condMap.containsKey("vcode_out")) {
            Context context = AppStart.mApp;
            // The app's own version code is compared, so a rule can target ranges of app builds.
            int vcode = AppUtils.getVersionCode(context);
            boolean match = matchesMaxRule(condMap, "vcode", vcode);
            if (!passThrough(match, "vcode", vcode + "")) {
                return false;
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesMaxRule(Map<String, String> condMap, String key, int realValue) {
        // _in takes precedence, a present _out is negated, and neither key means a pass. Because
        // matchesIntInRanges returns true on a malformed entry, a malformed _in passes and a
        // malformed _out fails.
        boolean match = false;
        String keyIn = KeyBuilder.concat(key, "_in");
        if (condMap.containsKey(keyIn)) {
            match = matchesIntInRanges(condMap, realValue, keyIn);
        } else {
            String keyOut = KeyBuilder.concat(key, "_out");
            if (condMap.containsKey(keyOut)) {
                match = !matchesIntInRanges(condMap, realValue, keyOut);
            } else {
                match = true;
            }
        }
        return match;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesNumericRule(Map<String, String> condMap, String key, int realValue) {
        // Same dispatch as matchesMaxRule, but through matchesMinRangeList, where a single value
        // acts as an exclusive upper bound.
        boolean match = false;
        String keyIn = KeyBuilder.concat(key, "_in");
        if (condMap.containsKey(keyIn)) {
            match = matchesMinRangeList(condMap, realValue, keyIn);
        } else {
            String keyOut = KeyBuilder.concat(key, "_out");
            if (condMap.containsKey(keyOut)) {
                match = !matchesMinRangeList(condMap, realValue, keyOut);
            } else {
                match = true;
            }
        }
        return match;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesStringRule(Map<String, String> condMap, String key, String realValue) {
        // Values are matched exactly and case-sensitively. An empty live value fails _in and
        // passes _out. Example: "geo_in:US,CA" fails for "us".
        boolean match = false;
        String keyIn = KeyBuilder.concat(key, "_in");
        if (condMap.containsKey(keyIn)) {
            if (!TextUtils.isEmpty(realValue) && matchesCsvContains(condMap, realValue, keyIn)) {
                match = true;
            }
        } else {
            String keyOut = KeyBuilder.concat(key, "_out");
            if (condMap.containsKey(keyOut)) {
                if (TextUtils.isEmpty(realValue) || !matchesCsvContains(condMap, realValue, keyOut)) {
                    match = true;
                }
            } else {
                match = true;
            }
        }
        return match;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesStringAttribute(Map<String, String> condMap, String key, String realValue) {
        // An empty live value makes _in return true only for the key "ip" and false otherwise,
        // while _out returns true. Otherwise an empty rule value or any token overlap decides.
        boolean match = false;
        String keyIn = KeyBuilder.concat(key, "_in");
        if (condMap.containsKey(keyIn)) {
            // The early return here bypasses match entirely, so the empty case never reaches
            // matchesTokenOverlap.
            if (TextUtils.isEmpty(realValue)) {
                // 空状态
                return "ip".equals(key);
            } else {
                if (TextUtils.isEmpty(condMap.get(keyIn)) || matchesTokenOverlap(condMap, realValue, keyIn)) {
                    match = true;
                } else {
                    match = false;
                }
            }
        } else {
            String keyOut = KeyBuilder.concat(key, "_out");
            if (condMap.containsKey(keyOut)) {
                if (TextUtils.isEmpty(realValue)) {
                    // 空状态
                    return true;
                } else {
                    if (TextUtils.isEmpty(condMap.get(keyOut)) || !matchesTokenOverlap(condMap, realValue, keyOut)) {
                        match = true;
                    } else {
                        match = false;
                    }
                }
            } else {
                match = true;
            }
        }
        return match;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesIntInRanges(Map<String, String> condMap, int a, String key) {
        // Each comma entry is either an inclusive "from-to" range or a single exact number. Any
        // entry that fails to parse returns true at once, including "5-" and a negative single
        // value like "-5", whose first part splits to empty. Example: "1-3,7" gives true for 2 and
        // 7 and false for 5.
        String code = condMap.get(key);
        String[] codes = code.split(",");
        for (String cc : codes) {
            if (cc.contains("-")) {
                String[] ff = cc.split("-");
                try {
                    int f = Integer.parseInt(ff[0]);
                    int t = Integer.parseInt(ff[1]);
                    if (a < f || a > t) {
                        continue;
                    }
                } catch (Exception e) {
                    return true;
                }
                return true;
            } else {
                try {
                    int c = Integer.parseInt(cc);
                    if (a == c) {
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesMinRangeList(Map<String, String> condMap, int a, String key) {
        // Same layout as matchesIntInRanges, but a single value c matches when a < c. Example:
        // "60,100-200" gives true for 30 and 150 and false for 80. Parse failures also return
        // true.
        String code = condMap.get(key);
        String[] codes = code.split(",");
        for (String cc : codes) {
            if (cc.contains("-")) {
                String[] ff = cc.split("-");
                try {
                    int f = Integer.parseInt(ff[0]);
                    int t = Integer.parseInt(ff[1]);
                    if (f > a || t < a) {
                        continue;
                    }
                } catch (Exception e) {
                    return true;
                }
                return true;
            } else {
                try {
                    int c = Integer.parseInt(cc);
                    if (a < c) {
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * adCtrl 工具方法
     * 是否包含
     *
     * @param condMap condMap
     * @param key     key
     */
    public static boolean matchesCsvContains(Map<String, String> condMap, String a, String key) {
        // The comparison is exact, with no trimming or case folding: " US" does not equal "US".
        String code = condMap.get(key);
        String[] codes = code.split(",");
        for (String cc : codes) {
            if (a.equals(cc)) {
                return true;
            }
        }
        return false;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesSdkCode(Map<String, String> condMap) {
        if (condMap.containsKey("sdkcode_in") || condMap.containsKey("sdkcode_out")) {
            // A fixed value, not a runtime lookup, is compared against the sdkcode ranges, so a
            // given rule passes or fails the same on every device.
            int a = 3996;
            boolean match = matchesMaxRule(condMap, "sdkcode", a);
            if (!passThrough(match, "sdkcode", a + "")) {
                return false;
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesGeo(Map<String, String> condMap) {
        if (condMap.containsKey("geo_in") || condMap.containsKey("geo_out")) {
            // Constant.cty is matched exactly against the geo list; an empty value fails geo_in.
            String cty = Constant.cty;
            boolean match = matchesStringRule(condMap, "geo", cty);
            if (!passThrough(match, "geo", cty)) {
                return false;
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @return Boolean
     */
    public static boolean matchesAreaCode(Map<String, String> condMap) {
        if (condMap.containsKey("areacode_in") || condMap.containsKey("areacode_out")) {
            // The area code comes from the cache key "geo_areacode" and is matched exactly; an
            // empty value passes areacode_out.
            String areaCode = AppStart.cache.getString("geo_areacode");
            boolean match = matchesStringRule(condMap, "areacode", areaCode);
            if (!passThrough(match, "areacode", areaCode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param condMap condMap
     * @param strings strings
     * @return Boolean
     */
    public static boolean matchesTokenOverlap(Map<String, String> condMap, String strings, String key) {
        // Both sides are lower-cased and split on commas. The result is true when any non-empty
        // live token contains any rule token as a substring. Example: rule "abc,xyz" with live
        // "ABC-100" is true.
        String focusS = condMap.get(key).toLowerCase();
        strings = strings.toLowerCase();
        String[] focusAry = focusS.split(",");
        String[] stringsAry = strings.split(",");
        for (String f : focusAry) {
            for (String s : stringsAry) {
                if (!TextUtils.isEmpty(s) && s.contains(f)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 展点控制 工具方法
     * 根据控制点控制
     *
     * @param conf   conf
     * @param type   type
     * @param page   page
     * @param entrys entrys
     * @return Boolean
     */
    public static boolean resolveCtrlValue(List<Condition> conf, String type, String page, String entrys) {
        // A null or empty control list means nothing is controlled.
        if (conf == null || conf.size() == 0) {
            return false;
        }
        int xsize = conf.size();
        int[] matches = new int[xsize];
        int unmatch = 0;
        for (int i = 0; i < xsize; i++) {
            Condition item = conf.get(i);
            // findMatchingBlock yields 1 when some block of the entry matches and 0 otherwise.
            int isMatch = findMatchingBlock(item.expression, type, page, entrys);
            if (isMatch == 0) {
                unmatch++;
            }
            matches[i] = isMatch;
        }
        // When no entry matches, the result is false.
        if (unmatch == xsize) {
            return false;
        }
        // Among matching entries, the one with the highest priority above 0 sets ctrl, and the
        // strict comparison keeps the first of equal priorities. If every matching entry has
        // priority 0 or less, ctrl stays true.
        boolean ctrl = true;
        int priority = 0;
        for (int i1 = 0; i1 < xsize; i1++) {
            if (matches[i1] != 0) {
                if (conf.get(i1).priority > priority) {
                    ctrl = matches[i1] == 1;
                    priority = conf.get(i1).priority;
                }
            }
        }
        return ctrl;
    }

    /**
     * 展点控制 工具方法
     * 查找匹配的块
     *
     * @param conds conds
     * @param type  type
     * @param page  page
     * @return int 1 表示匹配，0 表示不匹配
     */
    public static int findMatchingBlock(String conds, String type, String page, String entrys) {
        // An empty expression counts as no match here, unlike app, where it matches everything.
        if (TextUtils.isEmpty(conds)) {
            return 0;
        }
        List<String> blocks = splitBlocks(conds);
        for (String item : blocks) {
            HashMap<String, String> condMap = parseExpressionBlock(item);
            // A block carrying any of these flag keys stops the scan. Later blocks of the
            // expression are not evaluated, and 0 is returned unless an earlier block already
            // matched.
            if (condMap.containsKey("custom_ctrl") || condMap.containsKey("cross_filter")
                    || condMap.containsKey("gift_template") || condMap.containsKey("icon_template")
                    || condMap.containsKey("check_ctrl")) {
                break;
            } else {
                if (matchesAdType(condMap, type) && matchesPage(condMap, page) && matchesEntry(condMap, entrys) && matchesAllFilters(condMap)) {
                    return 1;
                }
            }
        }

        return 0;
    }

    /**
     * 广告控制点 工具方法
     * 检测是否符合条件
     *
     * @param type  type
     * @param page  page
     * @param entry entry
     * @return Boolean
     */
    public static boolean adCtrl(String type, String page, String entry) {
        // Reads the shared Constant.ctrlDatas; a null list means no control.
        List<Condition> conf = Constant.ctrlDatas;
        if (conf != null) {
            if (resolveCtrlValue(conf, type, page, entry)) {
                if (DLog.isDebug()) {
                    DLog.d(type + " page==>" + page + " is ctrl");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @return Boolean
     */
    public static boolean adAddfamily() {
        List<Condition> conf = Constant.ctrlDatas;
        if (conf == null || conf.size() == 0) {
            return false;
        }
        // Pattern shared with giftCtrl, iconTemplate and checkCtrl: with priority starting at 0
        // and a strict comparison, entries of priority 0 or less never set the result. The break
        // takes the first qualifying block of an entry; ties keep the earliest entry. Only the
        // exact value "1" yields true. Example: priority 2 "ad_family:1" and priority 5
        // "ad_family:0" give false.
        int priority = 0;
        String result = null;
        for (Condition item : conf) {
            // The expression goes to splitBlocks without an emptiness check, so every control
            // entry is expected to carry one.
            List<String> blocks = splitBlocks(item.expression);
            for (String str : blocks) {
                Map<String, String> condMap = parseExpressionBlock(str);
                if (condMap.containsKey("ad_family")) {
                    if (matchesAllFilters(condMap)) {
                        String value = condMap.get("ad_family");
                        if (item.priority > priority) {
                            priority = item.priority;
                            result = value;
                            break;
                        }
                    }
                }
            }
        }
        return "1".equals(result);
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @return Boolean
     */
    public static boolean giftCtrl() {
        // Same selection as adAddfamily, keyed on gift_template.
        List<Condition> conf = Constant.ctrlDatas;
        if (conf == null || conf.size() == 0) {
            return false;
        }
        int priority = 0;
        String result = null;
        for (Condition item : conf) {
            List<String> blocks = splitBlocks(item.expression);
            for (String str : blocks) {
                Map<String, String> condMap = parseExpressionBlock(str);
                if (condMap.containsKey("gift_template")) {
                    if (matchesAllFilters(condMap)) {
                        String value = condMap.get("gift_template");
                        if (item.priority > priority) {
                            priority = item.priority;
                            result = value;
                            break;
                        }
                    }
                }
            }
        }
        return "1".equals(result);
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @param type type
     * @return Boolean
     */
    public static boolean crossFilter(String type) {
        List<Condition> conf = Constant.ctrlDatas;
        if (conf == null || conf.size() == 0) {
            return false;
        }
        int priority = 0;
        String result = null;
        for (Condition item : conf) {
            // Empty expressions are skipped, and a block must also pass the ad type rule for the
            // given type.
            if (!TextUtils.isEmpty(item.expression)) {
                List<String> blocks = splitBlocks(item.expression);
                for (String str : blocks) {
                    Map<String, String> condMap = parseExpressionBlock(str);
                    if (condMap.containsKey("cross_filter")) {
                        if (matchesAllFilters(condMap) && matchesAdType(condMap, type)) {
                            String value = condMap.get("cross_filter");
                            if (item.priority > priority) {
                                priority = item.priority;
                                result = value;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return "1".equals(result);
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @return Boolean
     */
    public static boolean iconTemplate() {
        // Same selection as adAddfamily, keyed on icon_template.
        List<Condition> conf = Constant.ctrlDatas;
        if (conf == null || conf.size() == 0) {
            return false;
        }
        int priority = 0;
        String result = null;
        for (Condition item : conf) {
            List<String> blocks = splitBlocks(item.expression);
            for (String str : blocks) {
                Map<String, String> condMap = parseExpressionBlock(str);
                if (condMap.containsKey("icon_template")) {
                    if (matchesAllFilters(condMap)) {
                        String value = condMap.get("icon_template");
                        if (item.priority > priority) {
                            priority = item.priority;
                            result = value;
                            break;
                        }
                    }
                }
            }
        }
        return "1".equals(result);
    }

    /**
     * adCtrl 工具方法
     * 检测是否符合条件
     *
     * @return Boolean
     */
    public static boolean checkCtrl(String key) {
        try {
            List<Condition> conf = Constant.ctrlDatas;
            if (conf == null || conf.size() == 0) {
                return false;
            }
            // A null or empty key returns false before any entry is scanned.
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            int priority = 0;
            String result = null;
            for (Condition item : conf) {
                List<String> blocks = splitBlocks(item.expression);
                for (String str : blocks) {
                    Map<String, String> condMap = parseExpressionBlock(str);
                    // The key counts only inside a block also marked custom_ctrl, as in
                    // "custom_ctrl:1$$show_x:1"; the same key in other blocks is ignored.
                    if (condMap.containsKey("custom_ctrl") && condMap.containsKey(key)) {
                        if (matchesAllFilters(condMap)) {
                            String value = condMap.get(key);
                            if (item.priority > priority) {
                                priority = item.priority;
                                result = value;
                                break;
                            }
                        }
                    }
                }
            }
            return "1".equals(result);
        } catch (Exception e) {
            DLog.e("checkCtrl error", e);
        }
        return false;
    }

    /**
     * Returns true if any block of any control entry passes all filters, whatever keys it holds. A
     * block carrying only flag keys therefore passes, and any exception is logged and yields
     * false.
     */
    public static boolean conditionResult() {
        try {
            List<Condition> conf = Constant.ctrlDatas;
            if (conf == null || conf.size() == 0) {
                return false;
            }
            for (Condition item : conf) {
                List<String> blocks = splitBlocks(item.expression);
                for (String str : blocks) {
                    HashMap<String, String> condMap = parseExpressionBlock(str);
                    if (matchesAllFilters(condMap)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            DLog.e("conditionResult error", e);
        }
        return false;
    }
}
