/*
 * Lazily created singleton list of the SDK's live screens: MKBaseActivity adds each on create and
 * removes it on destroy, and finishAllActivity finishes every tracked one at once.
 */
package com.mk.overseas.sdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's open screens so that they can be closed together.
 */
public class MKActivityManager {
    private static MKActivityManager instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static MKActivityManager getAppManager() {
        if (instance == null) {
            instance = new MKActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Loops over a copy so that a removeActivity call on the same list during the loop cannot
        // break the iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Cleared afterwards so no finished screen stays listed while its onDestroy is still
        // pending.
        activities.clear();
    }
}
