/*
 * Tests the stream player screen through ShadowMediaPlayer. stream registers a 60-second clip for
 * the URL with a given preparation delay, and open starts the screen with that URL as VURL and
 * type URL, optionally from saved state. Height checks compare the video layout to fitted(), which
 * scales the width by 405/720. Fullscreen sets the height to -1, which is MATCH_PARENT.
 */
package one.way.horsephotoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;

import one.way.horsephotoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StrimingScreenTest {
    private static final String URL = "http://example.com/videos/clip.mp4";
    private ActivityController<StrimingScreen> controller;
    private StrimingScreen activity;

    @Before
    public void setUp() {
        // Registered before each test; slowStreamStartsOnceReady registers the same URL again with
        // a 3000 ms delay before opening the screen.
        stream(0);
    }

    private void stream(int preparationDelay) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL),
                new ShadowMediaPlayer.MediaInfo(60000, preparationDelay));
    }

    /** Opens the screen as VideoListScreen's network-stream dialog does. */
    private void open(Bundle saved) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), StrimingScreen.class)
                .putExtra("VURL", URL).putExtra("type", "URL");
        controller = Robolectric.buildActivity(StrimingScreen.class, intent);
        if (saved == null) {
            controller.setup();
        } else {
            controller.setup(saved);
        }
        // Drains the main looper so that, with no preparation delay, playback has started before
        // any check runs.
        ShadowLooper.idleMainLooper();
        activity = controller.get();
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void back() {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    private int height() {
        return activity.videoLayout.getLayoutParams().height;
    }

    private int fitted() {
        // For a 720-pixel-wide layout this gives 405, a 16:9 height.
        return (int) (activity.videoLayout.getWidth() * 405f / 720f);
    }

    private boolean playing() {
        return activity.videoView.isPlaying();
    }

    @Test
    public void playsUrlFittedWithFileNameTitle() {
        open(null);
        assertTrue(playing());
        assertTrue(fitted() > 0);
        assertEquals(fitted(), height());
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.uvv_title)).getText().toString());
    }

    @Test
    public void controllerPausesResumesSeeksAndGoesFullscreen() {
        open(null);
        tap(R.id.uvv_play_pause);
        assertFalse(playing());
        tap(R.id.uvv_play_pause);
        assertTrue(playing());
        SeekBar bar = activity.findViewById(R.id.uvv_seekbar);
        // Progress 500 lands at 30000 of the 60000 ms clip, which implies the seek bar runs from 0
        // to 1000; 500 is the halfway point.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
        ShadowLooper.idleMainLooper();
        assertEquals(30000, activity.videoView.getCurrentPosition());
        tap(R.id.uvv_fullscreen);
        assertEquals(-1, height());
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void leavingWhilePlayingResumesAtPosition() {
        open(null);
        // Five seconds of simulated time move playback to about 5000 ms before the screen is
        // paused, saved and torn down.
        idle(5);
        controller.pause();
        assertFalse(playing());
        Bundle state = new Bundle();
        controller.saveInstanceState(state).stop().destroy();
        open(state);
        assertTrue(playing());
        // Reopened from the saved bundle, the screen resumes playing at the saved position,
        // compared in whole seconds.
        assertEquals(5, activity.videoView.getCurrentPosition() / 1000);
    }

    @Test
    public void secondTapOrBackLeavesFullscreenThenBackCloses() {
        open(null);
        tap(R.id.uvv_fullscreen);
        // Fullscreen toggles, so a second tap restores the fitted height and the action bar; back
        // does the same before it can close the screen.
        tap(R.id.uvv_fullscreen);
        assertEquals(fitted(), height());
        assertTrue(activity.getSupportActionBar().isShowing());
        tap(R.id.uvv_fullscreen);
        back();
        assertEquals(fitted(), height());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void slowStreamStartsOnceReady() {
        stream(3000);
        open(null);
        assertFalse(playing());
        // Playback starts only once the 3000 ms preparation delay has passed in simulated time.
        idle(3);
        assertTrue(playing());
    }
}
