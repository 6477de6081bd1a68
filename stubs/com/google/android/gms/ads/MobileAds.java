// Stand-in for the ads SDK's MobileAds (not served here): initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Ads SDK entry point. Initialisation with the app id is a no-op.
 */
public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
