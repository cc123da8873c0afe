package com.JalnoLia.CatFace.PhotoEditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.CatFace.PhotoEditor.base.BaseActivity;
import com.JalnoLia.CatFace.PhotoEditor.dialog.ConfirmDialogListener;
import com.JalnoLia.CatFace.PhotoEditor.dialog.ExitConfirmDialog;
import com.JalnoLia.CatFace.PhotoEditor.editor.Adjustments;
import com.JalnoLia.CatFace.PhotoEditor.editor.BitmapUtils;
import com.JalnoLia.CatFace.PhotoEditor.editor.ItemSelector;
import com.JalnoLia.CatFace.PhotoEditor.editor.PhotoCell;
import com.JalnoLia.CatFace.PhotoEditor.editor.RatioAdapter;
import com.JalnoLia.CatFace.PhotoEditor.editor.RotationGestureDetector;
import com.JalnoLia.CatFace.PhotoEditor.editor.StyleAdapter;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.adapters.ResourceListAdapter;
import com.JalnoLia.CatFace.PhotoEditor.editor.layout.CellInfo;
import com.JalnoLia.CatFace.PhotoEditor.editor.layout.CollageLayout;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.ItemClickSupport;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.color.LineColorPicker;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.color.OnColorChangedListener;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.croper.CropperImageView;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.palette.ColorPalette;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.sticker.StickerOperation;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.sticker.StickerView;
import com.JalnoLia.CatFace.PhotoEditor.ui.ToolbarView;
import com.JalnoLia.CatFace.PhotoEditor.utils.BitmapScaler;
import com.JalnoLia.CatFace.PhotoEditor.utils.StickerData;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ahihi.filter.echo.libs.FilterFactory;
import com.ahihi.filter.echo.libs.GPUImageFilter;
import com.ahihi.filter.echo.libs.GPUImageView;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.tabs.TabLayout;
import com.moviemaker.libs.blur.BlurUtils;

