/*
 * Hosts the editing screen for a projection image: it shows ProjectionActivity.projectionBitmap
 * and lets the user swap effects, paint glitter through Drawing_View, add text stickers and image
 * stickers, then saves a snapshot of mainLayout as a JPEG. The bottom option bar (optionLayout) is
 * hidden while one of the effect, glitter, font or sticker panels is open, and each panel's cancel
 * or close button shows it again. Listeners share state through fields, several of them static,
 * chiefly currentTextSticker, stickerView, fontPaths, stickers and glitterBitmaps. Some steps
 * depend on call order: addText reads fontPaths.get(0), so setupFontList must run first. The
 * sticker adapter binds through imageLoader and the display options, so loadStickers must run
 * before it is attached.
 */
package galvoto.jdhsis.gaosd;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import galvoto.jdhsis.gaosd.PhotoSticker.DrawableSticker;
import galvoto.jdhsis.gaosd.PhotoSticker.StickerView;
import galvoto.jdhsis.gaosd.Textsticker.StickerTextView;
import galvoto.jdhsis.gaosd.Textsticker.StickerSelectListener;
import galvoto.jdhsis.gaosd.Util.Drawing_View;
import galvoto.jdhsis.gaosd.Util.TextFlag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for all 17 glitter containers and as the change listener for the
 * pen-size and opacity seek bars; every other control gets its own anonymous listener in onCreate.
 */
