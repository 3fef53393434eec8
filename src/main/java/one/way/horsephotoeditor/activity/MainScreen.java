/*
 * Lists the device's video folders as albums and lets the user search, play, delete and inspect
 * them. onCreate loads a banner, queries MediaStore for video paths and their summed size, builds
 * the toolbar, then binds views, which may request storage and phone-state permissions before a
 * MediaLoader starts. onDataLoaded takes the loaded MediaData, rebuilds its folder and video
 * lists, and refreshAlbums turns each folder into an AlbumItem stored in the static
 * GroupStore.groups and shown through the static albumAdapter. Selection in that adapter switches
 * between the floating button row and a bottom menu for select-all, delete and properties, each
 * working on positions in GroupStore.groups.
 */
package one.way.horsephotoeditor.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lorbenex.AlbumAdapter;
import app.lorbenex.SearchAdapter;

import application.App;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.AlbumItem;
import model.MediaItem;

import one.way.horsephotoeditor.MyAds.AdsHelper;
import one.way.horsephotoeditor.R;
import one.way.horsephotoeditor.views.ClearableAutoCompleteTextView;
import one.way.horsephotoeditor.views.CustomTextView;

import util.ConnectivityChecker;
import util.GroupStore;
import util.MediaData;
import util.MediaUtils;
import util.Prefs;

public class MainScreen extends ToolbarActivity implements ToolbarHost {
    public static boolean firstRun = true;
    public static boolean isOnline;
    /**
     * Sum of whole megabytes per video file, reset and filled by queryVideoPathsAndSize in
     * onCreate before bindViews shows it.
     */
    public static int totalVideoSizeMb;
    /**
     * Number of rows returned by the MediaStore video query made in bindViews.
     */
    public static int videoCount;
    /**
     * Static, so the click listeners always reach the adapter that refreshAlbums most recently
     * installed, not the placeholder made in bindViews.
     */
    public static AlbumAdapter albumAdapter;
    ImageView deleteIcon;
    MediaData mediaData;
    LinearLayout bottomMenu;
    ImageView selectAllIcon;
    ImageView shareIcon;
    public ClearableAutoCompleteTextView searchBox;
    SearchAdapter searchAdapter;
    ArrayList<MediaItem> searchResults;
    public CustomTextView titleView;
    LinearLayout fabLayout;
    LinearLayout lastPlayLayout;
    private Toolbar toolbar;
    private RecyclerView albumRecyclerView;

    /**
     * Created only when loading may go ahead: below Android M, when both permissions are granted,
     * or after a grant in onRequestPermissionsResult.
     */
    MediaLoader permissionLoader;
    private TextView videoCountText;
    private TextView fileSizeText;
    ArrayList<String> folderNames = new ArrayList<>();
    public ImageView searchIcon;
    ConnectivityChecker connectivityChecker;
    private ProgressBar imagesLoader;
    private LinearLayout adContainer;

    /**
     * Gathers the two permissions not yet granted and, on Android M and later, asks for them once
     * with request code 1. The answer comes back in onRequestPermissionsResult. A label is added
     * only when a permission is missing and no rationale is due, but both branches send the same
     * request.
     */
    private void requestMissingPermissions() {
        int API_VERSION = Build.VERSION.SDK_INT;

        List<String> permissionLabels = new ArrayList<>();
        List<String> permissions = new ArrayList<>();
        if (!collectMissingPermission(permissions, "android.permission.WRITE_EXTERNAL_STORAGE"))
            permissionLabels.add("Read Storage");
        if (!collectMissingPermission(permissions, "android.permission.READ_PHONE_STATE"))
            permissionLabels.add("Phone state");

        // Everything is already granted, or the device is below M, so there is nothing to ask for.
        if (permissions.size() <= 0) {
            return;
        }

        if (permissionLabels.size() > 0) {
            int i = 0;
            while (i < 1) {
                if (API_VERSION >= Build.VERSION_CODES.M) {
                    this.requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
                }
                i += 1;
            }
        } else {
            if (API_VERSION >= Build.VERSION_CODES.M) {
                this.requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
            }
        }
    }

    /**
     * Set to this in onCreate before initLists; bindViews, the last-play click and the dialogs
     * build on it, so it must not be used earlier.
     */
    Context context;

