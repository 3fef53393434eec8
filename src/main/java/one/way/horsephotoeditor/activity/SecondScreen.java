/*
 * Shows a fullscreen landing menu with a banner, a horizontal strip of other apps, and image
 * buttons to start the editor, rate the app, share it, open more apps or open the privacy page.
 * onCreate binds the views, refills the shared AppData.appItems list with six fixed entries, gives
 * that list to a new adapter, and then attaches one listener object per button. Rate and more apps
 * go through openUrl, while share writes the launcher icon to the external cache and sends it
 * through a chooser. Back opens OneWayEnds for request code 3, and an OK result from it makes this
 * screen finish with OK in turn.
 */
package one.way.horsephotoeditor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import one.way.horsephotoeditor.AppItem;
import one.way.horsephotoeditor.AppListAdapter;
import one.way.horsephotoeditor.MyAds.AdsHelper;
import one.way.horsephotoeditor.OneWayEnds;
import one.way.horsephotoeditor.R;

public class SecondScreen extends AppCompatActivity {
    /**
     * Created in setupAppList with the list that onCreate has just refilled, and set on the
     * RecyclerView there.
     */
    private AppListAdapter adapter;
    LinearLayout adContainer;
    ImageView moreView;
    ImageView privacyView;
    RecyclerView appList;
    ImageView rateView;
    ImageView shareView;
    ImageView startView;

