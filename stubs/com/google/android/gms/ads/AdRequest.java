// Stand-in for the ads SDK's AdRequest (not served here): it carries nothing.
package com.google.android.gms.ads;

/**
 * An ad request, built with AdRequest.Builder.
 */
public class AdRequest {

    /**
     * Builder of an ad request.
     */
    public static class Builder {

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
