/*
 * Robolectric tests for MKPrivacyActivity, started by an Intent from a plain game activity after
 * MKOverseasSDK.init, as the SDK would start it. The init orientation value picks the layout
 * direction and the requested screen orientation. The pri_url extra is loaded into the WebView,
 * and the confirm button stores consent and reports init success. The close controls hand over to
 * MKPrivacyTipActivity, and the back key sends the task to the background. Views are found by
 * resource name through MDResourceUtil, and RecordingInitListener counts the callbacks the game
 * would get.
 */
package com.mk.overseas.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.mk.overseas.sdk.MKOverseasSDK;
import com.mk.overseas.sdk.api.OnInitListener;
import com.mk.overseas.sdk.util.MKSharedPreferencesUtil;
import com.pelvovex.mythimonlegendlibu8.Support;
import com.sy.faxing.overseas.data.sdk.MDResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The privacy page, opened as the SDK opens it from the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class MKPrivacyActivityTest {
    /** Counts what the SDK tells the game. */
    static class RecordingInitListener implements OnInitListener {
        /**
         * Number of initSuccessCallBack calls; tests compare it with exact counts, so a double
         * report fails them.
         */
        int initSuccess;
        int exitApp;

        @Override
        public void initSuccessCallBack() {
            initSuccess++;
        }

        @Override
        public void exitAppCallBack() {
            exitApp++;
        }
    }

    /**
     * JUnit builds a new test instance for each test method, so both counters start at zero in
     * every test.
     */
    private final RecordingInitListener listener = new RecordingInitListener();
    private Activity game;

    @Before
    public void initSdk() {
        Support.newProcess();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Orientation 0 gives the portrait page, as the first test checks;
        // landscapePageWithoutUrlStaysBlank re-inits with 1 for landscape.
        MKOverseasSDK.getInstance().init(game, 0, listener);
    }

    private MKPrivacyActivity open(String url) {
        Intent intent = new Intent(game, MKPrivacyActivity.class);
        // The extra is put only for a non-null url, so open(null) gives an intent with no pri_url
        // extra at all.
        if (url != null) {
            intent.putExtra("pri_url", url);
        }
        // setup drives create, start and resume, so the layout is inflated and the URL load has
        // been issued when this returns.
        return Robolectric.buildActivity(MKPrivacyActivity.class, intent).setup().get();
    }

    private View view(Activity activity, String name) {
        // Looks up the view id from its resource name at run time, since the tests refer to views
        // by name.
        return activity.findViewById(MDResourceUtil.getId(activity, name));
    }

    private int rootOrientation(Activity activity) {
        // The first child of android.R.id.content is the inflated layout root, and its
        // LinearLayout orientation shows which layout variant was chosen.
        return ((LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getOrientation();
    }

    @Test
    public void portraitPageLoadsTheUrlAndConfirmStoresConsent() {
        MKPrivacyActivity page = open("https://privacy.test/policy");
        assertEquals(LinearLayout.VERTICAL, rootOrientation(page));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, page.getRequestedOrientation());
        assertEquals("https://privacy.test/policy", shadowOf((WebView) view(page, "mk_privacy_mv")).getLastLoadedUrl());

        // Confirm must store UserPolicyActivate as true in the SDK's own preferences file, report
        // init success exactly once and finish the page.
        view(page, "btn_confirm").performClick();
        assertTrue(page.getSharedPreferences(MKSharedPreferencesUtil.FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean("UserPolicyActivate", false));
        assertEquals(1, listener.initSuccess);
        assertTrue(page.isFinishing());
    }

    @Test
    public void landscapePageWithoutUrlStaysBlank() {
        MKOverseasSDK.getInstance().init(game, 1, listener);
        MKPrivacyActivity page = open(null);
        assertEquals(LinearLayout.HORIZONTAL, rootOrientation(page));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        // With no pri_url extra the WebView is never given a URL, so getLastLoadedUrl stays null.
        assertNull(shadowOf((WebView) view(page, "mk_privacy_mv")).getLastLoadedUrl());
    }

    @Test
    public void closingOpensTheTipScreenOnceForAFastSecondTap() {
        MKPrivacyActivity page = open("https://privacy.test/policy");
        // Two close taps in a row, one on the row and one on the image; the second comes right
        // after the first, and the test expects one tip screen for both.
        view(page, "mk_close_ll").performClick();
        view(page, "mk_close_img").performClick();
        assertTrue(page.isFinishing());
        // The tip screen is started from the game activity held by MKOverseasSDK, not from the
        // page, so the game's shadow records the intent.
        assertEquals(MKPrivacyTipActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so null here means a second start
        // never happened.
        assertNull(shadowOf(game).getNextStartedActivity());
        // Closing must not count as consent, so no init success is reported.
        assertEquals(0, listener.initSuccess);
    }

    @Test
    public void closeImageAlsoOpensTheTipScreen() {
        MKPrivacyActivity page = open("https://privacy.test/policy");
        view(page, "mk_close_img").performClick();
        assertTrue(page.isFinishing());
        assertEquals(MKPrivacyTipActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backSendsTheTaskToTheBack() {
        MKPrivacyActivity page = open("https://privacy.test/policy");
        // onKeyDown returns true, so the back key is consumed; the page stays open and the task is
        // moved to the background instead.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(page).isTaskMovedToBack());
        assertFalse(page.isFinishing());
    }
}
