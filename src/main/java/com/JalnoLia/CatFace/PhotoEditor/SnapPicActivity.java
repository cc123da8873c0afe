/*
 * Loads a photo named by the launching intent, shows it in a square cropper over a blurred copy,
 * and lets the user frame it with a text label, stickers, fit modes, rotations and flips before
 * rendering the square area to a PNG file. Four bottom tabs drive showMainSection, which hides
 * every panel and then opens one of them. The panels share state through fields: currentSticker
 * holds the sticker in edit mode, textGravity and textPadding place the label, and frameColor and
 * frameAlpha colour its background. initViews finds the label in initImageFromIntent before
 * setupToolTabs runs, because the seek bars and gravity tabs call label methods while they are
 * being set up. Saving draws the square layout into a bitmap, writes it, and then opens
 * PreviewActivity on the new file.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.CatFace.PhotoEditor.base.BaseActivity;
import com.JalnoLia.CatFace.PhotoEditor.dialog.ConfirmDialogListener;
import com.JalnoLia.CatFace.PhotoEditor.dialog.ExitConfirmDialog;
import com.JalnoLia.CatFace.PhotoEditor.editor.StyleAdapter;
import com.JalnoLia.CatFace.PhotoEditor.utils.ImageUtils;
import com.JalnoLia.CatFace.PhotoEditor.utils.StickerData;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.CropperView;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.ItemClickSupport;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.TextViewLabel;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.adapters.ResourceListAdapter;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.color.LineColorPicker;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.color.OnColorChangedListener;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.croper.CropperImageView;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.sticker.StickerOperation;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.sticker.StickerView;
import com.JalnoLia.CatFace.PhotoEditor.photosquare.palette.ColorPalette;
import com.JalnoLia.CatFace.PhotoEditor.ui.ToolbarView;
import com.devlibs.emoticon.Helper.EmojiconEditText;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.moviemaker.libs.blur.BlurUtils;
import lib.common.core.AppConfig;
import lib.common.core.task.TaskCallback;
import lib.emoji.ui.actions.EmojiActions;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the status label, the toolbar's action button (save) and its
 * navigation button (back).
 */
