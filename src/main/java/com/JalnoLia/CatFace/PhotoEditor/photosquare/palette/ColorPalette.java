/*
 * Holds a named palette made of a display name, a numeric id and its color array, exposed both as
 * public fields and through getters.
 */
package com.JalnoLia.CatFace.PhotoEditor.photosquare.palette;

public class ColorPalette {
    public String name;
    public int id;
    public int[] colors;

    public ColorPalette(String name, int id, int[] colors) {
        this.name = name;
        this.id = id;
        this.colors = colors;
    }

    public int[] getColors() {
        return colors;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
