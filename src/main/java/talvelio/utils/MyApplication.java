/*
 * Counts MainActivity instances between their creation and destruction by registering itself for
 * activity lifecycle callbacks in onCreate. isMainActivityRunning reports whether any exist,
 * whether or not they are in the foreground.
 */
package talvelio.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import talvelio.FullscreenActivity.MainActivity;

/**
 * Counts the live MainActivity instances.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static int mainActivities;

    public static boolean isMainActivityRunning() {
        return mainActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Zeroed before the callbacks are registered, so counting starts from a known value.
        mainActivities = 0;
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A configuration change destroys and recreates the activity, so the count dips and
        // returns to the same value.
        if (activity instanceof MainActivity)
            mainActivities++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof MainActivity)
            mainActivities--;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
