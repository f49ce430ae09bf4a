package com.pelvovex.mythimonlegendlibu8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the program as Android does, from the manifest's launcher intent, and prints the log. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    @SuppressWarnings("unchecked")
    public void launcherActivityInitsTheSdkAndTellsUnity() throws Exception {
        // Earlier tests in the same JVM leave static singletons set, so these are cleared first
        // and init runs as it would in a fresh process.
        Support.newProcess();
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        assertEquals(MythimonLegendActivity.class, launcher);

        // setup() takes the activity through create, start and resume, so whatever the launcher
        // does in those callbacks has happened before the assertion below.
        Robolectric.buildActivity(launcher, launch).setup();

        assertTrue(Support.unityMessages().contains("PlatformHelper.OnSdkInitSuccess()"));
    }
}
