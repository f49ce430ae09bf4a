/*
 * Connects the Unity game to the U8 SDK and to Android services, and answers either with return
 * strings or with UnitySendMessage calls to a Unity object named "PlatformHelper". One lazily
 * created instance keeps a weak reference to the Unity activity, which most methods fetch again
 * through getUnityActivity. The game passes its input as JSON strings, which are turned into U8
 * types (UserExtraData, PayParams, RewardVideoAdInfo, event maps) and handed to U8Platform. Parse
 * errors are printed and swallowed, so the caller gets no error back. The device id is worked out
 * once and then cached in default shared preferences.
 */
package com.pelvovex.mythimonlegendlibu8;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.pelvovex.gamecenter.util.UnityCppBootUtils;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.ad.GoogleProductListListener;
import com.u8.sdk.ad.RewardVideoAdInfo;
import com.u8.sdk.ad.RewardVideoAdListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GoogleProductListListener so that getProductsInfo can register this instance as the
 * callback for the product list answer.
 */
public class PlatformHelper implements GoogleProductListListener {
    /**
     * Shared instance, created by the first getInstance call and kept for the life of the process.
     */
    private static PlatformHelper _instance;
    /**
     * Preference key under which getDeviceId caches its result; once a non-empty value is stored,
     * later calls return it without asking the phone.
     */
    private static String PREF_KEY_DEVICE_ID = "PREF_KEY_DEVICE_ID";

    /**
     * Compared with the SDK's current channel in getSDKStatusInfo and with the literal 22 in
     * getU8ChannelId.
     */
    private static int CHANNEL_ID_BYTEDANCE = 2149;

    /**
     * Weak so the long-lived singleton does not keep the activity alive; it is filled once, from
     * UnityPlayer.currentActivity at the first getUnityActivity call, and never replaced
     * afterwards.
     */
    private WeakReference<Activity> _unityActivity;

    public static PlatformHelper getInstance(){
        if (_instance == null)
            _instance = new PlatformHelper();
        return _instance;
    }

    public Activity getUnityActivity() {
        if (_unityActivity == null)
            _unityActivity = new WeakReference<Activity>(UnityPlayer.currentActivity);
        return _unityActivity.get();
    }

    /**
     * The Unity activity must be a MythimonLegendActivity or the cast throws ClassCastException;
     * the result is whatever that activity reports.
     */
    public boolean checkAndRequestPermissions(){
        return ((MythimonLegendActivity)getUnityActivity()).checkAndRequestPermissions();
    }

    public boolean checkAndRequestCameraPermission(){
        return ((MythimonLegendActivity)getUnityActivity()).checkAndRequestCameraPermission();
    }

