package galvoto.jdhsis.gaosd.Util;

import android.content.Context;

/**
 * Converts dp values to pixels for the current screen density.
 */
public class DimenUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
