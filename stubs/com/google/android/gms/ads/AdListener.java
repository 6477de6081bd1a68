// Stand-in for the ads SDK's AdListener (not served here): no ad ever closes, so it is never called.
package com.google.android.gms.ads;

/**
 * Ad listener; callers override onAdClosed().
 */
public abstract class AdListener {

    /** The ad was closed. */
    public void onAdClosed() {
    }
}
