package galvoto.jdhsis.gaosd.Textsticker;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * Editable text view that sets its text size to the largest size at which the text still fits
 * inside the view. The size is fitted again whenever the text, the font or the view size changes.
 */
public class AutoResizeTextView extends EditText {
    // Smallest text size in px; it is used when even this size does not fit.
    static final int MIN_TEXT_SIZE = 8;

    TextPaint textPaint;
    int widthLimit;
    float spacingMult = 1.0f;
    float spacingAdd = 0.0f;
    final RectF availableSpace = new RectF();
    TextFitter textFitter;

    public AutoResizeTextView(Context context) {
        super(context);
        this.textPaint = new TextPaint(getPaint());
        this.textFitter = new TextFitChecker(this);
    }

    /**
     * Binary search over text sizes from MIN_TEXT_SIZE up to the available height, keeping the
     * largest one the fitter accepts.
     */
    public void adjustTextSize() {
        // The super constructor sets text before the fitter exists.
        if (this.textFitter == null) {
            return;
        }
        this.widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
        int heightLimit = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before the first layout there is no room to fit into, and StaticLayout refuses a
        // negative width.
        if (this.widthLimit <= 0 || heightLimit <= 0) {
            return;
        }
        this.availableSpace.set(0.0f, 0.0f, (float) this.widthLimit, (float) heightLimit);
        // The measuring paint follows the view's paint, so the current font is measured.
        this.textPaint.set(getPaint());
        int low = MIN_TEXT_SIZE;
        int high = heightLimit;
        int best = MIN_TEXT_SIZE;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (this.textFitter.fitsWithin(mid, this.availableSpace) < 0) {
                best = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) best);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            adjustTextSize();
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        adjustTextSize();
    }
}
