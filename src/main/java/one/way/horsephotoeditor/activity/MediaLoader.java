/*
 * Queries MediaStore for one media type and turns each row that has a file path into a MediaItem.
 * Each item goes into the MediaData three times: its item list, its loaded-videos list, and the
 * list for its folder name in its loaded-folders map. load runs the query on the calling thread;
 * only the hand-over to ToolbarHost.onDataLoaded is posted to the main looper.
 */
package one.way.horsephotoeditor.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.MediaItem;
import util.MediaData;

/**
 * Reads the media of one MediaStore media type (3 is video) into a MediaData, grouped by folder
 * name, and hands it to the host through the main thread's queue.
 */
public class MediaLoader {
    private final Context context;
    private final int mediaType;

    public MediaLoader(Context context, int mediaType) {
        this.context = context.getApplicationContext();
        this.mediaType = mediaType;
    }

    public void load(final ToolbarHost host) {
        final MediaData mediaData = read();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                host.onDataLoaded(mediaData);
            }
        });
    }

    private MediaData read() {
        MediaData mediaData = new MediaData();
        // mediaType 3 queries the video table with no filter; any other value v queries the files
        // table with media_type=? and argument v.
        boolean video = this.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");
        String selection = video ? null : "media_type=?";
        String[] selectionArgs = video ? null : new String[]{String.valueOf(this.mediaType)};
        // No projection: columns this MediaStore lacks are simply left at their defaults.
        Cursor cursor = this.context.getContentResolver().query(uri, null, selection, selectionArgs, null);
        // ContentResolver.query may return null; the caller then gets an empty MediaData.
        if (cursor == null) {
            return mediaData;
        }
        try {
            while (cursor.moveToNext()) {
                MediaItem item = toItem(cursor);
                if (item == null) {
                    continue;
                }
                mediaData.getItems().add(item);
                mediaData.getLoadedVideos().add(item);
                // Groups are keyed by folder name alone, so two folders with the same name on
                // different paths share one group.
                List<MediaItem> folder = mediaData.getLoadedFolders().get(item.folder);
                if (folder == null) {
                    folder = new ArrayList<>();
                    mediaData.getLoadedFolders().put(item.folder, folder);
                }
                folder.add(item);
            }
        } finally {
            // In finally so the cursor is closed even if building an item throws.
            cursor.close();
        }
        return mediaData;
    }

    private static MediaItem toItem(Cursor cursor) {
        String path = text(cursor, "_data");
        // Rows without a _data path are skipped, since the file, folder, size fallback and
        // equality all come from the path.
        if (path == null) {
            return null;
        }
        File file = new File(path);
        MediaItem item = new MediaItem();
        item.path = path;
        item.name = text(cursor, "_display_name");
        if (item.name == null) {
            item.name = file.getName();
        }
        item.title = text(cursor, "title");
        if (item.title == null) {
            // dot > 0 keeps a name like .hidden whole rather than giving an empty title; clip.mp4
            // gives clip.
            int dot = item.name.lastIndexOf('.');
            item.title = dot > 0 ? item.name.substring(0, dot) : item.name;
        }
        item.folderPath = file.getParent();
        item.folder = text(cursor, "bucket_display_name");
        if (item.folder == null) {
            item.folder = file.getParentFile() == null ? "" : file.getParentFile().getName();
        }
        long size = number(cursor, "_size");
        // A missing or zero _size falls back to the file's length, which File.length gives as 0
        // for a file it cannot read.
        item.size = String.valueOf(size > 0 ? size : file.length());
        item.dateAdded = number(cursor, "date_added");
        // date_added is in seconds and Date wants milliseconds; a missing column gives 0, the
        // epoch's date in the default time zone.
        item.date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(item.dateAdded * 1000));
        item.duration = number(cursor, "duration");
        item.width = (int) number(cursor, "width");
        item.height = (int) number(cursor, "height");
        return item;
    }

    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for a column this cursor lacks; that and a NULL value both yield
        // null.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }
}