    private class StartClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // This activity is not finished here, so it stays on the back stack and back from
            // MainScreen returns to it.
            Intent start = new Intent(SecondScreen.this, MainScreen.class);
            SecondScreen.this.startActivity(start);
            AdsHelper.showInterstitial(SecondScreen.this);
        }
    }

    private class RateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SecondScreen.this.openUrl("market://details?id=" + SecondScreen.this.getPackageName());
        }
    }

    private class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SecondScreen.this.shareApp();
        }
    }

    private class MoreAppsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The online check runs first, and being offline or having a null websiteUrl both give
            // the same toast, so openUrl only receives a non-null URL from here.
            if (!AppData.isOnline(SecondScreen.this) || AppData.websiteUrl == null) {
                Toast.makeText(SecondScreen.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
            } else {
                SecondScreen.this.openUrl(AppData.websiteUrl);
            }
        }
    }

    private class PrivacyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Same guard as the more-apps button, but here the page is opened with a direct VIEW
            // intent rather than through openUrl.
            if (!AppData.isOnline(SecondScreen.this) || AppData.privacyUrl == null) {
                Toast.makeText(SecondScreen.this.getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent viewIntent = new Intent("android.intent.action.VIEW");
            viewIntent.setData(Uri.parse(AppData.privacyUrl));
            SecondScreen.this.startActivity(viewIntent);
        }
    }

    private void setupAppList(ArrayList<AppItem> list) {
        // single horizontal row
        this.appList.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        // Called once from onCreate after AppData.appItems is refilled; each call builds a new
        // adapter that replaces any earlier one.
        this.adapter = new AppListAdapter(this, list);
        this.appList.setAdapter(this.adapter);
    }

    /**
     * Writes the launcher icon to a PNG in the external cache and shares it with a text line built
     * from the app name, AppData.storeUrlPrefix and the package name. The file is named after the
     * app, so each call overwrites the same file.
     */
    private void shareApp() {
        // an empty VM policy lets a file:// Uri be handed to other apps
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        File file = new File(getExternalCacheDir() + "/" + getResources().getString(R.string.app_name) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            // The stream is closed either way; after a failed write the share chooser is not
            // opened.
            return;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.app_name) + " Download from there : " + AppData.storeUrlPrefix + getPackageName());
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
        // createChooser shows the picker titled Share App even when the user has set a default app
        // for SEND.
        startActivity(Intent.createChooser(intent, "Share App"));
    }

    /**
     * Public helper used by the rate and more-apps listeners: ACTION_VIEW goes to whatever app
     * handles the URI's scheme, and when none does, startActivity throws
     * ActivityNotFoundException, which becomes a long toast instead of a crash.
     */
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent browse = new Intent("android.intent.action.VIEW", uri);
        try {
            startActivity(browse);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the exit screen returned RESULT_OK, so close as well
        if (resultCode == RESULT_OK && requestCode == 3) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity directly; it opens OneWayEnds and waits for its result
        // in onActivityResult.
        startActivityForResult(new Intent(this, OneWayEnds.class), 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this line has to stay
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Passing the flag as both value and mask sets only that flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start_type);
        // The banner container only exists once setContentView has inflated the layout, so the
        // banner is requested after it.
        this.adContainer = (LinearLayout) findViewById(R.id.ll_ad_container);
        AdsHelper.showBanner(this, this.adContainer);
        this.startView = (ImageView) findViewById(R.id.rwstart);
        this.rateView = (ImageView) findViewById(R.id.rwrate);
        this.shareView = (ImageView) findViewById(R.id.rwshare);
        this.moreView = (ImageView) findViewById(R.id.rwmore);
        this.privacyView = (ImageView) findViewById(R.id.rwprivacy);
        this.appList = (RecyclerView) findViewById(R.id.rv_splash);
        // AppData.appItems is a static list shared through the class, so clearing it before adding
        // keeps it at six entries each time onCreate runs, instead of growing on every recreation.
        AppData.appItems.clear();
        AppData.appItems.add(new AppItem("https://play-lh.googleusercontent.com/IwaS9yRoQB-Gp3QyI9E7JPoKpEZp9BJf557jTMjE7hc8BUtNbSEm0B0DyM_iqwO8o18=s180", "Screen Recorder : Capture : Audio Recorder", "https://play.google.com/store/apps/details?id=one.way.independenceday"));
        AppData.appItems.add(new AppItem("https://lh3.googleusercontent.com/sxkMCoN8gw_gZ5hL84ibG7dGB6Xt3YsH5yRFLHR_ZD_9zhn4ztKEhklDmQPVFT0FeR4=s180", "Emoji Contact Editor", "https://play.google.com/store/apps/details?id=one.way.junglephotoeditor"));
        AppData.appItems.add(new AppItem("https://lh3.googleusercontent.com/sbxV1_I8rIOuehHtWrDq5Ktyrgl4eY1_zlf5r44VDcXHoHXxLOINzhxcbHGx8JwxWV50=s180", "EPF Balance Check", "https://play.google.com/store/apps/details?id=one.way.forestphotoeditor"));
        AppData.appItems.add(new AppItem("https://lh3.googleusercontent.com/nxDg4zcAQFpVgOMgiApWOIG3adgS-d-g4mDsrUv7MUiK6T0mzk5GK9Ms0yJQW9I5QNs=s180", "navigation bar - navbar slideshow", "https://play.google.com/store/apps/details?id=one.way.beachphotoeditor"));
        AppData.appItems.add(new AppItem("https://lh3.googleusercontent.com/8SzeCvrD8gWOC_JAU8wzv8Qq12o-piHFQLfA1up4i--BFGuCaRf7tBIVxIKygPUX14c=s180", "Typing Speed Test", "https://play.google.com/store/apps/details?id=one.way.missuphotoeditor"));
        AppData.appItems.add(new AppItem("https://lh3.googleusercontent.com/h68IaBkrU5F7RZVBQgDfG0whyyQu06BA23PZJd2wYE7lW_dz2Tsi6VW0Q4pMjT7Bn790=s180", "DJ Name Mixer", "https://play.google.com/store/apps/details?id=one.way.djphotoeditor"));
        setupAppList(AppData.appItems);
        // Listeners are attached last, after every view field they use has been assigned.
        this.startView.setOnClickListener(new StartClickListener());
        this.rateView.setOnClickListener(new RateClickListener());
        this.shareView.setOnClickListener(new ShareClickListener());
        this.moreView.setOnClickListener(new MoreAppsClickListener());
        this.privacyView.setOnClickListener(new PrivacyClickListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
