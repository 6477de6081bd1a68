/*
 * A drawing surface that paints by scattering bitmap stamps and erases with a clearing stroke,
 * both into an offscreen bitmap that onDraw copies to the screen. In PAINT mode a touch-down
 * stamps at once, and moves or lifts stamp again only after the finger travels two stamp spacings
 * on an axis from the last stamp. In ERASE mode the finger traces a path in eraserPaint, whose
 * width comes from the activity's seek bar, with a ring drawn at the finger. Each touch-down also
 * hides the selection border, handles and font panel of the activity's stickers.
 */
package galvoto.jdhsis.gaosd.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import galvoto.jdhsis.gaosd.EffectProjectionActivity;

import java.util.ArrayList;
import java.util.Random;

public class Drawing_View extends View {
    Paint bitmapPaint;
    Paint eraserPaint;
    Canvas canvas;
    Path path;
    float lastX;
    float lastY;
    /**
     * Divisor of the view width that sets stamp spacing and maximum stamp size; larger values give
     * smaller, closer stamps.
     */
    int brushSize;
    /**
     * Eraser width in dp, replaced by the seek bar's progress on each erase touch-down.
     */
    int strokeWidth;
    Paint dotPaint;
    boolean showDot;
    /**
     * Pixels between stamp rings, recomputed on every stamp call; zero until the first one.
     */
    int stampSpacing;
    double maxStampSize;
    Random random;
    public Mode mode;
    /**
     * Offscreen image holding all paint and erase marks, created on the first stamp call at the
     * view's size then.
     */
    Bitmap cacheBitmap;
    ArrayList<Bitmap> bitmaps;
    public Bitmap stampBitmap;


    /**
     * Touch behaviour: PAINT stamps, ERASE clears along a path, and FALSE does nothing on moves
     * and lifts.
     */
    public enum Mode {
        PAINT,
        ERASE,
        FALSE
    }

    public Drawing_View(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.stampSpacing = 0;
        this.maxStampSize = 50.0d;
        this.random = new Random();
        this.mode = Mode.PAINT;
        this.path = new Path();
        this.bitmaps = new ArrayList<>();
        this.brushSize = 5;
        this.strokeWidth = 25;
        this.canvas = new Canvas();
        this.showDot = false;
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.bitmapPaint.setColor(Color.WHITE);
        this.bitmapPaint.setAntiAlias(true);
        this.eraserPaint = new Paint();
        this.eraserPaint.setAlpha(0);
        this.eraserPaint.setColor(Color.TRANSPARENT);
        this.eraserPaint.setStyle(Paint.Style.STROKE);
        this.eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        this.eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR mode sets covered pixels of cacheBitmap to fully transparent, which is how erasing
        // works.
        this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.eraserPaint.setAntiAlias(true);
        this.eraserPaint.setStrokeWidth(DimenUtil.dpToPx(getContext(), this.strokeWidth));
        this.dotPaint = new Paint();
        this.dotPaint.setColor(Color.parseColor("#620b80"));
        this.dotPaint.setStyle(Paint.Style.STROKE);
        this.dotPaint.setStrokeWidth(DimenUtil.dpToPx(getContext(), 1));

    }

    private void drawPathOnCanvas(Path path, Paint paint) {
        this.canvas.drawPath(path, paint);
        postInvalidate();
    }

