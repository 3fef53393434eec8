/*
 * Drives the albums screen under Robolectric. Each test writes zero-filled video files under an
 * external-storage folder, scans them and starts MainScreen, then checks the laid-out album rows,
 * dialogs, started intents, MediaStore rows and the shared GroupStore.groups. setUp leaves three
 * files in two folders, Beach and Party. Tests that need more files write them before start(), so
 * that its scan includes them. The last test calls MediaUtils.findDuplicates and
 * MainScreen.formatSize directly, without a screen.
 */
package one.way.horsephotoeditor.activity;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import model.MediaItem;
import one.way.horsephotoeditor.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.MediaScanner;
import standin.MediaStoreProvider;
import util.GroupStore;
import util.MediaUtils;
import util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private File root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MediaStoreProvider.install();
        root = new File(Environment.getExternalStorageDirectory(), "videos");
        // 2 << 20 is 2,097,152 bytes, exactly 2 MB in binary units, so Beach totals 2,098,152
        // bytes and the three files together 2,101,152.
        video("Beach/sunset.mp4", 2 << 20);
        video("Beach/waves.mp4", 1000);
        video("Party/dance.mkv", 3000);
    }

    /**
     * Writes a zero-filled file of the given size under root and creates its folder; the folder
     * name is what the album rows show.
     */
    private File video(String name, int bytes) throws Exception {
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    /**
     * Scans root and grants both permissions the screen requests before it is created, started and
     * resumed, so it lists albums at once instead of waiting for a permission result.
     */
    private MainScreen start() {
        MediaScanner.scan(app, root);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        return Robolectric.buildActivity(MainScreen.class).setup().get();
    }

    /**
     * RecyclerView adds row views only during layout, so a fixed 480 by 1600 pixel measure and
     * layout pass is forced before its children are read.
     */
    private static RecyclerView albums(MainScreen a) {
        RecyclerView list = a.findViewById(R.id.album_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /**
     * Searches only the rows placed in that layout pass, matching the folder_name text exactly,
     * and fails the test if none matches.
     */
    private static View row(MainScreen a, String name) {
        RecyclerView list = albums(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.folder_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no album " + name);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next activity the screen started, so repeated calls see later starts, and checks
     * that it targets the given screen class.
     */
    private static Intent next(MainScreen a, Class<?> screen) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Counts rows in the external video table directly, so deletes are checked apart from what the
     * list shows.
     */
    private int rowsInMediaStore() {
        Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static void click(MainScreen a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void asksPermissionsThenListsOneAlbumPerFolder() throws Exception {
        // The test expects files in folder 0 to be shown as an album named Internal Memory.
        video("0/home.mp4", 500);
        MediaScanner.scan(app, root);
        // Built without start(), so nothing is granted yet: the screen must request both
        // permissions and show no albums.
        MainScreen a = Robolectric.buildActivity(MainScreen.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));
        assertEquals(0, albums(a).getChildCount());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        // Setting the write-settings app op to errored makes the screen show its Need write
        // setting prompt, which is checked at the end.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Both results are 0, which is PackageManager.PERMISSION_GRANTED, as if the user accepted
        // the request.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        ShadowLooper.idleMainLooper();
        View header = a.getWindow().getDecorView();
        // The header counts all four files and sums 2,097,152 + 1,000 + 3,000 + 500 = 2,101,652
        // bytes, about 2.004 MB, shown as 2 MB.
        assertEquals("4 Video", text(header, R.id.video_size));
        assertEquals("2 MB", text(header, R.id.file_size));
        assertEquals(3, albums(a).getChildCount());
        // Beach's 2,098,152 bytes show as 2.0 MB in its row; Party's 3,000 bytes are 3000 / 1024 ≈
        // 2.93 KB, shown as 2.9 KB.
        assertEquals("2.0 MB", text(row(a, "Beach"), R.id.video_size));
        assertEquals("2 Video", text(row(a, "Beach"), R.id.no_video));
        assertEquals("2.9 KB", text(row(a, "Party"), R.id.video_size));
        assertEquals("1 Video", text(row(a, "Internal Memory"), R.id.no_video));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(text(prompt.getWindow().getDecorView(), android.R.id.message).startsWith("Need write setting"));
    }

    @Test
    public void tapOnAlbumOpensItsVideoList() {
        MainScreen a = start();
        row(a, "Party").performClick();
        Intent intent = next(a, VideoListScreen.class);
        // group_pos is sent as a string, and it is an index into the shared GroupStore.groups.
        assertEquals("Party", GroupStore.groups.get(Integer.parseInt(intent.getStringExtra("group_pos"))).getName());
        assertEquals("dance.mkv", ((List<MediaItem>) intent.getSerializableExtra("FilesList")).get(0).name);
    }

    @Test
    public void searchFiltersByNameAnyCaseAndOpensThePick() {
        MainScreen a = start();
        click(a, R.id.search_icon);
        assertEquals(View.VISIBLE, a.searchBox.getVisibility());
        a.searchBox.setText("WAV");
        // The search box's filtering runs on a looper other than the main one. Those loopers are
        // drained first, then the main looper, which hands the filtered results to the adapter.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        ShadowLooper.idleMainLooper();
        ListAdapter found = a.searchBox.getAdapter();
        // Only waves.mp4 contains WAV once case is ignored.
        assertEquals(1, found.getCount());
        a.searchBox.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent intent = next(a, VideoPlayScreen.class);
        assertEquals("file", intent.getStringExtra("type"));
        assertEquals("waves.mp4", ((List<MediaItem>) intent.getSerializableExtra("data")).get(0).name);

        click(a, R.id.search_icon);
        // A long press on the open search box closes it. The box is then reopened and closed again
        // through the toolbar's image buttons, such as its navigation button.
        a.searchBox.performLongClick();
        assertEquals(View.GONE, a.searchBox.getVisibility());
        click(a, R.id.search_icon);
        ViewGroup toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(View.GONE, a.searchBox.getVisibility());
        assertEquals(View.VISIBLE, a.searchIcon.getVisibility());
    }

    @Test
    public void longPressSelectsThenTapsToggleAndBackClears() {
        MainScreen a = start();
        // A long press starts selection mode: the title counts the selection, the bottom menu
        // shows and the floating button hides.
        row(a, "Beach").performLongClick();
        assertEquals("1 selected", a.titleView.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_bottom_menu).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lin_fab_button).getVisibility());
        // In selection mode a plain tap toggles a row instead of opening it.
        row(a, "Party").performClick();
        assertEquals("2 selected", a.titleView.getText().toString());
        row(a, "Party").performClick();
        assertEquals("1 selected", a.titleView.getText().toString());
        // With one of the two albums selected, the first select-all selects both; the second
        // clears the selection and leaves selection mode.
        click(a, R.id.menu_allselect);
        assertEquals("2 selected", a.titleView.getText().toString());
        click(a, R.id.menu_allselect);
        assertEquals("Video Player", a.titleView.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_fab_button).getVisibility());

        row(a, "Party").performLongClick();
        // The first back only clears the selection; a second back, with nothing selected, finishes
        // the screen.
        a.onBackPressed();
        assertEquals("Video Player", a.titleView.getText().toString());
        assertTrue(!a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesOnlyTheSelectedAlbum() {
        MainScreen a = start();
        row(a, "Beach").performLongClick();
        click(a, R.id.menu_delete);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", text(ask.getWindow().getDecorView(), android.R.id.message));
        // Cancelling keeps all three store rows and both albums, and Beach stays selected for the
        // next delete.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(3, rowsInMediaStore());
        assertEquals(2, albums(a).getChildCount());

        click(a, R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming removes Beach's two files from the store, leaving only dance.mkv and the
        // Party album.
        assertEquals(1, rowsInMediaStore());
        assertEquals(1, albums(a).getChildCount());
        assertEquals("Party", GroupStore.groups.get(0).getName());

        // deleting every album leaves no selection behind
        row(a, "Party").performLongClick();
        click(a, R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, albums(a).getChildCount());
        assertEquals("Video Player", a.titleView.getText().toString());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void propertiesShowCountAndTotalSize() {
        start();
        // A second screen is built after start() has scanned. Its header sums the three files,
        // 2,101,152 bytes, to 2 MB.
        MainScreen a = Robolectric.buildActivity(MainScreen.class).setup().get();
        assertEquals("2 MB", text(a.getWindow().getDecorView(), R.id.file_size));
        row(a, "Beach").performLongClick();
        // The share menu item opens the properties dialog for the selection: Beach's two files and
        // 2,098,152 bytes, shown as 2 MB.
        click(a, R.id.menu_share);
        MaterialDialog properties = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(properties.isShowing());
        View dialog = properties.getWindow().getDecorView();
        assertEquals("2 videos", text(dialog, R.id.contain_name));
        assertEquals("2 MB", text(dialog, R.id.totalsize_name));
        properties.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(properties.isShowing());
    }

    @Test
    public void lastPlayReopensStoredVideoOrToastsWithoutAlbums() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        // Permissions are granted, but nothing has been scanned yet. The screen therefore has no
        // albums, and last play only shows a toast.
        MainScreen empty = Robolectric.buildActivity(MainScreen.class).setup().get();
        click(empty, R.id.lin_last_play);
        assertEquals("No any video available for playback", ShadowToast.getTextOfLatestToast());

        MainScreen a = start();
        // Last-play state is stored as strings. The position reaches the intent as an int, while
        // the group stays a string.
        Prefs.putString(a, "LAST_POSITON1", "1");
        Prefs.putString(a, "LAST_GROUP_POSITON1", "0");
        click(a, R.id.lin_last_play);
        Intent intent = next(a, VideoPlayScreen.class);
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals("0", intent.getStringExtra("group"));
        assertEquals("lastplay", intent.getStringExtra("type"));
    }

    @Test
    public void settingsItemOpensSettingScreen() {
        MainScreen a = start();
        ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.settings, 0);
        next(a, SettingScreen.class);
    }

    @Test
    public void loaderFillsEveryShownField() throws Exception {
        // The modification time is set in milliseconds before the scan. The loader is expected to
        // store it as dateAdded in seconds, 1614859200000 / 1000 = 1614859200, and as a formatted
        // day in date.
        video("Beach/waves.mp4", 1000).setLastModified(1614859200000L);
        start();
        MediaItem waves = null;
        // The test does not rely on Beach being the first group, so it picks the group by name;
        // the loop keeps the last item named waves.mp4.
        for (MediaItem item : GroupStore.groups.get(GroupStore.groups.get(0).getName().equals("Beach") ? 0 : 1).getItems()) {
            waves = item.name.equals("waves.mp4") ? item : waves;
        }
        assertEquals("waves.mp4 waves Beach 1000 04/03/2021 1614859200", waves.name + " " + waves.title + " "
                + waves.folder + " " + waves.size + " " + waves.date + " " + waves.dateAdded);
        assertEquals(new File(root, "Beach").getAbsolutePath(), waves.folderPath);
    }

    @Test
    public void duplicatesAcrossFoldersAndSizeText() {
        MediaItem a = new MediaItem();
        a.path = "/x/a.mp4";
        // sameFile has the same path as a but sits in another folder, so the test expects
        // findDuplicates to report exactly one duplicate.
        MediaItem sameFile = new MediaItem();
        sameFile.path = "/x/a.mp4";
        MediaItem b = new MediaItem();
        b.path = "/y/b.mp4";
        HashMap<String, List<MediaItem>> folders = new HashMap<>();
        folders.put("x", new ArrayList<>(Arrays.asList(a, b)));
        folders.put("y", new ArrayList<>(Arrays.asList(sameFile)));
        Set<MediaItem> duplicates = MediaUtils.findDuplicates(folders);
        assertEquals(1, duplicates.size());
        // Which of the two equal items lands in the set depends on HashMap iteration order.
        // contains uses equals, so checking for a works either way.
        assertTrue(duplicates.contains(a));
        folders.remove("y");
        assertTrue(MediaUtils.findDuplicates(folders).isEmpty());
        assertEquals("0", MainScreen.formatSize(0));
        // 1536 / 1024 = 1.5 gives 1.5 KB, and 1048576 is exactly 1 MB, shown without a decimal.
        assertEquals("1.5 KB", MainScreen.formatSize(1536));
        assertEquals("1 MB", MainScreen.formatSize(1048576));
    }
}
