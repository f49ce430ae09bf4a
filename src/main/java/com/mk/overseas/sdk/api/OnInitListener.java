package com.mk.overseas.sdk.api;

/**
 * Callbacks the SDK uses to report that init succeeded, or that the player chose to leave the game.
 */
public interface OnInitListener {
	void initSuccessCallBack();
	void exitAppCallBack();
}
