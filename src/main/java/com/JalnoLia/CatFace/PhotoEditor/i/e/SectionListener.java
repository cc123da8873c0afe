package com.JalnoLia.CatFace.PhotoEditor.i.e;

import com.JalnoLia.CatFace.PhotoEditor.i.f.Category;

/**
 * Callback fired with the chosen Category; implementations receive whatever instance the caller
 * holds.
 */
public interface SectionListener {
    /**
     * The category passed is the caller's own object, not a snapshot.
     */
    public void onSectionSelected(Category category);
}
