/*
 * Drives the photo editor under Robolectric with native graphics, so text is measured with real
 * fonts. setUp clears static fields before opening the editor, and addText taps the add-text
 * button and takes the last child of the main layout as the new sticker. Touches are synthetic
 * MotionEvents sent straight to a view, with timestamps chosen to form taps, double taps and
 * drags. The later tests build a bare AutoResizeTextView and check TextFitChecker.fitsWithin and
 * the automatic text size directly.
 */
package galvoto.jdhsis.gaosd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import galvoto.jdhsis.gaosd.Textsticker.AutoResizeTextView;
import galvoto.jdhsis.gaosd.Textsticker.StickerTextView;
import galvoto.jdhsis.gaosd.Textsticker.TextFitChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** Text stickers of the editor, and the text-fitting rules under them. Real fonts measure text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerTest {
    static final String HINT = "Double tap to add text";
    EffectProjectionActivity editor;
    RelativeLayout main;

    @Before
    public void setUp() throws Exception {
        // Static fields keep their values from one test to the next in the same class loader, so
        // each test starts from cleared selection and flags.
        EffectProjectionActivity.currentTextSticker = null;
        ProjectionActivity.frameChangePending = false;
        MyFaceprojectionsActivity.previewOpened = false;
        editor = Flow.openEditor();
        main = editor.findViewById(R.id.main_layout);
    }

    private StickerTextView addText() {
        editor.findViewById(R.id.addtext).performClick();
        // Runs the work the click posted to the main looper before the layout's children are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on a new sticker being added as the last child of the main layout.
        return (StickerTextView) main.getChildAt(main.getChildCount() - 1);
    }

    /**
     * Down time is fixed at 1000 and time is added to it, so a caller can space events apart; the
     * coordinates passed become the event's x and y.
     */
    private static void touch(View v, int action, float rawX, float rawY, long time) {
        MotionEvent e = MotionEvent.obtain(1000, 1000 + time, action, rawX, rawY, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Down, move and up, 10 ms apart, all at the end point after the first event.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0, 0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1, 10);
        touch(v, MotionEvent.ACTION_UP, x1, y1, 20);
    }

    @Test
    public void addThenDoubleTapEdits() throws Exception {
        StickerTextView s = addText();
        assertSame(EffectProjectionActivity.currentTextSticker, s);
        assertEquals(HINT, s.textView.getText().toString());
        String first = editor.getAssets().list("applyfont/english")[0];
        assertSame(Typeface.createFromAsset(editor.getAssets(), "applyfont/english/" + first), s.textView.getTypeface());
        assertEquals(View.VISIBLE, EffectProjectionActivity.fontLayout.getVisibility());
        assertEquals(View.GONE, EffectProjectionActivity.optionLayout.getVisibility());
        assertFalse(s.textView.isFocusableInTouchMode());
        // Two taps, at t = 0 and t = 100, close enough together to count as a double tap.
        for (int t = 0; t <= 100; t += 100) {
            touch(s.textView, MotionEvent.ACTION_DOWN, 50, 40, t);
            touch(s.textView, MotionEvent.ACTION_UP, 50, 40, t + 10);
        }
        assertTrue(s.textView.isFocusableInTouchMode());
        // Entering edit mode clears the hint text.
        assertEquals("", s.textView.getText().toString());
    }

    @Test
    public void dragMovesResizeGrowsRotateTurnsRemoveDeletes() {
        StickerTextView s = addText();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) s.getLayoutParams();
        // Finger travel of (30, 50) must move the margins by the same amounts, from a start of
        // zero.
        drag(s.textView, 100, 100, 130, 150);
        assertEquals(30, lp.leftMargin);
        assertEquals(50, lp.topMargin);
        shadowOf(Looper.getMainLooper()).idle();

        int w = s.getWidth(), h = s.getHeight();
        float size = s.textView.getTextSize();
        // A drag of +60 on each axis grows both sides by 120, twice the finger travel.
        drag(s.resizeButton, 300, 300, 360, 360);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(w + 120, s.getWidth());
        assertEquals(h + 120, s.getHeight());
        assertTrue(s.textView.getTextSize() > size);

        int[] at = new int[2];
        main.getLocationOnScreen(at);
        // Sticker centre in screen coordinates: main's screen position plus the margins plus half
        // the size.
        int cx = at[0] + lp.leftMargin + s.getWidth() / 2, cy = at[1] + lp.topMargin + s.getHeight() / 2;
        // From 100 px right of the centre to 100 px below it is a quarter turn clockwise, so 90
        // degrees within 1.
        drag(s.rotateButton, cx + 100, cy, cx, cy + 100);
        assertEquals(90f, s.getRotation(), 1f);
        // turned a quarter, a drag to the left grows the height alone
        w = lp.width;
        h = lp.height;
        // After the turn, a 60 px drag to the left adds 120 to the height and leaves the width
        // within 2 px.
        drag(s.resizeButton, 300, 300, 240, 300);
        assertEquals(h + 120, lp.height, 2);
        assertEquals(w, lp.width, 2);

        s.removeButton.performClick();
        assertEquals(-1, main.indexOfChild(s));
    }

    @Test
    public void fontAndColourApplyToSelectedSticker() throws Exception {
        StickerTextView s = addText();
        Flow.tapItem(editor.findViewById(R.id.font_type_view), 1, R.id.tv_preview);
        String second = editor.getAssets().list("applyfont/english")[1];
        assertSame(Typeface.createFromAsset(editor.getAssets(), "applyfont/english/" + second), s.textView.getTypeface());

        View bar = editor.findViewById(R.id.colorSlider);
        int before = s.textView.getCurrentTextColor();
        // A touch at the middle of the bar must pick a colour other than the sticker's current
        // one.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0);
        int picked = s.textView.getCurrentTextColor();
        assertNotEquals(before, picked);

        // Tapping the picture deselects: handles hide, colour no longer applies.
        touch(editor.findViewById(R.id.draw), MotionEvent.ACTION_DOWN, 5, 5, 0);
        assertEquals(View.GONE, s.borderView.getVisibility());
        assertEquals(View.GONE, s.resizeButton.getVisibility());
        assertEquals(View.GONE, s.rotateButton.getVisibility());
        assertEquals(View.GONE, s.removeButton.getVisibility());
        // A touch near the left end after deselecting leaves the picked colour in place.
        touch(bar, MotionEvent.ACTION_DOWN, 2, bar.getHeight() / 2f, 0);
        assertEquals(picked, s.textView.getCurrentTextColor());
    }

    @Test
    public void tapSelectsAndEmptyStickerGoesOnDeselect() {
        // The sticker added last becomes the selected one.
        StickerTextView a = addText(), b = addText();
        assertSame(b, editor.selectedView);
        touch(a.textView, MotionEvent.ACTION_DOWN, 20, 20, 0);
        touch(a.textView, MotionEvent.ACTION_UP, 20, 20, 10);
        assertSame(a, editor.selectedView);
        // Selecting a sticker also moves it to the top of the layout, as its last child.
        assertSame(a, main.getChildAt(main.getChildCount() - 1));
        assertEquals(View.VISIBLE, a.borderView.getVisibility());
        assertEquals(View.GONE, b.borderView.getVisibility());

        // Once a has no text, selecting b removes a from the layout.
        a.textView.setText("");
        touch(b.textView, MotionEvent.ACTION_DOWN, 20, 20, 1000);
        assertSame(b, editor.selectedView);
        assertEquals(-1, main.indexOfChild(a));
    }

    @Test
    public void saveBlanksHintAndHidesHandlesInJpeg() throws Exception {
        StickerTextView s = addText();
        // Saving blanks the hint text and hides the handles before the image is captured.
        editor.findViewById(R.id.save_img).performClick();
        assertEquals("", s.textView.getText().toString());
        assertEquals(View.GONE, s.borderView.getVisibility());
        assertEquals(View.GONE, s.removeButton.getVisibility());
        File jpeg = new File(editor.savedImagePath);
        // The JPEG is the layout as it is now, without hint or handles.
        ByteArrayOutputStream now = new ByteArrayOutputStream();
        // At quality 100, the same bitmap is expected to compress to the same bytes as the saved
        // file.
        editor.captureLayout().compress(Bitmap.CompressFormat.JPEG, 100, now);
        assertArrayEquals(now.toByteArray(), Files.readAllBytes(jpeg.toPath()));
    }

    /**
     * Zero padding and exact measure specs make the laid-out box exactly w by h of room for text.
     */
    private static AutoResizeTextView box(String text, int w, int h) {
        AutoResizeTextView v = new AutoResizeTextView(RuntimeEnvironment.getApplication());
        v.setPadding(0, 0, 0, 0);
        v.setText(text);
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        return v;
    }

    @Test
    public void fitCheckerRules() {
        String words = "some words that wrap onto lines";
        AutoResizeTextView v = box(words, 60, 1000);
        TextFitChecker fit = new TextFitChecker(v);
        RectF room = new RectF(0, 0, 60, 1000);
        // From these checks, -1 means the size fits and 1 means it overflows: 60 by 1000 holds
        // size 12, but a height of 10 does not.
        assertEquals(-1, fit.fitsWithin(12, room));
        assertEquals(1, fit.fitsWithin(12, new RectF(0, 0, 60, 10)));
        // The words need more than two wrapped lines at width 60, so a two-line limit overflows.
        v.setMaxLines(2);
        assertEquals(1, fit.fitsWithin(12, room));
        v.setMaxLines(1);
        assertEquals(1, fit.fitsWithin(12, room));
        // With one line allowed, a width of 1000 keeps the text on a single line, which fits.
        assertEquals(-1, fit.fitsWithin(12, new RectF(0, 0, 1000, 1000)));
        assertEquals(1, fit.fitsWithin(12, new RectF(0, 0, 1000, 5)));
    }

    @Test
    public void adjustPicksLargestSizeThatFits() {
        AutoResizeTextView v = box("Hello", 200, 100);
        float small = v.getTextSize();
        TextFitChecker fit = new TextFitChecker(v);
        RectF room = new RectF(0, 0, 200, 100);
        // The current size fits and one step larger does not, so the view chose the largest
        // fitting size.
        assertEquals(-1, fit.fitsWithin((int) small, room));
        assertEquals(1, fit.fitsWithin((int) small + 1, room));
        // Longer text refits on its own to a smaller size.
        v.setText("Hello Hello Hello");
        assertTrue(v.getTextSize() < small);
        float longer = v.getTextSize();
        // Laying out at twice the width lets the size grow again.
        v.layout(0, 0, 400, 100);
        assertTrue(v.getTextSize() > longer);
    }
}
