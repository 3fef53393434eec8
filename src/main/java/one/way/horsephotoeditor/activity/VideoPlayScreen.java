/*
 * Plays videos one at a time from a list built out of the launching intent's extras, and moves
 * through that list on completion or on the next and previous buttons. onCreate builds the list
 * and views and creates a MediaPlayer, but loading starts only when the surface is created, going
 * through a resume check that reads positions stored in Prefs under the list index. A scheduled
 * thread posts a message each second to a main-thread Handler that refreshes the time labels and
 * progress bars, and the progress bar's listener then saves the position. Drags on the video seek
 * or change volume or system brightness, pinches resize the surface, taps show or hide the overlay
 * bars, and a five-band Equalizer on the player's audio session is driven by bars and a preset
 * list. The player, many views and the lock flag are static, so static helpers can reach them and
 * they outlive a single instance.
 */
package one.way.horsephotoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.IllegalFormatConversionException;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import one.way.horsephotoeditor.MyAds.AdsHelper;
import one.way.horsephotoeditor.R;
import one.way.horsephotoeditor.views.ResizeSurfaceView1;
import one.way.horsephotoeditor.views.VerticalSeekBar1;

import util.ConnectivityChecker;
import util.GroupStore;
import util.Prefs;
import model.MediaItem;

/**
 * Acts as its own listener for the player and the surface holder. The SeekBar callbacks it
 * implements serve only the five equalizer bars, because the progress bar gets its own listener in
 * setupListeners.
 */
public class VideoPlayScreen extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, Runnable {


    /**
     * These are static so the static helpers toggleControls, hideControls and updatePlayPauseIcon
     * can reach them. Each run of initViews overwrites them with the views of the newest instance.
     */
    public static SeekBar brightnessSeek, volumeSeek, progressSeek, progressSeekSecondary;
    public static ResizeSurfaceView1 surfaceView;
    public static ImageView volumeIcon, brightnessIcon;
    public static TextView forwardText;
    /**
     * Set in initViews; the brightness steps take their window from it.
     */
    public static Activity activity;
    public static boolean locked;
    public static ImageView playButton, lockButton, unlockButton;
    public static LinearLayout equalizerLayout;
    public static LinearLayout bottomControl;
    public static RelativeLayout titleContainer;
    /**
     * Holds the one pending auto-hide. Every place that restarts the timer removes the runnable
     * before posting it again, so repeated input never stacks several hides.
     */
    public static Handler hideHandler = new Handler();
    public static FrameLayout.LayoutParams videoLayoutParams;
    /**
     * Built by createHideRunnable in initViews and null before that.
     */
    public static Runnable hideControlsRunnable;
    public static RelativeLayout forwardLayout;
    public static MediaPlayer mediaPlayer;
    public static FrameLayout nativeAds;
    public static RelativeLayout transparentView;
    /**
     * One vertical bar per equalizer band, index 0 to 4. Each bar's progress is that band's level
     * minus minLevel, so progress 0 is the lowest level the effect allows.
     */
    static VerticalSeekBar1 equalizerBand1, equalizerBand2, equalizerBand3, equalizerBand4, equalizerBand5;
    /**
     * Scratch array that holds the five band levels, in millibels, read back after a preset is
     * chosen.
     */
    int[] bandLevels;
    short minLevel, maxLevel;
    String selectedList;
    private String groupPosition;
    /**
     * Labels for the preset spinner. The selected position is passed to Equalizer.usePreset
     * unchanged as the preset index.
     */
    String[] presetNames = {"Normal", "Classic", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop",
            "Jazz", "Pop", "Rock"};
    SurfaceHolder surfaceHolder;
    boolean fullscreen;
    /**
     * Latches for a single drag. All start true, the first move that picks seek, volume or
     * brightness clears the others, and lifting the finger sets them back to true. A pinch clears
     * the first three and sets zoomMode.
     */
    boolean seekMode = true, brightnessMode = true, volumeMode = true, zoomMode = true;
    GestureDetector gestureDetector;
    ImageView fullscreenIcon, ratioIcon, backIcon, previousIcon, nextIcon;
    /**
     * Screen size in pixels, measured once in initViews. The volume step divides by screenHeight,
     * and vertical drags left of half of screenWidth go to brightness.
     */
    float screenWidth, screenHeight;
    /**
     * Receives the once-a-second tick from the scheduler and runs updatePlaybackUI on the main
     * thread.
     */
    Handler updateHandler;
    ScheduledExecutorService scheduler;
    TextView titleText;
    TextView zoomText, currentTime, totalTime, currentTimeAlt, totalTimeAlt;
    /**
     * When true, completion and the next and previous buttons end the activity instead of moving
     * in the list, and initViews shows the disabled next and previous icons.
     */
    boolean finishAfterPlay;
    LinearLayout fullscreenLayout, previousLayout, nextLayout, scaleLayout, equalizerToggle;
    FrameLayout mainLayout, parentView;
    ProgressBar loadingBar;
    Spinner spinner;
    Equalizer equalizer;
    ConnectivityChecker connectivityChecker;
    /**
     * The same five band bars in index order, filled in initViews.
     */
    private SeekBar[] equalizerBands = new SeekBar[5];
    // Zoom level shown in zoomText while pinching
    double zoomLevel;
    private AudioManager audioManager;
    /**
     * Reference point of the last move that acted. A move too small to pick a direction leaves it
     * in place, so small moves add up.
     */
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;
    private int touchDownX, touchDownY, touchSlop;
    private OrientationEventListener orientationListener;
    private androidx.appcompat.app.AlertDialog writeSettingsDialog;
    /**
     * Last quadrant reported by the orientation listener. It starts at -1, which no quadrant uses,
     * so the first sensor reading always counts as a change.
     */
    private int orientation;
    String groupName;
    private int index;
    private boolean isTap;
    /**
     * Milliseconds the controls stay up after input in the listeners. toggleControls uses its own
     * 3000.
     */
    public int hideDelay = 3000;
    /**
     * Next mode that cycleScaleMode will apply, 0 to 3, wrapping from 3 back to 0.
     */
    int scaleMode;
    public ArrayList<MediaItem> videoList;
    /**
     * Index into videoList of the current item. It is also part of the Prefs keys for saved
     * positions, and it can sit past the end once the last item completes.
     */
    int currentIndex;
    /**
     * Working list for the selected-item and file sources, which then becomes videoList.
     */
    ArrayList<MediaItem> playlist;
    /**
     * The "type" extra, which picks how loadPlaylist builds the list and whether surfaceCreated
     * uses reloadVideo.
     */
    String sourceType;

    /**
     * Activities are constructed on the main thread, so the no-argument Handler made here is bound
     * to the main looper, and its handleMessage may touch views. The scheduler started in
     * initViews sends it one message per tick.
     */
    public VideoPlayScreen() {
        scaleMode = 0;
        videoList = new ArrayList<>();
        groupName = "0";
        isTap = true;
        finishAfterPlay = false;
        fullscreen = false;
        orientation = -1;
        updateHandler = new Handler() {

            @Override
            public void handleMessage(Message message) {
                updatePlaybackUI();
            }
        };
        currentIndex = 0;
        playlist = new ArrayList<>();
        sourceType = null;

    }

    /**
     * Takes a quadrant from the orientation listener. In fullscreen only quadrants 3 and 4 act,
     * asking for sensor landscape; outside fullscreen only 1 and 2 act, asking for sensor
     * portrait. Any other pair leaves the requested orientation as it is.
     */
    @SuppressLint("WrongConstant")
    private void applyOrientation(int newOrientation, int old) {
        if (fullscreen) {
            switch (newOrientation) {
                case 3:
                case 4:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
            }
        } else {
            switch (newOrientation) {
                case 1:
                case 2:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
            }
        }
    }

    /**
     * Delegates to toggleControls, so it hides the bars only when both are visible at the moment
     * it runs; otherwise it shows them.
     */
    public static void hideControls() {
        toggleControls();
    }

