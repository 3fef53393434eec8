package util;

import java.util.ArrayList;

import model.AlbumItem;

/**
 * The albums loaded by the albums screen, shared with the video list and the player.
 */
public class GroupStore {
    public static ArrayList<AlbumItem> groups = new ArrayList<>();
    public static boolean fromSearch;
    public static boolean limitReached;
}
