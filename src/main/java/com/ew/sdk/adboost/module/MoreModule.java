/*
 * Static handlers of the "more" JsModule that forward to a MoreModelView: exit finishes it,
 * gotoMarket passes msg on as a parsed int, and getMoreDatas returns that data's toString.
 */
package com.ew.sdk.adboost.module;

import com.common.utils.jsbridge.JsModule;
import com.ew.sdk.adboost.modelview.MoreModelView;

public class MoreModule implements JsModule {

    public static void exit(MoreModelView modelView, String msg){
        modelView.finish();
    }

    public static void gotoMarket(MoreModelView modelView, String msg){
        modelView.gotoMarketByMore(Integer.parseInt(msg));
    }

    public static String getMoreDatas(MoreModelView modelView, String msg){
        return modelView.getMoreDatas().toString();
    }

    @Override
    public String getModuleName() {
        return "more";
    }
}
