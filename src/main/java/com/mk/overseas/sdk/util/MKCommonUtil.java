package com.mk.overseas.sdk.util;

/**
 * Small helpers shared by the SDK's screens.
 */
public class MKCommonUtil {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when called again within FAST_CLICK_INTERVAL milliseconds of the last counted click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
