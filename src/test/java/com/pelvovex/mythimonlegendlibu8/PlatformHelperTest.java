/*
 * Tests PlatformHelper against a fresh MythimonLegendActivity per test. Each test calls a helper
 * method and reads back what it passed on. U8Platform and U8SDK calls come from Support.calls,
 * Unity messages from Support.unityMessages, and preferences, clipboard and started intents from
 * Robolectric shadows. The cases cover extra data and analytics events, device ids and the UUID
 * built on them, and rewarded video callbacks. They also cover channel and SDK status info,
 * purchases, restart, login tokens, clipboard and product queries.
 */
package com.pelvovex.mythimonlegendlibu8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.ad.RewardVideoAdListener;
import com.u8.sdk.platform.U8Platform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The game's C# side calls PlatformHelper on the running MythimonLegendActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlatformHelperTest {
    private MythimonLegendActivity activity;
    private PlatformHelper helper;

    @Before
    public void startGame() {
        Support.newProcess();
        activity = Robolectric.buildActivity(MythimonLegendActivity.class).setup().get();
        helper = PlatformHelper.getInstance();
        ShadowLog.clear();
    }

    /**
     * Asserts exactly one recorded call with this prefix and returns it; the prefix is the failure
     * message, so a wrong count names the call.
     */
    private String onlyCall(String prefix) {
        List<String> calls = Support.calls(prefix);
        assertEquals(prefix, 1, calls.size());
        return calls.get(0);
    }

    @Test
    public void submitExtraDataHandsTheEventToTheSdk() {
        // eventData is a JSON string inside the JSON; the helper parses it into a map, shown as
        // {level=5}.
        helper.submitExtraData("{\"eventID\":\"levelUp\",\"eventData\":\"{\\\"level\\\":5}\",\"dataType\":3}");
        String call = onlyCall("U8Platform.submitExtraData");
        assertTrue(call, call.contains("dataType=3,"));
        assertTrue(call, call.contains("eventId=levelUp, eventData={level=5}"));

        // Role, money and server fields are copied into the extra data, and an empty eventData
        // string becomes an empty map.
        helper.submitExtraData("{\"eventID\":\"enterGame\",\"eventData\":\"\",\"dataType\":2,\"roleId\":\"r9\","
                + "\"roleName\":\"Ann\",\"roleLevel\":7,\"moneyNum\":250,\"serverId\":\"3\",\"serverName\":\"Three\"}");
        call = Support.calls("U8Platform.submitExtraData").get(1);
        assertTrue(call, call.contains("dataType=2, moneyNum=250,"));
        assertTrue(call, call.contains("roleID=r9, roleName=Ann, roleLevel=7,"));
        assertTrue(call, call.contains("serverID=3, serverName=Three, eventId=enterGame, eventData={}"));

        helper.submitExtraData("{\"eventID\":\"levelUp\",\"dataType\":3}");
        // Without eventData the helper hands null to submitExtraData rather than a partly filled
        // object.
        assertEquals("U8Platform.submitExtraData null", Support.calls("U8Platform.submitExtraData").get(2));
    }

    @Test
    public void deviceIdIsImeiThenMeidThenAndroidIdAndIsCached() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        // Without phone permission only ANDROID_ID is readable, so it becomes the device id.
        assertEquals("android-1", helper.getDeviceId());
        // The UUID is the device id, an underscore and the channel id, 22 here, which channelInfo
        // checks.
        assertEquals("android-1_22", helper.getPelvovexUUID());

        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setMeid("meid-1");
        // Still android-1 though an MEID is now readable: the first id found was cached, so the
        // cache must be cleared to see a new source.
        assertEquals("android-1", helper.getDeviceId());
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // With the cache cleared, MEID wins over ANDROID_ID; after another clear, IMEI wins over
        // both.
        assertEquals("meid-1", helper.getDeviceId());
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        shadowOf(tm).setImei("imei-1");
        assertEquals("imei-1", helper.getDeviceId());
        // The chosen id is written to the default preferences under PREF_KEY_DEVICE_ID, which is
        // the cache the clears above remove.
        assertEquals("imei-1", PreferenceManager.getDefaultSharedPreferences(app).getString("PREF_KEY_DEVICE_ID", ""));
    }

    @Test
    public void deviceIdFallsBackToAndroidIdWhenThePhoneRefusesItsIds() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-3");
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei("imei-3");
        // Android 10 and newer refuse IMEI and MEID to apps without privileged phone state.
        shadowOf(tm).setReadPhoneStatePermission(false);
        // With the permission granted but the reads refused, the lookup falls back to ANDROID_ID
        // instead of failing.
        assertEquals("android-3", helper.getDeviceId());
    }

    @Test
    public void noDeviceIdLeavesTheUuidEmpty() {
        // With no ANDROID_ID set, both are empty; the UUID is not a bare "_22".
        assertEquals("", helper.getAndroidId());
        assertEquals("", helper.getPelvovexUUID());
    }

    @Test
    public void deviceInfoAndUdids() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-2");
        JSONObject udid = new JSONObject(helper.getDeviceOneUdidInfo());
        // Only the Android id is filled; the other two ids are empty strings in this environment.
        assertEquals("", udid.getString("deviceDXUdid"));
        assertEquals("", udid.getString("deviceTDUdid"));
        assertEquals("android-2", udid.getString("deviceAndroidUdid"));

        JSONObject info = new JSONObject(helper.getDeviceInfo());
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.VERSION.RELEASE, info.getString("version"));
        // os is the fixed string android; brand, model and version mirror the Build fields.
        assertEquals("android", info.getString("os"));
    }

    @Test
    public void rewardedVideoCallbacksReachUnity() {
        // The arguments map, in order, to ad id, user id, reward name and reward amount, and
        // orientation=1 is sent with them.
        helper.loadAd("ad-7", "user-1", "gems", 30);
        String call = onlyCall("U8Platform.gameRewardVideoAd");
        assertTrue(call, call.contains("rewardVideoAdID=ad-7, rewardVideoName=gems, rewardVideoAccount=30, orientation=1, userId=user-1"));

        RewardVideoAdListener ad = U8Platform.getInstance().getRewardVideoAdListener();
        // The test expects onRequestADSuccess to reach Unity as OnLoadAdVideoFail with
        // U8Platform.AD_NO_NETWORK. The other callbacks carry the ad id from the last loadAd, and
        // onRewardVideoAdClose(true) becomes OnAdVideoClose.
        ad.onRequestADSuccess();
        ad.onRewardVideoAdCancel();
        ad.onRewardVideoAdComplete();
        ad.onRewardVideoAdClose(true);
        ad.onRewardVideoAdSkipped();
        assertEquals(Arrays.asList(
                "PlatformHelper.OnLoadAdVideoFail(" + U8Platform.AD_NO_NETWORK + ")",
                "PlatformHelper.OnAdVideoPullSucceed(ad-7)",
                "PlatformHelper.OnAdVideoComplete(ad-7)",
                "PlatformHelper.OnAdVideoClose(ad-7)",
                "PlatformHelper.OnRewardVideoAdSkipped(ad-7)"), Support.unityMessages());
    }

    @Test
    public void analyticsEventsCarryTheirMaps() {
        // Register sends a fixed register entry, login an account entry, and a custom event the
        // decoded JSON object as its map.
        helper.applogPostEventRegister();
        helper.applogPostEventLogin("acc-1");
        helper.applogPostEventCustom("open_shop", "{\"tab\":\"gems\"}");
        assertEquals(Arrays.asList(
                "U8Platform.gameEvent mobile {register=register}",
                "U8Platform.gameEvent account_login {account=acc-1}",
                "U8Platform.gameEvent open_shop {tab=gems}"), Support.calls("U8Platform.gameEvent"));
    }

    @Test
    public void buyItemEventStopsFillingAtABadField() {
        // A full record keeps every field and adds is_success as true.
        helper.applogPostEventBuyItem("{\"content_type\":\"gem\",\"content_name\":\"pack\",\"content_id\":\"p1\","
                + "\"content_num\":2,\"payment_channel\":\"gp\",\"currency\":\"USD\",\"currency_money\":5}");
        // content_id is missing here, so filling stops there: only the two fields before it are
        // kept, and content_num and is_success are left out.
        helper.applogPostEventBuyItem("{\"content_type\":\"gem\",\"content_name\":\"pack\",\"content_num\":2}");
        List<String> calls = Support.calls("U8Platform.gameEvent account_pay");
        Map<String, Object> full = new HashMap<>();
        full.put("content_type", "gem");
        full.put("content_name", "pack");
        full.put("content_id", "p1");
        full.put("content_num", 2);
        full.put("payment_channel", "gp");
        full.put("currency", "USD");
        full.put("is_success", true);
        full.put("currency_money", 5);
        Map<String, Object> partial = new HashMap<>();
        partial.put("content_type", "gem");
        partial.put("content_name", "pack");
        assertEquals(Arrays.asList("U8Platform.gameEvent account_pay " + full,
                "U8Platform.gameEvent account_pay " + partial), calls);
    }

    @Test
    public void channelInfo() throws Exception {
        // Channel id 22 both as a number and as a string; with no SDK params the status info is
        // the text Unknown.
        assertEquals(22, helper.getU8ChannelId());
        assertEquals("22", helper.getU8Channel());
        assertEquals("Unknown", helper.getSDKStatusInfo());

        Map<String, String> params = new HashMap<>();
        params.put("TT_CSJ_APP_ID", "csj");
        params.put("TT_CSJ_APP_NAME", "game");
        params.put("TT_SDZH_APP_AD_POS_ID", "pos");
        params.put("TT_APP_CHANNEL", "store");
        params.put("TT_SDZH_APP_NAME", "log");
        // Channel 2149 with params that lack TT_SDZH_APP_ID still gives Unknown.
        U8SDK.getInstance().setCurrChannel(2149);
        U8SDK.getInstance().setSDKParams(new SDKParams(params));
        assertEquals("Unknown", helper.getSDKStatusInfo());

        params.put("TT_SDZH_APP_ID", "42");
        // Once TT_SDZH_APP_ID is present the info becomes JSON, with "42" parsed to the int 42 and
        // TT_APP_CHANNEL given as applogChannel.
        String info = helper.getSDKStatusInfo();
        JSONObject json = new JSONObject(info);
        assertEquals(42, json.getInt("applogAppId"));
        assertEquals("store", json.getString("applogChannel"));
        // The returned text is exactly that JSON serialized with an indent of 4.
        assertEquals(json.toString(4), info);
    }

    @Test
    public void buyItemFillsPayParamsAndRelaysTheUnpaidAnswer() {
        helper.buyItem("{\"productId\":\"gem_1\",\"productName\":\"Gems\",\"productDesc\":\"100 gems\",\"price\":99,"
                + "\"coinNum\":100,\"extension\":\"order-9\",\"roleId\":\"r1\",\"roleLevel\":7,\"roleName\":\"Ann\","
                + "\"serverId\":\"s1\",\"serverName\":\"One\",\"vip\":\"2\",\"payNotifyUrl\":\"https://pay.test/n\"}");
        // Fields absent from the input take defaults: buyNum 1 and skuType inapp; the rest are
        // copied by name.
        assertEquals("U8Platform.pay PayParams{buyNum=1, skuType=inapp, coinNum=100, extension=order-9, productId=gem_1,"
                + " productName=Gems, productDesc=100 gems, price=99, roleId=r1, roleLevel=7, roleName=Ann, serverId=s1,"
                + " serverName=One, vip=2, payNotifyUrl=https://pay.test/n}", onlyCall("U8Platform.pay"));
        // Right after pay, Unity gets OnBuyItemFail with "unpaid" and the product id.
        assertEquals(Collections.singletonList("PlatformHelper.OnBuyItemFail(unpaid gem_1)"), Support.unityMessages());

        long before = System.currentTimeMillis();
        helper.buyItem("{\"productId\":\"gem_2\"}");
        // With no extension given, the helper fills in a number no smaller than the time taken
        // before the call, so a millisecond timestamp.
        String extension = Support.calls("U8Platform.pay").get(1).replaceAll(".*extension=(\\d+),.*", "$1");
        assertTrue(Long.parseLong(extension) >= before);
    }

    @Test
    public void buyItemWithoutProductOrWithABadPriceDoesNotPay() {
        // A missing productId or a non-numeric price stops the purchase before pay, and Unity gets
        // no message either.
        helper.buyItem("{\"productName\":\"Gems\"}");
        helper.buyItem("{\"productId\":\"gem_1\",\"price\":\"cheap\"}");
        assertEquals(Collections.emptyList(), Support.calls("U8Platform.pay"));
        assertEquals(Collections.emptyList(), Support.unityMessages());
    }

    @Test
    public void restartStartsTheLauncherAndEndsTheProcess() throws Exception {
        // The activity must finish and MythimonLegendActivity must be started with
        // FLAG_ACTIVITY_CLEAR_TOP; the process kill is not seen at once, so the test polls every
        // 10 ms for up to 5 seconds.
        helper.restartApplication();
        assertTrue(activity.isFinishing());
        long end = System.currentTimeMillis() + 5000;
        while (!ShadowProcess.wasKilled(Process.myPid()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MythimonLegendActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void accountLoginTokenAndSwitch() {
        // The token is empty before login; accountLogin stores the given text, and acc_id is its
        // part before the underscore, u7.
        assertEquals("", helper.getU8Token());
        helper.accountLogin("u7_secret");
        assertEquals("u7_secret", helper.getU8Token());
        // switchAccount sends the stored account again, as OnSwitchAccount.
        helper.switchAccount();
        assertEquals(Arrays.asList(
                "PlatformHelper.OnAccountLoginSuccess({\"acc_id\":\"u7\",\"acc_tk\":\"u7_secret\"})",
                "PlatformHelper.OnSwitchAccount({\"acc_id\":\"u7\",\"acc_tk\":\"u7_secret\"})"), Support.unityMessages());
    }

    @Test
    public void copyToClipboardAndProducts() {
        helper.copyToClipboard("invite-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text lands as the first item of the primary clip.
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The comma-separated ids go to getGoogleProductList unchanged, and Unity receives an
        // empty list here.
        helper.getProductsInfo("gem_1,gem_2");
        assertEquals("U8Platform.getGoogleProductList gem_1,gem_2", onlyCall("U8Platform.getGoogleProductList"));
        assertEquals(Collections.singletonList("PlatformHelper.OnProductsInfoBack([])"), Support.unityMessages());
    }
}
