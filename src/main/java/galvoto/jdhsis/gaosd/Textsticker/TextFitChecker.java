/*
 * Tests whether a text view's text, at a trial size, fits a given rectangle, returning -1 if it
 * fits and 1 if not. It sets the size on the view's shared textPaint, measures the text after any
 * transformation method, and compares the measured box, placed at the origin, with the rectangle.
 */
package galvoto.jdhsis.gaosd.Textsticker;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.method.TransformationMethod;

public final class TextFitChecker implements TextFitter {

    final AutoResizeTextView textView;
    final RectF bounds = new RectF();

    public TextFitChecker(AutoResizeTextView textView) {
        this.textView = textView;
    }

    @TargetApi(16)
    @Override
    public final int fitsWithin(int textSize, RectF rectF) {
        this.textView.textPaint.setTextSize((float) textSize);
        TransformationMethod transformationMethod = this.textView.getTransformationMethod();
        String text = transformationMethod != null ? transformationMethod.getTransformation(this.textView.getText(), this.textView).toString() : this.textView.getText().toString();
        // A single line is measured as one font spacing tall and as wide as the whole string, with
        // no wrapping.
        if (this.textView.getMaxLines() == 1) {
            this.bounds.bottom = (float) this.textView.textPaint.getFontSpacing();
            this.bounds.right = this.textView.textPaint.measureText(String.valueOf(text));
        } else {
            StaticLayout staticLayout = new StaticLayout(text, this.textView.textPaint, this.textView.widthLimit, Layout.Alignment.ALIGN_NORMAL, this.textView.spacingMult, this.textView.spacingAdd, true);
            // Wrapping past maxLines fails at once; -1 skips this check, so only height and width
            // decide.
            if (this.textView.getMaxLines() != -1 && staticLayout.getLineCount() > this.textView.getMaxLines()) {
                return 1;
            }
            this.bounds.bottom = (float) staticLayout.getHeight();
            int i = -1;
            for (int i2 = 0; i2 < staticLayout.getLineCount(); i2++) {
                if (((float) i) < staticLayout.getLineWidth(i2)) {
                    i = (int) staticLayout.getLineWidth(i2);
                }
            }
            this.bounds.right = (float) i;
        }
        this.bounds.offsetTo(0.0f, 0.0f);
        if (rectF.contains(this.bounds)) {
            return -1;
        }
        return 1;
    }
}
