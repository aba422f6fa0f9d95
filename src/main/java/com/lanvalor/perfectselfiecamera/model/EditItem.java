/*
 * Holds one list row's label and drawable resource id, both fixed at construction; EditorUtils
 * builds the filter and sticker-pack rows from it.
 */
package com.lanvalor.perfectselfiecamera.model;

public class EditItem {

    private final String name;
    private final int imageResId;

    public EditItem(String name, int imageResId) {
        this.name = name;
        this.imageResId = imageResId;
    }

    public String getName() {
        return name;
    }

    public int getImageResId() {
        return imageResId;
    }
}
