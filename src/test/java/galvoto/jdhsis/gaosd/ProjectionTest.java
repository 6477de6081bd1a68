/*
 * Tests the photo-in-frame screen and the static helpers of ProjectionActivity. Flow builds the
 * path from the start screen through the gallery pick and the frame grid to the projection. Each
 * test then acts on that screen: changing the photo with an EXIF orientation, changing or
 * cancelling the frame, dragging and pinching, capturing for the editor, and the exit dialog. The
 * remaining tests call decodeSampledBitmap, scaleBitmapToFit and getRotationDegrees directly, with
 * sizes chosen to reach each branch. Static activity fields are reset before every test, because
 * they hold the chosen photo, the capture and the frame-change flag.
 */
package galvoto.jdhsis.gaosd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.content.DialogInterface.*;
import static android.graphics.Matrix.*;
import static android.view.MotionEvent.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        ProjectionActivity.frameChangePending = false;
        ProjectionActivity.projectionBitmap = null;
        MainActivity.selectedBitmap = null;
    }

    @After
    public void tearDown() {
        // Destroy is called only when some test actually initialised the loader.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    private static Bitmap bmp(ImageView v) {
        // Fails with a ClassCastException if the view shows anything other than a BitmapDrawable.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private Bitmap frame(String name) {
        // Reads the frame copies that picking a photo writes under the app's files directory, as
        // checked in pickPhotoThenFrame.
        return BitmapFactory.decodeFile(new File(app.getFilesDir(), "Frame1/original/" + name).getPath());
    }

    private static boolean red(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        // Thresholds rather than exact values absorb JPEG artefacts; the blue background has a
        // near-zero red channel and fails the test.
        return Color.red(c) > 200 && Color.blue(c) < 60;
    }

    @Test
    public void startScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.main_pick_photo, R.id.main_my_projections}) assertTrue(main.findViewById(id).isShown());
        main.findViewById(R.id.main_my_projections).performClick();
        assertNotNull(Flow.next(main, MyFaceprojectionsActivity.class));
    }

    @Test
    public void pickPhotoThenFrame() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_pick_photo).performClick();
        Flow.pick(main, Flow.photo(80, 40, 0));
        SelectFrameActivity frames = Flow.next(main, SelectFrameActivity.class);
        // File.list gives no fixed order, so the copies are sorted before being compared with the
        // asset names.
        String[] copied = new File(app.getFilesDir(), "Frame1/original").list();
        Arrays.sort(copied);
        assertArrayEquals(app.getAssets().list("frames"), copied);
        RecyclerView grid = frames.findViewById(R.id.frame_grid);
        assertEquals(copied.length, grid.getAdapter().getItemCount());
        // Position 1 is tapped, so the background below is compared with copied[1].
        Flow.tapItem(grid, 1, R.id.frame_thumb);
        ProjectionActivity p = Flow.next(frames, ProjectionActivity.class);
        Flow.waitFor(() -> p.mainFrameImage.getBackground() != null);
        Bitmap photo = bmp(p.firstImage);
        // One Bitmap instance is shared by the static selectedBitmap and both image views.
        assertSame(MainActivity.selectedBitmap, photo);
        assertSame(photo, bmp(p.secondImage));
        assertEquals(80, photo.getWidth());
        // In the 80x40 photo the red quarter spans x 0 to 39 and y 0 to 19; (10,5) lies inside it
        // and (70,30) in the blue area.
        assertTrue(red(photo, 10, 5) && !red(photo, 70, 30));
        Bitmap bg = ((BitmapDrawable) p.mainFrameImage.getBackground()).getBitmap();
        assertTrue(bg.sameAs(frame(copied[1])));
    }

    @Test
    public void changePhotoAppliesExif() throws Exception {
        ProjectionActivity p = Flow.openProjection(Flow.photo(40, 40, 0));
        p.findViewById(R.id.changephoto).performClick();
        // Orientation 6 turns the 80x40 photo into 40x80; the red quarter moves to x 20 to 39 and
        // y 0 to 39, so (30,10) is red and (10,10) is not.
        Flow.pick(p, Flow.photo(80, 40, 6));
        Bitmap b = bmp(p.firstImage);
        assertSame(b, bmp(p.secondImage));
        // turned 90° clockwise: 40x80, the red top-left quarter is now top-right
        assertEquals(40, b.getWidth());
        assertEquals(80, b.getHeight());
        assertTrue(red(b, 30, 10) && !red(b, 10, 10));
        // The path of a file whose EXIF says 6, used below as a reported _data path.
        String turned = Flow.photo(80, 40, 6).getPath();
        // an unreadable EXIF path, an empty cursor and a missing path column: the new photo is not turned
        for (String query : new String[]{"?data=/no/such.jpg", "?rows=0", "?column=title"}) {
            p.findViewById(R.id.changephoto).performClick();
            Flow.pick(p, Uri.parse(Flow.photo(80, 40, 0) + query));
            assertEquals(80, bmp(p.firstImage).getWidth());
        }
        // a photo that fails to decode, with a turned photo's EXIF: no crash, no photo
        p.findViewById(R.id.changephoto).performClick();
        // openFile throws for the missing file while _data points at the turned photo, so the
        // rotation is known but decoding fails.
        Flow.pick(p, Uri.parse("content://gallery/no/such.jpg?data=" + turned));
        assertNull(ProjectionActivity.currentBitmap);
        p.findViewById(R.id.changephoto).performClick();
        // Orientation 2 mirrors horizontally: the red quarter moves to x 40 to 79 in the top half,
        // hence the three checks.
        Flow.pick(p, Flow.photo(80, 40, 2));
        b = bmp(p.firstImage);
        // mirrored: 80x40, red at top-right
        assertEquals(80, b.getWidth());
        assertTrue(red(b, 70, 10) && !red(b, 10, 10) && !red(b, 70, 30));
    }

    @Test
    public void changeFrame() throws Exception {
        ProjectionActivity p = Flow.openProjection(Flow.photo(40, 40, 0));
        p.findViewById(R.id.changeframe).performClick();
        assertTrue(ProjectionActivity.frameChangePending);
        Intent ask = shadowOf(p).getNextStartedActivityForResult().intent;
        // The picker is built from the very intent the projection started for a result, so its
        // reply can be fed back below.
        SelectFrameActivity frames = Robolectric.buildActivity(SelectFrameActivity.class, ask).setup().get();
        Flow.tapItem(frames.findViewById(R.id.frame_grid), 2, R.id.frame_thumb);
        assertTrue(frames.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        Intent result = shadowOf(frames).getResultIntent();
        // The picker returns the tapped position as the string "2".
        assertEquals("2", result.getStringExtra("result"));
        shadowOf(p).receiveResult(ask, Activity.RESULT_OK, result);
        Bitmap bg = ((BitmapDrawable) p.mainFrameImage.getBackground()).getBitmap();
        // The new background must equal the copied frame at index 2 of the static frameFiles list.
        assertTrue(bg.sameAs(frame(new File(ProjectionActivity.frameFiles.get(2)).getName())));
        assertFalse(ProjectionActivity.frameChangePending);
    }

    @Test
    public void cancelledFrameChange() throws Exception {
        ProjectionActivity p = Flow.openProjection(Flow.photo(40, 40, 0));
        p.findViewById(R.id.changeframe).performClick();
        // A cancel with null data must not break the flow, which the fresh openProjection below
        // confirms.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // a frame tapped in the start screen's picker opens the projection again
        assertNotNull(Flow.openProjection(Flow.photo(40, 40, 0)));
    }

    private static MotionEvent ev(int action, float... xy) {
        // xy holds x,y pairs, one pair per pointer; pointer ids are 0 to n-1 in order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta state and button state are 0, precision is 1 on both axes, and device, edge
        // flags, source and flags are 0.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float[] values(ImageView v) {
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        return m;
    }

    @Test
    public void dragAndPinchPhoto() throws Exception {
        ProjectionActivity p = Flow.openProjection(Flow.photo(40, 40, 0));
        ImageView v = p.firstImage;
        v.dispatchTouchEvent(ev(ACTION_DOWN, 10, 10));
        float[] a = values(v);
        // A drag from (10,10) to (30,50) moves by 20 and 40, which the translation checks expect.
        v.dispatchTouchEvent(ev(ACTION_MOVE, 30, 50));
        v.dispatchTouchEvent(ev(ACTION_UP, 30, 50));
        float[] b = values(v);
        assertEquals(a[MTRANS_X] + 20, b[MTRANS_X], 0.01);
        assertEquals(a[MTRANS_Y] + 40, b[MTRANS_Y], 0.01);
        v.dispatchTouchEvent(ev(ACTION_DOWN, 100, 100));
        // The second pointer goes down at index 1, encoded in the action bits; the fingers start
        // 100 apart.
        v.dispatchTouchEvent(ev(ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // The fingers move to 50 and 250, 200 apart, so the distance doubles and so must both
        // scale values.
        v.dispatchTouchEvent(ev(ACTION_MOVE, 50, 100, 250, 100));
        assertEquals(2 * b[MSCALE_X], values(v)[MSCALE_X], 0.01);
        assertEquals(2 * b[MSCALE_Y], values(v)[MSCALE_Y], 0.01);
    }

    @Test
    public void nextOpensEditorWithCapture() throws Exception {
        EffectProjectionActivity editor = Flow.openEditor();
        // The capture must match a fresh draw of the layout held by the static instance, pixel for
        // pixel.
        View layout = ProjectionActivity.instance.mainLayout;
        Bitmap shot = ProjectionActivity.projectionBitmap;
        Bitmap ref = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(ref));
        assertTrue(ref.sameAs(shot));
        // The editor shows the same Bitmap instance, not a copy.
        assertSame(shot, bmp(editor.findViewById(R.id.saved_projection)));
    }

    @Test
    public void exitDialog() throws Exception {
        ProjectionActivity p = Flow.openProjection(Flow.photo(40, 40, 0));
        p.onBackPressed();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No", d.getButton(BUTTON_NEGATIVE).getText().toString());
        d.getButton(BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the queued dismiss before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertFalse(p.isFinishing());
        p.onBackPressed();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive label is lower-case "yes", while the negative one is "No".
        assertEquals("yes", d.getButton(BUTTON_POSITIVE).getText().toString());
        d.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(p.isFinishing());
    }

    private Bitmap decode(Uri uri, int w, int h) {
        return ProjectionActivity.decodeSampledBitmap(app, new Intent().setData(uri), w, h);
    }

    /**
     * Trace for the second case: 300 divided by 100 is 3, and 300 divided by 3 is 100. In the
     * fourth case 100x50 already fits 100x100, so the sample size is 1 and the width stays 100.
     */
    @Test
    public void decodeSampleSizes() throws Exception {
        // landscape: integer ratio 400/108 = 3
        assertEquals(133, decode(Flow.photo(400, 100, 0), 108, 10).getWidth());
        // square takes the landscape branch: 300/100 = 3
        assertEquals(100, decode(Flow.photo(300, 300, 0), 100, 10).getWidth());
        // portrait: 400/133 ≈ 3, log2 rounds to 2 → 4
        assertEquals(100, decode(Flow.photo(100, 400, 0), 10, 133).getHeight());
        // within bounds → 1
        assertEquals(100, decode(Flow.photo(100, 50, 0), 100, 100).getWidth());
        // A uri that cannot be opened yields null rather than an exception.
        assertNull(decode(Uri.parse("content://gallery/no/such.jpg"), 100, 100));
    }

    private static int[] fit(int w, int h, int sw, int sh) {
        // ALPHA_8 keeps the test bitmaps small, since only their sizes are read.
        Bitmap b = ProjectionActivity.scaleBitmapToFit(Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8), sw, sh);
        return new int[]{b.getWidth(), b.getHeight()};
    }

    @Test
    public void scaleBitmapToFitBounds() {
        assertArrayEquals(new int[]{120, 60}, fit(200, 100, 1000, 100)); // 60% of h
        assertArrayEquals(new int[]{1740, 870}, fit(2000, 1000, 100, 2000)); // 870 cap
        assertArrayEquals(new int[]{85, 170}, fit(100, 200, 100, 1000)); // 85% of w
        assertArrayEquals(new int[]{85, 85}, fit(100, 100, 100, 1000)); // square
        assertArrayEquals(new int[]{870, 1740}, fit(1000, 2000, 2000, 100)); // 870 cap
        Bitmap small = Bitmap.createBitmap(50, 40, Bitmap.Config.ALPHA_8);
        // A bitmap that already fits is returned as the same instance.
        assertSame(small, ProjectionActivity.scaleBitmapToFit(small, 100, 100));
        assertNull(ProjectionActivity.scaleBitmapToFit(null, 100, 100));
    }

    @Test
    public void rotationCodes() throws Exception {
        // The activity is created without any lifecycle; getRotationDegrees only needs a file
        // path.
        ProjectionActivity p = new ProjectionActivity();
        // Index is the EXIF code: 0, 1, 5 and 7 give -1; 2 gives 1, 3 gives 180, 4 gives 2, 6
        // gives 90 and 8 gives 270. Code 0 writes no orientation tag at all.
        int[] expected = {-1, -1, 1, 180, 2, -1, 90, -1, 270};
        for (int code = 0; code <= 8; code++) {
            // The gallery uri's path is the temporary file's own path, so it can be read directly.
            assertEquals("code " + code, expected[code], p.getRotationDegrees(Flow.photo(4, 4, code).getPath()));
        }
    }
}
