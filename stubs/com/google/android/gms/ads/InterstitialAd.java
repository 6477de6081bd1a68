// Stand-in for the ads SDK's InterstitialAd (not served here): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Full-screen ad. Loading does nothing, so isLoaded() always answers false and the listener is
 * never called.
 */
public class InterstitialAd {
    String adUnitId;
    AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an ad: nothing loads. */
    public void loadAd(AdRequest request) {
    }

    /** Sets the listener; no ad opens or closes, so it is never called. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad: there is nothing to show. */
    public void show() {
    }
}
