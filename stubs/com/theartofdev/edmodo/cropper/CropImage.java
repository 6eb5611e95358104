package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the image cropper (not served here). Its crop activity shows the image with a crop
 * rectangle and writes the chosen region to the app's cache: RESULT_OK with the file's Uri, or 204
 * with the exception when the image cannot be read or written.
 */
public class CropImage {

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data);
    }

    public static class ActivityBuilder {
        private final Intent intent = new Intent();

        private ActivityBuilder(Uri uri) {
            intent.setData(uri);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra("guidelines", guidelines);
            return this;
        }

        public ActivityBuilder setActivityTitle(String title) {
            intent.putExtra("title", title);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(intent.setClass(activity, CropActivity.class), 203);
        }
    }

    public static class ActivityResult {
        private final Intent data;

        private ActivityResult(Intent data) {
            this.data = data;
        }

        public Uri getUri() {
            return data.getData();
        }

        public Exception getError() {
            return (Exception) data.getSerializableExtra("error");
        }
    }

    public static class CropActivity extends Activity {
        private CropImageView cropView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("Cannot read the image " + getIntent().getData());
                }
                cropView = new CropImageView(this, bitmap,
                        getIntent().getSerializableExtra("guidelines") == CropImageView.Guidelines.ON);
            } catch (IOException e) {
                setResult(204, new Intent().putExtra("error", e));
                finish();
                return;
            }
            TextView title = new TextView(this);
            title.setText(getIntent().getStringExtra("title"));
            Button cropButton = new Button(this);
            cropButton.setText("Crop");
            cropButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    crop();
                }
            });
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(title);
            layout.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            layout.addView(cropButton);
            setContentView(layout);
        }

        private void crop() {
            // Every crop overwrites this one file in this stub, while the cropper library writes
            // each result to a new temporary file, so a Uri kept from an earlier crop here shows
            // the latest image.
            File file = new File(getCacheDir(), "cropped.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            } catch (IOException e) {
                setResult(204, new Intent().putExtra("error", e));
            }
            finish();
        }
    }
}
