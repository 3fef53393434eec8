package standin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The start, not a test: runs the app under Robolectric, its host. The MediaStore stand-in scans
 * the folder named by -Dvideos, the manifest's MAIN/LAUNCHER activity opens, and what its screen
 * shows is printed; then Start is tapped, as a user would, and the albums screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Both permissions are granted at once here, whereas on a device these dangerous
        // permissions are granted only when the user accepts a request at run time.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        MediaStoreProvider.install();
        File folder = new File(System.getProperty("videos", "."));
        System.out.println("Scanned " + MediaScanner.scan(app, folder) + " videos in " + folder.getAbsolutePath());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        Activity start = show(Class.forName(launcher.activityInfo.name), launch);
        View startButton = start.findViewById(app.getResources().getIdentifier("rwstart", "id", app.getPackageName()));
        startButton.performClick();
        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        show(Class.forName(next.getComponent().getClassName()), next);
    }

    @SuppressWarnings("unchecked")
    private static Activity show(Class<?> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("== " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
