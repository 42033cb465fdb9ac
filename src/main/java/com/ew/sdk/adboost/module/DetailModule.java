/*
 * Static handlers of the "detail" JsModule, each forwarding to a DetailModelView: exit and
 * gotoOffer both just finish it, gotoFollow passes straight through, and getTaskDetailData returns
 * that data's toString. No handler reads msg.
 */
package com.ew.sdk.adboost.module;

import com.common.utils.jsbridge.JsModule;
import com.ew.sdk.adboost.modelview.DetailModelView;

public class DetailModule implements JsModule {

    public static void exit(DetailModelView modelView, String msg){
        modelView.finish();
    }

    public static void gotoOffer(DetailModelView modelView, String msg){
        modelView.finish();
    }

    public static void gotoFollow(DetailModelView modelView, String msg){
        modelView.gotoFollow();
    }

    public static String getTaskDetailData(DetailModelView modelView, String msg){
        return modelView.getTaskDetailData().toString();
    }

    @Override
    public String getModuleName() {
        return "detail";
    }
}
