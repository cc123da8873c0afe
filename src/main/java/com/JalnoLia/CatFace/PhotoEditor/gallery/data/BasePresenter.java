/*
 * Holds one attached view for a presenter; callers check isViewAttached before getView, since
 * detachView leaves it null until reattached.
 */
package com.JalnoLia.CatFace.PhotoEditor.gallery.data;

import com.JalnoLia.CatFace.PhotoEditor.gallerynew.ui.MvpView;

public class BasePresenter<T extends MvpView> {
    private T view;

    public void detachView() {
        view = null;
    }

    public void attachView(T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }

    protected boolean isViewAttached() {
        return view != null;
    }

}
