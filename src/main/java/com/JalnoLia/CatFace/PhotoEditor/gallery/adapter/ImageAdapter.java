/*
 * Shows gallery photos in a RecyclerView and tracks which ones are selected. Taps only report a
 * position to the ItemClickListener; the selection changes through addSelected, removeSelectedAt,
 * deselect and clearSelection. The first two also update the PickImageActivity strip, so that both
 * lists keep the same order, while deselect and the clears change only the grid. The selection is
 * matched by path, so a check mark follows its photo even after setItems.
 */
package com.JalnoLia.CatFace.PhotoEditor.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.CatFace.PhotoEditor.PickImageActivity;
import com.JalnoLia.CatFace.PhotoEditor.R;
import com.JalnoLia.CatFace.PhotoEditor.gallery.listener.ItemClickListener;
import com.JalnoLia.CatFace.PhotoEditor.gallery.model.StickerItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid. It keeps the selection, in selection order, marks selected photos, and reports
 * each change to the PickImageActivity it runs in, whose strip holds the same items in the same
 * order.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    private final Context context;
    private List<StickerItem> items;
    private final ItemClickListener listener;
    /**
     * The selection in pick order; it is kept apart from items, so it survives setItems.
     */
    private final List<StickerItem> selectedItems = new ArrayList<>();

    public ImageAdapter(Context context, List<StickerItem> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List<StickerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public StickerItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the live list; changes made through it skip the notify calls and the strip.
     */
    public List<StickerItem> getSelectedItems() {
        return selectedItems;
    }

    public void addSelected(StickerItem image) {
        selectedItems.add(image);
        // The whole grid is redrawn because the item's grid position is not known here; the cast
        // needs context to be a PickImageActivity.
        notifyDataSetChanged();
        ((PickImageActivity) context).addSelectedItem(image);
    }

    /**
     * selectedIndex is the image's place in the selection, position its place in the grid.
     */
    public void removeSelectedAt(int selectedIndex, int position) {
        // The same index removes the matching strip entry because both lists hold the selection in
        // the same order; only the given grid cell is redrawn.
        selectedItems.remove(selectedIndex);
        notifyItemChanged(position);
        ((PickImageActivity) context).removeSelectedAt(selectedIndex);
    }

    /**
     * Unmarks the image with this path; the caller has already taken it from the strip.
     */
    public void deselect(StickerItem image) {
        int index = indexOfSelected(image);
        // An image that is not selected leaves the list as it is but still redraws the grid.
        if (index != -1) selectedItems.remove(index);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public void clearSelected() {
        clearSelection();
    }

    /** The image's place in the selection, matched by path; -1 when not selected. */
    private int indexOfSelected(StickerItem image) {
        for (int i = 0; i < selectedItems.size(); i++) {
            // Paths are compared, not objects, so a StickerItem rebuilt for the same file still
            // counts as selected.
            if (selectedItems.get(i).getPath().equals(image.getPath())) return i;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gallery_image, parent, false);
        final ImageHolder holder = new ImageHolder(view);
        // The position is read at tap time because holders are reused for other rows.
        view.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        StickerItem image = items.get(position);
        Glide.with(context).load(image.getPath()).centerCrop().into(holder.image);
        // Each bind scans the selection, so the cost grows with the number of photos picked.
        holder.check.setVisibility(indexOfSelected(image) != -1 ? View.VISIBLE : View.GONE);
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView check;

        ImageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imgPhoto);
            check = view.findViewById(R.id.imgCheck);
        }
    }
}
