/*
 * Hosts the Unity game and bridges the U8 platform SDK to it. Before Unity's own setup it gives
 * the patch booter a chance to run. Every SDK callback is turned into a UnitySendMessage to the
 * PlatformHelper object, with an empty string, a JSON account payload or the SDK's message as
 * argument. Permission answers are also relayed there as "1" or "0". Every lifecycle override
 * calls the matching U8SDK method before the superclass method.
 */
package com.pelvovex.mythimonlegendlibu8;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelvovex.gamecenter.util.UnityCppBootUtils;
import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.ad.OnFirebasePushListener;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MythimonLegendActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The patch check and possible native boot run before super.onCreate, so they happen ahead
        // of the Unity player activity's own setup.
        UnityCppBootUtils.boot(getApplicationContext());
        super.onCreate(savedInstanceState);
        // Result codes not listed in a switch below are dropped, and Unity gets no message for
        // them.
        U8Platform.getInstance().init(this, new U8InitListener() {
            @Override
            public void onInitResult(int code, String message) {
                switch (code) {
                    case 1: { //初始化成功
                        UnityPlayer.UnitySendMessage("PlatformHelper", "OnSdkInitSuccess", ""); break;
                    }
                    case 2: { //初始化失败
                        UnityPlayer.UnitySendMessage("PlatformHelper", "OnSdkInitFail", ""); break;
                    }
                }
            }

            @Override
            public void onLoginResult(int code, UToken uToken) {
                switch (code) {
                    case 4: { //登录成功
                        try {
                            String acc_id = uToken.getSdkUserID();
                            // The token joins the user ID and the SDK token with an underscore,
                            // e.g. user 42 and token abc give acc_tk "42_abc"; a JSON error is
                            // only printed, and Unity is then not told of the login.
                            String acc_tk = uToken.getUserID() + "_" + uToken.getToken();
                            JSONObject js = new JSONObject();
                            js.put("acc_id", acc_id);
                            js.put("acc_tk", acc_tk);
                            UnityPlayer.UnitySendMessage("PlatformHelper", "OnAccountLoginSuccess", js.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 5: { //登录失败
                        UnityPlayer.UnitySendMessage("PlatformHelper", "OnAccountLoginFail", ""); break;
                    }
                }
            }

            @Override
            public void onBindAccountResult(int code, String message) {
                switch (code) {
                    // Only a successful bind is reported; any other bind code sends nothing.
                    case 36: { //绑定成功
                        UnityPlayer.UnitySendMessage("PlatformHelper", "OnBindAccountSuccess", ""); break;
                    }
                }
            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> list) {

            }

            @Override
            public void onPayResult(int code, String message) {
                // The SDK message is passed through unchanged for success, cancel and both failure
                // codes, 11 and 34.
                switch (code) {
                    case 10: { //支付成功
                        UnityPlayer.UnitySendMessage("PlatformHelper", "OnBuyItemSuccess", message); break;
                    }
                    case 33: { //支付取消
                        UnityPlayer.UnitySendMessage("PlatformHelper", "OnBuyItemCancel", message); break;
                    }
                    case 11:
                    case 34: {
                        UnityPlayer.UnitySendMessage("PlatformHelper", "OnBuyItemFail", message); break;
                    }
                }
            }

            @Override
            public void onLogout() {
                UnityPlayer.UnitySendMessage("PlatformHelper", "OnLogout", ""); //账号登出
            }

            @Override
            public void onShareResult(int i, String s) {

            }

            @Override
            public void onSwitchAccount(UToken uToken) {
                // Sends the same acc_id and acc_tk JSON as a login, but under OnSwitchAccount.
                try {
                    String acc_id = uToken.getSdkUserID();
                    String acc_tk = uToken.getUserID() + "_" + uToken.getToken();
                    JSONObject js = new JSONObject();
                    js.put("acc_id", acc_id);
                    js.put("acc_tk", acc_tk);
                    UnityPlayer.UnitySendMessage("PlatformHelper", "OnSwitchAccount", js.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The push token and each push message JSON are forwarded to Unity as received.
        U8Platform.getInstance().getFirebasePushData(new OnFirebasePushListener() {
            @Override
            public void firebaseToken(String token) {
                UnityPlayer.UnitySendMessage("PlatformHelper", "OnFirebaseToken", token);
            }

            @Override
            public void firebasePushMsg(String msgJson) {
                UnityPlayer.UnitySendMessage("PlatformHelper", "OnFirebasePushMsg", msgJson);
            }
        });
    }

    public void exit(){
        // The confirmation dialog is shown only once the SDK calls onGameExit.
        U8Platform.getInstance().exitSDK(new U8ExitListener() {
            @Override
            public void onGameExit() { //退出游戏
                final AlertDialog.Builder builder = new AlertDialog.Builder(MythimonLegendActivity.this);
                builder.setTitle("退出确认");
                builder.setMessage("现在还早，要不要再玩一会？");
                builder.setCancelable(true);
                // This button only closes the dialog, and so does back or a tap outside, since the
                // dialog is cancelable.
                builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {}
                });
                builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        MythimonLegendActivity.this.finish();
                        // Finishing the activity is followed by ending the whole process.
                        System.exit(0);
                    }
                }).show();
            }
        });
    }

    public boolean checkAndRequestPermissions() {
        // Below Android 6.0 permissions are granted at install time, so true is returned without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            if(permissionsNeeded.size() > 0) {
                String[] array = new String[permissionsNeeded.size()];
                permissionsNeeded.toArray(array);
                ActivityCompat.requestPermissions(this, array, 100001);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false while the camera request is pending; its answer arrives under code 100002.
     */
    public boolean checkAndRequestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            // Only CAMERA is checked; if it is already granted, true is returned and nothing is
            // sent to Unity.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.CAMERA);
            }
            if(permissionsNeeded.size() > 0) {
                String[] array = new String[permissionsNeeded.size()];
                permissionsNeeded.toArray(array);
                ActivityCompat.requestPermissions(this, array, 100002);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The SDK sees every permission result first, even for the codes handled here.
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        if(requestCode == 100001) {
            UnityPlayer.UnitySendMessage("PlatformHelper", "onRequestPermissionsResult", isAllPermissionsGranted(grantResults) ? "1" : "0");
        } else if(requestCode == 100002) {
            UnityPlayer.UnitySendMessage("PlatformHelper", "onRequestCameraPermissionResult", isAllPermissionsGranted(grantResults) ? "1" : "0");
        } else {
            // Any request code other than 100001 and 100002 is reported to Unity as a denied
            // general request.
            UnityPlayer.UnitySendMessage("PlatformHelper", "onRequestPermissionsResult", "0");
        }
    }

    @Override
    protected void onResume(){
        U8SDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    protected void onPause(){
        U8SDK.getInstance().onPause();
        super.onPause();
    }

    /**
     * An empty array (a cancelled request) counts as not granted.
     */
    private boolean isAllPermissionsGranted(int[] grantResults) {
        boolean all_permissions_granted = grantResults.length > 0;
        // Stops at the first denial, so one refused permission makes the result false.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                all_permissions_granted = false;
                break;
            }
        }
        return all_permissions_granted;
    }

    @Override
    protected void onDestroy() {
        U8SDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        U8SDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        U8SDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    protected void onStop() {
        U8SDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        U8SDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        U8SDK.getInstance().onStart();
        super.onStart();
    }
}
