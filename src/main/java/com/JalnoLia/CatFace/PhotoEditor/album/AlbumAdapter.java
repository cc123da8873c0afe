/*
 * Binds AlbumItem entries into a RecyclerView in one of two modes chosen at construction. Album
 * mode shows a saved image from its file path with its title, a formatted date and an overflow
 * menu. The other mode shows only a bundled drawable by resource id and hides the rlMainAlbum
 * group. The overflow button records the row's position in selectedPosition, and the popup menu
 * listener and the delete dialog later read that shared field to pick the item to share or delete.
 * Every entry in items must be an AlbumItem, because each use casts it.
 */
package com.JalnoLia.CatFace.PhotoEditor.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.CatFace.PhotoEditor.R;
import com.JalnoLia.CatFace.PhotoEditor.base.BaseActivity;
import com.JalnoLia.CatFace.PhotoEditor.utils.StorageUtil;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import lib.common.core.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Object> items;
    /**
     * Position of the row whose overflow menu was opened last. It is -1 until any menu opens and
     * is not reset after a delete.
     */
    private int selectedPosition = -1;
    private boolean showTitle = true;
    /**
     * Height in pixels forced on each row's cover layout in album mode; the other mode keeps the
     * inflated height.
     */
    private int thumbnailSize = 0;

    public AlbumAdapter(Context context, List<Object> items, boolean isAlbum, int thumbnailSize) {
        this.context = context;
        this.items = items;
        this.showTitle = isAlbum;
        this.thumbnailSize = thumbnailSize;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_image_item, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        AlbumItem item = (AlbumItem) items.get(position);
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;

        if (showTitle) {
            holder.coverLayout.getLayoutParams().height = thumbnailSize;
            // The label is the file name minus every ".png".
            String title = item.getTitle();
            holder.title.setText(title.replace(".png", ""));
            // Prints the item's millisecond timestamp as year-month-day, a vertical bar, then
            // 24-hour time, in the default locale and time zone. A new formatter is built on each
            // bind.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd | HH:mm");
            Date date = new Date();
            date.setTime(item.getDate());
            holder.count.setText(sdf.format(date));

            // Glide keeps no disk copy of these file images, so each load reads the file at its
            // path. The resource images in the other mode are cached on disk.
            Glide.with(context)
                    .load(item.getPath())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.thumbnail);
            // The position captured here is the one at bind time. It is stored before the menu
            // opens so that the menu and dialog handlers know which item they act on.
            holder.overflowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    showPopupMenu(v);
                }
            });
        } else {
            // No overflow listener is set in this mode, so these rows never update
            // selectedPosition.
            holder.mainLayout.setVisibility(View.GONE);
            Glide.with(context)
                    .load(item.getResId())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.thumbnail);
        }
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private TextView title, count;
        private ImageView thumbnail;
        private ImageView overflowButton;
        private RelativeLayout mainLayout;
        private RelativeLayout coverLayout;

        private AlbumViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            overflowButton = (ImageView) view.findViewById(R.id.overflow);
            count = (TextView) view.findViewById(R.id.count);
            mainLayout = (RelativeLayout) view.findViewById(R.id.rlMainAlbum);
            coverLayout = (RelativeLayout) view.findViewById(R.id.covervideo);
        }
    }

    /**
     * Builds a popup anchored to the tapped overflow icon from menu_myalbum and sends its clicks
     * to MenuClickListener.
     */
    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_myalbum, popup.getMenu());
        popup.setOnMenuItemClickListener(new MenuClickListener());
        popup.show();
    }

    /**
     * Asks for confirmation before deleting the item at selectedPosition; cancel only dismisses
     * the dialog.
     */
    private void showDeleteDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.delete);
        builder.content(R.string.delete_content);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The steps run in order: delete the file, pass the same path to the activity's
                // media scan, then remove the item from items and rebind every row. The path is
                // read from the list twice before the removal, so both calls see the same item.
                StorageUtil.deleteByPath(((AlbumItem) items.get(selectedPosition)).getPath());
                ((BaseActivity) context).scanMediaFile(((AlbumItem) items.get(selectedPosition)).getPath());
                items.remove(selectedPosition);
                notifyDataSetChanged();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    private class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
        public MenuClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returns true for the two handled ids so the menu treats the click as consumed; any
            // other id falls through to false.
            switch (menuItem.getItemId()) {
                // Shares the selected image with the app name and a store link made of
                // sharePrefix plus this package name.
                case R.id.share_menu:
                    ((BaseActivity) context).shareFileWithText(((AlbumItem) items.get(selectedPosition)).getPath(), context.getString(R.string.app_name), AppConfig.sharePrefix + context.getPackageName());
                    return true;
                case R.id.delete_menu:
                    showDeleteDialog();
                    return true;
                default:
            }
            return false;
        }
    }
}
