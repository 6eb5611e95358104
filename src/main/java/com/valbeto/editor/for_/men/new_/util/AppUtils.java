/*
 * Static helpers: a short toast, and the path of a picture folder named after the app_name string;
 * the two public flags are mutable statics that any class can change.
 */
package com.valbeto.editor.for_.men.new_.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.valbeto.editor.for_.men.new_.R;

import java.io.File;

public class AppUtils {
    public static boolean showAds = true;
    public static String adNetwork = "admob";

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The app's folder under the public Pictures directory, made when missing.
     */
    public static String getSaveDirectory(Context context) {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        // mkdirs also makes missing parents; its result is not checked, so the path comes back
        // whether or not the folder exists.
        directory.mkdirs();
        return directory.getAbsolutePath();
    }
}
