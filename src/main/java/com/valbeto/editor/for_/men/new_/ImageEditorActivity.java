/*
 * Shows a picked image inside a frame, lets the user lay bitmap stickers over it, and saves the
 * frame as a PNG before opening a result screen. onCreate wires it all up: it loads the image from
 * the "imageUri" intent extra, fixes the output file name, fills the category strip and hooks up
 * the buttons. Stickers come from the category panel, the text dialog or the color-filter dialog
 * as StickerView children of canvasFrame; the stickers list and activeSticker track them. The
 * add-text button opens a one-image picker whose result goes to a crop screen, and the cropped
 * image replaces the base image. Saving turns edit mode off, draws canvasFrame to a file, and may
 * show an AdMob interstitial before the result screen opens.
 */
package com.valbeto.editor.for_.men.new_;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.bumptech.glide.Glide;
import com.valbeto.editor.for_.men.new_.data.AssetRepository;
import com.valbeto.editor.for_.men.new_.data.CategoryItem;
import com.valbeto.editor.for_.men.new_.fragment.CategoryFragment;
import com.valbeto.editor.for_.men.new_.sticker.StickerPanel;
import com.valbeto.editor.for_.men.new_.sticker.StickerTextView;
import com.valbeto.editor.for_.men.new_.sticker.StickerView;
import com.valbeto.editor.for_.men.new_.util.AppUtils;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class ImageEditorActivity extends AppCompatActivity {
    /**
     * Its drawn content, base image plus every sticker child, is exactly what saveCanvasToFile
     * writes, so anything added here ends up in the saved PNG.
     */
    private FrameLayout canvasFrame;
    private StickerPanel stickerPanel;
    /**
     * Sticker currently in edit mode; null until the first addSticker call. It keeps pointing at a
     * sticker after that sticker is deleted.
     */
    private StickerView activeSticker;
    private StickerTextView textSticker;
    /**
     * Sticker order as kept by onTop; onTop reorders this list only and leaves the frame's child
     * order as it was.
     */
    private ArrayList<View> stickers;
    /**
     * imageHeight and imageWidth are set once, by the pre-draw listener in onCreate, to the image
     * view's measured size after its first layout.
     */
    int imageHeight;
    int imageWidth;
    /**
     * Base image shown in imageView; loadImage replaces it and recycles the old one.
     */
    Bitmap bitmap;
    private ViewPager categoryPager;
    /**
     * The empty string means no category panel is open; toggleCategory compares the tapped name
     * against this.
     */
    private String selectedCategory = "";
    /**
     * Stays null unless initAdmob ran, which onCreate does only with the network up and
     * AppUtils.showAds set.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set once in onCreate as "image" + current millis + ".png" (millis 1000 gives
     * "image1000.png"), so every save made during one activity overwrites the same file.
     */
    private String outputFileName;
    /**
     * Filled by the AppLovin load listener in onCreate when an ad arrives.
     */
    private AppLovinAd appLovinAd;
    RecyclerView categoryList;
    LinearLayout bottomBar;

    RelativeLayout categoryPanel;
    ImageView imageView;
    TextView addTextButton;
    TextView saveButton;

    /**
     * The argument must be non-null, since edit mode is switched on for it unconditionally. The
     * previous active sticker and the text sticker both leave edit mode first, so at most one of
     * them is left in edit mode.
     */
    private void setActiveSticker(StickerView activeSticker) {
        if (this.activeSticker != null) {
            this.activeSticker.setInEdit(false);
        }
        if (textSticker != null) {
            textSticker.setInEdit(false);
        }
        this.activeSticker = activeSticker;
        this.activeSticker.setInEdit(true);
    }

    /**
     * Tapping the same category twice closes the panel: A opens it and stores A, and a second A
     * finds a match, clears the name and hides it. Tapping B while A is open swaps in a fresh
     * pager adapter for B, and the panel stays shown.
     */
    private void toggleCategory(String category) {
        if (selectedCategory.equals(category)) {
            selectedCategory = "";
            hideCategoryPanel();
        } else {
            selectedCategory = category;
            CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), category);
            categoryPager.setAdapter(adapter);
            showCategoryPanel();
        }
    }

    /**
     * Reads the screen height in pixels and passes it to BitmapLoader.decodeBitmap with the parsed
     * Uri. With a null Uri or an IOException the current bitmap stays, and the view is set to
     * whatever bitmap holds, which is null on a first load that fails.
     */
    private void loadImage(String imageUri, ImageView imageView) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        if (imageUri != null) {
            try {
                Bitmap decoded = BitmapLoader.decodeBitmap(getApplicationContext(), Uri.parse(imageUri), height);
                if (bitmap != null) {
                    // The previous bitmap is recycled only once the new one is decoded, so a
                    // failed decode leaves it on the view.
                    bitmap.recycle();
                }
                bitmap = decoded;
                // These locals shadow the fields of the same names, so the field values set by the
                // pre-draw listener are not touched here.
                int imageWidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();
                bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, false);
                // copy with true returns a mutable ARGB_8888 bitmap, and that copy is what the
                // view shows and what later calls recycle.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Wraps the bitmap in a new StickerView and adds it at full frame size. The view is appended
     * to the stickers list and made the active sticker. Its listener handles delete, edit and
     * bring-to-top taps.
     */
    private void addSticker(Bitmap stickerBitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(stickerBitmap);
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing from both the list and the frame keeps them in step; the removed view
                // is neither saved nor reordered afterwards.
                stickers.remove(stickerView);
                canvasFrame.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (textSticker != null) {
                    textSticker.setInEdit(false);
                }
                // activeSticker is non-null here, because setActiveSticker ran for this sticker in
                // addSticker before any tap could reach the listener.
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // A sticker already last is left alone. For [A, B, C] and onTop(A), index 0 is
                // removed to give [B, C], and A is appended at index 2, giving [B, C, A].
                int position = stickers.indexOf(stickerView);
                if (position == stickers.size() - 1) {
                    return;
                }
                // move the sticker to the end of the list
                View sticker = stickers.remove(position);
                stickers.add(stickers.size(), sticker);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        canvasFrame.addView(stickerView, params);
        stickers.add(stickerView);
        setActiveSticker(stickerView);
    }

    /**
     * getActiveNetworkInfo returns null when no network is active; the NullPointerException from
     * the next line is caught, so that case reports false, as does any other failure.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Loading is asynchronous, so isLoaded() in openResultScreen stays false until this request
     * completes, and a save before then skips the ad.
     */
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * The file is always written first, and nothing opens when that fails. With the network up,
     * AppUtils.showAds set, AppUtils.adNetwork "admob" and an interstitial loaded, the result
     * screen opens when the ad is closed. In every other case it opens straight away.
     */
    private void openResultScreen() {
        File file = saveCanvasToFile();
        if (file == null) {
            return;
        }
        final String path = file.getAbsolutePath();

        if (isNetworkAvailable()) {
            if (AppUtils.showAds) {
                if (AppUtils.adNetwork.equals("admob")) {
                    // With no loaded interstitial, or with initAdmob never run (interstitialAd is
                    // then null), the lines below these checks open the result screen straight
                    // away. Otherwise the screen is started from the listener's onAdClosed().
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        // onAdClosed starts ResultActivity with the same extra and transition as
                        // the direct path below; onAdLoaded only defers to super.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Intent intent = new Intent(ImageEditorActivity.this, ResultActivity.class);
                                intent.putExtra("imageUri", "file://" + path);
                                startActivity(intent);
                                overridePendingTransition(R.anim.forward_enter, R.anim.forward_exit);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                        // Without this return the result screen would open right away as well as
                        // again when the ad closes.
                        return;
                    }
                }
            }
        }
        Intent intent = new Intent(ImageEditorActivity.this, ResultActivity.class);
        intent.putExtra("imageUri", "file://" + path);
        startActivity(intent);
        overridePendingTransition(R.anim.forward_enter, R.anim.forward_exit);
    }

    /**
     * The output has the frame's on-screen pixel size, not the source image's size, since
     * canvasFrame.draw renders whatever is laid out now. It writes to
     * getImageDirectory()/getOutputFileName(), overwriting any earlier save of this activity. It
     * returns null on any exception inside the try, which stops openResultScreen.
     */
    private File saveCanvasToFile() {
        Bitmap bitmap = Bitmap.createBitmap(canvasFrame.getWidth(), canvasFrame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvasFrame.draw(canvas);
        File file = new File(getImageDirectory(), getOutputFileName());
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect. compress reports a failed
            // write by returning false.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("Image not written: " + file);
            }
            fos.flush();
            String[] imageFile = {file.getAbsolutePath()};
            // Registers the new file with the media store so gallery apps list it; the completion
            // callback does nothing.
            MediaScannerConnection.scanFile(getApplicationContext(), imageFile, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            AppUtils.showToast("Image save successfully", this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Slides the panel in and dims the bottom bar to 0.8 alpha while it is open; hideCategoryPanel
     * restores 1.
     */
    private void showCategoryPanel() {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.panel_show);
        categoryPanel.startAnimation(animation);
        categoryPanel.setVisibility(View.VISIBLE);
        bottomBar.setAlpha(.8f);
    }

    /**
     * The category panel is closed first, which also clears selectedCategory, so the filter dialog
     * opens over the bare editor.
     */
    public void showFilterDialog(Bitmap bitmap) {
        hideCategoryPanel();
        ImageFilterDialog dialog = new ImageFilterDialog(this, bitmap);
        dialog.show();
    }

    /**
     * The unit id comes from string resources. Any exception propagates to onCreate, which logs it
     * and leaves the activity without an interstitial.
     */
    void initAdmob() throws Exception {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        loadAdmobAd();
    }

    public String getImageDirectory() {
        return AppUtils.getSaveDirectory(this);
    }

    public String getOutputFileName() {
        return outputFileName;
    }

    /**
     * Clearing selectedCategory here means the next tap on any category opens it, even the one
     * that was just shown.
     */
    public void hideCategoryPanel() {
        selectedCategory = "";
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.panel_hide);
        categoryPanel.startAnimation(animation);
        categoryPanel.setVisibility(View.GONE);
        bottomBar.setAlpha(1f);
    }

    /**
     * Code 27 is handled as the picker's result and code 203 as the crop screen's result. A picked
     * image is sent on to cropping, and a successful crop replaces the base image through
     * loadImage. The stickers already on the frame stay in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 27) {
            if (resultCode == RESULT_OK) {
                // The picker is limited to exactly one image, so get(0) reads the single picked
                // Uri.
                List<Uri> pickedImages = data.getParcelableArrayListExtra("intent_path");
                CropImage.activity(pickedImages.get(0))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setActivityTitle("Crop Image")
                        .start(this);
                overridePendingTransition(R.anim.forward_enter, R.anim.forward_exit);
            }
        } else if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                loadImage(resultUri.toString(), imageView);
            } else if (resultCode == 204) {
                Toast.makeText(this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * super.onBackPressed is not called, so back only asks. The dialog is not cancelable, so only
     * "Yes" leaves, with the back animation, and "No" closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                dialog.dismiss();
                                finish();
                                overridePendingTransition(R.anim.back_enter,
                                        R.anim.back_exit);
                            }
                        })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.show();
    }

    /**
     * Order matters here: ad setup runs first and then the views are looked up. loadImage needs
     * imageView, found just before it. The stickers list is created before any UI callback can
     * call addSticker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor);

        // Starts the AppLovin SDK and asks it for the next interstitial; the load listener stores
        // the ad in appLovinAd, and a failed load is ignored.
        AppLovinSdk.initializeSdk(ImageEditorActivity.this);
        AppLovinSdk.getInstance(ImageEditorActivity.this).getAdService().loadNextAd(
                AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        appLovinAd = ad;
                    }

                    @Override
                    public void failedToReceiveAd(int i) {
                    }
                });
        AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);

        if (isNetworkAvailable()) {
            if (AppUtils.showAds) {
                try {
                    initAdmob();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        categoryList = findViewById(R.id.category_list);
        bottomBar = findViewById(R.id.bottom_bar);
        categoryPanel = findViewById(R.id.category_panel);
        imageView = findViewById(R.id.image);
        addTextButton = findViewById(R.id.add_text_btn);
        saveButton = findViewById(R.id.save_btn);
        String imagePath = getIntent().getStringExtra("imageUri");
        loadImage(imagePath, imageView);
        outputFileName = "image" + Calendar.getInstance().getTimeInMillis() + ".png";
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryList.setLayoutManager(layoutManager);
        ThumbnailAdapter adapter = new ThumbnailAdapter(AssetRepository.getCategories(getApplicationContext()));
        categoryList.setAdapter(adapter);
        canvasFrame = findViewById(R.id.canvas_frame);
        categoryPager = findViewById(R.id.category_pager);
        PagerTabStrip tabs = findViewById(R.id.category_tabs);
        tabs.setTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.tab_indicator));
        tabs.setDrawFullUnderline(true);

        stickers = new ArrayList<>();
        // The panel's listener casts the given view to StickerTextView and sets its text, so only
        // text stickers may be passed to it.
        stickerPanel = new StickerPanel(ImageEditorActivity.this);
        stickerPanel.setListener(new StickerPanel.StickerPanelListener() {
            @Override
            public void onTextChanged(View view, String text) {
                StickerTextView textSticker = (StickerTextView) view;
                textSticker.setText(text);
            }
        });

        // Edit mode is turned off before saving, so the frame is drawn with the active sticker out
        // of edit mode.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
                openResultScreen();
            }
        });

        // A tap on the frame outside any sticker takes the active sticker out of edit mode without
        // clearing the reference.
        canvasFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
            }
        });

        // Opens the picker for exactly one image, without the camera; the choice comes back
        // through onActivityResult as code 27.
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FishBun.with(ImageEditorActivity.this)
                        .setImageAdapter(new GlideAdapter())
                        .setActionBarColor(ContextCompat.getColor(ImageEditorActivity.this, R.color.picker_bar), ContextCompat.getColor(ImageEditorActivity.this, R.color.picker_bar), false)
                        .setAlbumThumbnailSize(150)
                        .setMaxCount(1)
                        .setMinCount(1)
                        .setCamera(false)
                        .textOnImagesSelectionLimitReached("Limit Reached!")
                        .textOnNothingSelected("Nothing Selected")
                        .isStartInAllView(false)
                        .startAlbum();
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            }
        });

        // Runs once: the listener removes itself on its first call, records the image view's
        // measured size after layout, and returns true so that frame still draws.
        imageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        ImageEditorActivity.this.imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        imageHeight = ImageEditorActivity.this.imageView.getMeasuredHeight();
                        imageWidth = ImageEditorActivity.this.imageView.getMeasuredWidth();
                        return true;
                    }
                });
    }

    /**
     * Feeds the horizontal category strip from AssetRepository's list. Each row shows an asset
     * thumbnail and the capitalized name. Position 0 opens the text dialog, and every other row
     * toggles its category panel.
     */
    private class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<CategoryItem> categories;

        private ThumbnailAdapter(ArrayList<CategoryItem> list) {
            this.categories = list;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
            return new ThumbnailHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            CategoryItem item = categories.get(position);
            // Thumbnails load from the asset folder tatoos/category, named by the item's image
            // field.
            Glide.with(getApplicationContext()).load("file:///android_asset/tatoos/category/" + item.getImage()).into(thumbnailHolder.thumbnail);
            // Only the first letter is uppercased: "hats" shows as "Hats". A name must have at
            // least one character, or substring throws.
            thumbnailHolder.label.setText(item.getName().substring(0, 1).toUpperCase() + item.getName().substring(1));
        }

        private class ThumbnailHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView label;

            private ThumbnailHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                label = itemView.findViewById(R.id.label);
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the first entry opens the text editor, the others a sticker category
                        if (getAdapterPosition() == 0) {
                            new TextEditDialog(ImageEditorActivity.this).show();
                        } else {
                            toggleCategory(categories.get(getAdapterPosition()).getName());
                        }
                    }
                });
            }
        }
    }

    /**
     * Holds exactly one page, a CategoryFragment whose arguments carry the category name under
     * "category". toggleCategory builds a new adapter each time a category opens.
     */
    private class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        String category;

        private CategoryPagerAdapter(FragmentManager fm, String category) {
            super(fm);
            this.category = category;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("category", category);
            CategoryFragment fragment = new CategoryFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab strip shows the category name in upper case, for example "HATS".
            return category.toUpperCase();
        }
    }

    /**
     * Text editor dialog. The user styles text inside previewFrame (font, size, color, style,
     * alignment). Confirm renders that frame into a bitmap and adds it as a sticker. The dialog
     * stays open after confirm, so each further confirm adds another sticker; only cancel
     * dismisses it.
     */
    private class TextEditDialog extends Dialog implements View.OnClickListener {
        ImageView colorButton;
        EditText textInput;
        TextView confirmButton;
        TextView cancelButton;
        DiscreteSeekBar sizeSeekBar;
        ImageView boldButton;
        ImageView italicButton;
        ImageView boldItalicButton;
        ImageView normalButton;
        ImageView alignLeftButton;
        ImageView alignCenterButton;
        ImageView alignRightButton;
        Activity activity;
        RelativeLayout previewFrame;
        Spinner fontSpinner;
        Typeface selectedTypeface;

        private TextEditDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        // renders the preview frame; the text arguments are not used
        private Bitmap createTextBitmap(String text, float size, int color, Typeface typeface) {
            Bitmap bitmap = Bitmap.createBitmap(previewFrame.getWidth(), previewFrame.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            previewFrame.draw(canvas);
            return bitmap;
        }

        /**
         * Opens a flower-wheel picker of density 12 starting at white. Only the OK button applies
         * the color to the text; picking without OK changes nothing.
         */
        private void showColorDialog() {
            ColorPickerDialogBuilder.with(ImageEditorActivity.this)
                    .setTitle("Choose color")
                    .initialColor(Color.WHITE)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] selectedColors) {
                            applyTextColor(selectedColor);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build()
                    .show();
        }

        private void applyTextColor(int color) {
            textInput.setTextColor(color);
        }

        /**
         * Dispatches by view id. Alignment sets the EditText gravity, the style buttons replace
         * the style rather than combine it, and confirm turns the preview into a sticker.
         */
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v){
            if (v.getId() == R.id.align_right) {
                textInput.setGravity(Gravity.RIGHT);
            } else if (v.getId() == R.id.align_left) {
                textInput.setGravity(Gravity.LEFT);
            } else if (v.getId() == R.id.align_center) {
                textInput.setGravity(Gravity.CENTER);
            } else if (v.getId() == R.id.confirm_btn) {
                // Empty text is refused with a toast, so blank stickers are never added.
                if (textInput.getText().toString().equals("")) {
                    AppUtils.showToast("Please write text.", ImageEditorActivity.this);
                    return;
                }
                // The cursor is hidden before the render, so it is not drawn into the sticker
                // bitmap; it stays hidden afterwards.
                textInput.setCursorVisible(false);
                addSticker(createTextBitmap(textInput.getText().toString(), textInput.getTextSize(), textInput.getCurrentTextColor(), textInput.getTypeface()));
            } else if (v.getId() == R.id.cancel_btn) {
                dismiss();
            } else if (v.getId() == R.id.colorButton) {
                showColorDialog();
            } else if (v.getId() == R.id.bold_btn) {
                // With no font picked yet selectedTypeface is null, and TextView then uses the
                // default family in the requested style.
                textInput.setTypeface(selectedTypeface, Typeface.BOLD);
            } else if (v.getId() == R.id.italic_btn) {
                textInput.setTypeface(selectedTypeface, Typeface.ITALIC);
            } else if (v.getId() == R.id.bold_italic_btn) {
                textInput.setTypeface(selectedTypeface, Typeface.BOLD_ITALIC);
            } else if (v.getId() == R.id.normal_btn) {
                textInput.setTypeface(selectedTypeface, Typeface.NORMAL);
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, or Android rejects it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_text_edit);
            // Each entry of R.array.fonts names a file under the assets folder fonts, which both
            // the spinner and FontAdapter load from.
            final List<String> fontNames = Arrays.asList(getResources().getStringArray(R.array.fonts));
            previewFrame = findViewById(R.id.preview_frame);
            confirmButton = findViewById(R.id.confirm_btn);
            textInput = findViewById(R.id.text);
            colorButton = findViewById(R.id.colorButton);
            cancelButton = findViewById(R.id.cancel_btn);
            boldButton = findViewById(R.id.bold_btn);
            italicButton = findViewById(R.id.italic_btn);
            boldItalicButton = findViewById(R.id.bold_italic_btn);
            normalButton = findViewById(R.id.normal_btn);
            alignLeftButton = findViewById(R.id.align_left);
            alignCenterButton = findViewById(R.id.align_center);
            alignRightButton = findViewById(R.id.align_right);
            fontSpinner = findViewById(R.id.font_list);
            FontAdapter fontAdapter = new FontAdapter(activity, fontNames);
            fontSpinner.setAdapter(fontAdapter);
            fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A new Typeface is created from assets on every selection and kept in
                    // selectedTypeface for the style buttons.
                    selectedTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontNames.get(position));
                    textInput.setTypeface(selectedTypeface);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            alignRightButton.setOnClickListener(this);
            alignLeftButton.setOnClickListener(this);
            alignCenterButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            colorButton.setOnClickListener(this);
            boldButton.setOnClickListener(this);
            italicButton.setOnClickListener(this);
            boldItalicButton.setOnClickListener(this);
            normalButton.setOnClickListener(this);
            sizeSeekBar = findViewById(R.id.seek_bar);
            // Progress is set before the listener is attached, so the starting value 25 does not
            // resize the text; the layout's size holds until the bar moves.
            sizeSeekBar.setProgress(25);
            sizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    // setTextSize(float) takes scaled pixels (sp), so a bar value of 30 gives 30sp
                    // text.
                    textInput.setTextSize(value);
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                }
            });
        }

    }

    /**
     * Color-filter dialog over the given bitmap. The palette or the color wheel tints the preview,
     * and the seek bar sets its alpha. Reset removes the tint, and confirm renders previewFrame,
     * tint and alpha included, into a new sticker. The dialog stays open after confirm.
     */
    private class ImageFilterDialog extends Dialog implements View.OnClickListener {
        Bitmap original;
        ImageView previewImage;
        ImageEditorActivity owner;
        ImageView resetButton;
        ImageView colorButton;
        RelativeLayout previewFrame;
        TextView cancelButton;
        TextView confirmButton;
        LineColorPicker colorPicker;
        DiscreteSeekBar alphaSeekBar;

        private ImageFilterDialog(ImageEditorActivity editor, Bitmap original) {
            super(editor);
            this.owner = editor;
            this.original = original;
        }

        private void showColorDialog() {
            ColorPickerDialogBuilder.with(owner)
                    .setTitle("Choose color")
                    .initialColor(Color.WHITE)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] selectedColors) {
                            dialog.dismiss();
                            applyColorFilter(selectedColor);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build()
                    .show();
        }

        /**
         * Each call starts again from the original bitmap, so tints never stack.
         * setColorFilter(int) tints with SRC_ATOP, and the tinted frame is rendered and shown as a
         * plain bitmap. The reset button passes 0, a fully transparent color, which leaves the
         * image unchanged under SRC_ATOP.
         */
        private void applyColorFilter(int color) {
            previewImage.setImageBitmap(null);
            previewImage.setImageBitmap(original);
            previewImage.setColorFilter(color);
            // The alpha from the seek bar is left out of the baked bitmap, as the view still
            // applies it.
            int alpha = previewImage.getImageAlpha();
            previewImage.setImageAlpha(255);
            Bitmap bitmap = Bitmap.createBitmap(previewFrame.getWidth(), previewFrame.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            previewFrame.draw(canvas);
            previewImage.setImageAlpha(alpha);
            previewImage.setImageBitmap(bitmap);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.confirm_btn) {
                // The frame is drawn at its current alpha, so the sticker keeps the seek bar's
                // transparency as well as the tint.
                Bitmap bitmap = Bitmap.createBitmap(previewFrame.getWidth(), previewFrame.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                previewFrame.draw(canvas);
                addSticker(bitmap);
            } else if (v.getId() == R.id.cancel_btn) {
                dismiss();
            } else if (v.getId() == R.id.colorButton) {
                showColorDialog();
            } else if (v.getId() == R.id.reset_btn) {
                applyColorFilter(0);
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_image_filter);
            previewImage = findViewById(R.id.preview_image);
            resetButton = findViewById(R.id.reset_btn);
            colorButton = findViewById(R.id.colorButton);
            previewFrame = findViewById(R.id.preview_frame);
            confirmButton = findViewById(R.id.confirm_btn);
            cancelButton = findViewById(R.id.cancel_btn);
            colorPicker = findViewById(R.id.lineColorPicker);
            alphaSeekBar = findViewById(R.id.seek_bar);
            confirmButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            resetButton.setOnClickListener(this);
            colorButton.setOnClickListener(this);
            previewImage.setImageBitmap(original);
            alphaSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    // setImageAlpha exists only from API 16 (Jelly Bean), so older devices fall
                    // back to setAlpha(int).
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        previewImage.setAlpha(value);
                    } else {
                        previewImage.setImageAlpha(value);
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                }
            });
            // Eleven fixed colors for the line picker; picking one tints the preview at once
            // through applyColorFilter.
            int[] colors = {
                    Color.parseColor("#284A4A"),
                    Color.parseColor("#4C2B2B"),
                    Color.parseColor("#4C2B40"),
                    Color.parseColor("#422B49"),
                    Color.parseColor("#2C2B49"),
                    Color.parseColor("#000000"),
                    Color.parseColor("#2A3B49"),
                    Color.parseColor("#29454A"),
                    Color.parseColor("#284A43"),
                    Color.parseColor("#4B3C2C"),
                    Color.parseColor("#4B332C")
            };
            colorPicker.setColors(colors);
            colorPicker.setSelectedColor(0);
            colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
                @Override
                public void onColorChanged(int color) {
                    applyColorFilter(color);
                }
            });
        }

    }

    /**
     * Spinner adapter for the font list. Each row is inflated anew and shows the font file name in
     * its own typeface.
     */
    private class FontAdapter extends BaseAdapter {
        Activity activity;
        List<String> fonts;

        private FontAdapter(Activity activity, List<String> fonts) {
            this.activity = activity;
            this.fonts = fonts;
        }

        @Override
        public int getCount() {
            return fonts.size();
        }

        @Override
        public Object getItem(int position) {
            return fonts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(activity).inflate(R.layout.font_item, null);
            TextView label = view.findViewById(R.id.font_name);
            // Drops the first character and the last four: for "XAbc.ttf" (length 8), substring(1,
            // 4) gives "Abc". Names shorter than five characters throw.
            label.setText(fonts.get(position).substring(1, fonts.get(position).length() - 4));
            // The typeface is created from assets again for every row drawn.
            label.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fonts.get(position)));
            return view;
        }
    }

}
