/*
 * A TextView that sets its typeface from the font asset a.otf in each of its three constructors.
 */
package galvoto.jdhsis.gaosd.Util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
        applyFont();
    }


    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }


    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    /**
     * Applies the bundled font from the assets folder.
     */
    private void applyFont() {
        // The asset is read again for every instance; if it cannot be loaded,
        // Typeface.createFromAsset throws and construction fails.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "a.otf");

        setTypeface(myTypeface);
    }
}
