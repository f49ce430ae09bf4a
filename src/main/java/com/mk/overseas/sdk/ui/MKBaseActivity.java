package com.mk.overseas.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.mk.overseas.sdk.util.MKActivityManager;

/**
 * Base of the SDK's screens: each is tracked by MKActivityManager from create to destroy.
 */
public class MKBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MKActivityManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        MKActivityManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
