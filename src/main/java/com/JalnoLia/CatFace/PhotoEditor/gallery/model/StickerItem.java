package com.JalnoLia.CatFace.PhotoEditor.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sticker entry passed between components as a Parcelable; read and write order must stay in step.
 */
public class StickerItem implements Parcelable {
    private long key;
    private String title;
    private String path;
    private boolean enabled;
    int resId;

    public StickerItem(long key, String title, String path, int resId, boolean enabled) {
        this.key = key;
        this.title = title;
        this.path = path;
        this.enabled = enabled;
        this.resId = resId;
    }

    /**
     * Fields are read in the exact order writeToParcel wrote them: key, title, path, resId,
     * enabled.
     */
    protected StickerItem(Parcel in) {
        key = in.readLong();
        title = in.readString();
        path = in.readString();
        resId = in.readInt();
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        enabled = in.readByte() != 0;
    }

    public long getKey() {
        return key;
    }

    public int getResId() {
        return resId;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the Parcel constructor or fields shift on read.
        dest.writeLong(key);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeInt(resId);
        // Parcel writes a boolean here as a byte: 1 for true, 0 for false.
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    public static final Creator<StickerItem> CREATOR = new Creator<StickerItem>() {
        @Override
        public StickerItem createFromParcel(Parcel in) {
            return new StickerItem(in);
        }

        @Override
        public StickerItem[] newArray(int size) {
            return new StickerItem[size];
        }
    };
}
