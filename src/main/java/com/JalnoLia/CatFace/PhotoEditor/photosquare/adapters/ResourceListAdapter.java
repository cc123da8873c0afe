/*
 * Feeds a ListView or GridView with square image cells, one for each int array entry, which Glide
 * loads as an image resource. getView inflates a cell only when no recycled view is offered. It
 * caches the cell's views in a holder kept as the view's tag. Each call then loads the entry into
 * the ImageView with disk caching turned off.
 */
package com.JalnoLia.CatFace.PhotoEditor.photosquare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.JalnoLia.CatFace.PhotoEditor.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

public class ResourceListAdapter extends BaseAdapter {

    private Context context;
    private int[] colors;
    private LayoutInflater inflater;
    private int itemSize = 0;

    public ResourceListAdapter(Context context, int[] ints,int itemSize) {
        this.context = context;
        this.colors = ints;
        this.itemSize = itemSize;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ResourceListAdapter setColors(int[] colors) {
        this.colors = colors;
        return this;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the array entry, boxed as an Integer.
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id belongs to the slot rather than to the entry in it.
        return position;
    }

    class ResourceListViewHolder {

        private ImageView imageView;
        private LinearLayout layout;

        public ResourceListViewHolder(View view) {

            layout = (LinearLayout) view.findViewById(R.id.llForm);
            imageView = (ImageView) view.findViewById(R.id.view_resource);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int colorId = colors[position];

        ResourceListViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.resource_item, null);
            holder = new ResourceListViewHolder(convertView);

            // Size is set only when a cell is inflated; recycled views keep the size they were
            // given then.
            holder.layout.getLayoutParams().height = itemSize;
            holder.layout.getLayoutParams().width = itemSize;

            convertView.setTag(holder);
        } else {
            // The tag set at inflation holds the holder, so recycled views skip findViewById.
            holder = (ResourceListViewHolder) convertView.getTag();
        }

        Glide.with(context).load(colorId).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imageView);
        return convertView;
    }
}
