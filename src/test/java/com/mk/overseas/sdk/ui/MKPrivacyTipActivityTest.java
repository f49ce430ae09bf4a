/*
 * Robolectric tests for MKPrivacyTipActivity, opened through MKOverseasSDK.showPrivacyTipActivity.
 * The intent the SDK starts from the game activity is captured and used to build the tip screen.
 * The tests check that exit goes to the init listener only while one is set. They also check that
 * agree finishes the SDK screens but not the game and stores consent, and that back moves the task
 * back.
 */
package com.mk.overseas.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.mk.overseas.sdk.MKOverseasSDK;
import com.mk.overseas.sdk.util.MKSharedPreferencesUtil;
import com.pelvovex.mythimonlegendlibu8.Support;
import com.sy.faxing.overseas.data.sdk.MDResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tip screen, opened as the SDK opens it when the privacy page is closed. */
@RunWith(RobolectricTestRunner.class)
public class MKPrivacyTipActivityTest {
    /**
     * Reuses the counting listener of MKPrivacyActivityTest; it is new for each test, so its
     * counts start at zero.
     */
    private final MKPrivacyActivityTest.RecordingInitListener listener = new MKPrivacyActivityTest.RecordingInitListener();
    private Activity game;

    @Before
    public void initSdk() {
        Support.newProcess();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MKOverseasSDK.getInstance().init(game, 1, listener);
    }

    private MKPrivacyTipActivity openTip() {
        MKOverseasSDK.getInstance().showPrivacyTipActivity();
        // Uses the exact intent the SDK started, so the tip screen is built as it is at run time.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(MKPrivacyTipActivity.class, intent).setup().get();
    }

    private void click(Activity activity, String id) {
        activity.findViewById(MDResourceUtil.getId(activity, id)).performClick();
    }

    @Test
    public void exitIsHandedToTheInitListener() {
        MKPrivacyTipActivity tip = openTip();
        click(tip, "btn_exit_game");
        assertEquals(1, listener.exitApp);

        // Re-init with a null listener: a further exit tap must report nothing and must not finish
        // the tip screen, so the count stays at 1.
        MKOverseasSDK.getInstance().init(game, 1, null);
        click(tip, "btn_exit_game");
        assertEquals(1, listener.exitApp);
        assertFalse(tip.isFinishing());
    }

    @Test
    public void agreeClosesTheSdkScreensAndStoresConsent() {
        Intent page = new Intent(game, MKPrivacyActivity.class).putExtra("pri_url", "https://privacy.test/policy");
        // A privacy page is opened first so that agree has two SDK screens to close; the game
        // activity is not one of them and must stay open.
        MKPrivacyActivity privacy = Robolectric.buildActivity(MKPrivacyActivity.class, page).setup().get();
        MKPrivacyTipActivity tip = openTip();
        click(tip, "btn_agree_privacy");
        assertTrue(privacy.isFinishing());
        assertTrue(tip.isFinishing());
        assertFalse(game.isFinishing());
        // Consent is stored under the same key and file as the privacy page's confirm button, and
        // init success is reported once.
        assertTrue(tip.getSharedPreferences(MKSharedPreferencesUtil.FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean("UserPolicyActivate", false));
        assertEquals(1, listener.initSuccess);
    }

    @Test
    public void backSendsTheTaskToTheBack() {
        MKPrivacyTipActivity tip = openTip();
        // As on the privacy page, back is consumed and the task moves to the background.
        assertTrue(tip.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(tip).isTaskMovedToBack());
    }
}
