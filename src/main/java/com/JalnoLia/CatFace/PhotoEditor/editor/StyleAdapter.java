/*
 * Shows each drawable resource id as a Glide-loaded thumbnail in a square RecyclerView cell of the
 * size given to the constructor, one cell per array entry.
 */
package com.JalnoLia.CatFace.PhotoEditor.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.CatFace.PhotoEditor.R;

import com.bumptech.glide.Glide;

public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleViewHolder> {
    private Context context;
    private int[] resIds;
    private int thumbSize = 0;

    public StyleAdapter(Context context, int[] resIds, int thumbSize) {
        this.context = context;
        this.resIds = resIds;
        this.thumbSize = thumbSize;

    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_list_style, parent, false);
        return new StyleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StyleViewHolder holder, final int position) {
        int item = resIds[position];
        // thumbSize is set as both width and height on every bind, so recycled cells keep the same
        // square size.
        holder.container.getLayoutParams().width = thumbSize;
        holder.container.getLayoutParams().height = thumbSize;
        // Glide treats the int as a resource id and loads it asynchronously into the thumbnail.
        Glide.with(context).load(item).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return resIds.length;
    }

    class StyleViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private LinearLayout container;

        StyleViewHolder(View view) {
            super(view);
            // Looks up llMainAds and imgThumbAds in custom_list_style; if either id is absent, the
            // field stays null and binding throws.
            container = (LinearLayout) view.findViewById(R.id.llMainAds);
            thumbnail = (ImageView) view.findViewById(R.id.imgThumbAds);
        }
    }
}