    /**
     * Stamps ten copies around x, y: one at the centre, three 120 degrees apart at half the
     * spacing, and six 60 degrees apart at the full spacing, each ring from a random start angle.
     * Example: width 1000 and brushSize 5 give spacing 200, so the rings sit at radii 100 and 200
     * and each stamp is a random square under 200 px.
     */
    public void drawStampsAt(float x, float y) {
        int height = getHeight();
        int width = getWidth();
        this.stampSpacing = width / this.brushSize;
        this.maxStampSize = (double) this.stampSpacing;
        if (this.cacheBitmap == null) {
            this.cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        this.canvas.setBitmap(this.cacheBitmap);
        // Sizes come from the field's random; subtracting half the size centres each stamp on its
        // target point.
        int nextFloat = (int) (this.maxStampSize * ((double) this.random.nextFloat()));
        int i = nextFloat / 2;
        drawStamp(nextFloat, nextFloat, ((int) x) - i, ((int) y) - i, this.canvas);
        Random random = new Random();
        int nextInt = random.nextInt(360);
        int i2 = 0;
        // Inner ring of three stamps
        for (int i3 = 0; i3 < 3; i3++) {
            int nextFloat2 = (int) (this.maxStampSize * ((double) this.random.nextFloat()));
            i = nextFloat2 / 2;
            drawStamp(nextFloat2, nextFloat2, ((int) (x + (((float) (this.stampSpacing / 2)) * ((float) Math.cos(Math.toRadians((double) nextInt)))))) - i, ((int) (y + (((float) (this.stampSpacing / 2)) * ((float) Math.sin(Math.toRadians((double) nextInt)))))) - i, this.canvas);
            nextInt += 120;
        }
        // Outer ring of six stamps
        nextInt = random.nextInt(360);
        while (i2 < 6) {
            int nextFloat3 = (int) (this.maxStampSize * ((double) this.random.nextFloat()));
            i = nextFloat3 / 2;
            drawStamp(nextFloat3, nextFloat3, ((int) (x + (((float) this.stampSpacing) * ((float) Math.cos(Math.toRadians((double) nextInt)))))) - i, ((int) (y + (((float) this.stampSpacing) * ((float) Math.sin(Math.toRadians((double) nextInt)))))) - i, this.canvas);
            nextInt += 60;
            i2++;
        }
        postInvalidate();
    }

    /**
     * Draws one stamp in the width by height box at left, top. It draws nothing while bitmaps is
     * empty.
     */
    public void drawStamp(int height, int width, int left, int top, Canvas canvas) {
        // With one bitmap it is always used; with several, each stamp picks one at random.
        if (this.bitmaps.size() > 0) {
            if (this.bitmaps.size() == 1) {
                this.stampBitmap = this.bitmaps.get(0);
            } else {
                Random random = new Random();
                this.stampBitmap = this.bitmaps.get(random.nextInt(this.bitmaps.size()));
            }
            Matrix matrix = new Matrix();
            matrix.reset();
            // The bitmap is scaled into the width by height box, aspect ratio kept. Rotation
            // comes after translation, so its pivot is the box centre in canvas coordinates.
            matrix.setRectToRect(new RectF(0.0f, 0.0f, (float) this.stampBitmap.getWidth(), (float) this.stampBitmap.getHeight()), new RectF(0.0f, 0.0f, (float) width, (float) height), Matrix.ScaleToFit.CENTER);
            matrix.postTranslate((float) left, (float) top);
            matrix.postRotate((float) new Random().nextInt(360), (float) ((width / 2) + left), (float) ((height / 2) + top));
            canvas.drawBitmap(this.stampBitmap, matrix, this.bitmapPaint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is shown until the first stamp creates the offscreen bitmap.
        if (this.cacheBitmap != null) {
            canvas.drawBitmap(this.cacheBitmap, 0.0f, 0.0f, this.bitmapPaint);
            if (this.showDot) {
                // The ring's radius is half the eraser width, so it outlines the area the stroke
                // clears.
                canvas.drawCircle(this.lastX, this.lastY, (float) (DimenUtil.dpToPx(getContext(), this.strokeWidth) / 2), this.dotPaint);
            }
        }
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case 0:
                if (EffectProjectionActivity.currentTextSticker != null) {
                    EffectProjectionActivity.currentTextSticker.borderView.setVisibility(8);
                    EffectProjectionActivity.currentTextSticker.removeButton.setVisibility(8);
                    EffectProjectionActivity.currentTextSticker.rotateButton.setVisibility(8);
                    EffectProjectionActivity.currentTextSticker.resizeButton.setVisibility(8);
                    EffectProjectionActivity.currentTextSticker.textView.setFocusable(false);
                }
                if (EffectProjectionActivity.stickerView != null) {
                    EffectProjectionActivity.stickerView.setShowBorder(false);
                    EffectProjectionActivity.stickerView.setShowIcons(false);
                    EffectProjectionActivity.stickerView.invalidate();
                }
                // The font panel is swapped for the option panel only when both exist and fonts
                // are showing.
                if (!(EffectProjectionActivity.fontLayout == null || EffectProjectionActivity.optionLayout == null || EffectProjectionActivity.fontLayout.getVisibility() != 0)) {
                    EffectProjectionActivity.fontLayout.setVisibility(8);
                    EffectProjectionActivity.optionLayout.setVisibility(0);
                }
                this.lastX = x;
                this.lastY = y;
                // ERASE returns here; PAINT and FALSE reach the break and stamp at the touch
                // point.
                if (this.mode != Mode.PAINT) {
                    if (this.mode == Mode.ERASE) {
                        this.strokeWidth = EffectProjectionActivity.seekBar.getProgress();
                        this.eraserPaint.setStrokeWidth((float) DimenUtil.dpToPx(getContext(), this.strokeWidth));
                        this.path = new Path();
                        this.path.moveTo(x, y);
                        // A 1 px segment makes a plain tap erase a dot.
                        this.path.lineTo(x + 1.0f, y + 1.0f);
                        drawPathOnCanvas(this.path, this.eraserPaint);
                        this.showDot = true;
                        return true;
                    }
                }
                break;
            case 1:
                // abs and abs2 measure distance from the last stamp or erase point.
                float abs = Math.abs(x - this.lastX);
                float abs2 = Math.abs(y - this.lastY);
                if (this.mode != Mode.PAINT) {
                    if (this.mode == Mode.ERASE) {
                        this.lastX = x;
                        this.lastY = y;
                        this.showDot = false;
                        this.path.lineTo(x, y);
                        // Resetting starts the next stroke empty; the empty path draws nothing,
                        // and the redraw it posts removes the ring now that showDot is false.
                        this.path.reset();
                        drawPathOnCanvas(this.path, this.eraserPaint);
                        return true;
                    }
                    return true;
                } else if (abs >= ((float) (this.stampSpacing * 2))) {
                    break;
                } else if (abs2 >= ((float) (this.stampSpacing * 2))) {
                    break;
                } else {
                    return true;
                }
            case 2:
                abs = Math.abs(x - this.lastX);
                abs2 = Math.abs(y - this.lastY);
                if (this.mode != Mode.PAINT) {
                    if (this.mode == Mode.ERASE) {
                        this.lastX = x;
                        this.lastY = y;
                        this.showDot = true;
                        // Each move extends the same path and redraws it whole; with CLEAR, going
                        // over already cleared pixels changes nothing.
                        this.path.lineTo(x, y);
                        drawPathOnCanvas(this.path, this.eraserPaint);
                        return true;
                    }
                    return true;
                } else if (abs >= ((float) (this.stampSpacing * 2))) {
                    break;
                } else if (abs2 >= ((float) (this.stampSpacing * 2))) {
                    break;
                } else {
                    return true;
                }
            default:
                return true;
        }
        // The stamp point becomes the reference for the next spacing check.
        this.lastX = x;
        this.lastY = y;
        drawStampsAt(x, y);
        return true;
    }

    /**
     * Replaces the stamp source list that drawStamp picks from.
     */
    public void setBitmap(ArrayList<Bitmap> b) {
        this.bitmaps = b;
        Log.e("arr1 arr_btm11", b.size() + "");
    }

    /**
     * Example: width 1000 with size 10 gives spacing 100, half that of size 5.
     */
    public void setPenBrushSize(int i) {
        this.brushSize = i;
    }
}