public class SnapPicActivity extends BaseActivity implements
        View.OnClickListener,
        ToolbarView.ToolbarActionListener,
        ToolbarView.NavigationListener {

    private RelativeLayout mainStickerLayout, playerLayout, textLayout;
    private LinearLayout stickerLayout, colorPickLayout, textMarginLayout, stickerAppBar;
    private AppBarLayout toolsAppBar, gravityAppBar;
    private CropperView cropView;
    private EmojiconEditText editText;
    private ImageView blurImage;

    /**
     * Bitmap
     */
    private Bitmap bitmap, originalBitmap;

    /**
     * Filled from R.array.color_items in initViews. Index 0 is the first text colour and index 1
     * is marked in the frame picker, so the array needs at least two entries.
     */
    private int[] colors;
    private String TAG = SnapPicActivity.class.getSimpleName();
    /**
     * Passed to BlurUtils.blur once, when the loaded photo's blurred background is built.
     */
    private int blurRadius = 50;
    /**
     * Pixel height left below the square image and the two bars. Halves and thirds of it size the
     * bottom menus, tab icons, font cells and text colour picker.
     */
    private int availableHeight = 0;
    /**
     * Stays false until a save finishes. It selects the exit dialog's mode and decides whether the
     * dialog's save choice closes the screen or starts a save.
     */
    private boolean saved = false;

    /**
     * Save
     */
    private String savePath;

    /**
     * SetText
     */
    private String text = "";

    /**
     * TextView Label
     */
    private TextViewLabel label;

    /**
     * Font
     */
    private Typeface typeface;

    /**
     * Frame colour
     */
    private int frameColor = Color.WHITE;

    /**
     * Frame alpha
     */
    private float frameAlpha = 60;

    /**
     * A single dialog is built once and reused. Each back press replaces its mode and listener
     * before showing it.
     */
    private ExitConfirmDialog exitDialog;

    /**
     * Order must match getMenuItems, because showMainSection turns a tab position straight into
     * values()[position]. SNAPPIC maps to KHUNG, STATUS to CHU, STICKERS to MATCUOI and TOOLS to
     * CONGCU.
     */
    public enum MenuSection {
        KHUNG, CHU, MATCUOI, CONGCU
    }

    /**
     * Tab Sticker
     */
    private int stickerIndex = 0;

    /**
     * StickerView Current
     */
    private StickerView currentSticker;

    /**
     * Mode Fit
     */
    public enum FitMode {
        /**
         * Order must match getToolItems. applyFitMode indexes values() with the tool tab position,
         * so 0 is FILL and 5 is VERTICAL.
         */
        FILL, INSIDE, LEFT, RIGHT, HORIZONTAL, VERTICAL
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before anything else because availableHeight and several layout sizes below read
        // AppConfig.screenWidth and AppConfig.screenHeight.
        AppConfig.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snap_pic);
        // main
        ToolbarView toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbar.setNavigationListener(this);
        toolbar.setActionListener(this);
        toolbar.setTitleText(getString(R.string.snappic_activity));
        toolbar.setActionText(getString(R.string.strSave));
        toolbar.setTextBack(getString(R.string.icon_back_md));
        toolbar.refresh();
        // available
        availableHeight = AppConfig.screenHeight - (dpToPx(50.0F) + dpToPx(60.0F) + AppConfig.screenWidth);
        initViews();
    }

    /**
     * initViews
     */
    private void initViews() {
        /**
         * Init
         */
        textGravity = TextGravity.TOP_CENTER;
        // Replaces the white initial value, so the label background starts from R.color.black.
        frameColor = ContextCompat.getColor(this, R.color.black);
        colors = getResources().getIntArray(R.array.color_items);
        textMarginLayout = (LinearLayout) findViewById(R.id.rlMarginTextView);

        /**
         * PlayerLayout + AppBar
         */
        playerLayout = (RelativeLayout) findViewById(R.id.rlPlayerVideo);
        // Sets the height equal to the screen width, which makes the editing area square.
        // saveImage later captures this same layout.
        playerLayout.getLayoutParams().height = AppConfig.screenWidth;

        RelativeLayout viewMenuBot = (RelativeLayout) findViewById(R.id.viewMenuBot);
        viewMenuBot.getLayoutParams().height = availableHeight / 2;

        /**
         * AppBar
         */
        toolsAppBar = (AppBarLayout) findViewById(R.id.appBarTools);

        /**
         * SnapPic
         */
        blurImage = (ImageView) findViewById(R.id.image_blur);
        cropView = (CropperView) findViewById(R.id.image_crop);
        // When a pan or zoom on the photo ends, the active sticker leaves edit mode and all open
        // panels close, so touching the image returns to a plain view.
        cropView.getmImageView().setGestureCallback(new CropperImageView.GestureCallback() {
            @Override
            public void onGestureStarted() {
            }

            @Override
            public void onGestureCompleted() {
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                hideAllPanels();
            }
        });

        /**
         * banner
         */
        loadBannerAd(R.id.admobBanner, AdSize.SMART_BANNER, new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        /**
         * Dialog
         */
        exitDialog = new ExitConfirmDialog(this);

        /**
         * Ads
         */
        loadInterstitialAd();

        /**
         * Load Bitmap
         */
        initImageFromIntent();

        /**
         * Tabs
         */
        setupToolTabs();

    }

    @Override
    public void onBackPressed() {
        // Panels are closed first so the text panel's emoji popup and the sticker grid are not
        // left open behind the dialog.
        hideAllPanels();
        ConfirmDialogListener listener = new ConfirmDialogListener() {
            @Override
            public void onDiscard() {
                finish();
            }

            @Override
            public void onSave() {
                // After a save, this choice just closes the screen. Before any save it starts
                // saveImage, which opens the preview instead of finishing.
                if (saved) {
                    finish();
                } else {
                    saveImage();
                }
            }
        };
        // Exit mode is true only once a save has completed.
        if (saved) {
            exitDialog.setExitMode(true);
        } else {
            exitDialog.setExitMode(false);
        }
        exitDialog.setListener(listener);
        exitDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item goes through the same confirm dialog as the back key. The result still
        // comes from the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the label on the image reopens the text editor and closes the colour and
            // sticker panels.
            case R.id.tvStatus:
                showTextPanel();
                hideColorPanels();
                hideStickerPanels();
                break;
        }
    }

    /**
     * setToolTabs
     */
    private void setupToolTabs() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsToolsMenu);
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.textColor), ContextCompat.getColor(this, R.color.textColor));

        // The four main tabs get both text and icon, in getMenuItems order.
        ArrayList<TabItem> tabItems = new TabItem().getMenuItems();
        for (TabItem item : tabItems) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(item.getLabel());
            tab.setIcon(item.getIcon());
            tabLayout.addTab(tab);
        }

        // The last tab (TOOLS) is selected before any listener is attached, so no section opens at
        // start. Tapping it again goes through onTabReselected and opens the tools bar.
        tabLayout.getTabAt(tabItems.size() - 1).select();
        // Example: with availableHeight 510, the tab strip is 255 px tall.
        tabLayout.getLayoutParams().height = availableHeight / 2;
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselection also calls showMainSection, so tapping the current tab reopens a
                // panel that a gesture or the back key had closed.
                showMainSection(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showMainSection(tab.getPosition());
            }
        });

        setupMenuTabs();
        // The gravity setup fires label callbacks while it runs. This only needs label, which
        // initImageFromIntent has already found.
        setupGravityTabs();
        setupStickers();
        setupTextTools();
    }

    /**
     * hideKeyboard
     */
    public void hideKeyboard(View view) {
        // Uses the window token of the view that lost focus. It is called from the edit text's
        // focus listener.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // SnapPic Fill
    private void fillCrop() {
        cropView.applyFill();
    }

    // SnapPic Inside
    private void insideCrop() {
        cropView.applyInside();
    }

    // SnapPic Left
    private void rotateLeft() {
        // Each call rotates the current bitmap, not the loaded one, so turns add up: two Left taps
        // give -180 degrees. The cropper gets the new bitmap, while the blurred background built
        // at load stays as it was.
        if (bitmap != null) {
            bitmap = ImageUtils.rotate(bitmap, -90.0F);
            cropView.setImageBitmap(bitmap);
        }
    }

    // SnapPic Right
    private void rotateRight() {
        if (bitmap != null) {
            bitmap = ImageUtils.rotate(bitmap, 90.0F);
            cropView.setImageBitmap(bitmap);
        }
    }

    // SnapPic Horizontal
    private void flipHorizontal() {
        if (bitmap != null) {
            // Flips change the same shared bitmap as the rotations, so a flip after a rotation
            // acts on the rotated image.
            bitmap = ImageUtils.flipHorizontal(bitmap);
            cropView.setImageBitmap(bitmap);
        }
    }

    // SnapPic Vertical
    private void flipVertical() {
        if (bitmap != null) {
            bitmap = ImageUtils.flipVertical(bitmap);
            cropView.setImageBitmap(bitmap);
        }
    }

    /**
     * TextGravity
     */
    public enum TextGravity {
        /**
         * Order must match getGravityIcons, because applyTextGravity uses the gravity tab position
         * as an index. For example, the fifth icon (position 4) selects TOP_RIGHT.
         */
        CENTER, TOP_CENTER, BOTTOM_CENTER, CENTER_LEFT, TOP_RIGHT, TOP_LEFT, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    /**
     * Padding in pixels from the ratio seek bar. Both the seek bar handler and applyTextGravity
     * read it, so a padding chosen earlier follows the label to a new side.
     */
    private int textPadding = 0;
    /**
     * TextGravity Current
     */
    private TextGravity textGravity;


    private void setupGravityTabs() {
        gravityAppBar = (AppBarLayout) findViewById(R.id.appBarGravity);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsGravity);
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.textColorMain), ContextCompat.getColor(this, R.color.textColorMain));

        int[] gravityIcons = new TabItem().getGravityIcons();
        // Each gravity tab gets a custom view holding a square icon of availableHeight / 3 pixels,
        // centred. With 510 that is 170 px.
        for (int iconID : gravityIcons) {
            TabLayout.Tab tab = tabLayout.newTab();
            RelativeLayout viewTab = new RelativeLayout(this);
            ImageView iconTab = new ImageView(this);
            viewTab.addView(iconTab);
            tab.setCustomView(viewTab);
            iconTab.setImageResource(iconID);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(availableHeight / 3, availableHeight / 3);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            iconTab.setLayoutParams(lp);
            tabLayout.addTab(tab);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applyTextGravity(tab.getPosition());
            }
        });

        // Selected after the listener is attached, so applyTextGravity(1) runs and sets
        // TOP_CENTER, the same value initViews set beforehand.
        tabLayout.getTabAt(1).select();

        SeekBar alphaSeekBar = findViewById(R.id.seekbarAlpha);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // frameAlpha runs from 0 to 100 and is divided by 100 as a float, so 60 becomes
                // 0.6. It is applied to the label's background colour, not to the text.
                frameAlpha = progress;
                label.setLabelColor(ImageUtils.applyAlpha(frameColor, frameAlpha / 100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // When 60 differs from the bar's current progress, SeekBar calls the listener, and the
        // label's first background alpha is applied here.
        alphaSeekBar.setProgress((int) frameAlpha);

        SeekBar cornerSeekBar = findViewById(R.id.seekbarCorner);
        cornerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar progress is passed straight through as the label's corner radius.
                label.setCornerRadius(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Starts the corner radius at 10, the same value setupTextTools later gives the label
        // directly.
        cornerSeekBar.setProgress(10);

        SeekBar paddingSeekBar = findViewById(R.id.seekbarRatio);
        paddingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textPadding = progress;
                // Centred gravities pad both sides equally, while side gravities double the
                // padding on the far side. Example: progress 40 gives 40 + 40 when centred, 0 + 80
                // with a left gravity, and 80 + 0 with a right one. That is 80 px in total each
                // time.
                switch (textGravity) {
                    case CENTER:
                    case TOP_CENTER:
                    case BOTTOM_CENTER:
                        textMarginLayout.setPadding(textPadding, 0, textPadding, 0);
                        label.setGravity(Gravity.CENTER);
                        break;
                    case CENTER_LEFT:
                    case TOP_LEFT:
                    case BOTTOM_LEFT:
                        textMarginLayout.setPadding(0, 0, textPadding * 2, 0);
                        label.setGravity(Gravity.START);
                        break;
                    case TOP_RIGHT:
                    case CENTER_RIGHT:
                    case BOTTOM_RIGHT:
                        textMarginLayout.setPadding(textPadding * 2, 0, 0, 0);
                        label.setGravity(Gravity.END);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The progress is set while textPadding is still 0, then the range is capped at a third of
        // the screen width (360 px on a 1080 px screen).
        paddingSeekBar.setProgress(textPadding);
        paddingSeekBar.setMax(AppConfig.screenWidth / 3);

        colorPickLayout = (LinearLayout) findViewById(R.id.viewColorPick);
        LineColorPicker frameColorPicker = findViewById(R.id.lineColorPick);
        frameColorPicker.setColors(colors);
        // Marked before the listener is attached, so this choice does not change frameColor. The
        // label keeps the black set in initViews until the user picks a colour.
        frameColorPicker.setSelectedColor(colors[1]);
        frameColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                frameColor = color;
                // The frame colour is changed but keeps the current transparency from frameAlpha.
                label.setLabelColor(ImageUtils.applyAlpha(color, frameAlpha / 100));
            }
        });
    }

    /**
     * Tab Change Event
     */
    private void applyTextGravity(int position) {
        // Any sticker in edit mode leaves it, so its handles do not sit over the label while it
        // moves.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        // The tab position picks the enum value. Positions past the nine values would throw.
        textGravity = TextGravity.values()[position];
        switch (textGravity) {
            case CENTER:
                label.setGravity(Gravity.CENTER);
                textMarginLayout.setGravity(Gravity.CENTER);
                break;
            case TOP_CENTER:
                label.setGravity(Gravity.CENTER);
                textMarginLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                break;
            case BOTTOM_CENTER:
                label.setGravity(Gravity.CENTER);
                textMarginLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                break;
            // Side gravities set the padding again with the current textPadding so the gap moves
            // to the opposite edge. The centred cases keep whatever padding textMarginLayout
            // already has.
            case CENTER_LEFT:
                label.setGravity(Gravity.START);
                textMarginLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                textMarginLayout.setPadding(0, 0, textPadding * 2, 0);
                break;
            case TOP_LEFT:
                label.setGravity(Gravity.START);
                textMarginLayout.setGravity(Gravity.TOP | Gravity.START);
                textMarginLayout.setPadding(0, 0, textPadding * 2, 0);
                break;
            case BOTTOM_LEFT:
                label.setGravity(Gravity.START);
                textMarginLayout.setGravity(Gravity.BOTTOM | Gravity.START);
                textMarginLayout.setPadding(0, 0, textPadding * 2, 0);
                break;
            case CENTER_RIGHT:
                label.setGravity(Gravity.END);
                textMarginLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                textMarginLayout.setPadding(textPadding * 2, 0, 0, 0);
                break;
            case TOP_RIGHT:
                label.setGravity(Gravity.END);
                textMarginLayout.setGravity(Gravity.TOP | Gravity.END);
                textMarginLayout.setPadding(textPadding * 2, 0, 0, 0);
                break;
            case BOTTOM_RIGHT:
                label.setGravity(Gravity.END);
                textMarginLayout.setGravity(Gravity.BOTTOM | Gravity.END);
                textMarginLayout.setPadding(textPadding * 2, 0, 0, 0);
                break;
        }
    }

    /**
     * SetupMenuHeader
     */
    private void setupMenuTabs() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsTools);
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.textColorMain), ContextCompat.getColor(this, R.color.textColorMain));

        // Only the icons of the six tool items are put on the tabs. Their order fixes which
        // FitMode each position means.
        ArrayList<TabItem> tabItems = new TabItem().getToolItems();
        for (TabItem item : tabItems) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setIcon(item.getIcon());
            tabLayout.addTab(tab);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting repeats the action, so tapping Left again turns the image a further
                // 90 degrees.
                applyFitMode(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applyFitMode(tab.getPosition());
            }
        });
    }

    /**
     * Tab Change Event
     */
    private void applyFitMode(int position) {
        // inEdit
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        // Example: position 2 gives LEFT and calls rotateLeft.
        FitMode fitMode = FitMode.values()[position];
        switch (fitMode) {
            case FILL:
                fillCrop();
                break;
            case INSIDE:
                insideCrop();
                break;
            case LEFT:
                rotateLeft();
                break;
            case RIGHT:
                rotateRight();
                break;
            case HORIZONTAL:
                flipHorizontal();
                break;
            case VERTICAL:
                flipVertical();
                break;
        }
    }

    /**
     * SetupMenuSticker
     */
    private void setupStickers() {
        mainStickerLayout = (RelativeLayout) findViewById(R.id.rlMainSticker);
        stickerLayout = (LinearLayout) findViewById(R.id.viewSticker);
        // Sticker categories are kept as ColorPalette entries. Their ids feed the horizontal
        // category strip, and each entry's getColors list fills the grid.
        final List<ColorPalette> categories = StickerData.getStickerCategories();
        int[] categoryIds = new int[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            categoryIds[i] = categories.get(i).getId();
        }
        stickerAppBar = (LinearLayout) findViewById(R.id.appBarSticker);
        RecyclerView styleListView = (RecyclerView) findViewById(R.id.recycler_sticker);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // The category strip items are sized to half of availableHeight.
        StyleAdapter styleAdapter = new StyleAdapter(this, categoryIds, availableHeight / 2);
        styleListView.setLayoutManager(layoutManager);
        styleListView.setItemAnimator(new DefaultItemAnimator());
        styleListView.setAdapter(styleAdapter);

        // grid
        GridView gridView = (GridView) findViewById(R.id.gridSticker);
        // Six one-dp gaps surround five columns. On a 1080 px screen with dpToPx(1) = 3, that
        // gives (1080 - 18) / 5 = 212 px with integer division.
        int itemWidth = (AppConfig.screenWidth - 6 * dpToPx(1.0F)) / 5;
        gridView.setNumColumns(5);
        gridView.setColumnWidth(itemWidth);

        // The grid first shows category 0, matching the initial stickerIndex.
        final ResourceListAdapter gridAdapter = new ResourceListAdapter(this, categories.get(0).getColors(), itemWidth);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is read together with stickerIndex, which the category strip
                // updates, to pick which category the tapped sticker comes from.
                ColorPalette category = categories.get(stickerIndex);
                addSticker(category.name, position);
                // close
                hideStickerPanels();
            }
        });

        ItemClickSupport.of(styleListView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                // Picking a category swaps the grid's list in place. notifyDataSetChanged redraws
                // it without making a new adapter.
                stickerIndex = position;
                gridAdapter.setColors(categories.get(stickerIndex).getColors());
                gridAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * addSticker
     */
    public void addSticker(String category, int index) {
        final StickerView stickerView = new StickerView(this);
        // Asset names are the category name followed by a number counted from 1. Grid position 0
        // of a category named "x" loads asset "x1".
        String pathSticker = copyAssetToTemp(category + (index + 1));
        Bitmap stickerBitmap = ImageUtils.loadBitmap(pathSticker);
        stickerBitmap = ImageUtils.resizeToMax(stickerBitmap, Math.max(AppConfig.screenWidth, AppConfig.screenWidth));
        stickerView.setBitmap(stickerBitmap);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Each sticker is a full-size layer over the photo inside mainStickerLayout, which
        // saveImage captures along with the photo.
        mainStickerLayout.addView(stickerView, layoutParams);
        // The operation keeps a reference to this sticker view, which the delete and
        // bring-to-front callbacks use.
        final StickerOperation operation = new StickerOperation(stickerView, stickerBitmap);
        // set current
        setActiveSticker(stickerView);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                mainStickerLayout.removeView(operation.stickerView);
            }

            @Override
            public void onEdit(StickerView view) {
                // Moves edit mode from the current sticker to the tapped one, so only one sticker
                // shows edit handles at a time.
                currentSticker.setInEdit(false);
                currentSticker = view;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView view) {
                // Removing and re-adding the view makes it the last child, and RelativeLayout
                // draws later children above earlier ones.
                mainStickerLayout.removeView(operation.stickerView);
                mainStickerLayout.addView(view, layoutParams);
            }
        });
    }

    /**
     * setActiveSticker
     */
    private void setActiveSticker(StickerView stickerView) {
        // Clearing the old sticker first keeps at most one sticker in edit mode.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        currentSticker.setInEdit(true);
    }

    /**
     * copyAssetToTemp
     */
    private String copyAssetToTemp(String filename) {
        String path = "";
        try {
            // Opens the asset under the ecoticon folder and copies it to one fixed temp.png in the
            // app's data directory. Every call overwrites that file, and addSticker decodes it
            // right away.
            InputStream inputStream = getAssets().open("ecoticon" + "/" + filename);
            path = "/data/data/" + getPackageName() + "/temp.png";
            OutputStream outputStream = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // Any failure is only logged, and path is returned as it stands at that point.
            Log.e("tag", e.getMessage());
        }
        return path;
    }

    /**
     * Hide color panels only
     */
    private void hideColorPanels() {
        // Hides only the gravity tab bar and frame colour picker. The tools bar is not changed by
        // any of the hide methods here.
        gravityAppBar.setVisibility(View.GONE);
        colorPickLayout.setVisibility(View.GONE);
    }

    /**
     * Hide sticker panels only
     */
    private void hideStickerPanels() {
        stickerAppBar.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
    }

    /**
     * Hide color, sticker and text panels
     */
    private void hideAllPanels() {
        hideColorPanels();
        hideStickerPanels();
        hideTextPanel();
    }

    /**
     * Show all
     */
    private void showColorPanels() {
        gravityAppBar.setVisibility(View.VISIBLE);
        colorPickLayout.setVisibility(View.VISIBLE);
        // bringToFront puts these panels above the other children of their parents, so they are
        // not hidden behind overlapping views.
        gravityAppBar.bringToFront();
        colorPickLayout.bringToFront();
    }

    /**
     * Show Sticker
     */
    private void showStickerPanel() {
        stickerAppBar.setVisibility(View.VISIBLE);
        stickerLayout.setVisibility(View.VISIBLE);
        stickerAppBar.bringToFront();
    }

    /**
     * Show Tools
     */
    private void showToolsPanel() {
        toolsAppBar.setVisibility(View.VISIBLE);
        toolsAppBar.bringToFront();
    }

    /**
     * Enum Main Section
     */
    private void showMainSection(int position) {
        // Leaves sticker edit mode and closes all panels before opening the chosen section, so
        // only one section's panel is visible.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        // hide
        hideAllPanels();
        MenuSection section = MenuSection.values()[position];
        switch (section) {
            case KHUNG:
                showColorPanels();
                break;
            case CHU:
                showTextPanel();
                break;
            case MATCUOI:
                showStickerPanel();
                break;
            case CONGCU:
                showToolsPanel();
                break;
        }
    }

    /**
     * TabItem Class
     */
    private class TabItem {
        /**
         * "label" holds the tab text and "icon" holds the drawable id.
         */
        String label = "";
        int icon = -1;

        /**
         * The no-argument constructor is used only to reach the list builders below.
         */
        TabItem() {

        }

        TabItem(String label, int icon) {
            this.label = label;
            this.icon = icon;
        }

        public int getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Order must match MenuSection, and the last item is the tab selected at startup.
         */
        ArrayList<TabItem> getMenuItems() {
            ArrayList<TabItem> tabItems = new ArrayList<>();
            tabItems.add(new TabItem("SNAPPIC", R.mipmap.ic_pattern_while));
            tabItems.add(new TabItem("STATUS", R.mipmap.ic_text_white));
            tabItems.add(new TabItem("STICKERS", R.mipmap.ic_emoticon_white));
            tabItems.add(new TabItem("TOOLS", R.mipmap.ic_tune_white));
            return tabItems;
        }

        ArrayList<TabItem> getToolItems() {
            ArrayList<TabItem> tabItems = new ArrayList<>();
            tabItems.add(new TabItem("Fill", R.mipmap.ic_fullscreen_white));
            tabItems.add(new TabItem("Inside", R.mipmap.ic_fullscreen_exit_white));
            tabItems.add(new TabItem("Left", R.mipmap.ic_rotate_left_white));
            tabItems.add(new TabItem("Right", R.mipmap.ic_rotate_right_white));
            tabItems.add(new TabItem("Horizontal", R.mipmap.ic_flip_h_white));
            tabItems.add(new TabItem("Vertical", R.mipmap.ic_flip_v_white));
            return tabItems;
        }

        /**
         * Nine icons, one for each TextGravity value in the same order.
         */
        int[] getGravityIcons() {
            return new int[]{
                    R.drawable.gravity1, R.drawable.gravity2, R.drawable.gravity3,
                    R.drawable.gravity4, R.drawable.gravity5, R.drawable.gravity6,
                    R.drawable.gravity7, R.drawable.gravity8, R.drawable.gravity9,
            };
        }
    }

    /**
     * initImageFromIntent
     */
    private void initImageFromIntent() {
        // The app name is held as the starting text. The label itself starts empty and hidden
        // until text is typed.
        text = getString(R.string.app_name);
        label = (TextViewLabel) findViewById(R.id.tvStatus);
        label.setText("");
        label.setVisibility(View.GONE);
        // The activity is the label's click listener, so tapping it reaches onClick and opens the
        // text panel.
        label.setOnClickListener(this);
        if (getIntent() == null)
            return;

        // The image path comes from the intent extra under AppConstants.pathExtraKey. Without it
        // no image is loaded and no progress dialog is shown.
        final String path = getIntent().getStringExtra(AppConstants.pathExtraKey);
        if (path != null) {
            showProgressDialog(getString(R.string.strTitleTextDialog));
            runTask(new TaskCallback() {
                @Override
                public void onFinished(boolean cancelled) {
                    // View updates happen in onFinished after the decode in doInBackground. If
                    // decoding gave null, only the progress dialog is closed.
                    if(bitmap != null) {
                        cropView.setImageBitmap(bitmap);
                        // The blurred background is made from a copy of originalBitmap, so the
                        // blur leaves the stored source untouched. It is scaled down by 10 first,
                        // then blurred with radius blurRadius.
                        Bitmap blurBitmap = ImageUtils.scaleDown(getBitmapCopy(), 10);
                        blurBitmap = BlurUtils.blur(blurBitmap, blurRadius, true);
                        blurImage.setImageBitmap(blurBitmap);
                    }
                    dismissProgressDialog();
                }

                @Override
                public void doInBackground() {
                    bitmap = ImageUtils.decodeFile(path, null);
                    if(bitmap != null) {
                        // The decoded image is scaled down by 2 before use. originalBitmap is
                        // prepared from that result as the blur source.
                        bitmap = ImageUtils.scaleDown(bitmap, 2);
                        originalBitmap = ImageUtils.createBlurSource(bitmap);
                    }
                }
            });
        }
    }

    /**
     * activity Result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 345 is handled. The returned string, read
        // under the same key used for image paths, becomes the text of the field, the label and
        // the edit text.
        if (resultCode == RESULT_OK) {
            if (requestCode == 345) {
                String content = data.getStringExtra(AppConstants.pathExtraKey);
                Log.e(TAG, "content = " + content);
                text = content;
                label.setText(content);
                editText.setText(text);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null when no image was loaded. Otherwise it returns a mutable copy in the same pixel
     * config as the original.
     */
    protected Bitmap getBitmapCopy() {
        if (originalBitmap == null)
            return null;
        return originalBitmap.copy(originalBitmap.getConfig(), true);
    }

    /**
     * Text Panels
     */
    EmojiActions emojiPopup;

    /**
     * setupTextTools
     */
    private void setupTextTools() {
        // label
        label.setCornerRadius(10.0F);
        // The starting background is frameColor at 60 percent opacity.
        label.setLabelColor(ImageUtils.applyAlpha(frameColor, frameAlpha / 100));
        textLayout = (RelativeLayout) findViewById(R.id.viewText);
        // The text panel is two thirds of the screen width tall, for example 720 px on a 1080 px
        // screen.
        textLayout.getLayoutParams().height = AppConfig.screenWidth * 2 / 3;
        editText = (EmojiconEditText) findViewById(R.id.edtMain);
        // The default font comes from the assets font folder and is stored in the typeface field,
        // which font picks later replace.
        typeface = Typeface.createFromAsset(getAssets(), "font/" + "UVN11.TTF");
        editText.setTypeface(typeface);
        editText.setText("");
        ImageView emojiBtn = (ImageView) findViewById(R.id.emoji_btn);
        // The emoji popup is attached to the text panel, edit text and emoji button. hideTextPanel
        // dismisses it again.
        emojiPopup = new EmojiActions(this, textLayout, editText, emojiBtn);
        emojiPopup.show();
        emojiPopup.setKeyboardListener(new EmojiActions.KeyboardListener() {

            @Override
            public void onKeyboardClosed() {
                Log.e("Keyboard", "close");
            }

            @Override
            public void onKeyboardOpened() {
                Log.e("Keyboard", "open");
            }
        });
        // The label starts with colors[0], the same colour the text colour picker marks below.
        label.setTextColor(colors[0]);
        label.setTypeface(typeface);
        // Gives the label the edit text's current pixel size so the two match before the size seek
        // bar is touched.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The label is shown only while the edit text holds at least one character, so an
                // empty status leaves nothing on the image.
                if (editable.length() > 0) {
                    label.setVisibility(View.VISIBLE);
                } else {
                    label.setVisibility(View.GONE);
                }
                // The label receives the Editable itself, spans included, so colours set on a
                // selection by applyTextColor are passed to it too.
                label.setText(editable);
            }
        });
        // When the edit text loses focus, the soft keyboard is closed using that view's window.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    hideKeyboard(view);
                }
            }
        });

        /**
         * Font
         */
        final LinearLayout fontLayout = (LinearLayout) findViewById(R.id.llListFont);
        // Each font gets one square cell of availableHeight / 3 pixels in a row of cells, showing
        // the sample string in that font.
        fontLayout.getLayoutParams().height = availableHeight / 3;
        String[] fonts = getResources().getStringArray(R.array.fonts_items);
        for (int i = 0; i < fonts.length; i++) {

            View fontRow = View.inflate(this, R.layout.row_typeface, null);
            // This local typeface shadows the field. The click handler copies it into the field
            // through SnapPicActivity.this.
            final Typeface typeface = Typeface.createFromAsset(getAssets(), "font/" + fonts[i]);
            final TextView textView = fontRow.findViewById(R.id.txt_name);
            textView.setTypeface(typeface);
            textView.getLayoutParams().height = availableHeight / 3;
            textView.getLayoutParams().width = availableHeight / 3;
            textView.setText(getResources().getString(R.string.strFont));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setTypeface(typeface);
                    label.setTypeface(typeface);
                    SnapPicActivity.this.typeface = typeface;
                }
            });
            fontLayout.addView(fontRow);

        }
        /**
         * Line
         */
        final LineColorPicker textColorPicker = findViewById(R.id.lineColorPickText);
        textColorPicker.getLayoutParams().height = availableHeight / 3;
        // Init
        textColorPicker.setColors(colors);
        // Marks colors[0] as the starting text colour, the same colour given to the label above.
        textColorPicker.setSelectedColor(colors[0]);
        textColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                applyTextColor(color);
            }
        });

        /**
         * SeekBar
         */
        SeekBar textSizeSeekBar = findViewById(R.id.sliderAlphaText);
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used as a pixel size for both views so the label always matches the
                // edit text.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The bar starts at the edit text's current size in pixels, truncated to an int.
        textSizeSeekBar.setProgress((int) editText.getTextSize());

        findViewById(R.id.imgSetFont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The font row and the colour picker share the panel, and each button shows one
                // and hides the other.
                fontLayout.setVisibility(View.VISIBLE);
                textColorPicker.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.imgSetColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textColorPicker.setVisibility(View.VISIBLE);
                fontLayout.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.imgSetFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The finish button only closes the panel and emoji popup, and the typed text
                // stays on the label.
                hideTextPanel();
            }
        });
    }

    /**
     * applyTextColor
     */
    private void applyTextColor(int color) {
        // With a selection, only that range gets a ForegroundColorSpan. Example: in "Hello" with
        // selection 1 to 3, only "el" changes. The text is set again so the span shows.
        int startSelection = editText.getSelectionStart();
        int endSelection = editText.getSelectionEnd();
        String selectedText = editText.getText().toString().substring(startSelection, endSelection);
        if (selectedText.length() > 0) {
            Spannable spannableText = new SpannableString(editText.getText());
            spannableText.setSpan(new ForegroundColorSpan(color), startSelection, endSelection, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setText(spannableText);
        } else {
            // With no selection, the whole text, the hint and the label change colour together.
            editText.setTextColor(color);
            editText.setHintTextColor(color);
            label.setTextColor(color);
        }
    }

    /**
     * showTextPanel only Text
     */
    private void showTextPanel() {
        textLayout.setVisibility(View.VISIBLE);
        textLayout.bringToFront();
        final InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The 100 ms delay lets the newly visible panel go through layout before focus, caret
        // placement and the keyboard are requested. The caret is placed at the end of the text.
        editText.postDelayed(new Runnable() {
            public void run() {
                editText.requestFocus();
                editText.setSelection(editText.getText().length());
                keyboard.showSoftInput(editText, 0);
            }
        }, 100);
    }

    /**
     * hideTextPanel
     */
    private void hideTextPanel() {
        textLayout.setVisibility(View.GONE);
        // Dismisses the emoji popup along with the panel, so nothing from the text editor stays on
        // screen.
        emojiPopup.dismiss();
    }

    /**
     * saveImage
     */
    private void saveImage() {
        // The file name ends with the current time in milliseconds, so each save goes to a new
        // file in the configured folder.
        savePath = Environment.getExternalStorageDirectory() + AppConstants.saveFolderPath + "/" + AppConstants.saveFolderName + System.currentTimeMillis() + ".png";
        showProgressDialog(getString(R.string.str_save_image));
        // The sticker leaves edit mode before capture, so the saved image shows it out of edit
        // mode.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        runTask(new TaskCallback() {
            @Override
            public void onFinished(boolean cancelled) {
                dismissProgressDialog();
                // Marks the image as saved, has the new file scanned into media, and opens
                // PreviewActivity on the path after the interstitial's done callback.
                saved = true;
                scanMediaFile(savePath);
                showInterstitial(new BaseActivity.Callback() {
                    @Override
                    public void onDone() {
                        Intent intent = new Intent(SnapPicActivity.this, PreviewActivity.class);
                        intent.putExtra(AppConstants.pathExtraKey, savePath);
                        startActivity(intent);
                    }
                });
            }
            @Override
            public void doInBackground() {
                // Creates an ARGB_8888 bitmap the size of the square layout and draws the whole
                // layout into it. Photo, blur, label and stickers are all captured together.
                Bitmap saveBitmap = Bitmap.createBitmap(playerLayout.getWidth(), playerLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(saveBitmap);
                playerLayout.draw(canvas);
                ImageUtils.saveBitmap(savePath, saveBitmap);
            }
        });
    }

    @Override
    public void onActionClick() {
        // The toolbar's action button saves directly, without the exit dialog.
        saveImage();
    }

    @Override
    public void onNavigationClick() {
        // The toolbar's back button goes through the same dialog as the back key.
        onBackPressed();
    }
}
