/*
 * Holds a category's name and thumbnail file name, fixed at construction; the constructor is
 * package-private, so only classes in this package can create one.
 */
package com.valbeto.editor.for_.men.new_.data;

public class CategoryItem {
    private final String name;
    private final String image;

    CategoryItem(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    /**
     * The thumbnail's file name in assets/tatoos/category/.
     */
    public String getImage() {
        return image;
    }
}
