/*
 * Parcelable record of the filter for one image, written as the name of its Type constant and read
 * back with valueOf. Type has a single constant, so every instance carries NONE.
 */
package com.JalnoLia.CatFace.PhotoEditor.editor.filter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The filter chosen for one image, carried inside Adjustments. NONE means the photo is shown as
 * loaded.
 */
public class FilterState implements Parcelable {
    public static final Creator<FilterState> CREATOR = new Creator<FilterState>() {
        @Override
        public FilterState createFromParcel(Parcel in) {
            return new FilterState(in);
        }

        @Override
        public FilterState[] newArray(int size) {
            return new FilterState[size];
        }
    };

    public Type type = Type.NONE;

    public FilterState() {
    }

    protected FilterState(Parcel in) {
        // A name that matches no Type constant makes valueOf throw IllegalArgumentException; this
        // must read exactly the one string that writeToParcel writes.
        type = Type.valueOf(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
    }

    public enum Type {
        NONE
    }
}
