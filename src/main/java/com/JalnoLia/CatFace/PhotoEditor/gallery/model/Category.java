/*
 * Named group of sticker items. The constructor starts the list empty, and getItems returns that
 * same live list, so callers fill a category by adding to it.
 */
package com.JalnoLia.CatFace.PhotoEditor.gallery.model;

import java.util.ArrayList;

public class Category {
    private String name;
    private ArrayList<StickerItem> items;

    public Category(String name) {
        this.items = new ArrayList<>();
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<StickerItem> getItems() {
        return items;
    }
}
