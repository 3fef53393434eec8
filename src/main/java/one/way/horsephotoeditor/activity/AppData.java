package one.way.horsephotoeditor.activity;

import android.content.Context;

import java.util.ArrayList;

import one.way.horsephotoeditor.AppItem;
import util.ConnectivityChecker;

/**
 * The start screen's data: the promo row's apps and the publisher's addresses.
 */
public class AppData {
    public static ArrayList<AppItem> appItems = new ArrayList<>();
    /** The store page address, before a package name. */
    public static String storeUrlPrefix = "https://play.google.com/store/apps/details?id=";
    /** The publisher's app list. */
    public static String websiteUrl = "https://example.com/apps";
    /** The publisher's privacy page. */
    public static String privacyUrl = "https://example.com/privacy";

    public static boolean isOnline(Context context) {
        return new ConnectivityChecker(context).check();
    }
}
