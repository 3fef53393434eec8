/*
 * Shows one album's videos as a vertical list and handles selecting, deleting, sharing, sorting
 * and choosing which fields each row shows. onCreate sets the layout, then setupToolbar binds the
 * title view into subtitleText, then initViews reads the list and album index from the intent
 * extras, builds the static adapter and wires the buttons. Selection state lives in the adapter,
 * and updateBottomBar swaps the last-play strip for the action bar whenever anything is selected.
 * Deletes write the shortened list back into GroupStore at the album index. The sort order and
 * visible fields are kept in Prefs, and SaveFieldsTask turns the chosen field codes into one pref
 * per field.
 */
package one.way.horsephotoeditor.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.lorbenex.VideoAdapter;
import application.App;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import model.MediaItem;
import one.way.horsephotoeditor.R;
import one.way.horsephotoeditor.services.SortComparators;
import one.way.horsephotoeditor.views.ClearableAutoCompleteTextView;
import one.way.horsephotoeditor.views.CustomTextView;
import util.ConnectivityChecker;
import util.GroupStore;
import util.Prefs;

public class VideoListScreen extends ToolbarActivity {
    /**
     * Static, so it holds the adapter built by the most recent initViews; every listener here goes
     * through it for selection state.
     */
    public static VideoAdapter adapter;
    Context context;
    public ImageView searchIcon;
    public CustomTextView locationText;
    public CustomTextView subtitleText;
    RelativeLayout bottomToolbar;
    ConnectivityChecker connectivityChecker;
    LinearLayout lastPlayLayout;
    ImageView selectAllButton;
    ImageView deleteButton;
    ImageView shareButton;
    public ClearableAutoCompleteTextView searchBox;
    /**
     * These flags record which field codes SaveFieldsTask found in the stored list; any field
     * whose flag stays false gets its default code. The fields menu resets them before the dialog
     * opens.
     */
    boolean thumbnailSet;
    boolean lengthSet;
    boolean extensionSet;
    boolean resolutionSet;
    boolean locationSet;
    boolean sizeSet;
    /**
     * The album's items: replaced from the intent extras in initViews, shrunk by deletes and
     * reordered in place by sortList.
     */
    ArrayList<MediaItem> videoList = new ArrayList<>();
    /**
     * The album index as a string; it is parsed with Integer.parseInt and Integer.valueOf, so it
     * must hold a decimal number.
     */
    String groupPos = "0";
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    /**
     * Read once in initViews and refreshed each time a dialog re-checks the connection.
     */
    Boolean connected = false;


    /**
     * Writes the current list back into the shared GroupStore entry at groupPos, the album's index.
     */
    private void refreshGroup() {
        GroupStore.groups.get(Integer.parseInt(this.groupPos)).setItems(this.videoList);
        // Redraws the list after the shared store has the new list.
        adapter.refresh();
    }

    private void initViews() {

        this.locationText = (CustomTextView) findViewById(R.id.location);
        this.lastPlayLayout = (LinearLayout) findViewById(R.id.lin_last_play);
        this.recyclerView = (RecyclerView) findViewById(R.id.Image_recyclerview2);
        // The list and the action bar start hidden; the list is shown once its adapter is set, and
        // the bar only while something is selected.
        this.recyclerView.setVisibility(View.GONE);
        this.bottomToolbar = (RelativeLayout) findViewById(R.id.toolbar_bottom);
        this.bottomToolbar.setVisibility(View.GONE);
        this.selectAllButton = (ImageView) findViewById(R.id.menu_allselect);
        this.deleteButton = (ImageView) findViewById(R.id.menu_delete);
        this.shareButton = (ImageView) findViewById(R.id.menu_share);
        this.connectivityChecker = new ConnectivityChecker(getApplicationContext());
        this.connected = this.connectivityChecker.isConnected();

        try {
            // If the extras are missing or can't be read, the empty list and album index "0" stay
            // in place.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.videoList = (ArrayList) extras.getSerializable("FilesList");
                this.groupPos = extras.getString("group_pos");
            }
        } catch (Exception e) {
        }
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the activity as well as the context, and the album index as an Integer.
        adapter = new VideoAdapter(this, this.context, this.videoList, Integer.valueOf(this.groupPos));
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setVisibility(View.VISIBLE);
        // The location line shows the parent folder of the first item, so the list needs at least
        // one item here.
        this.locationText.setText(new File(this.videoList.get(0).path).getParent().toString());
        // "location" holds 4 only when SaveFieldsTask found code 4 in the chosen fields; otherwise
        // it holds 50 and the line is hidden.
        if (Prefs.getInt(this.context, "location") == 4) {
            this.locationText.setVisibility(View.VISIBLE);
        } else {
            this.locationText.setVisibility(View.GONE);
        }

