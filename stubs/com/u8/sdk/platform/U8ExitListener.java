/*
 * Part of the channel SDK stand-in: the SDK hands the exit over to the game.
 */
package com.u8.sdk.platform;

public interface U8ExitListener {
    void onGameExit();
}
