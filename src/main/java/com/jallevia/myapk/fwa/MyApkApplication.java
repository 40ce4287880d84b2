/*
 * Sets up process-wide state when the process starts, then follows the app's activities through
 * lifecycle callbacks. A counter of started screens tells whether the app is in the foreground. A
 * list of screens that were created and not yet destroyed lets applyOptions recreate all of them
 * after a setting changes.
 */
package com.jallevia.myapk.fwa;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.core.ActivityProvider;
import app.settings.AppSettings;
import storage.AppDatabaseHolder;

/**
 * The application: loads the settings, opens the APK cache database and hands out the classes of
 * the app's screens.
 */
public class MyApkApplication extends Application {
    private final ActivityProvider activityProvider = new ActivityProvider();
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Goes up on start and down on stop; the callbacks run on the main thread, so no lock is used.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Settings are loaded first, before any screen is created and reads them.
        AppSettings.getInstance().load(this);
        AppDatabaseHolder.initialize(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /** True while one of the app's screens is started. */
    public boolean isInForeground() {
        return startedActivities > 0;
    }

    public ActivityProvider getActivityProvider() {
        return activityProvider;
    }

    /** Stores the theme chosen in the options dialog and creates the open screens again with it. */
    public void applyOptions(int option, int mode, boolean flag) {
        // The option is stored before recreating, so the new screen instances read it.
        AppSettings.getInstance().setOption(this, option, mode, flag);
        // Recreation runs the destroy and create callbacks, which edit the list, so the loop walks
        // a copy.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.recreate();
        }
    }
}