    /**
     * searchResults must exist before refreshAlbums appends the loaded videos to it.
     */
    private void initLists() {
        searchResults = new ArrayList<>();
        bindViews();
    }

    @SuppressLint("WrongConstant")
    private void bindViews() {
        bottomMenu = findViewById(R.id.lin_bottom_menu);
        imagesLoader = findViewById(R.id.images_loader);

        fabLayout = findViewById(R.id.lin_fab_button);
        lastPlayLayout = findViewById(R.id.lin_last_play);
        selectAllIcon = findViewById(R.id.menu_allselect);
        deleteIcon = findViewById(R.id.menu_delete);
        shareIcon = findViewById(R.id.menu_share);
        videoCountText = findViewById(R.id.video_size);
        fileSizeText = findViewById(R.id.file_size);
        RecyclerView recyclerView = findViewById(R.id.album_recyclerview);
        albumRecyclerView = recyclerView;
        recyclerView.setHasFixedSize(true);
        albumRecyclerView.setItemViewCacheSize(20);
        albumRecyclerView.setDrawingCacheEnabled(true);
        albumRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // A span count of 1 lays the albums out as a single column.
        albumRecyclerView.setLayoutManager(new GridLayoutManager(context, 1));


        this.lastPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no albums loaded, nothing can be played; otherwise the player opens only
                // when at least one of the two saved last-play values is non-empty.
                if (GroupStore.groups.size() <= 0) {
                    Toast.makeText(MainScreen.this.getApplicationContext(), "No any video available for playback", Toast.LENGTH_SHORT).show();
                } else if (!Prefs.getString(MainScreen.this.context, "LAST_POSITON1").isEmpty() || !Prefs.getString(MainScreen.this.context, "LAST_GROUP_POSITON1").isEmpty()) {
                    Intent intent = new Intent(MainScreen.this.context, VideoPlayScreen.class);
                    // The saved position is stored as text and parsed here into an Integer extra.
                    intent.putExtra("position", Integer.valueOf(Prefs.getString(MainScreen.this.context, "LAST_POSITON1")));
                    intent.putExtra("group", Prefs.getString(MainScreen.this.context, "LAST_GROUP_POSITON1"));
                    intent.putExtra("type", "lastplay");
                    intent.putExtra("loadad", true);
                    // Request code 200 is shared with search playback; onActivityResult adds no
                    // handling of its own.
                    MainScreen.this.startActivityForResult(intent, 200);
                }
            }
        });
        // Placeholder with no albums, so selection queries work before loading finishes;
        // refreshAlbums replaces it.
        albumAdapter = new AlbumAdapter(this);
        // Only the row count is used here; the paths themselves are dropped.
        videoCount = queryVideoPaths(this).length;

        videoCountText.setText(videoCount + " Video");

        fileSizeText.setText(totalVideoSizeMb + " MB");


        // Either starts the media loader or only sends the permission request, in which case
        // loading waits for the result callback.
        ensurePermissions();
        setupActions();
    }

    /**
     * Returns true when the permission needs no request: the device is below M or it is already
     * granted. Otherwise the permission is added to the list and the result is
     * shouldShowRequestPermissionRationale. So false means missing with no rationale, as on a
     * first request.
     */
    private boolean collectMissingPermission(List<String> permissions, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        permissions.add(permission);
        return shouldShowRequestPermissionRationale(permission);
    }


    /**
     * Depends on MediaItem equality and hashing. An item that appears two or more times is
     * returned once: for [a, b, a, a] the result is {a}. An empty list gives an empty set.
     */
    public static Set<MediaItem> findDuplicates(List<MediaItem> list) {
        Set<MediaItem> duplicates = new HashSet<>();
        Set<MediaItem> uniques = new HashSet<>();
        for (MediaItem item : list) {
            if (!uniques.add(item)) {
                // Duplicate element
                duplicates.add(item);
            }
        }
        return duplicates;
    }


    /**
     * Reads the _data column of every external video row into an array. A null cursor gives an
     * empty array, and the cursor is closed only after all rows are read.
     */
    private String[] queryVideoPaths(Context context) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_data"};
        Cursor query = context.getContentResolver().query(uri, projection, null, null, null);
        ArrayList<String> paths = new ArrayList<>();
        if (query != null) {
            while (query.moveToNext()) {
                paths.add(query.getString(0));


            }


            query.close();
        }
        return paths.toArray(new String[paths.size()]);

    }

    /**
     * Runs the same query as queryVideoPaths, and sets totalVideoSizeMb to the files' summed size.
     */
    private String[] queryVideoPathsAndSize(Context context) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_data"};
        Cursor query = context.getContentResolver().query(uri, projection, null, null, null);
        ArrayList<String> paths = new ArrayList<>();
        // Reset first so a second call does not add to an earlier total.
        totalVideoSizeMb = 0;
        if (query != null) {
            while (query.moveToNext()) {
                paths.add(query.getString(0));

            }
            for (int i = 0; i < paths.size(); i++) {

                // Integer division by 1048576 truncates each file to whole megabytes before
                // summing. Two files of 1.5 MB give 1 + 1 = 2, not 3, and any file under 1 MB adds
                // 0. Multiplying by 10 and then dividing by 10 leaves the whole number unchanged.
                totalVideoSizeMb += (int) ((((new File(paths.get(i))).length() / 1048576) * 10) / 10);
            }
            query.close();
        }
        return paths.toArray(new String[paths.size()]);

    }

    /**
     * Picks the unit from the base-1024 logarithm of the size and formats with at most one
     * decimal. For 1536, log10(1536)/log10(1024) is about 1.06, giving index 1, and 1536/1024 =
     * 1.5 prints "1.5 KB". Zero or negative sizes give "0".
     */
    public static String formatSize(long size) {
        if (size <= 0) {
            return "0";
        }
        double value = size;
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double base = 1024;
        int unitIndex = (int) (Math.log10(value) / Math.log10(base));
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        double pow = Math.pow(base, unitIndex);
        return decimalFormat.format(value / pow) + " " + units[unitIndex];
    }


    /**
     * Cannot be dismissed by back or outside touch; OK opens the system write-settings screen for
     * this package.
     */
    private void showWriteSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Important!");
        builder.setCancelable(false);
        builder.setMessage("Need write setting permission to set screen brightnes, screen rotation, sound profile in video plyer & cutter");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS",
                        Uri.parse("package:" + MainScreen.this.getPackageName()));
                intent.setData(Uri.parse("package:" + MainScreen.this.getPackageName()));
                MainScreen.this.startActivity(intent);
            }
        });
        builder.show();
    }

    @Override
    public void setToolbarTitle(int toolbarTitle, boolean backButtonVisible) {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.titleView = (CustomTextView) this.toolbar.findViewById(R.id.tv_tital);
        this.titleView.setText(getResources().getString(toolbarTitle));
        setSupportActionBar(this.toolbar);
        this.toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow));
        this.searchIcon = (ImageView) toolbar.findViewById(R.id.search_icon);
        this.searchBox = (ClearableAutoCompleteTextView) toolbar.findViewById(R.id.search_box);
        // The search box starts hidden behind the search icon.
        this.searchBox.setVisibility(View.GONE);
        this.searchBox.setOnClearListener(new ClearableAutoCompleteTextView.OnClearListener() {
            @Override
            public void onClear() {
                MainScreen.this.searchBox.setText("");
            }
        });
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation (up) arrow appears only while search is open, so a click on it
                // closes search.
                MainScreen.this.toggleSearch(true);
            }
        });
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = this.getSupportActionBar();
        if (backButtonVisible) {
            actionBar.setHomeButtonEnabled(true);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else {
            actionBar.setHomeButtonEnabled(false);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        this.searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon opens search; the long-press and navigation listeners close it.
                MainScreen.this.toggleSearch(false);
            }
        });
        this.searchBox.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MainScreen.this.toggleSearch(true);
                return false;
            }
        });
        this.searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MainScreen.this.searchAdapter.getFilter();
                // position indexes the filtered dropdown list, not the full searchResults list.
                MediaItem mediaItem = MainScreen.this.searchAdapter.shownVideos.get(position);
                MainScreen.this.searchResults.clear();
                MainScreen.this.searchResults.add(mediaItem);
                // The player's list starts with the chosen item, followed by the items that occur
                // more than once among the videos currently shown.
                MainScreen.this.searchResults.addAll(MainScreen.findDuplicates(MainScreen.this.searchAdapter.getShownVideos()));
                Intent intent = new Intent(MainScreen.this, VideoPlayScreen.class);
                // The extra carries the dropdown position, while the passed list starts with the
                // chosen item at index 0.
                intent.putExtra("pos", position);
                intent.putExtra("data", MainScreen.this.searchResults);
                intent.putExtra("type", "file");
                MainScreen.this.startActivityForResult(intent, 200);
                // Static flag recording that this playback was started from search.
                GroupStore.fromSearch = true;
                MainScreen.this.searchBox.setVisibility(View.GONE);
                MainScreen.this.searchIcon.setVisibility(View.VISIBLE);
                MainScreen.this.titleView.setVisibility(View.VISIBLE);
                ((InputMethodManager) MainScreen.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(MainScreen.this.searchBox.getWindowToken(), 0);
                MainScreen.this.searchBox.setText("");
            }
        });
    }

    public void updateSelectionTitle(Context context) {
        // Any selection swaps the floating buttons for the bottom action menu, and the title
        // follows the menu's visibility: "3 selected" while it shows, the app name otherwise.
        if (albumAdapter.selectedCount() > 0) {
            bottomMenu.setVisibility(View.VISIBLE);
            fabLayout.setVisibility(View.GONE);
        } else {
            bottomMenu.setVisibility(View.GONE);
            fabLayout.setVisibility(View.VISIBLE);
        }
        if (bottomMenu.getVisibility() == View.VISIBLE) {
            titleView.setText(String.valueOf(albumAdapter.selectedCount()) + " selected");
        } else {
            titleView.setText(getResources().getString(R.string.app_name));
        }
    }

    // Removes the file's MediaStore entry, retrying with the absolute path if the canonical one matched nothing
    public void deleteMediaFile(File file) {
        // Uses the application context so the resolver does not depend on this activity.
        ContentResolver contentResolver = App.getInstance().getApplicationContext().getContentResolver();
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (Exception unused) {
            // With no canonical path, both lookups use the absolute path, so the retry below is
            // skipped.
            canonicalPath = file.getAbsolutePath();
        }
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // The canonical path resolves symbolic links and may differ from the path MediaStore
        // stored, hence the second try.
        if (contentResolver.delete(contentUri, "_data=?", new String[]{canonicalPath}) == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(contentUri, "_data=?", new String[]{absolutePath});
            }
        }
    }

    public void deleteFileByPath(String path) {
        deleteMediaFile(new File(path));
    }

    public void refreshAlbums() {
        // Rebuilt from the folder keys on each refresh.
        this.folderNames = new ArrayList<>();

        this.folderNames.addAll(this.mediaData.getFolders().keySet());
        HashMap<String, List<MediaItem>> directoryMap = this.mediaData.getFolders();
        ArrayList<AlbumItem> albums = new ArrayList<>();
        // Each folder becomes one album whose thumbnail, path and title come from its first item.
        // An empty list for a folder would make get(0) throw.
        for (String folder : directoryMap.keySet()) {
            List<MediaItem> list = directoryMap.get(folder);
            ArrayList<MediaItem> items = new ArrayList<>();
            items.addAll(list);
            AlbumItem albumItem = new AlbumItem();
            albumItem.setName(folder);
            albumItem.setItems(items);
            albumItem.setThumbPath(list.get(0).path);
            albumItem.setPath(list.get(0).folderPath);
            albumItem.setCount(String.valueOf(list.size()));
            albumItem.setTitle(list.get(0).title);
            albums.add(albumItem);
        }
        // Replaces the shared album list that the click listeners and onBackPressed index into.
        GroupStore.groups = new ArrayList<>();
        GroupStore.groups.clear();
        GroupStore.groups.addAll(albums);
        // Hides the progress bar once the albums are ready to show.
        imagesLoader.setVisibility(View.GONE);
        // A new adapter is installed on every refresh, and the static field now points at it.
        albumAdapter = new AlbumAdapter(this, context, GroupStore.groups);
        albumRecyclerView.setAdapter(albumAdapter);
        updateSelectionTitle(getApplicationContext());
        albumAdapter.refresh();
        // searchResults is appended to, so it feeds the search dropdown together with any entries
        // it already holds.
        searchResults.addAll(this.mediaData.getVideos());
        searchAdapter = new SearchAdapter(getApplicationContext(), searchResults);
        searchBox.setAdapter(searchAdapter);
    }

    /**
     * Returns true when loading has started, false when permissions were requested instead. Below
     * M no runtime check is needed.
     */
    public boolean ensurePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionLoader = new MediaLoader(this, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        } else if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            requestMissingPermissions();
            return false;
        } else {
            permissionLoader = new MediaLoader(this, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        this.permissionLoader.load(this);
        return true;
    }

    public void setupActions() {
        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all acts as a toggle: when every album is already selected, it clears the
                // selection.
                if (albumAdapter.selectedCount() == GroupStore.groups.size()) {
                    albumAdapter.clearSelection();
                    return;
                }
                boolean hasSelection = false;
                for (int i = 0; i < GroupStore.groups.size(); i++) {
                    albumAdapter.setItemSelected(i, true);
                    // The bottom menu and count title are updated after each album is marked, so
                    // the final text is the full count.
                    hasSelection = albumAdapter.selectedCount() > 0;
                    if (hasSelection && bottomMenu.getVisibility() == View.GONE) {
                        bottomMenu.setVisibility(View.VISIBLE);
                    } else if (!hasSelection && bottomMenu.getVisibility() == View.VISIBLE) {
                        bottomMenu.setVisibility(View.GONE);
                    }
                    if (bottomMenu.getVisibility() == View.VISIBLE) {
                        titleView.setText(String.valueOf(albumAdapter.selectedCount()) + " selected");
                    }
                }
            }
        });
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(" Delete ");
                builder.setMessage("Are you sure?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Positions are read before any album is removed and are used to index
                        // albums, a copy of GroupStore.groups, so they stay valid while the shared
                        // list shrinks.
                        SparseBooleanArray selectedItems = albumAdapter.getSelectedItems();
                        int size = selectedItems.size();
                        int[] positions = new int[size];
                        for (int k = 0; k < selectedItems.size(); k++) {
                            if (selectedItems.valueAt(k)) {
                                positions[k] = selectedItems.keyAt(k);
                            }
                        }
                        List<AlbumItem> albums = new ArrayList<>();
                        albums.addAll(GroupStore.groups);
                        for (int n = 0; n < size; n++) {
                            for (int m = 0; m < albums.get(positions[n]).getItems().size(); m++) {
                                try {
                                    // Only existing regular files have their MediaStore entry
                                    // removed; an exception on one item is ignored so the rest of
                                    // the album is still handled.
                                    File fdelete = new File(albums.get(positions[n]).getItems().get(m).path);
                                    if (fdelete.exists() && fdelete.isFile()) {
                                        deleteFileByPath(fdelete.getAbsolutePath());
                                    } else {
                                        Toast.makeText(getApplicationContext(), "not exits ", Toast.LENGTH_SHORT).show();

                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            // Remove by item, since earlier removals shift the indices
                            GroupStore.groups.remove(albums.get(positions[n]));
                        }
                        // The adapter gets the shortened shared list before the selection is
                        // cleared.
                        albumAdapter.replaceAlbums(GroupStore.groups);
                        bottomMenu.setVisibility(View.GONE);
                        // Clearing the selection also brings back the app name as the title.
                        albumAdapter.clearSelection();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();

            }
        });
        this.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Despite the icon, this shows a properties dialog. Its totals come from the same
                // selected positions used by delete.
                SparseBooleanArray selectedItems = MainScreen.albumAdapter.getSelectedItems();
                int size = selectedItems.size();
                int[] positions = new int[size];
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (selectedItems.valueAt(i)) {
                        positions[i] = selectedItems.keyAt(i);
                    }
                }

                int count = 0;
                long totalSize = 0;
                for (int n = 0; n < size; n++) {
                    for (int m = 0; m < GroupStore.groups.get(positions[n]).getItems().size(); m++) {
                        // Each item's size must hold a plain whole number of bytes, since it is
                        // parsed as a long and later passed to formatSize; any other text throws
                        // NumberFormatException.
                        totalSize += Long.parseLong(GroupStore.groups.get(positions[n]).getItems().get(m).size);
                    }
                    // Counts items per album: albums of 3 and 2 items show "5 videos".
                    count += GroupStore.groups.get(positions[n]).getItems().size();
                }
                MaterialDialog.Builder builder = new MaterialDialog.Builder(MainScreen.this.context);
                builder.title("Properties");
                builder.customView(R.layout.multiselectitem_detail_dialog, true);
                builder.positiveText("Ok");
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                });
                final MaterialDialog dialog = builder.build();
                // The custom layout's views exist once build() has run, so they can be filled
                // before show().
                final TextView containView = (TextView) dialog.findViewById(R.id.contain_name);
                final TextView totalSizeView = (TextView) dialog.findViewById(R.id.totalsize_name);

                containView.setText(String.valueOf(count) + " videos");
                totalSizeView.setText(formatSize(totalSize));
                dialog.show();

                // The selection ends as soon as the dialog opens, and the bottom menu and title
                // are reset at once.
                albumAdapter.clearSelection();
                updateSelectionTitle(MainScreen.this.getApplicationContext());
            }
        });
    }


    // opens the search box and closes it
    protected void toggleSearch(boolean close) {
        // Closing clears the text, restores the title and icon, turns off the up arrow and hides
        // the keyboard. Opening does the reverse, focusing the box so the keyboard can appear.
        if (close) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            this.searchBox.setText("");
            this.titleView.setVisibility(View.VISIBLE);
            this.searchBox.setVisibility(View.GONE);
            this.searchIcon.setVisibility(View.VISIBLE);

            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchBox.getWindowToken(), 0);
        } else {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.searchIcon.setVisibility(View.GONE);
            this.searchBox.setVisibility(View.VISIBLE);
            this.searchBox.requestFocus();
            this.titleView.setVisibility(View.GONE);

            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.searchBox, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // While albums are selected, back only clears the selection and does not leave the screen;
        // with no albums, the press is still consumed.
        if (albumAdapter.isSelecting()) {
            if (GroupStore.groups.size() > 0) {
                albumAdapter.clearSelection();
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);
        // The banner is loaded into the ad container as soon as the layout is set.
        this.adContainer = findViewById(R.id.ll_ad_container);
        AdsHelper.loadBanner(this, adContainer);

        queryVideoPaths(this);
        // Sets totalVideoSizeMb, which bindViews later shows, so it must run before initLists.
        queryVideoPathsAndSize(this);

        // Assigned before setToolbarTitle and initLists, which read context through their
        // listeners and views.
        context = this;
        connectivityChecker = new ConnectivityChecker(getApplicationContext());

        connectivityChecker.check();
        setToolbarTitle( R.string.app_name, false);

        initLists();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first stops repeated calls from adding duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_album_list_settings, menu);
        menu.setGroupVisible(R.id.my_move, true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The up arrow is visible only during search, so here it closes search and turns the home
        // affordance off again.
        if (itemId == android.R.id.home) {
            toggleSearch(true);
            searchBox.clearComposingText();
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);

        } else if (itemId == R.id.settings) {

            // Settings opens with request code 100, and an interstitial ad is shown right after
            // the screen starts.
            startActivityForResult(new Intent(getApplicationContext(), SettingScreen.class), 100);
            AdsHelper.showInterstitial(this);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {


        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which belongs to the first permission in the request.
        // A grant starts the same loader that ensurePermissions would have started.
        if (permissions.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.permissionLoader = new MediaLoader(this, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            this.permissionLoader.load(this);
        }
        // On M and later, the write-settings dialog appears whenever the app cannot change system
        // settings, whatever the permission outcome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            showWriteSettingsDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onDataLoaded(MediaData loaded) {
        this.mediaData = loaded;
        if (this.mediaData.getAllItems() != null) {
            this.mediaData.getAllItems().clear();
        }
        this.mediaData.getAllItems().addAll(this.mediaData.getItems());
        if (this.mediaData.getFolders() != null) {
            this.mediaData.getFolders().clear();
        }
        this.mediaData.getFolders().putAll(this.mediaData.getLoadedFolders());
        if (this.mediaData.getVideos() != null) {
            this.mediaData.getVideos().clear();
        }
        this.mediaData.getVideos().addAll(this.mediaData.getLoadedVideos());
        this.mediaData.setDuplicates(MediaUtils.findDuplicates(this.mediaData.getFolders()));
        refreshAlbums();
    }
}
