package galvoto.jdhsis.gaosd.PhotoSticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * An image sticker: a drawable drawn through its own matrix, which holds its position and scale
 * inside the StickerView.
 */
public class DrawableSticker {
    private final Drawable drawable;
    private final Matrix matrix = new Matrix();

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        this.drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    public int getWidth() {
        return this.drawable.getIntrinsicWidth();
    }

    public int getHeight() {
        return this.drawable.getIntrinsicHeight();
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(this.matrix);
        this.drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Fills dst with the four corners in view coordinates: top-left, top-right, bottom-right,
     * bottom-left, as x, y pairs.
     */
    public void getCorners(float[] dst) {
        float w = getWidth();
        float h = getHeight();
        this.matrix.mapPoints(dst, new float[]{0, 0, w, 0, w, h, 0, h});
    }

    /**
     * Whether the view point (x, y) falls on the sticker. The point is mapped back into the
     * drawable's own bounds, so no pixels are read.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!this.matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
