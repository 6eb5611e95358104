/*
 * Builds, in code, a four-column grid of one category's sticker files and hands the tapped one,
 * decoded, to the hosting editor activity. One folder path, built from the arguments, serves the
 * listing, the Glide uri and the stream opened on a tap.
 */
package com.valbeto.editor.for_.men.new_.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.valbeto.editor.for_.men.new_.ImageEditorActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the stickers in assets/tatoos/<category>/ in a grid. A tap passes the sticker's bitmap to
 * ImageEditorActivity.showFilterDialog.
 */
public class CategoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry a category value; the trailing slash lets bare file names be
        // appended.
        final String folder = "tatoos/" + getArguments().getSerializable("category") + "/";
        String[] files;
        try {
            files = getContext().getAssets().list(folder);
        } catch (IOException e) {
            // A listing failure leaves an empty grid.
            files = new String[0];
        }
        GridView grid = new GridView(getContext());
        grid.setNumColumns(4);
        // Resource id 0 is never inflated, because getView is overridden and builds every cell
        // itself, ignoring convertView.
        grid.setAdapter(new ArrayAdapter<String>(getContext(), 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 120));
                Glide.with(image).load("file:///android_asset/" + folder + getItem(position)).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast needs the fragment hosted by ImageEditorActivity; decodeStream gives
                // null for a file it cannot decode, and that null is passed on, while
                // try-with-resources closes the stream either way.
                try (InputStream in = getContext().getAssets().open(folder + parent.getItemAtPosition(position))) {
                    ((ImageEditorActivity) getActivity()).showFilterDialog(BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return grid;
    }
}
