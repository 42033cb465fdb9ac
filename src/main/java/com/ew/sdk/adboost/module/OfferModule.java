/*
 * Static handlers of the "offer" JsModule, each forwarding to an OfferModelView. Only gotoMarket
 * and gotoTaskDetial read msg, parsing it as an int. The two getters return their data's toString,
 * and the other handlers return nothing.
 */
package com.ew.sdk.adboost.module;

import com.common.utils.jsbridge.JsModule;
import com.ew.sdk.adboost.modelview.OfferModelView;

public class OfferModule implements JsModule {

    public static void exit(OfferModelView modelView, String msg){
        modelView.finish();
    }

    public static void gotoMarket(OfferModelView modelView, String msg){
        // A msg that is not a decimal int, null included, makes Integer.parseInt throw
        // NumberFormatException out of the handler.
        modelView.gotoMarketByOffer(Integer.parseInt(msg));
    }

    public static void gotoOffer(OfferModelView modelView, String msg){
        modelView.gotoOffer();
    }

    public static void gotoFollow(OfferModelView modelView, String msg){
        modelView.gotoFollow();
    }

    public static void gotoTaskDetial(OfferModelView modelView, String msg){
        modelView.gotoTaskDetail(Integer.parseInt(msg));
    }

    public static String getTaskDetailData(OfferModelView modelView, String msg){
        return modelView.getTaskDetailData().toString();
    }

    public static String getOfferDatas(OfferModelView modelView, String msg){
        return modelView.getOfferDatas().toString();
    }

    @Override
    public String getModuleName() {
        return "offer";
    }
}