    /**
     * Truncates to whole seconds and drops the hour field when it is zero. For example, 65,000 ms
     * gives 01:05 and 3,725,400 ms gives 1:02:05.
     */
    public static String formatTime(int milliseconds) {
        int totalSeconds = milliseconds / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        stringBuilder.setLength(0);
        return (hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds) : formatter.format("%02d:%02d", minutes, seconds)).toString();
    }

    /**
     * Steps the system brightness down by 10 on the 0 to 255 scale, but only when the result stays
     * above 0. From 15 it goes to 5; from 10 it stays at 10. getBrightness also moves
     * brightnessSeek to the value it reads.
     */
    private void decreaseBrightness(float distance) {
        int brightness = getBrightness();
        if (brightness - 10 > 0) {
            brightness -= 10;
            setBrightness(activity.getWindow(), brightness);
        }
    }

    /**
     * Steps the brightness up by 10, but only when the result is at most 255. From 245 it goes to
     * 255; from 250 it stays, since 260 is refused.
     */
    private void increaseBrightness(float distance) {
        int brightness = getBrightness() + 10;
        if (brightness <= 255) {
            setBrightness(activity.getWindow(), brightness);
        }
    }

    /**
     * Runs on the main thread once a second and does nothing while paused or with no player. Both
     * label pairs and both bars get the same values. The bars' max is the duration in ms, so
     * progress is a position in ms. Setting progressSeek fires its listener with fromUser false,
     * and that listener is what calls saveProgress during playback.
     */
    private void updatePlaybackUI() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                this.currentTime.setText(formatTime(mediaPlayer.getCurrentPosition()));
                this.totalTime.setText(formatTime(mediaPlayer.getDuration()));
                this.currentTimeAlt.setText(formatTime(mediaPlayer.getCurrentPosition()));
                this.totalTimeAlt.setText(formatTime(mediaPlayer.getDuration()));
                progressSeek.setProgress(currentPosition);
                progressSeekSecondary.setProgress(currentPosition);
                updatePlayPauseIcon();
            }
        } catch (IllegalFormatConversionException e) {
        }
    }

    /**
     * Hides only when the bottom bar and the title bar are both visible; any other mix shows both.
     * Hiding slides the title up by its own height over 500 ms, and setFillAfter keeps it at the
     * end of the slide. Showing also restarts a 3000 ms auto-hide.
     */
    public static void toggleControls() {
        TranslateAnimation toggle;
        if (bottomControl.getVisibility() == View.VISIBLE && titleContainer.getVisibility() == View.VISIBLE) {
            updatePlayPauseIcon();
            bottomControl.setVisibility(View.GONE);
            toggle = new TranslateAnimation(0.0f, 0.0f, 0.0f, -titleContainer.getHeight());
            toggle.setDuration(500);
            toggle.setFillAfter(true);
            titleContainer.startAnimation(toggle);
            titleContainer.setVisibility(View.INVISIBLE);
        } else {
            updatePlayPauseIcon();
            playButton.setVisibility(View.VISIBLE);
            bottomControl.setVisibility(View.VISIBLE);
            toggle = new TranslateAnimation(0.0f, 0.0f, -titleContainer.getHeight(), 0.0f);
            toggle.setDuration(500);
            toggle.setFillAfter(true);
            titleContainer.startAnimation(toggle);
            titleContainer.setVisibility(View.VISIBLE);
            // Removing before posting keeps a single pending hide when the bars are shown again
            // and again.
            hideHandler.removeCallbacks(hideControlsRunnable);
            hideHandler.postDelayed(hideControlsRunnable, 3000);
        }
    }

    /**
     * Applies the mode held in scaleMode, sets the ratio icon and advances to the next mode. Each
     * press steps through native size, fit to screen, five times native, and a 4:3 box taken from
     * the screen. An exception, such as one from a null player, is swallowed before the increment
     * and leaves scaleMode unchanged.
     */
    private void cycleScaleMode() {
        int width;
        int height;
        try {
            int videoWidth;
            int videoHeight;
            switch (this.scaleMode) {
                case 0:
                    videoWidth = mediaPlayer.getVideoWidth();
                    videoHeight = mediaPlayer.getVideoHeight();
                    videoLayoutParams.width = videoWidth;
                    videoLayoutParams.height = videoHeight;
                    surfaceView.setSize(videoWidth, videoHeight);
                    surfaceView.invalidate();
                    this.ratioIcon.setImageResource(R.drawable.scale);
                    this.scaleMode++;
                    return;
                case 1:
                    // Fits the video inside the window and keeps its aspect. A 1920 × 1080 video
                    // (1.78) in a 1080 × 2340 portrait window (1080 / 2340 = 0.46) is the wider of
                    // the two, so it becomes 1080 × 607.
                    float aspectRatio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    width = displayMetrics.widthPixels;
                    height = displayMetrics.heightPixels;
                    if (aspectRatio > (float) width / height) {
                        videoLayoutParams.width = width;
                        videoLayoutParams.height = (int) (width / aspectRatio);
                    } else {
                        videoLayoutParams.width = (int) (height * aspectRatio);
                        videoLayoutParams.height = height;
                    }
                    surfaceView.setSize(videoLayoutParams.width, videoLayoutParams.height);
                    surfaceView.invalidate();
                    this.ratioIcon.setImageResource(R.drawable.original);
                    this.scaleMode++;
                    return;
                case 2:
                    // Five times the video's own size, so 640 × 360 becomes 3200 × 1800.
                    videoWidth = mediaPlayer.getVideoWidth() * 5;
                    videoHeight = mediaPlayer.getVideoHeight() * 5;
                    videoLayoutParams.width = videoWidth;
                    videoLayoutParams.height = videoHeight;
                    surfaceView.setSize(videoWidth, videoHeight);
                    surfaceView.invalidate();
                    this.ratioIcon.setImageResource(R.drawable.zoom);
                    this.scaleMode++;
                    return;
                case 3:
                    // Keeps the screen's shorter side and derives the other side by integer
                    // division. On 1080 × 2340 the height becomes 1080 / 4 × 3 = 810, giving 1080
                    // × 810. In landscape the width is derived from the height instead.
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    width = metrics.widthPixels;
                    height = metrics.heightPixels;
                    if (width < height) {
                        height = (width / 4) * 3;
                    } else {
                        width = (height / 4) * 3;
                    }
                    videoLayoutParams.width = width;
                    videoLayoutParams.height = height;
                    surfaceView.setSize(width, height);
                    surfaceView.invalidate();
                    this.ratioIcon.setImageResource(R.drawable.strach);
                    this.scaleMode = 0;
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shown when a brightness drag lacks the WRITE_SETTINGS grant on API 23 and up. Every move of
     * the drag comes here, so a prompt already showing is left as the only one.
     */
    private void requestWriteSettings() {
        if (this.writeSettingsDialog != null && this.writeSettingsDialog.isShowing()) {
            return;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Important!");
        builder.setCancelable(false);
        builder.setMessage("Need write setting permission to set screen brightnes, screen rotation, sound profile in video plyer & cutter");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Opens the system page where the user grants this package the right to change
                // system settings. Brightness drags keep showing the prompt until
                // Settings.System.canWrite returns true.
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + VideoPlayScreen.this.getPackageName()));
                intent.setData(Uri.parse("package:" + VideoPlayScreen.this.getPackageName()));
                VideoPlayScreen.this.startActivity(intent);

            }
        });

        this.writeSettingsDialog = builder.show();
    }

    /**
     * Asks whether to start the current item from 0 or from the position saved under "duration"
     * plus currentIndex. Both choices reload the item on the kept surface holder and set the bars'
     * max to the new duration. The dialog cannot be cancelled, and an error while building it is
     * dropped, so no dialog appears.
     */
    private void showResumeDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(this.videoList.get(this.currentIndex).title);
            builder.setPositiveButton(R.string.start_over, new AlertDialog.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                        mediaPlayer.setDisplay(surfaceHolder);
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        showPlaybackError();
                        e.printStackTrace();
                    }
                    surfaceView.requestFocus();
                    progressSeek.setProgress(0);
                    progressSeekSecondary.setProgress(0);
                    progressSeek.setMax(mediaPlayer.getDuration());
                    progressSeekSecondary.setMax(mediaPlayer.getDuration());
                    new Thread(VideoPlayScreen.this).start();
                    updatePlayPauseIcon();
                }
            });
            builder.setNegativeButton(R.string.resume, new AlertDialog.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                            mediaPlayer.setDisplay(surfaceHolder);
                            mediaPlayer.prepare();
                        }
                        surfaceView.requestFocus();
                        // Uses the ms position written by saveProgress, so a stored 3725400
                        // resumes at 1:02:05.
                        progressSeek.setProgress(Prefs.getInt(getApplicationContext(), "duration" + currentIndex));
                        progressSeekSecondary.setProgress(Prefs.getInt(getApplicationContext(), "duration" + currentIndex));
                        mediaPlayer.seekTo(Prefs.getInt(getApplicationContext(), "duration" + currentIndex));
                        progressSeek.setMax(mediaPlayer.getDuration());
                        progressSeekSecondary.setMax(mediaPlayer.getDuration());
                        new Thread(VideoPlayScreen.this).start();
                        updatePlayPauseIcon();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    finish();
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Must run before any removeCallbacks or postDelayed call that should match it. initViews
     * calls it before setLocked and setupListeners.
     */
    public static void createHideRunnable() {
        hideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                hideControls();
            }
        };
    }

    /**
     * Shows the pause icon and hides the nativeAds frame while playing. While paused or stopped it
     * shows the play icon and the frame. With no player nothing changes.
     */
    public static void updatePlayPauseIcon() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                nativeAds.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.pause);
            } else {
                nativeAds.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.play);
            }
        }
    }

    /**
     * Turns the drag distance into stream steps as dy / screenHeight × max × 3, truncated. With
     * max 15 on a 2000 px screen, a 100 px move lowers the music stream by 2 and a 40 px move by
     * 0. The result is floored at 0 and set with flags 0, so no system volume panel appears, then
     * mirrored on volumeSeek and the icon.
     */
    private void decreaseVolume(float dy) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = Math.max(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - (int) ((dy / screenHeight) * max * 3), 0);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        this.volumeIcon.setImageResource(volume == 0 ? R.drawable.volume_off : R.drawable.volume_on);
        volumeSeek.setProgress(volume);
        mediaPlayer.setVolume(volume, volume);
    }

    /**
     * Uses the same scale as decreaseVolume but caps the result at the stream maximum. At 14 of
     * 15, a 100 px move asks for 16 and sets 15.
     */
    private void increaseVolume(float dy) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = Math.min(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + (int) ((dy / screenHeight) * max * 3.0f), max);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        volumeSeek.setProgress(volume);
        this.volumeIcon.setImageResource(volume == 0 ? R.drawable.volume_off : R.drawable.volume_on);
        mediaPlayer.setVolume(volume, volume);
    }

    /**
     * Locking shows the unlock button and the transparent overlay, hides the bottom bar and slides
     * the title up; unlocking reverses this and shows the play button. Either way any pending
     * auto-hide is cancelled and none is posted.
     */
    private void setLocked(boolean isLocked) {
        TranslateAnimation hide;
        if (isLocked) {
            unlockButton.setVisibility(View.VISIBLE);
            transparentView.setVisibility(View.VISIBLE);
            updatePlayPauseIcon();
            bottomControl.setVisibility(View.INVISIBLE);
            hide = new TranslateAnimation(0, 0, 0, -titleContainer.getHeight());
        } else {
            transparentView.setVisibility(View.GONE);
            unlockButton.setVisibility(View.GONE);
            updatePlayPauseIcon();
            playButton.setVisibility(View.VISIBLE);
            bottomControl.setVisibility(View.VISIBLE);
            hide = new TranslateAnimation(0, 0, -titleContainer.getHeight(), 0);
        }

        hide.setDuration(500);
        hide.setFillAfter(true);
        titleContainer.startAnimation(hide);
        titleContainer.setVisibility(isLocked ? View.INVISIBLE : View.VISIBLE);
        hideHandler.removeCallbacks(hideControlsRunnable);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public void setupListeners() {

        lockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // locked is static and both buttons flip it the same way. onCreate resets it to
                // false.
                locked = !locked;
                setLocked(locked);
            }
        });
        unlockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                locked = !locked;
                setLocked(locked);
            }
        });
        progressSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (mediaPlayer != null) {
                        // fromUser is true only for drags by the user, so the once-a-second
                        // setProgress calls never seek.
                        if (fromUser) {
                            hideHandler.removeCallbacks(hideControlsRunnable);
                            hideHandler.postDelayed(hideControlsRunnable, hideDelay);
                            int currentPosition = mediaPlayer.getCurrentPosition();
                            mediaPlayer.seekTo(progress);
                            currentTime.setText(formatTime(currentPosition));
                        }
                        // Runs for user drags and for the per-second progress updates alike, so
                        // the saved resume data follows playback while it plays.
                        saveProgress(currentIndex);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hideHandler.removeCallbacks(hideControlsRunnable);
                hideHandler.postDelayed(hideControlsRunnable, hideDelay);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hideHandler.removeCallbacks(hideControlsRunnable);
                hideHandler.postDelayed(hideControlsRunnable, hideDelay);
            }
        });
        // Leaving fullscreen clears FLAG_FULLSCREEN, requests sensor portrait and sizes the surface
        // to the video's own pixels. Entering fits the video to the screen as measured before the
        // rotation takes effect, then sets the flag and requests sensor landscape.
        fullscreenLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                hideHandler.removeCallbacks(hideControlsRunnable);
                hideHandler.postDelayed(hideControlsRunnable, hideDelay);
                if (fullscreen) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    fullscreen = false;
                    fullscreenIcon.setImageResource(R.drawable.portrait);
                    try {
                        int videoWidth = mediaPlayer.getVideoWidth();
                        int videoHeight = mediaPlayer.getVideoHeight();
                        videoLayoutParams.width = videoWidth;
                        videoLayoutParams.height = videoHeight;
                        surfaceView.setSize(videoWidth, videoHeight);
                        surfaceView.invalidate();
                    } catch (Exception e) {
                    }
                } else {
                    float aspectRatio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int width = displayMetrics.widthPixels;
                    int height = displayMetrics.heightPixels;
                    if (aspectRatio > (float) width / height) {
                        videoLayoutParams.width = width;
                        videoLayoutParams.height = (int) (width / aspectRatio);
                    } else {
                        videoLayoutParams.width = (int) (height * aspectRatio);
                        videoLayoutParams.height = height;
                    }
                    surfaceView.setSize(videoLayoutParams.width, videoLayoutParams.height);
                    surfaceView.invalidate();
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    fullscreen = true;
                    fullscreenIcon.setImageResource(R.drawable.full_screen);
                }
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Moves one item forward. Going past the last item, or GroupStore.limitReached being set,
        // leaves through onBackPressed, which releases the player. A failure while loading shows
        // the error dialog, whose buttons skip ahead again.
        nextLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    hideHandler.removeCallbacks(hideControlsRunnable);
                    hideHandler.postDelayed(hideControlsRunnable, hideDelay);
                    if (finishAfterPlay) {
                        finishAfterPlay = false;
                        finish();
                        return;
                    }
                    updatePlayPauseIcon();
                    currentIndex++;
                    if (videoList.size() <= currentIndex || GroupStore.limitReached) {
                        onBackPressed();
                        return;
                    }
                    // reset returns the player to the idle state so that a new data source can be
                    // set.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    progressSeek.setProgress(0);
                    progressSeek.setMax(mediaPlayer.getDuration());
                    progressSeekSecondary.setProgress(0);
                    progressSeekSecondary.setMax(mediaPlayer.getDuration());
                    titleText.setText(videoList.get(currentIndex).title);
                    new Thread(VideoPlayScreen.this).start();
                } catch (Exception e) {
                    showPlaybackError();
                }
            }
        });
        // Mirrors the next button but steps back. A currentIndex below 0 leaves the screen. On
        // failure the dialog's button or a cancel steps back once more and reloads that item, so
        // from index 2 a failing item 1 leads to item 0.
        previousLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    hideHandler.removeCallbacks(hideControlsRunnable);
                    hideHandler.postDelayed(hideControlsRunnable, hideDelay);
                    if (finishAfterPlay) {
                        finishAfterPlay = false;
                        finish();
                        return;
                    }
                    updatePlayPauseIcon();
                    currentIndex--;
                    if (currentIndex < 0 || videoList.size() <= 0 || GroupStore.limitReached) {
                        onBackPressed();
                        return;
                    }
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    progressSeek.setProgress(0);
                    progressSeek.setMax(mediaPlayer.getDuration());
                    progressSeekSecondary.setProgress(0);
                    progressSeekSecondary.setMax(mediaPlayer.getDuration());
                    titleText.setText(videoList.get(currentIndex).title);
                    new Thread(VideoPlayScreen.this).start();
                } catch (Exception e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayScreen.this);
                    builder.setTitle(videoList.get(currentIndex).title);
                    builder.setMessage("This video can't play");
                    builder.setPositiveButton("ok", new AlertDialog.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                currentIndex--;
                                // At index 0 or below nothing is loaded, but the bars and the icon
                                // are reset anyway.
                                if (currentIndex >= 0) {
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                                    mediaPlayer.setDisplay(surfaceHolder);
                                    mediaPlayer.prepare();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            surfaceView.requestFocus();
                            progressSeek.setProgress(0);
                            progressSeekSecondary.setProgress(0);
                            progressSeek.setMax(mediaPlayer.getDuration());
                            progressSeekSecondary.setMax(mediaPlayer.getDuration());
                            new Thread(VideoPlayScreen.this).start();
                            updatePlayPauseIcon();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            try {
                                currentIndex--;
                                if (currentIndex >= 0) {
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                                    mediaPlayer.setDisplay(surfaceHolder);
                                    mediaPlayer.prepare();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            surfaceView.requestFocus();
                            progressSeek.setProgress(0);
                            progressSeekSecondary.setProgress(0);
                            progressSeek.setMax(mediaPlayer.getDuration());
                            progressSeekSecondary.setMax(mediaPlayer.getDuration());
                            new Thread(VideoPlayScreen.this).start();
                            updatePlayPauseIcon();
                        }
                    });
                    builder.show();
                }
            }
        });
        // Pauses or starts the shared player depending on its state, then updates the icon and the
        // nativeAds frame to match.
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideHandler.removeCallbacks(hideControlsRunnable);
                hideHandler.postDelayed(hideControlsRunnable, hideDelay);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
                updatePlayPauseIcon();
            }
        });
        this.scaleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideHandler.removeCallbacks(hideControlsRunnable);
                hideHandler.postDelayed(hideControlsRunnable, hideDelay);
                cycleScaleMode();
            }
        });
        // Shows or hides the equalizer panel. A single tap on the video also hides it.
        equalizerToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                equalizerLayout.setVisibility(equalizerLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Touches that reach the bottom bar itself are consumed and restart the auto-hide timer,
        // so the bar stays up while the user works with it.
        bottomControl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideHandler.removeCallbacks(hideControlsRunnable);
                hideHandler.postDelayed(hideControlsRunnable, hideDelay);
                return true;
            }
        });
        // Both detectors see every event first. ACTION_DOWN records the start, ACTION_MOVE drives
        // seek, volume or brightness, and ACTION_UP ends the gesture. Always returning true keeps
        // the rest of the gesture arriving here.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                scaleDetector.onTouchEvent(motionEvent);
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = x;
                    lastY = y;
                    touchDownX = (int) x;
                    touchDownY = (int) y;
                } else if (action == MotionEvent.ACTION_UP) {
                    try {
                        // Seeking muted the player, so lifting the finger restores full player
                        // gain and clears every mode latch for the next drag.
                        mediaPlayer.setVolume(1.0f, 1.0f);
                        brightnessMode = true;
                        volumeMode = true;
                        seekMode = true;
                        zoomMode = true;
                        zoomText.setVisibility(View.GONE);
                        brightnessIcon.setVisibility(View.GONE);
                        brightnessSeek.setVisibility(View.GONE);
                        volumeIcon.setVisibility(View.GONE);
                        volumeSeek.setVisibility(View.GONE);
                        forwardLayout.setVisibility(View.GONE);
                        forwardText.setVisibility(View.GONE);
                        if (Math.abs(x - touchDownX) > touchSlop || Math.abs(y - touchDownY) > touchSlop) {
                            isTap = false;
                        }
                        lastX = 0;
                        lastY = 0;
                        touchDownX = 0;
                        isTap = true;
                    } catch (Exception e) {
                        // An error here, such as the player already being released, finishes the
                        // activity.
                        finish();
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // dx and dy are measured from the last move that acted, not from the
                    // touch-down point.
                    float dx = x - lastX;
                    float dy = y - lastY;
                    float absDx = Math.abs(dx);
                    float absDy = Math.abs(dy);
                    boolean vertical;
                    // Past the slop on both axes, the larger one wins. Past it on one axis only,
                    // that axis wins. Below it on both, nothing happens and the reference point
                    // stays put.
                    if (absDx > touchSlop && absDy > touchSlop) {
                        vertical = absDx < absDy;
                    } else if (absDx <= touchSlop && absDy > touchSlop) {
                        vertical = true;
                    } else if (absDx > touchSlop && absDy <= touchSlop) {
                        vertical = false;
                    } else {
                        // Movement too small to pick a direction
                        return true;
                    }
                    if (!vertical) {
                        // Horizontal moves act only while seekMode is set, so they are ignored
                        // once volume, brightness or a pinch has taken the drag.
                        if (seekMode) {
                            if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                                updatePlayPauseIcon();
                                bottomControl.setVisibility(View.INVISIBLE);
                                titleContainer.setVisibility(View.INVISIBLE);
                            }
                            zoomText.setVisibility(View.GONE);
                            brightnessIcon.setVisibility(View.GONE);
                            brightnessSeek.setVisibility(View.GONE);
                            volumeIcon.setVisibility(View.GONE);
                            volumeSeek.setVisibility(View.GONE);
                            forwardLayout.setVisibility(View.VISIBLE);
                            forwardText.setVisibility(View.VISIBLE);
                            brightnessMode = false;
                            volumeMode = false;
                            seekMode = true;
                            zoomMode = false;
                            // The player is muted while scrubbing so the repeated seeks make no
                            // sound.
                            mediaPlayer.setVolume(0.0f, 0.0f);
                            if (dx > 0.0f) {
                                seekForward(absDx);
                            } else if (dx < 0.0f) {
                                seekBackward(absDx);
                            }
                        }
                    } else if (x >= screenWidth / 2.0f || !brightnessMode) {
                        if (volumeMode) {
                            if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                                updatePlayPauseIcon();
                                bottomControl.setVisibility(View.INVISIBLE);
                                titleContainer.setVisibility(View.INVISIBLE);
                            }
                            zoomText.setVisibility(View.GONE);
                            volumeIcon.setVisibility(View.VISIBLE);
                            volumeSeek.setVisibility(View.VISIBLE);
                            brightnessIcon.setVisibility(View.GONE);
                            brightnessSeek.setVisibility(View.GONE);
                            forwardLayout.setVisibility(View.GONE);
                            forwardText.setVisibility(View.GONE);
                            brightnessMode = false;
                            volumeMode = true;
                            seekMode = false;
                            zoomMode = false;
                            if (dy > 0.0f) {
                                decreaseVolume(absDy);
                            } else if (dy < 0.0f) {
                                increaseVolume(absDy);
                            }
                        }
                    } else {
                        if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                            updatePlayPauseIcon();
                            bottomControl.setVisibility(View.INVISIBLE);
                            titleContainer.setVisibility(View.INVISIBLE);
                        }
                        zoomText.setVisibility(View.GONE);
                        brightnessIcon.setVisibility(View.VISIBLE);
                        brightnessSeek.setVisibility(View.VISIBLE);
                        volumeIcon.setVisibility(View.GONE);
                        volumeSeek.setVisibility(View.GONE);
                        forwardLayout.setVisibility(View.GONE);
                        forwardText.setVisibility(View.GONE);
                        brightnessMode = true;
                        volumeMode = false;
                        seekMode = false;
                        zoomMode = false;
                        // From API 23, writing system settings needs the user's grant; without it
                        // a move only raises the prompt. Downward moves (dy > 0) dim the screen,
                        // upward moves brighten it, by one step of 10 per move.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.System.canWrite(getApplicationContext())) {
                                requestWriteSettings();
                            } else if (dy > 0.0f) {
                                decreaseBrightness(absDy);
                            } else if (dy < 0.0f) {
                                increaseBrightness(absDy);
                            }
                        } else if (dy > 0.0f) {
                            decreaseBrightness(absDy);
                        } else if (dy < 0.0f) {
                            increaseBrightness(absDy);
                        }
                    }
                    // Only moves that picked a direction move the reference point.
                    lastX = x;
                    lastY = y;
                }
                return true;
            }
        });
    }


    /**
     * Jumps by half of distance × 100 in ms from the live position, so a 12.5 px step moves
     * forward 625 ms. The target time appears in forwardText and on the secondary bar before the
     * seek.
     */
    public void seekForward(float distance) {
        if (mediaPlayer != null) {
            int currentPosition = mediaPlayer.getCurrentPosition() + (((int) (distance * 100.0f)) / 2);
            forwardText.setText(formatTime(currentPosition));
            this.progressSeekSecondary.setProgress(currentPosition);
            mediaPlayer.seekTo(currentPosition);
        }
    }

    /**
     * Reads the system brightness, or 0 when it is unset, and as a side effect moves
     * brightnessSeek to that value.
     */
    int getBrightness() {
        brightnessSeek.setProgress(Settings.System.getInt(getContentResolver(), "screen_brightness", 0));
        return Settings.System.getInt(getContentResolver(), "screen_brightness", 0);
    }

    /**
     * Called once from loadPlaylist after the list is built. It finds the views, creates the
     * shared player and registers this activity for the player's callbacks and for surface
     * creation, which is where loading starts. It then sets up the equalizer, the preset list and
     * the once-a-second refresh, and it wires the listeners last because they need every view and
     * the hide runnable.
     */
    public void initViews() {
        // FLAG_FULLSCREEN hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Brightness steps get their window through this static reference.
        activity = this;
        surfaceView = (ResizeSurfaceView1) findViewById(R.id.SurfaceView);
        this.surfaceHolder = surfaceView.getHolder();
        this.surfaceHolder.addCallback(this);
        // The platform ignores setType from API 11 on.
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.surfaceHolder.addCallback(this);
        forwardLayout = (RelativeLayout) findViewById(R.id.forward);
        this.forwardText = (TextView) findViewById(R.id.forward_text);
        this.forwardText.setVisibility(View.GONE);
        forwardLayout.setVisibility(View.GONE);
        playButton = (ImageView) findViewById(R.id.start);
        nativeAds = (FrameLayout) findViewById(R.id.native_ads);
        this.fullscreenIcon = (ImageView) findViewById(R.id.fullscreen);
        progressSeek = (SeekBar) findViewById(R.id.progress);
        progressSeekSecondary = (SeekBar) findViewById(R.id.progress1);
        this.currentTime = (TextView) findViewById(R.id.current);
        this.totalTime = (TextView) findViewById(R.id.total);
        this.currentTimeAlt = (TextView) findViewById(R.id.current1);
        this.totalTimeAlt = (TextView) findViewById(R.id.total1);
        bottomControl = (LinearLayout) findViewById(R.id.bottom_control);
        this.titleText = (TextView) findViewById(R.id.title);
        this.backIcon = (ImageView) findViewById(R.id.back);
        this.parentView = (FrameLayout) findViewById(R.id.parentview);
        titleContainer = (RelativeLayout) findViewById(R.id.title_container);
        lockButton = (ImageView) findViewById(R.id.lock_view);
        unlockButton = (ImageView) findViewById(R.id.ivunlock_view);
        transparentView = (RelativeLayout) findViewById(R.id.rel_transpernt_view);
        this.previousIcon = (ImageView) findViewById(R.id.btn_pre);
        this.nextIcon = (ImageView) findViewById(R.id.btnNext);
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        this.gestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        this.fullscreenLayout = (LinearLayout) findViewById(R.id.fullscreeen_layout);
        this.previousLayout = (LinearLayout) findViewById(R.id.previous_layout);
        this.nextLayout = (LinearLayout) findViewById(R.id.next_layout);
        this.scaleLayout = (LinearLayout) findViewById(R.id.scale_layout);
        this.equalizerToggle = (LinearLayout) findViewById(R.id.lin_equalizer);
        equalizerLayout = (LinearLayout) findViewById(R.id.layout_equilizer);
        this.zoomText = (TextView) findViewById(R.id.zoom_percentage);
        this.zoomText.setVisibility(View.GONE);
        // onCreate sets finishAfterPlay to false before this runs, which picks the enabled next
        // and previous icons.
        if (this.finishAfterPlay) {
            this.previousIcon.setEnabled(false);
            this.nextIcon.setEnabled(false);
            this.previousIcon.setImageResource(R.drawable.pre_disable);
            this.nextIcon.setImageResource(R.drawable.next_disable);
        } else {
            this.previousIcon.setEnabled(true);
            this.nextIcon.setEnabled(true);
            this.previousIcon.setImageResource(R.drawable.pre);
            this.nextIcon.setImageResource(R.drawable.next);
        }
        this.mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        brightnessIcon = (ImageView) findViewById(R.id.brightness);
        brightnessSeek = (SeekBar) findViewById(R.id.broght_seek);
        progressSeek.setThumb(null);
        progressSeek.setPadding(5, 5, 5, 5);
        brightnessSeek.setThumb(null);
        brightnessSeek.setPadding(5, 5, 5, 5);
        progressSeekSecondary.setThumb(null);
        progressSeekSecondary.setPadding(5, 5, 5, 5);
        volumeIcon = (ImageView) findViewById(R.id.volume);
        volumeSeek = (SeekBar) findViewById(R.id.volume_seek);
        volumeSeek.setThumb(null);
        volumeSeek.setPadding(5, 5, 5, 5);
        equalizerBand1 = (VerticalSeekBar1) findViewById(R.id.equilizer_Band1);
        equalizerBand2 = (VerticalSeekBar1) findViewById(R.id.equilizer_Band2);
        equalizerBand3 = (VerticalSeekBar1) findViewById(R.id.equilizer_Band3);
        equalizerBand4 = (VerticalSeekBar1) findViewById(R.id.equilizer_Band4);
        equalizerBand5 = (VerticalSeekBar1) findViewById(R.id.equilizer_Band5);
        // The player is created before the surface exists; it gets a display only in
        // surfaceCreated.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        this.bandLevels = new int[5];
        // The equalizer attaches to the player's audio session with priority 0. minLevel and
        // maxLevel are the band range in millibels, and each band bar spans maxLevel - minLevel.
        // Where the effect can't be made, equalizer stays null and the bars are left unset.
        try {
            this.equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
            this.equalizer.setEnabled(true);
            this.minLevel = this.equalizer.getBandLevelRange()[0];
            this.maxLevel = this.equalizer.getBandLevelRange()[1];
            equalizerBand1.setOnSeekBarChangeListener(this);
            equalizerBand2.setOnSeekBarChangeListener(this);
            equalizerBand3.setOnSeekBarChangeListener(this);
            equalizerBand4.setOnSeekBarChangeListener(this);
            equalizerBand5.setOnSeekBarChangeListener(this);
            // With a range of -1500 to 1500 mB, each bar gets max 3000, and a band at 0 mB shows
            // progress 1500.
            equalizerBand1.setMax(this.maxLevel - this.minLevel);
            equalizerBand1.setProgress(this.equalizer.getBandLevel((short) 0) - this.minLevel);
            equalizerBand2.setMax(this.maxLevel - this.minLevel);
            equalizerBand2.setProgress(this.equalizer.getBandLevel((short) 1) - this.minLevel);
            equalizerBand3.setMax(this.maxLevel - this.minLevel);
            equalizerBand3.setProgress(this.equalizer.getBandLevel((short) 2) - this.minLevel);
            equalizerBand4.setMax(this.maxLevel - this.minLevel);
            equalizerBand4.setProgress(this.equalizer.getBandLevel((short) 3) - this.minLevel);
            equalizerBand5.setMax(this.maxLevel - this.minLevel);
            equalizerBand5.setProgress(this.equalizer.getBandLevel((short) 4) - this.minLevel);
        } catch (Exception e) {
        }
        equalizerBands[0] = equalizerBand1;
        equalizerBands[1] = equalizerBand2;
        equalizerBands[2] = equalizerBand3;
        equalizerBands[3] = equalizerBand4;
        equalizerBands[4] = equalizerBand5;
        spinner = (Spinner) findViewById(R.id.spinnergo);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, this.presetNames);
        adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        spinner.setAdapter(adapter);
        // Choosing a row applies the preset with the same index, reads back all five levels and
        // moves the bars to match. Each bar change fires onProgressChanged, which writes the same
        // level back. With no equalizer nothing happens. A Spinner also reports its first
        // selection after layout.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (equalizer == null) {
                    return;
                }
                switch (position) {
                    case 0:
                        equalizer.usePreset((short) 0);
                        break;
                    case 1:
                        equalizer.usePreset((short) 1);
                        break;
                    case 2:
                        equalizer.usePreset((short) 2);
                        break;
                    case 3:
                        equalizer.usePreset((short) 3);
                        break;
                    case 4:
                        equalizer.usePreset((short) 4);
                        break;
                    case 5:
                        equalizer.usePreset((short) 5);
                        break;
                    case 6:
                        VideoPlayScreen.this.equalizer.usePreset((short) 6);
                        break;
                    case 7:
                        VideoPlayScreen.this.equalizer.usePreset((short) 7);
                        break;
                    case 8:
                        VideoPlayScreen.this.equalizer.usePreset((short) 8);
                        break;
                    case 9:
                        VideoPlayScreen.this.equalizer.usePreset((short) 9);
                        break;
                }
                for (int band = 0; band < 5; band++) {
                    VideoPlayScreen.this.bandLevels[band] = VideoPlayScreen.this.equalizer.getBandLevel((short) band);
                }
                VideoPlayScreen.equalizerBand1.setProgress(VideoPlayScreen.this.bandLevels[0] - minLevel);
                VideoPlayScreen.equalizerBand2.setProgress(VideoPlayScreen.this.bandLevels[1] - minLevel);
                VideoPlayScreen.equalizerBand3.setProgress(VideoPlayScreen.this.bandLevels[2] - minLevel);
                VideoPlayScreen.equalizerBand4.setProgress(VideoPlayScreen.this.bandLevels[3] - minLevel);
                VideoPlayScreen.equalizerBand5.setProgress(VideoPlayScreen.this.bandLevels[4] - minLevel);
                VideoPlayScreen.equalizerBand1.refresh();
                VideoPlayScreen.equalizerBand2.refresh();
                VideoPlayScreen.equalizerBand3.refresh();
                VideoPlayScreen.equalizerBand4.refresh();
                VideoPlayScreen.equalizerBand5.refresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.ratioIcon = (ImageView) findViewById(R.id.ratio);
        // A single background thread ticks 200 ms after start and then 1000 ms after each tick
        // ends. It only posts a message, so all the view work happens on the main thread in
        // updatePlaybackUI. onDestroy shuts it down.
        this.scheduler = Executors.newScheduledThreadPool(1);
        this.scheduler.scheduleWithFixedDelay(new Runnable() {

            @Override
            public void run() {
                updateHandler.sendMessage(updateHandler.obtainMessage());
            }
        }, 200, 1000, TimeUnit.MILLISECONDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.black_de));
        }
        bottomControl.setVisibility(View.INVISIBLE);
        titleContainer.setVisibility(View.INVISIBLE);
        createHideRunnable();
        // With locked false, as onCreate leaves it, this shows both bars again, slides the title
        // in and cancels any pending auto-hide, so the bars stay until a tap toggles them.
        setLocked(locked);
        setupListeners();

    }

    /**
     * Builds videoList from the intent, then calls initViews. "position" sets the start index and
     * "type" picks the source: a serialized "Data" list, indices into that list or into a
     * GroupStore group, a serialized "data" list copied in order, a whole GroupStore group, or a
     * single URL item. An unmatched type leaves the list empty.
     */
    public void loadPlaylist() {
        this.videoList = new ArrayList<>();

        this.loadingBar = findViewById(R.id.app_video_loading);
        Bundle extras = getIntent().getExtras();
        this.currentIndex = extras.getInt("position");
        this.sourceType = getIntent().getExtras().getString("type");
        if (this.sourceType.equalsIgnoreCase("folder") && this.sourceType != null) {
            this.groupName = getIntent().getExtras().getString("group");
            this.videoList = (ArrayList) getIntent().getExtras().getSerializable("Data");
        } else if (this.sourceType.equalsIgnoreCase("file_selected") && this.sourceType != null) {
            this.selectedList = getIntent().getExtras().getString("list");
            // "list" holds colon-separated indices into the "Data" list, as VideoAdapter sends it.
            this.videoList = (ArrayList) getIntent().getExtras().getSerializable("Data");
            // A "list" of "0:3:5" gives Data items 0, 3 and 5 in that order, and currentIndex then
            // indexes this shorter list.
            for (String indexText : this.selectedList.split(":")) {
                this.playlist.add(this.videoList.get(Integer.parseInt(indexText)));
            }
            // Clearing empties only the deserialized Data list, after its chosen items have been
            // copied into playlist.
            this.videoList.clear();
            this.videoList = this.playlist;
        } else if (this.sourceType.equalsIgnoreCase("group_file_selected") && this.sourceType != null) {
            this.selectedList = getIntent().getExtras().getString("list");
            this.groupPosition = getIntent().getExtras().getString("pos");
            for (String indexText : this.selectedList.split(":")) {
                // The group is the one at the index given by the "pos" extra, and each listed
                // index picks an item from it.
                ArrayList<MediaItem> items = GroupStore.groups.get(Integer.parseInt(this.groupPosition)).getItems();
                this.playlist.add(items.get(Integer.parseInt(indexText)));
            }
            this.videoList.clear();
            this.videoList = this.playlist;
        } else if (this.sourceType.equalsIgnoreCase("file") && this.sourceType != null) {
            this.groupPosition = getIntent().getExtras().getString("pos");
            ArrayList<MediaItem> data = (ArrayList<MediaItem>) getIntent().getSerializableExtra("data");
            for (index = 0; index < data.size(); index++) {
                this.playlist.add(data.get(index));
            }
            this.videoList.clear();
            this.videoList = this.playlist;
        } else if (this.sourceType.equalsIgnoreCase("lastplay") && this.sourceType != null) {
            this.groupName = getIntent().getExtras().getString("group");
            // The "group" extra is parsed as an int index into GroupStore.groups, and videoList
            // takes the list that getItems returns.
            ArrayList<MediaItem> items = GroupStore.groups.get(Integer.parseInt(this.groupName)).getItems();
            this.videoList = items;
        } else if (this.sourceType.equalsIgnoreCase("URL") && this.sourceType != null) {
            // The URL serves as both the path and the title. The loading bar stays up until
            // onPrepared hides it.
            String url = getIntent().getStringExtra("VURL");
            MediaItem mediaItem = new MediaItem();
            mediaItem.path = url;
            mediaItem.title = url;
            this.videoList = new ArrayList<>();
            this.videoList.add(mediaItem);
            this.loadingBar.setVisibility(View.VISIBLE);
        }

        initViews();
    }

    /**
     * Used for the URL source when the surface appears. stop and reset clear any earlier state,
     * then the URL is set as the source and prepared synchronously. Any exception shows the error
     * dialog, which moves on to the next item.
     */
    public void reloadVideo() {
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoList.get(currentIndex).path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            showPlaybackError();
        }
    }

    /**
     * Entry point from surfaceCreated for every source except the URL. When "SHOW_RESUME1" is "0",
     * it compares the saved hour, minute and second for this index with the saved totals. If they
     * are equal, the last save matched the full length to the second, so the item loads from the
     * start; otherwise the resume dialog decides. Any other setting loads from the start without
     * asking. Errors are dropped.
     */
    void startPlayback() {
        try {
            titleText.setText(videoList.get(currentIndex).title);
            // The surface view's own params object is kept so that later width and height writes
            // act on the view's layout.
            videoLayoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            if (Prefs.getString(getApplicationContext(), "SHOW_RESUME1").equals("0")) {
                if (Prefs.getInt(getApplicationContext(), "hour" + currentIndex) == Prefs.getInt(getApplicationContext(), "total_hour" + currentIndex) && Prefs.getInt(getApplicationContext(), "second" + currentIndex) == Prefs.getInt(getApplicationContext(), "total_second" + currentIndex) && Prefs.getInt(getApplicationContext(), "minute" + currentIndex) == Prefs.getInt(getApplicationContext(), "total_minute" + currentIndex)) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                        mediaPlayer.prepare();
                    } catch (Exception e) {
                        showPlaybackError();
                    }
                    new Thread(this).start();
                } else {
                    showResumeDialog();
                }
            } else {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                mediaPlayer.prepare();
            }
            updatePlayPauseIcon();
        } catch (Exception e) {
        }
    }

    /**
     * Stores the position under the list index, not under a file path, so resume data follows the
     * slot in the list. It writes only while playing, so a paused player saves nothing. Example:
     * position 3,725,400 ms stores hour 1, minute 2, second 5, and 3725400 under "duration" +
     * index.
     */
    protected void saveProgress(int index) {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int duration = mediaPlayer.getDuration();
                int currentPosition = mediaPlayer.getCurrentPosition();
                // Duration and position are split into whole hours, minutes and seconds in the
                // same way.
                int totalHours = duration / 3600000;
                int totalMinutes = (duration % 3600000) / 60000;
                int totalSeconds = (duration % 60000) / 1000;
                int hours = currentPosition / 3600000;
                int minutes = (currentPosition % 3600000) / 60000;
                int seconds = (currentPosition % 60000) / 1000;
                if (totalHours > 0) {
                    System.out.print(" 1 = " + index + String.format("%02d:%02d:%02d/%02d:%02d:%02d", hours, minutes, seconds, totalHours, totalMinutes, totalSeconds));
                } else {
                    System.out.print(" 1 = " + index + String.format("%02d:%02d/%02d:%02d", minutes, seconds, totalMinutes, totalSeconds));
                }
                Prefs.putInt(getApplicationContext(), "hour" + index, hours);
                Prefs.putInt(getApplicationContext(), "minute" + index, minutes);
                Prefs.putInt(getApplicationContext(), "second" + index, seconds);
                Prefs.putInt(getApplicationContext(), "total_hour" + index, totalHours);
                Prefs.putInt(getApplicationContext(), "total_minute" + index, totalMinutes);
                Prefs.putInt(getApplicationContext(), "total_second" + index, totalSeconds);
                // The raw ms position is what the resume choice seeks to, while the split fields
                // feed the completion check in startPlayback.
                Prefs.putInt(getApplicationContext(), "duration" + index, mediaPlayer.getCurrentPosition());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes the value to the system setting, which needs the write grant from API 23, and also
     * sets this window's own brightness as a fraction, so 128 becomes 128 / 255 ≈ 0.50. The bar is
     * then read back from the setting.
     */
    void setBrightness(Window window, int brightness) {
        Settings.System.putInt(getContentResolver(), "screen_brightness", brightness);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = brightness / 255.0f;
        window.setAttributes(attributes);
        brightnessSeek.setProgress(Settings.System.getInt(getContentResolver(), "screen_brightness", 0));
    }

    /**
     * saveProgress runs before release because it needs a live player. The static player is then
     * nulled so later callbacks see null.
     */
    @SuppressLint({"WrongConstant"})
    @Override
    public void onBackPressed() {
        // The caller that started this screen for a result gets RESULT_OK. The portrait request
        // and the cleared fullscreen flag restore the window before it leaves.
        setResult(RESULT_OK);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        saveProgress(currentIndex);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onBackPressed();
        AdsHelper.showAd(this);
    }

    /**
     * Also reached after playback errors, because onError returns false. It advances one item and
     * finishes when it passes the end or when GroupStore.limitReached is set. Otherwise it reuses
     * the finished player to load, prepare and start the next item, and resets both bars to the
     * new duration.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        if (this.finishAfterPlay) {
            this.finishAfterPlay = false;
            finish();
            return;
        }
        this.currentIndex++;
        if (this.videoList.size() <= this.currentIndex || GroupStore.limitReached) {
            try {
                saveProgress(this.currentIndex - 1);
            } catch (Exception e) {
            }
            finish();
            return;
        }
        try {
            saveProgress(this.currentIndex - 1);
            player.reset();
            player.setDataSource(this.videoList.get(this.currentIndex).path);
            player.prepare();
            player.start();
            this.titleText.setText(this.videoList.get(this.currentIndex).title);
            this.surfaceView.requestFocus();
            this.progressSeek.setProgress(0);
            this.progressSeek.setMax(player.getDuration());
            this.progressSeekSecondary.setProgress(0);
            this.progressSeekSecondary.setMax(player.getDuration());
            this.titleText.setText(this.videoList.get(this.currentIndex).title);
            new Thread(this).start();
        } catch (Exception e) {
            showPlaybackError();
        }
    }

    /**
     * The layout has to exist before loadPlaylist, whose initViews finds views in it. locked is
     * static, so without the reset it would carry over from an earlier instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // The screen stays on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        connectivityChecker = new ConnectivityChecker(getApplicationContext());
        connectivityChecker.register();
        this.finishAfterPlay = false;
        locked = false;
        loadPlaylist();

    }

    /**
     * Releases and nulls the static player; surfaceCreated finishes the activity when it finds
     * null. The equalizer is released and the timer thread stopped with it.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (this.equalizer != null) {
            this.equalizer.release();
        }
        this.scheduler.shutdown();
        super.onDestroy();
    }

    /**
     * Returning false makes MediaPlayer call onCompletion next, so a failing item is skipped like
     * one that has ended.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        return false;
    }

    /**
     * Info events are reported as not handled.
     */
    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        return false;
    }

    /**
     * Disables the orientation listener, pauses playback and records the current item for later:
     * title, folder, a last title stored per folder, index, group and path. When currentIndex is
     * past the end, as after the last item completes, the previous item is recorded instead: with
     * three items and currentIndex 3, item 2 is recorded. Errors, such as an empty list, are
     * dropped.
     */
    @Override
    protected void onPause() {
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();

        }
        if (this.videoList != null) {
            try {
                if (this.videoList.size() > this.currentIndex) {
                    Prefs.putString(getApplicationContext(), "last_played_video", this.videoList.get(this.currentIndex).title);
                    Prefs.putString(getApplicationContext(), "last_bucket", this.videoList.get(this.currentIndex).folder);
                    Prefs.putString(getApplicationContext(), this.videoList.get(this.currentIndex).folder, this.videoList.get(this.currentIndex).title);
                    Prefs.putString(getApplicationContext(), "LAST_POSITON1", String.valueOf(this.currentIndex));
                    // groupName stays "0" unless the folder or lastplay source set it.
                    Prefs.putString(getApplicationContext(), "LAST_GROUP_POSITON1", String.valueOf(this.groupName));
                    Prefs.putString(getApplicationContext(), "LAST_VIDEO_PATH1", this.videoList.get(this.currentIndex).path);
                } else if (this.currentIndex >= 0) {
                    Prefs.putString(getApplicationContext(), "last_played_video", this.videoList.get(this.currentIndex - 1).title);
                    Prefs.putString(getApplicationContext(), "last_bucket", this.videoList.get(this.currentIndex - 1).folder);
                    Prefs.putString(getApplicationContext(), this.videoList.get(this.currentIndex - 1).folder, this.videoList.get(this.currentIndex - 1).title);
                    Prefs.putString(getApplicationContext(), "LAST_POSITON1", String.valueOf(this.currentIndex - 1));
                    Prefs.putString(getApplicationContext(), "LAST_GROUP_POSITON1", this.groupName);
                    Prefs.putString(getApplicationContext(), "LAST_VIDEO_PATH1", this.videoList.get(this.currentIndex - 1).path);

                }
            } catch (Exception e) {
            }
        }
        super.onPause();
    }

    /**
     * Every prepare in this class ends here, and playback starts at once. A new Equalizer is
     * attached to the player's audio session in place of the last one, and the URL loading bar is
     * hidden.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        // The bar max is the duration in ms, so player positions map one to one onto progress.
        progressSeek.setMax(player.getDuration());
        progressSeekSecondary.setMax(player.getDuration());
        // Stores the prepared player in the static field that every other method uses.
        mediaPlayer = player;
        if (this.equalizer != null) {
            // The new handle shares the session's effect, so releasing the old one after it keeps
            // the levels and the enabled state.
            Equalizer previous = this.equalizer;
            this.equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
            previous.release();
        }
        if (this.sourceType.equalsIgnoreCase("URL")) {
            this.loadingBar.setVisibility(View.GONE);
        }
        this.surfaceView.requestFocus();
        player.start();
    }

    /**
     * Receives only the five equalizer bars, which initViews registers with this activity. The
     * bar's id picks the band, and the level is minLevel plus progress, so with minLevel -1500 a
     * progress of 1800 sets 300 mB. Any other id is ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        short band;
        switch (seekBar.getId()) {
            case R.id.equilizer_Band1:
                band = 0;
                break;
            case R.id.equilizer_Band2:
                band = 1;
                break;
            case R.id.equilizer_Band3:
                band = 2;
                break;
            case R.id.equilizer_Band4:
                band = 3;
                break;
            case R.id.equilizer_Band5:
                band = 4;
                break;
            default:
                return;
        }
        this.equalizer.setBandLevel(band, (short) (this.minLevel + progress));
    }

    /**
     * Looks up the surface view again and registers this activity on its holder. onPause disables
     * the orientation listener, so this is where the listener is turned back on.
     */
    @Override
    protected void onResume() {
        this.surfaceView = (ResizeSurfaceView1) findViewById(R.id.SurfaceView);
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.addCallback(this);
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.surfaceHolder.addCallback(this);
        if (!locked && Prefs.getString(getApplicationContext(), "AUTO_ROTATED1").equals("0")) {
            if (this.orientationListener == null) {
                // The listener is created once and reused. It is enabled only when not locked and
                // "AUTO_ROTATED1" is "0".
                this.orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

                    @Override
                    public void onOrientationChanged(int degrees) {
                        int previous = VideoPlayScreen.this.orientation;
                        // Sort the sensor angle into one of four quadrants (1 = upright)
                        if (degrees < 315 && degrees >= 45) {
                            if (degrees >= 225) {
                                VideoPlayScreen.this.orientation = 3;
                            } else if (degrees >= 135) {
                                VideoPlayScreen.this.orientation = 2;
                            } else {
                                VideoPlayScreen.this.orientation = 4;
                            }
                        } else {
                            VideoPlayScreen.this.orientation = 1;
                        }
                        // Only a change of quadrant reaches applyOrientation.
                        if (previous != VideoPlayScreen.this.orientation) {
                            applyOrientation(VideoPlayScreen.this.orientation, previous);
                        }
                    }
                };
            }
            // Without a usable sensor the listener stays off.
            if (this.orientationListener.canDetectOrientation()) {
                this.orientationListener.enable();
            }
        }
        super.onResume();
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Receives the touches that no view consumed and runs the same drag logic as the mainLayout
     * listener, with these differences: there is no zoomMode, no write-settings check before
     * brightness, and no muting while seeking. A lift that moved beyond the slop falls through and
     * acts on its final position as a move would.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        this.scaleDetector.onTouchEvent(motionEvent);
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.lastX = x;
            this.lastY = y;
            this.touchDownX = (int) x;
            this.touchDownY = (int) y;
            // Consuming the down event keeps the rest of the gesture coming here.
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            this.brightnessMode = true;
            this.volumeMode = true;
            this.seekMode = true;
            this.zoomText.setVisibility(View.GONE);
            brightnessIcon.setVisibility(View.GONE);
            brightnessSeek.setVisibility(View.GONE);
            volumeIcon.setVisibility(View.GONE);
            volumeSeek.setVisibility(View.GONE);
            forwardLayout.setVisibility(View.GONE);
            forwardText.setVisibility(View.GONE);
            if (Math.abs(x - this.touchDownX) > this.touchSlop || Math.abs(y - this.touchDownY) > this.touchSlop) {
                this.isTap = false;
            }
            this.touchDownX = 0;
            boolean wasTap = this.isTap;
            this.isTap = true;
            if (wasTap) {
                this.lastX = 0;
                this.lastY = 0;
                return true;
            }
        } else if (action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        float dx = x - this.lastX;
        float dy = y - this.lastY;
        float absDx = Math.abs(dx);
        float absDy = Math.abs(dy);
        boolean vertical;
        // Unlike the listener, any move that is not clearly vertical counts as horizontal,
        // including one below the slop on both axes and one exactly at the slop on x.
        if (absDx > this.touchSlop && absDy > this.touchSlop) {
            vertical = absDx < absDy;
        } else if (absDx < this.touchSlop && absDy > this.touchSlop) {
            vertical = true;
        } else {
            vertical = false;
        }
        if (!vertical) {
            if (this.seekMode) {
                if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                    updatePlayPauseIcon();
                    bottomControl.setVisibility(View.INVISIBLE);
                    titleContainer.setVisibility(View.INVISIBLE);
                }
                this.zoomText.setVisibility(View.GONE);
                brightnessIcon.setVisibility(View.GONE);
                brightnessSeek.setVisibility(View.GONE);
                volumeIcon.setVisibility(View.GONE);
                volumeSeek.setVisibility(View.GONE);
                forwardLayout.setVisibility(View.VISIBLE);
                forwardText.setVisibility(View.VISIBLE);
                this.brightnessMode = false;
                this.volumeMode = false;
                this.seekMode = true;
                if (dx > 0.0f) {
                    seekForward(absDx);
                } else if (dx < 0.0f) {
                    seekBackward(absDx);
                }
            }
        } else if (x >= this.screenWidth / 2.0f || !this.brightnessMode) {
            if (this.volumeMode) {
                if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                    updatePlayPauseIcon();
                    bottomControl.setVisibility(View.INVISIBLE);
                    titleContainer.setVisibility(View.INVISIBLE);
                }
                this.zoomText.setVisibility(View.GONE);
                this.volumeIcon.setVisibility(View.VISIBLE);
                this.volumeSeek.setVisibility(View.VISIBLE);
                this.brightnessIcon.setVisibility(View.GONE);
                this.brightnessSeek.setVisibility(View.GONE);
                this.forwardLayout.setVisibility(View.GONE);
                this.forwardText.setVisibility(View.GONE);
                this.brightnessMode = false;
                this.volumeMode = true;
                this.seekMode = false;
                if (dy > 0.0f) {
                    decreaseVolume(absDy);
                } else if (dy < 0.0f) {
                    increaseVolume(absDy);
                }
            }
        } else {
            if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                updatePlayPauseIcon();
                bottomControl.setVisibility(View.INVISIBLE);
                titleContainer.setVisibility(View.INVISIBLE);
            }
            this.zoomText.setVisibility(View.GONE);
            brightnessIcon.setVisibility(View.VISIBLE);
            brightnessSeek.setVisibility(View.VISIBLE);
            volumeIcon.setVisibility(View.GONE);
            volumeSeek.setVisibility(View.GONE);
            forwardLayout.setVisibility(View.GONE);
            forwardText.setVisibility(View.GONE);
            this.brightnessMode = true;
            this.volumeMode = false;
            this.seekMode = false;
            if (dy > 0.0f) {
                decreaseBrightness(absDy);
            } else if (dy < 0.0f) {
                increaseBrightness(absDy);
            }
        }
        this.lastX = x;
        this.lastY = y;
        return true;
    }

    /**
     * A video taller than it is wide locks portrait. Anything else, including the 0 × 0 size
     * reported while the size is unknown, sets fullscreen and locks landscape. Both are fixed
     * orientations, not sensor ones.
     */
    @SuppressLint({"WrongConstant"})
    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        if (width < height) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        this.fullscreen = true;
        this.fullscreenIcon.setImageResource(R.drawable.full_screen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void run() {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * A SurfaceView's surface is created each time the view becomes visible, so this runs on the
     * first show and again after returning from the background. Each time it reattaches the
     * display and reloads the current item, through reloadVideo for a URL or startPlayback
     * otherwise.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
            this.surfaceHolder = holder;
            if (this.sourceType.equalsIgnoreCase("URL")) {
                reloadVideo();
            } else {
                startPlayback();
            }
        } else {
            finish();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Mirrors seekForward, so a 12.5 px step moves back 625 ms from the live position.
     */
    public void seekBackward(float distance) {
        if (mediaPlayer != null) {
            int currentPosition = mediaPlayer.getCurrentPosition() - (((int) (distance * 100.0f)) / 2);
            this.forwardText.setText(formatTime(currentPosition));
            this.progressSeekSecondary.setProgress(currentPosition);
            mediaPlayer.seekTo(currentPosition);
        }
    }

    /**
     * Titles the dialog with the current item. On OK or cancel it moves currentIndex forward,
     * loads that item if it exists and resets both bars either way. Errors while building the
     * dialog are dropped.
     */
    public void showPlaybackError() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(videoList.get(this.currentIndex).title);
            builder.setMessage("This video can't play");
            builder.setPositiveButton("ok", new AlertDialog.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        currentIndex++;
                        if (currentIndex < videoList.size()) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                            mediaPlayer.setDisplay(surfaceHolder);
                            mediaPlayer.prepare();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {
                    }
                    surfaceView.requestFocus();
                    progressSeek.setProgress(0);
                    progressSeekSecondary.setProgress(0);
                    progressSeek.setMax(mediaPlayer.getDuration());
                    progressSeekSecondary.setMax(mediaPlayer.getDuration());
                    new Thread(VideoPlayScreen.this).start();
                    updatePlayPauseIcon();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    try {
                        currentIndex++;
                        if (currentIndex < videoList.size()) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                            mediaPlayer.setDisplay(surfaceHolder);
                            mediaPlayer.prepare();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    surfaceView.requestFocus();
                    progressSeek.setProgress(0);
                    progressSeekSecondary.setProgress(0);
                    progressSeek.setMax(mediaPlayer.getDuration());
                    progressSeekSecondary.setMax(mediaPlayer.getDuration());
                    new Thread(VideoPlayScreen.this).start();
                    updatePlayPauseIcon();
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Handles taps for both touch paths, because both feed every event to gestureDetector.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            // A double tap does nothing, and onSingleTapConfirmed is not called for the taps that
            // form it.
            return true;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true from onDown lets the detector follow the rest of the gesture.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // Called once the double-tap window has passed. It toggles the bars unless locked and
            // closes the equalizer panel if it is open.
            if (!locked) {
                toggleControls();
            }
            if (VideoPlayScreen.equalizerLayout.getVisibility() == View.VISIBLE) {
                equalizerLayout.setVisibility(View.GONE);
            }
            return super.onSingleTapConfirmed(motionEvent);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return super.onSingleTapUp(motionEvent);
        }
    }

    /**
     * Resizes the surface along with the pinch, starting each pinch from the view's current size.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        private int viewHeight;
        private int viewWidth;

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            try {
                brightnessMode = false;
                volumeMode = false;
                seekMode = false;
                zoomMode = true;
                brightnessIcon.setVisibility(View.GONE);
                brightnessSeek.setVisibility(View.GONE);
                volumeIcon.setVisibility(View.GONE);
                volumeSeek.setVisibility(View.GONE);
                forwardLayout.setVisibility(View.GONE);
                forwardText.setVisibility(View.GONE);
                zoomText.setVisibility(View.VISIBLE);
                // Sizes compound per event from the pinch start, so 1000 × 560 with factors of 1.1
                // and then 1.1 becomes 1100 × 616 and then 1210 × 677 after truncation.
                this.viewWidth = (int) (this.viewWidth * scaleGestureDetector.getScaleFactor());
                this.viewHeight = (int) (this.viewHeight * scaleGestureDetector.getScaleFactor());
                // Below 300 px wide, the tracked size snaps back to the view's current size
                // without resizing. At 10000 px or more, nothing is applied.
                if (this.viewWidth < 300) {
                    this.viewWidth = surfaceView.getWidth();
                    this.viewHeight = surfaceView.getHeight();
                } else if (this.viewWidth < 10000) {
                    surfaceView.setSize(this.viewWidth, this.viewHeight);
                    videoLayoutParams.height = this.viewHeight;
                    videoLayoutParams.width = this.viewWidth;
                    surfaceView.invalidate();
                    zoomLevel *= scaleGestureDetector.getScaleFactor();
                    zoomLevel = Math.max(this.viewWidth, Math.min(zoomLevel, 8.0d));
                    zoomText.setText((Math.round(zoomLevel / 10.0d)) + "%");
                    return true;
                }
            } catch (Exception e) {
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // Clearing the three drag latches keeps the touch listener from seeking or changing
            // volume or brightness while the pinch lasts; the next lift resets them.
            brightnessMode = false;
            volumeMode = false;
            seekMode = false;
            zoomMode = true;
            brightnessIcon.setVisibility(View.GONE);
            brightnessSeek.setVisibility(View.GONE);
            volumeIcon.setVisibility(View.GONE);
            volumeSeek.setVisibility(View.GONE);
            forwardLayout.setVisibility(View.GONE);
            forwardText.setVisibility(View.GONE);
            zoomText.setVisibility(View.VISIBLE);
            // Captures the starting size that onScale multiplies.
            this.viewWidth = surfaceView.getWidth();
            this.viewHeight = surfaceView.getHeight();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        }
    }
}
