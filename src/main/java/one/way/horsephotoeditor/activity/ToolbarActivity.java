/*
 * Gives activities a toolbar-backed action bar whose title is drawn by a custom text view inside
 * the toolbar instead of the built-in title, and closes the activity when the home button is
 * tapped.
 */
package one.way.horsephotoeditor.activity;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import one.way.horsephotoeditor.R;
import one.way.horsephotoeditor.views.CustomTextView;

public class ToolbarActivity extends AppCompatActivity {
    private Toolbar toolbar;
    public CustomTextView titleText;

    /**
     * Tapping home finishes the activity, but the item is still passed to the superclass, whose
     * answer is returned for every item.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * titleRes is a string resource for the title; showHome turns the action bar's home-button,
     * home-as-up and show-home flags on together.
     */
    public void setToolbarTitle(int titleRes, boolean showHome) {
        // The toolbar is looked up in the current content view, so setContentView must have run
        // before this; the title view is then found inside the toolbar.
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.titleText = (CustomTextView) this.toolbar.findViewById(R.id.tv_tital);
        this.titleText.setText(getResources().getString(titleRes));
        setSupportActionBar(this.toolbar);
        // The built-in title is hidden so the text appears only in the custom title view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (showHome) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            return;
        }
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }
}
