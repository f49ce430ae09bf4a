/*
 * Privacy tip screen that offers exiting the game or agreeing to the policy. onCreate picks a
 * portrait or landscape layout from the SDK's orientation and wires both buttons. Exit forwards to
 * the init listener's exitAppCallBack. Agree finishes the activities held by MKActivityManager,
 * stores UserPolicyActivate as true and calls initSuccess. This matches the privacy page's
 * confirm, but neither button here has a double-click guard.
 */
package com.mk.overseas.sdk.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.mk.overseas.sdk.MKOverseasSDK;
import com.mk.overseas.sdk.util.MKActivityManager;
import com.mk.overseas.sdk.util.MKConstants;
import com.sy.faxing.overseas.data.sdk.MDResourceUtil;
import com.mk.overseas.sdk.util.MKSharedPreferencesUtil;

public class MKPrivacyTipActivity extends MKBaseActivity{

    private Button btn_exit_game;
    private Button btn_agree_privacy;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置当前Activity的显示布局文件
        if (MKOverseasSDK.getInstance().getScreenOrientation() == MKConstants.SCREEN_PORTRAIT) {
            setContentView(MDResourceUtil.getLayout(this, "mk_privacy_tip_activity"));
        } else {
            setContentView(MDResourceUtil.getLayout(this, "mk_privacy_tip_activity_landscape"));
        }
        mContext = this;
        btn_exit_game = findViewById(MDResourceUtil.getId(mContext, "btn_exit_game"));
        btn_agree_privacy = findViewById(MDResourceUtil.getId(mContext, "btn_agree_privacy"));

        btn_exit_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no init listener registered, tapping exit does nothing and the screen stays
                // open.
                if(MKOverseasSDK.getInstance().getOnInitListener() != null) {
                    MKOverseasSDK.getInstance().getOnInitListener().exitAppCallBack();
                }
            }
        });
        btn_agree_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the tracked activities first, then saves the flag and reports init
                // success, so the app is left without this dialog or the privacy page.
                MKActivityManager.getAppManager().finishAllActivity();
                MKSharedPreferencesUtil.setParam(mContext, "UserPolicyActivate", true);
                MKOverseasSDK.getInstance().initSuccess();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Like the privacy page, back moves the task to the background, so the user cannot
            // skip past this choice.
            moveTaskToBack(true);//调用这个代替finish()方法
            return true;// 返回true，不会执行原有的按键事件
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Same rule as the privacy page: no orientation request on API 26, sensor portrait or
        // landscape otherwise.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (MKOverseasSDK.getInstance().getScreenOrientation() == MKConstants.SCREEN_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        super.onResume();
    }


}
