/*
 * Two Robolectric tests. One looks up resources by name through MDResourceUtil, checks that each
 * id maps back to the same entry name, and checks that an unknown name gives 0. The other fills an
 * MKGoogleRecoverInfo and compares the map that getData builds from it.
 */
package com.sy.faxing.overseas.data.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.mk.overseas.sdk.entity.MKGoogleRecoverInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MDResourceUtilTest {
    @Test
    public void findsResourcesByName() {
        Context context = RuntimeEnvironment.getApplication();
        int layout = MDResourceUtil.getLayout(context, "mk_privacy_tip_activity");
        assertTrue(layout != 0);
        // Mapping the id back to its entry name shows that the lookup found that exact resource,
        // not just some nonzero id.
        assertEquals("mk_privacy_tip_activity", context.getResources().getResourceEntryName(layout));
        assertEquals("btn_agree_privacy", context.getResources().getResourceEntryName(MDResourceUtil.getId(context, "btn_agree_privacy")));
        assertEquals(0, MDResourceUtil.getId(context, "no_such_view"));
    }

    @Test
    public void recoverInfoDataHoldsServerPackageAndExtra() {
        MKGoogleRecoverInfo info = new MKGoogleRecoverInfo();
        info.setActivity(Robolectric.buildActivity(Activity.class).get());
        info.setServerID("s9");
        info.setExtra("x");
        Map<String, String> expected = new HashMap<>();
        expected.put("server_id", "s9");
        // No setter supplies package_name, so the test expects the application's own package here.
        expected.put("package_name", "com.pelvovex.mythimonlegendlibu8");
        expected.put("extra", "x");
        assertEquals(expected, info.getData());
    }
}
