/*
 * Keeps one matrix from bitmap to view coordinates, reset to a centred fit on each size change and
 * then changed by drags, scales and turns. Drawing and every hit test start from it: mapCorners
 * turns it into five view points, and onBitmap runs it backwards. A gesture's mode is chosen on
 * the down event and each move applies the change since the previous point.
 */
package com.valbeto.editor.for_.men.new_.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.valbeto.editor.for_.men.new_.R;

/**
 * A sticker bitmap over the photo. Touching it starts edit and drags it. In edit it shows a frame
 * and three controls: delete at the top left, bring to top at the top right, and scale and rotate
 * at the bottom right. Touches outside the bitmap and its controls go on to the views below.
 */
public class StickerView extends View {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int SCALE_ROTATE = 2;

    private final Bitmap deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
    private final Bitmap scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_scale);
    private final Bitmap topIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_top);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final float[] corners = new float[10];
    private Bitmap bitmap;
    private boolean inEdit;
    private int mode = NONE;
    private float lastX;
    private float lastY;
    private StickerOperationListener listener;

    public StickerView(Context context) {
        super(context);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    /**
     * The bitmap is used with no null check in onSizeChanged, onDraw and onTouchEvent, so it must
     * be set before the view is laid out.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Centres the bitmap, scaled to fit half of the view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: a 1000 x 800 view and a 100 x 100 bitmap give min(10, 8) / 2 = 4, a 400 px
        // square placed at (300, 200). setScale replaces the whole matrix, so a size change also
        // drops earlier moves.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight()) / 2;
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            mapCorners();
            canvas.drawLines(new float[]{corners[0], corners[1], corners[2], corners[3], corners[2], corners[3], corners[4], corners[5],
                    corners[4], corners[5], corners[6], corners[7], corners[6], corners[7], corners[0], corners[1]}, framePaint);
            drawIcon(canvas, deleteIcon, corners[0], corners[1]);
            drawIcon(canvas, topIcon, corners[2], corners[3]);
            drawIcon(canvas, scaleIcon, corners[4], corners[5]);
        }
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
    }

    /**
     * Maps the bitmap's corners, clockwise from the top left, and its centre to view coordinates.
     */
    private void mapCorners() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        matrix.mapPoints(corners, new float[]{0, 0, w, 0, w, h, 0, h, w / 2f, h / 2f});
    }

    private boolean onIcon(Bitmap icon, float iconX, float iconY, float x, float y) {
        // The hit area is a circle whose radius is one full icon width, twice the drawn
        // half-width, so a 40 px icon answers within 40 px of its centre.
        return Math.hypot(x - iconX, y - iconY) <= icon.getWidth();
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the point back through the inverse tests it against the unturned bitmap
        // rectangle, so the hit area follows any rotation and scale.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Corners are refreshed first, since the hit tests and the turning centre need the matrix
        // as it is now.
        mapCorners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Checks run delete, raise, scale, then body, so where an icon overlaps the bitmap
                // the icon wins; the listener is called with no null check, so it must be set
                // before any touch.
                if (inEdit && onIcon(deleteIcon, corners[0], corners[1], x, y)) {
                    listener.onDeleteClick();
                    return true;
                }
                if (inEdit && onIcon(topIcon, corners[2], corners[3], x, y)) {
                    bringToFront();
                    listener.onTop(this);
                    return true;
                }
                if (inEdit && onIcon(scaleIcon, corners[4], corners[5], x, y)) {
                    mode = SCALE_ROTATE;
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                    listener.onEdit(this);
                } else {
                    // Returning false on a down event means this view gets nothing more of the
                    // gesture, so the touch goes on to the views below; lastX and lastY stay
                    // unchanged.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    // scales and turns about the centre, so the control follows the finger
                    float centerX = corners[8];
                    float centerY = corners[9];
                    // Example: centre (100, 100), last point (150, 100), new point (100, 150):
                    // distances 50 and 50 give scale 1, and the atan2 difference gives 90 - 0 = 90
                    // degrees.
                    float scale = (float) (Math.hypot(x - centerX, y - centerY) / Math.hypot(lastX - centerX, lastY - centerY));
                    double degrees = Math.toDegrees(Math.atan2(y - centerY, x - centerX) - Math.atan2(lastY - centerY, lastX - centerX));
                    matrix.postScale(scale, scale, centerX, centerY);
                    matrix.postRotate((float) degrees, centerX, centerY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * onDeleteClick passes no view, so a listener must itself know which sticker it serves.
     */
    public interface StickerOperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
