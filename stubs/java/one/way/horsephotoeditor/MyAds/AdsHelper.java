package one.way.horsephotoeditor.MyAds;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not rebuilt here: it shows no ads, and the ad containers
 * stay empty.
 */
public class AdsHelper {
    public static void loadBanner(Activity activity, LinearLayout container) {
    }

    public static void showBanner(Activity activity, LinearLayout container) {
    }

    public static void showSettingsBanner(Activity activity, LinearLayout container) {
    }

    public static void showInterstitial(Activity activity) {
    }

    public static void showAd(Activity activity) {
    }
}
