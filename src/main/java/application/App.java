/*
 * Holds the running Application in a static field that onCreate sets, so other code can reach it
 * through getInstance.
 */
package application;

import android.app.Application;

/**
 * The app's Application, named in the manifest.
 */
public class App extends Application {
    private static App instance;
    public static int backState;
    public static boolean backPending;

    /**
     * Returns null until onCreate has run.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
