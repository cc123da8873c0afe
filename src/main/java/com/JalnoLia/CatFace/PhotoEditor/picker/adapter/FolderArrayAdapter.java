/*
 * Backs a list view with the given folder list, one item_folder row per Category.
 */
package com.JalnoLia.CatFace.PhotoEditor.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.JalnoLia.CatFace.PhotoEditor.R;
import com.JalnoLia.CatFace.PhotoEditor.gallery.adapter.FolderAdapter;
import com.JalnoLia.CatFace.PhotoEditor.gallery.model.Category;

import java.util.ArrayList;

/**
 * Rows of the picker's folder drawer: newest photo, name and photo count of each folder.
 */
public class FolderArrayAdapter extends ArrayAdapter<Category> {

    public FolderArrayAdapter(Context context, ArrayList<Category> folders) {
        super(context, R.layout.item_folder, folders);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row the list hands back when there is one and inflates a new one otherwise;
        // either way the whole row is bound again.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_folder, parent, false);
        // Filling the row is left to FolderAdapter.bind.
        FolderAdapter.bind(view, getItem(position));
        return view;
    }
}
