package one.way.horsephotoeditor.activity;

import util.MediaData;

/**
 * A screen that MediaLoader hands its result to, on the main thread.
 */
public interface ToolbarHost {
    void onDataLoaded(MediaData mediaData);
}
