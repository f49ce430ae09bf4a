/*
 * Holds the server ID, extra text and calling activity for a Google order recovery request, and
 * turns them into a string map for the request body.
 */
package com.mk.overseas.sdk.entity;

import android.app.Activity;

import java.util.HashMap;

public class MKGoogleRecoverInfo extends MKBaseEntity {
    private static final long serialVersionUID = 1592940059401505693L;
    public String serverID = "";
    public String extra = "";
    public Activity activity = null;
    public HashMap<String, String> data = new HashMap<String, String>();

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerID() {
        return serverID;
    }

    /**
     * Writes the three keys into the same map on each call, overwriting earlier values and keeping
     * any other entries. The activity must be set first, since its package name is read; a null
     * activity throws NullPointerException.
     */
    public HashMap<String, String> getData() {
        data.put("server_id", serverID);
        data.put("package_name", activity.getPackageName());
        data.put("extra", extra);

        return data;
    }
}
