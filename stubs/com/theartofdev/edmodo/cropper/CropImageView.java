package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the cropper's view: the image fitted in the view with a crop rectangle. A touch
 * inside the rectangle moves it, one at its bottom right corner resizes it; it stays on the image.
 */
public class CropImageView extends View {
    private static final int HANDLE = 48;
    private final Bitmap bitmap;
    private final boolean guidelines;
    private final Matrix matrix = new Matrix();
    private final RectF image = new RectF();
    private final RectF crop = new RectF();
    private final Paint paint = new Paint();
    private boolean resizing;
    private float lastX;
    private float lastY;

    CropImageView(Context context, Bitmap bitmap, boolean guidelines) {
        super(context);
        this.bitmap = bitmap;
        this.guidelines = guidelines;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.setRectToRect(bounds, new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        matrix.mapRect(image, bounds);
        crop.set(image);
        // The rectangle starts an eighth of the shown image in from each side (800 by 600 shown
        // gives 100 and 75 px in), where the cropper library's default padding is a tenth.
        crop.inset(image.width() / 8, image.height() / 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.drawRect(crop, paint);
        if (guidelines) {
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3;
                float y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, paint);
                canvas.drawLine(crop.left, y, crop.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            resizing = Math.hypot(x - crop.right, y - crop.bottom) < HANDLE;
            if (!resizing && !crop.contains(x, y)) {
                return false;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (resizing) {
                crop.right = Math.min(image.right, Math.max(crop.left + 1, x));
                crop.bottom = Math.min(image.bottom, Math.max(crop.top + 1, y));
            } else {
                crop.offset(Math.max(image.left - crop.left, Math.min(image.right - crop.right, x - lastX)),
                        Math.max(image.top - crop.top, Math.min(image.bottom - crop.bottom, y - lastY)));
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * The part of the bitmap under the crop rectangle.
     */
    Bitmap getCroppedImage() {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF region = new RectF();
        inverse.mapRect(region, crop);
        Rect rect = new Rect();
        region.round(rect);
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * Only OFF and ON exist here; the library also has ON_TOUCH, which shows the guidelines only
     * while the rectangle is touched.
     */
    public enum Guidelines {
        OFF, ON
    }
}
