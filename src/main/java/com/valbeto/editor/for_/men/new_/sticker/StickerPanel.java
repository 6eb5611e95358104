/*
 * Keeps a single listener, replaced by each setListener call; its callback carries a view and that
 * view's new text.
 */
package com.valbeto.editor.for_.men.new_.sticker;

import android.content.Context;
import android.view.View;

/**
 * Holds the listener that is told when a text sticker's text changes.
 */
public class StickerPanel {
    private StickerPanelListener listener;

    public StickerPanel(Context context) {
    }

    public void setListener(StickerPanelListener listener) {
        this.listener = listener;
    }

    public interface StickerPanelListener {
        void onTextChanged(View view, String text);
    }
}
