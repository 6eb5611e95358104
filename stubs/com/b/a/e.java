package com.b.a;

/**
 * Stand-in for the colour picker dialog's selection listener (not served here).
 */
public interface e {
    void a(int selectedColor);
}
