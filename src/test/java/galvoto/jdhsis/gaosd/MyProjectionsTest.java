/*
 * Tests the saved-images list reached from the start screen. Each test clears the folder, writes
 * solid-colour JPEGs into it, opens the list through MainActivity and waits until loading settles.
 * The main test checks order, grid span, thumbnails and the round trip through the preview. The
 * others cover an empty folder, both ways back, and the name filter of the loading task called
 * directly. The static preview flag and the image loader singleton are reset around every test, so
 * state from one test cannot carry into the next.
 */
package galvoto.jdhsis.gaosd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** My projections: the saved images list, its preview and back; LoadImagesTask's filter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProjectionsTest {
    /**
     * The folder the list reads from; it is recreated per test by save or mkdirs.
     */
    File dir;

    @Before
    public void setUp() {
        // The flag is static, so each test must start it from false before asserting it flips.
        MyFaceprojectionsActivity.previewOpened = false;
        dir = new File(Environment.getExternalStorageDirectory(), "Photo Projection");
        delete(dir);
    }

    @After
    public void tearDown() {
        // The image loader is a process-wide singleton; destroying it leaves it uninitialised for
        // the next test's activity.
        ImageLoader.getInstance().destroy();
    }

    /**
     * Deletes the children first, because File.delete fails on a non-empty directory; a missing
     * file gives null from listFiles and a false, ignored result from delete.
     */
    private static void delete(File f) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) delete(k);
        f.delete();
    }

    /** A width x height JPEG of one colour in the saved folder. */
    private File save(String name, int w, int h, int color) throws Exception {
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f;
    }

    /** Start screen, "My projections": the list with its images loaded. */
    private static MyFaceprojectionsActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_my_projections).performClick();
        MyFaceprojectionsActivity list = Flow.next(main, MyFaceprojectionsActivity.class);
        // Loading is finished once imagePaths is set and either the empty text is shown or an
        // adapter is attached; Flow.waitFor gives up after about 200 rounds.
        Flow.waitFor(() -> list.imagePaths != null && (list.emptyText.getVisibility() == View.VISIBLE
                || list.recyclerView.getAdapter() != null));
        return list;
    }

    private static Bitmap shown(ImageView v) {
        // Returns null while UIL has not yet put a bitmap drawable in place, so the wait below
        // keeps polling instead of failing on a cast.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    @Test
    public void listsSavedImagesNewestFirstAndOpensPreview() throws Exception {
        // The names sort so that 2021_b comes after 2020_a; listed newest first, b must appear
        // first.
        File a = save("2020_a.jpg", 40, 20, Color.RED);
        File b = save("2021_b.jpg", 20, 40, Color.BLUE);
        MyFaceprojectionsActivity list = open();
        assertEquals(View.GONE, list.emptyText.getVisibility());
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), list.imagePaths);
        // Two columns per row, and one item per saved file.
        assertEquals(2, ((GridLayoutManager) list.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());

        RecyclerView rv = list.recyclerView;
        // Without measure and layout the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        ImageView first = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivImageThumb);
        ImageView second = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivImageThumb);
        // Thumbnails come from UIL, in list order
        Flow.waitFor(() -> shown(first) != null && shown(second) != null);
        // The widths tell the two pictures apart: 20 is b (20x40) and 40 is a (40x20), confirming
        // that thumbnails follow list order.
        assertEquals(20, shown(first).getWidth());
        assertEquals(40, shown(second).getWidth());

        // Tap the newest: the preview opens (no ad loaded) and the list finishes
        first.performClick();
        assertTrue(MyFaceprojectionsActivity.previewOpened);
        assertTrue(list.isFinishing());
        // peekNextStartedActivity leaves the intent in place, so Flow.next can still consume it on
        // the next line.
        assertEquals(b.getPath(), shadowOf(list).peekNextStartedActivity().getStringExtra("ImagePath"));
        ProjectionPreviewActivity preview = Flow.next(list, ProjectionPreviewActivity.class);
        Bitmap img = ((BitmapDrawable) preview.previewImage.getDrawable()).getBitmap();
        assertEquals(20, img.getWidth());
        assertEquals(40, img.getHeight());
        // (10,20) is the centre of the 20x40 blue image; JPEG noise is tolerated by thresholds
        // instead of an exact colour.
        int px = img.getPixel(10, 20);
        assertTrue(Color.blue(px) > 200 && Color.red(px) < 50);

        // Its back returns to My projections
        preview.backButton.performClick();
        assertFalse(MyFaceprojectionsActivity.previewOpened);
        assertTrue(preview.isFinishing());
        Flow.next(preview, MyFaceprojectionsActivity.class);
    }

    @Test
    public void emptyFolderShowsEmptyText() {
        dir.mkdirs();
        MyFaceprojectionsActivity list = open();
        assertEquals(View.VISIBLE, list.emptyText.getVisibility());
        // With no images no adapter is attached, which is also why open() waits on the empty text
        // in this case.
        assertNull(list.recyclerView.getAdapter());
    }

    @Test
    public void backStartsMainAndFinishes() {
        MyFaceprojectionsActivity list = open();
        list.backButton.performClick();
        assertTrue(list.isFinishing());
        Flow.next(list, MainActivity.class);

        list = open();
        // The back key is sent as a full down and up pair, the same as a real key press.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(list.isFinishing());
        Flow.next(list, MainActivity.class);
    }

    @Test
    public void loadKeepsJpgNamesCaseSensitivelyInReverseOrder() throws Exception {
        // The folder was deleted in setUp, so loading yields an empty list rather than failing.
        MyFaceprojectionsActivity list = open(); // no folder yet
        assertEquals(0, list.imagePaths.size());
        // Of the five names, only a.jpg, xjpg and m.jpg end in lower-case "jpg"; the match needs
        // no dot, while b.JPG and c.png are left out.
        for (String n : new String[]{"a.jpg", "xjpg", "b.JPG", "c.png", "m.jpg"}) save(n, 4, 4, Color.RED);
        // Calling doInBackground on the test thread runs the load synchronously, so imagePaths is
        // set by the time the assertion reads it.
        list.new LoadImagesTask().doInBackground();
        // Reverse name order of the kept files is xjpg, m.jpg, a.jpg.
        assertEquals(Arrays.asList(new File(dir, "xjpg").getPath(), new File(dir, "m.jpg").getPath(),
                new File(dir, "a.jpg").getPath()), list.imagePaths);
    }
}