public class EffectProjectionActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * These panel layouts are static, so each holds the view found by the most recently created
     * instance's onCreate.
     */
    public static LinearLayout effectListLayout;
    public static LinearLayout effectLayout;
    public static LinearLayout stickerLayout;
    public static LinearLayout fontLayout;
    public static LinearLayout optionLayout;
    public static LinearLayout glitterLayout;
    /**
     * Points at the text sticker being edited. addText replaces it with each new sticker, and
     * deselectTextStickers leaves it at the last text sticker child it visits. The font list, the
     * color slider and the save button all act on it.
     */
    public static StickerTextView currentTextSticker;
    /**
     * The image-sticker canvas. The background tap and the save button hide its border and icons.
     */
    public static StickerView stickerView;
    public static SeekBar seekBar;
    View effectItemView;
    ImageView cancelEffect;
    ImageView cancelFont;
    ImageView closeSticker;
    ImageView cancelGlitter;
    RecyclerView fontRecyclerView;
    FontListAdapter fontAdapter;
    /**
     * Asset-relative font path taken from fontPaths when a font row is tapped.
     */
    String selectedFontPath;
    public View selectedView;
    RelativeLayout mainLayout;
    RecyclerView stickerRecyclerView;
    Bitmap stickerBitmap;
    DisplayImageOptions displayOptions;
    DisplayImageOptions exactDisplayOptions;
    ImageLoader imageLoader;
    StickerListAdapter stickerAdapter;
    /**
     * After loadStickers runs, each entry is "folder/name". The asset entries sit first in
     * stickers, so index i here matches position i in the sticker list.
     */
    String[] stickerAssets;
    /**
     * Appended as the last path part of the internal-storage folder that loadStickers scans for
     * extra stickers.
     */
    String stickerFolder;
    SeekBar penSeekBar;
    SeekBar opacitySeekBar;
    Drawing_View drawingView;
    /**
     * Set once in onCreate by getSaveDirectory. saveImage only builds a file name when this
     * directory exists.
     */
    private File saveDirectory;
    /**
     * Absolute path of the last JPEG written by saveImage, passed to the preview screen as the
     * "ImagePath" extra.
     */
    String savedImagePath;
    ColorSeekBar colorSeekBar;
    InterstitialAd interstitialAd;
    ImageView projectionImage;
    ImageView effectsButton;
    ImageView glitterButton;
    ImageView addTextButton;
    ImageView addStickerButton;
    ImageView saveButton;
    /**
     * Created in onCreate. Each of its methods used in showEffects takes the activity and a
     * bitmap, and returns a bitmap that is shown in projectionImage.
     */
    b.c.a.a.a_2 effectFilter;
    /**
     * The image as it arrived from ProjectionActivity, shown again when the first effect thumbnail
     * is picked.
     */
    Bitmap originalBitmap;
    /**
     * Holds 15 thumbnails. Index i in this array is the i3 value that showEffects compares when a
     * thumbnail is tapped, so reordering entries changes which effect each thumbnail triggers.
     */
    int[] effectThumbnails = {R.mipmap.effect_1, R.mipmap.effect_13, R.mipmap.effect_14, R.mipmap.effect_15, R.mipmap.effect_16, R.mipmap.effect_17, R.mipmap.effect_8, R.mipmap.effect_9, R.mipmap.effect_11, R.mipmap.effect_12, R.mipmap.effect_3, R.mipmap.effect_4, R.mipmap.effect_5, R.mipmap.effect_6, R.mipmap.effect_7};
    int[] glitterDrawables = {R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.d1, R.drawable.d2, R.drawable.d3, R.drawable.d4, R.drawable.e1, R.drawable.e2, R.drawable.e3, R.drawable.e4, R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.g1, R.drawable.g2, R.drawable.g3, R.drawable.g4, R.drawable.h1, R.drawable.h2, R.drawable.h3, R.drawable.h4, R.drawable.i1, R.drawable.i2, R.drawable.i3, R.drawable.i4, R.drawable.j1, R.drawable.j2, R.drawable.j3, R.drawable.j4, R.drawable.k1, R.drawable.k2, R.drawable.k3, R.drawable.k4, R.drawable.l1, R.drawable.l2, R.drawable.l3, R.drawable.l4, R.drawable.m1, R.drawable.m2, R.drawable.m3, R.drawable.m4, R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4, R.drawable.o1, R.drawable.o2, R.drawable.o3, R.drawable.o4, R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4, R.drawable.q1, R.drawable.q2, R.drawable.q3, R.drawable.q4};
    /**
     * Filled together with fontPaths by loadFontList, so both lists always have the same length
     * and order.
     */
    ArrayList<String> fontAssetUris = new ArrayList<>();
    ArrayList<String> fontPaths = new ArrayList<>();
    /**
     * Every text sticker addText has created, in creation order. The save button scans it to blank
     * out placeholder text.
     */
    ArrayList<StickerTextView> textStickers = new ArrayList<>();
    ArrayList<TextFlag> stickers = new ArrayList<>();
    /**
     * Together with minBrushSize and brushStep this sets the pen seek bar range: (10 - 4) / 1 = 6
     * steps.
     */
    int maxBrushSize = 10;
    /**
     * The list handed to drawingView.setBitmap. loadGlitter clears and refills it, and the
     * cancel-glitter button replaces it with a new empty list.
     */
    ArrayList<Bitmap> glitterBitmaps = new ArrayList<>();
    /**
     * Holds 17 slots for the imgLay1 to imgLay17 containers, filled in onCreate. highlightGlitter
     * walks all of them, so every slot must be filled before it runs.
     */
    View[] glitterButtons = new View[17];
    int minBrushSize = 4;
    int brushStep = 1;
    /**
     * Row index highlighted in the font list. It starts at 0 and survives the adapter being
     * rebuilt each time text is added.
     */
    int selectedFontIndex = 0;

    /**
     * Lists every font path as a row that shows sampleText in that font. Tapping a row records it
     * as selected, moves the highlight and, if the current text sticker is selected, applies the
     * font to it.
     */
    private class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {
        String sampleText;

        /**
         * The constructor stores the list it is given. setupFontList passes fontPaths itself, so a
         * later loadFontList refill changes what this adapter reports.
         */
        private List<String> fonts;

        public class FontViewHolder extends RecyclerView.ViewHolder {
            public TextView fontPreview;

            public FontViewHolder(View v) {
                super(v);
                this.fontPreview = (TextView) v.findViewById(R.id.tv_preview);
            }
        }

        public FontListAdapter(ArrayList<String> fonts, String sample) {
            this.fonts = fonts;
            this.sampleText = sample;
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
            return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_font, parent, false));
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, final int position) {
            holder.fontPreview.setText(this.sampleText);
            // A Typeface is built from the asset on every bind. A path that names no loadable font
            // makes createFromAsset throw here.
            holder.fontPreview.setTypeface(Typeface.createFromAsset(EffectProjectionActivity.this.getApplication().getAssets(), this.fonts.get(position)));
            // Only the row at selectedFontIndex gets the text_back drawable. Every other row is
            // reset to a plain black background, so a recycled holder does not keep an old
            // highlight.
            if (position == EffectProjectionActivity.this.selectedFontIndex) {
                holder.fontPreview.setBackground(EffectProjectionActivity.this.getResources().getDrawable(R.drawable.text_back));
            } else {
                holder.fontPreview.setBackground(null);
                holder.fontPreview.setBackgroundColor(Color.parseColor("#000000"));
            }
            // The listener captures the position from this bind. notifyDataSetChanged rebinds
            // every row, which installs fresh listeners with current positions.
            holder.fontPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads fontPaths rather than fonts. Both refer to the same list when the
                    // adapter is built by setupFontList.
                    EffectProjectionActivity.this.selectedFontPath = EffectProjectionActivity.this.fontPaths.get(position);
                    EffectProjectionActivity.this.selectedFontIndex = position;
                    // Rebinding all rows moves the highlight from the old index to the tapped one.
                    FontListAdapter.this.notifyDataSetChanged();
                    // A visibility of 0 is View.VISIBLE, which here means the sticker is selected.
                    // currentTextSticker is set before this panel opens because the add-text
                    // button calls addText before showing fontLayout.
                    if (EffectProjectionActivity.currentTextSticker.borderView.getVisibility() == 0) {
                        EffectProjectionActivity.currentTextSticker.textView.setTypeface(Typeface.createFromAsset(EffectProjectionActivity.this.getAssets(), EffectProjectionActivity.this.selectedFontPath));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.fonts.size();
        }
    }

    /**
     * Shows each stickers entry through the shared ImageLoader. Tapping one decodes a full bitmap
     * and adds it to stickerView as a DrawableSticker.
     */
    private class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.StickerViewHolder> {

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView stickerImage;

            public StickerViewHolder(View itemView) {
                super(itemView);
                this.stickerImage = (ImageView) itemView.findViewById(R.id.pip_tiny);
            }
        }

        public StickerListAdapter() {
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_img_single, parent, false));
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, final int position) {
            final TextFlag item = EffectProjectionActivity.this.stickers.get(position);
            // Entries flagged true load with displayOptions (no scaling, no delay) and the rest
            // with exactDisplayOptions. loadStickers only creates entries flagged true.
            if (item.flag) {
                EffectProjectionActivity.this.imageLoader.displayImage(item.text, holder.stickerImage, EffectProjectionActivity.this.displayOptions);
            } else {
                EffectProjectionActivity.this.imageLoader.displayImage(item.text, holder.stickerImage, EffectProjectionActivity.this.exactDisplayOptions);
            }
            holder.stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is read again by position when tapped, not taken from the
                    // bind-time item.
                    TextFlag sticker = EffectProjectionActivity.this.stickers.get(position);
                    // Rebinding runs before the decode, so the list refresh does not depend on
                    // whether decoding succeeds.
                    StickerListAdapter.this.notifyDataSetChanged();
                    if (sticker.flag) {
                        try {
                            // Asset entries come first in stickers, so for them position also
                            // indexes stickerAssets. For a later position this line throws, and
                            // the catch below handles the file-based entry.
                            InputStream ims = EffectProjectionActivity.this.getAssets().open(EffectProjectionActivity.this.stickerAssets[position]);
                            EffectProjectionActivity.this.stickerBitmap = BitmapFactory.decodeStream(ims);
                            ims.close();
                        } catch (Exception e2) {
                            // entries past the asset list are files copied into internal storage
                            String path = sticker.text.replace("file://", "");
                            EffectProjectionActivity.this.stickerBitmap = BitmapFactory.decodeFile(path);
                        }
                        // Wrapping the decoded bitmap in a BitmapDrawable with the activity's
                        // resources is what DrawableSticker takes. Each tap adds a new sticker, so
                        // tapping the same entry twice gives two stickers.
                        BitmapDrawable drawable = new BitmapDrawable(EffectProjectionActivity.this.getResources(), EffectProjectionActivity.this.stickerBitmap);
                        EffectProjectionActivity.stickerView.addSticker(new DrawableSticker(drawable));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return EffectProjectionActivity.this.stickers.size();
        }
    }

    /**
     * Writes a snapshot of mainLayout to a new JPEG in saveDirectory and registers it with the
     * media scanner. It returns true only when every step completes; any exception is printed and
     * turns into false, and the caller then skips the success path.
     */
    private boolean saveImage() {
        File url = null;
        File saveFileLocation = this.saveDirectory;
        if (saveFileLocation != null && saveFileLocation.exists()) {
            // The name embeds System.currentTimeMillis(), so saves made in different milliseconds
            // get different files instead of overwriting each other.
            File collageView = new File(this.saveDirectory, "Face_Photo_Projector_Simulator_" + System.currentTimeMillis() + ".jpg");
            url = collageView;
        }
        try {
            Bitmap collageView2 = captureLayout();
            // Recorded before writing so that the save button can pass it to the preview screen.
            savedImagePath = url.getPath();
            // Try-with-resources closes the stream even when compress or flush fails. Quality 100
            // is the highest JPEG setting.
            try (FileOutputStream out = new FileOutputStream(url)) {
                collageView2.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            // Scanning the written file adds it to the device media index so gallery apps can find
            // it. The null callback means no result is awaited.
            MediaScannerConnection.scanFile(this, new String[]{url.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            return true;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    private void loadFontList(String folder) {
        this.fontPaths.clear();
        this.fontAssetUris.clear();
        String[] fileList = null;
        try {
            fileList = getAssets().list(folder);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        for (int i2 = 0; i2 < fileList.length; i2++) {
            this.fontAssetUris.add("assets://" + folder + "/" + fileList[i2]);
            this.fontPaths.add(folder + "/" + fileList[i2]);
        }
    }

    /**
     * Picks a folder named after the app_name string under the external storage root, creating it
     * when needed. When that folder neither exists nor can be made, it returns the storage root
     * itself.
     */
    private File getSaveDirectory() {
        File mediaStorageDir = Environment.getExternalStorageDirectory();
        if (mediaStorageDir == null) {
            return Environment.getExternalStorageDirectory();
        }
        File mediaStorageDir2 = new File(mediaStorageDir, getResources().getString(R.string.app_name));
        if (mediaStorageDir2.exists() || mediaStorageDir2.mkdirs()) {
            return mediaStorageDir2;
        }
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Runs each time the add-text button is pressed. It refills fontPaths and attaches a new
     * horizontal adapter, and any exception is printed and the font list is left as it was.
     */
    private void setupFontList() {
        try {
            loadFontList("applyfont/english");
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            this.fontRecyclerView.setLayoutManager(mLayoutManager);
            this.fontAdapter = new FontListAdapter(this.fontPaths, "ABC");
            this.fontRecyclerView.setAdapter(this.fontAdapter);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Replaces the glitter set: it clears glitterBitmaps, then decodes drawables named name plus 1
     * to number, looked up by name with getIdentifier. For example, ("a", 4, "white") loads a1,
     * a2, a3 and a4. Any non-empty start string also appends fix1 and fix2, giving six bitmaps.
     * The finished list is then handed to drawingView.
     */
    void loadGlitter(String name, int number, String start) {
        this.glitterBitmaps.clear();
        for (int i2 = 0; i2 < number; i2++) {
            this.glitterBitmaps.add(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(name + (i2 + 1), "drawable", getPackageName())));
        }
        if (!start.equals("")) {
            for (int i3 = 0; i3 < 2; i3++) {
                this.glitterBitmaps.add(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("fix" + (i3 + 1), "drawable", getPackageName())));
            }
        }
        this.drawingView.setBitmap(this.glitterBitmaps);
    }

    /**
     * Creates a new text sticker and makes it current. It deselects the others first so only the
     * new one shows its controls. The font is always fontPaths.get(0), so fontPaths must already
     * be filled, which the add-text button ensures by calling setupFontList first.
     */
    public void addText(String text) {
        deselectTextStickers();
        currentTextSticker = new StickerTextView(this);
        this.mainLayout.addView(currentTextSticker);
        this.textStickers.add(currentTextSticker);
        currentTextSticker.textView.setText(text);
        currentTextSticker.textView.setTypeface(Typeface.createFromAsset(getAssets(), this.fontPaths.get(0)));
        this.selectedView = currentTextSticker;
        // StickerSelectListener receives the activity and the sticker, so selecting the sticker
        // later is handled outside this class.
        currentTextSticker.setOnClickListener(new StickerSelectListener(this, currentTextSticker));
    }

    /**
     * Appends one thumbnail row per effectThumbnails entry to effectListLayout, framing the one at
     * index selected in white and the rest in another color. It only appends, so callers clear
     * effectListLayout first, as every caller here does.
     */
    public void showEffects(int selected) {
        for (int i2 = 0; i2 < this.effectThumbnails.length; i2++) {
            this.effectItemView = getLayoutInflater().inflate(R.layout.background_img, null);
            final ImageView thumbnail = (ImageView) this.effectItemView.findViewById(R.id._image);
            final RelativeLayout border = (RelativeLayout) this.effectItemView.findViewById(R.id.selected_img);
            thumbnail.setImageResource(this.effectThumbnails[i2]);
            effectListLayout.addView(this.effectItemView);
            border.setBackgroundColor(Color.parseColor(selected == i2 ? "#ffffff" : "#223850"));
            // The loop index is copied into a final local so the anonymous listener can capture
            // it.
            final int i3 = i2;
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0 puts back originalBitmap. Indexes 1 to 14 each call a different
                    // effectFilter method, and each call receives
                    // ProjectionActivity.projectionBitmap rather than the image currently on
                    // screen.
                    if (i3 == 0) {
                        EffectProjectionActivity.this.projectionImage.setImageBitmap(EffectProjectionActivity.this.originalBitmap);
                    } else if (i3 == 1) {
                        EffectProjectionActivity.this.projectionImage.setImageBitmap(EffectProjectionActivity.this.effectFilter.m(EffectProjectionActivity.this, ProjectionActivity.projectionBitmap));
                    } else if (i3 == 2) {
                        EffectProjectionActivity.this.projectionImage.setImageBitmap(EffectProjectionActivity.this.effectFilter.k(EffectProjectionActivity.this, ProjectionActivity.projectionBitmap));
                    } else if (i3 == 3) {
                        EffectProjectionActivity.this.projectionImage.setImageBitmap(EffectProjectionActivity.this.effectFilter.f(EffectProjectionActivity.this, ProjectionActivity.projectionBitmap));
                    } else if (i3 == 4) {
                        EffectProjectionActivity.this.projectionImage.setImageBitmap(EffectProjectionActivity.this.effectFilter.c(EffectProjectionActivity.this, ProjectionActivity.projectionBitmap));
                    } else if (i3 == 5) {
                        EffectProjectionActivity.this.projectionImage.setImageBitmap(EffectProjectionActivity.this.effectFilter.j(EffectProjectionActivity.this, ProjectionActivity.projectionBitmap));
                    } else if (i3 == 6) {
                        EffectProjectionActivity.this.projectionImage.setImageBitmap(EffectProjectionActivity.this.effectFilter.h(EffectProjectionActivity.this, ProjectionActivity.projectionBitmap));
                    } else if (i3 == 7) {
                        EffectProjectionActivity.this.projectionImage.setImageBitmap(EffectProjectionActivity.this.effectFilter.a(EffectProjectionActivity.this, ProjectionActivity.projectionBitmap));
                    } else if (i3 == 8) {
                        EffectProjectionActivity.this.projectionImage.setImageBitmap(EffectProjectionActivity.this.effectFilter.g(EffectProjectionActivity.this, ProjectionActivity.projectionBitmap));
                    } else if (i3 == 9) {
                        EffectProjectionActivity.this.projectionImage.setImageBitmap(EffectProjectionActivity.this.effectFilter.b(EffectProjectionActivity.this, ProjectionActivity.projectionBitmap));
                    } else if (i3 == 10) {
                        EffectProjectionActivity.this.projectionImage.setImageBitmap(EffectProjectionActivity.this.effectFilter.n(EffectProjectionActivity.this, ProjectionActivity.projectionBitmap));
                    } else if (i3 == 11) {
                        EffectProjectionActivity.this.projectionImage.setImageBitmap(EffectProjectionActivity.this.effectFilter.l(EffectProjectionActivity.this, ProjectionActivity.projectionBitmap));
                    } else if (i3 == 12) {
                        EffectProjectionActivity.this.projectionImage.setImageBitmap(EffectProjectionActivity.this.effectFilter.e(EffectProjectionActivity.this, ProjectionActivity.projectionBitmap));
                    } else if (i3 == 13) {
                        EffectProjectionActivity.this.projectionImage.setImageBitmap(EffectProjectionActivity.this.effectFilter.d(EffectProjectionActivity.this, ProjectionActivity.projectionBitmap));
                    } else if (i3 == 14) {
                        EffectProjectionActivity.this.projectionImage.setImageBitmap(EffectProjectionActivity.this.effectFilter.i(EffectProjectionActivity.this, ProjectionActivity.projectionBitmap));
                    } else {
                        EffectProjectionActivity.effectListLayout.removeAllViews();
                        EffectProjectionActivity.this.showEffects(i3);
                        return;
                    }
                    // rebuild the list so the chosen effect is highlighted
                    EffectProjectionActivity.effectListLayout.removeAllViews();
                    EffectProjectionActivity.this.showEffects(i3);
                }
            });
        }
    }

    public void loadStickers(String folderName) {
        try {
            this.stickerAssets = getAssets().list(folderName);
        } catch (IOException e2) {
        }
        this.stickers.clear();
        for (int i2 = 0; i2 < this.stickerAssets.length; i2++) {
            // Each asset name is rewritten in place to "folder/name". The tap handler opens
            // stickerAssets[position] with exactly this path.
            this.stickerAssets[i2] = folderName + "/" + this.stickerAssets[i2];
            this.stickers.add(new TextFlag("assets://" + this.stickerAssets[i2], true));
        }
        File folder = new File(getFilesDir() + "/" + folderName + "/" + this.stickerFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File[] allFiles = folder.listFiles();
        for (File file : allFiles) {
            this.stickers.add(new TextFlag("file://" + file.getAbsolutePath(), true));
        }
        // The display options and the loader singleton are set here. StickerListAdapter reads both
        // when binding, so this method must run before that adapter is attached.
        initImageLoader();
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Walks all 17 glitter containers and gives a white background to the one whose id equals the
     * argument, and a transparent one to the rest. The argument is a container id such as
     * R.id.imgLay1, not the id of the image inside it.
     */
    public void highlightGlitter(int layout) {
        for (int i2 = 0; i2 < this.glitterButtons.length; i2++) {
            if (this.glitterButtons[i2].getId() == layout) {
                this.glitterButtons[i2].setBackgroundColor(getResources().getColor(android.R.color.white));
            } else {
                this.glitterButtons[i2].setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        }
    }

    /**
     * Replaces the default back action with a confirmation dialog. "No" just closes the dialog,
     * "yes" finishes the activity, and nothing is saved either way.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to exit without saving this projection?");
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EffectProjectionActivity.this.finish();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // The cast assumes v is a ViewGroup. Only the glitter containers use this listener, and
        // their first child's id (image_1 to image_17) picks the case. Each case switches drawing
        // to PAINT mode, highlights the matching container and loads its set.
        switch (((ViewGroup) v).getChildAt(0).getId()) {
            case R.id.image_1:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay1);
                // Sets 1 to 7 (letters a to g) pass "white", so loadGlitter adds fix1 and fix2
                // after their four bitmaps. Sets 8 to 17 (letters h to q) pass "" and load only
                // their four.
                loadGlitter("a", 4, "white");
                return;
            case R.id.image_10:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay10);
                loadGlitter("j", 4, "");
                return;
            case R.id.image_11:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay11);
                loadGlitter("k", 4, "");
                return;
            case R.id.image_12:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay12);
                loadGlitter("l", 4, "");
                return;
            case R.id.image_13:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay13);
                loadGlitter("m", 4, "");
                return;
            case R.id.image_14:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay14);
                loadGlitter("n", 4, "");
                return;
            case R.id.image_15:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay15);
                loadGlitter("o", 4, "");
                return;
            case R.id.image_16:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay16);
                loadGlitter("p", 4, "");
                return;
            case R.id.image_17:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay17);
                loadGlitter("q", 4, "");
                return;
            case R.id.image_2:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay2);
                loadGlitter("b", 4, "white");
                return;
            case R.id.image_3:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay3);
                loadGlitter("c", 4, "white");
                return;
            case R.id.image_4:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay4);
                loadGlitter("d", 4, "white");
                return;
            case R.id.image_5:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay5);
                loadGlitter("e", 4, "white");
                return;
            case R.id.image_6:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay6);
                loadGlitter("f", 4, "white");
                return;
            case R.id.image_7:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay7);
                loadGlitter("g", 4, "white");
                return;
            case R.id.image_8:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay8);
                loadGlitter("h", 4, "");
                return;
            case R.id.image_9:
                this.drawingView.mode = Drawing_View.Mode.PAINT;
                highlightGlitter(R.id.imgLay9);
                loadGlitter("i", 4, "");
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With SOFT_INPUT_ADJUST_NOTHING the window is not resized or panned when the keyboard
        // opens for text stickers.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.activity_effect_projection);
        MobileAds.initialize(this, getString(R.string.ad_App));
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.ad_Interstitial));
        // The first interstitial is requested at start-up so it may be ready by the time the user
        // saves.
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        // Requesting a new ad when one closes keeps an ad loading for the next save.
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                EffectProjectionActivity.this.interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        this.effectFilter = new b.c.a.a.a_2();
        Log.e("nouse", "" + this.glitterDrawables);
        RelativeLayout header = (RelativeLayout) findViewById(R.id.headerfull);
        this.mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        // Tapping the editing area hides the controls of the current text sticker (visibility 8 is
        // View.GONE) and the border and icons of the image-sticker canvas. Both are null-checked
        // because either may not exist yet.
        this.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EffectProjectionActivity.currentTextSticker != null) {
                    EffectProjectionActivity.currentTextSticker.borderView.setVisibility(8);
                    EffectProjectionActivity.currentTextSticker.removeButton.setVisibility(8);
                    EffectProjectionActivity.currentTextSticker.resizeButton.setVisibility(8);
                    EffectProjectionActivity.currentTextSticker.rotateButton.setVisibility(8);
                    EffectProjectionActivity.currentTextSticker.textView.setFocusable(false);
                }
                if (EffectProjectionActivity.stickerView != null) {
                    EffectProjectionActivity.stickerView.setShowBorder(false);
                    EffectProjectionActivity.stickerView.setShowIcons(false);
                    EffectProjectionActivity.stickerView.invalidate();
                }
            }
        });
        this.projectionImage = (ImageView) findViewById(R.id.saved_projection);
        this.cancelFont = (ImageView) findViewById(R.id.cancel_font);
        // Kept separately so the first effect can restore the unedited image.
        this.originalBitmap = ProjectionActivity.projectionBitmap;
        this.projectionImage.setImageBitmap(this.originalBitmap);
        optionLayout = (LinearLayout) findViewById(R.id.option_layout);
        fontLayout = (LinearLayout) findViewById(R.id.font_layout);
        effectListLayout = (LinearLayout) findViewById(R.id.effect_list);
        effectLayout = (LinearLayout) findViewById(R.id.effect_layout);
        this.effectsButton = (ImageView) findViewById(R.id.effects);
        // The effect list is cleared before showEffects(0) rebuilds it, so reopening the panel
        // does not stack duplicate rows, and the first thumbnail is framed again.
        this.effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectProjectionActivity.optionLayout.setVisibility(8);
                EffectProjectionActivity.effectLayout.setVisibility(0);
                EffectProjectionActivity.effectListLayout.removeAllViews();
                EffectProjectionActivity.this.showEffects(0);
            }
        });
        this.cancelEffect = (ImageView) findViewById(R.id.cancel_effect);
        // Closing the effects panel keeps whatever effect is currently shown.
        this.cancelEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectProjectionActivity.optionLayout.setVisibility(0);
                EffectProjectionActivity.effectLayout.setVisibility(8);
            }
        });
        this.drawingView = (Drawing_View) findViewById(R.id.draw);
        // Drawing starts in FALSE mode. It switches to PAINT only when a glitter set is chosen,
        // and returns to FALSE when the glitter panel is cancelled.
        this.drawingView.mode = Drawing_View.Mode.FALSE;
        this.glitterButtons[0] = findViewById(R.id.imgLay1);
        this.glitterButtons[1] = findViewById(R.id.imgLay2);
        this.glitterButtons[2] = findViewById(R.id.imgLay3);
        this.glitterButtons[3] = findViewById(R.id.imgLay4);
        this.glitterButtons[4] = findViewById(R.id.imgLay5);
        this.glitterButtons[5] = findViewById(R.id.imgLay6);
        this.glitterButtons[6] = findViewById(R.id.imgLay7);
        this.glitterButtons[7] = findViewById(R.id.imgLay8);
        this.glitterButtons[8] = findViewById(R.id.imgLay9);
        this.glitterButtons[9] = findViewById(R.id.imgLay10);
        this.glitterButtons[10] = findViewById(R.id.imgLay11);
        this.glitterButtons[11] = findViewById(R.id.imgLay12);
        this.glitterButtons[12] = findViewById(R.id.imgLay13);
        this.glitterButtons[13] = findViewById(R.id.imgLay14);
        this.glitterButtons[14] = findViewById(R.id.imgLay15);
        this.glitterButtons[15] = findViewById(R.id.imgLay16);
        this.glitterButtons[16] = findViewById(R.id.imgLay17);
        // All 17 containers share this activity as their listener, so onClick tells them apart by
        // their first child's id.
        this.glitterButtons[0].setOnClickListener(this);
        this.glitterButtons[1].setOnClickListener(this);
        this.glitterButtons[2].setOnClickListener(this);
        this.glitterButtons[3].setOnClickListener(this);
        this.glitterButtons[4].setOnClickListener(this);
        this.glitterButtons[5].setOnClickListener(this);
        this.glitterButtons[6].setOnClickListener(this);
        this.glitterButtons[7].setOnClickListener(this);
        this.glitterButtons[8].setOnClickListener(this);
        this.glitterButtons[9].setOnClickListener(this);
        this.glitterButtons[10].setOnClickListener(this);
        this.glitterButtons[11].setOnClickListener(this);
        this.glitterButtons[12].setOnClickListener(this);
        this.glitterButtons[13].setOnClickListener(this);
        this.glitterButtons[14].setOnClickListener(this);
        this.glitterButtons[15].setOnClickListener(this);
        this.glitterButtons[16].setOnClickListener(this);
        this.penSeekBar = (SeekBar) findViewById(R.id.pen_seek);
        this.penSeekBar.setOnSeekBarChangeListener(this);
        // The max comes to (10 - 4) / 1 = 6, so the pen seek bar reports progress 0 to 6.
        this.penSeekBar.setMax((this.maxBrushSize - this.minBrushSize) / this.brushStep);
        this.opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_Opacity);
        this.opacitySeekBar.setOnSeekBarChangeListener(this);
        this.cancelGlitter = (ImageView) findViewById(R.id.cancel_glitter);
        // Handing drawingView a new empty list and setting FALSE mode stops further glitter
        // painting before the option bar is shown again.
        this.cancelGlitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectProjectionActivity.this.glitterBitmaps = new ArrayList<>();
                EffectProjectionActivity.this.drawingView.setBitmap(EffectProjectionActivity.this.glitterBitmaps);
                EffectProjectionActivity.this.drawingView.mode = Drawing_View.Mode.FALSE;
                EffectProjectionActivity.glitterLayout.setVisibility(8);
                EffectProjectionActivity.optionLayout.setVisibility(0);
            }
        });
        // Assigned after the cancel listener above is registered. That listener only reads the
        // field when tapped, by which time it is set.
        glitterLayout = (LinearLayout) findViewById(R.id.glitter_layout);
        this.glitterButton = (ImageView) findViewById(R.id.glitter);
        // Opening the panel preselects the first set: it appends a1 to a4 to glitterBitmaps,
        // enables painting and highlights imgLay1.
        this.glitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectProjectionActivity.glitterLayout.setVisibility(0);
                EffectProjectionActivity.optionLayout.setVisibility(8);
                EffectProjectionActivity.this.glitterBitmaps.add(BitmapFactory.decodeResource(EffectProjectionActivity.this.getResources(), R.drawable.a1));
                EffectProjectionActivity.this.glitterBitmaps.add(BitmapFactory.decodeResource(EffectProjectionActivity.this.getResources(), R.drawable.a2));
                EffectProjectionActivity.this.glitterBitmaps.add(BitmapFactory.decodeResource(EffectProjectionActivity.this.getResources(), R.drawable.a3));
                EffectProjectionActivity.this.glitterBitmaps.add(BitmapFactory.decodeResource(EffectProjectionActivity.this.getResources(), R.drawable.a4));
                EffectProjectionActivity.this.drawingView.setBitmap(EffectProjectionActivity.this.glitterBitmaps);
                EffectProjectionActivity.this.drawingView.mode = Drawing_View.Mode.PAINT;
                EffectProjectionActivity.this.highlightGlitter(R.id.imgLay1);
            }
        });
        this.colorSeekBar = (ColorSeekBar) findViewById(R.id.colorSlider);
        this.colorSeekBar.setColorSeeds(R.array.material_colors);
        this.colorSeekBar.setBarHeight(10.0f);
        this.colorSeekBar.setThumbHeight(50.0f);
        // The chosen color is applied only while a text sticker exists and its border is visible,
        // that is, while it is selected.
        this.colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                if (EffectProjectionActivity.currentTextSticker != null && EffectProjectionActivity.currentTextSticker.borderView.getVisibility() == 0) {
                    EffectProjectionActivity.currentTextSticker.textView.setTextColor(color);
                }
            }
        });
        this.fontRecyclerView = (RecyclerView) findViewById(R.id.font_type_view);
        this.addTextButton = (ImageView) findViewById(R.id.addtext);
        // setupFontList must run before addText because addText reads fontPaths.get(0). The
        // placeholder text given here is the exact string the save button later blanks out.
        this.addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EffectProjectionActivity.this.setupFontList();
                EffectProjectionActivity.this.addText("Double tap to add text");
                EffectProjectionActivity.fontLayout.setVisibility(0);
                EffectProjectionActivity.optionLayout.setVisibility(8);
            }
        });
        this.cancelFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EffectProjectionActivity.fontLayout.setVisibility(8);
                EffectProjectionActivity.optionLayout.setVisibility(0);
            }
        });
        stickerLayout = (LinearLayout) findViewById(R.id.sticker_horizontal);
        this.closeSticker = (ImageView) findViewById(R.id.close_sticker);
        this.closeSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EffectProjectionActivity.stickerLayout.setVisibility(8);
                EffectProjectionActivity.optionLayout.setVisibility(0);
            }
        });
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        this.stickerRecyclerView = (RecyclerView) findViewById(R.id.sticker_list_view);
        this.addStickerButton = (ImageView) findViewById(R.id.addsticker);
        // loadStickers runs before the adapter is created and attached, because binding rows needs
        // imageLoader and the display options that loadStickers sets up.
        this.addStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EffectProjectionActivity.stickerLayout.setVisibility(0);
                EffectProjectionActivity.optionLayout.setVisibility(8);
                EffectProjectionActivity.this.loadStickers("sticker");
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(EffectProjectionActivity.this, LinearLayoutManager.HORIZONTAL, false);
                EffectProjectionActivity.this.stickerRecyclerView.setLayoutManager(mLayoutManager);
                EffectProjectionActivity.this.stickerAdapter = new StickerListAdapter();
                EffectProjectionActivity.this.stickerRecyclerView.setAdapter(EffectProjectionActivity.this.stickerAdapter);
            }
        });
        // Computed once. saveImage does not look for the folder again.
        this.saveDirectory = getSaveDirectory();
        this.saveButton = (ImageView) findViewById(R.id.save_img);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the capture, placeholder text is blanked and the current sticker's
                // border, buttons and focus are hidden. The image-sticker canvas hides its border
                // and icons too, so none of these controls appear in the saved JPEG.
                if (EffectProjectionActivity.currentTextSticker != null) {
                    // placeholder text must not end up in the saved image
                    for (int i2 = 0; i2 < EffectProjectionActivity.this.textStickers.size(); i2++) {
                        if (EffectProjectionActivity.this.textStickers.get(i2).textView.getText().toString().equals("Double tap to add text")) {
                            EffectProjectionActivity.this.textStickers.get(i2).textView.setText("");
                        }
                    }
                    EffectProjectionActivity.currentTextSticker.borderView.setVisibility(8);
                    EffectProjectionActivity.currentTextSticker.removeButton.setVisibility(8);
                    EffectProjectionActivity.currentTextSticker.resizeButton.setVisibility(8);
                    EffectProjectionActivity.currentTextSticker.rotateButton.setVisibility(8);
                    EffectProjectionActivity.currentTextSticker.textView.setFocusable(false);
                }
                if (EffectProjectionActivity.stickerView != null) {
                    EffectProjectionActivity.stickerView.setShowBorder(false);
                    EffectProjectionActivity.stickerView.setShowIcons(false);
                    EffectProjectionActivity.stickerView.invalidate();
                }
                // Resets the "SNOW_DENSITY" preference through SelectFrameActivity's static
                // editor. commit writes it synchronously before saving starts.
                SelectFrameActivity.prefsEditor.putInt("SNOW_DENSITY", 0);
                SelectFrameActivity.prefsEditor.commit();
                // Only a successful save continues: it closes the ProjectionActivity instance,
                // opens ProjectionPreviewActivity with the saved path and finishes this screen. It
                // then shows the interstitial if one has loaded. A failed save leaves the screen
                // as it is, with no message.
                if (EffectProjectionActivity.this.saveImage()) {
                    ProjectionActivity.instance.finish();
                    Toast.makeText(EffectProjectionActivity.this.getApplicationContext(), "Image Saved", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(EffectProjectionActivity.this, ProjectionPreviewActivity.class);
                    intent.putExtra("ImagePath", EffectProjectionActivity.this.savedImagePath);
                    EffectProjectionActivity.this.startActivity(intent);
                    EffectProjectionActivity.this.finish();
                    if (EffectProjectionActivity.this.interstitialAd.isLoaded()) {
                        EffectProjectionActivity.this.interstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial ads was not loading..");
                    }
                }
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            // The size is minBrushSize + maxBrushSize - brushStep * progress, so progress 0 gives
            // 4 + 10 - 0 = 14 and progress 6 gives 4 + 10 - 6 = 8.
            case R.id.pen_seek:
                if (progress != this.maxBrushSize) {
                    // a higher progress gives a thinner brush
                    this.drawingView.setPenBrushSize(this.minBrushSize + this.maxBrushSize - this.brushStep * progress);
                    return;
                }
                return;
            case R.id.seekbar_Opacity:
                // progress / 255 becomes the drawing view's alpha: 255 gives 1.0, 51 gives 0.2,
                // and 0 makes the whole view transparent.
                this.drawingView.setAlpha(progress / 255.0f);
                return;
            default:
                return;
        }
    }

    /**
     * Empty because only onProgressChanged is needed, but the SeekBar listener interface requires
     * both of these methods.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Renders mainLayout, including the image, glitter drawing and stickers it contains, through
     * the view drawing cache. createBitmap copies the cache before destroyDrawingCache frees it,
     * so the returned bitmap stays valid. The drawing cache stays enabled after this call.
     */
    public Bitmap captureLayout() {
        this.mainLayout.postInvalidate();
        this.mainLayout.setDrawingCacheEnabled(true);
        this.mainLayout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(this.mainLayout.getDrawingCache());
        this.mainLayout.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Builds two option sets that both cache in memory and decode as ARGB_4444: displayOptions
     * loads at natural size with no delay, and exactDisplayOptions scales exactly. The ImageLoader
     * singleton is configured with the exact set as its default and MD5-based disk cache file
     * names.
     */
    void initImageLoader() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.imageScaleType(ImageScaleType.NONE);
        builder.delayBeforeLoading(0);
        builder.bitmapConfig(Bitmap.Config.ARGB_4444);
        this.displayOptions = builder.build();
        DisplayImageOptions.Builder builder2 = new DisplayImageOptions.Builder();
        builder2.cacheInMemory(true);
        builder2.imageScaleType(ImageScaleType.EXACTLY);
        builder2.bitmapConfig(Bitmap.Config.ARGB_4444);
        this.exactDisplayOptions = builder2.build();
        ImageLoader loader = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder builder3 = new ImageLoaderConfiguration.Builder(this);
        builder3.defaultDisplayImageOptions(this.exactDisplayOptions);
        builder3.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        loader.init(builder3.build());
    }

    /**
     * Walks every StickerTextView child of mainLayout, hides its controls and turns off focus,
     * selection and the cursor. It removes any sticker whose text is empty and hides the keyboard.
     * Each text sticker passes through currentTextSticker on the way.
     */
    public void deselectTextStickers() {
        for (int j2 = 0; j2 < this.mainLayout.getChildCount(); j2++) {
            if (this.mainLayout.getChildAt(j2) instanceof StickerTextView) {
                currentTextSticker = (StickerTextView) this.mainLayout.getChildAt(j2);
                currentTextSticker.borderView.setVisibility(8);
                currentTextSticker.removeButton.setVisibility(8);
                currentTextSticker.resizeButton.setVisibility(8);
                currentTextSticker.rotateButton.setVisibility(8);
                currentTextSticker.textView.setFocusable(false);
                currentTextSticker.textView.setFocusableInTouchMode(false);
                currentTextSticker.textView.setClickable(false);
                currentTextSticker.textView.setSelected(false);
                currentTextSticker.textView.setCursorVisible(false);
                // Empty stickers are removed from the layout only. textStickers still holds them.
                if (currentTextSticker.textView.getText().toString().isEmpty()) {
                    this.mainLayout.removeView(currentTextSticker);
                    // The next child has moved into this index.
                    j2--;
                }
                // The keyboard is closed using the window token of the sticker just handled.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentTextSticker.getWindowToken(), 0);
            }
        }
    }
}