import lib.common.core.AppConfig;
import lib.common.core.task.TaskCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CollageActivity extends BaseActivity implements ToolbarView.ToolbarActionListener, ToolbarView.NavigationListener {
    /**
     * Photo id count from the launching extras, or 1 when no id list is passed; set once in
     * onCreate through getPhotoCount.
     */
    private int photoCount;
    private LinearLayout styleTabsLayout;
    private LinearLayout ratioTabsLayout;
    /**
     * 50 dp converted by dpToPx. It sizes every tab strip and panel, and computeLayoutOffsets
     * keeps a band of this height free above and below the collage.
     */
    private int toolbarHeight;
    /**
     * Screen width from AppConfig. The collage is built on this width alone, and its height is
     * this width times fitScaleY, so a 1:1 collage on a 1080 px wide screen is 1080 x 1080.
     */
    private int canvasWidth;
    /**
     * Screen height from AppConfig, used to centre the collage vertically, to size the main layout
     * and as the export height for the layer bounds.
     */
    private int canvasHeight;
    /**
     * Decoded photos in cell order: entry i feeds cell i of every preset. swapCells, selectCellAt
     * and rebuildLayout reorder or replace this array together with the cells, and crop and filter
     * start from these entries, not from a cell's edited bitmap.
     */
    private Bitmap[] photoBitmaps;
    /**
     * Last bitmap produced by the crop or filter dialog, handed to the selected cell of the
     * current preset.
     */
    private Bitmap croppedBitmap;
    /**
     * One Adjustments per loaded photo, moved in step with photoBitmaps by swapCells and
     * selectCellAt.
     */
    private Adjustments[] photoSources;
    /**
     * Position last clicked in the layout picker, passed to EditorView.setStyle; rebuildLayout
     * resets it.
     */
    private int selectedIndex = 0;
    /**
     * Becomes true after a successful export; onBackPressed uses it to choose between leaving and
     * saving.
     */
    private boolean saved = false;
    /**
     * Path returned by exportCollage: a PNG file name, or an empty string when writing failed.
     */
    private String savedPath;
    private LinearLayout colorLayout;
    /**
     * Colour list from resources, shared by the background picker and the text colour picker.
     */
    private int[] lineColors;
    /**
     * Image the blur background is made from: photo 0 when BLUR is first chosen, or an image
     * picked through request 200. It is copied before each blur, since shrinkBitmap recycles what
     * it is given.
     */
    private Bitmap sourceBitmap;
    private LinearLayout blurLayout;
    private SeekBar sizeSeekBar;
    private TabLayout styleTabs;
    private RotationGestureDetector rotationDetector;
    /**
     * Labels of the ratio picker. Position i here is case i in setRatio, so both lists must keep
     * the same order.
     */
    private String[] ratioLabels = {"1:1", "2:1", "1:2", "3:2", "2:3", "4:3", "3:4", "4:5", "5:7", "16:9", "9:16"};
    private int textColor = Color.parseColor("#FFFFFF");
    private TabLayout fontTabs;
    private EditText textEditor;
    private LinearLayout textSamplesLayout;
    /**
     * Typeface for the text sticker editor and the sample rows, replaced when a font tab is
     * selected.
     */
    private Typeface textTypeface;
    /**
     * Read from the extras in LoadImagesTask. Scrapbook mode has free cells with handles and
     * shadows, fewer style tabs, and no Delete or Swap tool tabs.
     */
    private boolean isScrapBook = false;
    /**
     * Sticker currently in edit state. At most one is, because setActiveSticker and onEdit turn
     * the old one off before switching.
     */
    private StickerView selectedSticker;
    private LinearLayout spaceLayout;
    /**
     * Last progress of the size bar; applyScale turns it into baseScale through scaleFromProgress.
     */
    private int sizeValue = 0;
    private EditorView contentView;
    private ExitConfirmDialog exitDialog;
    /**
     * Index of the selected cell in the current preset's array, or -1 when nothing is selected.
     * Touch, tools, crop and filter all act on this index.
     */
    private int selectedPhotoIndex = -1;
    /**
     * Blur radius handed to BlurUtils.blur; it stays 50 until the blur bar is released at another
     * value.
     */
    private int blurProgress = 50;
    private RelativeLayout mainLayout;

    /**
     * Background view of the sample row last clicked, so that row can be recoloured when another
     * one is chosen.
     */
    private ImageView selectedSampleBackground;
    /**
     * Handle icons, decoded only in scrapbook mode before EditorView exists. In grid mode both
     * stay null when passed to each PhotoCell.
     */
    private Bitmap deleteIcon = null;
    private Bitmap resizeIcon = null;
    private TabLayout toolTabs;

    /**
     * Armed by the swap tool when the preset does not have exactly two cells. The next selection
     * of a different cell in handleTouchSelect swaps the two and disarms it.
     */
    private boolean swapPending = false;
    private CropperImageView cropView;
    /**
     * Aspect ratio of the collage as width and height parts, set by setRatio and read by
     * computeFitScale and computeBlurRect.
     */
    private float ratioWidth = 1.0F;
    private float ratioHeight = 1.0F;
    /**
     * Holds the StickerView children; exportCollage draws this layer over the cells.
     */
    private RelativeLayout stickerLayer;
    /**
     * Container that receives EditorView once the photos are loaded.
     */
    private RelativeLayout mirrorLayer;
    /**
     * Current editing mode. Each update*Panel method shows its panel only for its own mode, and
     * TOOLS swaps the style strip for the tool strip.
     */
    private EditMode editMode;
    private MaterialDialog emoticonDialog;
    /**
     * Date patterns used by getDateTexts for the third and fourth sample texts.
     */
    String shortDateFormat = "dd/MM/yyyy";
    String longDateFormat = "MMMM dd, yyyy";
    /**
     * Pattern categories from StickerData. An empty list makes the PATTERN tab show a toast
     * instead of the dialog.
     */
    private List<ColorPalette> patterns;
    /**
     * Resource ids of the pattern category shown in the grid; a grid click indexes into this array
     * by position.
     */
    private int[] patternIds;
    /**
     * Name of the sticker category shown in the grid, combined with the clicked position to build
     * a drawable name.
     */
    private String stickerCategory = "";
    private MaterialDialog patternDialog;
    private MaterialDialog textDialog;
    /**
     * Shadow nine-patch set on each scrapbook cell.
     */
    private NinePatchDrawable borderDrawable;

    /**
     * Blur bar listener. Nothing happens while dragging; the blur is rebuilt when the finger
     * lifts, since each rebuild copies, shrinks and blurs the source bitmap.
     */
    private SeekBar.OnSeekBarChangeListener blurSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Progress 0 calls the overload that shows the shrunken copy without blurring it; any
            // other value blurs with blurProgress as the radius.
            blurProgress = seekBar.getProgress();
            // A null source means BLUR was never chosen and no image was picked, so there is
            // nothing to redraw.
            if (sourceBitmap != null) {
                if (blurProgress <= 0) {
                    contentView.applyBlur(false);
                    return;
                }
                contentView.applyBlur(blurProgress, false);
            }
        }
    };

    /**
     * Maps a ratio picker position to width and height parts and relays out the collage. Positions
     * outside 0 to 10 return before any relayout. Example: position 9 gives 16:9, and
     * computeFitScale then makes the collage 1080 wide and 607.5 tall on a 1080 px screen.
     */
    private void setRatio(int pos) {
        switch (pos) {
            case 0:
                ratioWidth = 1.0f;
                ratioHeight = 1.0f;
                break;
            case 1:
                ratioWidth = 2.0f;
                ratioHeight = 1.0f;
                break;
            case 2:
                ratioWidth = 1.0f;
                ratioHeight = 2.0f;
                break;
            case 3:
                ratioWidth = 3.0f;
                ratioHeight = 2.0f;
                break;
            case 4:
                ratioWidth = 2.0f;
                ratioHeight = 3.0f;
                break;
            case 5:
                ratioWidth = 4.0f;
                ratioHeight = 3.0f;
                break;
            case 6:
                ratioWidth = 3.0f;
                ratioHeight = 4.0f;
                break;
            case 7:
                ratioWidth = 4.0f;
                ratioHeight = 5.0f;
                break;
            case 8:
                ratioWidth = 5.0f;
                ratioHeight = 7.0f;
                break;
            case 9:
                ratioWidth = 16.0f;
                ratioHeight = 9.0f;
                break;
            case 10:
                ratioWidth = 9.0f;
                ratioHeight = 16.0f;
                break;
            default:
                return;
        }
        // Recomputes fit scale, offsets and cell geometry from the new ratio while the cells keep
        // their bitmaps.
        contentView.applyLayoutSize(canvasWidth, canvasHeight);
    }


    /**
     * Adds one clickable row per text from getDateTexts to the text dialog. Clicking a row copies
     * its text and the current typeface into the editor and highlights the row.
     */
    private void setupTextSamples() {
        String[] texts = getDateTexts();
        for (int i = 0; i < texts.length; i++) {
            View v = View.inflate(CollageActivity.this, R.layout.item_text, null);
            ImageView background = (ImageView) v.findViewById(R.id.imgBg);
            // Rows are two thirds of the toolbar height, for example 100 px when the toolbar is
            // 150 px.
            background.getLayoutParams().height = (toolbarHeight * 2) / 3;
            TextView label = (TextView) v.findViewById(R.id.txtNumber);
            label.setText(texts[i]);
            label.setTypeface(textTypeface);
            final int index = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The first click only records the row and then falls through to the
                    // recolouring, which resets and re-highlights that same row. A click on the
                    // highlighted row does nothing.
                    if (selectedSampleBackground == null) {

                        selectedSampleBackground = background;

                    } else if (selectedSampleBackground == background) {

                        return;
                    }

                    selectedSampleBackground.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(CollageActivity.this, R.color.colorPrimary));
                    selectedSampleBackground = background;
                    selectedSampleBackground.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(CollageActivity.this, R.color.colorPrimaryDark));
                    textEditor.setText(texts[index]);
                    textEditor.setTypeface(textTypeface);
                    // The cursor is moved to the end of the new text after a 100 ms delay rather
                    // than at once.
                    textEditor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textEditor.setSelection(textEditor.getText().length());
                        }
                    }, 100);
                }
            });
            textSamplesLayout.addView(v);
        }
    }

    /**
     * Takes the previous sticker out of edit state before marking the new one, keeping a single
     * sticker editable. The argument must not be null.
     */
    private void setActiveSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        selectedSticker.setInEdit(true);
    }

    /**
     * Opens the crop dialog on the selected photo as it was loaded, so earlier filters or crops on
     * that cell are not carried into the crop. OK replaces the selected cell's bitmap in the
     * current preset only; the other presets keep theirs.
     */
    private void cropPhoto() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.strCrop);
        builder.titleColor(ContextCompat.getColor(this, R.color.textColorDrawerble));
        builder.customView(R.layout.layout_cropview, false);
        builder.negativeText(R.string.cancel);
        builder.positiveText(R.string.ok);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                croppedBitmap = cropView.getCroppedBitmap();
                // The crop passes isScrapBook to setBitmap, while the filter dialog and swapCells
                // pass false.
                contentView.layouts.get(contentView.currentStyle).cells[selectedPhotoIndex].setBitmap(croppedBitmap, isScrapBook);
                contentView.invalidate();
            }
        });
        MaterialDialog dialog = builder.show();
        View v = dialog.getCustomView();
        if (v != null) {
            // cropView is looked up each time the dialog opens, and the OK callback reads it, so
            // OK uses the cropper of the dialog just shown.
            cropView = (CropperImageView) v.findViewById(R.id.cropImageView);
            cropView.setImageBitmap(photoBitmaps[selectedPhotoIndex]);
        }
    }

    /**
     * Decodes the chosen photos off the main thread, then on the main thread builds the editor
     * view and the tab strips. The non-cancelable progress dialog covers the screen until then.
     */
    private class LoadImagesTask extends AsyncTask<Bundle, Void, Void> {
        private int count;
        private Bundle args;
        private ProgressDialog progress;

        /**
         * Reads the extras, fills photoBitmaps and photoSources and leaves count as the number of
         * usable photos. Either a photo id list or a single file path is used; with neither, count
         * stays 0 and onPostExecute closes the activity.
         */
        @Override
        protected Void doInBackground(Bundle... bundles) {
            // The sample size is computed for at least three photos, so one or two photos are
            // decoded as small as three would be, while five photos use five.
            int sampleCount = 3;
            int i = 0;
            this.args = bundles[0];
            isScrapBook = this.args.getBoolean("is_scrap_book", false);
            long[] photoIds = this.args.getLongArray("photo_id_list");
            int[] orientations = this.args.getIntArray("photo_orientation_list");
            this.count = 0;
            if (photoIds != null) {
                this.count = photoIds.length;
                photoBitmaps = new Bitmap[this.count];
                if (this.count >= 3) {
                    sampleCount = this.count;
                }
                // All photos share one sample size from BitmapUtils, with 1500 as the size passed.
                int sampleSize = BitmapUtils.getSampleSizeFor(CollageActivity.this, sampleCount, 1500.0F);
                int failedCount = 0;
                for (int j = 0; j < this.count; j++) {
                    // Each id is decoded with the orientation at the same index; a null result
                    // counts as a failed load.
                    Bitmap bitmap = BitmapUtils.loadMediaBitmap(CollageActivity.this, photoIds[j], orientations[j], sampleSize, isScrapBook);
                    if (bitmap != null) {
                        photoBitmaps[j] = bitmap;
                    } else {
                        failedCount++;
                    }
                }
                // Failed loads are removed while keeping order. Example: four ids with the second
                // failing leave three bitmaps (first, third, fourth) and count 3. If every load
                // fails the new array is empty and count becomes 0.
                if (failedCount > 0) {
                    Bitmap[] loadedBitmaps = new Bitmap[(this.count - failedCount)];
                    int loadedIndex = 0;
                    for (int j = 0; j < this.count; j++) {
                        if (photoBitmaps[j] != null) {
                            loadedBitmaps[loadedIndex] = photoBitmaps[j];
                            loadedIndex++;
                        }
                    }
                    this.count = loadedBitmaps.length;
                    photoBitmaps = loadedBitmaps;
                }
            } else {
                String selectedImagePath = this.args.getString("selected_image_path");
                if (selectedImagePath != null) {
                    // In the single path case photoBitmaps holds one entry, while count becomes 3
                    // on success and 0 on failure. count sizes photoSources and decides success in
                    // onPostExecute.
                    this.count = 1;
                    photoBitmaps = new Bitmap[this.count];
                    this.count = 3;

                    int sampleSize = BitmapUtils.getSampleSizeFor(CollageActivity.this, 3, 1500.0F);
                    photoBitmaps[0] = BitmapUtils.loadFileBitmap(selectedImagePath, sampleSize, isScrapBook);
                    if (photoBitmaps[0] == null) {
                        this.count = 0;
                    }
                }

            }
            // One empty Adjustments per counted photo.
            photoSources = new Adjustments[this.count];
            for (; i < photoSources.length; i++) {
                photoSources[i] = new Adjustments();
            }
            return null;
        }

        /**
         * Closes the progress dialog and gives up with a toast when nothing loaded. Otherwise it
         * creates EditorView, fills the layout picker and both tab strips, and opens the starting
         * panel.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Any exception from dismiss is printed and ignored, so the editor still opens.
            try {
                this.progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.count <= 0) {
                CollageActivity.this.showToast(CollageActivity.this.getResources().getString(R.string.strloadFail));
                CollageActivity.this.finish();
                return;
            }
            // Scrapbook mode hides the layout picker. It loads the handle icons
            // and shadow now, before EditorView exists, because its constructor passes them into
            // every cell.
            if (CollageActivity.this.isScrapBook) {
                CollageActivity.this.styleTabsLayout.setVisibility(View.GONE);
                deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delete);
                resizeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_resize);
                borderDrawable = (NinePatchDrawable) ContextCompat.getDrawable(CollageActivity.this, R.mipmap.shadow8);

            }
            contentView = new EditorView(CollageActivity.this,
                    CollageActivity.this.canvasWidth,
                    CollageActivity.this.canvasHeight);
            // EditorView is added under the toolbar and panels, and the bringToFront calls that
            // follow put those views back on top of it.
            mirrorLayer.addView(contentView);
            CollageActivity.this.findViewById(R.id.rlMainMainViewEdit).bringToFront();
            CollageActivity.this.findViewById(R.id.actionbarCustom).bringToFront();
            // The picker's preset list is chosen by the count of loaded photos, counting from 1.
            CollageActivity.this.setupStylePicker(CollageLayout.presets[CollageActivity.this.photoBitmaps.length - 1]);
            CollageActivity.this.findViewById(R.id.appBarLayout).bringToFront();


            CollageActivity.this.setupStyleTabs();
            CollageActivity.this.setupToolTabs();
            CollageActivity.this.findViewById(R.id.admobBannerEdit).bringToFront();
            // Both strips exist before updatePanels, which shows the panel of the starting mode:
            // RATIO for scrapbooks, LAYOUT otherwise.
            editMode = isScrapBook ? EditMode.RATIO : EditMode.LAYOUT;
            updatePanels();
        }

        /**
         * Runs on the main thread inside execute, so the progress dialog appears before initViews
         * runs.
         */
        @Override
        protected void onPreExecute() {
            this.progress = new ProgressDialog(CollageActivity.this);
            this.progress.setCancelable(false);
            this.progress.setMessage("Loading");
            this.progress.show();
        }
    }

    /**
     * The category strip switches the grid's sticker set. stickerCategory tracks the category so a
     * grid click can build the sticker's resource name.
     */
    private void setupEmoticons() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.strTitleEmoticonDialog);
        builder.titleColor(ContextCompat.getColor(this, R.color.textColorDrawerble));
        builder.customView(R.layout.layout_emoticon_dialog, false);
        builder.negativeText(R.string.cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                dialog.dismiss();
            }
        });
        emoticonDialog = builder.build();
        // Starts on the first category, so a grid click before any category click still forms a
        // valid name.
        stickerCategory = StickerData.getStickerCategories().get(0).getName();
        View v = emoticonDialog.getCustomView();
        if (v != null) {
            final GridView grid = (GridView) v.findViewById(R.id.gridPageFragment);
            // Four columns with five gaps of 2 dp. Example: a 1080 px screen with dpToPx(2.0f) of
            // 6 px gives (1080 - 30) / 4 = 262 px per column.
            int photoSize = (AppConfig.screenWidth - (5 * dpToPx(2.0f))) / 4;
            grid.setNumColumns(4);
            grid.setColumnWidth(photoSize);
            List<ColorPalette> categories = StickerData.getStickerCategories();
            // Category icon ids for the horizontal category strip above the grid.
            int[] ids = new int[categories.size()];
            for (int i = 0; i < categories.size(); i++) {
                ids[i] = categories.get(i).getId();
            }
            v.findViewById(R.id.appBarSticker).getLayoutParams().height = toolbarHeight;
            RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_sticker);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            StyleAdapter adapter = new StyleAdapter(this, ids, toolbarHeight);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            final ResourceListAdapter stickerAdapter = new ResourceListAdapter(this, StickerData.getStickerCategories().get(0).getColors(), photoSize);
            grid.setAdapter(stickerAdapter);
            ItemClickSupport.of(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {

                @Override
                public void onItemClick(RecyclerView recyclerView, int position, View v) {
                    // The same adapter gets the new category's ids and is set on the grid again,
                    // and stickerCategory follows so grid clicks name the right drawable.
                    stickerAdapter.setColors(StickerData.getStickerCategories().get(position).getColors());
                    stickerAdapter.notifyDataSetChanged();
                    stickerCategory = StickerData.getStickerCategories().get(position).getName();
                    grid.setAdapter(stickerAdapter);
                }
            });

            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    addStickerView(stickerCategory, position);
                    emoticonDialog.dismiss();

                }
            });


        }
    }

    /**
     * Maps a style tab position to an edit mode. Positions follow the tab order built in
     * setupStyleTabs, which lacks LAYOUT and SPACE in scrapbook mode, so one label sits at
     * different positions in the two modes; both methods must change together.
     */
    private void selectStyleTab(int tabId) {
        if (!isScrapBook) {
            switch (tabId) {
                case 0:
                    editMode = EditMode.LAYOUT;
                    updatePanels();
                    return;
                case 1:
                    // Pattern, icon and text open dialogs and do not call updatePanels, so the
                    // panel shown before stays on screen under the dialog.
                    editMode = EditMode.BACKGROUND;
                    showPatternDialog();
                    return;
                case 2:
                    editMode = EditMode.COLOR;
                    updatePanels();
                    return;
                case 3:
                    editMode = EditMode.BLUR;
                    // BLUR builds the blur background before its panel is shown.
                    applyBlurMode();
                    return;
                case 4:
                    editMode = EditMode.SPACE;
                    updatePanels();
                    return;
                case 5:
                    editMode = EditMode.RATIO;
                    updatePanels();
                    return;
                case 6:
                    editMode = EditMode.ICON;
                    showEmoticonDialog();
                    return;
                case 7:
                    editMode = EditMode.TEXT;
                    showTextDialog();
                    return;
                default:
                    return;
            }
        }
        switch (tabId) {
            case 0:
                editMode = EditMode.BACKGROUND;
                showPatternDialog();
                return;
            case 1:
                editMode = EditMode.COLOR;
                updatePanels();
                return;
            case 2:
                editMode = EditMode.BLUR;
                applyBlurMode();
                return;
            case 3:
                editMode = EditMode.RATIO;
                updatePanels();
                return;
            case 4:
                editMode = EditMode.ICON;
                showEmoticonDialog();
                return;
            case 5:
                editMode = EditMode.TEXT;
                showTextDialog();
                return;
            default:
                return;
        }
    }

    /**
     * Blur mode 0 makes onDraw and exportCollage paint fillPaint instead of the blurred image;
     * colour and pattern choices call this first.
     */
    private void resetBlurState() {
        contentView.blurMode = 0;
    }

    /**
     * Decodes the file at full size in ARGB_8888, makes it the tiled background, then closes the
     * pattern dialog.
     */
    private void addImageFromPath(String filePath) {

        File file = new File(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        resetBlurState();
        // Any position other than -1 installs the bitmap as a repeating shader.
        contentView.setFillShader(0, bitmap);
        patternDialog.dismiss();
    }

    /**
     * Copies a raw resource into temp.png in the app's data folder in 1 KB chunks and returns the
     * path; each call overwrites the same file. On an exception it logs and returns filePath as it
     * stands: empty if opening the resource failed, the target path if a later step failed.
     */
    private String saveRawResourceToFile(int resourceId) {

        Resources res = getResources();
        String filePath = "";
        try {
            InputStream in = res.openRawResource(resourceId);
            filePath = "/data/data/" + getPackageName() + "/temp.png";
            OutputStream out = new FileOutputStream(filePath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }


            in.close();
            out.flush();
            out.close();
            return filePath;

        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

        return filePath;
    }

    /**
     * Opens the pattern dialog only when categories were loaded; otherwise it shows a toast.
     */
    private void showPatternDialog() {
        if (patterns.size() > 0) {
            patternDialog.show();
            return;
        }
        showToast("Please connect internet to load more Pattern!");
    }


    private void showEmoticonDialog() {
        if (!emoticonDialog.isShowing()) {
            emoticonDialog.show();
        }
    }

    /**
     * A new show listener is set on every call; it asks the input method to open the keyboard for
     * the editor once the dialog is visible.
     */
    private void showTextDialog() {
        textDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textEditor, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        textDialog.show();
    }

    /**
     * Builds the pattern dialog once: one tab per category icon and a four-column grid of that
     * category's pattern resources. A tab selection swaps the grid's ids, and a grid click copies
     * the raw resource to a file and installs it as the tiled background through addImageFromPath.
     */
    private void setupPatterns() {

        patterns = StickerData.getIconCategories();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.strTitlePatternDialog);
        builder.titleColor(ContextCompat.getColor(this, R.color.textColorMain));
        builder.customView(R.layout.layout_emoticon, false);
        builder.negativeText(R.string.cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                dialog.dismiss();
            }
        });
        patternDialog = builder.build();
        // With no categories the dialog gets no grid or tabs, and showPatternDialog never opens
        // it.
        if (patterns.size() > 0) {
            patternIds = patterns.get(0).getColors();
            View v = patternDialog.getCustomView();
            if (v != null) {
                final GridView grid = (GridView) v.findViewById(R.id.gridPageFragment);
                int photoSize = (AppConfig.screenWidth - (5 * dpToPx(2.0f))) / 4;
                grid.setNumColumns(4);
                grid.setColumnWidth(photoSize);
                TabLayout tabEmoticon = (TabLayout) v.findViewById(R.id.tabsEmoticon);
                tabEmoticon.setTabMode(TabLayout.MODE_FIXED);
                tabEmoticon.getLayoutParams().height = toolbarHeight;
                final ResourceListAdapter adapter = new ResourceListAdapter(this, patternIds, photoSize);
                grid.setAdapter(adapter);
                for (int i = 0; i < patterns.size(); i++) {
                    TabLayout.Tab tab = tabEmoticon.newTab();
                    ImageView imageView = new ImageView(this);
                    imageView.setImageResource(patterns.get(i).getId());
                    tab.setCustomView(imageView);
                    tabEmoticon.addTab(tab);
                }

                tabEmoticon.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {

                        int position = tab.getPosition();
                        // patternIds is updated as well, because the grid click listener reads it
                        // by position.
                        patternIds = patterns.get(position).getColors();
                        adapter.setColors(patternIds);
                        adapter.notifyDataSetChanged();
                        grid.setAdapter(adapter);
                    }
                });

                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        addImageFromPath(saveRawResourceToFile(patternIds[position]));
                        patternDialog.dismiss();

                    }
                });

            }
        }
    }

    /**
     * Shows the tool strip in TOOLS mode and the style strip otherwise, hiding the other as
     * INVISIBLE so it keeps its place, then updates the mode panels. toolTabs and styleTabs must
     * already exist, so callers need LoadImagesTask to have finished.
     */
    private void updateToolsPanel() {

        HorizontalScrollView scrollView;
        if (editMode == EditMode.TOOLS) {

            if (toolTabs.getVisibility() != View.VISIBLE) {
                toolTabs.setVisibility(View.VISIBLE);
            }

            if (styleTabs.getVisibility() != View.INVISIBLE) {
                styleTabs.setVisibility(View.INVISIBLE);
            }
            scrollView = toolTabs;
        } else {
            if (styleTabs.getVisibility() != View.VISIBLE) {
                styleTabs.setVisibility(View.VISIBLE);
            }
            if (toolTabs.getVisibility() != View.INVISIBLE) {
                toolTabs.setVisibility(View.INVISIBLE);
            }
            scrollView = styleTabs;
        }

        // The visible strip is raised above its sibling views.
        scrollView.bringToFront();

        updatePanels();
    }

    /**
     * Each call shows or hides one panel from editMode. Since each checks a different mode, at
     * most one of the five panels is visible afterwards, and none in TOOLS, SELECT, BACKGROUND,
     * ICON or TEXT.
     */
    private void updatePanels() {
        updateRatioPanel();
        updateLayoutPanel();
        updateColorPanel();
        updateSpacePanel();
        updateBlurPanel();
    }

    /**
     * Adds one tab per font file listed in resources, each showing the strFont text in that font,
     * and switches the editor's typeface when a tab is selected.
     */
    private void setupFontTabs() {
        // Font tabs are half the toolbar height.
        fontTabs.getLayoutParams().height = toolbarHeight / 2;
        String[] fonts = getResources().getStringArray(R.array.fonts_items);
        if (fonts != null) {
            for (int i = 0; i < fonts.length; i++) {
                TabLayout.Tab tab = fontTabs.newTab();
                TextView textView = (TextView) View.inflate(this, R.layout.col_typeface, null);
                textView.setText(getResources().getString(R.string.strFont));
                textView.setTypeface(Typeface.createFromAsset(getAssets(), "font/" + fonts[i]));
                tab.setCustomView(textView);
                fontTabs.addTab(tab);
            }
        }
        fontTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (fonts != null && fonts.length != 0) {
                    // The font is loaded from assets again on each selection and kept in
                    // textTypeface, which sample row clicks apply too.
                    Typeface tf = Typeface.createFromAsset(CollageActivity.this.getAssets(), "font/" + fonts[tab.getPosition()]);
                    textTypeface = tf;
                    textEditor.setTypeface(tf);
                }
            }
        });
    }

    /**
     * Deletion is refused when the layout has one cell. Otherwise a confirm dialog rebuilds every
     * preset without the selected cell; the count is read from preset 0 because every preset's
     * array has the same length.
     */
    private void deleteSelected() {
        if (contentView.layouts.get(0).cells.length == 1) {
            CollageActivity.this.showToast(getString(R.string.strCanNotDel));
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.strDeleteShape);
        builder.titleColor(ContextCompat.getColor(CollageActivity.this, R.color.textColorDrawerble));
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                // rebuildLayout ignores indices outside the cell array, so confirming with no
                // selection (-1) changes nothing.
                contentView.rebuildLayout(selectedPhotoIndex, canvasWidth, canvasHeight);
                dialog.dismiss();
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Runs the tool at a tool tab position. Positions follow setupToolTabs: in grid mode Delete,
     * Swap, Fill, Inside, Filter, Crop, then Left, Right, horizontal, Vertical, Zoom In, Zoom Out;
     * scrapbook mode starts at Filter. Most tabs pass a code to PhotoCell.applyAction, for example
     * Left sends 3 and Zoom Out 9.
     */
    private void selectToolTab(int tabId) {

        if (!isScrapBook) {
            switch (tabId) {
                case 0:
                    deleteSelected();
                    return;
                case 1:
                    // With exactly two cells the swap happens at once; otherwise the user is asked
                    // to tap the cell to swap with, and swapPending waits for that tap.
                    if (contentView.layouts.get(contentView.currentStyle).cells.length == 2) {
                        contentView.swapCells(0, 1);
                        return;
                    }
                    showToast(getResources().getString(R.string.strSWAP));
                    swapPending = true;
                    return;
                case 2:
                    contentView.applyTool(1);
                    return;
                case 3:
                    contentView.applyTool(0);
                    return;
                case 4:
                    // The Filter cases break out of the switch to reach showFilterDialog below;
                    // every other case returns.
                    break;
                case 5:
                    cropPhoto();
                    return;
                case 6:
                    contentView.applyTool(3);
                    return;
                case 7:
                    contentView.applyTool(2);
                    return;
                case 8:
                    contentView.applyTool(4);
                    return;
                case 9:
                    contentView.applyTool(5);
                    return;
                case 10:
                    contentView.applyTool(8);
                    return;
                case 11:
                    contentView.applyTool(9);
                    return;
                default:
                    return;
            }

        } else {
            switch (tabId) {
                case 0:
                    break;
                case 1:
                    contentView.applyTool(3);
                    return;
                case 2:
                    contentView.applyTool(2);
                    return;
                case 3:
                    contentView.applyTool(4);
                    return;
                case 4:
                    contentView.applyTool(5);
                    return;
                case 5:
                    contentView.applyTool(8);
                    return;
                case 6:
                    contentView.applyTool(9);
                    return;
                default:
                    return;
            }
        }
        contentView.showFilterDialog();
    }

    /**
     * Builds the tool strip. Each branch leaves its last mode-specific tab (Crop or Filter) in
     * tab, which is added before the six shared transform tabs, so positions match selectToolTab.
     */
    private void setupToolTabs() {
        TabLayout.Tab tab;
        if (!isScrapBook) {
            toolTabs = (TabLayout) findViewById(R.id.itemTabsTools);
            toolTabs.getLayoutParams().height = toolbarHeight;
            if (toolTabs == null) {
                return;
            }
            toolTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColor), ContextCompat.getColor(this, R.color.textColor));
            TabLayout.Tab deleteTab = toolTabs.newTab();
            deleteTab.setText("Delete");
            deleteTab.setIcon(R.mipmap.ic_delete_forever_white);
            toolTabs.addTab(deleteTab);
            TabLayout.Tab swapTab = toolTabs.newTab();
            swapTab.setText("Swap");
            swapTab.setIcon(R.mipmap.ic_swap_horizontal_white);
            toolTabs.addTab(swapTab);
            TabLayout.Tab fillTab = toolTabs.newTab();
            fillTab.setText("Fill");
            fillTab.setIcon(R.mipmap.ic_fullscreen_white);
            toolTabs.addTab(fillTab);
            TabLayout.Tab insideTab = toolTabs.newTab();
            insideTab.setText("Inside");
            insideTab.setIcon(R.mipmap.ic_fullscreen_exit_white);
            toolTabs.addTab(insideTab);
            TabLayout.Tab filterTab = toolTabs.newTab();
            filterTab.setText("Filter");
            filterTab.setIcon(R.mipmap.ic_filter_white);
            toolTabs.addTab(filterTab);
            tab = toolTabs.newTab();
            tab.setText("Crop");
            tab.setIcon(R.mipmap.ic_crop_white);
        } else {
            toolTabs = (TabLayout) findViewById(R.id.itemTabsTools);
            if (toolTabs == null) {
                return;
            }
            toolTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorMain), ContextCompat.getColor(this, R.color.textColorMain));
            tab = toolTabs.newTab();
            tab.setText("Filter");
            tab.setIcon(R.mipmap.ic_filter_white);
        }
        toolTabs.addTab(tab);
        TabLayout.Tab rotateLeftTab = toolTabs.newTab();
        rotateLeftTab.setText("Left");
        rotateLeftTab.setIcon(R.mipmap.ic_rotate_left_white);
        toolTabs.addTab(rotateLeftTab);
        TabLayout.Tab rotateRightTab = toolTabs.newTab();
        rotateRightTab.setText("Right");
        rotateRightTab.setIcon(R.mipmap.ic_rotate_right_white);
        toolTabs.addTab(rotateRightTab);
        TabLayout.Tab flipHorizontalTab = toolTabs.newTab();
        flipHorizontalTab.setText("horizontal");
        flipHorizontalTab.setIcon(R.mipmap.ic_flip_h_white);
        toolTabs.addTab(flipHorizontalTab);
        TabLayout.Tab flipVerticalTab = toolTabs.newTab();
        flipVerticalTab.setText("Vertical");
        flipVerticalTab.setIcon(R.mipmap.ic_flip_v_white);
        toolTabs.addTab(flipVerticalTab);
        TabLayout.Tab zoomInTab = toolTabs.newTab();
        zoomInTab.setText("Zoom In");
        zoomInTab.setIcon(R.mipmap.ic_plus_circle_white);
        toolTabs.addTab(zoomInTab);
        TabLayout.Tab zoomOutTab = toolTabs.newTab();
        zoomOutTab.setText("Zoom Out");
        zoomOutTab.setIcon(R.mipmap.ic_minus_circle_white);
        toolTabs.addTab(zoomOutTab);
        // Reselecting calls the tool again, so tapping the same tab repeats it.
        toolTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                selectToolTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectToolTab(tab.getPosition());
            }
        });
    }


    /**
     * Builds the style strip: LAYOUT, PATTERN, COLOR, BLUR and SPACE in grid mode or PATTERN,
     * COLOR and BLUR in scrapbook mode, then RATIO, ICON and TEXT. It also sets the starting
     * editMode.
     */
    private void setupStyleTabs() {
        TabLayout.Tab tab;


        if (!isScrapBook) {
            editMode = EditMode.LAYOUT;
            styleTabs = (TabLayout) findViewById(R.id.tabs);
            styleTabs.getLayoutParams().height = toolbarHeight;
            if (styleTabs == null) {
                return;
            }
            styleTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorMain), ContextCompat.getColor(this, R.color.textColorMain));
            TabLayout.Tab layoutTab = styleTabs.newTab();
            layoutTab.setText("LAYOUT");
            layoutTab.setIcon(R.mipmap.ic_collage_grey);

            styleTabs.addTab(layoutTab);
            TabLayout.Tab patternTab = styleTabs.newTab();
            patternTab.setText("PATTERN");
            patternTab.setIcon(R.mipmap.ic_pattern_gray);
            styleTabs.addTab(patternTab);

            TabLayout.Tab colorTab = styleTabs.newTab();
            colorTab.setText("COLOR");
            colorTab.setIcon(R.mipmap.ic_palette_grey);
            styleTabs.addTab(colorTab);

            TabLayout.Tab blurTab = styleTabs.newTab();
            blurTab.setText("BLUR");
            blurTab.setIcon(R.mipmap.ic_invert_colors_grey);
            styleTabs.addTab(blurTab);
            TabLayout.Tab spaceTab = styleTabs.newTab();
            spaceTab.setText("SPACE");
            spaceTab.setIcon(R.mipmap.ic_tune_gray);
            styleTabs.addTab(spaceTab);

        } else {
            editMode = EditMode.RATIO;
            styleTabs = (TabLayout) findViewById(R.id.tabs);
            if (styleTabs == null) {
                return;
            }
            styleTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorMain), ContextCompat.getColor(this, R.color.textColorMain));
            TabLayout.Tab patternTab = styleTabs.newTab();
            patternTab.setText("PATTERN");
            patternTab.setIcon(R.mipmap.ic_pattern_gray);
            styleTabs.addTab(patternTab);

            TabLayout.Tab colorTab = styleTabs.newTab();
            colorTab.setText("COLOR");
            colorTab.setIcon(R.mipmap.ic_palette_grey);
            styleTabs.addTab(colorTab);

            TabLayout.Tab blurTab = styleTabs.newTab();
            blurTab.setText("BLUR");
            blurTab.setIcon(R.mipmap.ic_invert_colors_grey);
            styleTabs.addTab(blurTab);

        }

        tab = styleTabs.newTab();
        tab.setText("RATIO");
        tab.setIcon(R.mipmap.ic_ratio_grey);
        styleTabs.addTab(tab);

        tab = styleTabs.newTab();
        tab.setText("ICON");
        tab.setIcon(R.mipmap.ic_emoticon_grey);
        styleTabs.addTab(tab);
        tab = styleTabs.newTab();
        tab.setText("TEXT");
        tab.setIcon(R.mipmap.ic_text_grey);
        styleTabs.addTab(tab);
        // Reselection runs the mode again, so a closed dialog can be reopened by tapping its tab
        // once more.
        styleTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                selectStyleTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectStyleTab(tab.getPosition());
            }
        });
    }


    /**
     * Prepares the blur background. The first time, with no blurred bitmap yet, photo 0 becomes
     * the source and is blurred, and applyBlur shows the panel.
     */
    private void applyBlurMode() {

        if (contentView.blurBitmap == null) {
            // Without a first photo there is nothing to blur: editMode is already BLUR but no
            // panel update runs.
            if (photoBitmaps == null || photoBitmaps[0] == null) {
                return;
            }
            sourceBitmap = photoBitmaps[0];

            contentView.applyBlur(blurProgress, false);

            return;
        }
        // Mode 1 already shows the blur, so it is kept; modes 0 and 2 rebuild it from the current
        // source before the panel is shown.
        if (contentView.blurMode != 1) {
            if (blurProgress <= 0) {
                contentView.applyBlur(false);
            } else {
                contentView.applyBlur(blurProgress, false);
            }
        }
        updatePanels();

    }

    /**
     * Returns a copy at one third of each side and recycles src, so callers pass a copy. Example:
     * 1500 x 1000 becomes about 500 x 333, a ninth of the pixels for BlurUtils to process.
     */
    protected Bitmap shrinkBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(0.33333334F, 0.33333334F);
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        src.recycle();
        return result;
    }

    /**
     * Shows the background colour picker in COLOR mode and hides it otherwise.
     */
    private void updateColorPanel() {

        if (editMode == EditMode.COLOR) {
            if (colorLayout.getVisibility() != View.VISIBLE) {
                colorLayout.setVisibility(View.VISIBLE);
            }
            colorLayout.bringToFront();
            return;
        }


        if (colorLayout.getVisibility() != View.INVISIBLE) {
            colorLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Builds the text dialog once: editor, colour picker, size bar, font tabs and sample rows. OK
     * turns the editor's content into a sticker through commitTextSticker.
     */
    private void setupTextDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.strTextDialog);
        builder.titleColor(ContextCompat.getColor(this, R.color.textColorDrawerble));
        builder.customView(R.layout.layout_text, false);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                commitTextSticker();
                textDialog.dismiss();
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        textDialog = builder.build();
        // Default typeface until a font tab is chosen; setupTextSamples, called below, applies it
        // to the sample rows.
        textTypeface = Typeface.createFromAsset(getAssets(), "font/UVNBaiSau.TTF");
        View v = textDialog.getCustomView();
        if (v != null) {
            fontTabs = (TabLayout) v.findViewById(R.id.tabsStyle);
            textEditor = (EditText) v.findViewById(R.id.edtMain);
            textSamplesLayout = (LinearLayout) v.findViewById(R.id.llListText);
            LineColorPicker picker = (LineColorPicker) v.findViewById(R.id.lineColorPick);
            // The text picker starts on the first colour, while textColor starts as white until a
            // colour is picked.
            picker.setColors(lineColors);
            picker.setSelectedColor(lineColors[0]);
            picker.setOnColorChangedListener(new OnColorChangedListener() {
                @Override
                public void onColorChanged(int selectedColor) {
                    Log.d("CollageActivity", "Selected color " + Integer.toHexString(selectedColor));
                    textColor = selectedColor;
                    textEditor.setTextColor(textColor);
                    textEditor.setHintTextColor(textColor);
                }
            });
            SeekBar textSizeBar = v.findViewById(R.id.sbTextSize);
            // The bar starts at the editor's current text size in pixels, the same unit the
            // listener applies.
            textSizeBar.setProgress((int) textEditor.getTextSize());
            textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The bar value is the text size in pixels.
                    textEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        // Fonts and samples need fontTabs, textEditor and textSamplesLayout, which are looked up
        // above.
        setupFontTabs();
        setupTextSamples();
    }

    /**
     * Turns non-empty editor text into a sticker. The editor is drawn into an ARGB_8888 bitmap of
     * its own size with a transparent background and no cursor, the bitmap becomes a StickerView
     * in the sticker layer, and the editor's editing look is restored. Empty text adds nothing.
     */
    private void commitTextSticker() {

        if (textEditor.getText().toString().length() != 0) {
            textEditor.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTranparent));
            textEditor.setCursorVisible(false);
            textEditor.setSelectAllOnFocus(false);
            textEditor.setError(null);
            textEditor.setSelected(false);
            textEditor.clearComposingText();
            Bitmap bubbleBitmap = Bitmap.createBitmap(textEditor.getWidth(), textEditor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bubbleBitmap);
            // Laying the editor out at the origin makes draw place the text at the bitmap's top
            // left.
            textEditor.layout(0, 0, textEditor.getWidth(), textEditor.getHeight());
            textEditor.draw(canvas);
            final StickerView view = new StickerView(this, false);
            view.setBitmap(bubbleBitmap);
            // Each sticker view is sized to fill the whole layer.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            stickerLayer.addView(view, params);
            final StickerOperation operation = new StickerOperation(view, bubbleBitmap);
            setActiveSticker(view);
            view.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onDelete() {

                    stickerLayer.removeView(operation.stickerView);
                }

                @Override
                public void onTop(StickerView stickerView) {

                    // Removing and adding the view again makes it the layer's last child, so it is
                    // drawn above the other stickers.
                    stickerLayer.removeView(operation.stickerView);
                    stickerLayer.addView(stickerView, params);
                }

                @Override
                public void onEdit(StickerView stickerView) {

                    // Editing a sticker ends the edit state of the previous one and clears the
                    // cell selection, which also hides the tool strip.
                    selectedSticker.setInEdit(false);
                    selectedSticker = stickerView;
                    selectedSticker.setInEdit(true);
                    contentView.clearSelection();
                }
            });

            textEditor.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTranparent80));
            textEditor.setCursorVisible(true);
            textEditor.setSelectAllOnFocus(true);
        }

    }

    /**
     * Shows the ratio picker in RATIO mode and hides it otherwise.
     */
    private void updateRatioPanel() {

        if (editMode == EditMode.RATIO) {
            if (ratioTabsLayout.getVisibility() != View.VISIBLE) {
                ratioTabsLayout.setVisibility(View.VISIBLE);
            }
            CollageActivity.this.ratioTabsLayout.bringToFront();
        } else if (ratioTabsLayout.getVisibility() != View.INVISIBLE) {
            ratioTabsLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Fills the layout picker with preset thumbnails; a click selects that preset in EditorView.
     * rebuildLayout calls it again with the thumbnails for the new photo count.
     */
    private void setupStylePicker(int[] ids) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_style);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        StyleAdapter adapter = new StyleAdapter(this, ids, toolbarHeight);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        ItemClickSupport.of(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {


            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                selectedIndex = position;
                // setStyle wraps an out-of-range index and reapplies corner radius and spacing to
                // the new preset's cells.
                contentView.setStyle(selectedIndex);

            }
        });
    }

    /**
     * Shows the spacing panel in SPACE mode and hides it otherwise.
     */
    private void updateSpacePanel() {

        if (editMode == EditMode.SPACE) {
            if (spaceLayout.getVisibility() != View.VISIBLE) {
                spaceLayout.setVisibility(View.VISIBLE);
            }
            spaceLayout.bringToFront();
            return;
        }


        if (spaceLayout.getVisibility() != View.INVISIBLE) {
            spaceLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Shows the layout picker in LAYOUT mode and hides it otherwise.
     */
    private void updateLayoutPanel() {
        if (editMode == EditMode.LAYOUT) {
            if (styleTabsLayout.getVisibility() != View.VISIBLE) {
                styleTabsLayout.setVisibility(View.VISIBLE);
            }
            styleTabsLayout.bringToFront();
            return;
        }

        if (styleTabsLayout.getVisibility() != View.INVISIBLE) {
            styleTabsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the blur bar in BLUR mode and hides it otherwise.
     */
    private void updateBlurPanel() {

        if (editMode == EditMode.BLUR) {
            if (blurLayout.getVisibility() != View.VISIBLE) {
                blurLayout.setVisibility(View.VISIBLE);
            }
            blurLayout.bringToFront();
        } else if (blurLayout.getVisibility() != View.INVISIBLE) {
            blurLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds a category drawable as a new editable sticker on top of the layer. If any step throws
     * before the view is added, the error is logged and no sticker appears.
     */
    public void addStickerView(String categoryName, int position) {
        Bitmap drawableBitmap = null;
        final StickerView view = new StickerView(this);
        try {
            // Sticker resources are numbered from 1, hence position + 1.
            BitmapDrawable drawable = (BitmapDrawable) AppConfig.getDrawableByName(this, AppConstants.ecoIconDir + categoryName + (position + 1));

            if (drawable != null) {
                drawableBitmap = drawable.getBitmap();
            }

            // Both arguments of Math.max are the screen height, so the limit passed to
            // BitmapScaler is the screen height.
            Bitmap bitmap = BitmapScaler.scaleBitmap(drawableBitmap, Math.max(AppConfig.screenHeight, AppConfig.screenHeight));

            view.setBitmap(bitmap);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            stickerLayer.addView(view, params);


            // StickerOperation pairs the view with its bitmap; the listeners below remove the view
            // through it.
            final StickerOperation operation = new StickerOperation(view, bitmap);
            setActiveSticker(view);
            view.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onDelete() {
                    stickerLayer.removeView(operation.stickerView);

                }

                @Override
                public void onTop(StickerView stickerView) {

                    stickerLayer.removeView(operation.stickerView);
                    stickerLayer.addView(stickerView, params);
                }

                @Override
                public void onEdit(StickerView stickerView) {

                    selectedSticker.setInEdit(false);
                    selectedSticker = stickerView;
                    selectedSticker.setInEdit(true);
                    contentView.clearSelection();
                }
            });


        } catch (Exception e) {
            Log.d("CollageActivity", "-- error resize bitmap  in addStickerView function");
        }
    }

    /**
     * Looks up the panels and wires their listeners, builds the pattern, text and sticker dialogs
     * once for reuse, and loads the ads. It runs while the photos load, so every view it stores
     * exists before onPostExecute needs it.
     */
    private void initViews() {
        lineColors = getResources().getIntArray(R.array.color_items);
        ToolbarView toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbar.setNavigationListener(this);
        toolbar.setActionListener(this);
        toolbar.setTitleText(getString(R.string.collage_activity));
        toolbar.setActionText(getString(R.string.strSave));
        toolbar.setTextBack(getString(R.string.icon_back_md));
        toolbar.refresh();
        styleTabsLayout = (LinearLayout) findViewById(R.id.tabsStyle);
        // Panels are one toolbar high.
        styleTabsLayout.getLayoutParams().height = toolbarHeight;
        colorLayout = (LinearLayout) findViewById(R.id.lineColorPickLL);
        LineColorPicker lineColor = colorLayout.findViewById(R.id.lineColorPick);
        lineColor.getLayoutParams().height = toolbarHeight;
        lineColor.setColors(lineColors);
        // The second colour is marked as selected, while the fill stays white until a colour is
        // picked.
        lineColor.setSelectedColor(lineColors[1]);
        lineColor.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
                Log.d("CollageActivity", "Selected color " + Integer.toHexString(selectedColor));
                resetBlurState();
                // Blur mode is reset first; otherwise the blurred image would keep covering the
                // new colour.
                contentView.setFillColor(selectedColor);
            }
        });

        spaceLayout = (LinearLayout) findViewById(R.id.llSpace);
        ((SeekBar) findViewById(R.id.sb_padding)).setOnSeekBarChangeListener(sizeSeekListener);
        ((SeekBar) findViewById(R.id.sb_round)).setOnSeekBarChangeListener(sizeSeekListener);
        sizeSeekBar = (SeekBar) findViewById(R.id.sb_size);
        sizeSeekBar.setOnSeekBarChangeListener(sizeSeekListener);

        ratioTabsLayout = (LinearLayout) findViewById(R.id.tabsRatio);
        ratioTabsLayout.getLayoutParams().height = toolbarHeight;
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_ratio);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RatioAdapter adapter = new RatioAdapter(this, ratioLabels, toolbarHeight);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Ratio positions go to setRatio, which depends on the order of ratioLabels.
        ItemClickSupport.of(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                setRatio(position);

            }
        });


        blurLayout = (LinearLayout) findViewById(R.id.llSeekbarBlur);
        ((SeekBar) blurLayout.findViewById(R.id.seekbarBlur)).setOnSeekBarChangeListener(blurSeekListener);
        mainLayout = (RelativeLayout) findViewById(R.id.rlMainALl);
        if (mainLayout != null) {
            // The main layout takes the full screen size. exportCollage renders the sticker layer
            // at this size.
            mainLayout.getLayoutParams().width = canvasWidth;
            mainLayout.getLayoutParams().height = canvasHeight;
        }
        stickerLayer = (RelativeLayout) findViewById(R.id.rlMainSticker);
        mirrorLayer = (RelativeLayout) findViewById(R.id.rlMainMirror);
        // The dialogs are built here and only shown later; setupTextDialog must run after
        // lineColors is read above.
        setupPatterns();
        setupTextDialog();
        setupEmoticons();
        loadBannerAd(R.id.admobBannerEdit, AdSize.SMART_BANNER);
        exitDialog = new ExitConfirmDialog(this);
        loadInterstitialAd();
    }

    /**
     * Sets up a full-screen layout, measures the toolbar and screen, then starts loading. execute
     * runs onPreExecute at once but delivers onPostExecute through the main thread later, so
     * initViews finishes first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppConfig is initialised first because the screen size is read from it below.
        AppConfig.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_collage);

        toolbarHeight = dpToPx(50.0f);
        canvasWidth = AppConfig.screenWidth;
        canvasHeight = AppConfig.screenHeight;
        Bundle bundle = getIntent().getExtras();
        // getPhotoCount reads the same extras that LoadImagesTask reads again in the background.
        photoCount = getPhotoCount(bundle);
        new LoadImagesTask().execute(new Bundle[]{bundle});
        initViews();


    }

    /**
     * Returns a mutable copy of the blur source, or null when there is none, so shrinkBitmap can
     * recycle it without losing the source.
     */
    protected Bitmap copySourceBitmap() {
        if (sourceBitmap == null) {
            return null;
        }
        return this.sourceBitmap.copy(sourceBitmap.getConfig(), true);
    }

    /**
     * Exports on a background task and, on success, registers the file with the media scanner,
     * shows an interstitial and opens PreviewActivity with the path. The active sticker leaves its
     * edit state first, so it is rendered without it.
     */
    private void saveCollage() {
        showProgressDialog(getString(R.string.strTitleTextDialog));
        StickerView stickerView = this.selectedSticker;
        if (stickerView != null) {
            stickerView.setInEdit(false);
        }
        runTask(new TaskCallback() {
            @Override
            public void doInBackground() {

                savedPath = contentView.exportCollage(canvasWidth, canvasHeight);
            }

            @Override
            public void onFinished(boolean cancelled) {
                // exportCollage returns an empty path when writing fails: nothing is saved.
                if (savedPath.isEmpty()) {
                    dismissProgressDialog();
                    showToast(getString(R.string.strSaveFail));
                    return;
                }
                // saved is set before the preview opens, so a later Save choice in the exit dialog
                // just closes the editor.
                saved = true;
                scanMediaFile(savedPath);
                dismissProgressDialog();
                showInterstitial(new BaseActivity.Callback() {
                    @Override
                    public void onDone() {
                        Intent preview = new Intent(CollageActivity.this, PreviewActivity.class);
                        preview.putExtra(AppConstants.pathExtraKey, savedPath);
                        startActivity(preview);
                    }
                });

            }
        });

    }

    /**
     * The toolbar action button saves the collage.
     */
    @Override
    public void onActionClick() {
        saveCollage();
    }

    /**
     * The toolbar navigation button behaves like Back and shows the exit dialog.
     */
    @Override
    public void onNavigationClick() {

        onBackPressed();
    }

    /**
     * Request 200 returns a picked image, which becomes the blur source
     * and is blurred at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request 200 is handled; RESULT_OK with another code breaks out, and
        // other result codes are logged.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode != 200) {

                    break;
                } else {
                    Uri imageuri = data.getData();
                    try {
                        // If reading fails, the error is logged and the previous source, possibly
                        // null, is blurred below; applyBlur shows the load-failed toast when there
                        // is no source.
                        sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageuri);
                    } catch (IOException e) {
                        Log.e("CollageActivity", e.getMessage());
                    }
                    contentView.applyBlur(blurProgress, false);
                    break;

                }
            default:
                Log.e("CollageActivity", "RESULT_CANLCE");
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Save leaves a saved collage and saves an unsaved one; Discard closes the editor. The dialog
     * is told whether the collage was saved.
     */
    @Override
    public void onBackPressed() {
        // Save closes the editor when the collage is already saved, otherwise it exports; the
        // export leaves the editor open and shows the preview.
        ConfirmDialogListener listener = new ConfirmDialogListener() {
            @Override
            public void onSave() {
                if (saved) {
                    CollageActivity.this.finish();
                } else {
                    saveCollage();
                }
            }

            @Override
            public void onDiscard() {
                CollageActivity.this.finish();
            }
        };
        // The dialog receives the saved state and the listener before it is shown.
        exitDialog.setExitMode(saved);
        exitDialog.setListener(listener);
        exitDialog.show();
    }

    /**
     * Builds the four sample texts: two fixed tags and today's date in the short and the long
     * pattern.
     */
    private String[] getDateTexts() {
        Date date = new Date(System.currentTimeMillis());
        String[] texts = new String[4];
        texts[0] = "#Sorry! I Love u";
        texts[1] = "#Happy";
        texts[2] = DateFormat.format(shortDateFormat, date).toString();
        texts[3] = DateFormat.format(longDateFormat, date).toString();
        return texts;
    }

    /**
     * Number of photo ids in the extras; when the id list is absent, the single file path case
     * counts as one photo.
     */
    private int getPhotoCount(Bundle args) {
        long[] photoIds = args.getLongArray("photo_id_list");
        if (photoIds == null) {
            return 1;
        }
        return photoIds.length;
    }

    /**
     * Editing modes. LAYOUT, COLOR, SPACE, BLUR and RATIO each own a panel; BACKGROUND, ICON and
     * TEXT open dialogs; TOOLS shows the tool strip for a selected cell; SELECT means no cell is
     * selected.
     */
    private enum EditMode {
        LAYOUT,
        BACKGROUND,
        COLOR,
        BLUR,
        SPACE,
        ICON,
        TEXT,
        RATIO,
        TOOLS,
        SELECT
    }

    /**
     * Shared by the spacing, corner and size bars and told apart by view id. Each change is
     * applied at once and redrawn; each case checks contentView for null, as the bars are wired
     * before loading ends.
     */
    private SeekBar.OnSeekBarChangeListener sizeSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.sb_padding:
                    if (contentView != null) {
                        contentView.setSpacing((float) progress);
                        break;
                    }
                    break;
                case R.id.sb_round:
                    if (contentView != null) {
                        contentView.setCornerRadius((float) progress);
                        break;
                    }
                    break;
                case R.id.sb_size:
                    if (contentView != null) {
                        sizeValue = progress;
                        // The size bar rebuilds baseMatrix as a scale about the collage centre.
                        // Example: progress 40 gives baseScale 0.8.
                        contentView.applyScale(contentView.baseMatrix, progress);
                        break;
                    }
                    break;
                default:
                    break;
            }
            // Any of the three bars also sets the number of nested blur frames to progress + 1, so
            // progress 3 gives the default four.
            contentView.frameCount = progress + 1;
            contentView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Single taps select cells; a tap that began on a scrapbook delete handle is left to
     * ACTION_UP.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("Gestures", "onSingleTapUp: ");

            // selectAt picks the cell under the tap and, through downIndex, tells a new selection
            // from a tap on the cell already selected.
            if (!contentView.deleteHit)
            contentView.selectAt(e.getX(), e.getY(), true);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d("Gestures", "onSingleTapConfirmed: ");
            return true;
        }

    }

    /**
     * Pinch zoom for the selected cell; with no selection the event is consumed and ignored.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (selectedPhotoIndex < 0) {
                return true;
            }


            // getScaleFactor is the change since the last event, so each event multiplies the
            // cell's scale; the step is clamped to 0.1 to 5. Example: a 1.05 step grows the cell
            // by 5 percent.
            contentView.scaleFactor = detector.getScaleFactor();
            contentView.scaleFactor =
                    Math.max(0.1f, Math.min(contentView.scaleFactor, 5.0f));
            contentView.activeCell = contentView.layouts.get(contentView.currentStyle).cells[selectedPhotoIndex];
            // Scrapbook cells scale with scaleBy; grid cells scale about the centre of their
            // bounds.
            if (isScrapBook) {
                contentView.activeCell.scaleBy(contentView.scaleFactor, contentView.scaleFactor);
            } else {
                contentView.activeCell.scaleAround(contentView.scaleFactor, contentView.scaleFactor,
                        contentView.activeCell.bounds.centerX(), contentView.activeCell.bounds.centerY());
            }
            contentView.invalidate();
            contentView.requestLayout();
            return true;
        }
    }

    /**
     * Draws the collage and handles touches. It keeps one PhotoCell array per layout preset in
     * layouts, all of equal length, and currentStyle picks which one is drawn, edited and
     * exported. The offsets and fit scale place the collage area inside the view, and baseMatrix
     * shrinks grid cells about its centre.
     */
    class EditorView extends View {
        /**
         * Pointer position at the last move, used for drag deltas; reset on down and when the
         * active pointer changes.
         */
        float prevX;
        float prevY;
        /**
         * Top left of the collage area in view pixels, computed by computeLayoutOffsets and passed
         * into each PhotoCell.
         */
        int offsetX;
        int offsetY;
        /**
         * Pattern bitmap used by fillPaint's shader.
         */
        Bitmap shaderBitmap;
        /**
         * Selected index when the finger went down; a tap that resolves to the same index clears
         * the selection.
         */
        int downIndex;
        /**
         * Anchor of the selected scrapbook cell from getAnchors; entries 0 and 1 are the x and y
         * that handle rotation and scaling turn around.
         */
        float[] anchorPoints;
        /**
         * Cell last acted on by a pinch or a two-finger rotation.
         */
        PhotoCell activeCell;
        /**
         * Shrunken, blurred or only shrunken copy of the blur source, drawn as the background in
         * blur modes 1 and 2.
         */
        Bitmap blurBitmap;
        private GPUImageView filterView;
        /**
         * Optional image drawn over the cells into overlayRect when set and not recycled.
         */
        Bitmap overlayBitmap;
        RectF overlayRect;
        /**
         * Handle-drag scaling stops shrinking a scrapbook cell once its scale is below this, but
         * still lets it grow.
         */
        float minScale = 0.1f;
        /**
         * Four bands around the collage area, painted grey in scrapbook mode to cover cells
         * dragged outside it.
         */
        RectF topBand = new RectF();
        /**
         * Number of nested frames drawn in blur mode 2, one per entry in frameRects at the default.
         */
        int frameCount = 4;
        /**
         * Rectangles for the nested blur frames, recomputed on each draw and each export.
         */
        RectF[] frameRects = {new RectF(), new RectF(), new RectF(), new RectF()};
        /**
         * Base size for on-screen blur frame insets: each step is this divided by frameCount + 1.
         */
        float gridWidth = 120.0f;
        float gridHeight = 120.0f;
        /**
         * 0 draws fillPaint (a colour or a tiled pattern). 1 draws the blurred image over the
         * collage area. 2 also redraws it in frameCount nested frames.
         */
        int blurMode = 0;
        /**
         * Where, and from which part of blurBitmap, the blur background is drawn; blurSrc is the
         * centred crop with the collage's ratio from computeBlurRect.
         */
        RectF blurDest = new RectF();
        Rect blurSrc = new Rect();
        /**
         * 10 px accent outline drawn around the selected grid cell when the preset has more than
         * one cell.
         */
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF bottomBand = new RectF();
        Paint redPaint = new Paint();
        /**
         * Last corner radius, reapplied by setStyle and applyLayoutSize because each cell holds
         * its own corner effect.
         */
        float cornerRadius = 0.0f;
        /**
         * Index into layouts of the preset being shown.
         */
        int currentStyle = 0;
        RectF canvasRect = new RectF();
        /**
         * Previous angle from the two-finger rotation detector; each event rotates the cell by the
         * change, and a pointer up resets it to 0.
         */
        float lastAngle = 0.0f;
        Matrix transform = new Matrix();
        /**
         * Whether the current scrapbook touch began on the selected cell's rotate or delete
         * handle; both are cleared on up and cancel.
         */
        boolean rotateHit = false;
        boolean deleteHit = false;
        RectF leftBand = new RectF();
        /**
         * Id of the pointer whose movement drags the cell.
         */
        private int activePointerId = 1;
        /**
         * Scale read from the selected cell's matrix after a selection, overwritten by the clamped
         * per-event factor during a pinch.
         */
        float scaleFactor = 1.0f;
        float[] matrixValues = new float[9];
        /**
         * Last spacing value, reapplied by setStyle and applyLayoutSize.
         */
        float spacing = 0.0f;
        /**
         * bitmapPaint draws the blur and overlay bitmaps, bgPaint the grey surround and fillPaint
         * the colour or pattern background.
         */
        Paint bitmapPaint = new Paint();
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rightBand = new RectF();
        /**
         * One entry per preset from CollageLayout; every array has as many slots as preset 0 has
         * points.
         */
        List<ItemSelector> layouts = new ArrayList<>();
        /**
         * Scale about the collage centre applied to grid cells on screen; exportCollage applies
         * baseScale on its own matrix.
         */
        Matrix baseMatrix = new Matrix();
        float baseScale = 1.0f;
        /**
         * Smallest cell score of each preset, in the same order as layouts; setSpacing scales the
         * spacing by it.
         */
        ArrayList<Float> weights = new ArrayList<>();
        private float lastGestureAngle = 0.0f;
        /**
         * Collage width and height as fractions of canvasWidth, set by computeFitScale; one of the
         * two is 1.
         */
        float fitScaleX = 1.0f;
        float fitScaleY = 1.0f;
        /**
         * Pointer position at the last applied handle scale, the reference distance for the next
         * scale step.
         */
        PointF lastPoint = new PointF();
        /**
         * Filter thumbnails. The clicked position is passed to FilterFactory.createFilter as the
         * filter id, so the order matters.
         */
        private int[] filterIcons = {
                R.mipmap.style_filter1,
                R.mipmap.style_filter2,
                R.mipmap.style_filter3,
                R.mipmap.style_filter4,
                R.mipmap.style_filter5,
                R.mipmap.style_filter6,
                R.mipmap.style_filter7,
                R.mipmap.style_filter8,
                R.mipmap.style_filter9,
                R.mipmap.style_filter10,
                R.mipmap.style_filter11,
                R.mipmap.style_filter12,
                R.mipmap.style_filter13,
                R.mipmap.style_filter14,
                R.mipmap.style_filter15,
                R.mipmap.style_filter16,
                R.mipmap.style_filter17,
                R.mipmap.style_filter18
        };
        /**
         * Mask resources a preset can name; the index in this array is the slot in maskBitmaps
         * that caches the decoded mask.
         */
        int[] maskIcons = {
                R.drawable.ahihi_mask_butterfly,
                R.drawable.ahihi_mask_cloud,
                R.drawable.ahihi_mask_clover,
                R.drawable.ahihi_mask_leaf,
                R.drawable.ahihi_mask_left_foot,
                R.drawable.ahihi_mask_diamond,
                R.drawable.ahihi_mask_santa,
                R.drawable.ahihi_mask_snowman,
                R.drawable.ahihi_mask_paw,
                R.drawable.ahihi_mask_egg,
                R.drawable.ahihi_mask_twitter,
                R.drawable.ahihi_mask_circle,
                R.drawable.ahihi_mask_hexagon,
                R.drawable.ahihi_mask_heart
        };
        RotationGestureDetector.OnRotateListener rotateListener;
        /**
         * Lazily decoded alpha masks, shared by every preset and by rebuilds.
         */
        Bitmap[] maskBitmaps;
        /**
         * View width, given to each cell as its canvas size and used as both sizes in setSpacing.
         */
        int canvasSize;
        /**
         * The four quarters of the view.
         */
        RectF rectTopLeft;
        RectF rectTopRight;
        RectF rectBottomLeft;
        RectF rectBottomRight;
        private GestureDetectorCompat gestureDetector;
        private ScaleGestureDetector scaleDetector;

        /**
         * Sets up paints, gesture detectors and the offsets, then builds every preset. The offsets
         * come first because each cell receives offsetX and offsetY when it is created.
         */
        public EditorView(Context context, int w, int h) {
            super(context);
            rotateListener = new RotationGestureDetector.OnRotateListener() {
                @Override
                public void onRotate(RotationGestureDetector detector) {
                    // Two-finger rotation turns the selected cell by the change in angle since the
                    // last event.
                    if (selectedPhotoIndex >= 0) {
                        float angle = detector.getAngle();
                        activeCell = layouts.get(currentStyle).cells[selectedPhotoIndex];
                        activeCell.rotateBy(lastAngle - angle);
                        lastAngle = angle;
                        invalidate();
                        requestLayout();
                    }
                }
            };
            maskBitmaps = new Bitmap[maskIcons.length];
            this.borderPaint.setColor(ContextCompat.getColor(CollageActivity.this, R.color.colorAccent));
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setStrokeWidth(10.0f);

            canvasSize = w;
            this.redPaint.setColor(Color.RED);
            transform.reset();
            rectTopLeft = new RectF(0.0f, 0.0f, 0.5f * (float) w, h * 0.5f);
            rectTopRight = new RectF(0.5f * (float) w, 0.0f * (float) h, 1.0f * (float) w, 0.5f * (float) h);
            rectBottomLeft = new RectF(0.0f, 0.5f * (float) h, 0.5f * (float) w, 1.0f * (float) h);
            rectBottomRight = new RectF(0.5f * (float) w, 0.5f * (float) h, 1.0f * (float) w, 1.0f * (float) h);

            final Path rectTopLeftPath = new Path();
            final Path rectTopRightPath = new Path();
            final Path rectBottomLeftPath = new Path();
            final Path rectBottomRightPath = new Path();


            rectTopLeftPath.addRect(rectTopLeft, Path.Direction.CCW);
            rectTopRightPath.addRect(rectTopRight, Path.Direction.CCW);
            rectBottomLeftPath.addRect(rectBottomLeft, Path.Direction.CCW);
            rectBottomRightPath.addRect(rectBottomRight, Path.Direction.CCW);


            this.gestureDetector = new GestureDetectorCompat(context, new GestureListener());
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            rotationDetector = new RotationGestureDetector(rotateListener);

            computeLayoutOffsets();
            this.fillPaint.setColor(Color.WHITE);
            // Presets are built as squares of the view width; setRatio later reshapes them through
            // applyLayoutSize.
            buildLayout(photoBitmaps.length, w, w);
            this.bgPaint.setColor(Color.GRAY);

        }

        /**
         * Maps size bar progress to baseScale: 0 keeps full size, 40 gives 0.8 and 100 gives 0.5.
         */
        private float scaleFromProgress(float progress) {
            return 1.0f - (progress / 200.0f);
        }

        /**
         * Slot of a mask id in maskIcons, or -1 when the id is not listed, in which case the cell
         * gets no mask bitmap.
         */
        private int indexOfMask(int maskId) {
            for (int i = 0; i < maskIcons.length; i++) {
                if (maskId == maskIcons[i]) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Copies only the alpha channel into an ALPHA_8 bitmap and recycles src.
         */
        private Bitmap toAlphaBitmap(Bitmap src) {
            Bitmap mask = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ALPHA_8);
            new Canvas(mask).drawBitmap(src, 0.0f, 0.0f, null);
            src.recycle();
            return mask;
        }

        /**
         * Renders the current preset at a whole-number multiple of its on-screen size into a PNG
         * and returns the path, or an empty string if writing fails. Order: the background fill or
         * blur in content space, then the cells shifted and scaled like the screen, then the
         * sticker layer.
         */
        private String exportCollage(int width, int height) {
            int targetMaxSize = BitmapUtils.getSampleSize(CollageActivity.this, 1500.0F);
            float widthF = width;
            // Both sizes derive from the width, as on screen. Example: 16:9 on a 1080 px wide
            // screen gives 1080 x 607 content.
            int contentWidth = (int) (fitScaleX * widthF);
            int contentHeight = (int) (fitScaleY * widthF);
            // scale is a whole-number factor from integer division. Example: if targetMaxSize is
            // 3000 and the content is 1080 x 1080, scale is 2 and the output is 2160 x 2160. It is
            // never below 1, so content larger than targetMaxSize is saved at its own size.
            int scale = Math.max(1, targetMaxSize / Math.max(contentWidth, contentHeight));
            int adjustedWidth = contentWidth * scale;
            int adjustedHeight = contentHeight * scale;
            // A non-positive product falls back to the unscaled size.
            if (adjustedWidth <= 0) {
                adjustedWidth = contentWidth;
            }
            if (adjustedHeight <= 0) {
                adjustedHeight = contentHeight;
            }
            Bitmap bmp = Bitmap.createBitmap(adjustedWidth, adjustedHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            ItemSelector layout = layouts.get(currentStyle);
            Matrix canvasMatrix = new Matrix();
            canvasMatrix.reset();
            canvasMatrix.preScale((float) scale, (float) scale);
            canvas.setMatrix(canvasMatrix);
            // Mode 0 fills the content area with the colour or tiled pattern.
            if (blurMode == 0) {
                canvas.drawRect(0.0f, 0.0f, contentWidth, contentHeight, fillPaint);
            }
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                if (blurMode == 1 || blurMode == 2) {
                    if (blurMode == 2) {
                        // Export insets come from a quarter of the content size, not from
                        // gridWidth. Example: 1080 x 1080 with four frames gives 270 / 5 = 54 px
                        // steps, so the frames are inset 54, 108, 162 and 216 px.
                        int quarterWidth = contentWidth / 4;
                        // integer division, as in the on-screen layout of the frames
                        float xOff = quarterWidth / (frameCount + 1);
                        float yOff = contentHeight / 4 / (frameCount + 1);
                        for (int i = 0; i < frameCount; i++) {
                            float step = i + 1;
                            float rectX = step * xOff;
                            float rectY = step * yOff;
                            frameRects[i].set(rectX, rectY, contentWidth - rectX, contentHeight - rectY);
                        }
                    }
                    RectF fullDest = new RectF(0.0f, 0.0f, (float) contentWidth, (float) contentHeight);
                    if (blurBitmap != null && !blurBitmap.isRecycled()) {
                        canvas.drawBitmap(blurBitmap, blurSrc, fullDest, bitmapPaint);
                    }

                    if (blurMode == 2) {
                        for (int i = 0; i < frameCount; i++) {
                            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                                canvas.drawBitmap(blurBitmap, blurSrc, frameRects[i], bitmapPaint);
                            }
                        }
                    }
                }

            }
            // The centre scale is appended after the export scale and the translate is prepended.
            // A cell point is therefore first shifted by -offsetX/-offsetY (from view position to
            // collage origin), then scaled by the export factor, then by baseScale around the
            // output centre, as the size bar shrinks the cells on screen.
            canvasMatrix.postScale(baseScale, baseScale, adjustedWidth / 2, adjustedHeight / 2);
            canvasMatrix.preTranslate(-offsetX, -offsetY);
            canvas.setMatrix(canvasMatrix);
            // Layer bounds are divided by baseScale as on screen, with the offset added on the far
            // edges; the layer handle is passed to grid cells.
            int saveCount = canvas.saveLayer(-width / baseScale, -height / baseScale, offsetX + widthF / baseScale, offsetY + height / baseScale, null, Canvas.ALL_SAVE_FLAG);
            for (int i = 0; i < layout.cells.length; i++) {
                // selected marks the preset's own selected index, not the user's selection.
                boolean selected = i == layout.getSelectedIndex();

                if (isScrapBook) {
                    // Scrapbook cells are drawn with the active flag false, unlike the on-screen
                    // draw of the selected cell.
                    layout.cells[i].draw(canvas, adjustedWidth, adjustedHeight, false);
                } else {
                    layout.cells[i].draw(canvas, adjustedWidth, adjustedHeight, saveCount, selected);
                }
            }
            if (stickerLayer != null && stickerLayer.getChildCount() != 0) {
                // Stickers live in separate views. The sticker layer alone is rendered into a bitmap
                // of the main layout's size and drawn over the collage. On screen it lies over the
                // collage unscaled, so it takes the offset and the export factor but not baseScale.
                Bitmap stickers = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
                stickerLayer.draw(new Canvas(stickers));
                Matrix stickerMatrix = new Matrix();
                stickerMatrix.setScale(scale, scale);
                stickerMatrix.preTranslate(-offsetX, -offsetY);
                canvas.setMatrix(stickerMatrix);
                if (!stickers.isRecycled()) {
                    canvas.drawBitmap(stickers, 0.0f, 0.0f, null);
                }
            }
            // Restoring after the stickers composites the sticker bitmap through the layer as
            // well.
            canvas.restoreToCount(saveCount);
            // The file name ends with the current time in milliseconds, so each save writes a new
            // file.
            String path = Environment.getExternalStorageDirectory() + AppConstants.saveFolderPath + "/" + AppConstants.saveFolderName + System.currentTimeMillis() + ".png";
            try {
                File file = new File(path);


                FileOutputStream outputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                bmp.recycle();
                return path;
            } catch (IOException e) {
                Log.e("CollageActivity", e.getMessage());
                return "";
            }
        }

        /**
         * Picks the largest centred rectangle of the blurred bitmap with the collage's ratio.
         * Example: a 500 x 333 bitmap at 1:1 gives a width of 333, so the crop runs from 83, 0 to
         * 416, 333.
         */
        private void computeBlurRect(float viewWidth, float viewHeight) {
            float srcHeight;
            float srcWidth;
            if ((CollageActivity.this.ratioHeight * viewWidth) / CollageActivity.this.ratioWidth < viewHeight) {
                srcHeight = (CollageActivity.this.ratioHeight * viewWidth) / CollageActivity.this.ratioWidth;
                srcWidth = viewWidth;
            } else {
                srcWidth = (CollageActivity.this.ratioWidth * viewHeight) / CollageActivity.this.ratioHeight;
                srcHeight = viewHeight;
            }
            int offX = ((int) (viewWidth - srcWidth)) / 2;
            int offY = ((int) (viewHeight - srcHeight)) / 2;
            this.blurSrc.set(offX, offY, ((int) srcWidth) + offX, ((int) srcHeight) + offY);
        }

        /**
         * Scrapbook cells are picked by containsPoint and raised to the top; grid cells are picked
         * by hit region.
         */
        private void selectAt(float x, float y, boolean click) {
            if (isScrapBook) {
                selectCellAt(x, y, click);
            } else {
                handleTouchSelect(x, y, click);
            }
        }

        /**
         * Creates every preset for photoCount photos at w x w. Each cell takes its preset's point
         * entry i, photo i and either a decoded mask or the preset's mask ids. An extra loop pass
         * after all presets exist applies the default size and spacing in grid mode, since
         * setSpacing reads layouts and weights.
         */
        private void buildLayout(int photoCount, int w, int h) {

            layouts.clear();
            weights.clear();
            CollageLayout layout = CollageLayout.create(photoCount, w, w, isScrapBook);
            // Every preset gets a cell array sized by the first preset's point count. Only the
            // first photoCount slots are filled.
            int cellTotal = layout.items.get(0).points.size();
            int presetCount = layout.items.size();
            for (int k = 0; k <= presetCount; k++) {
                if (k >= presetCount) {
                    if (!isScrapBook) {
                        CollageActivity.this.sizeValue = getResources().getInteger(R.integer.default_ssize_value);
                        if (photoCount != 1) {
                            setSpacing((float) getResources().getInteger(R.integer.default_space_value));
                            applyScale(baseMatrix, CollageActivity.this.sizeValue);
                        } else if (CollageActivity.this.photoBitmaps.length == 1) {
                            applyScale(baseMatrix, CollageActivity.this.sizeValue);
                        }
                    }
                    return;
                }
                PhotoCell[] cells = new PhotoCell[cellTotal];


                for (int i = 0; i < photoCount; i++) {

                    List<CellInfo> cellInfos = layout.items.get(k).cells;
                    boolean hasMask = false;
                    int maskId = 0;
                    if (cellInfos != null && !layout.items.get(k).cells.isEmpty()) {
                        for (int l = 0; l < cellInfos.size(); l++) {
                            CellInfo cellInfo = cellInfos.get(l);
                            // When several entries name the same cell, the last one wins.
                            if (i == cellInfo.index) {
                                maskId = cellInfo.value;
                                hasMask = true;
                            }
                        }
                    }

                    if (hasMask) {
                        int maskIndex = indexOfMask(maskId);
                        Bitmap maskBitmap = null;
                        // An unknown mask id leaves maskBitmap null, but the masked constructor is
                        // still used.
                        if (maskIndex >= 0) {
                            if (maskBitmaps == null) {
                                maskBitmaps = new Bitmap[maskIcons.length];
                            }
                            if (maskBitmaps[maskIndex] == null) {
                                maskBitmaps[maskIndex] = loadMaskBitmap(maskId);
                            }
                            maskBitmap = maskBitmaps[maskIndex];

                        }

                        cells[i] = new PhotoCell(layout.items.get(k).points.get(i), photoBitmaps[i], null, offsetX, offsetY, maskBitmap, isScrapBook, i, false, deleteIcon, resizeIcon, canvasSize);
                        if (isScrapBook) {
                            cells[i].setShadow(borderDrawable);
                        }
                    } else {
                        cells[i] = new PhotoCell(layout.items.get(k).points.get(i), photoBitmaps[i], layout.items.get(k).getMaskIds(i), offsetX, offsetY, isScrapBook, i, false, deleteIcon, resizeIcon, canvasSize);
                        if (isScrapBook) {
                            cells[i].setShadow(borderDrawable);
                        }

                    }
                }
                // weights is filled in preset order, matching layouts.
                weights.add(computeMinScore(cells));
                ItemSelector layoutItem = new ItemSelector(cells);
                layoutItem.setSelectedIndex(layout.items.get(k).getSelected());
                layouts.add(layoutItem);
            }
        }

        /**
         * Sets the background to a repeating pattern, or back to white for position -1. The shader
         * tiles from the canvas origin in both directions.
         */
        private void setFillShader(final int position, Bitmap filterBitmap) {
            if (fillPaint == null) {
                fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setColor(Color.WHITE);
            }
            if (position == -1) {
                fillPaint.setShader(null);
                fillPaint.setColor(Color.WHITE);
            } else {
                shaderBitmap = filterBitmap;
                fillPaint.setShader(new BitmapShader(shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
            postInvalidate();
        }

        /**
         * Resets the matrix to a scale by scaleFromProgress about the collage centre. Example:
         * offsets 0 and 420, width 1080, fit scales 1 and 1, progress 40: scale 0.8 about (540,
         * 960).
         */
        private void applyScale(Matrix scaleMatrix, int currentValue) {
            scaleMatrix.reset();
            this.baseScale = scaleFromProgress(currentValue);
            scaleMatrix.postScale(this.baseScale, this.baseScale, (this.offsetX + this.offsetX + (CollageActivity.this.canvasWidth * fitScaleX)) / 2.0f, (this.offsetY + this.offsetY + (CollageActivity.this.canvasWidth * fitScaleY)) / 2.0f);
            invalidate();
        }

        /**
         * Builds the filter for a thumbnail position; any error is printed and the preview keeps
         * its current filter.
         */
        private void applyFilter(final GPUImageView filterView, int filterId) {
            try {
                GPUImageFilter f = FilterFactory.createFilter(CollageActivity.this, filterId);
                if (f != null) {
                    filterView.setFilter(f);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * Sizes the preview. Wide or square photos take 80 percent of the screen width, tall ones
         * take imgHeight as their height. Example: a 1080 px screen and a 1500 x 1000 photo give
         * 864 x 576; a 1000 x 1500 photo with imgHeight 1080 gives 720 x 1080.
         */
        private void fitFilterView(GPUImageView filterView, Bitmap bitmap, int imgHeight) {
            int imgWidth;
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                int screenWidth = AppConfig.screenWidth;
                imgWidth = (screenWidth * 8) / 10;
                imgHeight = (screenWidth * 8) / 10 * bitmap.getHeight() / bitmap.getWidth();
            } else {
                imgWidth = bitmap.getWidth() * imgHeight / bitmap.getHeight();
            }
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, imgWidth, imgHeight, true);
            filterView.getLayoutParams().width = imgWidth;
            filterView.getLayoutParams().height = imgHeight;
            filterView.setImage(newBitmap);
        }

        /**
         * Decodes a mask resource and keeps only its alpha.
         */
        private Bitmap loadMaskBitmap(int maskId) {
            return toAlphaBitmap(BitmapFactory.decodeResource(getResources(), maskId));
        }

        /**
         * Stores the radius and gives one new CornerPathEffect to every cell of the current
         * preset; other presets get it when setStyle or applyLayoutSize reapplies it.
         */
        private void setCornerRadius(float radiusValue) {
            this.cornerRadius = radiusValue;
            CornerPathEffect cornerPathEffect = new CornerPathEffect(radiusValue);
            for (int i = 0; i < this.layouts.get(this.currentStyle).cells.length; i++) {
                this.layouts.get(this.currentStyle).cells[i].setCornerEffect(cornerPathEffect);
            }
            postInvalidate();
        }

        /**
         * Grid selection: the last cell whose hit region contains the point wins, and a miss
         * leaves the index as it was. With a swap armed, two different valid indices are swapped.
         * A tap that resolves to the down index clears the selection, which covers tapping the
         * same cell or empty space; otherwise the tool strip opens. The click flag is not read.
         */
        private void handleTouchSelect(float x, float y, boolean click) {
            int oldSelectedIndex = selectedPhotoIndex;
            for (int i = 0; i < layouts.get(currentStyle).cells.length; i++) {
                if (layouts.get(currentStyle).cells[i].hitRegion.contains((int) x, (int) y)) {
                    selectedPhotoIndex = i;
                }
            }

            if (swapPending) {
                if (oldSelectedIndex != CollageActivity.this.selectedPhotoIndex && oldSelectedIndex > -1 && CollageActivity.this.selectedPhotoIndex > -1) {
                    swapCells(selectedPhotoIndex, oldSelectedIndex);

                    swapPending = false;
                }

            } else if (downIndex == selectedPhotoIndex) {
                clearSelection();
            } else {

                if (layouts.get(0).cells.length > 0) {
                    editMode = EditMode.TOOLS;
                    updateToolsPanel();
                    if (selectedSticker != null) {
                        selectedSticker.setInEdit(false);
                    }

                }
            }
            // The selected cell's x scale is copied into scaleFactor.
            if (selectedPhotoIndex >= 0) {
                layouts.get(currentStyle).cells[selectedPhotoIndex].readMatrix(matrixValues);
                scaleFactor = matrixValues[Matrix.MSCALE_X];
            }
            postInvalidate();
        }

        /**
         * Swaps two cells' photos in every preset. The bitmaps are read from preset 0, so edits
         * made only in another preset's cell are replaced. photoBitmaps and photoSources swap too,
         * then the selection is cleared.
         */
        private void swapCells(int firstIndex, int secondIndex) {
            Bitmap firstBitmap = layouts.get(0).cells[firstIndex].getBitmap();
            Bitmap secondBitmap = layouts.get(0).cells[secondIndex].getBitmap();
            for (int i = 0; i < layouts.size(); i++) {
                layouts.get(i).cells[firstIndex].setBitmap(secondBitmap, false);
                layouts.get(i).cells[secondIndex].setBitmap(firstBitmap, false);
            }

            Bitmap tempBit = photoBitmaps[firstIndex];
            photoBitmaps[firstIndex] = photoBitmaps[secondIndex];
            photoBitmaps[secondIndex] = tempBit;
            Adjustments tempAdj = photoSources[firstIndex];
            photoSources[firstIndex] = photoSources[secondIndex];
            photoSources[secondIndex] = tempAdj;

            clearSelection();

        }

        /**
         * Rebuilds every preset with one cell fewer. Remaining cells keep their current bitmaps
         * and photoBitmaps keeps their loaded photos, while the removed photo and cell bitmap are
         * recycled. Scrapbook cells keep their old rectangles; grid presets are fitted to the
         * current ratio. Indices outside the array do nothing.
         */
        private void rebuildLayout(int removeIndex, int parentW, int parentH) {
            PhotoCell[] oldCells = layouts.get(0).cells;
            if (removeIndex >= 0 && removeIndex < layouts.get(0).cells.length) {
                int count = layouts.get(0).cells.length - 1;
                Bitmap[] newBitmaps = new Bitmap[count];
                Bitmap[] newSources = new Bitmap[count];
                int k = 0;
                // count is one less than the old cell total, so j <= count visits every old cell.
                for (int j = 0; j <= count; j++) {
                    if (j != removeIndex) {
                        newBitmaps[k] = layouts.get(0).cells[j].getBitmap();
                        newSources[k] = photoBitmaps[j];
                        k++;
                    }
                }
                // Recycling happens after the survivors are copied out and before the new cells
                // are created.
                photoBitmaps[removeIndex].recycle();
                layouts.get(0).cells[removeIndex].getBitmap().recycle();
                layouts.clear();
                weights.clear();
                CollageLayout layout = CollageLayout.create(count, parentW, parentW, isScrapBook);
                int cellTotal = layout.items.get(0).points.size();
                photoBitmaps = newSources;
                int presetCount = layout.items.size();

                for (int u = 0; u < presetCount; u++) {
                    PhotoCell[] cells = new PhotoCell[cellTotal];
                    for (int n = 0; n < count; n++) {
                        List<CellInfo> cellInfos = layout.items.get(u).cells;
                        boolean hasMask = false;
                        int maskId = 0;

                        if (cellInfos != null && !layout.items.get(u).cells.isEmpty()) {
                            for (int l = 0; l < cellInfos.size(); l++) {
                                if (n == cellInfos.get(l).index) {
                                    maskId = cellInfos.get(l).value;
                                    hasMask = true;
                                }
                            }
                        }

                        if (hasMask) {
                            int maskIndex = indexOfMask(maskId);
                            Bitmap maskBitmap = null;
                            if (maskIndex >= 0) {
                                if (maskBitmaps == null) {
                                    maskBitmaps = new Bitmap[maskIcons.length];
                                }
                                if (maskBitmaps[maskIndex] == null) {
                                    maskBitmaps[maskIndex] = loadMaskBitmap(maskId);
                                }
                                maskBitmap = maskBitmaps[maskIndex];

                            }

                            cells[n] = new PhotoCell(layout.items.get(u).points.get(n), newBitmaps[n], null, offsetX, offsetY, maskBitmap, isScrapBook, n, true, deleteIcon, resizeIcon, canvasSize);
                            if (isScrapBook) {
                                cells[n].setShadow(borderDrawable);
                            }
                        } else {
                            cells[n] = new PhotoCell(layout.items.get(u).points.get(n), newBitmaps[n], layout.items.get(u).getMaskIds(n), offsetX, offsetY, isScrapBook, n, true, deleteIcon, resizeIcon, canvasSize);
                            if (isScrapBook) {
                                cells[n].setShadow(borderDrawable);
                            }

                        }


                    }
                    // Old rectangles before the removed index keep their slot and those after it
                    // move down one. Example: removing 1 of 4 maps old 0, 2, 3 to new 0, 1 and 2.
                    if (isScrapBook) {
                        int oldCount = oldCells.length;
                        for (int i = 0; i < oldCount; i++) {
                            if (i < removeIndex) {
                                cells[i].rect.set(oldCells[i].rect);
                            }
                            if (i > removeIndex) {
                                cells[i - 1].rect.set(oldCells[i].rect);
                            }
                        }
                    }
                    ItemSelector layoutItem = new ItemSelector(cells);
                    layoutItem.setSelectedIndex(layout.items.get(u).getSelected());
                    layouts.add(layoutItem);
                    weights.add(computeMinScore(cells));
                }

                // The shown preset returns to 0 and the picker is refilled with thumbnails for the
                // new count.
                currentStyle = 0;
                CollageActivity.this.selectedIndex = count - 1;
                setupStylePicker(CollageLayout.presets[count - 1]);
                if (!isScrapBook) {
                    applyLayoutSize(parentW, parentH);
                }
                clearSelection();
                invalidate();
                // A single remaining photo gets no spacing, and in grid mode the default size when
                // baseScale is exactly 1.
                if (count == 1) {
                    setSpacing(0.0f);
                    if (baseScale == 1.0f && !isScrapBook) {
                        CollageActivity.this.sizeValue = getResources().getInteger(R.integer.default_ssize_value);
                        applyScale(baseMatrix, CollageActivity.this.sizeValue);
                    }
                }
            }
        }

        /**
         * Centres the collage horizontally, and vertically between bands of toolbarHeight above
         * and below. Example: a 1080 x 1920 screen, toolbar 150, 1:1 gives offsetX 0 and offsetY
         * 150 + (1620 - 1080) / 2 = 420. At 9:16 the width is 607.5, and offsetX is (int) 472.5 /
         * 2 = 236.
         */
        private void computeLayoutOffsets() {
            PointF scale = computeFitScale();
            offsetX = (int) (CollageActivity.this.canvasWidth - (CollageActivity.this.canvasWidth * scale.x)) / 2;
            offsetY = (int) (CollageActivity.this.toolbarHeight + ((CollageActivity.this.canvasHeight - (CollageActivity.this.toolbarHeight * 2.0f)) - (CollageActivity.this.canvasWidth * scale.y)) / 2.0f);

        }

        /**
         * Resizes each cell of the current preset by the preset weight / 250 times the spacing.
         * Example: weight 500 and spacing 10 give 20.
         */
        private void setSpacing(float spacingValue) {
            this.spacing = spacingValue;
            for (int i = 0; i < layouts.get(currentStyle).cells.length; i++) {
                layouts.get(currentStyle).cells[i].resize(weights.get(currentStyle) / 250.0f * spacingValue, canvasSize, canvasSize);
            }
            postInvalidate();
        }

        /**
         * Scrapbook selection tests cells from the last, drawn on top, to the first. A new hit
         * moves that cell to the end of the current preset's array so it draws on top, shifting
         * the cells after it down, with photoBitmaps and photoSources moved in step. Example:
         * selecting 1 of 4 gives the order 0, 2, 3, 1 and index 3. A miss or a tap on the selected
         * cell clears the selection.
         */
        private void selectCellAt(float x, float y, boolean click) {
            int i = layouts.get(currentStyle).cells.length - 1;
            boolean found = false;
            while (true) {
                if (i >= 0) {
                    if (layouts.get(currentStyle).cells[i].containsPoint(x, y)) {
                        CollageActivity.this.selectedPhotoIndex = i;
                        found = true;
                        break;
                    }
                    i--;
                } else {
                    break;
                }
            }


            if (downIndex == CollageActivity.this.selectedPhotoIndex || !found) {
                clearSelection();
            } else if (CollageActivity.this.selectedPhotoIndex >= 0 && CollageActivity.this.selectedPhotoIndex < layouts.get(currentStyle).cells.length) {
                PhotoCell last = layouts.get(currentStyle).cells[CollageActivity.this.selectedPhotoIndex];
                Bitmap bitmap = photoBitmaps[CollageActivity.this.selectedPhotoIndex];
                Adjustments adjustments = photoSources[CollageActivity.this.selectedPhotoIndex];
                for (int j = 0; j < layouts.get(currentStyle).cells.length; j++) {
                    if (j >= CollageActivity.this.selectedPhotoIndex && j < layouts.get(currentStyle).cells.length - 1) {
                        layouts.get(currentStyle).cells[j] = layouts.get(currentStyle).cells[j + 1];
                        photoBitmaps[j] = photoBitmaps[j + 1];
                        photoSources[j] = photoSources[j + 1];
                    } else if (j >= layouts.get(currentStyle).cells.length - 1) {
                        layouts.get(currentStyle).cells[j] = last;
                        photoBitmaps[j] = bitmap;
                        photoSources[j] = adjustments;
                    }
                }

                CollageActivity.this.selectedPhotoIndex = layouts.get(currentStyle).cells.length - 1;
                if (layouts.get(0).cells.length > 0) {
                    editMode = EditMode.TOOLS;
                    updateToolsPanel();
                    if (selectedSticker != null) {
                        selectedSticker.setInEdit(false);
                    }
                }
            }
            if (CollageActivity.this.selectedPhotoIndex >= 0) {
                layouts.get(currentStyle).cells[CollageActivity.this.selectedPhotoIndex].readMatrix(matrixValues);
                scaleFactor = matrixValues[Matrix.MSCALE_X];
            }
            postInvalidate();
        }

        /**
         * Switches the preset; an index past the end wraps to 0 and a negative one to the last.
         */
        private void setStyle(int styleIndex) {
            currentStyle = styleIndex;
            if (styleIndex >= layouts.size()) {
                currentStyle = 0;
            }
            if (currentStyle < 0) {
                currentStyle = layouts.size() - 1;
            }
            setCornerRadius(cornerRadius);
            setSpacing(spacing);
        }

        /**
         * Reshapes every preset for the current ratio. A new CollageLayout with the same cell
         * count at the fitted size gives each existing cell new geometry while it keeps its
         * bitmap; weights, corner radius, spacing and the blur crop are then recomputed.
         */
        private void applyLayoutSize(int parentW, int parentH) {
            int count = layouts.get(0).cells.length;
            PointF scale = computeFitScale();
            computeLayoutOffsets();
            float width = parentW;
            CollageLayout layout = CollageLayout.create(count, (int) (scale.x * width), (int) (scale.y * width), isScrapBook);
            weights.clear();
            if (layout == null) {
                return;
            }
            for (int i = 0; i < layouts.size(); i++) {
                // A single cell takes point 0 of each preset.
                if (count == 1) {
                    layouts.get(i).cells[0].setGeometry(layout.items.get(i).points.get(0), null, offsetX, offsetY, isScrapBook, 0, (int) (scale.x * parentW), (int) (scale.y * width));
                } else {
                    for (int j = 0; j < count; j++) {
                        layouts.get(i).cells[j].setGeometry(layout.items.get(i).points.get(j), null, offsetX, offsetY, isScrapBook, j, (int) (scale.x * width), (int) (scale.y * width));
                    }
                }
                weights.add(computeMinScore(layouts.get(i).cells));
            }
            setCornerRadius(cornerRadius);
            setSpacing(spacing);
            if (blurBitmap != null) {
                computeBlurRect(blurBitmap.getWidth(), blurBitmap.getHeight());
            }
            postInvalidate();
        }

        /**
         * Sets fitScaleX and fitScaleY from ratioHeight / ratioWidth. Ratios up to 1 keep the full
         * width: 4:3 gives 1 x 0.75. Taller ratios keep the full height: 3:4 gives 0.75 x 1, both
         * as fractions of canvasWidth.
         */
        private PointF computeFitScale() {
            fitScaleY = 1.0f;
            fitScaleX = 1.0f;
            float ratio = CollageActivity.this.ratioHeight / CollageActivity.this.ratioWidth;
            fitScaleY = ratio;
            if (ratio > 1.0f) {
                fitScaleX = 1.0f / ratio;
                fitScaleY = 1.0f;
            }
            return new PointF(fitScaleX, fitScaleY);
        }

        /**
         * Removes any pattern shader so the plain colour shows.
         */
        private void setFillColor(int color) {
            if (this.fillPaint == null) {
                this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            this.fillPaint.setShader(null);
            this.fillPaint.setColor(color);
            postInvalidate();
        }

        /**
         * Passes the action code to the selected cell of the current preset; without a selection
         * nothing happens.
         */
        private void applyTool(int action) {
            if (selectedPhotoIndex >= 0) {
                layouts.get(currentStyle).cells[selectedPhotoIndex].applyAction(action);
                invalidate();
            }
        }

        /**
         * Smallest getScore among the cells; the array must be non-empty with no null entries.
         */
        public float computeMinScore(PhotoCell[] cells) {
            float minScore = cells[0].getScore();
            for (int i = 0; i < cells.length; i++) {
                float score = cells[i].getScore();
                if (score < minScore) {
                    minScore = score;
                }
            }
            return minScore;
        }

        /**
         * Opens the filter dialog on the selected photo as loaded, scaled into a GPUImageView.
         * Each thumbnail click replaces the preview's filter, and OK captures the filtered preview
         * into the selected cell of the current preset, logging any error.
         */
        public void showFilterDialog() {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(CollageActivity.this);
            builder.title(R.string.strFilter);
            builder.theme(Theme.LIGHT);
            builder.titleColor(ContextCompat.getColor(CollageActivity.this, R.color.textColorDrawerble));
            builder.customView(R.layout.layout_filterdialog, false);
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.ok);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {

                    try {
                        croppedBitmap = filterView.capture();
                        layouts.get(currentStyle).cells[selectedPhotoIndex].setBitmap(croppedBitmap, false);
                        invalidate();
                    } catch (Exception e) {
                        Log.e("CollageActivity", e.getMessage());
                    }

                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {

                    dialog.dismiss();
                }
            });
            MaterialDialog dialog = builder.show();
            dialog.getWindow().clearFlags(2);
            View v = dialog.getCustomView();
            if (v != null) {
                filterView = (GPUImageView) v.findViewById(R.id.imageFilter);
                // canvasWidth is the height used for tall photos.
                fitFilterView(filterView, photoBitmaps[selectedPhotoIndex], canvasWidth);
                v.findViewById(R.id.tabFilter).getLayoutParams().height = toolbarHeight;
                RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_filter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(CollageActivity.this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                StyleAdapter adapter = new StyleAdapter(CollageActivity.this, filterIcons, toolbarHeight);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                ItemClickSupport.of(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, int position, View v) {
                        applyFilter(filterView, position);
                    }
                });

            }
        }

        /**
         * Rebuilds the blur from a shrunken copy of sourceBitmap with blurProgress as the radius
         * and switches to BLUR mode. The progress argument only decides whether blur mode 1 is
         * set: with 0 the new bitmap is stored but the mode stays. Every call in this class passes
         * false for fullBlur.
         */
        public void applyBlur(int progress, boolean fullBlur) {
            Bitmap bmImg = shrinkBitmap(copySourceBitmap());

            if (bmImg != null) {
                editMode = EditMode.BLUR;

                blurBitmap = BlurUtils.blur(bmImg, CollageActivity.this.blurProgress, true);

                if (fullBlur) {
                    blurMode = 2;
                    if (!CollageActivity.this.isScrapBook) {
                        CollageActivity.this.sizeSeekBar.setProgress(CollageActivity.this.sizeSeekBar.getMax());
                    }
                }
                if (blurBitmap != null && !blurBitmap.isRecycled() && progress != 0) {

                    if (blurBitmap != null) {
                        computeBlurRect(blurBitmap.getWidth(), blurBitmap.getHeight());
                    }

                    postInvalidate();

                    blurMode = 1;
                }
                updatePanels();
            } else {
                showToast(getString(R.string.strloadFail));
            }
        }

        /**
         * Shows a shrunken, unblurred copy of the source as the background; used when blurProgress
         * is 0 or less.
         */
        public void applyBlur(boolean fullBlur) {
            this.blurBitmap = shrinkBitmap(copySourceBitmap());
            if (this.blurBitmap != null) {
                if (fullBlur) {
                    blurMode = 2;
                    if (!CollageActivity.this.isScrapBook) {
                        CollageActivity.this.sizeSeekBar.setProgress(CollageActivity.this.sizeSeekBar.getMax());
                    }
                }
                if (this.blurBitmap != null && !this.blurBitmap.isRecycled()) {

                    if (this.blurBitmap != null) {
                        computeBlurRect(this.blurBitmap.getWidth(), this.blurBitmap.getHeight());
                    }
                    postInvalidate();
                    blurMode = 1;
                }
                updatePanels();
                return;
            }
            showToast(getString(R.string.strloadFail));
        }

        /**
         * Setting SELECT before updateToolsPanel makes it show the style strip and hide every mode
         * panel.
         */
        void clearSelection() {
            editMode = EditMode.SELECT;
            updateToolsPanel();
            selectedPhotoIndex = -1;
            postInvalidate();
        }

        /**
         * Draws grey, then the fill or blurred background inside canvasRect, then the cells
         * (through baseMatrix in grid mode), the selection outline and any overlay. Scrapbook mode
         * then restores the canvas and paints grey over everything outside the collage area.
         */
        @Override
        public void onDraw(Canvas canvas) {

            int w = getWidth();
            int h = getHeight();
            canvas.save();
            // canvasRect is the collage area; both of its sides are fractions of the view width.
            canvasRect.set(offsetX, offsetY, offsetX + (fitScaleX * w), offsetY + (fitScaleY * w));
            canvas.drawPaint(bgPaint);
            // In mode 2, frame i is inset by (i+1) steps of gridWidth/(frameCount+1) horizontally
            // and of gridHeight/(frameCount+1) vertically. Example: 120/5 = 24, so four frames are
            // inset 24, 48, 72 and 96 px.
            if (blurMode == 2) {
                float stepX = gridWidth / (frameCount + 1);
                float stepY = gridHeight / (frameCount + 1);
                for (int i = 0; i < frameCount; i++) {
                    float rectX = stepX * (i + 1);
                    float rectY = stepY * (i + 1);
                    frameRects[i].set(offsetX + rectX, offsetY + rectY, (offsetX + (fitScaleX * w)) - rectX, (offsetY + (fitScaleY * w)) - rectY);
                }
            }
            if (blurMode == 0) {

                canvas.drawRect(canvasRect, this.fillPaint);

            }
            if ((blurBitmap != null && !blurBitmap.isRecycled() && blurMode == 1) || blurMode == 2) {
                this.blurDest.set(this.canvasRect);
                canvas.drawBitmap(this.blurBitmap, this.blurSrc, this.blurDest, this.bitmapPaint);
                if (blurMode == 2) {
                    for (int i = 0; i < frameCount; i++) {
                        canvas.drawBitmap(this.blurBitmap, this.blurSrc, this.frameRects[i], this.bitmapPaint);
                    }
                }
            }
            if (!isScrapBook) {
                // Grid cells are drawn through baseMatrix, so the size bar shrinks them about the
                // collage centre while the background keeps its full size.
                canvas.setMatrix(this.baseMatrix);
            }

            int saveCount = 0;
            if (!isScrapBook) {

                // The layer bounds are divided by baseScale because they are given in scaled
                // coordinates. At baseScale 0.8, a 1080 px wide view needs a 1350 px wide layer to
                // stay covered. The layer handle goes to each cell's draw.
                saveCount = canvas.saveLayer(0.0f, 0.0f, w / this.baseScale, h / this.baseScale, null, Canvas.ALL_SAVE_FLAG);
            }

            for (int j = 0; j < this.layouts.get(currentStyle).cells.length; j++) {

                boolean selected = j == this.layouts.get(currentStyle).getSelectedIndex();

                if (isScrapBook) {

                    boolean active = j == selectedPhotoIndex;

                    this.layouts.get(currentStyle).cells[j].draw(canvas, w, h, active);

                } else {

                    this.layouts.get(currentStyle).cells[j].draw(canvas, w, h, saveCount, selected);
                }


            }


            // The outline follows the selected cell's bounds and is skipped when there is only one
            // cell.
            if (!isScrapBook && selectedPhotoIndex >= 0) {

                if (this.layouts.get(0).cells.length > 1) {

                    canvas.drawRect(this.layouts.get(currentStyle).cells[selectedPhotoIndex].bounds, borderPaint);

                }
            }



            if (this.overlayBitmap != null && !this.overlayBitmap.isRecycled()) {

                canvas.drawBitmap(this.overlayBitmap, null, this.overlayRect, this.bitmapPaint);
            }

            // The bands hide scrapbook cells dragged beyond the collage area.
            if (isScrapBook) {

                canvas.restore();
                topBand.set(0.0f, 0.0f, (float) canvas.getWidth(), this.canvasRect.top);
                leftBand.set(0.0f, this.canvasRect.top, this.canvasRect.left, this.canvasRect.bottom);
                rightBand.set(this.canvasRect.right, this.canvasRect.top, (float) canvas.getWidth(), this.canvasRect.bottom);
                bottomBand.set(0.0f, this.canvasRect.bottom, (float) canvas.getWidth(), (float) canvas.getHeight());
                canvas.drawRect(this.topBand, this.bgPaint);
                canvas.drawRect(this.leftBand, this.bgPaint);
                canvas.drawRect(this.rightBand, this.bgPaint);
                canvas.drawRect(this.bottomBand, this.bgPaint);

            }
        }

        /**
         * Feeds every event to the scale and tap detectors, and in scrapbook mode to the rotation
         * detector, then handles dragging itself. It returns true for every event, so the view
         * receives the whole gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            scaleDetector.onTouchEvent(ev);
            gestureDetector.onTouchEvent(ev);
            if (isScrapBook) {
                rotationDetector.handleTouch(ev);
            }
            final int action = ev.getAction();
            int newPointerIndex;
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    // A touch that began on the delete handle neither drags nor scales.
                    if (!deleteHit) {
                        int activePointerIndex = ev.findPointerIndex(activePointerId);
                        float x = ev.getX(activePointerIndex);
                        float y = ev.getY(activePointerIndex);

                        // With nothing selected, the cell under the finger is selected as soon as
                        // it moves, so a drag can start without a tap.
                        if (selectedPhotoIndex < 0) {
                            selectAt(x, y, false);
                        }
                        if (selectedPhotoIndex >= 0) {

                            // Dragging a scrapbook rotate handle rotates by the change in angle
                            // around the anchor and scales by the change in distance from it.
                            // Example: anchor (500, 500), last point (600, 500), finger at (700,
                            // 500): a distance of 200 against 100 gives scale 2.
                            if (isScrapBook && rotateHit) {


                                anchorPoints = layouts.get(currentStyle).cells[selectedPhotoIndex].getAnchors();
                                float angle = -BitmapUtils.getAngle(x, y, anchorPoints[0], anchorPoints[1]);

                                layouts.get(currentStyle).cells[selectedPhotoIndex].rotateBy(lastGestureAngle - angle);
                                lastGestureAngle = angle;


                                float dst = (float) Math.sqrt((x - anchorPoints[0]) * (x - anchorPoints[0]) + (y - anchorPoints[1]) * (y - anchorPoints[1]));
                                float dstOrigin = (float) Math.sqrt((lastPoint.x - anchorPoints[0]) * (lastPoint.x - anchorPoints[0]) + (lastPoint.y - anchorPoints[1]) * (lastPoint.y - anchorPoints[1]));
                                float scale = dst / dstOrigin;


                                float currentScale = layouts.get(currentStyle).cells[selectedPhotoIndex].getScale();

                                // Below minScale only growth is allowed. lastPoint moves only when
                                // a scale is applied, so a refused shrink is measured from the
                                // same point next time.
                                if (currentScale >= minScale || (currentScale < minScale && scale > 1.0f)) {

                                    layouts.get(currentStyle).cells[selectedPhotoIndex].scaleBy(scale, scale);
                                    lastPoint.set(x, y);

                                }
                                invalidate();
                                return true;

                            }
                            // Other moves translate the selected cell by the finger's movement
                            // since the previous event.
                            float dx = x - prevX;
                            float dy = y - prevY;
                            layouts.get(currentStyle).cells[selectedPhotoIndex].translate(dx, dy);
                            prevX = x;
                            prevY = y;
                            invalidate();
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:

                    // downIndex records the selection before this touch for the
                    // tap-again-to-deselect rule.
                    downIndex = selectedPhotoIndex;
                    float downX = ev.getX();
                    float downY = ev.getY();
                    prevX = downX;
                    prevY = downY;
                    activePointerId = ev.getPointerId(0);
                    // For a selected scrapbook cell, the start point, start angle and handle hits
                    // are recorded so the move handler can rotate, scale or skip.
                    if (isScrapBook && selectedPhotoIndex >= 0) {
                        lastPoint.set(downX, downY);
                        anchorPoints = layouts.get(currentStyle).cells[selectedPhotoIndex].getAnchors();
                        if (anchorPoints != null) {
                            lastGestureAngle = -BitmapUtils.getAngle(downX, downY, anchorPoints[0], anchorPoints[1]);

                        }
                        rotateHit = layouts.get(currentStyle).cells[selectedPhotoIndex].isRotateHandle(downX, downY);
                        deleteHit = layouts.get(currentStyle).cells[selectedPhotoIndex].isDeleteHandle(downX, downY);


                    }
                    break;

                case MotionEvent.ACTION_UP:
                    activePointerId = 1;
                    // Lifting from the delete handle opens the delete confirmation.
                    if (deleteHit) {
                        deleteSelected();
                    }

                    rotateHit = false;
                    deleteHit = false;

                    break;
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = 1;
                    rotateHit = false;
                    deleteHit = false;
                    // fall through to reset the pointer state
                case MotionEvent.ACTION_POINTER_UP:
                    lastAngle = 0.0f;
                    // Index of the lifted pointer from the action bits. If it was the active one,
                    // the other of the first two pointers takes over, and prevX and prevY restart
                    // there so the cell does not jump.
                    int upPointerIndex = (MotionEvent.ACTION_POINTER_INDEX_MASK & action) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (ev.getPointerId(upPointerIndex) == activePointerId) {
                        if (upPointerIndex == 0) {
                            newPointerIndex = 1;
                        } else {
                            newPointerIndex = 0;
                        }
                        prevX = ev.getX(newPointerIndex);
                        prevY = ev.getY(newPointerIndex);
                        activePointerId = ev.getPointerId(newPointerIndex);
                    }
                    break;
                default:
                    return true;
            }
            return true;
        }
    }
}
