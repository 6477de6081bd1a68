/*
 * Edits a framed photo composition: a frame image drawn as the background of mainFrameImage, and
 * the user's photo shown in two touch-movable image views. LoadFramesTask lists the frame files
 * from internal storage into the static frameFiles list, in case-insensitive order. Both frame
 * choices index into that order: the launch "position" extra and SelectFrameActivity's "result".
 * Picking a photo (request 1) first reads the EXIF orientation, then runs decodeSampledBitmap,
 * scaleBitmapToFit and the matching flip or rotate into currentBitmap. The next button captures
 * mainLayout into the static projectionBitmap, resets the SNOW_DENSITY preference and opens
 * EffectProjectionActivity.
 */
package galvoto.jdhsis.gaosd;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import galvoto.jdhsis.gaosd.touch.ImageTouchListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProjectionActivity extends AppCompatActivity {
    /**
     * Rebuilt in each onCreate. Its sorted order is what the "position" and "result" indexes refer
     * to.
     */
    public static ArrayList<String> frameFiles;
    public static Bitmap projectionBitmap;
    public static LinearLayout imageLayout;
    /**
     * Set to true just before SelectFrameActivity is started and cleared when request 101 returns,
     * whatever its result.
     */
    public static Boolean frameChangePending = false;
    public static Bitmap currentBitmap;
    /**
     * Set in onCreate to the latest instance, and not cleared in this class.
     */
    public static ProjectionActivity instance = null;
    RelativeLayout mainLayout;
    ImageView mainFrameImage, firstImage, secondImage, changePhotoButton,
            changeFrameButton, nextButton;

    /**
     * Decodes in two passes: one reads only the size, the next decodes with a sample size picked
     * from that size. Any exception, such as an unreadable or missing stream, gives null.
     */
    public static Bitmap decodeSampledBitmap(Context context, Intent data, int screenWidth, int screenHeight) {
        Bitmap bitmap;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream inputStream = context.getContentResolver().openInputStream(data.getData());
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated, so the stream is opened again for the real decode.
            BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                inputStream.close();
            }
            // Calculate inSampleSize
            int sampleSize = 1;

            // Landscape or square images divide width by screen width: a 4000-wide image on a
            // 1080-wide screen gives 4000/1080 = 3.
            if (options.outWidth >= options.outHeight) {
                if (options.outWidth > screenWidth)
                    sampleSize = options.outWidth / screenWidth;
            }
            // For portrait images, log(value)/log(0.5) is log2(outHeight/screenHeight), rounded,
            // then 2 raised to it. For 4000 high on a 1920 screen: 4000/1920 ≈ 2.08, log2 ≈ 1.06,
            // rounded to 1, so sampleSize 2.
            if (options.outHeight > options.outWidth) {
                if (options.outHeight > screenHeight) {
                    double value = (double) screenHeight / options.outHeight;
                    sampleSize = (int) Math.pow(2.0d, (int) Math.round(Math.log(value) / Math.log(0.5d)));
                }
            }

            // Decode bitmap with inSampleSize set
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            inputStream = context.getContentResolver().openInputStream(data.getData());
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                inputStream.close();
            }
            return bitmap;
        } catch (Exception e) {
            // Unreadable image: fall through and return null
        }
        return null;
    }

    /**
     * Returns a rotated bitmap made from source. A null source gives null.
     */
    static Bitmap rotateBitmap(Bitmap source, float angle) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Caps the short side for landscape images and the width for portrait or square ones, keeping
     * the aspect ratio with integer arithmetic. Images already under the cap are returned as they
     * are, and null gives null.
     */
    public static Bitmap scaleBitmapToFit(Bitmap bm, int screenWidth, int screenHeight) {
        Bitmap bitmap = bm;
        if (bitmap == null) {
            return null;
        }

        if (bitmap.getWidth() > bitmap.getHeight()) {
            // On a 1920-high screen, 0.6 × 1920 = 1152, capped to 870. A 2000×1000 bitmap then
            // becomes 2000·870/1000 = 1740 wide by 870 high.
            int newHeight = Math.min((int) (screenHeight * 0.6d), 870);
            if (bitmap.getHeight() > newHeight) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) ((bitmap.getWidth() * newHeight) / bitmap.getHeight()), newHeight, true);
            }

        } else {
            // On a 1080-wide screen, 0.85 × 1080 = 918, capped to 870. A 1000×2000 bitmap then
            // becomes 870 wide by 2000·870/1000 = 1740 high.
            int newWidth = Math.min((int) (screenWidth * 0.85d), 870);
            if (bitmap.getWidth() > newWidth) {
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, (int) ((bitmap.getHeight() * newWidth) / bitmap.getWidth()), true);
            }
        }

        return bitmap;
    }

    /**
     * Scaling an axis by -1 mirrors it: the horizontal flag mirrors left to right, the vertical
     * flag top to bottom. A null source gives null.
     */
    static Bitmap flipBitmap(Bitmap source, boolean isFlipHorizontal, boolean isFlipVertical) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.preScale(isFlipHorizontal ? -1.0f : 1.0f, isFlipVertical ? -1.0f : 1.0f);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    // Reads the EXIF tag but always reports no rotation
    public static int readExifOrientation(String pathName) {
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(pathName);
            exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * Sizes the decode to the full display size from the default display. The sampled bitmap then
     * goes through scaleBitmapToFit, so both the sample size and the 870-pixel caps apply.
     */
    @SuppressLint("NewApi")
    private Bitmap loadScaledBitmap(Intent data) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int screenWidth;
        int screenHeight;

            screenWidth = size.x;
            screenHeight = size.y;

        Bitmap sampled = decodeSampledBitmap(this, data, screenWidth, screenHeight);
        Bitmap finalBM = scaleBitmapToFit(sampled, screenWidth, screenHeight);

        if (finalBM != null) {
            try {
                Uri selectedImage = data.getData();
                // When the media query yields no file path, the URI's own path is tried instead.
                String path = getPathFromUri(selectedImage);
                if (path == null) {
                    path = selectedImage.getPath();
                }
                if (path != null) {
                    int orientation = readExifOrientation(path);
                    if (orientation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(orientation);
                        // We rotate the same Bitmap
                        finalBM = Bitmap.createBitmap(finalBM, 0, 0, finalBM.getWidth(), finalBM.getHeight(), matrix, true);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return finalBM;
    }

    /**
     * Holds the last getRotationDegrees result: degrees, 1 or 2 for a flip, or -1 when nothing is
     * to be applied.
     */
    int exifRotation = -1;

    public String getPathFromUri(Uri myUri) {
        Cursor cursor = getContentResolver().query(myUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor, a missing column or no row means no path. A found cursor is closed before
        // returning.
        if (cursor == null) return null;
        try {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (!cursor.moveToFirst()) return null;
            return cursor.getString(columnIndex);
        } catch (IllegalArgumentException e) {
            return null;
        } finally {
            cursor.close();
        }
    }

    // Returns degrees to rotate, 1 for a horizontal flip, 2 for a vertical flip, -1 otherwise
    public int getRotationDegrees(String path) throws IOException {
        // The codes 1 and 2 cannot clash with the degree results, which are only 90, 180 or 270. A
        // normal or missing tag, like any other value, gives -1.
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return 1;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * The frame files of the folder. The case-insensitive sort fixes the order that the
     * "position" and "result" indexes refer to, here and in SelectFrameActivity.
     */
    static ArrayList<String> sortedFrames(File folder) {
        // Sorts absolute paths case-insensitively, so ".../A.png" comes before ".../b.png" no
        // matter the case of the first letter.
        ArrayList<String> frames = new ArrayList<>();
        File[] files = folder.listFiles();
        for (int i = 0; i < files.length; i++) {
            frames.add(files[i].getAbsolutePath());
        }
        Collections.sort(frames, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });
        return frames;
    }

    public class LoadFramesTask extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        /**
         * Fills the static frameFiles on the background thread. onPostExecute, on the UI thread,
         * reads it only after that is done.
         */
        @Override
        protected String doInBackground(String... url) {

            // Frames come from internal storage.
            frameFiles.addAll(sortedFrames(new File(getFilesDir().getAbsolutePath() + "/Frame1/original/")));
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // Both photo views start from MainActivity.selectedBitmap. Each gets its own
            // ImageTouchListener instance.
            firstImage.setImageBitmap(MainActivity.selectedBitmap);
            secondImage.setImageBitmap(MainActivity.selectedBitmap);

            firstImage.setOnTouchListener(new ImageTouchListener());
            secondImage.setOnTouchListener(new ImageTouchListener());

            Intent i = getIntent();
            // Without a "position" extra, index 0 is used, which is the first frame in sorted
            // order.
            int position = i.getIntExtra("position", 0);
            Bitmap bitmap = BitmapFactory.decodeFile(new File(frameFiles.get(position)).getAbsolutePath());
            BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
            mainFrameImage.setBackground(background);
            // The dialog is dismissed only after the frame background is set, so the user cannot
            // act on a screen without a frame.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ProjectionActivity.this);
            progressDialog.setMessage("Preparing Projection...");
            progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progressDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the photo picker. The orientation is read from the file before the bitmap
        // is decoded.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // The rotation is read before decoding. An IOException resets exifRotation to -1,
                // so an earlier photo's turn is not applied.
                if (getPathFromUri(data.getData()) != null)
                    exifRotation = getRotationDegrees(getPathFromUri(data.getData()));
                else
                    exifRotation = -1;
            } catch (IOException e) {
                e.printStackTrace();
                exifRotation = -1;
            }
            // The EXIF result then picks one step: 1 mirrors left to right, 2 top to bottom, and
            // 90, 180 or 270 rotate by that many degrees. For example, ROTATE_90 gives
            // exifRotation 90 and a 90-degree turn. The result feeds both photo views.
            currentBitmap = loadScaledBitmap(data);
            if (exifRotation == 1)
                currentBitmap = flipBitmap(currentBitmap, true, false);
            else if (exifRotation == 2)
                currentBitmap = flipBitmap(currentBitmap, false, true);
            else if (exifRotation != -1)
                currentBitmap = rotateBitmap(currentBitmap, exifRotation);
            firstImage.setImageBitmap(currentBitmap);
            secondImage.setImageBitmap(currentBitmap);
        }
        if (requestCode == 101)
            // Cleared whatever the result, so a cancelled frame pick doesn't leave the flag true.
            frameChangePending = false;
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // The result string is parsed as an index into frameFiles, so "3" picks the fourth
            // frame in sorted order.
            String choice = data.getStringExtra("result");
            Bitmap bitmap = BitmapFactory.decodeFile(new File(frameFiles.get(Integer.parseInt(choice))).getAbsolutePath());
            BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
            mainFrameImage.setBackground(background);
        }
    }

    @Override
    public void onBackPressed() {
        // Confirms before leaving. "No" only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to exit without saving this projection?");
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // SNOW_DENSITY is reset to 0 before finishing. commit writes it synchronously.
                SelectFrameActivity.prefsEditor.putInt("SNOW_DENSITY", 0);
                SelectFrameActivity.prefsEditor.commit();
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projection);
        instance = this;

        // A fresh list on each creation, so the task's addAll starts from empty.
        frameFiles = new ArrayList<>();

        mainFrameImage = (ImageView) findViewById(R.id.main_frame_img);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        imageLayout = (LinearLayout) findViewById(R.id.image_ly);


        firstImage = (ImageView) findViewById(R.id.first_img);
        secondImage = (ImageView) findViewById(R.id.second_img);
        changeFrameButton = (ImageView) findViewById(R.id.changeframe);
        changeFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame picker answers to request code 101, which onActivityResult handles.
                frameChangePending = true;
                Intent in = new Intent(getApplicationContext(), SelectFrameActivity.class);
                startActivityForResult(in, 101);
            }
        });
        changePhotoButton = (ImageView) findViewById(R.id.changephoto);
        changePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A PICK intent for any image type. Its answer arrives as request code 1.
                Intent photoPickerIntent = new Intent("android.intent.action.PICK");
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, 1);
            }
        });

        nextButton = (ImageView) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The composition is captured before leaving, and the screen is not finished, so
                // back returns to it.
                projectionBitmap = captureMainLayout();

                SelectFrameActivity.prefsEditor.putInt("SNOW_DENSITY", 0);
                SelectFrameActivity.prefsEditor.commit();

                Intent nextIntent = new Intent(ProjectionActivity.this, EffectProjectionActivity.class);
                startActivity(nextIntent);
            }
        });

        // Started last because onPostExecute uses the image views that were looked up above.
        new LoadFramesTask().execute();
    }

    /**
     * Renders mainLayout through its drawing cache. The cache is enabled and built before it is
     * read, then destroyed once the bitmap has been created from it.
     */
    public Bitmap captureMainLayout() {
        mainLayout.postInvalidate();
        mainLayout.setDrawingCacheEnabled(true);
        mainLayout.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(mainLayout.getDrawingCache());
        mainLayout.destroyDrawingCache();
        return bmp;
    }
}
