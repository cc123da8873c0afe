/*
 * Holds one set of image adjustment values plus an optional FilterState, and moves them between
 * components as a Parcel or through Java serialization. writeToParcel and the Parcel constructor
 * handle the same fields in the same order, so adding or reordering a field needs the same change
 * in both. Each instance made with the no-arg constructor takes the next id from a static counter,
 * and resetValues restores the defaults noted on the fields.
 */
package com.JalnoLia.CatFace.PhotoEditor.editor;

import android.os.Parcel;
import android.os.Parcelable;

import com.JalnoLia.CatFace.PhotoEditor.editor.filter.FilterState;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class Adjustments implements Serializable, Parcelable {
    public static final Creator<Adjustments> CREATOR = new Creator<Adjustments>() {
        @Override
        public Adjustments createFromParcel(Parcel in) {
            return new Adjustments(in);
        }

        @Override
        public Adjustments[] newArray(int size) {
            return new Adjustments[size];
        }
    };
    /** Default: 0 */
    public int brightness;
    /** Default: 0 */
    public int contrast;
    /** Default: 0 */
    private int hue;
    /** Default: 50 */
    public int intensity;
    /** Default: 0 */
    private int warmth;
    /** Default: 0 */
    public int sharpness;
    /** Default: 0 */
    public int tint;
    /** Default: 0 */
    public int shadows;
    /** Default: 0 */
    public int highlights;
    FilterState filterState;

    /**
     * Shared by all instances in the process; getAndIncrement keeps ids distinct even when
     * instances are created on several threads. Because it is static, Java serialization does not
     * write it.
     */
    private static AtomicInteger idCounter = new AtomicInteger();
    public int instanceId;
    public int filter = 0;
    public float saturation = 0.0f;
    public int sepia = 0;
    public float vignette = 0.0f;
    public float blur = 0.0f;

    public Adjustments() {
        resetValues();
        instanceId = idCounter.getAndIncrement();
        // resetValues leaves filter untouched, so the constructor zeroes it here. A later
        // resetValues call keeps whichever filter was chosen.
        filter = 0;
    }

    /**
     * Restores instanceId from the parcel instead of drawing a new one, so a rebuilt copy keeps
     * its id and the counter does not advance.
     */
    public Adjustments(Parcel in) {
        brightness = in.readInt();
        contrast = in.readInt();
        hue = in.readInt();
        intensity = in.readInt();
        warmth = in.readInt();
        sharpness = in.readInt();
        tint = in.readInt();
        shadows = in.readInt();
        highlights = in.readInt();
        filter = in.readInt();
        saturation = in.readFloat();
        sepia = in.readInt();
        vignette = in.readFloat();
        blur = in.readFloat();
        instanceId = in.readInt();
        filterState = in.readParcelable(FilterState.class.getClassLoader());
    }

    public void resetValues() {
        brightness = 0;
        contrast = 0;
        hue = 0;
        intensity = 50;
        warmth = 0;
        sharpness = 0;
        tint = 0;
        shadows = 0;
        highlights = 0;
        saturation = 0.0f;
        sepia = 0;
        vignette = 0.0f;
        blur = 0.0f;
        // filterState is null after the no-arg constructor, so the check prevents a
        // NullPointerException. Only its type is reset; the object itself is kept.
        if (null != filterState) {
            filterState.type = FilterState.Type.NONE;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(brightness);
        dest.writeInt(contrast);
        dest.writeInt(hue);
        dest.writeInt(intensity);
        dest.writeInt(warmth);
        dest.writeInt(sharpness);
        dest.writeInt(tint);
        dest.writeInt(shadows);
        dest.writeInt(highlights);
        dest.writeInt(filter);
        dest.writeFloat(saturation);
        dest.writeInt(sepia);
        dest.writeFloat(vignette);
        dest.writeFloat(blur);
        dest.writeInt(instanceId);
        dest.writeParcelable(filterState, flags);
    }
}
