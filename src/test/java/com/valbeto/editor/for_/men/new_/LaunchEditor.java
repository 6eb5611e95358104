/*
 * A single test that finds the package's launcher activity through the package manager, builds it
 * through its lifecycle, waits for the first thumbnail to load, then draws the whole window into a
 * bitmap and saves it as a PNG. It asserts nothing and fails only if a step throws.
 */
package com.valbeto.editor.for_.men.new_;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would (README: mvn test -Dtest=LaunchEditor) and writes a
 * screenshot of its window to target/editor.png.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchEditor {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the named launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Glide loads the thumbnails off the main thread
        ImageView thumbnail = activity.findViewById(R.id.thumbnail);
        // Waits at most 100 rounds of 20 ms, about two seconds, and then goes on even if the
        // thumbnail is still empty.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View window = activity.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The target folder must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/editor.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + "; screenshot: target/editor.png");
    }
}
