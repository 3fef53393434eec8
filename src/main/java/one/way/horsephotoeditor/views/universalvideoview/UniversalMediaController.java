/*
 * Inflates uvv_media_controller and drives it from the UniversalVideoView given through
 * setMediaPlayer. Clicks and seek-bar drags call into the video view, which calls refresh back
 * after each state change. While the video plays, refresh reposts itself each second so the bar
 * and times follow playback. The bar runs from 0 to SEEK_MAX, mapped linearly onto the duration in
 * milliseconds.
 */
package one.way.horsephotoeditor.views.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;


import one.way.horsephotoeditor.R;
import one.way.horsephotoeditor.activity.VideoPlayScreen;

/**
 * The controls over a UniversalVideoView: title, play/pause, a seek bar with the current and
 * total times, and the fullscreen toggle.
 */
public class UniversalMediaController extends LinearLayout {
    /**
     * One bar step is a thousandth of the video, whatever its length.
     */
    private static final int SEEK_MAX = 1000;

    private UniversalVideoView videoView;
    private final TextView titleText;
    private final Button playPauseButton;
    private final SeekBar seekBar;
    private final TextView currentTimeText;
    private final TextView totalTimeText;
    private final Button fullscreenButton;

    /** Moves the seek bar and times along while the video plays. */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.uvv_media_controller, this, true);
        titleText = (TextView) findViewById(R.id.uvv_title);
        playPauseButton = (Button) findViewById(R.id.uvv_play_pause);
        seekBar = (SeekBar) findViewById(R.id.uvv_seekbar);
        currentTimeText = (TextView) findViewById(R.id.uvv_current_time);
        totalTimeText = (TextView) findViewById(R.id.uvv_total_time);
        fullscreenButton = (Button) findViewById(R.id.uvv_fullscreen);
        seekBar.setMax(SEEK_MAX);
        // The click handlers need setMediaPlayer to have run first.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.setFullscreen(!videoView.isFullscreen());
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // refresh's own setProgress also calls this listener with fromUser false, and that
                // must not seek.
                if (fromUser) {
                    // Widened to long before multiplying: a 40-minute video is 2,400,000 ms, and
                    // times 1000 passes the int limit. At progress 500 it seeks to 1,200,000 ms.
                    int position = (int) ((long) videoView.getDuration() * progress / SEEK_MAX);
                    videoView.seekTo(position);
                    // Set here because seekTo does not call refresh.
                    currentTimeText.setText(VideoPlayScreen.formatTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /** Called by the video view it controls. */
    void setMediaPlayer(UniversalVideoView videoView) {
        this.videoView = videoView;
        refresh();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void show() {
        setVisibility(VISIBLE);
        refresh();
    }

    /** Brings the buttons, seek bar and times up to the video's state. */
    void refresh() {
        // Removing first leaves at most one queued update, however often refresh is called from
        // buttons and callbacks.
        removeCallbacks(progressUpdater);
        if (videoView == null) {
            return;
        }
        boolean playing = videoView.isPlaying();
        playPauseButton.setText(playing ? R.string.uvv_pause : R.string.uvv_play);
        playPauseButton.setBackgroundResource(playing ? R.drawable.uvv_pause : R.drawable.uvv_play);
        fullscreenButton.setText(videoView.isFullscreen() ? R.string.uvv_exit_fullscreen : R.string.uvv_fullscreen);
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        // 30,000 ms into a 120,000 ms video gives progress 250; a duration of 0, as before
        // preparation, gives 0 and avoids dividing by zero.
        seekBar.setProgress(duration > 0 ? (int) ((long) position * SEEK_MAX / duration) : 0);
        currentTimeText.setText(VideoPlayScreen.formatTime(position));
        totalTimeText.setText(VideoPlayScreen.formatTime(duration));
        // When not playing nothing is reposted, so the loop stops until a later refresh finds the
        // video playing.
        if (playing) {
            postDelayed(progressUpdater, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the update loop once the view leaves the window.
        removeCallbacks(progressUpdater);
    }
}
