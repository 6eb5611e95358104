/*
 * Builds its whole screen in code as one image view, with no layout resource, and points it at the
 * uri string carried in the launching intent.
 */
package com.valbeto.editor.for_.men.new_;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the saved image named by the imageUri extra.
 */
public class ResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setImageURI(Uri.parse(getIntent().getStringExtra("imageUri")));
        setContentView(imageView);
    }
}
