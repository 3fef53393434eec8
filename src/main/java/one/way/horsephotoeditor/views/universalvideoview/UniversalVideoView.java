/*
 * Wraps one MediaPlayer per path, made new in setVideoPath after the last one is released. What
 * the caller asked for (wantsToPlay, seekWhenPrepared) is kept apart from what the player can do
 * (prepared), and onPrepared brings them together, so start and seekTo may be called any time
 * after setVideoPath. The surface arrives and leaves through the SurfaceHolder callbacks and is
 * attached to whichever player exists then. Start, pause, the prepared callback, completion,
 * errors and fullscreen changes refresh the attached controller, and the FullscreenListener hears
 * buffering, start, pause and fullscreen events.
 */
package one.way.horsephotoeditor.views.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView that plays one path or URL with a MediaPlayer. The player is prepared as soon
 * as the path is set; the surface is attached whenever it exists. start() and seekTo() called
 * before the player is prepared are remembered and done once it is.
 */
public class UniversalVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "UniversalVideoView";

    /**
     * Told of fullscreen changes, buffering and play/pause.
     */
    public interface FullscreenListener {
        void onFullscreenChanged(boolean isFullscreen);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);

        void onVideoPause(MediaPlayer mediaPlayer);

        void onVideoStart(MediaPlayer mediaPlayer);
    }

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    /**
     * True from onPrepared until the next release or error; each player call that needs a prepared
     * player checks it first.
     */
    private boolean prepared;
    /**
     * The last wish from start or pause; onPrepared starts playback when it is true, and
     * completion and errors clear it.
     */
    private boolean wantsToPlay;
    /**
     * A seek asked before preparation, in ms; onPrepared applies and clears it, and
     * getCurrentPosition reports it until then.
     */
    private int seekWhenPrepared;
    private boolean fullscreen;
    /**
     * Pixels reported by the player, 0 until known; onMeasure keeps their ratio.
     */
    private int videoWidth;
    private int videoHeight;
    private UniversalMediaController mediaController;
    private FullscreenListener callback;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setFocusable(true);
    }

    public void setMediaController(UniversalMediaController controller) {
        this.mediaController = controller;
        // The controller gets a reference back so its buttons can drive this view.
        controller.setMediaPlayer(this);
    }

    public void setVideoViewCallback(FullscreenListener callback) {
        this.callback = callback;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    /**
     * Opens the path and prepares it in the background; playback begins once prepared if
     * start() was called.
     */
    public void setVideoPath(String path) {
        // Leaves at most one player and resets prepared. wantsToPlay and seekWhenPrepared are
        // kept, so a start called before this still plays the new video once prepared.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (callback != null) {
                    callback.onBufferingEnd(mp);
                }
                // A position of 0 needs no seek.
                if (seekWhenPrepared > 0) {
                    mp.seekTo(seekWhenPrepared);
                }
                // Cleared so the next video does not begin at this position.
                seekWhenPrepared = 0;
                if (wantsToPlay) {
                    start();
                } else {
                    // Without playback only the controller is refreshed, so it shows the now-known
                    // duration.
                    refreshController();
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                // Measures again so onMeasure applies the new aspect ratio.
                requestLayout();
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    callback.onBufferingStart(mp);
                } else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    callback.onBufferingEnd(mp);
                }
                // False tells MediaPlayer the info was not handled here.
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Cleared so the controller shows play and stops its update loop.
                wantsToPlay = false;
                refreshController();
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w(TAG, "Playback error " + what + "/" + extra);
                prepared = false;
                wantsToPlay = false;
                refreshController();
                // True marks the error handled, so MediaPlayer does not also call the completion
                // listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // If the surface exists it is attached now; otherwise surfaceCreated attaches it
            // later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; onPrepared follows when the source is ready.
            mediaPlayer.prepareAsync();
            if (callback != null) {
                callback.onBufferingStart(mediaPlayer);
            }
        } catch (Exception e) {
            // Any failure to open the source releases the player, so the view stays unprepared.
            Log.w(TAG, "Cannot open " + path, e);
            release();
        }
    }

    public void start() {
        wantsToPlay = true;
        // Before preparation only the wish is recorded and onPrepared calls start again; the
        // isPlaying check stops a second onVideoStart while already playing.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (callback != null) {
                callback.onVideoStart(mediaPlayer);
            }
        }
        refreshController();
    }

    public void pause() {
        wantsToPlay = false;
        // Pausing an unprepared player only clears the wish, so onPrepared will not start it.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (callback != null) {
                callback.onVideoPause(mediaPlayer);
            }
        }
        refreshController();
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        // Before preparation reports the pending seek, so the controller shows where playback will
        // begin.
        return prepared ? mediaPlayer.getCurrentPosition() : seekWhenPrepared;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Records the mode and tells the callback, which resizes the layout around this view.
     */
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (callback != null) {
            callback.onFullscreenChanged(fullscreen);
        }
        refreshController();
    }

    private void refreshController() {
        if (mediaController != null) {
            mediaController.refresh();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the video's aspect ratio inside the space given.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        // getDefaultSize takes the spec's size for EXACTLY and AT_MOST, and the video's size for
        // UNSPECIFIED.
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Compares the ratios by cross-multiplying in integers: a 1920x1080 video in 1000x1000
            // has 1920*1000 > 1000*1080, so height becomes 1000*1080/1920 = 562 and width stays
            // 1000.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The player is freed when the view leaves the window; playing again needs a new
        // setVideoPath.
        release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so a player made later in setVideoPath can attach to it.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is detached from the destroyed surface; its play state is left as it is.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
