/*
 * Callback that hands the chosen Category to a section listener.
 */
package com.JalnoLia.CatFace.PhotoEditor.gallery.listener;

import com.JalnoLia.CatFace.PhotoEditor.gallery.model.Category;

public interface SectionListener {
    public void onSectionSelected(Category category);
}
