/*
 * Told when the user taps the icon ad that IconManager shows.
 */
package com.ew.sdk.adboost.listener;

public interface IconClickListener {

    void onIconClick();
}
