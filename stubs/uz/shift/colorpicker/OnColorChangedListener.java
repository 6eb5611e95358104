package uz.shift.colorpicker;

/**
 * Stand-in for the line colour picker's listener (not served here).
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
