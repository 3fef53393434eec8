/*
 * Checks that the settings screen's checkboxes, rows and resume dialog read and write values
 * through Prefs, and that leaving the screen returns a result. Each test opens a fresh screen with
 * open(). Values are read back with Prefs.getString, so an unset key yields Prefs' defaults: 1 for
 * last_played and AUTO_ROTATED1, and 0 for SHOW_RESUME1.
 */
package one.way.horsephotoeditor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import one.way.horsephotoeditor.R;
import util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
    private final Context app = ApplicationProvider.getApplicationContext();

    /** Opens the screen the way the albums' Settings item does. */
    private SettingScreen open() {
        return Robolectric.buildActivity(SettingScreen.class, new Intent(app, SettingScreen.class)).setup().get();
    }

    private CheckBox box(SettingScreen s, int id) {
        return s.findViewById(id);
    }

    /** Row i of the material dialog's list, scrolled to and laid out. */
    private static View item(MaterialDialog d, int i) {
        // The dialog's list binds only the rows it shows, so it is scrolled to row i and the
        // looper drained before the view holder is looked up.
        d.getRecyclerView().scrollToPosition(i);
        ShadowLooper.idleMainLooper();
        return d.getRecyclerView().findViewHolderForAdapterPosition(i).itemView;
    }

    private static boolean ticked(MaterialDialog d, int i) {
        return ((CompoundButton) item(d, i).findViewById(com.afollestad.materialdialogs.R.id.md_control)).isChecked();
    }

    /** Taps the box, then the row, checking the stored value and the box after each. */
    private void assertFlips(String key, int boxId, int rowId, String first, boolean firstShown) {
        SettingScreen s = open();
        CheckBox box = box(s, boxId);
        // The box starts opposite to firstShown. For last_played the default 1 shows checked; for
        // AUTO_ROTATED1 the same default shows unchecked, because that box displays the stored
        // value inverted.
        assertEquals(!firstShown, box.isChecked());
        box.performClick();
        assertEquals(first, Prefs.getString(app, key));
        assertEquals(firstShown, box.isChecked());
        s.findViewById(rowId).performClick();
        // The row flips the stored text between 0 and 1, for example 0 back to 1, and the box
        // flips with it.
        assertEquals(first.equals("1") ? "0" : "1", Prefs.getString(app, key));
        assertEquals(!firstShown, box.isChecked());
    }

    @Test
    public void lastPlayedFlipsFromBoxAndRow() {
        assertFlips("last_played", R.id.last_check, R.id.last_play, "0", false);
    }

    @Test
    public void folderOptionFlipsStoredInverted() {
        assertFlips("AUTO_ROTATED1", R.id.check_folders, R.id.folder_layout, "0", true);
    }

    @Test
    public void reopeningShowsStoredValues() {
        Prefs.putString(app, "last_played", "0");
        Prefs.putString(app, "AUTO_ROTATED1", "0");
        SettingScreen s = open();
        assertFalse(box(s, R.id.last_check).isChecked());
        assertTrue(box(s, R.id.check_folders).isChecked());
    }

    @Test
    public void resumeDialogPreselectsAndStoresChoice() {
        SettingScreen s = open();
        for (int pick = 1; pick >= 0; pick--) {
            s.findViewById(R.id.resume_layout).performClick();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The dialog preselects the stored choice: the default 0 on the first pass, then 1
            // after that pass stores pick 1. So picks 1 and then 0 exercise both rows.
            assertEquals(1 - pick, dialog.getSelectedIndex());
            assertTrue(ticked(dialog, 1 - pick));
            assertFalse(ticked(dialog, pick));
            assertEquals(app.getResources().getStringArray(R.array.resume).length, dialog.getRecyclerView().getAdapter().getItemCount());
            // Tapping a row stores its index as text and dismisses the dialog.
            item(dialog, pick).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(String.valueOf(pick), Prefs.getString(app, "SHOW_RESUME1"));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void backReturnsOkWithExtra() {
        SettingScreen s = open();
        s.onBackPressed();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Intent data = shadowOf(s).getResultIntent();
        assertTrue(data.hasExtra("a"));
        // Using true as the default means the check passes only if false was actually put.
        assertFalse(data.getBooleanExtra("a", true));
    }
}
