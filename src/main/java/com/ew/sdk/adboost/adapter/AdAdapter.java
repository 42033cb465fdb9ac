/*
 * Common type of the adboost adapters, with onDestroy to release what each registered.
 */
package com.ew.sdk.adboost.adapter;

public interface AdAdapter {

    void onDestroy();
}
