package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

import java.util.ArrayList;

/**
 * Stand-in for the FishBun image picker (not served here). Its picker hands on to the device's own
 * image chooser, which picks one image, so the size, count, colour and message settings change
 * nothing.
 * The result is RESULT_OK with the picked Uri in an ArrayList under "intent_path", or
 * RESULT_CANCELED when nothing was picked.
 */
public class FishBun {
    private final Activity activity;

    private FishBun(Activity activity) {
        this.activity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    /**
     * The image adapter is dropped here, as are the camera and start-in-all-view settings below;
     * FishBun uses them for its own album screen and thumbnails.
     */
    public FishBun setImageAdapter(GlideAdapter imageAdapter) {
        return this;
    }

    public FishBun setActionBarColor(int actionBarColor, int statusBarColor, boolean lightStatusBar) {
        return this;
    }

    public FishBun setAlbumThumbnailSize(int size) {
        return this;
    }

    public FishBun setMaxCount(int maxCount) {
        return this;
    }

    public FishBun setMinCount(int minCount) {
        return this;
    }

    public FishBun setCamera(boolean camera) {
        return this;
    }

    public FishBun textOnImagesSelectionLimitReached(String limitMessage) {
        return this;
    }

    public FishBun textOnNothingSelected(String nothingSelectedMessage) {
        return this;
    }

    public FishBun isStartInAllView(boolean startInAllView) {
        return this;
    }

    public void startAlbum() {
        activity.startActivityForResult(new Intent(activity, PickerActivity.class), 27);
    }

    public static class PickerActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                ArrayList<Uri> paths = new ArrayList<>();
                paths.add(data.getData());
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", paths));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
