/*
 * Turns the native ads JSON into list ad settings and a list of app entries ordered by weight. For
 * each app, parse keeps only images whose nonsquare flag equals recommend, narrows them by device
 * language, and picks one at random as imageUrl. It then fills in localized texts and colors, and
 * drops apps left with no image. A missing required key or an unparseable color aborts the whole
 * parse with an exception.
 */
package app.ad;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListParser {
    /**
     * Shared generator, used in the shown code only to shuffle the app list; image shuffles use
     * the default source of Collections.
     */
    public static final Random random = new Random();
    public AdSetting listConfig;

    public List<AppAdEntry> appAds;

    public static class AdSetting extends AppAd.AdConfig {

    }

    public static class AppAdEntry extends AppAd {
    }

    public static AdListParser parse(String json, boolean recommend) throws Exception {
        AdListParser adListParser = new AdListParser();

        JSONObject jsonRoot = new JSONObject(json);
        //广告设置表
        AdSetting adConfig;

        //创建时间
        jsonRoot.optLong("createdAt");

        // listAdConfig and its count, offset, interval and repeat keys are required;
        // getJSONObject, getInt and getBoolean throw JSONException when they are absent.
        JSONObject object = jsonRoot.getJSONObject("listAdConfig");
        adConfig = new AdSetting();
        adConfig.count = object.getInt("count");
        adConfig.offset = object.getInt("offset");
        adConfig.interval = object.getInt("interval");
        if (object.has("interval2")) {
            adConfig.interval2 = object.getInt("interval2");
        } else {
            // Without interval2 it defaults to interval plus 10, for example interval 5 gives 15.
            adConfig.interval2 = adConfig.interval + 10;
        }
        adConfig.repeat = object.getBoolean("repeat");
        adListParser.listConfig = adConfig;

        AppAd.AdConfig bannerConfig = new AdSetting();
        // bannerAdConfig is also required and is read with the same defaults as the list settings.
        object = jsonRoot.getJSONObject("bannerAdConfig");
        bannerConfig.count = object.getInt("count");
        bannerConfig.offset = object.getInt("offset");
        bannerConfig.interval = object.getInt("interval");
        if (object.has("interval2")) {
            bannerConfig.interval2 = object.getInt("interval2");
        } else {
            bannerConfig.interval2 = bannerConfig.interval + 10;
        }
        bannerConfig.repeat = object.getBoolean("repeat");

        adListParser.appAds = new ArrayList<>();

        JSONArray jsonApps = jsonRoot.getJSONArray("apps");
        for (int i = 0; i < jsonApps.length(); i++) {
            object = jsonApps.getJSONObject(i);
            AppAdEntry newAd = new AppAdEntry();
            // bannerAd and listAd default to false when absent; name, pkg, weight and images are
            // required.
            newAd.bannerAd = object.optBoolean("bannerAd");
            newAd.listAd = object.optBoolean("listAd");
            newAd.name = object.getString("name");
            newAd.pkg = object.getString("pkg");
            newAd.weight = object.getInt("weight");

            JSONArray imageArray = object.getJSONArray("images");
            newAd.images = new ArrayList<>();

            // Languages are gathered from every image, including ones skipped below for having the
            // wrong shape.
            Set<String> langs = new HashSet<>();

            for (int j = 0; j < imageArray.length(); j++) {
                JSONObject imageObject = imageArray.getJSONObject(j);
                AppAd.ImageInfo info = new AppAd.ImageInfo();
                info.url = imageObject.getString("url");
                info.lang = imageObject.optString("lang");
                if (!TextUtils.isEmpty(info.lang)) {
                    langs.add(info.lang);
                }
                info.nonSquare = imageObject.optBoolean("nonsquare");
                // With recommend true only nonsquare images stay; with false only square ones
                // stay.
                if (info.nonSquare != recommend) continue;

                newAd.images.add(info);
            }

            if (!newAd.images.isEmpty()) {
                // Narrowing runs only when some image is tagged and more than one image is kept.
                // If the device language is among the gathered tags, every non-matching image
                // goes; otherwise only images tagged with another language go. Removal stops at
                // one image, so one always survives. For example, with device language fr and
                // images tagged en, de and untagged, the en and de images go and the untagged one
                // remains.
                if (!langs.isEmpty() && newAd.images.size() > 1) {
                    Iterator<AppAd.ImageInfo> it = newAd.images.iterator();
                    String lang = Locale.getDefault().getLanguage();
                    boolean hasLangImage = langs.contains(lang);
                    while (it.hasNext()) {
                        AppAd.ImageInfo ii = it.next();
                        if (!lang.equalsIgnoreCase(ii.lang)) {
                            if (hasLangImage || !TextUtils.isEmpty(ii.lang)) {
                                it.remove();
                                if (newAd.images.size() == 1) break;
                            }
                        }
                    }
                }

                // The first image after the shuffle becomes imageUrl, so repeated parses can show
                // different images.
                Collections.shuffle(newAd.images);

                newAd.imageUrl = newAd.images.get(0).url;

                // A missing title or brief, or one with no matching language key, leaves the field
                // null.
                if (object.has("title")) {
                    newAd.title = pickLocalizedText(object.getJSONObject("title"));
                }
                if (object.has("brief")) {
                    newAd.brief = pickLocalizedText(object.getJSONObject("brief"));
                }

                String colorStr = object.optString("bgColor");
                if (!TextUtils.isEmpty(colorStr)) {
                    // Color.parseColor accepts forms such as #RRGGBB and throws
                    // IllegalArgumentException otherwise; absent colors stay 0.
                    newAd.bgColor = Color.parseColor(colorStr);
                }
                colorStr = object.optString("buttonColor");
                if (!TextUtils.isEmpty(colorStr)) {
                    newAd.buttonColor = Color.parseColor(colorStr);
                }
                colorStr = object.optString("titleColor");
                if (!TextUtils.isEmpty(colorStr)) {
                    newAd.titleColor = Color.parseColor(colorStr);
                }
                colorStr = object.optString("briefColor");
                if (!TextUtils.isEmpty(colorStr)) {
                    newAd.briefColor = Color.parseColor(colorStr);
                }

                adListParser.appAds.add(newAd);
            }
        }

        // Sorts by descending weight; the shuffle leaves ties in random order.
        Collections.shuffle(adListParser.appAds, random);
        Collections.sort(adListParser.appAds);

        return adListParser;
    }

    /**
     * Tries keys from most to least specific. For a de_AT locale it tries de-AT, then de, then en,
     * then en-US, and returns null when none is present.
     */
    public static String pickLocalizedText(JSONObject object) throws JSONException {
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        String[] tries = {lang + "-" + country, lang, "en", "en-US"};
        for (String key : tries) {
            if (object.has(key)) return object.getString(key);
        }

        return null;
    }
}
