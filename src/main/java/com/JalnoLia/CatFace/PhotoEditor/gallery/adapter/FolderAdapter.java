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
        view.setOnClickListener(v -> listener.onSectionSelected(folders.get(holder.getAdapterPosition())));
        return holder;
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        Category folder = folders.get(position);
        holder.name.setText(folder.getName());
        holder.count.setText(String.valueOf(folder.getItems().size()));
        Glide.with(context).load(folder.getItems().get(0).getPath()).centerCrop().into(holder.cover);
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        FolderHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.imgFolder);
            name = view.findViewById(R.id.tvFolderName);
            count = view.findViewById(R.id.tvFolderCount);
        }
    }
}
