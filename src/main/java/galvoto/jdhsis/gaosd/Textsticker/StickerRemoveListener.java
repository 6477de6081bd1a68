/*
 * Deletes a text sticker from its parent layout on click, unless the sticker is locked.
 */
package galvoto.jdhsis.gaosd.Textsticker;

import android.view.View;
import android.widget.RelativeLayout;

final class StickerRemoveListener implements View.OnClickListener {
    final StickerTextView sticker;

    StickerRemoveListener(StickerTextView sticker) {
        this.sticker = sticker;
    }

    @Override
    public final void onClick(View v) {
        if (!sticker.locked) {
            sticker.parentLayout = (RelativeLayout) sticker.getParent();
            // The parent's own click handler runs before the sticker's container is removed.
            sticker.parentLayout.performClick();
            sticker.parentLayout.removeView(sticker.containerView);
        }
    }
}
