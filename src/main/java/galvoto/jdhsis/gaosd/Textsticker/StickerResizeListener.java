/*
 * Resizes a text sticker from its resize handle, growing it about its centre along its own rotated
 * axes. Touch-down records the finger position, the container's size and its margins in the
 * sticker. Each move measures the drag from that start, projects it onto the rotated axes and sets
 * new width, height and margins. After every event the text size is refitted, and lifts and extra
 * pointers trigger a long click on the container.
 */
package galvoto.jdhsis.gaosd.Textsticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class StickerResizeListener implements View.OnTouchListener {
    final StickerTextView sticker;

    StickerResizeListener(StickerTextView sticker) {
        this.sticker = sticker;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (sticker.locked) {
            return true;
        }
        int action = event.getAction() & 255;
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sticker.containerView.getLayoutParams();
        switch (action) {
            case 0:
                // Clearing focus ends any text editing on the sticker.
                sticker.textView.clearFocus();
                sticker.startX = rawX;
                sticker.startY = rawY;
                sticker.startWidth = sticker.containerView.getWidth();
                sticker.startHeight = sticker.containerView.getHeight();
                sticker.containerView.getLocationOnScreen(new int[2]);
                sticker.startLeftMargin = layoutParams.leftMargin;
                sticker.startTopMargin = layoutParams.topMargin;
                break;
            case 1:
                sticker.containerView.performLongClick();
                break;
            case 2:
                float toDegrees = (float) Math.toDegrees(Math.atan2((double) (rawY - sticker.startY), (double) (rawX - sticker.startX)));
                if (toDegrees < 0.0f) {
                    toDegrees += 360.0f;
                }
                // Drag distance projected onto the sticker's rotated axes
                int projectedX = (int) (Math.sqrt(Math.pow((double) (rawX - sticker.startX), 2.0d) + Math.pow((double) (rawY - sticker.startY), 2.0d)) * Math.cos(Math.toRadians((double) (toDegrees - sticker.containerView.getRotation()))));
                int projectedY = (int) (Math.sqrt(Math.pow((double) (rawX - sticker.startX), 2.0d) + Math.pow((double) (rawY - sticker.startY), 2.0d)) * Math.sin(Math.toRadians((double) (toDegrees - sticker.containerView.getRotation()))));
                // Example with no rotation: a drag of 30 px right and 40 px down gives distance 50
                // at 53.13 degrees, so projectedX is 30 and projectedY 40; width grows by 60 and
                // height by 80, while the margins drop by 30 and 40, keeping the centre in place.
                int newWidth = (projectedX * 2) + sticker.startWidth;
                int newHeight = (projectedY * 2) + sticker.startHeight;
                // Each axis updates only above 150 px, so shrinking below that leaves that axis at
                // its last size.
                if (newWidth > 150) {
                    layoutParams.width = newWidth;
                    layoutParams.leftMargin = (int) (((float) sticker.startLeftMargin) - (((float) projectedX) * 1.0f));
                }
                if (newHeight > 150) {
                    layoutParams.height = newHeight;
                    layoutParams.topMargin = (int) (((float) sticker.startTopMargin) - (((float) projectedY) * 1.0f));
                }
                sticker.containerView.setLayoutParams(layoutParams);
                sticker.containerView.invalidate();
                break;
            case 5:
            case 6:
                sticker.containerView.performLongClick();
                break;
        }
        sticker.containerView.invalidate();
        sticker.textView.adjustTextSize();
        sticker.textView.invalidate();
        sticker.invalidate();
        return true;
    }
}
