package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdListener (the ad service is not rebuilt here): the callbacks that
 * the app's listener overrides, all empty. No ad is ever loaded, so none of them is ever called.
 */
public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
