// Stand-in for the ColorSeekBar library (com.rtugeek.android:colorseekbar, not served here): a small colour bar.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar drawn as a gradient through the colour seeds, with a round thumb. Touching or
 * dragging on it moves the thumb and tells the listener the colour under the finger. Bar and
 * thumb sizes are in pixels; the bar position runs from 0 (left end) to 100 (right end).
 */
public class ColorSeekBar extends View {
    int[] colorSeeds = {Color.BLACK, Color.WHITE};
    float barHeight = 10.0f;
    float thumbHeight = 50.0f;
    int barPosition;
    int color = Color.BLACK;
    OnColorChangeListener listener;
    Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF barRect = new RectF();

    /**
     * Told the colour under the finger on every touch down and move. There is no alpha bar, so
     * alphaBarPosition is always 255 (fully opaque).
     */
    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    public ColorSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.thumbBorderPaint.setStyle(Paint.Style.STROKE);
        this.thumbBorderPaint.setStrokeWidth(3.0f);
        this.thumbBorderPaint.setColor(Color.WHITE);
    }

    /** Reads the seeds from an array resource of colour items. */
    public void setColorSeeds(int arrayRes) {
        TypedArray array = getResources().obtainTypedArray(arrayRes);
        this.colorSeeds = new int[array.length()];
        for (int i = 0; i < this.colorSeeds.length; i++) {
            this.colorSeeds[i] = array.getColor(i, 0);
        }
        array.recycle();
        this.color = colorAt(this.barPosition / 100.0f);
        invalidate();
    }

    public void setBarHeight(float barHeight) {
        this.barHeight = barHeight;
        requestLayout();
        invalidate();
    }

    public void setThumbHeight(float thumbHeight) {
        this.thumbHeight = thumbHeight;
        requestLayout();
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the layout fixes it, the height is just enough for the thumb.
        int wanted = (int) Math.max(this.barHeight, this.thumbHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    /** Places the bar half a thumb in from each side, so the thumb stays inside the view. */
    private void updateBarRect() {
        float radius = this.thumbHeight / 2;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0f;
        this.barRect.set(getPaddingLeft() + radius, centerY - this.barHeight / 2, getWidth() - getPaddingRight() - radius, centerY + this.barHeight / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateBarRect();
        this.barPaint.setShader(new LinearGradient(this.barRect.left, 0, this.barRect.right, 0, this.colorSeeds, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(this.barRect, this.barHeight / 2, this.barHeight / 2, this.barPaint);
        float thumbX = this.barRect.left + this.barRect.width() * this.barPosition / 100.0f;
        this.thumbPaint.setColor(this.color);
        canvas.drawCircle(thumbX, this.barRect.centerY(), this.thumbHeight / 2 - 2, this.thumbPaint);
        canvas.drawCircle(thumbX, this.barRect.centerY(), this.thumbHeight / 2 - 2, this.thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            updateBarRect();
            float fraction = Math.max(0, Math.min(1, (event.getX() - this.barRect.left) / this.barRect.width()));
            this.barPosition = Math.round(fraction * 100);
            this.color = colorAt(fraction);
            if (this.listener != null) {
                this.listener.onColorChangeListener(this.barPosition, 255, this.color);
            }
            invalidate();
        }
        return true;
    }

    /**
     * The colour at a fraction (0 to 1) of the bar, blended between the two nearest seeds. Needs
     * at least two seeds, as the gradient does.
     */
    int colorAt(float fraction) {
        float scaled = fraction * (this.colorSeeds.length - 1);
        int index = Math.min((int) scaled, this.colorSeeds.length - 2);
        float t = scaled - index;
        int from = this.colorSeeds[index];
        int to = this.colorSeeds[index + 1];
        return Color.argb(blend(Color.alpha(from), Color.alpha(to), t), blend(Color.red(from), Color.red(to), t),
                blend(Color.green(from), Color.green(to), t), blend(Color.blue(from), Color.blue(to), t));
    }

    private static int blend(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }
}
