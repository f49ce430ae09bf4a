package com.pelvovex.mythimonlegendlibu8;

import android.content.Context;
import android.content.res.Configuration;

import com.u8.sdk.IApplicationListener;

/**
 * Empty U8 application listener; the constructor stores each new instance in the static
 * sharedApplication field, so the last one built is reachable from anywhere.
 */
public class MythimonLegendApplication implements IApplicationListener {
    public static MythimonLegendApplication sharedApplication = null;
    public MythimonLegendApplication() {
        MythimonLegendApplication.sharedApplication = this;
    }
    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onProxyCreate() {}

    @Override
    public void onProxyTerminate() {}

    @Override
    public void onProxyAttachBaseContext(Context base) {}
}
