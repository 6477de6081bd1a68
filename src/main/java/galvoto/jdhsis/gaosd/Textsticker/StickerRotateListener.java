/*
 * Rotates a text sticker about its centre as the finger circles it. Touch-down stores the starting
 * rotation, the centre in the parent's coordinates and the finger's vector from that centre; each
 * move sets the rotation to the start plus the angle swept since then.
 */
package galvoto.jdhsis.gaosd.Textsticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class StickerRotateListener implements View.OnTouchListener {
    final StickerTextView sticker;

    StickerRotateListener(StickerTextView sticker) {
        this.sticker = sticker;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (sticker.locked) {
            return true;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sticker.containerView.getLayoutParams();
        sticker.parentLayout = (RelativeLayout) sticker.getParent();
        int[] iArr = new int[2];
        sticker.parentLayout.getLocationOnScreen(iArr);
        int rawX = ((int) event.getRawX()) - iArr[0];
        int rawY = ((int) event.getRawY()) - iArr[1];
        switch (event.getAction()) {
            case 0:
                sticker.textView.clearFocus();
                sticker.startRotation = sticker.containerView.getRotation();
                sticker.centerX = layoutParams.leftMargin + (sticker.getWidth() / 2);
                sticker.centerY = layoutParams.topMargin + (sticker.getHeight() / 2);
                sticker.startX = rawX - sticker.centerX;
                // Y is flipped so up is positive, giving ordinary math angles from atan2.
                sticker.startY = sticker.centerY - rawY;
                break;
            case 2:
                // Start angle minus current angle is positive for clockwise motion, as setRotation
                // expects: going from a vector pointing right (0 degrees) to one pointing down
                // (-90) gives 90.
                int degrees = (int) (Math.toDegrees(Math.atan2((double) sticker.startY, (double) sticker.startX)) - Math.toDegrees(Math.atan2((double) (sticker.centerY - rawY), (double) (rawX - sticker.centerX))));
                if (degrees < 0) {
                    degrees += 360;
                }
                sticker.containerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                sticker.containerView.setRotation((float) ((sticker.startRotation + degrees) % 360));
                break;
        }
        sticker.containerView.invalidate();
        sticker.textView.invalidate();
        sticker.textView.adjustTextSize();
        return true;
    }
}
