/*
 * Exercises the start screen, with its promo list of apps and its start, rate, share, more,
 * privacy and exit buttons. setUp launches a fresh SecondScreen for each test. tap clicks a view,
 * drains the main looper and pops the next started intent, which is null if none was started. The
 * offline cases clear the active network info before tapping.
 */
package one.way.horsephotoeditor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import one.way.horsephotoeditor.OneWayEnds;
import one.way.horsephotoeditor.R;

@RunWith(RobolectricTestRunner.class)
public class SecondScreenTest {
    private Application app;
    private SecondScreen screen;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        screen = Robolectric.buildActivity(SecondScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadow = shadowOf(screen);
    }

    private Intent tap(int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadow.getNextStartedActivity();
    }

    private void assertViews(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void promoRowOpensStoreAndStartOpensAlbums() {
        RecyclerView row = screen.findViewById(R.id.rv_splash);
        ShadowLooper.idleMainLooper();
        // The promo list is expected to hold six apps, and its first row opens that app's store
        // page through a view intent.
        assertEquals(6, row.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = row.findViewHolderForAdapterPosition(0);
        assertEquals("Screen Recorder : Capture : Audio Recorder", ((TextView) first.itemView.findViewById(R.id.tv_app_name)).getText().toString());
        first.itemView.performClick();
        assertViews(shadow.getNextStartedActivity(), "https://play.google.com/store/apps/details?id=one.way.independenceday");
        assertEquals(MainScreen.class.getName(), tap(R.id.rwstart).getComponent().getClassName());
    }

    @Test
    public void reopeningKeepsSixApps() {
        // Building a second screen must not add the apps again: the shared AppData.appItems list
        // still holds six.
        Robolectric.buildActivity(SecondScreen.class).setup();
        assertEquals(6, AppData.appItems.size());
    }

    @Test
    public void rateOpensMarketOrToastsWithoutPlay() {
        assertViews(tap(R.id.rwrate), "market://details?id=" + app.getPackageName());
        // With activity checking on, Robolectric refuses any intent that no activity resolves. No
        // market intent is started, and the screen shows a toast instead.
        shadowOf(app).checkActivities(true);
        assertNull(tap(R.id.rwrate));
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsIconAndStoreText() throws Exception {
        // Share wraps a send intent in a chooser. Its stream is a PNG that the screen writes to
        // its external cache, and decoding the file proves a real image was saved.
        Intent chooser = tap(R.id.rwshare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share App", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Video Player Download from there : " + AppData.storeUrlPrefix + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(screen.getExternalCacheDir(), "Video Player.png"), png);
        assertNotNull(BitmapFactory.decodeFile(png.getPath()));
    }

    @Test
    public void moreOpensWebsiteOnlineAndToastsOffline() {
        assertViews(tap(R.id.rwmore), AppData.websiteUrl);
        // With no active network info the screen acts as offline and starts nothing.
        offline();
        assertNull(tap(R.id.rwmore));
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyOpensPageOnlineAndToastsOffline() {
        assertViews(tap(R.id.rwprivacy), AppData.privacyUrl);
        offline();
        assertNull(tap(R.id.rwprivacy));
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksAndClosesOnlyWhenConfirmed() {
        // No is tried first, so the screen is still open when yes is tried.
        for (int button : new int[] {R.id.btn_exit_no, R.id.btn_exit_yes}) {
            screen.onBackPressed();
            // Back does not finish the screen directly; it starts OneWayEnds for a result, with
            // request code 3.
            ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
            assertEquals(3, asked.requestCode);
            assertEquals(OneWayEnds.class.getName(), asked.intent.getComponent().getClassName());
            OneWayEnds ends = Robolectric.buildActivity(OneWayEnds.class, asked.intent).setup().get();
            ends.findViewById(button).performClick();
            assertTrue(ends.isFinishing());
            int result = shadowOf(ends).getResultCode();
            assertEquals(button == R.id.btn_exit_yes ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
            // Hands the confirm screen's result back; the screen finishes only for RESULT_OK.
            shadow.receiveResult(asked.intent, result, null);
            assertEquals(button == R.id.btn_exit_yes, screen.isFinishing());
        }
    }
}
