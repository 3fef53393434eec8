package model;

import java.io.Serializable;

/**
 * One video as MediaStore lists it. Two items are equal when they point at the same file.
 */
public class MediaItem implements Serializable {
    public String path;
    public String name;
    public String title;
    public String folder;
    public String folderPath;
    /** Bytes, as a decimal string. */
    public String size;
    public String date;
    /** Seconds since the epoch that date shows. */
    public long dateAdded;
    /** Milliseconds. */
    public long duration;
    public int width;
    public int height;
    /** 1 is a video, the only type the lists show. */
    public int type = 1;

    public int getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaItem && String.valueOf(this.path).equals(String.valueOf(((MediaItem) o).path));
    }

    @Override
    public int hashCode() {
        return String.valueOf(this.path).hashCode();
    }
}
