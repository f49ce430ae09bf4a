package com.mk.overseas.sdk;

import android.app.Activity;
import android.content.Intent;

import com.mk.overseas.sdk.api.OnInitListener;
import com.mk.overseas.sdk.ui.MKPrivacyTipActivity;

/**
 * Entry point of the overseas SDK: holds the game's activity, its screen orientation and the init
 * listener that the privacy screens report to.
 */
public class MKOverseasSDK {
    private static MKOverseasSDK instance;

    private Activity mActivity;
    private int screenOrientation;
    private OnInitListener onInitListener;

    public static MKOverseasSDK getInstance() {
        if (instance == null) {
            instance = new MKOverseasSDK();
        }
        return instance;
    }

    /**
     * screenOrientation is MKConstants.SCREEN_PORTRAIT or MKConstants.SCREEN_LANDSCAPE.
     */
    public void init(Activity activity, int screenOrientation, OnInitListener onInitListener) {
        this.mActivity = activity;
        this.screenOrientation = screenOrientation;
        this.onInitListener = onInitListener;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public OnInitListener getOnInitListener() {
        return onInitListener;
    }

    public void initSuccess() {
        if (onInitListener != null) {
            onInitListener.initSuccessCallBack();
        }
    }

    public void showPrivacyTipActivity() {
        mActivity.startActivity(new Intent(mActivity, MKPrivacyTipActivity.class));
    }
}
