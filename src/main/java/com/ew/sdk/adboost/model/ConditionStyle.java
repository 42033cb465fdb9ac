package com.ew.sdk.adboost.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Template settings of one ad type: the template number ("n1", "b1"), the weighted interstitial
 * templates, and the close button's delay (ms) and side (0 random, 1 left, 2 right).
 */
public class ConditionStyle {

    public String template = "";
    public List<StyleWeight> templates = new ArrayList<>();
    public int closedelay;
    public int closepos;

    public static class StyleWeight {
        public String name;
        public int weight;
    }

    public static ConditionStyle fromJson(JSONObject json) {
        ConditionStyle style = new ConditionStyle();
        style.template = json.optString("template");
        // Missing keys read as 0: no close delay, and the close button side is random.
        style.closedelay = json.optInt("closedelay");
        style.closepos = json.optInt("closepos");
        JSONArray array = json.optJSONArray("templates");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            StyleWeight weight = new StyleWeight();
            weight.name = item.optString("name");
            weight.weight = item.optInt("weight");
            style.templates.add(weight);
        }
        return style;
    }

    public String getTemplateNumber() {
        return template;
    }

    /** The templates in a weighted random order, so the first usable one is picked by weight. */
    public List<StyleWeight> getTemplateList() {
        List<StyleWeight> left = new ArrayList<>(templates);
        List<StyleWeight> list = new ArrayList<>();
        Random random = new Random();
        // Draws without replacement, one weighted pick per round. With weights A:3 and B:1, A
        // comes first 3 times in 4.
        while (!left.isEmpty()) {
            int sum = 0;
            for (StyleWeight w : left) {
                sum += Math.max(w.weight, 0);
            }
            // Negative weights count as 0. When every remaining weight is 0, the first left item
            // is taken, so listed order is kept.
            int pick = sum > 0 ? random.nextInt(sum) : 0;
            StyleWeight chosen = left.get(0);
            for (StyleWeight w : left) {
                pick -= Math.max(w.weight, 0);
                // pick drops below zero inside the chosen item's share. Zero-weight items are
                // never hit while sum > 0.
                if (pick < 0) {
                    chosen = w;
                    break;
                }
            }
            left.remove(chosen);
            list.add(chosen);
        }
        return list;
    }
}
