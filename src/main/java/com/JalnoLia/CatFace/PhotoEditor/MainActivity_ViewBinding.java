/*
 * Connects a MainActivity to the views inside a source view: it fills the toolbar, drawer and
 * navigation fields and attaches a click listener for each of the six buttons that calls the
 * matching activity method. Each button view is kept so that unbind can remove its listener later.
 * unbind can run once, and a second call throws.
 */
package com.JalnoLia.CatFace.PhotoEditor;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.JalnoLia.CatFace.PhotoEditor.ui.ToolbarView;
import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Kept only so unbind can detach the listeners; the target's own fields hold the toolbar,
     * drawer and navigation view.
     */
    private View squareView;
    private View snapPicView;
    private View collageView;
    private View albumView;
    private View makeVideoView;
    private View bestAppView;

    /**
     * findRequired lookups fail at bind time when an id is missing or has the wrong type, and the
     * quoted text names the field or method in that error.
     */
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbarView = Utils.findRequiredViewAsType(source, R.id.mMainToolbar, "field 'mToolbarView'", ToolbarView.class);
        target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
        view = Utils.findRequiredView(source, R.id.btnSquare, "method 'onClickSquare'");
        squareView = view;
        // ButterKnife's DebouncingOnClickListener drops a second click that arrives too soon after
        // the first, so a double tap launches one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSquare();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSnapPic, "method 'onClickSnapPic'");
        snapPicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSnapPic();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCollage, "method 'onClickCollage'");
        collageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCollage();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnAlbumMain, "method 'onClickAlbum'");
        albumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAlbum();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMakeVideo, "method 'onClickMakeVideo'");
        makeVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickMakeVideo();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnBestApp, "method 'onClickBestApp'");
        bestAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBestApp();
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // target is read and cleared before anything else, so a repeated unbind hits this check
        // instead of touching nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbarView = null;
        target.drawer = null;
        target.navigationView = null;

        // Each listener is removed before its view reference is dropped, so the buttons stop
        // holding callbacks into the activity.
        squareView.setOnClickListener(null);
        squareView = null;
        snapPicView.setOnClickListener(null);
        snapPicView = null;
        collageView.setOnClickListener(null);
        collageView = null;
        albumView.setOnClickListener(null);
        albumView = null;
        makeVideoView.setOnClickListener(null);
        makeVideoView = null;
        bestAppView.setOnClickListener(null);
        bestAppView = null;
    }
}
