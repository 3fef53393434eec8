package util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.MediaItem;

/**
 * What MediaLoader read. The loader fills items, the loaded folders (folder name to its videos)
 * and the loaded videos; all items, the folders, the videos and the duplicates are what the screen refills.
 */
public class MediaData {
    private final ArrayList<MediaItem> items = new ArrayList<>();
    private final ArrayList<MediaItem> allItems = new ArrayList<>();
    private final HashMap<String, List<MediaItem>> folders = new HashMap<>();
    private final HashMap<String, List<MediaItem>> loadedFolders = new HashMap<>();
    private final ArrayList<MediaItem> videos = new ArrayList<>();
    private final ArrayList<MediaItem> loadedVideos = new ArrayList<>();
    private Set<MediaItem> duplicates = new HashSet<>();

    public ArrayList<MediaItem> getItems() {
        return this.items;
    }

    public ArrayList<MediaItem> getAllItems() {
        return this.allItems;
    }

    public HashMap<String, List<MediaItem>> getFolders() {
        return this.folders;
    }

    public HashMap<String, List<MediaItem>> getLoadedFolders() {
        return this.loadedFolders;
    }

    public ArrayList<MediaItem> getVideos() {
        return this.videos;
    }

    public ArrayList<MediaItem> getLoadedVideos() {
        return this.loadedVideos;
    }

    public void setDuplicates(Set<MediaItem> duplicates) {
        this.duplicates = duplicates;
    }
}
