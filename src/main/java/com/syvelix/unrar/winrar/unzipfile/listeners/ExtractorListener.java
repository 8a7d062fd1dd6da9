/*
 * Callback interface with two no-argument methods that separate a successful outcome from a failed
 * one.
 */
package com.syvelix.unrar.winrar.unzipfile.listeners;

public interface ExtractorListener {
    void onSuccess();
    void onError();
}
