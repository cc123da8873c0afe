/*
 * Inflates one toolbar layout into itself and wires its back text, action text, next icon and menu
 * icon to three listeners that may be set at any time. The style methods only switch the
 * visibility of the action text and the next icon. The menu icon is shown only by
 * setDrawerMenuListener. refresh reads the action text at the moment it is called, so text set
 * afterwards does not change whether the action shows.
 */
package com.JalnoLia.CatFace.PhotoEditor.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JalnoLia.CatFace.PhotoEditor.R;

/**
 * The app's title bar: a back text on the left, the title, and on the right either an action text,
 * an action icon (picker) or the drawer menu icon (home).
 */
public class ToolbarView extends LinearLayout {

    public interface NavigationListener {
        void onNavigationClick();
    }

    public interface ToolbarActionListener {
        void onActionClick();
    }

    public interface DrawerMenuListener {
        void onDrawerMenuClick();
    }

    private final TextView tvBack;
    private final TextView tvTitle;
    private final TextView tvAction;
    private final ImageView ivNext;
    private final ImageView ivMenu;
    private NavigationListener navigationListener;
    private ToolbarActionListener actionListener;
    private DrawerMenuListener drawerMenuListener;

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.colorPrimary);
        // Inflating with attach set to true adds the layout's views as children of this view, so
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true);
        tvBack = findViewById(R.id.tvBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvAction = findViewById(R.id.tvAction);
        ivNext = findViewById(R.id.ivNext);
        ivMenu = findViewById(R.id.ivMenu);
        // Each click reads its listener when it happens, so a listener set after construction
        // takes effect, and a click before one is set does nothing.
        tvBack.setOnClickListener(v -> {
            if (navigationListener != null) navigationListener.onNavigationClick();
        });
        // The action text and the next icon share this listener, so the choice between them only
        // changes how the action looks.
        OnClickListener action = v -> {
            if (actionListener != null) actionListener.onActionClick();
        };
        tvAction.setOnClickListener(action);
        ivNext.setOnClickListener(action);
        ivMenu.setOnClickListener(v -> {
            if (drawerMenuListener != null) drawerMenuListener.onDrawerMenuClick();
        });
    }

    public void setNavigationListener(NavigationListener listener) {
        navigationListener = listener;
    }

    public void setActionListener(ToolbarActionListener listener) {
        actionListener = listener;
    }

    /** Shows the drawer menu icon, which reports to the listener. */
    public void setDrawerMenuListener(DrawerMenuListener listener) {
        drawerMenuListener = listener;
        // Nothing in this class hides the menu icon again.
        ivMenu.setVisibility(VISIBLE);
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public void setActionText(String text) {
        tvAction.setText(text);
    }

    public void setTextBack(String text) {
        tvBack.setText(text);
    }

    public void setNextIcon(int resId) {
        ivNext.setImageResource(resId);
    }

    /** Editor and preview style: the action text shows when it has one. */
    public void refresh() {
        // Call refresh after setActionText: text that is empty at the time of the call hides the
        // action, and text set later stays hidden.
        tvAction.setVisibility(TextUtils.isEmpty(tvAction.getText()) ? GONE : VISIBLE);
        ivNext.setVisibility(GONE);
    }

    /** Album style: back and title only. */
    public void applyAlbumStyle() {
        tvAction.setVisibility(GONE);
        ivNext.setVisibility(GONE);
    }

    /** Picker style: the action is the icon set by setNextIcon. */
    public void applyPickerStyle() {
        tvAction.setVisibility(GONE);
        ivNext.setVisibility(VISIBLE);
    }
}
