// Stand-in for the ads SDK's AdListener (not served here): no ad ever closes, so it is never called.
package com.google.android.gms.ads;

/**
 * Ad listener; callers override a(), called when an ad is closed.
 */
public abstract class b_2 {

    /** The ad was closed. */
    public void a() {
    }
}
