/*
 * Shows StickerItem photos in a recycler view, each row loading its picture by path and carrying a
 * delete icon. The list changes only through setItems, which replaces it and redraws every row. A
 * tap on a delete icon hands that row's current item to PickImageActivity.removeSelectedItem.
 */
package com.JalnoLia.CatFace.PhotoEditor.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.CatFace.PhotoEditor.PickImageActivity;
import com.JalnoLia.CatFace.PhotoEditor.R;
import com.JalnoLia.CatFace.PhotoEditor.gallery.model.StickerItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The strip of selected photos under the picker's grid. Each photo's delete icon takes it out of
 * the selection through PickImageActivity.
 */
public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.PhotoHolder> {
    private final Context context;
    private final int deleteIcon;
    /**
     * Starts empty, so the count is 0 before the first setItems.
     */
    private ArrayList<StickerItem> items = new ArrayList<>();

    public SelectedPhotoAdapter(Context context, int deleteIcon) {
        this.context = context;
        this.deleteIcon = deleteIcon;
    }

    public void setItems(ArrayList<StickerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_selected_photo, parent, false);
        final PhotoHolder holder = new PhotoHolder(view);
        holder.delete.setImageResource(deleteIcon);
        // The position is read at tap time, not when the row was made, so a recycled row removes
        // the item it shows now. The context must be a PickImageActivity for the cast to work.
        holder.delete.setOnClickListener(v -> ((PickImageActivity) context).removeSelectedItem(items.get(holder.getAdapterPosition())));
        return holder;
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        // centerCrop fills the thumbnail and cuts off whatever overflows it.
        Glide.with(context).load(items.get(position).getPath()).centerCrop().into(holder.photo);
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final ImageView delete;

        PhotoHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.imgPhoto);
            delete = view.findViewById(R.id.imgDelete);
        }
    }
}
