/*
 * Turns a double tap on a text sticker into text editing: the sticker's text view becomes
 * focusable, selectable and shows its cursor, and the placeholder prompt is cleared so typing
 * starts from empty.
 */
package galvoto.jdhsis.gaosd.Textsticker;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class StickerDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final StickerDragListener dragListener;

    StickerDoubleTapListener(StickerDragListener stickerDragListener) {
        this.dragListener = stickerDragListener;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        this.dragListener.sticker.textView.setFocusable(true);
        this.dragListener.sticker.textView.setFocusableInTouchMode(true);
        this.dragListener.sticker.textView.setClickable(true);
        this.dragListener.sticker.textView.setSelected(true);
        this.dragListener.sticker.textView.setCursorVisible(true);
        // Only the exact placeholder is cleared; any text the user has typed is kept.
        if (this.dragListener.sticker.textView.getText().toString().equals("Double tap to add text")) {
            this.dragListener.sticker.textView.setText("");
            return false;
        }
        return false;
    }
}
