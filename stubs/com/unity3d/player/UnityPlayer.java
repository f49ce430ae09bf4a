/*
 * Stand-in for the Unity engine's player (com.unity3d.player). The engine is not part of this
 * project: this only keeps the current activity and writes each message meant for the game's
 * C# side to the Android log under the tag "StandIn".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("StandIn", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
