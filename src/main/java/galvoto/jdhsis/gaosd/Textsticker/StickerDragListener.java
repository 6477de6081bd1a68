/*
 * Moves a text sticker by dragging, showing its border and handles and switching the activity's
 * panels to font options. On touch-down the finger's offset from the sticker's left and top
 * margins is stored in the sticker's startX and startY, and each move sets the margins to the
 * finger position minus that offset. Locked stickers swallow touches, and a sticker whose text
 * view has focus lets touches pass through for editing. Every event also goes to a gesture
 * detector so StickerDoubleTapListener sees double taps.
 */
package galvoto.jdhsis.gaosd.Textsticker;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import galvoto.jdhsis.gaosd.EffectProjectionActivity;

@SuppressLint("WrongConstant")
final class StickerDragListener implements View.OnTouchListener {
    final GestureDetector gestureDetector;
    final StickerTextView sticker;

    StickerDragListener(StickerTextView stickerTextView) {
        this.sticker = stickerTextView;
        this.gestureDetector = new GestureDetector(stickerTextView.context, new StickerDoubleTapListener(this));
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (this.sticker.locked) {
            return true;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.sticker.containerView.getLayoutParams();
        if (this.sticker.textView.isFocused()) {
            return false;
        }
        // The low byte is the action without the pointer index; 0 is down and 2 is move.
        switch (event.getAction() & 255) {
            case 0:
                this.sticker.containerView.performClick();

                sticker.borderView.setVisibility(View.VISIBLE);
                sticker.removeButton.setVisibility(View.VISIBLE);
                sticker.rotateButton.setVisibility(View.VISIBLE);
                sticker.resizeButton.setVisibility(View.VISIBLE);

                // Show the font options for the selected text sticker and hide the other panels
                EffectProjectionActivity.fontLayout.setVisibility(View.VISIBLE);
                EffectProjectionActivity.optionLayout.setVisibility(View.GONE);
                EffectProjectionActivity.effectLayout.setVisibility(View.GONE);
                EffectProjectionActivity.stickerLayout.setVisibility(View.GONE);

                sticker.startX = (int) (event.getRawX() - ((float) layoutParams.leftMargin));
                sticker.startY = (int) (event.getRawY() - ((float) layoutParams.topMargin));
                break;
            case 2:
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                this.sticker.parentLayout = (RelativeLayout) sticker.getParent();
                try {
                    // A new margin is taken only while at least a third of the sticker stays
                    // inside the parent; for a 300 px wide sticker in a 1080 px parent, leftMargin
                    // must lie between -200 and 980, and moves beyond that leave it at its last
                    // value.
                    if (rawX - this.sticker.startX > (-(this.sticker.containerView.getWidth() * 2) / 3) && rawX - this.sticker.startX < this.sticker.parentLayout.getWidth() - (this.sticker.containerView.getWidth() / 3)) {
                        layoutParams.leftMargin = rawX - this.sticker.startX;
                    }
                    if (rawY - this.sticker.startY > (-(this.sticker.containerView.getHeight() * 2) / 3) && rawY - this.sticker.startY < this.sticker.parentLayout.getHeight() - (this.sticker.containerView.getHeight() / 3)) {
                        layoutParams.topMargin = rawY - this.sticker.startY;
                    }
                    // Large negative right and bottom margins keep RelativeLayout from squeezing
                    // the sticker when it extends past the parent's edges.
                    layoutParams.rightMargin = -1000;
                    layoutParams.bottomMargin = -1000;
                    this.sticker.containerView.setLayoutParams(layoutParams);
                    break;
                } catch (Exception e) {
                    break;
                }
        }
        this.sticker.containerView.invalidate();
        return this.gestureDetector.onTouchEvent(event);
    }
}
