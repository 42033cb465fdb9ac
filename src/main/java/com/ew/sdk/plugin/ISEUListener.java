/*
 * Receives an EU flag as an int, such as the geo answer's iseu.
 */
package com.ew.sdk.plugin;

public interface ISEUListener {
    void iseu(int iseu);
}
