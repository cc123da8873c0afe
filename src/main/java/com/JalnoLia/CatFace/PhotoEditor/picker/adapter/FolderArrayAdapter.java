package com.JalnoLia.CatFace.PhotoEditor.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JalnoLia.CatFace.PhotoEditor.R;
import com.JalnoLia.CatFace.PhotoEditor.gallery.model.Category;
import com.bumptech.glide.Glide;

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
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_folder, parent, false);
        Category folder = getItem(position);
        ((TextView) view.findViewById(R.id.tvFolderName)).setText(folder.getName());
        ((TextView) view.findViewById(R.id.tvFolderCount)).setText(String.valueOf(folder.getItems().size()));
        Glide.with(getContext()).load(folder.getItems().get(0).getPath()).centerCrop()
                .into((ImageView) view.findViewById(R.id.imgFolder));
        return view;
    }
}
