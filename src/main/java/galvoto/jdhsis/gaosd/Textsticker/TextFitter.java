package galvoto.jdhsis.gaosd.Textsticker;

import android.graphics.RectF;

/**
 * Answers whether the text at a trial text size fits the available rect: -1 means it fits, 1
 * means it is too big.
 */
public interface TextFitter {

    int fitsWithin(int textSize, RectF available);
}
