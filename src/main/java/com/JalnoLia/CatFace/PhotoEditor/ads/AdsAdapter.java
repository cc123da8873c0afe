/*
 * Lists promoted apps in an AdapterView, one row per AdItem, showing the item's name, an icon that
 * Glide loads from its URL, and a rating bar. Tapping a row asks the hosting BaseActivity to open
 * the store page for the item's package. Rows are recycled through a view holder kept in each
 * row's tag, so every value is bound again on each getView call.
 */
package com.JalnoLia.CatFace.PhotoEditor.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.JalnoLia.CatFace.PhotoEditor.R;
import com.JalnoLia.CatFace.PhotoEditor.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import lib.common.core.AppConfig;
import app.common.core.ads.AdItem;

import java.util.ArrayList;

public class AdsAdapter extends ArrayAdapter<AdItem> {
    private Context context;
    private ArrayList<AdItem> items;

    public AdsAdapter(Context context, ArrayList<AdItem> entities) {
        super(context, R.layout.item_ads, entities);
        this.context = context;
        this.items = entities;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AdViewHolder viewHolder; // view lookup cache stored in tag
        final AdItem entity = items.get(position);
        View view = null;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached. Otherwise the holder stored earlier is read back from the tag.
        if (convertView == null) {
            viewHolder = new AdViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.item_ads, parent, false);
            viewHolder.name = (TextView) view.findViewById(R.id.tvName);
            viewHolder.icon = (ImageView) view.findViewById(R.id.imgIcon);
            viewHolder.installButton = (Button) view.findViewById(R.id.btnInstall);
            viewHolder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AdViewHolder) convertView.getTag();
            view = convertView;
        }
        // The rating does not come from the AdItem: a new value is requested from
        // AppConfig.randomFloat with bounds 3.5 and 5.0 on every bind, so a redrawn row can show a
        // different number.
        float rate = AppConfig.randomFloat(3.5f, 5.0f);
        viewHolder.ratingBar.setRating(rate);
        viewHolder.name.setText(entity.getName());
        Glide.with(context).load(entity.getIconUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.icon);
        // A new listener is set on every bind so that a recycled row opens the package of its
        // current entity. The cast requires the adapter's Context to be a BaseActivity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).openMarketPage(entity.getAppPackage());
            }
        });
        return view;
    }

    private class AdViewHolder {
        TextView name;
        ImageView icon;
        Button installButton;
        RatingBar ratingBar;
    }
}