    /**
     * Only a syntax error in strExtraData is caught here; if a required key is missing,
     * parseGameData returns null and that null is passed on to submitExtraData as is.
     */
    public void submitExtraData(String strExtraData){
        Log.d("U8SDK", "submitExtraData data str:" + strExtraData);
        try {
            JSONObject dataJson = new JSONObject(strExtraData);
            UserExtraData gameData = parseGameData(dataJson);
            U8Platform.getInstance().submitExtraData(gameData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requires the keys "eventID", "eventData" and "dataType"; if one is missing or has the wrong
     * type, the JSONException is caught and null is returned. The role keys ("roleId", "roleName",
     * "roleLevel", "moneyNum", "serverId", "serverName") are optional: empty or 0 when absent.
     */
    private UserExtraData parseGameData(JSONObject dataJson) {
        try {
            String eventID = dataJson.getString("eventID");
            // eventData is read as a string that itself holds JSON, not as a nested object; for
            // example "{\"lv\":3}" becomes the map {lv=3}.
            String eventDataJson = dataJson.getString("eventData");
            int dataType = dataJson.getInt("dataType");
            Map<String, Object> eventData = new HashMap<String, Object>();
            // An empty eventData string leaves the map empty instead of failing the inner parse.
            if (eventDataJson.length() > 0) {
                JSONObject data = new JSONObject(eventDataJson);
                Iterator<String> it = data.keys();
                // 遍历jsonObject数据，添加到Map对象
                while (it.hasNext()) {
                    String key = it.next();
                    // Values keep their org.json types (Integer, String, JSONObject, JSONArray,
                    // JSONObject.NULL); nested objects are not converted into maps.
                    eventData.put(key, data.get(key));
                }
            }
            UserExtraData userExtraData = new UserExtraData();
            userExtraData.setDataType(dataType);
            userExtraData.setMoneyNum(dataJson.optInt("moneyNum"));
            // Creation time and level-up time are both set to the current time in seconds, so they
            // record when the data was submitted, not values sent by the game.
            userExtraData.setRoleCreateTime(System.currentTimeMillis() / 1000L);
            userExtraData.setRoleID(dataJson.optString("roleId"));
            userExtraData.setRoleName(dataJson.optString("roleName"));
            userExtraData.setRoleLevel(dataJson.optString("roleLevel"));
            userExtraData.setRoleLevelUpTime(System.currentTimeMillis() / 1000L);
            // optInt turns a numeric string such as "12" into 12, and a missing or non-numeric
            // value into 0.
            userExtraData.setServerID(dataJson.optInt("serverId"));
            userExtraData.setServerName(dataJson.optString("serverName"));
            userExtraData.setEventId(eventID);
            userExtraData.setEventData(eventData);
            return userExtraData;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends "_" and the channel id unless the channel is not positive, equals 2, or the device
     * id is empty. Since getU8ChannelId returns 22, a device id "abc" gives "abc_22", and an empty
     * id gives "".
     */
    public String getPelvovexUUID() {
        int u8ChannelId = getU8ChannelId();
        String deviceId = getDeviceId();
        if (u8ChannelId > 0  && u8ChannelId != 2 && !deviceId.equals("")) {
            return deviceId + "_" + u8ChannelId;
        } else {
            return deviceId;
        }
    }

    /**
     * Tries the cached preference first, then, if READ_PHONE_STATE is granted, the IMEI or MEID
     * (API 26+) or the legacy device id, and finally the Android ID. The result is always written
     * back.
     */
    public String getDeviceId() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getUnityActivity());
        String deviceId = sp.getString(PREF_KEY_DEVICE_ID, "");
        if (deviceId != null && !deviceId.isEmpty()) {
            return deviceId;
        }
        if (ActivityCompat.checkSelfPermission(getUnityActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) getUnityActivity().getSystemService(Context.TELEPHONY_SERVICE);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The MEID is tried only when there is no IMEI.
                    deviceId = tm.getImei();
                    if (deviceId == null || deviceId.isEmpty()) {
                        deviceId = tm.getMeid();
                    }
                } else {
                    deviceId = tm.getDeviceId();
                }
            } catch (SecurityException e) {
                // Android 10 and newer refuse these ids to apps without privileged phone state.
                e.printStackTrace();
            }
        }
        // This also covers a missing permission and a caught SecurityException, because deviceId
        // still holds the empty value read from preferences.
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = getAndroidId();
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREF_KEY_DEVICE_ID, deviceId);
        // commit writes synchronously, so the value is on disk before returning. An empty string
        // is stored too, but the isEmpty check above makes the next call treat it as absent and
        // try again.
        editor.commit();
        return deviceId;
    }

    @SuppressLint("MissingPermission")
    public String getAndroidId() {
        // A null Android ID is turned into "" so callers can use equals or isEmpty on the result.
        String androidID = Settings.Secure.getString(getUnityActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidID == null)
            return "";
        else
            return androidID;
    }

