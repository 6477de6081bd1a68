package galvoto.jdhsis.gaosd.PhotoSticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Transparent view that draws image stickers over the photo. A finger that goes down on a
 * sticker selects and drags it; a touch that hits no sticker is not consumed, so it reaches the
 * glitter Drawing_View beneath. The selected sticker gets a border and two placeholder icons
 * while showBorder and showIcons are on: X removes it, a drag from S scales it about its centre.
 */
public class StickerView extends View {
    // a new sticker is centred and fits into this part of the view
    private static final float FIT_FRACTION = 0.5f;

    private final ArrayList<DrawableSticker> stickers = new ArrayList<>();
    private DrawableSticker currentSticker;
    private boolean showBorder = true;
    private boolean showIcons = true;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final float[] corners = new float[8];
    private float lastX;
    private float lastY;
    // a drag that starts on the S icon scales from the matrix and distance it went down with
    private boolean resizing;
    private final Matrix downMatrix = new Matrix();
    private float downDistance;
    private float centreX;
    private float centreY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        this.iconRadius = 10 * density;
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2 * density);
        this.borderPaint.setColor(Color.WHITE);
        this.iconPaint.setStyle(Paint.Style.FILL);
        this.letterPaint.setColor(Color.WHITE);
        this.letterPaint.setTextSize(12 * density);
        this.letterPaint.setTextAlign(Paint.Align.CENTER);
        this.letterPaint.setFakeBoldText(true);
    }

    /** Adds the sticker centred in the view and selects it. */
    public void addSticker(DrawableSticker sticker) {
        float scale = Math.min(getWidth() * FIT_FRACTION / sticker.getWidth(), getHeight() * FIT_FRACTION / sticker.getHeight());
        Matrix matrix = sticker.getMatrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        this.stickers.add(sticker);
        this.currentSticker = sticker;
        this.showBorder = true;
        this.showIcons = true;
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawableSticker sticker : this.stickers) {
            sticker.draw(canvas);
        }
        if (this.currentSticker == null) {
            return;
        }
        this.currentSticker.getCorners(this.corners);
        if (this.showBorder) {
            for (int i = 0; i < 4; i++) {
                int next = (i + 1) % 4;
                canvas.drawLine(this.corners[i * 2], this.corners[i * 2 + 1], this.corners[next * 2], this.corners[next * 2 + 1], this.borderPaint);
            }
        }
        if (this.showIcons) {
            // placeholders only: red "X" at the top-left corner, blue "S" at the bottom-right
            drawIcon(canvas, this.corners[0], this.corners[1], Color.rgb(211, 47, 47), "X");
            drawIcon(canvas, this.corners[4], this.corners[5], Color.rgb(25, 118, 210), "S");
        }
    }

    private void drawIcon(Canvas canvas, float x, float y, int color, String letter) {
        this.iconPaint.setColor(color);
        canvas.drawCircle(x, y, this.iconRadius, this.iconPaint);
        canvas.drawText(letter, x, y - (this.letterPaint.ascent() + this.letterPaint.descent()) / 2f, this.letterPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.resizing = false;
                if (this.currentSticker != null && this.showIcons) {
                    this.currentSticker.getCorners(this.corners);
                    if (Math.hypot(x - this.corners[0], y - this.corners[1]) <= this.iconRadius) {
                        this.stickers.remove(this.currentSticker);
                        this.currentSticker = null;
                        invalidate();
                        return true;
                    }
                    if (Math.hypot(x - this.corners[4], y - this.corners[5]) <= this.iconRadius) {
                        this.resizing = true;
                        this.downMatrix.set(this.currentSticker.getMatrix());
                        this.centreX = (this.corners[0] + this.corners[4]) / 2f;
                        this.centreY = (this.corners[1] + this.corners[5]) / 2f;
                        this.downDistance = (float) Math.hypot(x - this.centreX, y - this.centreY);
                        return true;
                    }
                }
                // the top-most sticker under the finger wins
                DrawableSticker touched = null;
                for (int i = this.stickers.size() - 1; i >= 0; i--) {
                    if (this.stickers.get(i).contains(x, y)) {
                        touched = this.stickers.get(i);
                        break;
                    }
                }
                if (touched == null) {
                    // not consumed: the view beneath gets this touch
                    return false;
                }
                this.currentSticker = touched;
                this.showBorder = true;
                this.showIcons = true;
                this.lastX = x;
                this.lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (this.currentSticker != null && this.resizing) {
                    float scale = (float) Math.hypot(x - this.centreX, y - this.centreY) / this.downDistance;
                    this.currentSticker.getMatrix().set(this.downMatrix);
                    this.currentSticker.getMatrix().postScale(scale, scale, this.centreX, this.centreY);
                    invalidate();
                } else if (this.currentSticker != null) {
                    this.currentSticker.getMatrix().postTranslate(x - this.lastX, y - this.lastY);
                    this.lastX = x;
                    this.lastY = y;
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }
}
