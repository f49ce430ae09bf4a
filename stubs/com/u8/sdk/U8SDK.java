/*
 * Stand-in for the channel SDK's core (com.u8.sdk); no channel service runs here. It writes every
 * call to the Android log under the tag "StandIn", keeps the signed-in user's token, and gives the
 * channel id and the SDK parameters as plain values of its own (channel 22, no parameters) that a
 * test may set.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;

import com.u8.sdk.verify.UToken;

import java.util.Arrays;
import java.util.HashMap;

public class U8SDK {
    public static final String TAG = "StandIn";
    private static U8SDK instance;

    private Context context;
    private UToken uToken;
    private int currChannel = 22;
    private SDKParams sdkParams = new SDKParams(new HashMap<String, String>());

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public UToken getUToken() {
        return uToken;
    }

    public void setUToken(UToken uToken) {
        this.uToken = uToken;
    }

    public int getCurrChannel() {
        return currChannel;
    }

    public void setCurrChannel(int currChannel) {
        this.currChannel = currChannel;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void setSDKParams(SDKParams sdkParams) {
        this.sdkParams = sdkParams;
    }

    /** The DX and TD ids come from device-id services that are not here; the Android one is ANDROID_ID. */
    public DeviceOneUdidInfo getDeviceOneUdidInfo() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new DeviceOneUdidInfo(null, null, androidId);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "U8SDK.onRequestPermissionResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "U8SDK.onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "U8SDK.onNewIntent " + intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "U8SDK.onConfigurationChanged " + newConfig.orientation);
    }

    public void onStart() {
        Log.d(TAG, "U8SDK.onStart");
    }

    public void onRestart() {
        Log.d(TAG, "U8SDK.onRestart");
    }

    public void onResume() {
        Log.d(TAG, "U8SDK.onResume");
    }

    public void onPause() {
        Log.d(TAG, "U8SDK.onPause");
    }

    public void onStop() {
        Log.d(TAG, "U8SDK.onStop");
    }

    public void onDestroy() {
        Log.d(TAG, "U8SDK.onDestroy");
    }
}
