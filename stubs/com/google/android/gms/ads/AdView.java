// Stand-in for the ads SDK's banner AdView (not served here): an empty view, no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Banner ad view of a layout. It shows nothing.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /** Loads a banner: nothing loads. */
    public void loadAd(AdRequest request) {
    }
}
