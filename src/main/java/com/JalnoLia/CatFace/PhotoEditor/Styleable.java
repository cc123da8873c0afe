/*
 * Gathers R.styleable attribute arrays under one name for the custom views that read them.
 */
package com.JalnoLia.CatFace.PhotoEditor;

/**
 * Attribute sets read by the custom views, in the index order they read them (attrs.xml).
 */
public final class Styleable {
    /**
     * 0: labelColor.
     */
    public static final int[] TextViewLabel = R.styleable.TextViewLabel;
    /**
     * 0: colors (an int array), 1: orientation, 2: selectedColorIndex.
     */
    public static final int[] LineColorPicker = R.styleable.LineColorPicker;

    /**
     * Only constants live here, so no instance is ever made.
     */
    private Styleable() {
    }
}
