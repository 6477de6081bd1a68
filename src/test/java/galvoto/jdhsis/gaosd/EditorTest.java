/*
 * Robolectric tests that drive the editor screen through clicks and synthetic touch events, then
 * check both state and drawn pixels. setUp clears static flags that a previous test may have left
 * set, opens the editor through Flow.openEditor and keeps its glitter Drawing_View. Helpers render
 * a view into a bitmap, send single-pointer events, read private fields by reflection and read a
 * view's solid background colour. Native graphics mode makes sameAs and getPixel compare real
 * drawing. tearDown destroys the ImageLoader singleton.
 */
package galvoto.jdhsis.gaosd;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Environment;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import galvoto.jdhsis.gaosd.PhotoSticker.DrawableSticker;
import galvoto.jdhsis.gaosd.Util.Drawing_View;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;

/** The editor (EffectProjectionActivity) and the rules under it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    EffectProjectionActivity a;
    Drawing_View draw;

    @Before
    public void setUp() throws Exception {
        // Static fields outlive an activity, so they are reset before each fresh editor; otherwise
        // a leftover frameChangePending or previewOpened would send SelectFrameActivity or
        // ProjectionPreviewActivity down their other paths.
        EffectProjectionActivity.currentTextSticker = null;
        ProjectionActivity.frameChangePending = false;
        MyFaceprojectionsActivity.previewOpened = false;
        a = Flow.openEditor();
        draw = a.findViewById(R.id.draw);
    }

    @After
    public void tearDown() {
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    static Bitmap shot(View v) {
        // A bitmap the size of the view; draw renders the view and its children into it as they
        // would appear on screen.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are 0, and there is a single pointer, so this
        // helper never reaches the multi-touch paths.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    Bitmap shown() {
        // The bitmap currently set on the editor's projection ImageView.
        return ((BitmapDrawable) a.projectionImage.getDrawable()).getBitmap();
    }

    void sameFrames(int... ids) {
        // Checks count and order; sameAs compares pixels, so a freshly decoded copy of the same
        // resource matches.
        assertEquals(ids.length, a.glitterBitmaps.size());
        for (int i = 0; i < ids.length; i++) {
            assertTrue(a.glitterBitmaps.get(i).sameAs(BitmapFactory.decodeResource(a.getResources(), ids[i])));
        }
    }

    RecyclerView openStickers() {
        a.findViewById(R.id.addsticker).performClick();
        assertEquals(View.VISIBLE, EffectProjectionActivity.stickerLayout.getVisibility());
        return a.findViewById(R.id.sticker_list_view);
    }

    List<DrawableSticker> stickers() throws Exception {
        return get(EffectProjectionActivity.stickerView, "stickers");
    }

    @Test
    public void effects() {
        a.findViewById(R.id.effects).performClick();
        assertEquals(View.VISIBLE, EffectProjectionActivity.effectLayout.getVisibility());
        LinearLayout list = EffectProjectionActivity.effectListLayout;
        List<Bitmap> seen = new ArrayList<>(List.of(shown()));
        // i runs from 1 to 15, so k visits 1 to 14 and ends on 0, the original.
        for (int i = 1; i <= 15; i++) {
            int k = i % 15;
            assertEquals(15, list.getChildCount());
            list.getChildAt(k).findViewById(R.id._image).performClick();
            for (int j = 0; j < 15; j++) {
                // Only the tapped cell's marker is white; all the others stay 0xff223850.
                assertEquals(k == j ? Color.WHITE : 0xff223850, color(list.getChildAt(j).findViewById(R.id.selected_img)));
            }
            // each effect is its own, none the original
            for (Bitmap b : seen) assertFalse(k > 0 && shown().sameAs(b));
            seen.add(shown());
        }
        // Choosing effect 0 shows the projection bitmap object itself, not a copy.
        assertSame(ProjectionActivity.projectionBitmap, shown());
    }

    @Test
    public void glitter() throws Exception {
        a.findViewById(R.id.glitter).performClick();
        assertEquals(View.VISIBLE, EffectProjectionActivity.glitterLayout.getVisibility());
        assertEquals(Drawing_View.Mode.PAINT, draw.mode);
        a.findViewById(R.id.imgLay3).performClick();
        sameFrames(R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.fix1, R.drawable.fix2);
        // The view draws from the activity's own list, so changes to glitterBitmaps reach it.
        assertSame(a.glitterBitmaps, get(draw, "bitmaps"));
        for (View b : a.glitterButtons) {
            assertEquals(b.getId() == R.id.imgLay3 ? Color.WHITE : Color.TRANSPARENT, color(b));
        }
        Bitmap blank = shot(draw);
        // In PAINT mode a single down already stamps once.
        touch(draw, ACTION_DOWN, draw.getWidth() / 2f, draw.getHeight() / 2f);
        Bitmap painted = shot(draw);
        assertFalse(painted.sameAs(blank));
        a.findViewById(R.id.cancel_glitter).performClick();
        assertEquals(Drawing_View.Mode.FALSE, draw.mode);
        assertEquals(View.VISIBLE, EffectProjectionActivity.optionLayout.getVisibility());
        // In FALSE mode a full diagonal drag leaves the picture exactly as painted.
        touch(draw, ACTION_DOWN, 5, 5);
        touch(draw, ACTION_MOVE, draw.getWidth() - 5, draw.getHeight() - 5);
        assertTrue(shot(draw).sameAs(painted));
    }

    @Test
    public void brushSizeAndOpacity() throws Exception {
        SeekBar pen = a.findViewById(R.id.pen_seek);
        assertEquals(6, pen.getMax());
        // Progress p gives brush size 14 - p: 6 gives 8 and 0 gives 14.
        for (int p = 6; p >= 0; p--) {
            pen.setProgress(p);
            assertEquals(14 - p, (int) get(draw, "brushSize"));
        }
        ((SeekBar) a.findViewById(R.id.seekbar_Opacity)).setProgress(51);
        assertEquals(0.2f, draw.getAlpha(), 1e-4f);
    }

    @Test
    public void imageStickers() throws Exception {
        a.findViewById(R.id.glitter).performClick();
        RecyclerView list = openStickers();
        assertEquals(3, list.getAdapter().getItemCount());
        Flow.tapItem(list, 0, R.id.pip_tiny);
        Flow.tapItem(list, 1, R.id.pip_tiny);
        for (int i = 0; i < 3; i++) {
            ImageView thumb = list.getChildAt(i).findViewById(R.id.pip_tiny);
            // Waits until each of the three thumbnails has a drawable.
            Flow.waitFor(() -> thumb.getDrawable() != null);
        }
        assertEquals(2, stickers().size());
        // a drag on the top one moves only it
        View sv = EffectProjectionActivity.stickerView;
        float[] top = new float[8], under = new float[8], moved = new float[8];
        stickers().get(1).getCorners(top);
        stickers().get(0).getCorners(under);
        // Both stickers were centred by addSticker, so the view centre hits both; the one added
        // later lies on top and is picked.
        touch(sv, ACTION_DOWN, sv.getWidth() / 2f, sv.getHeight() / 2f);
        touch(sv, ACTION_MOVE, sv.getWidth() / 2f + 30, sv.getHeight() / 2f + 20);
        stickers().get(1).getCorners(moved);
        assertEquals(top[0] + 30, moved[0], 0.01f);
        assertEquals(top[1] + 20, moved[1], 0.01f);
        stickers().get(0).getCorners(moved);
        assertArrayEquals(under, moved, 0.01f);
        assertTrue(get(sv, "showBorder"));
        // a tap beside the stickers paints glitter and hides border and icons
        Bitmap before = shot(draw);
        // Sent through mainLayout so the real dispatch order is used; the glitter view gets the
        // touch only because the sticker view declines a down with no sticker under (5, 5).
        touch(a.mainLayout, ACTION_DOWN, 5, 5);
        touch(a.mainLayout, ACTION_UP, 5, 5);
        assertFalse(shot(draw).sameAs(before));
        assertFalse(get(sv, "showBorder"));
        assertFalse(get(sv, "showIcons"));
    }

    @Test
    public void stickerIcons() throws Exception {
        RecyclerView list = openStickers();
        Flow.tapItem(list, 0, R.id.pip_tiny);
        Flow.tapItem(list, 1, R.id.pip_tiny);
        DrawableSticker under = stickers().get(0);
        View sv = EffectProjectionActivity.stickerView;
        float[] c = new float[8], after = new float[8];
        // X on the top one removes it
        stickers().get(1).getCorners(c);
        // A down within iconRadius of the top-left corner, where the X icon sits, removes the
        // selected sticker (the last one added) at once, without waiting for an up.
        touch(sv, ACTION_DOWN, c[0], c[1]);
        assertEquals(Arrays.asList(under), stickers());
        // select the one left, then drag its S outward: it grows about its centre
        under.getCorners(c);
        // The remove cleared the selection, so a tap in the middle selects the remaining sticker
        // and brings its icons back.
        touch(sv, ACTION_DOWN, (c[0] + c[4]) / 2, (c[1] + c[5]) / 2);
        touch(sv, ACTION_UP, (c[0] + c[4]) / 2, (c[1] + c[5]) / 2);
        // A down on the bottom-right S corner starts a resize. Moving 20 px further out on both
        // axes raises the distance from the centre, so the scale is above 1 and every corner moves
        // away from the centre.
        touch(sv, ACTION_DOWN, c[4], c[5]);
        touch(sv, ACTION_MOVE, c[4] + 20, c[5] + 20);
        under.getCorners(after);
        assertTrue(after[0] < c[0] && after[1] < c[1] && after[4] > c[4] && after[5] > c[5]);
    }

    @Test
    public void save() throws Exception {
        Flow.tapItem(openStickers(), 1, R.id.pip_tiny);
        // The millisecond stamp in the saved file's name must fall between these two clock reads.
        long t0 = System.currentTimeMillis();
        a.findViewById(R.id.save_img).performClick();
        long t1 = System.currentTimeMillis();
        assertTrue(a.isFinishing());
        ProjectionPreviewActivity preview = Flow.next(a, ProjectionPreviewActivity.class);
        File file = new File(preview.getIntent().getStringExtra("ImagePath"));
        // Saved in a folder named after app_name under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name)), file.getParentFile());
        String name = file.getName();
        assertTrue(name, name.matches("Face_Photo_Projector_Simulator_\\d+\\.jpg"));
        // Stripping every non-digit leaves only the stamp in the name.
        long millis = Long.parseLong(name.replaceAll("\\D", ""));
        assertTrue(t0 <= millis && millis <= t1);
        Bitmap jpeg = BitmapFactory.decodeFile(file.getPath());
        assertTrue(jpeg.sameAs(((BitmapDrawable) preview.previewImage.getDrawable()).getBitmap()));
        // the star sticker sits in the middle of the picture
        int star = BitmapFactory.decodeStream(a.getAssets().open("sticker/sticker2.png")).getPixel(64, 64);
        int got = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2);
        // JPEG is lossy, so blue, green and red of the centre pixel may each be up to 12 levels
        // off the star's pixel; alpha is not compared.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals((star >> shift) & 255, (got >> shift) & 255, 12);
        }
    }

    @Test
    public void exitDialog() {
        a.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog and the editor stays open; the positive one below
        // finishes it. idle runs the main looper so the click's effects are processed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void loadGlitterReplacesFramesAndAddsFixOnlyForNonEmptyStart() {
        a.findViewById(R.id.glitter).performClick();
        a.findViewById(R.id.imgLay8).performClick();
        sameFrames(R.drawable.h1, R.drawable.h2, R.drawable.h3, R.drawable.h4);
        // Unlike imgLay8, which gave only four frames, this call replaces the h frames with four q
        // frames followed by fix1 and fix2.
        a.loadGlitter("q", 4, "x");
        sameFrames(R.drawable.q1, R.drawable.q2, R.drawable.q3, R.drawable.q4, R.drawable.fix1, R.drawable.fix2);
    }

    @Test
    public void loadStickersListsAssetsThenFiles() throws Exception {
        // Selects sticker/mine under the files folder as the source read after the assets.
        a.stickerFolder = "mine";
        File dir = new File(a.getFilesDir(), "sticker/mine");
        assertTrue(dir.mkdirs());
        File file = new File(dir, "z.png");
        Bitmap own = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            own.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView list = openStickers();
        String[] names = a.getAssets().list("sticker");
        // One entry for each asset plus the one file.
        assertEquals(names.length + 1, a.stickers.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals("sticker/" + names[i], a.stickerAssets[i]);
            assertEquals("assets://sticker/" + names[i], a.stickers.get(i).text);
        }
        assertEquals("file://" + file.getAbsolutePath(), a.stickers.get(names.length).text);
        // the entry past the assets opens its file
        Flow.tapItem(list, names.length, R.id.pip_tiny);
        // A sticker takes the drawable's intrinsic size, so 40 by 20 shows the file was opened,
        // not an asset.
        assertEquals(40, stickers().get(0).getWidth());
        assertEquals(20, stickers().get(0).getHeight());
    }

    @Test
    public void stampsOnlyPastTwiceTheSpacingFromTheLastStamp() throws Exception {
        a.findViewById(R.id.glitter).performClick();
        float y = draw.getHeight() / 2f;
        touch(draw, ACTION_DOWN, 5, y);
        // gap is twice stampSpacing, measured from the stamp made by the down at (5, y).
        int gap = 2 * (int) get(draw, "stampSpacing");
        assertTrue(gap > 0 && 5 + 1.5f * gap < draw.getWidth());
        Bitmap first = shot(draw);
        // Each offset stays one below gap, and the test expects no stamp.
        touch(draw, ACTION_MOVE, 5 + gap - 1, y + gap - 1);
        assertTrue(shot(draw).sameAs(first));
        // Exactly gap along x from the first stamp stamps again.
        touch(draw, ACTION_MOVE, 5 + gap, y);
        Bitmap second = shot(draw);
        assertFalse(second.sameAs(first));
        // gap from the first stamp, but under it from the second: nothing
        touch(draw, ACTION_UP, 5 + 1.5f * gap, y);
        assertTrue(shot(draw).sameAs(second));
        // Outside PAINT mode, moves and ups draw nothing.
        draw.mode = Drawing_View.Mode.FALSE;
        touch(draw, ACTION_MOVE, 5, y);
        touch(draw, ACTION_UP, 5, y);
        assertTrue(shot(draw).sameAs(second));
    }
}
