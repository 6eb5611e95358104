/*
 * Turns the folder layout under the app's assets into the editor's category list, pairing each
 * entry with a thumbnail file named after its folder.
 */
package com.valbeto.editor.for_.men.new_.data;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeSet;

public class AssetRepository {

    /**
     * The text tool first, then one category for each sticker folder under assets/tatoos/.
     */
    public static ArrayList<CategoryItem> getCategories(Context context) {
        ArrayList<CategoryItem> categories = new ArrayList<>();
        categories.add(new CategoryItem("text", "text.png"));
        // A TreeSet drops repeated folder names and sorts the rest, so the entries after text come
        // in alphabetical order.
        TreeSet<String> folders = new TreeSet<>();
        try {
            // Some asset managers list the files below the folders too, so the folder is the
            // first part of each path.
            for (String path : context.getAssets().list("tatoos")) {
                folders.add(path.split("/")[0]);
            }
        } catch (IOException e) {
            // On a listing failure the trace is printed and the list holds only the text entry.
            e.printStackTrace();
        }
        // The category folder holds the thumbnails, so it must not become an entry.
        folders.remove("category");
        for (String folder : folders) {
            categories.add(new CategoryItem(folder, folder + ".png"));
        }
        return categories;
    }
}
