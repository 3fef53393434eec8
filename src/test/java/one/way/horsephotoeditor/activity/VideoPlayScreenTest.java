/*
 * Tests VideoPlayScreen under Robolectric. Each test builds the player from an intent shaped like
 * the list screen's and fires surfaceCreated on the fake surface holder by hand so playback
 * starts. It then drives clicks, touch gestures and the fake clock, and reads the screen's static
 * player, seek bars, surface view and Prefs. Setup gives three paths a 65,000 ms length for
 * Robolectric's player, and tearDown takes any open activity through pause, stop and destroy. Two
 * shadow classes, picked per test through @Config, swap in an equalizer with a level range or one
 * that cannot be built.
 */
package one.way.horsephotoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import model.MediaItem;
import one.way.horsephotoeditor.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import util.GroupStore;
import util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayScreenTest {
    /**
     * Null when no activity is open, so close() can be called any number of times.
     */
    private ActivityController<VideoPlayScreen> controller;
    private VideoPlayScreen screen;

    @Before
    public void setUp() {
        // A static flag, so it is reset before every test.
        GroupStore.limitReached = false;
        for (int i = 0; i < 3; i++) {
            // Registers a 65,000 ms length for each of v0 to v2, so play(65100) runs one to its
            // end and the total reads 01:05.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path(i)), new ShadowMediaPlayer.MediaInfo(65000, 0));
        }
    }

    @After
    public void tearDown() {
        close();
    }

    /**
     * Only a key for the shadow player's media info; no file is written here.
     */
    private static String path(int i) {
        return "/sdcard/Movies/v" + i + ".mp4";
    }

    /**
     * Item i gets path v i, title "Video i" and folder "Movies", which the save test finds again
     * as a Prefs key.
     */
    private static ArrayList<MediaItem> list(int n) {
        ArrayList<MediaItem> items = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            MediaItem item = new MediaItem();
            item.path = path(i);
            item.title = "Video " + i;
            item.folder = "Movies";
            items.add(item);
        }
        return items;
    }

    /** Opens the player as VideoListScreen.openVideoPlayer does, then lets its surface appear. */
    private void open(int position, int count) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoPlayScreen.class);
        intent.putExtra("position", position);
        // Group "2" comes back as the saved "LAST_GROUP_POSITON1" in the save test.
        intent.putExtra("group", "2");
        intent.putExtra("type", "folder");
        Bundle bundle = new Bundle();
        // The list goes in a Bundle here, while the selected-files test puts it in directly; both
        // end up among the intent's extras.
        bundle.putSerializable("Data", list(count));
        intent.putExtras(bundle);
        open(intent);
    }

    private void open(Intent intent) {
        // Closes any earlier activity first so a test can reopen the player.
        close();
        controller = Robolectric.buildActivity(VideoPlayScreen.class, intent).setup();
        screen = controller.get();
        // Each surface callback is told here that the surface exists. Iterating a copy keeps a
        // callback that changes the list from breaking the loop.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(VideoPlayScreen.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        ShadowLooper.idleMainLooper();
    }

    private void close() {
        if (controller != null) {
            // Runs the lifecycle steps in the order Android uses. The controller is then cleared
            // so tearDown skips an activity a test already closed.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void play(long ms) {
        // Advances the fake clock by ms and runs what falls due, which moves Robolectric's
        // playback position and fires completion at the end of a video.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static ShadowMediaPlayer player() {
        return shadowOf(VideoPlayScreen.mediaPlayer);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Compares icons by the drawable resource they were made from.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** The fake clock moves a few milliseconds on its own while the looper idles. */
    private static void assertAt(int expected, int ms) {
        assertEquals(expected, ms, 50);
    }

    @Test
    public void playsChosenVideoWithTimesAndMovingBars() throws InterruptedException {
        // Item 1 of three starts playing as soon as the surface exists.
        open(1, 3);
        assertTrue(VideoPlayScreen.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(path(1)), player().getDataSource());
        assertEquals("Video 1", text(R.id.title));
        play(3000);
        // the once-a-second update comes from the screen's own timer thread
        for (int i = 0; i < 100 && !"00:03".equals(text(R.id.current)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("00:03", text(R.id.current));
        assertEquals("01:05", text(R.id.total));
        // After 3 s, the seek bar is near 3000 of a 65,000 maximum, the video's length in ms.
        assertAt(3000, VideoPlayScreen.progressSeek.getProgress());
        assertEquals(65000, VideoPlayScreen.progressSeek.getMax());
        close();
        // Closing the activity shuts down its timer's scheduler.
        assertTrue(screen.scheduler.isShutdown());
    }

    @Test
    public void playsSelectedFilesInListedOrder() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoPlayScreen.class);
        // "list" names the items to play in order, here 2 then 0, so next moves from Video 2 to
        // Video 0.
        intent.putExtra("type", "file_selected");
        intent.putExtra("list", "2:0");
        intent.putExtra("Data", list(3));
        open(intent);
        assertEquals("Video 2", text(R.id.title));
        assertEquals(DataSource.toDataSource(path(2)), player().getDataSource());
        click(R.id.next_layout);
        assertEquals("Video 0", text(R.id.title));
    }

    @Test
    public void playPauseNextPreviousAndSeekDrag() {
        open(0, 2);
        // The start button toggles pause and play and swaps its icon between play and pause.
        click(R.id.start);
        assertFalse(VideoPlayScreen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, icon(R.id.start));
        click(R.id.start);
        assertTrue(VideoPlayScreen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, icon(R.id.start));
        // A user change of the seek bar to 20,000 seeks the player there.
        shadowOf(VideoPlayScreen.progressSeek).getOnSeekBarChangeListener().onProgressChanged(VideoPlayScreen.progressSeek, 20000, true);
        ShadowLooper.idleMainLooper();
        assertAt(20000, VideoPlayScreen.mediaPlayer.getCurrentPosition());
        click(R.id.next_layout);
        assertEquals("Video 1", text(R.id.title));
        assertEquals(DataSource.toDataSource(path(1)), player().getDataSource());
        // Next on the last item, or previous on the first, finishes the screen.
        click(R.id.next_layout);
        assertTrue(screen.isFinishing());
        open(1, 2);
        click(R.id.previous_layout);
        assertEquals("Video 0", text(R.id.title));
        assertTrue(VideoPlayScreen.mediaPlayer.isPlaying());
        click(R.id.previous_layout);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lockHidesControlsAndUnlockBringsThemBack() {
        open(0, 1);
        // Locking hides the bottom controls and title bar while keeping their space, and shows the
        // unlock icon and a transparent cover. Unlocking brings the controls back and removes both
        // from layout.
        click(R.id.lock_view);
        assertEquals(View.INVISIBLE, visibility(R.id.bottom_control));
        assertEquals(View.INVISIBLE, visibility(R.id.title_container));
        assertEquals(View.VISIBLE, visibility(R.id.ivunlock_view));
        assertEquals(View.VISIBLE, visibility(R.id.rel_transpernt_view));
        click(R.id.ivunlock_view);
        assertEquals(View.VISIBLE, visibility(R.id.bottom_control));
        assertEquals(View.VISIBLE, visibility(R.id.title_container));
        assertEquals(View.GONE, visibility(R.id.ivunlock_view));
        assertEquals(View.GONE, visibility(R.id.rel_transpernt_view));
    }

    private void assertSurface(int width, int height, int icon, int iconId) {
        // 50 ms of fake time lets posted layout changes run before sizes are read.
        play(50);
        assertEquals(width, VideoPlayScreen.surfaceView.getMeasuredWidth());
        assertEquals(height, VideoPlayScreen.surfaceView.getMeasuredHeight());
        assertEquals(icon, icon(iconId));
    }

    @Test
    public void scaleCyclesFourSizesAndFullscreenTurnsAndFits() {
        open(0, 1);
        // The media info sets only a length, so the shadow's video size fields are set directly to
        // 100 x 200.
        ReflectionHelpers.setField(player(), "videoWidth", 100);
        ReflectionHelpers.setField(player(), "videoHeight", 200);
        // the screen is 320 x 470
        click(R.id.scale_layout);
        // The scale button cycles four sizes: the video's own 100 x 200; fit to height, 100 * 470
        // / 200 = 235 by 470; 500 x 1000; and 320 x 240. The fifth press returns to the first.
        assertSurface(100, 200, R.drawable.scale, R.id.ratio);
        click(R.id.scale_layout);
        assertSurface(235, 470, R.drawable.original, R.id.ratio);
        click(R.id.scale_layout);
        assertSurface(500, 1000, R.drawable.zoom, R.id.ratio);
        click(R.id.scale_layout);
        assertSurface(320, 240, R.drawable.strach, R.id.ratio);
        click(R.id.scale_layout);
        assertSurface(100, 200, R.drawable.scale, R.id.ratio);
        // Full screen fits to height at 235 x 470, asks for orientation 6, sensor landscape, and
        // sets FLAG_FULLSCREEN. The second press restores 100 x 200 and asks for 7, sensor
        // portrait.
        click(R.id.fullscreeen_layout);
        assertSurface(235, 470, R.drawable.full_screen, R.id.fullscreen);
        assertEquals(6, screen.getRequestedOrientation());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        click(R.id.fullscreeen_layout);
        assertSurface(100, 200, R.drawable.portrait, R.id.fullscreen);
        assertEquals(7, screen.getRequestedOrientation());
    }

    /** Robolectric's equalizer with a device's level range, -1500 to 1500 mB, and flat bands. */
    @Implements(Equalizer.class)
    public static class RangedEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            // Reads the parameter id from the first four bytes in native order.
            int key = param.order(ByteOrder.nativeOrder()).getInt(0);
            // Id 1 answers with the two shorts of the range, -1500 and 1500, in four bytes. Id 2
            // answers with one zeroed short, a flat band, and other ids go to Robolectric's
            // default.
            ByteBuffer value = ByteBuffer.allocate(key == 1 ? 4 : 2).order(ByteOrder.nativeOrder());
            if (key == 1) {
                value.putShort((short) -1500).putShort((short) 1500);
            }
            // Rewinds so the caller reads from the first byte, since the puts moved the position.
            return key == 1 || key == 2 ? Optional.of((ByteBuffer) value.rewind()) : super.getDefaultParameter(param);
        }
    }

    /** A device without the equalizer effect. */
    @Implements(Equalizer.class)
    public static class MissingEqualizer extends ShadowEqualizer {
        @Implementation
        protected void __constructor__(int priority, int audioSession) {
            throw new UnsupportedOperationException("Effect library not loaded");
        }
    }

    @Test
    @Config(shadows = MissingEqualizer.class)
    public void playsWithoutAnEqualizer() {
        open(0, 2);
        assertTrue(VideoPlayScreen.mediaPlayer.isPlaying());
        click(R.id.lin_equalizer);
        screen.spinner.setSelection(3);
        ShadowLooper.idleMainLooper();
        click(R.id.next_layout);
        assertEquals("Video 1", text(R.id.title));
        assertTrue(VideoPlayScreen.mediaPlayer.isPlaying());
    }

    @Test
    @Config(shadows = RangedEqualizer.class)
    public void equalizerPresetAndBandBars() {
        open(0, 1);
        int[] ids = {R.id.equilizer_Band1, R.id.equilizer_Band2, R.id.equilizer_Band3, R.id.equilizer_Band4, R.id.equilizer_Band5};
        // Each bar's progress is an offset from the lowest level: band 0 at 500 gives -1500 + 500
        // = -1000 mB, and band 4 at 2500 gives 1000.
        for (short band = 0; band < 5; band++) {
            ((SeekBar) screen.findViewById(ids[band])).setProgress(500 * (band + 1));
            assertEquals(screen.minLevel + 500 * (band + 1), screen.equalizer.getBandLevel(band));
        }
        click(R.id.lin_equalizer);
        assertEquals(View.VISIBLE, visibility(R.id.layout_equilizer));
        // Spinner position 3 becomes preset 3.
        screen.spinner.setSelection(3);
        ShadowLooper.idleMainLooper();
        assertEquals(3, screen.equalizer.getCurrentPreset());
        // a drag to the top of a bar sets its band to the highest level
        View bar = screen.findViewById(R.id.equilizer_Band5);
        // Touching at y = 0 is the top of the bar.
        touch(bar, MotionEvent.ACTION_DOWN, 5, 0);
        touch(bar, MotionEvent.ACTION_UP, 5, 0);
        assertEquals(screen.maxLevel, screen.equalizer.getBandLevel((short) 4));
    }

    /** One event of a gesture; xy holds a pair per finger. */
    private static void touch(View view, int action, float... xy) {
        // Builds one pointer per x, y pair, with ids from 0, the finger tool type and zero times.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    private void drag(float x0, float y0, float x1, float y1) {
        // Sends down then a single move, and leaves the up to the test.
        View main = screen.findViewById(R.id.main_layout);
        touch(main, MotionEvent.ACTION_DOWN, x0, y0);
        touch(main, MotionEvent.ACTION_MOVE, x1, y1);
    }

    @Test
    public void gesturesSeekVolumeBrightnessAndPinch() {
        open(0, 1);
        View main = screen.findViewById(R.id.main_layout);
        // the first drag after opening, along one axis only, seeks
        int start = VideoPlayScreen.mediaPlayer.getCurrentPosition();
        // A 30 px move right seeks 1500 ms ahead, 1500 / 30 = 50 ms a pixel. It also shows "00:01"
        // in the forward box until the finger lifts.
        drag(100, 200, 130, 200);
        assertAt(start + 1500, VideoPlayScreen.mediaPlayer.getCurrentPosition());
        assertEquals("00:01", text(R.id.forward_text));
        assertEquals(View.VISIBLE, visibility(R.id.forward));
        touch(main, MotionEvent.ACTION_UP, 130, 200);
        assertEquals(View.GONE, visibility(R.id.forward));
        AudioManager audio = screen.getSystemService(AudioManager.class);
        // Starting at 7, a 100 px drag up at x = 300 raises music volume to 15. A 300 px drag down
        // takes it to 0, with the mute icon and an empty volume bar.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        drag(300, 400, 300, 300);
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.volume_on, icon(R.id.volume));
        touch(main, MotionEvent.ACTION_UP, 300, 300);
        drag(300, 100, 301, 400);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.volume_off, icon(R.id.volume));
        assertEquals(0, VideoPlayScreen.volumeSeek.getProgress());
        touch(main, MotionEvent.ACTION_UP, 300, 400);
        // A 100 px drag up at x = 50 shows the brightness box, writes 10 to the system setting and
        // sets 10 / 255 on the window.
        drag(50, 300, 51, 200);
        assertEquals(View.VISIBLE, visibility(R.id.brightness));
        assertEquals(10, Settings.System.getInt(screen.getContentResolver(), "screen_brightness", -1));
        assertEquals(10 / 255f, screen.getWindow().getAttributes().screenBrightness, 0.001);
        touch(main, MotionEvent.ACTION_UP, 51, 200);
        // Denying the write-settings app op makes the same drag open one appcompat AlertDialog and
        // leave the setting at 10.
        shadowOf(screen.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), screen.getPackageName(), AppOpsManager.MODE_ERRORED);
        drag(50, 300, 51, 200);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof androidx.appcompat.app.AlertDialog && prompt.isShowing());
        // the rest of the drag keeps that one prompt
        touch(main, MotionEvent.ACTION_MOVE, 52, 150);
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertEquals(10, Settings.System.getInt(screen.getContentResolver(), "screen_brightness", -1));
        touch(main, MotionEvent.ACTION_UP, 51, 200);
        // A second finger goes down 200 px from the first and spreads to 300 and then 450 px. The
        // zoom label then reads 48% and the surface measures 480 x 705, 1.5 times the 320 x 470
        // screen.
        touch(main, MotionEvent.ACTION_DOWN, 60, 235);
        touch(main, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 235, 260, 235);
        touch(main, MotionEvent.ACTION_MOVE, 60, 235, 360, 235);
        touch(main, MotionEvent.ACTION_MOVE, 60, 235, 510, 235);
        assertEquals(View.VISIBLE, visibility(R.id.zoom_percentage));
        assertEquals("48%", text(R.id.zoom_percentage));
        assertSurface(480, 705, R.drawable.portrait, R.id.fullscreen);
    }

    @Test
    public void savesPositionAsksOnReturnAndResumesThere() {
        open(0, 2);
        // After 5 s of play, message 0 makes the screen save the position under "duration0".
        play(5000);
        screen.updateHandler.sendEmptyMessage(0);
        ShadowLooper.idleMainLooper();
        int saved = Prefs.getInt(screen, "duration0");
        assertAt(5000, saved);
        // Pausing saves the last video's title and folder, the title again under the folder name,
        // and the position, group and path of the last video.
        controller.pause();
        assertEquals("Video 0", Prefs.getString(screen, "last_played_video"));
        assertEquals("Movies", Prefs.getString(screen, "last_bucket"));
        assertEquals("Video 0", Prefs.getString(screen, "Movies"));
        assertEquals("0", Prefs.getString(screen, "LAST_POSITON1"));
        assertEquals("2", Prefs.getString(screen, "LAST_GROUP_POSITON1"));
        assertEquals(path(0), Prefs.getString(screen, "LAST_VIDEO_PATH1"));
        // Reopening the same item asks with a dialog titled with the video, and the negative
        // button resumes at the saved position.
        open(0, 2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Video 0", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(VideoPlayScreen.mediaPlayer.isPlaying());
        assertAt(saved, VideoPlayScreen.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void endedVideoMovesOnAndUnplayableOneAsksThenMovesOn() {
        // Setting v1 as the data source throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path(1)), new IOException("bad"));
        open(0, 3);
        // When Video 0 ends, the player moves to Video 1, fails and shows an error titled with it.
        // Its positive button moves on to Video 2, and the end of that last item finishes the
        // screen.
        play(65100);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Video 1", shadowOf(error).getTitle().toString());
        assertEquals("This video can't play", shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DataSource.toDataSource(path(2)), player().getDataSource());
        assertTrue(VideoPlayScreen.mediaPlayer.isPlaying());
        play(65100);
        assertTrue(screen.isFinishing());
        // leaving after the end records the last video and its index
        controller.pause();
        assertEquals("Video 2", Prefs.getString(screen, "last_played_video"));
        assertEquals("2", Prefs.getString(screen, "LAST_POSITON1"));
    }

    @Test
    public void formatTimeShowsMinutesThenHours() {
        // 999 ms truncates to 00:00, and minutes and seconds take two digits. For 3,725,000 ms an
        // unpadded hour is added in front.
        assertEquals("00:00", VideoPlayScreen.formatTime(999));
        assertEquals("01:05", VideoPlayScreen.formatTime(65000));
        assertEquals("1:02:05", VideoPlayScreen.formatTime(3725000));
    }

    /** Saves a position of 0:mm:ss in item 0 of a 1:05 video, as the player would. */
    private void leftAt(String showResume, int minute, int second) {
        close();
        Context c = ApplicationProvider.getApplicationContext();
        Prefs.putString(c, "SHOW_RESUME1", showResume);
        String[] keys = {"minute0", "second0", "total_minute0", "total_second0", "duration0"};
        // Saves the minute and second, a total of 1:05, and the position in ms, e.g. 0:30 gives
        // 30,000.
        int[] values = {minute, second, 1, 5, (minute * 60 + second) * 1000};
        for (int i = 0; i < keys.length; i++) {
            Prefs.putInt(c, keys[i], values[i]);
        }
        open(0, 1);
    }

    @Test
    public void resumeIsAskedOnlyWhenSetAndLeftPartWay() {
        // With "1" under SHOW_RESUME1, the question is skipped and play starts from 0. With "0", a
        // position equal to the total of 1:05 also skips it, while 0:30 asks, and the positive
        // button starts from 0.
        leftAt("1", 0, 30);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertAt(0, VideoPlayScreen.mediaPlayer.getCurrentPosition());
        leftAt("0", 1, 5);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(VideoPlayScreen.mediaPlayer.isPlaying());
        leftAt("0", 0, 30);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(VideoPlayScreen.mediaPlayer.isPlaying());
        assertAt(0, VideoPlayScreen.mediaPlayer.getCurrentPosition());
    }
}
