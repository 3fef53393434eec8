/*
 * Plays one video from a URL passed in the VURL extra, with a controller overlay titled after the
 * last path segment of that URL. onCreate wires up the controller and posts a runnable that, once
 * the layout has a width, sizes the video area to 16:9 and sets the video path. As the fullscreen
 * listener, the activity switches the video area between full size and that 16:9 height and hides
 * or shows the action bar to match. The playback position is captured on pause, carried through
 * the instance state, and passed to seekTo in onCreate when it is above 0.
 */
package one.way.horsephotoeditor.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import one.way.horsephotoeditor.R;
import one.way.horsephotoeditor.views.universalvideoview.UniversalMediaController;
import one.way.horsephotoeditor.views.universalvideoview.UniversalVideoView;

public class StrimingScreen extends AppCompatActivity implements UniversalVideoView.FullscreenListener {
    /**
     * Static, so it is shared by all instances; onCreate replaces it with the VURL extra before
     * anything reads it.
     */
    private static String videoUrl = "http://bollywoodmp4.net/videos/2017/nikka-zaildar-2/gaani-nikka-zaildar-2-bollywoodmp4.net.mp4";
    /**
     * Computed in FitVideoRunnable and reused when leaving fullscreen; it stays 0 until that
     * runnable has run.
     */
    private int videoHeight;
    UniversalMediaController mediaController;
    private boolean isFullscreen;
    /**
     * Position to resume from; 0 means start from the beginning, because onCreate skips seekTo for
     * 0.
     */
    private int seekPosition;
    View videoLayout;
    UniversalVideoView videoView;
    String videoTitle;

    private class FitVideoRunnable implements Runnable {
        @Override
        public void run() {
            // 16:9 height for the measured width
            StrimingScreen.this.videoHeight = (int) (StrimingScreen.this.videoLayout.getWidth() * 405.0f / 720.0f);
            // Example: a measured width of 1080 gives 1080 * 405 / 720 = 607.5, which the cast
            // truncates to 607.
            ViewGroup.LayoutParams params = StrimingScreen.this.videoLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = StrimingScreen.this.videoHeight;
            StrimingScreen.this.videoLayout.setLayoutParams(params);
            // The path is set here, after the size is fixed, so the source is assigned when the
            // posted runnable runs rather than during onCreate.
            StrimingScreen.this.videoView.setVideoPath(StrimingScreen.videoUrl);
            StrimingScreen.this.videoView.requestFocus();
        }
    }

    private void fitVideoSize() {
        // Posting defers the work until the view has been laid out; read directly in onCreate,
        // getWidth would still return 0.
        this.videoLayout.post(new FitVideoRunnable());
    }

    private void setActionBarVisible(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        // Kept so that onBackPressed knows whether back should only leave fullscreen.
        this.isFullscreen = fullscreen;
        ViewGroup.LayoutParams params = this.videoLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (fullscreen) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Goes back to the 16:9 height computed in FitVideoRunnable.
            params.height = this.videoHeight;
        }
        this.videoLayout.setLayoutParams(params);
        // The action bar is hidden in fullscreen and shown otherwise.
        setActionBarVisible(!fullscreen);
    }

    /**
     * Buffering, pause and start events need no handling here; these methods exist to satisfy the
     * listener interface.
     */
    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onVideoPause(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back only leaves fullscreen, so a second press is needed to close the
        // activity.
        if (this.isFullscreen) {
            this.videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_striming_demo);
        videoUrl = getIntent().getStringExtra("VURL");
        this.videoLayout = findViewById(R.id.video_layout);
        this.videoView = (UniversalVideoView) findViewById(R.id.videoView);
        this.mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        this.videoView.setMediaController(this.mediaController);
        fitVideoSize();
        this.videoView.setVideoViewCallback(this);
        // Needs a non-null VURL extra. The title is the text after the last slash, so a URL ending
        // in /clip.mp4 gives clip.mp4; a URL with no slash is used whole, since lastIndexOf
        // returns -1 and the index becomes 0.
        int indexToStart = videoUrl.lastIndexOf('/') + 1;
        this.videoTitle = videoUrl.substring(indexToStart);
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent, so seekPosition stays 0 on a first launch.
            this.seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
        }
        if (this.seekPosition > 0) {
            this.videoView.seekTo(this.seekPosition);
        }
        this.videoView.start();
        this.mediaController.setTitle(this.videoTitle);
        this.mediaController.show();
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is captured only while the video is playing; if it is already paused, the
        // last captured value is kept.
        if (this.videoView != null && this.videoView.isPlaying()) {
            this.seekPosition = this.videoView.getCurrentPosition();
            this.videoView.pause();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onStart, so it only refreshes the field; the seek itself already
        // happened in onCreate.
        this.seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate and onRestoreInstanceState read back.
        outState.putInt("SEEK_POSITION_KEY", this.seekPosition);
    }

    @Override
    public void onVideoStart(MediaPlayer mediaPlayer) {
    }
}
