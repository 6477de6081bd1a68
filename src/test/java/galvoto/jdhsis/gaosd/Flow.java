package galvoto.jdhsis.gaosd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Drives the app from its launcher as a user does, for the tests.
 */
public final class Flow {

    /**
     * The gallery: content://gallery/PATH gives the photo at PATH and, like the media store, its
     * file path in the _data column. A query changes the answer: "data=P" reports P as the path,
     * "column=C" names the column C, and "rows=0" gives no row.
     */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String column = uri.getQueryParameter("column"), data = uri.getQueryParameter("data");
            MatrixCursor cursor = new MatrixCursor(new String[]{column != null ? column : MediaStore.Images.Media.DATA});
            if (uri.getQueryParameter("rows") == null) cursor.addRow(new Object[]{data != null ? data : uri.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A JPEG in the gallery: blue with a red top-left quarter, with the given EXIF orientation
     * (0 for none).
     */
    public static Uri photo(int width, int height, int exifOrientation) throws IOException {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height / 2; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        if (exifOrientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        }
        return Uri.parse("content://gallery" + file.getPath());
    }

    /** Answers the gallery pick that the activity started last with the photo. */
    public static void pick(Activity activity, Uri photo) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /** Starts the activity that the given one started last, which must be of that class. */
    public static <T extends Activity> T next(Activity from, Class<T> activityClass) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps the item at the position of a laid-out list. */
    public static void tapItem(RecyclerView list, int position, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    /** Start screen, pick the photo, tap frame 0: the projection screen with its frame loaded. */
    public static ProjectionActivity openProjection(Uri photo) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_pick_photo).performClick();
        pick(main, photo);
        SelectFrameActivity frames = next(main, SelectFrameActivity.class);
        tapItem(frames.findViewById(R.id.frame_grid), 0, R.id.frame_thumb);
        final ProjectionActivity projection = next(frames, ProjectionActivity.class);
        waitFor(() -> projection.mainFrameImage.getBackground() != null);
        return projection;
    }

    /** The projection of a 400x300 photo, then Next: the editor. */
    public static EffectProjectionActivity openEditor() throws IOException {
        ProjectionActivity projection = openProjection(photo(400, 300, 0));
        projection.findViewById(R.id.next_btn).performClick();
        return next(projection, EffectProjectionActivity.class);
    }
}
