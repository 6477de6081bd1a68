// Stand-in for the ads SDK's AdRequest (not served here): it carries nothing.
package com.google.android.gms.ads;

/**
 * An ad request, built with d_2.a_2.
 */
public class d_2 {

    /**
     * Builder of an ad request.
     */
    public static class a_2 {

        /** Builds the request. */
        public d_2 a() {
            return new d_2();
        }
    }
}
