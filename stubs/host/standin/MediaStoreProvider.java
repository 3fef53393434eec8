package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's MediaStore, for the start and the tests only: a ContentProvider for
 * authority "media", kept in an SQLite database in memory. Rows of the external volume's files
 * table answer both the files URI and, with media type 3, the video URI.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final int FILES = 1;
    private static final int VIDEOS = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the files and video tables are served here; URIs for other MediaStore tables, such
        // as images or audio, match nothing and throw.
        MATCHER.addURI("media", "*/file", FILES);
        MATCHER.addURI("media", "*/video/media", VIDEOS);
    }

    private SQLiteOpenHelper helper;

    /** Registers a new, empty provider with the running Robolectric application. */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        this.helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, "
                        + "_display_name TEXT, title TEXT, _size INTEGER, date_added INTEGER, "
                        + "date_modified INTEGER, datetaken INTEGER, bucket_display_name TEXT, "
                        + "bucket_id TEXT, mime_type TEXT, media_type INTEGER, duration INTEGER, "
                        + "width INTEGER, height INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Narrows a query or delete to the rows the URI names. */
    private static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case VIDEOS:
                return selection == null ? "media_type = 3" : "media_type = 3 AND (" + selection + ")";
            case FILES:
                return selection;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = this.helper.getReadableDatabase().query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        int match = MATCHER.match(uri);
        if (match == VIDEOS) {
            row.put("media_type", 3);
        } else if (match != FILES) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = this.helper.getWritableDatabase().insert("files", null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = this.helper.getWritableDatabase().delete("files", where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Any update throws in this stub, unlike the real MediaStore, which updates the matching
        // rows.
        throw new UnsupportedOperationException("update");
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives a null type in this stub, while the real MediaStore returns a MIME type
        // for the URIs it serves.
        return null;
    }
}
