package com.flask.colorpicker;

/**
 * Stand-in for the colour picker dialog's selection listener (not served here).
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
