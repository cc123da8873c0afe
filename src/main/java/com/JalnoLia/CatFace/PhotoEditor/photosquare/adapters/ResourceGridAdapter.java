/*
 * Supplies a RecyclerView with square image cells, one for each entry of an int array, which Glide
 * loads as an image resource. Each bind sizes the cell's LinearLayout to itemSize in both
 * directions. It then loads the entry into the ImageView with disk caching turned off.
 */
package com.JalnoLia.CatFace.PhotoEditor.photosquare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.CatFace.PhotoEditor.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

public class ResourceGridAdapter extends RecyclerView.Adapter<ResourceGridAdapter.GridViewHolder> {

    private Context context;
    private int[] colors;

    class GridViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private LinearLayout layout;

        GridViewHolder(View view) {
            super(view);

            layout = (LinearLayout) view.findViewById(R.id.llForm);
            imageView = (ImageView) view.findViewById(R.id.view_resource);
        }
    }

    private int itemSize = 0;

    public ResourceGridAdapter(Context context, int[] colors,int itemSize) {
        this.context = context;
        this.colors = colors;
        this.itemSize = itemSize;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    /**
     * Replaces the array and returns this for chaining. It does not notify the RecyclerView
     * itself, and getItemCount reads the new length immediately.
     */
    public ResourceGridAdapter setColors(int[] colors) {
        this.colors = colors;
        return this;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        int colorId = colors[position];
        // Sizes are set on every bind because holders are recycled across positions. The new size
        // takes effect at the next layout pass.
        holder.layout.getLayoutParams().height = itemSize;
        holder.layout.getLayoutParams().width = itemSize;
        Glide.with(context).load(colorId).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imageView);
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.resource_item, parent, false);
        return new GridViewHolder(view);
    }
}
