/*
 * Shows albums in a RecyclerView and reports a tapped album to a SectionListener. setFolders swaps
 * the list and redraws everything. onBindViewHolder fills each row through the static bind, which
 * can fill any item_folder view. The click listener is set once per holder and looks up its album
 * when tapped.
 */
package com.JalnoLia.CatFace.PhotoEditor.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.CatFace.PhotoEditor.R;
import com.JalnoLia.CatFace.PhotoEditor.gallery.listener.SectionListener;
import com.JalnoLia.CatFace.PhotoEditor.gallery.model.Category;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The album grid: each album's newest photo, name and photo count. A tap hands the album to the
 * listener.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {
    private final Context context;
    private final SectionListener listener;
    private List<Category> folders = new ArrayList<>();

    public FolderAdapter(Context context, SectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setFolders(List<Category> folders) {
        // Keeps the caller's list itself, not a copy; later changes to it show only after another
        // notify.
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false);
        final FolderHolder holder = new FolderHolder(view);
        // The position is read at tap time because the holder is reused for other rows after it is
        // created.
        view.setOnClickListener(v -> listener.onSectionSelected(folders.get(holder.getAdapterPosition())));
        return holder;
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        bind(holder.itemView, folders.get(position));
    }

    /** Fills an item_folder view: the album's newest photo, its name and photo count. */
    public static void bind(View view, Category folder) {
        ((TextView) view.findViewById(R.id.tvFolderName)).setText(folder.getName());
        ((TextView) view.findViewById(R.id.tvFolderCount)).setText(String.valueOf(folder.getItems().size()));
        // The thumbnail is the album's first item, so each album must hold at least one photo;
        // centerCrop fills the view without stretching.
        Glide.with(view.getContext()).load(folder.getItems().get(0).getPath()).centerCrop()
                .into((ImageView) view.findViewById(R.id.imgFolder));
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        FolderHolder(View view) {
            super(view);
        }
    }
}
