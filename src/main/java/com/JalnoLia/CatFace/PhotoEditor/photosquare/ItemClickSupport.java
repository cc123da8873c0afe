/*
 * Adds item click handling to a RecyclerView, which has no per-item click callback of its own. One
 * instance is kept per RecyclerView in a view tag. As each child view attaches to the window, it
 * gets shared click and long-click listeners. These look up the child's ViewHolder and pass its
 * adapter position to the registered item listener.
 */
package com.JalnoLia.CatFace.PhotoEditor.photosquare;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.CatFace.PhotoEditor.R;

public class ItemClickSupport {

    private final RecyclerView mRecyclerView;
    private ItemClickSupport.OnItemClickListener mOnItemClickListener;
    private ItemClickSupport.OnItemLongClickListener mOnItemLongClickListener;

    /**
     * Shared by every child, it finds the tapped item from the view itself, so recycled views need
     * no rebinding. The position can be RecyclerView.NO_POSITION while adapter updates are
     * pending.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                mOnItemClickListener.onItemClick(mRecyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mOnItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                return mOnItemLongClickListener.onItemLongClick(mRecyclerView, holder.getAdapterPosition(), v);
            }
            // Returning false leaves the long press unconsumed when no item listener is
            // registered.
            return false;
        }
    };

    /**
     * Listeners are installed only as each child attaches. Children already attached before an
     * item listener is set get no view listener until they attach again.
     */
    private RecyclerView.OnChildAttachStateChangeListener mAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (mOnItemClickListener != null) {
                view.setOnClickListener(mOnClickListener);
            }
            if (mOnItemLongClickListener != null) {
                view.setOnLongClickListener(mOnLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    /**
     * Reusing the instance stored in the tag means repeated calls on the same RecyclerView do not
     * register a second attach listener.
     */
    public static ItemClickSupport of(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View view);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View view);
    }

    public ItemClickSupport setOnItemClickListener(ItemClickSupport.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }
}
