package util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.MediaItem;

public class MediaUtils {
    /**
     * Returns each item that occurs more than once across all the folders' lists, judged by
     * MediaItem's equals and hashCode, listed once however often it repeats.
     */
    public static Set<MediaItem> findDuplicates(HashMap<String, List<MediaItem>> folders) {
        Set<MediaItem> duplicates = new HashSet<>();
        Set<MediaItem> uniques = new HashSet<>();
        for (List<MediaItem> list : folders.values()) {
            for (MediaItem item : list) {
                if (!uniques.add(item)) {
                    duplicates.add(item);
                }
            }
        }
        return duplicates;
    }
}
