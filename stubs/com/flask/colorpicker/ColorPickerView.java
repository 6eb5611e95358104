/*
 * A lifted finger picks the cell under it, clamped to the last row and column, and colorAt, which
 * also paints the cells, gives its colour, so a colour is framed only when it equals a cell's. The
 * library's view draws a colour wheel; this grid ignores WHEEL_TYPE.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the colour picker dialog's view (not served here): a square of swatches, hue across
 * and lightness down in density steps each, the selected colour framed. A tap selects a swatch.
 */
public class ColorPickerView extends View {
    private final Paint paint = new Paint();
    private final int density;
    private final OnColorSelectedListener listener;
    private int selectedColor;

    public ColorPickerView(Context context, int selectedColor, int density, OnColorSelectedListener listener) {
        super(context);
        this.selectedColor = selectedColor;
        this.density = density;
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Pale at the top, the pure hue in the middle, dark at the bottom.
     */
    private int colorAt(int column, int row) {
        float darkness = (row + 1f) / (density + 1);
        return Color.HSVToColor(new float[]{360f * column / density, Math.min(1, 2 * darkness), Math.min(1, 2 - 2 * darkness)});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / density;
        for (int column = 0; column < density; column++) {
            for (int row = 0; row < density; row++) {
                int color = colorAt(column, row);
                paint.setColor(color);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(column * cell, row * cell, (column + 1) * cell, (row + 1) * cell, paint);
                if (color == selectedColor) {
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(column * cell, row * cell, (column + 1) * cell, (row + 1) * cell, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int column = Math.min(density - 1, (int) (event.getX() * density / getWidth()));
            int row = Math.min(density - 1, (int) (event.getY() * density / getHeight()));
            selectedColor = colorAt(column, row);
            invalidate();
            listener.onColorSelected(selectedColor);
        }
        return true;
    }

    /**
     * The wheel types; this stand-in draws every type as the same swatches.
     */
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
