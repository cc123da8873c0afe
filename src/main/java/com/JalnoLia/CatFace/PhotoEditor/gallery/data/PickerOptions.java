/*
 * Carries picker settings, with defaults set by the public constructor, and lets them pass between
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order: the selected list, three strings, two ints, then three flags as bytes. Changing
 * one side without the other shifts every later read. Only some fields have accessors.
 */
package com.JalnoLia.CatFace.PhotoEditor.gallery.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.JalnoLia.CatFace.PhotoEditor.gallery.model.StickerItem;

import java.util.ArrayList;

public class PickerOptions implements Parcelable {
    /**
     * Required by Parcelable to rebuild instances; newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<PickerOptions> CREATOR = new Parcelable.Creator<PickerOptions>() {
        public PickerOptions createFromParcel(Parcel source) {
            return new PickerOptions(source);
        }

        public PickerOptions[] newArray(int size) {
            return new PickerOptions[size];
        }
    };

    // 2: multiple selection, 1: single selection
    private int selectMode;

    private int maxCount;
    private boolean cameraEnabled;
    private String titleText;
    private String subtitleText;
    private ArrayList<StickerItem> selectedImages;
    private boolean showAlbums;
    private String doneText;
    private boolean previewEnabled;

    /**
     * Defaults are multiple selection with up to 50 images, camera and preview on, albums off,
     * empty texts and no selected images.
     */
    public PickerOptions(Context context) {

        selectMode = 2;

        maxCount = 50;

        cameraEnabled = true;

        titleText = "";

        subtitleText = "";

        selectedImages = new ArrayList<>();

        showAlbums = false;

        doneText = "";

        previewEnabled = true;

    }

    protected PickerOptions(Parcel in) {
        // StickerItem.CREATOR rebuilds each selected item that writeTypedList wrote.
        selectedImages = in.createTypedArrayList(StickerItem.CREATOR);
        titleText = in.readString();
        subtitleText = in.readString();
        doneText = in.readString();

        selectMode = in.readInt();
        maxCount = in.readInt();

        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        showAlbums = in.readByte() != 0;
        cameraEnabled = in.readByte() != 0;
        previewEnabled = in.readByte() != 0;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setShowAlbums(boolean showAlbums) {
        this.showAlbums = showAlbums;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public boolean isShowAlbums() {
        return showAlbums;
    }

    @Override
    public int describeContents() {
        // Zero, because no special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(selectedImages);
        dest.writeString(titleText);
        dest.writeString(subtitleText);
        dest.writeString(doneText);

        dest.writeInt(selectMode);
        dest.writeInt(maxCount);

        dest.writeByte(showAlbums ? (byte) 1 : (byte) 0);
        dest.writeByte(cameraEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(previewEnabled ? (byte) 1 : (byte) 0);
    }

}
