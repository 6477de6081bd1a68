package galvoto.jdhsis.gaosd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher. Picks a photo from the gallery and hands it to SelectFrameActivity, or opens the
 * saved projections.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The picked photo, scaled to the screen. ProjectionActivity shows it until another photo is
     * picked there.
     */
    public static Bitmap selectedBitmap;
    ImageView pickPhotoButton, myProjectionsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        pickPhotoButton = (ImageView) findViewById(R.id.main_pick_photo);
        pickPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, 1);
            }
        });

        myProjectionsButton = (ImageView) findViewById(R.id.main_my_projections);
        myProjectionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MyFaceprojectionsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Same screen size and scaling as ProjectionActivity uses for a new photo
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            Bitmap bitmap = ProjectionActivity.decodeSampledBitmap(this, data, size.x, size.y);
            selectedBitmap = ProjectionActivity.scaleBitmapToFit(bitmap, size.x, size.y);

            Intent intent = new Intent(MainActivity.this, SelectFrameActivity.class);
            startActivity(intent);
        }
    }
}
