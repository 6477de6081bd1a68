// Stand-in for the ads SDK's InterstitialAd (not served here): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Full-screen ad. Loading does nothing, so b() always answers false and the listener is never
 * called.
 */
public class h {
    String adUnitId;
    b_2 listener;

    public h(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an ad: nothing loads. */
    public void a(d_2 request) {
    }

    /** Sets the listener; no ad opens or closes, so it is never called. */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** Whether an ad is loaded: never. */
    public boolean b() {
        return false;
    }

    /** Shows the ad: there is nothing to show. */
    public void c() {
    }
}
