package com.appnext.core.callbacks;

/**
 * Stand-in for the appnext ad SDK's callback of the same name; the stand-in Interstitial never
 * calls it.
 */
public interface OnAdOpened {
    void adOpened();
}
