/*
 * A TextView whose setInEdit swaps its background between the platform's edit-text frame and none,
 * since resource 0 clears it.
 */
package com.valbeto.editor.for_.men.new_.sticker;

import android.content.Context;
import android.widget.TextView;

/**
 * A text sticker: its text, framed while in edit.
 */
public class StickerTextView extends TextView {

    public StickerTextView(Context context) {
        super(context);
    }

    public void setInEdit(boolean inEdit) {
        setBackgroundResource(inEdit ? android.R.drawable.edit_text : 0);
    }
}
