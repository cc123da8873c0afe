package com.JalnoLia.CatFace.PhotoEditor.gallerynew.ui;

/**
 * A view that a BasePresenter can hold.
 */
public interface MvpView {
}
