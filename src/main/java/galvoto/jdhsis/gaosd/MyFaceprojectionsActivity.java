/*
 * Shows the app's saved .jpg images in a two-column grid, and each tap opens a preview of that
 * image. In onCreate, ads are set up first, then the shared image loader, then the views, and only
 * then is LoadImagesTask started. The task scans the folder on a background thread into the
 * imagePaths field. Its onPostExecute then either attaches a GridImageAdapter that reads that same
 * list or shows the empty-state text. A tapped thumbnail starts ProjectionPreviewActivity with the
 * file path, finishes this screen and shows the interstitial ad if one is ready.
 */
package galvoto.jdhsis.gaosd;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyFaceprojectionsActivity extends AppCompatActivity {
    /**
     * Replaced by LoadImagesTask on each run and read by the adapter, which is only created once
     * the list is filled.
     */
    ArrayList<String> imagePaths;

    ImageLoader imageLoader;
    RecyclerView recyclerView;

    ImageView backButton;

    TextView emptyText;

    private AdView adView;
    InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        // Back always starts MainActivity fresh and finishes this screen, instead of popping back
        // to whatever screen was below it.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Static, so it outlives this activity. It is set to true only when a thumbnail is tapped, and
     * nothing here resets it.
     */
    public static Boolean previewOpened = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_faceprojections);

        MobileAds.initialize(this, getString(R.string.ad_App));

        //Load Interstitial AD
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_Interstitial));

        // The first interstitial is requested at creation so that it can already be loaded by the
        // time a thumbnail is tapped.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Reload the interstitial once it has been closed
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requesting a new ad as soon as one closes keeps an ad ready for the next tap.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        //Load Banner ADS start
        MobileAds.initialize(this, getString(R.string.ad_App));
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        //Load Banner ADS ENd



        initImageLoader();
        // Back Button
        backButton = (ImageView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.image_list_view);

        emptyText = (TextView) findViewById(R.id.no_txt);

        // Started last because onPostExecute uses recyclerView and emptyText, which are looked up
        // just above.
        new LoadImagesTask().execute();
    }

    /**
     * Initialises the ImageLoader singleton. This must happen before any displayImage call in the
     * adapter, which is why onCreate calls it before the task starts. Disk cache files are named
     * by an MD5 of the image URI, and each image fades in over 400 ms.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        // RGB_565 uses 2 bytes per pixel and no alpha channel, half the memory of ARGB_8888, which
        // suits a grid of many thumbnails.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new FadeInBitmapDisplayer(400));
        config.defaultDisplayImageOptions(builder.build());
        ImageLoaderConfiguration configuration = config.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    // Grid View Adapter class
    private class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ImageViewHolder> {

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, final int position) {

            imageLoader.displayImage(Uri.parse("file://" + imagePaths.get(position)).toString(), holder.thumbnail);

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click handler captures the final position, so each thumbnail opens the
                    // path it was bound with.
                    previewOpened = true;
                    Intent intent = new Intent(MyFaceprojectionsActivity.this, ProjectionPreviewActivity.class);
                    intent.putExtra("ImagePath", imagePaths.get(position));
                    startActivity(intent);
                    finish();

                    // This check runs after the preview has been started. If no ad has finished
                    // loading, only a debug log line is written.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial ads was not loading..");
                    }
                }
            });

        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_image_view, parent, false);
            return new ImageViewHolder(view);
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ImageViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.ivImageThumb);
            }
        }

    }

    // Load Images AsyncTask class
    public class LoadImagesTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * This stays null when the activity is already finishing in onPreExecute, which is why
         * onPostExecute checks it before dismissing.
         */
        ProgressDialog progressDialog = null;
        GridImageAdapter adapter;
        @Override
        protected Boolean doInBackground(Void... voids) {

            // Collect the app's saved images
            String path = Environment.getExternalStorageDirectory().getPath() + "/" + MyFaceprojectionsActivity.this.getResources().getString(R.string.app_name);

            imagePaths = new ArrayList<String>();
            File _folder = new File(path);
            // When the folder is missing, the list stays empty and onPostExecute shows the empty
            // text.
            if (_folder != null && _folder.exists()) {
                String[] fileList = _folder.list();
                if (fileList != null) {
                    for (String file : fileList) {
                        File file_ = new File(_folder.getPath() + "/" + file);
                        // The test is on the suffix and is case-sensitive: "a.jpg" passes, "a.JPG"
                        // and "a.jpeg" do not.
                        if (file_.getName().endsWith("jpg"))
                            imagePaths.add(file_.getPath());
                    }
                }

                // Sort paths in reverse order
                Collections.sort(imagePaths, Collections.reverseOrder());
            }
            // The result is always true, and onPostExecute does not look at it.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Check condition for data is empty or not
            if(imagePaths.size()>0){
                emptyText.setVisibility(View.GONE);
                adapter = new GridImageAdapter();
                // Two columns. Each cell uses the grid_image_view layout inflated in
                // onCreateViewHolder.
                recyclerView.setLayoutManager(new GridLayoutManager(MyFaceprojectionsActivity.this,2));
                recyclerView.setAdapter(adapter);
            }else{
                emptyText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // No dialog is shown when the screen is already finishing, so progressDialog stays
            // null.
            if (!MyFaceprojectionsActivity.this.isFinishing()) {
                progressDialog = new ProgressDialog(MyFaceprojectionsActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.show();
            }
        }
    }
}
