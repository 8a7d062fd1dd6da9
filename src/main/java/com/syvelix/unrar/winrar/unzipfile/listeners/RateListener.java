/*
 * Callback interface whose two no-argument methods each signal one of two distinct choices,
 * carrying no data.
 */
package com.syvelix.unrar.winrar.unzipfile.listeners;

@SuppressWarnings("unused")
public interface RateListener {
    void onRateClicked();
    void onLaterClicked();
}
