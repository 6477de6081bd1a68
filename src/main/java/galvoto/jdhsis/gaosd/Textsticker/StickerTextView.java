package galvoto.jdhsis.gaosd.Textsticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import galvoto.jdhsis.gaosd.R;
import galvoto.jdhsis.gaosd.Util.DimenUtil;

/**
 * Text sticker: an auto-sized text view inside a border, with a remove handle at the top-left
 * corner, a rotate handle at the top-right and a resize handle at the bottom-right. Dragging the
 * text moves the sticker and a double tap on it starts editing.
 */
public class StickerTextView extends RelativeLayout {
    // Starting size of a new sticker and size of each handle, in dp.
    static final int START_WIDTH_DP = 200;
    static final int START_HEIGHT_DP = 100;
    static final int HANDLE_SIZE_DP = 28;

    Context context;
    boolean locked;
    // The sticker itself: the listeners move, resize and rotate it through this view.
    View containerView;
    RelativeLayout parentLayout;
    public AutoResizeTextView textView;
    public View borderView;
    public ImageView removeButton;
    public ImageView rotateButton;
    public ImageView resizeButton;
    int startX;
    int startY;
    int startWidth;
    int startHeight;
    int startLeftMargin;
    int startTopMargin;
    float startRotation;
    int centerX;
    int centerY;

    public StickerTextView(Context context) {
        super(context);
        this.context = context;
        this.containerView = this;
        int handleSize = DimenUtil.dpToPx(context, HANDLE_SIZE_DP);
        // The border and the text sit half a handle inside the sticker, so each handle is centred
        // on a corner of the border.
        int inset = handleSize / 2;

        // Fixed size, not wrap_content: the resize handle changes these params directly.
        setLayoutParams(new RelativeLayout.LayoutParams(DimenUtil.dpToPx(context, START_WIDTH_DP), DimenUtil.dpToPx(context, START_HEIGHT_DP)));

        this.borderView = new View(context);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        border.setStroke(DimenUtil.dpToPx(context, 2), Color.GRAY);
        this.borderView.setBackground(border);
        RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        borderParams.setMargins(inset, inset, inset, inset);
        addView(this.borderView, borderParams);

        this.textView = new AutoResizeTextView(context);
        this.textView.setBackground(null);
        int padding = DimenUtil.dpToPx(context, 4);
        this.textView.setPadding(padding, padding, padding, padding);
        this.textView.setGravity(Gravity.CENTER);
        // Not editable until a double tap; the same state deselecting a sticker restores.
        this.textView.setFocusable(false);
        this.textView.setFocusableInTouchMode(false);
        this.textView.setClickable(false);
        this.textView.setCursorVisible(false);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textParams.setMargins(inset, inset, inset, inset);
        addView(this.textView, textParams);

        this.removeButton = addHandle(R.drawable.sticker_remove, handleSize, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        this.rotateButton = addHandle(R.drawable.sticker_rotate, handleSize, ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP);
        this.resizeButton = addHandle(R.drawable.sticker_resize, handleSize, ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);

        this.textView.setOnTouchListener(new StickerDragListener(this));
        this.removeButton.setOnClickListener(new StickerRemoveListener(this));
        this.rotateButton.setOnTouchListener(new StickerRotateListener(this));
        this.resizeButton.setOnTouchListener(new StickerResizeListener(this));
    }

    /**
     * Adds a square handle showing the given image at the corner named by the two alignment rules.
     */
    private ImageView addHandle(int drawableRes, int size, int horizontalRule, int verticalRule) {
        ImageView handle = new ImageView(this.context);
        handle.setImageResource(drawableRes);
        handle.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(horizontalRule);
        params.addRule(verticalRule);
        addView(handle, params);
        return handle;
    }
}
