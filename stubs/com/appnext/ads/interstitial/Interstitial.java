package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

/**
 * Stand-in for the appnext ad SDK's interstitial, which no registry here serves. No ad network is
 * reached, so it never has an ad: loadAd() and showAd() show nothing and no callback is called.
 */
public class Interstitial {

    public Interstitial(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public void showAd() {
    }

    public boolean isAdLoaded() {
        // Always false here, unlike the appnext SDK, where isAdLoaded() turns true once loadAd()
        // has fetched an ad.
        return false;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
    }

    public void setOnAdErrorCallback(OnAdError callback) {
    }
}
