/*
 * Checks the patch version gate that runs when MythimonLegendActivity starts. Each case writes a
 * version file under files/patch, builds the activity and reads back the recorded unityBoot calls.
 * The tests expect a boot only when the file's version is newer than the app's 2.3.10, compared
 * number by number per dot-separated segment. A missing file or a non-numeric segment means no
 * boot. PlatformHelper must also report the patch folder, the version file path and the device
 * ABI.
 */
package com.pelvovex.gamecenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvovex.mythimonlegendlibu8.MythimonLegendActivity;
import com.pelvovex.mythimonlegendlibu8.PlatformHelper;
import com.pelvovex.mythimonlegendlibu8.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/** The patch check that MythimonLegendActivity runs first; the app's versionName is 2.3.10. */
@RunWith(RobolectricTestRunner.class)
public class UnityCppBootUtilsTest {
    /**
     * The patch folder inside the test application's files directory, where the gate looks for
     * patch_version.txt.
     */
    private final File patchDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "patch");

    /** Starts the game with this patch version on disk (null: no version file) and returns unityBoot's log lines. */
    private List<String> startWithPatch(String version) throws IOException {
        Support.newProcess();
        ShadowLog.clear();
        patchDir.mkdirs();
        File versionFile = new File(patchDir, "patch_version.txt");
        // Deleted first so that a file written by an earlier call in the same test cannot affect
        // this one.
        versionFile.delete();
        if (version != null) {
            try (FileWriter writer = new FileWriter(versionFile)) {
                writer.write(version + "\n");
            }
        }
        Robolectric.buildActivity(MythimonLegendActivity.class).setup();
        // unityBoot lines recorded during this start only, since the log was cleared above.
        return Support.calls("unityBoot");
    }

    @Test
    public void newerPatchBootsUnityWithItsPathAndHelperNamesThePaths() throws IOException {
        List<String> boots = startWithPatch("2.3.11");
        assertEquals(1, boots.size());
        // The boot line carries the package name and the path patchDir/<version>.
        assertEquals("unityBoot com.pelvovex.mythimonlegendlibu8 " + patchDir.getPath() + "/2.3.11", boots.get(0));

        assertEquals(patchDir.getPath(), PlatformHelper.getInstance().getPatchDir());
        assertEquals(patchDir.getPath() + "/patch_version.txt", PlatformHelper.getInstance().getPatchVersionFile());
        String arch = System.getProperty("os.arch");
        // Maps the JVM's os.arch name to the Android ABI name that getArchAbi should return:
        // aarch64 becomes arm64-v8a, amd64 or x86_64 become x86_64, and any other name is kept.
        String abi = arch.equals("aarch64") ? "arm64-v8a" : arch.equals("amd64") || arch.equals("x86_64") ? "x86_64" : arch;
        assertEquals(abi, PlatformHelper.getInstance().getArchAbi());
    }

    @Test
    public void versionsCompareNumericallyPerSegment() throws IOException {
        assertEquals(1, startWithPatch("2.3.10.1").size());
        assertTrue(startWithPatch("2.3.9").isEmpty());
        assertTrue(startWithPatch("2.3.10").isEmpty());
    }

    @Test
    public void missingOrNonNumericPatchDoesNotBoot() throws IOException {
        assertTrue(startWithPatch(null).isEmpty());
        assertTrue(startWithPatch("2.x.11").isEmpty());
        // The single segment 3 beats 2 in the first position, so it boots.
        assertFalse(startWithPatch("3").isEmpty());
    }
}
