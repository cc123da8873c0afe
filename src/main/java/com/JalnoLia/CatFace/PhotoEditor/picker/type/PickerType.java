/*
 * Lists three picker kinds: gallery, photo and video.
 */
package com.JalnoLia.CatFace.PhotoEditor.picker.type;

public enum PickerType {
    Gallery,
    Photo,
    Video
}
