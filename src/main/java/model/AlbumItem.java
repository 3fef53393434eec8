/*
 * A serializable album record: the folder's name, path and bucket id, and the MediaItem list that
 * belongs to it, plus display values for a thumbnail path, a count kept as text, a title and an
 * int selection flag.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A folder of videos, shown as one album.
 */
public class AlbumItem implements Serializable {
    private String name;
    /**
     * Starts as an empty list, so getItems returns null only if setItems was given null.
     */
    private ArrayList<MediaItem> items = new ArrayList<>();
    private String path;
    private String thumbPath;
    private String count;
    private String title;
    private int selected;
    private String bucketId;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the held list itself, so adding to it changes this album's items.
     */
    public ArrayList<MediaItem> getItems() {
        return this.items;
    }

    public void setItems(ArrayList<MediaItem> items) {
        this.items = items;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getBucketId() {
        return this.bucketId;
    }
}
