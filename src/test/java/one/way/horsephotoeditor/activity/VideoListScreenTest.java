/*
 * Tests VideoListScreen under Robolectric by driving it through its own views, menus and dialogs.
 * Setup writes two real files into a "Clips" folder on external storage and scans them into the
 * media store. It stores one album holding them as GroupStore.groups and launches the screen with
 * that list as intent extras. Helpers lay out the list, read each row's visible fields, click
 * views and menu items, and take the latest dialog or the next started intent. Tests then assert
 * on what the screen shows, saves in Prefs or starts. The files are written before the scan, and
 * the album is stored before the activity is built.
 */
package one.way.horsephotoeditor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.lorbenex.VideoAdapter;
import model.AlbumItem;
import model.MediaItem;
import one.way.horsephotoeditor.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import standin.MediaScanner;
import standin.MediaStoreProvider;
import util.GroupStore;
import util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class VideoListScreenTest {
    Context app;
    File dir;
    /**
     * Holds the two setup items in order; the same list goes in as the "FilesList" extra and is
     * later compared with the player's "Data" extra.
     */
    ArrayList<MediaItem> videos = new ArrayList<>();
    VideoListScreen screen;

    /**
     * Writes a file of the given number of zero bytes so path and size match a real file. Size is
     * kept as a decimal string and date as the text "day N" beside the numeric dateAdded, and
     * every item is 640 x 360.
     */
    MediaItem item(String name, int bytes, long added, long ms) throws Exception {
        MediaItem m = new MediaItem();
        m.path = new File(dir, name).getPath();
        Files.write(Paths.get(m.path), new byte[bytes]);
        m.name = name;
        m.folder = dir.getName();
        m.folderPath = dir.getPath();
        m.size = "" + bytes;
        m.date = "day " + added;
        m.dateAdded = added;
        m.duration = ms;
        m.width = 640;
        m.height = 360;
        return m;
    }

    @Before
    public void open() throws Exception {
        app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        // Installed before MediaScanner.scan runs; the delete test relies on the scan having put
        // two video rows where rows() counts them.
        MediaStoreProvider.install();
        dir = new File(Environment.getExternalStorageDirectory(), "Clips");
        dir.mkdirs();
        // The first file is 1536 bytes, added at 200 and 65 s long; the second, whose name starts
        // with a dot, is 100 bytes, added at 100 and 3,725,000 ms long. Only the first gets a
        // title.
        videos.add(item("a.b.mp4", 1536, 200, 65000));
        videos.add(item(".c.mp4", 100, 100, 3725000));
        videos.get(0).title = "a.b";
        MediaScanner.scan(app, dir);
        // Only the first file is given a length for Robolectric's player. The first test expects
        // 01:05 for it and 00:00 for the second, despite that item's own length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videos.get(0).path), new ShadowMediaPlayer.MediaInfo(65000, 0));
        AlbumItem album = new AlbumItem();
        album.setName("Clips");
        album.setItems(new ArrayList<>(videos));
        // GroupStore.groups is static and is replaced here each test; the delete test watches
        // album 0, the one "group_pos" names, shrink as videos go.
        GroupStore.groups = new ArrayList<>(Arrays.asList(album));
        Intent intent = new Intent(app, VideoListScreen.class);
        intent.putExtra("FilesList", videos);
        intent.putExtra("group_pos", "0");
        intent.putExtra("bucket_id", "1");
        // setup() takes the activity through create, start and resume and makes it visible.
        screen = Robolectric.buildActivity(VideoListScreen.class, intent).setup().get();
    }

    /**
     * Runs pending adapter work, then measures and lays the list out at 480 x 800 by hand so
     * holders exist. An unbound position gives a null holder, and this throws.
     */
    View row(int i) {
        ShadowLooper.idleMainLooper();
        RecyclerView rv = screen.findViewById(R.id.Image_recyclerview2);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Returns "-" for any field that is not VISIBLE, so rowText shows which fields the field
     * settings hide.
     */
    String text(View v, int id) {
        TextView t = v.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "-";
    }

    /**
     * Joins name, length, size, resolution, date and location with "|", e.g. "a.b|01:05|1.5
     * KB|640x360|day 200|" followed by the path.
     */
    String rowText(int i) {
        View v = row(i);
        return text(v, R.id.video_name) + "|" + text(v, R.id._time) + "|" + text(v, R.id.size) + "|"
                + text(v, R.id.resolution) + "|" + text(v, R.id.date) + "|" + text(v, R.id.location);
    }

    String title() {
        return ((TextView) screen.findViewById(R.id.tv_tital)).getText().toString();
    }

    void click(int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each call takes one intent off the started queue. It returns null once none are left, which
     * tests use to show nothing more was started.
     */
    Intent next() {
        return shadowOf(screen).getNextStartedActivity();
    }

    AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    MaterialDialog material() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Row i of a material dialog's list, scrolled to and laid out. */
    View item(MaterialDialog d, int i) {
        d.getRecyclerView().scrollToPosition(i);
        ShadowLooper.idleMainLooper();
        return d.getRecyclerView().findViewHolderForAdapterPosition(i).itemView;
    }

    void menu(int id) {
        shadowOf(screen).clickMenuItem(id);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Counts every row under the external video table and closes the cursor before returning.
     */
    int rows() {
        Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void listsTheAlbumsVideos() {
        // 1536 bytes shows as 1536 / 1024 = "1.5 KB" and 100 bytes as "100.0 B". The first row
        // shows the title "a.b", the second its file name.
        assertEquals("a.b|01:05|1.5 KB|640x360|day 200|" + videos.get(0).path, rowText(0));
        assertEquals(".c.mp4|00:00|100.0 B|640x360|day 100|" + videos.get(1).path, rowText(1));
        assertEquals("Clips", title());
        TextView location = screen.findViewById(R.id.location);
        assertEquals(dir.getPath(), location.getText().toString());
        // The location text holds the folder path even while the view is hidden by default.
        assertEquals(View.GONE, location.getVisibility());

        // the player records the last played video's title under its folder
        Prefs.putString(app, "Clips", "a.b");
        // Collects every player created from here on; the rebind below creates new ones to read
        // row lengths.
        ArrayList<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        VideoListScreen.adapter.notifyDataSetChanged();
        // The row whose title matches the one saved for its folder gets gray length text; the
        // other stays white.
        assertEquals(app.getColor(R.color.gray), ((TextView) row(0).findViewById(R.id._time)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.white), ((TextView) row(1).findViewById(R.id._time)).getCurrentTextColor());
        // the player that read a row's length is let go
        MediaPlayer read = players.stream().filter(p -> shadowOf(p).getDataSource() != null
                && shadowOf(p).getDataSource().equals(DataSource.toDataSource(videos.get(0).path))).findFirst().get();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(read).getState());

        // a size that doesn't parse leaves the row standing
        screen.videoList.get(1).size = "";
        VideoListScreen.adapter.notifyDataSetChanged();
        // Only the name and length, the first 13 characters, are compared.
        assertEquals(".c.mp4|00:00|", rowText(1).substring(0, 13));
    }

    @Test
    public void tapOpensThePlayerOnTheAlbum() {
        // Row 1 opens the player at position 1, with the album index from "group_pos", the
        // "folder" type and the whole list.
        row(1).performClick();
        Intent i = next();
        assertEquals(VideoPlayScreen.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("position", -1));
        assertEquals("0", i.getStringExtra("group"));
        assertEquals("folder", i.getStringExtra("type"));
        assertEquals(videos, i.getSerializableExtra("Data"));
    }

    @Test
    public void selectsTogglesAndClears() {
        // A long press enters selection, and the title counts selected rows; taps then toggle
        // rows. Select-all picks every row on the first press and clears the selection on the
        // second, bringing the album name back. The first back press only leaves selection; the
        // second finishes the screen.
        row(0).performLongClick();
        assertEquals("1 selected", title());
        row(1).performClick();
        assertEquals("2 selected", title());
        row(1).performClick();
        assertEquals("1 selected", title());
        click(R.id.menu_allselect);
        assertEquals("2 selected", title());
        click(R.id.menu_allselect);
        assertEquals("Clips", title());
        row(1).performLongClick();
        screen.onBackPressed();
        assertEquals("Clips", title());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    void deleteSelected() {
        // Delete asks for confirmation in an AlertDialog, and the positive button carries it out.
        click(R.id.menu_delete);
        AlertDialog d = alert();
        assertEquals("Are you sure?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deletesChosenVideosAndClosesWhenNoneLeft() {
        // Deleting row 1 removes one media store row and one album item, moves "a.b" to row 0 and
        // ends selection. Deleting the last video finishes the screen.
        row(1).performLongClick();
        deleteSelected();
        assertEquals(1, rows());
        assertEquals(1, GroupStore.groups.get(0).getItems().size());
        assertEquals("a.b|", rowText(0).substring(0, 4));
        assertEquals("Clips", title());
        assertFalse(screen.isFinishing());
        click(R.id.menu_allselect);
        deleteSelected();
        assertEquals(0, rows());
        assertTrue(GroupStore.groups.get(0).getItems().isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sharesEachSelectedVideo() {
        click(R.id.menu_allselect);
        // Sharing starts one chooser per selected video, here two. Each sends a stream URI under
        // the app's file provider authority; a third next() is null, and the selection is cleared.
        click(R.id.menu_share);
        for (int i = 0; i < 2; i++) {
            Intent chooser = next();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share Video File", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("one.way.horsephotoeditor.provider", uri.getAuthority());
        }
        assertNull(next());
        assertEquals("Clips", title());
    }

    @Test
    public void sortByStoresTheChoiceAndResorts() {
        menu(R.id.sort_by);
        // Picking sort option 2 stores 2 under "selected_index". That option orders by date added,
        // so ".c.mp4", added at 100, comes before "a.b", added at 200.
        item(material(), 2).performClick();
        assertEquals(2, Prefs.getInt(app, "selected_index"));
        assertEquals(".c.mp4", rowText(0).split("\\|")[0]);
    }

    @Test
    public void fieldsStoreCodesAndRowsFollow() {
        // Runs AsyncTask work inline so whatever the positive button starts is done before the
        // checks below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        menu(R.id.fields);
        MaterialDialog d = material();
        // The four taps leave positions 1, 2 and 4 chosen, saved as "1:2:4:" before the dialog is
        // confirmed.
        item(d, 2).performClick();
        item(d, 4).performClick();
        item(d, 5).performClick();
        item(d, 0).performClick();
        assertEquals("1:2:4:", Prefs.getString(app, "multiselected_index"));
        d.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Data Change", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.location).getVisibility());
        // Row 1's name now reads "c.mp4" and its size is hidden, shown as "-", while location is
        // shown.
        assertEquals("c.mp4|00:00|-|", rowText(1).substring(0, 14));
        // The expected codes fit one pattern by list position p: a chosen field stores p and an
        // unchosen one stores (p + 1) * 10, e.g. resolution at position 3 stores 40.
        int[] codes = {10, 1, 2, 40, 4, 60};
        String[] keys = {"thumbnail", "length", "file_extention", "resolution", "location", "size"};
        for (int i = 0; i < 6; i++) {
            assertEquals(keys[i], codes[i], Prefs.getInt(app, keys[i]));
        }
    }

    void streamOk(String url) {
        // Fills the URL box of the newest dialog and presses its OK button.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_url)).setText(url);
        d.findViewById(R.id.dialogButtonOK).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void networkStream() {
        menu(R.id.NetworkStream);
        // A valid URL starts StrimingScreen with it as "VURL" and type "URL"; an invalid one only
        // shows a toast.
        streamOk("http://example.com/v.mp4");
        Intent i = next();
        assertEquals(StrimingScreen.class.getName(), i.getComponent().getClassName());
        assertEquals("http://example.com/v.mp4", i.getStringExtra("VURL"));
        assertEquals("URL", i.getStringExtra("type"));
        menu(R.id.NetworkStream);
        streamOk("not a url");
        assertEquals("Video url is invalid.", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, OK opens another dialog. Its OK keeps it showing until a network
        // is back, then dismisses it without starting the stream.
        shadowOf(cm).setActiveNetworkInfo(null);
        menu(R.id.NetworkStream);
        streamOk("http://example.com/v.mp4");
        Dialog offline = ShadowDialog.getLatestDialog();
        View ok = offline.findViewById(R.id.dialogButtonOK);
        ok.performClick();
        assertTrue(offline.isShowing());
        shadowOf(cm).setActiveNetworkInfo(online);
        ok.performClick();
        assertFalse(offline.isShowing());
        assertNull(next());
    }

    @Test
    public void lastPlayOpensTheFirstVideo() {
        // The last-play bar opens the player at position 0, with type "lastplay" and group "0".
        click(R.id.lin_last_play);
        Intent i = next();
        assertEquals(VideoPlayScreen.class.getName(), i.getComponent().getClassName());
        assertEquals(0, i.getIntExtra("position", -1));
        assertEquals("lastplay", i.getStringExtra("type"));
        assertEquals("0", i.getStringExtra("group"));
    }

    @Test
    public void settingsMenuOpensSettings() {
        menu(R.id.settings);
        assertEquals(SettingScreen.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void sortOrdersAndDurationFormat() throws Exception {
        // Names a, b and c have sizes 900, 1000 and 20, dates added 300, 100 and 200, and lengths
        // 2000, 3000 and 1000 ms, and are given in the order b, a, c.
        MediaItem x = item("a", 900, 300, 2000), y = item("b", 1000, 100, 3000), z = item("c", 20, 200, 1000);
        // Indexes 0 to 5 sort by name, date added and size, each ascending then descending. Size
        // sorts as a number, since by text "1000" would come before "20" and "900". Index 6 gives
        // c, a, b, which is both size and length ascending.
        String[] want = {"abc", "cba", "bca", "acb", "cab", "bac", "cab"};
        for (int i = 0; i < 7; i++) {
            Prefs.putInt(app, "selected_index", i);
            ArrayList<MediaItem> list = new ArrayList<>(Arrays.asList(y, x, z));
            screen.sortList(list);
            assertEquals("" + i, want[i], list.get(0).name + list.get(1).name + list.get(2).name);
        }
        // 3,725,000 ms is 1 h 2 min 5 s, shown with an unpadded hour; a negative length shows
        // "00:00".
        assertEquals("1:02:05", VideoAdapter.formatDuration(3725000));
        assertEquals("00:00", VideoAdapter.formatDuration(-1));
    }
}
