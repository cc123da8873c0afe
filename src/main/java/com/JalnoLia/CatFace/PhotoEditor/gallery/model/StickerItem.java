/*
 * Holds one image's id, title, file path, orientation and enabled flag. It flattens them into an
 * Android Parcel so they can be sent between components, and CREATOR rebuilds instances through
 * the Parcel constructor.
 */
package com.JalnoLia.CatFace.PhotoEditor.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gallery image entry passed between components as a Parcelable; read and write order must stay in step.
 */
public class StickerItem implements Parcelable {
    private long id;
    private String title;
    private String path;
    private boolean enabled;
    int orientation;

    public StickerItem(long id, String title, String path, int orientation, boolean enabled) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.enabled = enabled;
        this.orientation = orientation;
    }

    /**
     * Fields are read in the exact order writeToParcel wrote them: id, title, path, orientation,
     * enabled.
     */
    protected StickerItem(Parcel in) {
        id = in.readLong();
        title = in.readString();
        path = in.readString();
        orientation = in.readInt();
        // The boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        enabled = in.readByte() != 0;
    }

    public long getId() {
        return id;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeInt(orientation);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    /**
     * Android looks up this static field by name to unmarshal the class; createFromParcel
     * delegates to the Parcel constructor and newArray allocates typed arrays.
     */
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
