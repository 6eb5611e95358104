package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the line colour picker (not served here): its colours side by side in a row, the
 * selected one drawn full height. A touch selects the colour under the finger.
 */
public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    private int[] colors = {};
    private int selectedColor;
    private OnColorChangedListener listener;

    /**
     * Only the View attributes are read here; the library also reads its own layout attributes,
     * such as the colours, which in this stub come only from setColors.
     */
    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * width, colors[i] == selectedColor ? 0 : getHeight() / 4f, (i + 1) * width, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getX() * colors.length / getWidth());
        int color = colors[Math.max(0, Math.min(colors.length - 1, index))];
        if (color != selectedColor) {
            setSelectedColor(color);
            listener.onColorChanged(color);
        }
        return true;
    }
}