    /**
     * Each identifier that is null becomes "", so all three keys are present on success. An
     * exception keeps only the keys already put, and gives "{}" if it happens at the first getter.
     */
    public String getDeviceOneUdidInfo() {
        JSONObject result = new JSONObject();
        try {
            String deviceDXUdid = U8SDK.getInstance().getDeviceOneUdidInfo().getDeviceDXUdid();
            String deviceTDUdid = U8SDK.getInstance().getDeviceOneUdidInfo().getDeviceTDUdid();
            String deviceAndroidUdid = U8SDK.getInstance().getDeviceOneUdidInfo().getDeviceAndroidUdid();
            deviceDXUdid = deviceDXUdid == null ? "" : deviceDXUdid;
            deviceTDUdid = deviceTDUdid == null ? "" : deviceTDUdid;
            deviceAndroidUdid = deviceAndroidUdid == null ? "" : deviceAndroidUdid;
            result.put("deviceDXUdid", deviceDXUdid);
            result.put("deviceTDUdid", deviceTDUdid);
            result.put("deviceAndroidUdid", deviceAndroidUdid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Ad state is sent back to Unity with codeId as the message. The only exception is a failed
     * request, which sends the error code. Orientation and the two extra strings are fixed values.
     */
    public void loadAd(String codeId, String userId, String rewardName, int rewardAmount) {
        Log.d("U8SDK", "adCodeID = :" + codeId);
        RewardVideoAdInfo rewardVideoAdInfo = new RewardVideoAdInfo();
        rewardVideoAdInfo.setRewardVideoAdID(codeId);
        rewardVideoAdInfo.setRewardVideoName(rewardName);
        rewardVideoAdInfo.setRewardVideoAccount(rewardAmount);
        rewardVideoAdInfo.setOrientation(1);
        rewardVideoAdInfo.setUserId(userId);
        rewardVideoAdInfo.setMediaExtra("视频额外参数");
        rewardVideoAdInfo.setExtra("额外参数");

        // Like the permission methods, this needs the Unity activity to be a
        // MythimonLegendActivity.
        MythimonLegendActivity activity = (MythimonLegendActivity)getUnityActivity();
        U8Platform.getInstance().gameRewardVideoAd(activity, rewardVideoAdInfo, new RewardVideoAdListener() {

            @Override
            public void onRequestADFail(int errCode) {
                // The error code is sent as decimal text, for example "-3", not the ad id.
                UnityPlayer.UnitySendMessage("PlatformHelper", "OnLoadAdVideoFail", Integer.toString(errCode));
            }

            @Override
            public void onRequestADSuccess() {
                UnityPlayer.UnitySendMessage("PlatformHelper", "OnAdVideoPullSucceed", codeId);
            }

            @Override
            public void onRewardVideoAdCancel() {

            }
            @Override
            public void onRewardVideoAdComplete() {
                UnityPlayer.UnitySendMessage("PlatformHelper", "OnAdVideoComplete", codeId);
            }

            @Override
            public void onRewardVideoAdClose(Boolean isComplete) {
                // isComplete is not forwarded; Unity gets the same close message either way and
                // learns of completion only from OnAdVideoComplete.
                UnityPlayer.UnitySendMessage("PlatformHelper", "OnAdVideoClose", codeId);
            }

            @Override
            public void onRewardVideoAdSkipped() {
                UnityPlayer.UnitySendMessage("PlatformHelper", "OnRewardVideoAdSkipped", codeId);
            }
        });
    }

    /**
     * Returns brand, model, OS release and the fixed value "android" as one JSON string.
     */
    public String getDeviceInfo() {
        JSONObject result = new JSONObject();
        try {
            result.put("brand", android.os.Build.BRAND);
            result.put("model", android.os.Build.MODEL);
            result.put("version", android.os.Build.VERSION.RELEASE);
            result.put("os", "android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }


    /**
     * Sends the "mobile" event with a single fixed entry.
     */
    public void applogPostEventRegister(){
        Map registerMap = new HashMap();
        registerMap.put("register", "register");
        U8Platform.getInstance().gameEvent("mobile", registerMap);
    }

    /**
     * Sends the login event with the game's user id under "account".
     */
    public void applogPostEventLogin(String userUniqueID){
        Map loginMap = new HashMap();
        loginMap.put("account", userUniqueID);
        U8Platform.getInstance().gameEvent("account_login", loginMap);
    }

    /**
     * Every listed key is required. The first one that is missing or has the wrong type ends the
     * try block, but the event is still sent with only the entries put before it. For example, a
     * missing "currency" leaves out currency, is_success and currency_money.
     */
    public void applogPostEventBuyItem(String data) {
        Map trackBuyItemMap = new HashMap();
        try {
            JSONObject jsonObject = new JSONObject(data);

            trackBuyItemMap.put("content_type", jsonObject.getString("content_type"));
            trackBuyItemMap.put("content_name", jsonObject.getString("content_name"));
            trackBuyItemMap.put("content_id", jsonObject.getString("content_id"));
            trackBuyItemMap.put("content_num", jsonObject.getInt("content_num"));
            trackBuyItemMap.put("payment_channel", jsonObject.getString("payment_channel"));
            trackBuyItemMap.put("currency", jsonObject.getString("currency"));
            //内购成功
            trackBuyItemMap.put("is_success", true);
            //内购花费收入值
            trackBuyItemMap.put("currency_money", jsonObject.getInt("currency_money"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        U8Platform.getInstance().gameEvent("account_pay", trackBuyItemMap);
    }

    /**
     * Unlike the purchase event, a malformed jsonString means nothing is sent. Only the top level
     * is flattened, through Json2Map.
     */
    public void applogPostEventCustom(String eventName, String jsonString) {
        try {
            JSONObject customJson = new JSONObject(jsonString);
            Map customMap = Json2Map(customJson);
            U8Platform.getInstance().gameEvent(eventName, customMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the field at its initial 2149 the test is false, so 22 is returned.
     */
    public int getU8ChannelId() {
        if (22 == CHANNEL_ID_BYTEDANCE) {
            return 2;
        }
        return 22;
    }

    /**
     * Decimal text of getU8ChannelId, currently "22".
     */
    public String getU8Channel() {
        return String.valueOf(getU8ChannelId());
    }

    /**
     * Always buys one unit of an "inapp" SKU. productId is required, and the other fields are
     * copied only when present. coinNum, price and roleLevel are read as ints, while serverId and
     * vip are read as strings.
     */
    public void buyItem(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            PayParams payParams = new PayParams();
            payParams.setBuyNum(1);
            payParams.setSkuType("inapp");
            if (jsonObject.has("coinNum")) {
                payParams.setCoinNum(jsonObject.getInt("coinNum"));
            }
            if (jsonObject.has("extension")) {
                payParams.setExtension(jsonObject.getString("extension"));
            } else {
                // Without an extension, the current time in milliseconds, as decimal text, is
                // used.
                payParams.setExtension("" + System.currentTimeMillis());
            }
            if (!jsonObject.has("productId")) {
                // Thrown only so that control jumps to the catch block and pay is never called.
                throw new Exception("ProductId is null");
            }
            payParams.setProductId(jsonObject.getString("productId"));
            if (jsonObject.has("productName")) {
                payParams.setProductName(jsonObject.getString("productName"));
            }
            if (jsonObject.has("productDesc")) {
                payParams.setProductDesc(jsonObject.getString("productDesc"));
            }
            if (jsonObject.has("price")) {
                payParams.setPrice(jsonObject.getInt("price"));
            }
            if (jsonObject.has("roleId")) {
                payParams.setRoleId(jsonObject.getString("roleId"));
            }
            if (jsonObject.has("roleLevel")) {
                payParams.setRoleLevel(jsonObject.getInt("roleLevel"));
            }
            if (jsonObject.has("roleName")) {
                payParams.setRoleName(jsonObject.getString("roleName"));
            }
            if (jsonObject.has("serverId")) {
                payParams.setServerId(jsonObject.getString("serverId"));
            }
            if (jsonObject.has("serverName")) {
                payParams.setServerName(jsonObject.getString("serverName"));
            }
            if (jsonObject.has("vip")) {
                payParams.setVip(jsonObject.getString("vip"));
            }
            if (jsonObject.has("payNotifyUrl")) {
                payParams.setPayNotifyUrl(jsonObject.getString("payNotifyUrl"));
            }
            U8Platform.getInstance().pay(getUnityActivity(), payParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These three delegate to UnityCppBootUtils, passing the Unity activity where a context is
     * needed.
     */
    public String getPatchDir() {
        return UnityCppBootUtils.getPatchDir(this.getUnityActivity());
    }

    public String getPatchVersionFile() {
        return UnityCppBootUtils.getPatchVersionFile(this.getUnityActivity());
    }

    public String getArchAbi() {
        return UnityCppBootUtils.getArchAbi();
    }

    public void initAdSDK(String jsonString) {
    }

    /**
     * finish runs on the calling thread. The background thread starts the package's launch
     * activity with CLEAR_TOP and then kills its own process, so the relaunch request goes to the
     * system before the process ends and the app comes back in a fresh process.
     */
    public void restartApplication() {
        new Thread() {
            @Override
            public void run() {
                Intent intent = getUnityActivity().getPackageManager().getLaunchIntentForPackage(getUnityActivity().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getUnityActivity().startActivity(intent);
                Process.killProcess(Process.myPid());
            }
        }.start();
        getUnityActivity().finish();
    }

    /**
     * Leaves shutting down to the activity's exit method, so it needs a MythimonLegendActivity.
     */
    public void quitApplication() {
        ((MythimonLegendActivity)getUnityActivity()).exit();
    }

    /**
     * Gives "Unknown" unless the SDK's current channel equals CHANNEL_ID_BYTEDANCE. Because result
     * is assigned only after all six parameters are read, a failure on any of them also leaves
     * "Unknown".
     */
    public String getSDKStatusInfo() {
        String result = "Unknown";
        if (U8SDK.getInstance().getCurrChannel() == CHANNEL_ID_BYTEDANCE){
            try {
                String ttCsjAppID = U8SDK.getInstance().getSDKParams().getString("TT_CSJ_APP_ID");
                String ttCsjAppName = U8SDK.getInstance().getSDKParams().getString("TT_CSJ_APP_NAME");
                String ttSdzhAppAdPosId = U8SDK.getInstance().getSDKParams().getString("TT_SDZH_APP_AD_POS_ID");
                // This parameter is read as an int, while the other five are strings.
                int ttSdzhAppId = U8SDK.getInstance().getSDKParams().getInt("TT_SDZH_APP_ID");
                String ttSdzhAppName = U8SDK.getInstance().getSDKParams().getString("TT_SDZH_APP_NAME");
                String ttAppChannel = U8SDK.getInstance().getSDKParams().getString("TT_APP_CHANNEL");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("adAppId", ttCsjAppID);
                jsonObject.put("adAppName", ttCsjAppName);
                jsonObject.put("adCodeId", ttSdzhAppAdPosId);
                jsonObject.put("applogAppId", ttSdzhAppId);
                jsonObject.put("applogAppName", ttSdzhAppName);
                jsonObject.put("applogChannel", ttAppChannel);
                // Pretty-printed with an indent of 4 spaces per level.
                result = jsonObject.toString(4);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Copies one level only, so nested objects and arrays stay as org.json values. An exception
     * part way through returns the entries copied so far.
     */
    public static Map<String, Object> Json2Map(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                map.put(key, value);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns "" when the SDK has no token. Otherwise it joins user id and token with "_", so user
     * 1001 with token "abc" gives "1001_abc".
     */
    public String getU8Token() {
        UToken uToken = U8SDK.getInstance().getUToken();
        if (uToken == null) {
            return "";
        }
        return uToken.getUserID() + "_" + uToken.getToken();
    }

    /**
     * msg is logged in full before copying. The clipboard write is posted to the UI thread, so it
     * runs after this method returns.
     */
    public void copyToClipboard(final String msg) {
        Activity activity = getUnityActivity();

        Log.d("invite user", "copyToClipboard, message:"+ msg);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager cmb = (ClipboardManager) getUnityActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", msg));
            }
        });
    }

    public void switchAccount() {
        // Opens the SDK's account center with argument 0.
        U8Platform.getInstance().showAccountCenter(0);
    }

    public void accountLogin(String u8Token) {
        U8Platform.getInstance().accountLogin(u8Token);
    }

    /**
     * The ids string goes to the SDK unchanged; the answer comes back asynchronously through
     * onGoogleProductList on this instance.
     */
    public void getProductsInfo(String ids) {
        U8Platform.getInstance().getGoogleProductList(ids, this);
    }

    @Override
    public void onGoogleProductList(String productsInfo) {
        // Forwards the product info string to Unity unchanged.
        UnityPlayer.UnitySendMessage("PlatformHelper", "OnProductsInfoBack", productsInfo);
    }
}
