package galvoto.jdhsis.gaosd.Textsticker;

import android.view.View;

import galvoto.jdhsis.gaosd.EffectProjectionActivity;

/**
 * Sticker select listener
 */
public final class StickerSelectListener implements View.OnClickListener {

    final EffectProjectionActivity activity;
    final StickerTextView sticker;

    public StickerSelectListener(EffectProjectionActivity activity, View sticker) {
        this.activity = activity;
        this.sticker = (StickerTextView) sticker;
    }

    /**
     * Selecting a sticker brings it in front of the others and finishes editing.
     */
    @Override
    public final void onClick(View v) {
        sticker.bringToFront();
        // When a different sticker was selected, editing on it is finished before selectedView
        // moves to this one.
        if (activity.selectedView != sticker) {
            activity.deselectTextStickers();
        }
        activity.selectedView = sticker;
        activity.deselectTextStickers();
    }
}
