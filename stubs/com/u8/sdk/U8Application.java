/*
 * Stand-in for the channel SDK's host application (com.u8.sdk). It creates the proxy listener
 * that the manifest names in the meta-data U8_APPLICATION_PROXY_NAME and forwards the four proxy
 * calls to it, each written to the Android log under the tag "StandIn".
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

public class U8Application extends Application {
    private IApplicationListener listener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            ApplicationInfo info = base.getPackageManager().getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData.getString("U8_APPLICATION_PROXY_NAME");
            listener = (IApplicationListener) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("proxy application not created", e);
        }
        Log.d(U8SDK.TAG, "U8Application.onProxyAttachBaseContext " + listener.getClass().getName());
        listener.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(U8SDK.TAG, "U8Application.onProxyCreate");
        listener.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(U8SDK.TAG, "U8Application.onProxyConfigurationChanged");
        listener.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        Log.d(U8SDK.TAG, "U8Application.onProxyTerminate");
        listener.onProxyTerminate();
        super.onTerminate();
    }
}
