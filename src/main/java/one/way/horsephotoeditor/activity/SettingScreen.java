/*
 * Settings screen whose three options are kept in Prefs as strings under the keys last_played,
 * AUTO_ROTATED1 and SHOW_RESUME1. onCreate inflates the layout, requests a banner and sets the
 * toolbar title; then initViews binds the views and sets the checkboxes from the stored values,
 * and only after that does setupClickListeners attach handlers. Each checkbox and its surrounding
 * row share the same toggle logic, which rewrites the stored value and sets the checkbox to match
 * it. Back returns RESULT_OK with the settingChanged flag in extra "a".
 */
package one.way.horsephotoeditor.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import one.way.horsephotoeditor.MyAds.AdsHelper;
import one.way.horsephotoeditor.R;

import util.Prefs;

public class SettingScreen extends ToolbarActivity {
    CheckBox folderCheckBox;
    RelativeLayout folderLayout;
    /**
     * Returned to the caller under extra "a" by onBackPressed.
     */
    boolean settingChanged = false;
    CheckBox lastPlayCheckBox;
    RelativeLayout lastPlayLayout;
    private LinearLayout adContainer;
    RelativeLayout resumeLayout;

    /**
     * Decides from the stored value, not from the checkbox. A CheckBox toggles itself before
     * onClick runs, and setChecked here then overrides that toggle so the view and the pref agree.
     * Only "1" counts as on, and any other stored value is turned into "1" with the box checked.
     */
    private class LastPlayCheckListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Prefs.getString(SettingScreen.this.getApplicationContext(), "last_played").equals("1")) {
                SettingScreen.this.lastPlayCheckBox.setChecked(false);
                Prefs.putString(SettingScreen.this.getApplicationContext(), "last_played", "0");
                return;
            }
            SettingScreen.this.lastPlayCheckBox.setChecked(true);
            Prefs.putString(SettingScreen.this.getApplicationContext(), "last_played", "1");
        }
    }

    /**
     * Same toggle as LastPlayCheckListener, for taps on the whole row; the row does not toggle the
     * checkbox itself, so setChecked is the only change made to it.
     */
    private class LastPlayLayoutListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Prefs.getString(SettingScreen.this.getApplicationContext(), "last_played").equals("1")) {
                SettingScreen.this.lastPlayCheckBox.setChecked(false);
                Prefs.putString(SettingScreen.this.getApplicationContext(), "last_played", "0");
                return;
            }
            SettingScreen.this.lastPlayCheckBox.setChecked(true);
            Prefs.putString(SettingScreen.this.getApplicationContext(), "last_played", "1");
        }
    }

    // the folder option is stored inverted: "0" means checked
    private class FolderCheckListener implements View.OnClickListener {
        /**
         * Example: a stored "1" (box unchecked) becomes "0" and the box is checked, while any
         * other stored value becomes "1" and the box is cleared.
         */
        @Override
        public void onClick(View v) {
            if (Prefs.getString(SettingScreen.this.getApplicationContext(), "AUTO_ROTATED1").equals("1")) {
                SettingScreen.this.folderCheckBox.setChecked(true);
                Prefs.putString(SettingScreen.this.getApplicationContext(), "AUTO_ROTATED1", "0");
                return;
            }
            SettingScreen.this.folderCheckBox.setChecked(false);
            Prefs.putString(SettingScreen.this.getApplicationContext(), "AUTO_ROTATED1", "1");
        }
    }

    /**
     * Row-tap twin of FolderCheckListener, with the same inverted mapping.
     */
    private class FolderLayoutListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Prefs.getString(SettingScreen.this.getApplicationContext(), "AUTO_ROTATED1").equals("1")) {
                SettingScreen.this.folderCheckBox.setChecked(true);
                Prefs.putString(SettingScreen.this.getApplicationContext(), "AUTO_ROTATED1", "0");
                return;
            }
            SettingScreen.this.folderCheckBox.setChecked(false);
            Prefs.putString(SettingScreen.this.getApplicationContext(), "AUTO_ROTATED1", "1");
        }
    }

    private class ResumeClickListener implements View.OnClickListener {

        class DismissCallback implements MaterialDialog.SingleButtonCallback {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }

        class ResumeChoiceCallback implements MaterialDialog.ListCallbackSingleChoice {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // Stores the chosen item's index as a decimal string, the form that onClick parses
                // back as the preselected item; choosing the third entry stores "2".
                Prefs.putString(SettingScreen.this.getApplicationContext(), "SHOW_RESUME1", String.valueOf(which));
                // Returning true accepts the selection.
                return true;
            }
        }

        @Override
        public void onClick(View v) {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(SettingScreen.this);
            dialogBuilder.title("Resume");
            dialogBuilder.items(R.array.resume);
            dialogBuilder.onNegative(new DismissCallback());
            // The stored SHOW_RESUME1 value must parse as an int, or Integer.parseInt throws
            // before the dialog opens; the parsed value becomes the preselected index into
            // R.array.resume.
            dialogBuilder.itemsCallbackSingleChoice(Integer.parseInt(Prefs.getString(SettingScreen.this.getApplicationContext(), "SHOW_RESUME1")), new ResumeChoiceCallback());
            dialogBuilder.show();
        }
    }

    /**
     * Needs initViews to have run first, because it attaches listeners to the fields that
     * initViews assigns; onCreate keeps that order.
     */
    public void setupClickListeners() {
        this.lastPlayCheckBox.setOnClickListener(new LastPlayCheckListener());
        this.lastPlayLayout.setOnClickListener(new LastPlayLayoutListener());
        this.folderCheckBox.setOnClickListener(new FolderCheckListener());
        this.folderLayout.setOnClickListener(new FolderLayoutListener());
        this.resumeLayout.setOnClickListener(new ResumeClickListener());
    }

    /**
     * Checkbox state comes from Prefs: last play is off only for "0", while the folder box is on
     * only for "0", which is the inverted form the folder listeners write.
     */
    public void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // setStatusBarColor exists from API 21. The window needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // for that color to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        this.lastPlayLayout = (RelativeLayout) findViewById(R.id.last_play);
        this.folderLayout = (RelativeLayout) findViewById(R.id.folder_layout);
        this.lastPlayCheckBox = (CheckBox) findViewById(R.id.last_check);
        this.folderCheckBox = (CheckBox) findViewById(R.id.check_folders);
        this.resumeLayout = (RelativeLayout) findViewById(R.id.resume_layout);
        if (Prefs.getString(getApplicationContext(), "last_played").equals("0")) {
            this.lastPlayCheckBox.setChecked(false);
        } else {
            this.lastPlayCheckBox.setChecked(true);
        }
        if (Prefs.getString(getApplicationContext(), "AUTO_ROTATED1").equals("0")) {
            this.folderCheckBox.setChecked(true);
        } else {
            this.folderCheckBox.setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("a", this.settingChanged);
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK and extra "a".
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        this.adContainer = (LinearLayout) findViewById(R.id.ll_ad_container);
        AdsHelper.showSettingsBanner(this, this.adContainer);
        setToolbarTitle(R.string.tital_settings, true);
        initViews();
        // Runs after initViews because the listeners are attached to the views that initViews
        // looks up.
        setupClickListeners();
    }
}