        // The last-play strip opens the player at position 0 of this album with type "lastplay",
        // using request code 200 like openVideoPlayer; an empty list does nothing.
        this.lastPlayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (VideoListScreen.this.videoList.size() > 0) {
                    String folderPath = Prefs.getString(VideoListScreen.this.context, VideoListScreen.this.videoList.get(0).folder);
                    Intent intent = folderPath.equals(VideoListScreen.this.videoList.get(0).folderPath) ? new Intent(VideoListScreen.this.context, VideoPlayScreen.class) : new Intent(VideoListScreen.this.context, VideoPlayScreen.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("group", VideoListScreen.this.groupPos);
                    intent.putExtra("type", "lastplay");
                    VideoListScreen.this.startActivityForResult(intent, 200);
                }
            }
        });
        // updateBottomBar writes to subtitleText, which setupToolbar already bound earlier in
        // onCreate.
        setupClickListeners();
        updateBottomBar(getApplicationContext());

    }

    /**
     * Null or empty input returns false without reaching URLUtil.
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return URLUtil.isValidUrl(url);
        }
    }


    /**
     * Any selection swaps the last-play strip for the bottom action bar. This writes to
     * subtitleText, so setupToolbar must have run first.
     */
    public void updateBottomBar(Context context) {
        if (adapter.selectedCount() > 0) {
            this.bottomToolbar.setVisibility(View.VISIBLE);
            this.lastPlayLayout.setVisibility(View.GONE);
        } else {
            this.bottomToolbar.setVisibility(View.GONE);
            this.lastPlayLayout.setVisibility(View.VISIBLE);
        }
        // The bar's visibility was just set from the selection count, so the subtitle reads like
        // "3 selected" when 3 items are chosen, or the first item's folder name when none are.
        if (this.bottomToolbar.getVisibility() == View.VISIBLE) {

            this.subtitleText.setText(String.valueOf(adapter.selectedCount()) + " selected");
        } else {

            this.subtitleText.setText(this.videoList.get(0).folder);
        }
    }

    /**
     * The OK button re-checks the connection and closes the dialog only when the device is now
     * connected and MainScreen.isOnline is false; otherwise the dialog stays open.
     */
    public void showNotConnectedDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_not_connected);
        ((TextView) dialog.findViewById(R.id.dialogButtonOK)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoListScreen.this.connectivityChecker = new ConnectivityChecker(VideoListScreen.this.getApplicationContext());
                VideoListScreen.this.connected = VideoListScreen.this.connectivityChecker.isConnected();
                if (VideoListScreen.this.connected && !MainScreen.isOnline) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks for a stream URL and opens StrimingScreen with it under "VURL" and type "URL".
     */
    public void showNetworkStreamDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_network_stream);
        final EditText editText = (EditText) dialog.findViewById(R.id.et_url);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.dialogButtonCancel);
        ((TextView) dialog.findViewById(R.id.dialogButtonOK)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Connectivity is checked again at the moment OK is pressed rather than trusting
                // the value from startup.
                VideoListScreen.this.connectivityChecker = new ConnectivityChecker(VideoListScreen.this.getApplicationContext());
                VideoListScreen.this.connected = VideoListScreen.this.connectivityChecker.isConnected();
                // When connected, the dialog closes whether or not the URL was valid; an invalid
                // URL only shows a toast. When offline the input dialog stays open and the
                // not-connected dialog opens over it.
                if (VideoListScreen.this.connected) {
                    String url = editText.getText().toString();
                    if (VideoListScreen.isValidUrl(url)) {
                        Intent intent = new Intent(VideoListScreen.this.context, StrimingScreen.class);
                        intent.putExtra("VURL", url);
                        intent.putExtra("type", "URL");
                        VideoListScreen.this.startActivityForResult(intent, 0);
                    } else {
                        Toast.makeText(VideoListScreen.this.context, "Video url is invalid.", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                    return;
                }
                VideoListScreen.this.showNotConnectedDialog();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Removes the file's MediaStore entry, retrying with the absolute path when the canonical one matched nothing.
    public void deleteMediaFile(File file) {
        ContentResolver contentResolver = App.getInstance().getApplicationContext().getContentResolver();
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (Exception unused) {
            canonicalPath = file.getAbsolutePath();
        }
        // The "_data" column holds the file path, and delete returns the number of rows removed,
        // so 0 means no entry matched.
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // The second delete runs only when the first matched nothing and the absolute path differs
        // from the canonical one, so the same path is never tried twice.
        if (contentResolver.delete(contentUri, "_data=?", new String[]{canonicalPath}) == 0 && !file.getAbsolutePath().equals(canonicalPath)) {
            contentResolver.delete(contentUri, "_data=?", new String[]{file.getAbsolutePath()});
        }
    }

    /**
     * Wraps a path string in a File and removes its media entry.
     */
    public void deleteByPath(String path) {
        deleteMediaFile(new File(path));
    }

    public void setupClickListeners() {
        this.selectAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A tap while every item is selected clears the selection, so the button works as
                // a toggle.
                if (VideoListScreen.adapter.selectedCount() == VideoListScreen.this.videoList.size()) {
                    VideoListScreen.adapter.clearSelection();
                    return;
                }
                // Only items whose type is 1 get selected; others stay unselected. The bar and
                // subtitle are updated after each item, so they end with the final count, e.g. 3
                // type-1 items out of 5 leave "3 selected".
                for (int i = 0; i < VideoListScreen.this.videoList.size(); i++) {
                    boolean hasSelection = true;
                    if (VideoListScreen.this.videoList.get(i).getType() == 1) {
                        VideoListScreen.adapter.setItemSelected(i, true);
                    }
                    if (VideoListScreen.adapter.selectedCount() <= 0) {
                        hasSelection = false;
                    }
                    if (hasSelection && VideoListScreen.this.bottomToolbar.getVisibility() == View.GONE) {
                        VideoListScreen.this.bottomToolbar.setVisibility(View.VISIBLE);
                    } else if (!hasSelection && VideoListScreen.this.bottomToolbar.getVisibility() == View.VISIBLE) {
                        VideoListScreen.this.bottomToolbar.setVisibility(View.GONE);
                    }
                    if (VideoListScreen.this.bottomToolbar.getVisibility() == View.VISIBLE) {
                        VideoListScreen.this.subtitleText.setText(String.valueOf(VideoListScreen.adapter.selectedCount()) + " selected");
                    }
                }
            }
        });
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Nothing is removed until the user confirms with "Yes".
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(VideoListScreen.this);
                builder.setTitle(" Delete ");
                builder.setMessage("Are you sure?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The adapter's sparse array maps list positions to selection state, so
                        // its keys are the positions to act on.
                        SparseBooleanArray selectedItems = VideoListScreen.adapter.getSelectedItems();
                        int size = selectedItems.size();
                        int[] positions = new int[size];
                        for (int k = 0; k < selectedItems.size(); k++) {
                            if (selectedItems.valueAt(k)) {
                                positions[k] = selectedItems.keyAt(k);
                            }
                        }
                        // The snapshot keeps the original indexes valid while items are taken out
                        // of videoList, which is why removal below goes by item and not by index.
                        ArrayList<MediaItem> snapshot = new ArrayList<>();
                        snapshot.addAll(VideoListScreen.this.videoList);
                        for (int n = 0; n < size; n++) {
                            MediaItem mediaItem = snapshot.get(positions[n]);
                            try {
                                File file = new File(snapshot.get(positions[n]).path);
                                // The media entry is removed only for a path that exists and is a
                                // regular file; any error is ignored, and the item is dropped from
                                // the list either way.
                                if (file.exists() && file.isFile()) {
                                    VideoListScreen.this.deleteByPath(snapshot.get(positions[n]).path);
                                }
                            } catch (Exception unused) {
                            }
                            VideoListScreen.this.videoList.remove(mediaItem);
                        }
                        // The store and the list are updated before deciding whether the screen
                        // stays open.
                        VideoListScreen.this.refreshGroup();
                        VideoListScreen.this.bottomToolbar.setVisibility(View.GONE);
                        // If items remain, the selection is cleared and the screen stays open;
                        // otherwise it closes back to the albums.
                        if (VideoListScreen.this.videoList.size() > 0) {
                            VideoListScreen.adapter.clearSelection();
                            return;
                        }
                        VideoListScreen.this.finish();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                    }
                });
                builder.create().show();
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Positions are taken from the adapter's selected keys, the same way the delete
                // path does.
                SparseBooleanArray selectedItems = VideoListScreen.adapter.getSelectedItems();
                int size = selectedItems.size();
                int[] positions = new int[size];
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (selectedItems.valueAt(i)) {
                        positions[i] = selectedItems.keyAt(i);
                    }
                }
                // Each selected video gets its own share chooser with a single stream URI, so 3
                // selected items open 3 choosers one after another.
                for (int n = 0; n < size; n++) {
                    String path = VideoListScreen.this.videoList.get(positions[n]).path;
                    // The authority is the package name plus ".provider", so it must match the
                    // FileProvider declared for this package. FLAG_GRANT_READ_URI_PERMISSION lets
                    // the receiving app read the content URI.
                    Uri uri = FileProvider.getUriForFile(VideoListScreen.this, VideoListScreen.this.getApplicationContext().getPackageName() + ".provider", new File(path));
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    VideoListScreen.this.startActivity(Intent.createChooser(intent, "Share Video File"));
                }
                // The selection is cleared and the bar reset once all choosers have been started.
                VideoListScreen.adapter.clearSelection();
                VideoListScreen.this.updateBottomBar(VideoListScreen.this.getApplicationContext());
            }
        });
    }

    /**
     * showHome turns the action bar's home-button, home-as-up and show-home flags on together;
     * false turns them all off.
     */
    public void setupToolbar(boolean showHome) {

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's title view becomes subtitleText, which updateBottomBar and the select-all
        // button write to.
        this.subtitleText = (CustomTextView) this.toolbar.findViewById(R.id.tv_tital);
        setSupportActionBar(this.toolbar);
        this.toolbar.setOverflowIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_overflow));

        this.searchIcon = (ImageView) this.toolbar.findViewById(R.id.search_icon);
        this.searchBox = (ClearableAutoCompleteTextView) this.toolbar.findViewById(R.id.search_box);
        // The search icon and box in the shared toolbar layout are hidden on this screen.
        this.searchIcon.setVisibility(View.GONE);
        this.searchBox.setVisibility(View.GONE);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (showHome) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            return;
        }
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    /**
     * Sorts the given list in place by the stored "selected_index": 0 and 1 by name ascending and
     * descending, 2 and 3 by date, 4 and 5 by size, 6 by length. Any other value leaves the list
     * unchanged, e.g. 3 sorts newest first by date.
     */
    public void sortList(ArrayList<MediaItem> videos) {
        Comparator<MediaItem> comparator;
        if (Prefs.getInt(this.context, "selected_index") == 0) {
            comparator = SortComparators.byNameAsc;
        } else if (Prefs.getInt(this.context, "selected_index") == 1) {
            comparator = SortComparators.byNameDesc;
        } else if (Prefs.getInt(this.context, "selected_index") == 2) {
            comparator = SortComparators.byDateAsc;
        } else if (Prefs.getInt(this.context, "selected_index") == 3) {
            comparator = SortComparators.byDateDesc;
        } else if (Prefs.getInt(this.context, "selected_index") == 4) {
            comparator = SortComparators.bySizeAsc;
        } else if (Prefs.getInt(this.context, "selected_index") == 5) {
            comparator = SortComparators.bySizeDesc;
        } else if (Prefs.getInt(this.context, "selected_index") != 6) {
            return;
        } else {
            comparator = SortComparators.byLength;
        }
        Collections.sort(videos, comparator);
    }

    /**
     * position is the position within the group, and groupIndex is the group index, sent as a
     * string. The bundle is added last, so its keys can replace the ones set above.
     */
    public void openVideoPlayer(int position, int groupIndex, Bundle extras) {
        Intent intent = new Intent(this, VideoPlayScreen.class);
        intent.putExtra("position", position);
        intent.putExtra("group", String.valueOf(groupIndex));
        intent.putExtra("type", "folder");
        intent.putExtras(extras);
        // Uses request code 200, the same one the last-play strip uses.
        startActivityForResult(intent, 200);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {

        // While items are selected, back clears the selection instead of leaving; with an empty
        // list nothing happens.
        if (adapter.isSelecting()) {
            if (this.videoList.size() > 0) {
                adapter.clearSelection();
            }
        } else {
            // The first back press that leaves sets the shared App back flags, and only while
            // backState is still 0.
            if (App.backState == 0) {
                App.backPending = true;
                App.backState = 1;
            }
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video_list);
        // The application context is kept for prefs, intents and toasts.
        this.context = getApplicationContext();
        // setupToolbar must run before initViews, because initViews ends in updateBottomBar, which
        // writes to subtitleText.
        setupToolbar(true);
        initViews();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared first so repeated calls don't add the items twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_filie_list_settings, menu);
        menu.setGroupVisible(R.id.my_move, true);
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int i;
        int itemId = menuItem.getItemId();
        // Home goes through onBackPressed, so an active selection is cleared first.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId != R.id.sort_by) {

            i = 0;
            if (itemId != R.id.fields) {
                if (itemId == R.id.settings) {
                    startActivityForResult(new Intent(getApplicationContext(), SettingScreen.class), 100);
                } else if (itemId == R.id.NetworkStream) {
                    showNetworkStreamDialog();
                }
            } else {
                // The flags are reset here so SaveFieldsTask starts from no fields found.
                thumbnailSet = false;
                lengthSet = false;
                extensionSet = false;
                resolutionSet = false;
                locationSet = false;
                this.sizeSet = false;
                // The pref is a colon-joined list of field codes; "0:1:5" becomes the preselected
                // indices 0, 1 and 5.
                String[] codes = Prefs.getString(getApplicationContext(), "multiselected_index").split(":");
                Integer[] selected = new Integer[codes.length];
                while (i < codes.length) {
                    if (codes[i] != null) {
                        selected[i] = Integer.parseInt(codes[i]);
                    }
                    i++;
                }
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
                dialogBuilder.title("Fields");
                dialogBuilder.items(R.array.fields);
                dialogBuilder.itemsCallbackMultiChoice(selected, new MaterialDialog.ListCallbackMultiChoice() {
                    // alwaysCallMultiChoiceCallback makes this run on every toggle, so the pref is
                    // rewritten each time. Choosing 0 and 2 stores "0:2:", and split drops the
                    // trailing empty piece when it is read back. Clearing every box stores
                    // "0:1:5".
                    public boolean onSelection(MaterialDialog materialDialog, Integer[] which, CharSequence[] texts) {
                        StringBuilder sb = new StringBuilder();
                        if (which.length > 0) {
                            for (Integer code : which) {
                                sb.append(code);
                                sb.append(":");
                                Prefs.putString(VideoListScreen.this.getApplicationContext(), "multiselected_index", sb.toString());
                            }
                        } else {
                            Prefs.putString(VideoListScreen.this.getApplicationContext(), "multiselected_index", "0:1:5");
                        }
                        return true;
                    }
                });
                // OK runs SaveFieldsTask to turn the stored codes into one pref per field before
                // the dialog closes.
                dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        new SaveFieldsTask().execute();
                        materialDialog.dismiss();
                    }
                });
                dialogBuilder.cancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                });
                dialogBuilder.alwaysCallMultiChoiceCallback();
                dialogBuilder.positiveText("Ok");
                dialogBuilder.negativeText("Cancle");
                dialogBuilder.show();
            }
        } else {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
            dialogBuilder.title("Sort by");
            dialogBuilder.items(R.array.sort_by);
            // The dialog opens on the stored sort index; choosing one saves it, sorts videoList in
            // place and redraws the list.
            dialogBuilder.itemsCallbackSingleChoice(Prefs.getInt(this.context, "selected_index"), new MaterialDialog.ListCallbackSingleChoice() {
                public boolean onSelection(MaterialDialog materialDialog, View itemView, int which, CharSequence text) {
                    Prefs.putInt(VideoListScreen.this.context, "selected_index", which);
                    VideoListScreen.this.sortList(VideoListScreen.this.videoList);
                    VideoListScreen.this.recyclerView.setAdapter(VideoListScreen.adapter);
                    VideoListScreen.adapter.refresh();
                    return true;
                }
            });
            dialogBuilder.show();
        }
        // Every item also reaches ToolbarActivity's handler, which finishes the activity when the
        // item is home.
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onPause() {
        super.onPause();
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    protected void onResume() {
        super.onResume();

    }




    // Stores the chosen list fields; fields left out get their default codes.
    public class SaveFieldsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on the main thread after the prefs are written: it shows the location line only
         * when "location" is 4 and refreshes the adapter so rows show the chosen fields.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Toast.makeText(VideoListScreen.this.getApplicationContext(), "Data Change", Toast.LENGTH_SHORT).show();
            if (Prefs.getInt(VideoListScreen.this.context, "location") == 4) {
                VideoListScreen.this.locationText.setVisibility(View.VISIBLE);
            } else {
                VideoListScreen.this.locationText.setVisibility(View.GONE);
            }
            VideoListScreen.adapter.refresh();
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Each code from 0 to 5 is stored under its own field key with the code as the value, and
         * its flag is set. The fields never named get 10, 20, 30, 40, 50 or 60. For "0:4",
         * thumbnail gets 0, location 4, length 20, file_extention 30, resolution 40 and size 60.
         */
        protected Void doInBackground(Void... params) {
            String[] split = Prefs.getString(VideoListScreen.this.context, "multiselected_index").split(":");
            Integer[] codes = new Integer[split.length];
            for (int i = 0; i < split.length; i++) {
                if (split[i] != null) {
                    codes[i] = Integer.parseInt(split[i]);
                    if (codes[i] == 0) {
                        Prefs.putInt(VideoListScreen.this.context, "thumbnail", codes[i]);
                        VideoListScreen.this.thumbnailSet = true;
                    } else if (codes[i] == 1) {
                        VideoListScreen.this.lengthSet = true;
                        Prefs.putInt(VideoListScreen.this.context, "length", codes[i]);
                    } else if (codes[i] == 2) {
                        VideoListScreen.this.extensionSet = true;
                        Prefs.putInt(VideoListScreen.this.context, "file_extention", codes[i]);
                    } else if (codes[i] == 3) {
                        VideoListScreen.this.resolutionSet = true;
                        Prefs.putInt(VideoListScreen.this.context, "resolution", codes[i]);
                    } else if (codes[i] == 4) {
                        VideoListScreen.this.locationSet = true;
                        Prefs.putInt(VideoListScreen.this.context, "location", codes[i]);
                    } else if (codes[i] == 5) {
                        VideoListScreen.this.sizeSet = true;
                        Prefs.putInt(VideoListScreen.this.context, "size", codes[i]);
                    }
                }
            }
            if (!VideoListScreen.this.thumbnailSet) {
                Prefs.putInt(VideoListScreen.this.context, "thumbnail", 10);
            }
            if (!VideoListScreen.this.lengthSet) {
                Prefs.putInt(VideoListScreen.this.context, "length", 20);
            }
            if (!VideoListScreen.this.extensionSet) {
                Prefs.putInt(VideoListScreen.this.context, "file_extention", 30);
            }
            if (!VideoListScreen.this.resolutionSet) {
                Prefs.putInt(VideoListScreen.this.context, "resolution", 40);
            }
            if (!VideoListScreen.this.locationSet) {
                Prefs.putInt(VideoListScreen.this.context, "location", 50);
            }
            if (!VideoListScreen.this.sizeSet) {
                Prefs.putInt(VideoListScreen.this.context, "size", 60);
            }
            return null;
        }
    }
}
