/*
 * A mutable record for one album entry whose chainable setters return this, so an item can be
 * built in one expression. A value of -1 or an empty string marks a field that was never set.
 */
package com.JalnoLia.CatFace.PhotoEditor.album;

public class AlbumItem {
    private long date = -1;
    private String title = "";
    private String path = "";
    /**
     * AlbumAdapter reads this only outside album mode, where path, title and date go unused.
     */
    private int resId = -1;

    public long getDate() {
        return date;
    }

    public AlbumItem() {
        super();
    }

    public AlbumItem setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public AlbumItem setDate(long date) {
        this.date = date;
        return this;
    }

    public AlbumItem setPath(String path) {
        this.path = path;
        return this;
    }

    public AlbumItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public int getResId() {
        return resId;
    }
}
