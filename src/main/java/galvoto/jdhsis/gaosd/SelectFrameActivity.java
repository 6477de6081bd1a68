/*
 * Lists the frame images copied into the app's files folder and turns a tap on one into a frame
 * index for ProjectionActivity. onCreate first stores the preferences editor in a static field for
 * other screens to use. It then fills Frame1/original from the bundled assets when that folder is
 * empty. Next it sorts the files with ProjectionActivity.sortedFrames and hands the list to a
 * two-column grid adapter. At tap time the adapter reads the static
 * ProjectionActivity.frameChangePending to choose between returning the index as a String result
 * and starting ProjectionActivity with it as an int extra.
 */
package galvoto.jdhsis.gaosd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Shows the frames of Frame1/original in a grid. A tapped frame either goes back to
 * ProjectionActivity as its new frame or opens ProjectionActivity with it.
 */
public class SelectFrameActivity extends AppCompatActivity {
    /**
     * The app's preferences editor, set in every onCreate. ProjectionActivity and
     * EffectProjectionActivity write through it.
     */
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Absolute paths of the frame images in grid order; an adapter position indexes straight into
     * this list.
     */
    ArrayList<String> frameFiles;
    RecyclerView frameGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_select);

        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Copying must come before sorting, or a first start would list an empty folder and show
        // no frames.
        File folder = new File(getFilesDir().getAbsolutePath() + "/Frame1/original/");
        copyFramesFromAssets(folder);

        // Sorted as ProjectionActivity sorts them, so an index means the same frame on both
        // screens.
        frameFiles = ProjectionActivity.sortedFrames(folder);

        frameGrid = (RecyclerView) findViewById(R.id.frame_grid);
        frameGrid.setLayoutManager(new GridLayoutManager(this, 2));
        frameGrid.setAdapter(new FrameAdapter());
    }

    // The frames ship in the assets folder frames/ and are copied once, while the folder is
    // missing or empty.
    private void copyFramesFromAssets(File folder) {
        // listFiles gives null when the folder does not exist yet, so both null and zero entries
        // lead to a copy; a single file already present skips the whole copy.
        File[] existing = folder.listFiles();
        if (existing != null && existing.length > 0) {
            return;
        }
        folder.mkdirs();
        try {
            // list returns names relative to frames/, hence the prefix when opening; each asset
            // keeps its own file name in the folder.
            String[] names = getAssets().list("frames");
            for (String name : names) {
                InputStream in = getAssets().open("frames/" + name);
                OutputStream out = new FileOutputStream(new File(folder, name));
                // Copies in 8 KB chunks; read returns -1 at end of stream, and only the bytes read
                // in each round are written, so a short last chunk adds nothing extra.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
            }
        } catch (IOException e) {
            // An exception ends the loop after the files copied so far; the folder is then
            // non-empty, so the next onCreate skips the copy.
            e.printStackTrace();
        }
    }

    private class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {

        @Override
        public int getItemCount() {
            return frameFiles.size();
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_item, parent, false);
            return new FrameHolder(view);
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, final int position) {
            // Decodes the full image file for this position each time a cell is bound.
            holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(frameFiles.get(position)));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked when tapped rather than when bound, so the value current at the tap
                    // decides the path.
                    if (ProjectionActivity.frameChangePending) {
                        // ProjectionActivity asked for a new frame (request 101)
                        Intent result = new Intent();
                        // The two paths carry the same index under different keys and types: a
                        // String under "result" here, an int under "position" below.
                        result.putExtra("result", String.valueOf(position));
                        setResult(RESULT_OK, result);
                        finish();
                    } else {
                        // This screen is not finished, so it stays beneath ProjectionActivity.
                        Intent intent = new Intent(SelectFrameActivity.this, ProjectionActivity.class);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                }
            });
        }

        /**
         * Keeps the frame_item's ImageView so each bind skips the lookup.
         */
        class FrameHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            FrameHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.frame_thumb);
            }
        }
    }
}
