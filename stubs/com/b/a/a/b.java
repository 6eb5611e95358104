package com.b.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.b.a.c_2;
import com.b.a.e;

/**
 * Stand-in for the colour picker dialog's builder (not served here): an AlertDialog holding the
 * swatches view; its positive button passes the selected colour on.
 */
public class b {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int color;
    private int density;
    private e listener;
    private String positiveText;
    private a positiveListener;

    private b(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(String title) {
        builder.setTitle(title);
        return this;
    }

    public b a(int initialColor) {
        color = initialColor;
        return this;
    }

    public b a(c_2.a wheelType) {
        return this;
    }

    public b b(int density) {
        this.density = density;
        return this;
    }

    public b a(e listener) {
        this.listener = listener;
        return this;
    }

    public b a(String text, a listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public b a(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog a() {
        final c_2 view = new c_2(context, color, density, listener);
        builder.setView(view);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                positiveListener.a(dialog, view.getSelectedColor(), new Integer[]{view.getSelectedColor()});
            }
        });
        return builder.create();
    }
}
