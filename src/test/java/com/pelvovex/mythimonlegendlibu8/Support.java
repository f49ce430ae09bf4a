package com.pelvovex.mythimonlegendlibu8;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Reads what the stand-ins logged, and clears the singletons that a process keeps between tests. */
public final class Support {
    private static final String UNITY = "UnitySendMessage ";

    private Support() {}

    /** Messages sent to Unity, as "Object.Method(message)". */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (String line : calls(UNITY)) {
            messages.add(line.substring(UNITY.length()));
        }
        return messages;
    }

    /** The lines the stand-ins wrote that start with prefix. */
    public static List<String> calls(String prefix) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StandIn")) {
            if (item.msg.startsWith(prefix)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    /** Sets each named static field to null (a long to 0), as a new process would have it. */
    public static void resetStatics(String className, String... fields) {
        try {
            Class<?> owner = Class.forName(className);
            for (String name : fields) {
                Field field = owner.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, field.getType() == long.class ? (Object) 0L : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A new process: no singletons of the game, the channel SDK or the overseas SDK yet. */
    public static void newProcess() {
        resetStatics("com.pelvovex.mythimonlegendlibu8.PlatformHelper", "_instance");
        resetStatics("com.u8.sdk.U8SDK", "instance");
        resetStatics("com.u8.sdk.platform.U8Platform", "instance");
        resetStatics("com.pelvovex.gamecenter.util.UnityCppBootUtils",
                "_patch_dir_cache", "_patch_version_file_cache", "_patch_version_cache");
        resetStatics("com.mk.overseas.sdk.MKOverseasSDK", "instance");
        resetStatics("com.mk.overseas.sdk.util.MKActivityManager", "instance");
        resetStatics("com.mk.overseas.sdk.util.MKCommonUtil", "lastClickTime");
    }
}
