/*
 * Tests the glue between MythimonLegendActivity, the U8 SDK and the game's Unity side. Each test
 * builds the game activity fresh after Support.newProcess. It drives the U8InitListener that
 * U8Platform holds, or the activity itself, and compares Support.unityMessages() and
 * Support.calls(prefix) with exact expected lists in order. Covered are the host application
 * proxy, account and payment result codes, push messages, lifecycle forwarding, permission
 * requests and results, and the quit dialog.
 */
package com.pelvovex.mythimonlegendlibu8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.u8.sdk.U8Application;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MythimonLegendActivityTest {
    private ActivityController<MythimonLegendActivity> controller;
    private MythimonLegendActivity activity;

    @Before
    public void startGame() {
        Support.newProcess();
        controller = Robolectric.buildActivity(MythimonLegendActivity.class).setup();
        activity = controller.get();
        // Cleared after setup so the lifecycle calls made while starting the game are not in the
        // lists the tests compare.
        ShadowLog.clear();
    }

    private U8InitListener sdkListener() {
        return U8Platform.getInstance().getInitListener();
    }

    @Test
    public void hostApplicationCreatesTheProxyAndForwardsToIt() {
        // The runtime application is a U8Application, and a configuration change on it must reach
        // onProxyConfigurationChanged exactly once.
        assertTrue(RuntimeEnvironment.getApplication() instanceof U8Application);
        assertTrue(MythimonLegendApplication.sharedApplication != null);
        RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration());
        assertEquals(1, Support.calls("U8Application.onProxyConfigurationChanged").size());
    }

    @Test
    public void loginAndSwitchAccountSendTheAccountAsJson() {
        // From UToken("u1", "sdk9", "tk") the expected JSON takes acc_id from the second argument
        // and builds acc_tk as first + "_" + third, giving u1_tk.
        UToken token = new UToken("u1", "sdk9", "tk");
        sdkListener().onLoginResult(4, token);
        sdkListener().onSwitchAccount(token);
        assertEquals(Arrays.asList(
                "PlatformHelper.OnAccountLoginSuccess({\"acc_id\":\"sdk9\",\"acc_tk\":\"u1_tk\"})",
                "PlatformHelper.OnSwitchAccount({\"acc_id\":\"sdk9\",\"acc_tk\":\"u1_tk\"})"), Support.unityMessages());
    }

    @Test
    public void sdkResultCodesReachUnity() {
        // The test expects one Unity message per call: init code 2 as failure, login 5 as failure,
        // bind 36 as success, pay 10 as success, 33 as cancel, 11 and 34 as failure, with the pay
        // text passed through; logout and both Firebase callbacks are forwarded.
        sdkListener().onInitResult(2, "no");
        sdkListener().onLoginResult(5, null);
        sdkListener().onBindAccountResult(36, "");
        sdkListener().onPayResult(10, "paid");
        sdkListener().onPayResult(33, "cancelled");
        sdkListener().onPayResult(11, "failed");
        sdkListener().onPayResult(34, "failed later");
        sdkListener().onLogout();
        U8Platform.getInstance().getFirebasePushListener().firebaseToken("fcm");
        U8Platform.getInstance().getFirebasePushListener().firebasePushMsg("{\"m\":1}");
        assertEquals(Arrays.asList(
                "PlatformHelper.OnSdkInitFail()",
                "PlatformHelper.OnAccountLoginFail()",
                "PlatformHelper.OnBindAccountSuccess()",
                "PlatformHelper.OnBuyItemSuccess(paid)",
                "PlatformHelper.OnBuyItemCancel(cancelled)",
                "PlatformHelper.OnBuyItemFail(failed)",
                "PlatformHelper.OnBuyItemFail(failed later)",
                "PlatformHelper.OnLogout()",
                "PlatformHelper.OnFirebaseToken(fcm)",
                "PlatformHelper.OnFirebasePushMsg({\"m\":1})"), Support.unityMessages());
    }

    @Test
    public void codesNotHandledSendNothing() {
        // Codes right next to the handled ones (3, 6, 37, 12), a share result and an empty product
        // query must send nothing, so the expected mapping is per exact code.
        sdkListener().onInitResult(3, "");
        sdkListener().onLoginResult(6, null);
        sdkListener().onBindAccountResult(37, "");
        sdkListener().onPayResult(12, "");
        sdkListener().onShareResult(1, "");
        sdkListener().onProductQueryResult(Collections.emptyList());
        assertEquals(Collections.emptyList(), Support.unityMessages());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // Restarting goes through onRestart, onStart and onResume, which is why the expected list
        // has five entries for this line.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("game.intent"));
        activity.startActivityForResult(new Intent("pick"), 7);
        shadowOf(activity).receiveResult(new Intent("pick"), 7, null);
        controller.configurationChange(new Configuration());
        controller.pause().stop().destroy();
        // Only the first word of each recorded line is compared, so arguments logged after the
        // method name do not matter.
        assertEquals(Arrays.asList(
                "U8SDK.onPause", "U8SDK.onStop", "U8SDK.onRestart", "U8SDK.onStart", "U8SDK.onResume",
                "U8SDK.onNewIntent", "U8SDK.onActivityResult", "U8SDK.onConfigurationChanged",
                "U8SDK.onPause", "U8SDK.onStop", "U8SDK.onDestroy"), Support.calls("U8SDK.on").stream()
                        .map(line -> line.split(" ")[0]).collect(Collectors.toList()));
    }

    @Test
    public void cameraPermissionIsRequestedOnlyWhenMissing() {
        // The general check passes, but camera is not granted in the shadow application, so the
        // camera check returns false and requests it with code 100002.
        assertTrue(PlatformHelper.getInstance().checkAndRequestPermissions());
        assertFalse(PlatformHelper.getInstance().checkAndRequestCameraPermission());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100002, request.requestCode);
        assertEquals(Arrays.asList("android.permission.CAMERA"), Arrays.asList(request.requestedPermissions));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        // After the grant the same check returns true.
        assertTrue(PlatformHelper.getInstance().checkAndRequestCameraPermission());
    }

    @Test
    public void permissionResultsReachTheSdkAndUnity() {
        String[] camera = {"android.permission.CAMERA"};
        // All five results are forwarded to the SDK. 100002 goes to the camera message with 1 for
        // {0} and 0 for {-1}. 100001 gives 1 only for {0, 0}, and code 5 is still reported to
        // Unity as 0 through the general message.
        activity.onRequestPermissionsResult(100002, camera, new int[] {0});
        activity.onRequestPermissionsResult(100002, camera, new int[] {-1});
        activity.onRequestPermissionsResult(100001, camera, new int[] {0, 0});
        activity.onRequestPermissionsResult(100001, camera, new int[] {0, -1});
        activity.onRequestPermissionsResult(5, camera, new int[] {0});
        assertEquals(5, Support.calls("U8SDK.onRequestPermissionResult").size());
        assertEquals(Arrays.asList(
                "PlatformHelper.onRequestCameraPermissionResult(1)",
                "PlatformHelper.onRequestCameraPermissionResult(0)",
                "PlatformHelper.onRequestPermissionsResult(1)",
                "PlatformHelper.onRequestPermissionsResult(0)",
                "PlatformHelper.onRequestPermissionsResult(0)"), Support.unityMessages());
    }

    /** The neutral button also ends the process (System.exit), which would end the test JVM: checked by reading. */
    @Test
    public void quitShowsTheConfirmDialogWhosePositiveButtonOnlyClosesIt() {
        // quitApplication shows a confirm dialog; its positive button only dismisses it, so the
        // game activity keeps running.
        PlatformHelper.getInstance().quitApplication();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The neutral button is checked by its label text.
        assertEquals("一会再玩", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click posts the dismiss to the main looper, so it must be idled before the
        // dialog state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
