package com.b.a.a;

import android.content.DialogInterface;

/**
 * Stand-in for the colour picker dialog's positive button listener (not served here).
 */
public interface a {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
