/*
 * Shows each ratio string as a text label in a square RecyclerView cell whose side is the size
 * given to the constructor. The array length sets the item count.
 */
package com.JalnoLia.CatFace.PhotoEditor.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.CatFace.PhotoEditor.R;

public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {
    private String[] ratios;

    private int itemSize = 0;

    public RatioAdapter(Context context, String[] items, int size) {
        ratios = items;

        itemSize = size;
    }

    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_list_ratio, parent, false);
        return new RatioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RatioViewHolder holder, final int position) {
        final String item = ratios[position];

        // Both width and height get itemSize pixels, which overrides the inflated layout so every
        // cell is square.
        holder.container.getLayoutParams().width = itemSize;
        holder.container.getLayoutParams().height = itemSize;

        holder.label.setText(item);
    }

    @Override
    public int getItemCount() {
        return ratios.length;
    }

    class RatioViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private LinearLayout container;

        RatioViewHolder(View view) {
            super(view);
            // Looks up llMainAds and tvName in custom_list_ratio; if either id is absent, the
            // field stays null and binding throws.
            container = (LinearLayout) view.findViewById(R.id.llMainAds);
            label = (TextView) view.findViewById(R.id.tvName);
        }
    }
}
