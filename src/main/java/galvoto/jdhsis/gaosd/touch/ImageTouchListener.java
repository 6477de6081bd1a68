/*
 * Keeps its own matrix and writes it into the touched ImageView after every event, so it controls
 * the picture's placement once the first touch switches the view to MATRIX scale type. Each
 * gesture saves the matrix as it was at its start in savedMatrix and rebuilds from it on every
 * move, so moves do not pile up. A drag translates by the offset from the down point. A pinch
 * scales by the ratio of finger spacings about the midpoint fixed when the second finger landed.
 * mode decides which of the two a move applies, and lifting any finger ends both.
 */
package galvoto.jdhsis.gaosd.touch;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves an ImageView's picture with one finger and zooms it with two, through the view's image
 * matrix.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    /**
     * NONE makes moves do nothing until the next down.
     */
    private int mode = NONE;
    private float oldDist = 1f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The first touch switches to a matrix that starts where the picture is shown now
                if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
                    matrix.set(view.getImageMatrix());
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                }
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers too close together give an unsteady scale
                if (oldDist > 10f) {
                    // Zoom starts from the matrix as dragged so far, so a drag that turns into a
                    // pinch keeps its offset.
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // After one of two fingers lifts, moves are ignored until a new down; the finger
                // left on the screen does not resume dragging.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Example: down at (100, 100) and a move to (130, 90) translate savedMatrix by
                    // (30, -10); the next move again starts from savedMatrix.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        // Example: fingers 200 px apart when zoom began and 300 px now give scale
                        // 1.5 about mid.
                        float scale = newDist / oldDist;
                        matrix.set(savedMatrix);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        // Written after every action, even ones that change nothing; returning true consumes the
        // gesture so its moves keep arriving.
        view.setImageMatrix(matrix);
        return true;
    }

    // Distance between the first two fingers
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // Point halfway between the first two fingers
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
