/*
 * Comparators for sorting MediaItem lists. Each descending order is Collections.reverseOrder of
 * its ascending one, so the two always stay exact mirrors.
 */
package one.way.horsephotoeditor.services;

import java.util.Collections;
import java.util.Comparator;

import model.MediaItem;

/**
 * The orders VideoListScreen.sortList picks from: name (ignoring case), date added, size in bytes,
 * each ascending and descending, then length (shortest first).
 */
public class SortComparators {
    public static final Comparator<MediaItem> byNameAsc = new Comparator<MediaItem>() {
        public int compare(MediaItem a, MediaItem b) {
            // A null name on either item throws NullPointerException.
            return a.name.compareToIgnoreCase(b.name);
        }
    };

    public static final Comparator<MediaItem> byNameDesc = Collections.reverseOrder(byNameAsc);

    public static final Comparator<MediaItem> byDateAsc = new Comparator<MediaItem>() {
        public int compare(MediaItem a, MediaItem b) {
            // Long.compare avoids the overflow that subtracting two longs and casting to int could
            // give.
            return Long.compare(a.dateAdded, b.dateAdded);
        }
    };

    public static final Comparator<MediaItem> byDateDesc = Collections.reverseOrder(byDateAsc);

    public static final Comparator<MediaItem> bySizeAsc = new Comparator<MediaItem>() {
        public int compare(MediaItem a, MediaItem b) {
            // size is decimal text, so it is parsed on every comparison: as numbers 900 sorts
            // before 10000, where text order would put 10000 first. Text that is not a number
            // throws NumberFormatException.
            return Long.compare(Long.parseLong(a.size), Long.parseLong(b.size));
        }
    };

    public static final Comparator<MediaItem> bySizeDesc = Collections.reverseOrder(bySizeAsc);

    public static final Comparator<MediaItem> byLength = new Comparator<MediaItem>() {
        public int compare(MediaItem a, MediaItem b) {
            // Only an ascending length order exists.
            return Long.compare(a.duration, b.duration);
        }
    };
}
