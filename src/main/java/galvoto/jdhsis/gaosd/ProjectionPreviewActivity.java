package galvoto.jdhsis.gaosd;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one saved projection, the file named by the "ImagePath" extra.
 */
public class ProjectionPreviewActivity extends AppCompatActivity {
    ImageView previewImage, backButton;
    /**
     * MyFaceprojectionsActivity.previewOpened as it was when this screen started.
     */
    boolean fromMyProjections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_activity);

        fromMyProjections = MyFaceprojectionsActivity.previewOpened;

        previewImage = (ImageView) findViewById(R.id.preview_image);
        previewImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("ImagePath")));

        backButton = (ImageView) findViewById(R.id.preview_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // My projections finished itself before opening this screen, so it is started again.
        if (fromMyProjections) {
            MyFaceprojectionsActivity.previewOpened = false;
            Intent intent = new Intent(this, MyFaceprojectionsActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
