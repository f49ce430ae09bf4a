/*
 * Stand-in for the Unity engine's activity (com.unity3d.player). It makes itself the player's
 * current activity and shows a plain view where the engine would render the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        View player = new View(this);
        player.setBackgroundColor(Color.BLACK);
        setContentView(player);
        Log.i("StandIn", "UnityPlayerActivity created " + getClass().getName());
    }
}
