/*
 * Decodes the image behind a uri into a bitmap of at most about twice a requested height, reading
 * the content twice: first for its bounds only, then for the pixels at a sample size picked from
 * those bounds. The private decode opens a new stream for each pass and closes it even when
 * decoding throws.
 */
package com.valbeto.editor.for_.men.new_;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Decodes the image at the uri, sampled down by a power of two while its height stays at or
     * above size, so the result is less than twice size high.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, int size) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Example: for a 1000 px tall image and size 300, 1000 / 2 = 500 passes and gives 2, then
        // 1000 / 4 = 250 fails, so the bitmap comes out 500 high.
        while (options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        return bitmap;
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
