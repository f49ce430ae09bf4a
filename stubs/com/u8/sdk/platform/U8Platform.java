/*
 * Stand-in for the channel SDK's game-facing calls (com.u8.sdk.platform); no channel service,
 * store, ad network or push service runs here. Each call is written to the Android log under the
 * tag "StandIn". Init succeeds; a token "userID_token" signs that user in; billing always answers
 * unpaid; the ad request fails; the product query answers an empty list. Callbacks that only the
 * real services cause are played through the listeners this class keeps.
 */
package com.u8.sdk.platform;

import android.app.Activity;
import android.util.Log;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.ad.GoogleProductListListener;
import com.u8.sdk.ad.OnFirebasePushListener;
import com.u8.sdk.ad.RewardVideoAdInfo;
import com.u8.sdk.ad.RewardVideoAdListener;
import com.u8.sdk.verify.UToken;

import java.util.Map;

public class U8Platform {
    public static final int INIT_SUCCESS = 1;
    public static final int LOGIN_SUCCESS = 4;
    public static final int LOGIN_FAIL = 5;
    public static final int PAY_FAIL = 11;
    /** The error code of an ad request: there is no ad network here. */
    public static final int AD_NO_NETWORK = -1;

    private static U8Platform instance;
    private U8InitListener initListener;
    private OnFirebasePushListener pushListener;
    private RewardVideoAdListener rewardVideoAdListener;

    public static U8Platform getInstance() {
        if (instance == null) {
            instance = new U8Platform();
        }
        return instance;
    }

    public U8InitListener getInitListener() {
        return initListener;
    }

    public OnFirebasePushListener getFirebasePushListener() {
        return pushListener;
    }

    public RewardVideoAdListener getRewardVideoAdListener() {
        return rewardVideoAdListener;
    }

    public void init(Activity activity, U8InitListener listener) {
        Log.d(U8SDK.TAG, "U8Platform.init " + activity.getClass().getName());
        U8SDK.getInstance().setContext(activity);
        initListener = listener;
        listener.onInitResult(INIT_SUCCESS, "init success");
    }

    public void getFirebasePushData(OnFirebasePushListener listener) {
        Log.d(U8SDK.TAG, "U8Platform.getFirebasePushData");
        pushListener = listener;
    }

    public void accountLogin(String u8Token) {
        Log.d(U8SDK.TAG, "U8Platform.accountLogin " + u8Token);
        int split = u8Token == null ? -1 : u8Token.indexOf('_');
        if (split <= 0 || split == u8Token.length() - 1) {
            initListener.onLoginResult(LOGIN_FAIL, null);
            return;
        }
        String userID = u8Token.substring(0, split);
        UToken uToken = new UToken(userID, userID, u8Token.substring(split + 1));
        U8SDK.getInstance().setUToken(uToken);
        initListener.onLoginResult(LOGIN_SUCCESS, uToken);
    }

    public void showAccountCenter(int type) {
        Log.d(U8SDK.TAG, "U8Platform.showAccountCenter " + type);
        UToken uToken = U8SDK.getInstance().getUToken();
        if (uToken == null) {
            initListener.onLoginResult(LOGIN_FAIL, null);
        } else {
            initListener.onSwitchAccount(uToken);
        }
    }

    public void pay(Activity activity, PayParams payParams) {
        Log.d(U8SDK.TAG, "U8Platform.pay " + payParams);
        initListener.onPayResult(PAY_FAIL, "unpaid " + payParams.getProductId());
    }

    public void exitSDK(U8ExitListener listener) {
        Log.d(U8SDK.TAG, "U8Platform.exitSDK");
        listener.onGameExit();
    }

    public void submitExtraData(UserExtraData data) {
        Log.d(U8SDK.TAG, "U8Platform.submitExtraData " + data);
    }

    public void gameEvent(String eventName, Map params) {
        Log.d(U8SDK.TAG, "U8Platform.gameEvent " + eventName + " " + params);
    }

    public void gameRewardVideoAd(Activity activity, RewardVideoAdInfo info, RewardVideoAdListener listener) {
        Log.d(U8SDK.TAG, "U8Platform.gameRewardVideoAd " + info);
        rewardVideoAdListener = listener;
        listener.onRequestADFail(AD_NO_NETWORK);
    }

    public void getGoogleProductList(String ids, GoogleProductListListener listener) {
        Log.d(U8SDK.TAG, "U8Platform.getGoogleProductList " + ids);
        listener.onGoogleProductList("[]");
    }
}
