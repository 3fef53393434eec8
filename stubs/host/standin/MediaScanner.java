package standin;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the device's media scanner, for the start and the tests only: walks a folder and
 * inserts one MediaStore video row per video file found there.
 */
public class MediaScanner {
    private static final Map<String, String> VIDEO_TYPES = new HashMap<>();

    static {
        VIDEO_TYPES.put("mp4", "video/mp4");
        VIDEO_TYPES.put("mkv", "video/x-matroska");
        VIDEO_TYPES.put("3gp", "video/3gpp");
        VIDEO_TYPES.put("avi", "video/x-msvideo");
        VIDEO_TYPES.put("webm", "video/webm");
        VIDEO_TYPES.put("mov", "video/quicktime");
    }

    /** Returns how many video rows were inserted. */
    public static int scan(Context context, File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return 0;
        }
        int count = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                count += scan(context, file);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String mimeType = dot < 0 ? null : VIDEO_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (mimeType == null) {
                continue;
            }
            File parent = file.getAbsoluteFile().getParentFile();
            // The real media scanner reads duration, width, height and date taken from each file's
            // metadata and records the time of the scan as date_added; these rows leave those four
            // columns empty, take the type from the file extension alone, and date both columns
            // from the file's last change.
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", name);
            row.put("title", name.substring(0, dot));
            row.put("_size", file.length());
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            row.put("bucket_display_name", parent.getName());
            row.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
            row.put("mime_type", mimeType);
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
            count++;
        }
        return count;
    }
}
