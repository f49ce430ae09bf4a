/*
 * Decides at startup whether a downloaded patch is newer than the installed APK and, if so, boots
 * native code with the package name and patch path. boot(Context) calls checkUpdate, which reads
 * the first line of patch_version.txt in the patch directory and compares it with versionName. The
 * directory, version file path and version string are cached in static fields, so the first
 * successful lookup fixes them for the process.
 */
package com.pelvovex.gamecenter.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class UnityCppBootUtils {
    private static final String TAG = UnityCppBootUtils.class.getSimpleName();

    static {
        // Runs when the class is first initialised, before any static method here can run.
        System.loadLibrary("CppBoot");
    }

    private static native int unityBoot(String package_name, String patch_file);
    public static native String getArchAbi();
    /**
     * Both libraries are loaded before the native unityBoot call, and its int result is ignored.
     */
    private static void boot(String package_name, String patch_file) {
        System.loadLibrary("main"); //基于C++的UNITY接管游戏,引入main库
        System.loadLibrary("unity"); //unity引擎库
        unityBoot(package_name, patch_file);
    }

    public static void boot(Context context) {
        if(checkUpdate(context)) {
            String _package_name = context.getPackageName();
            String _patch_file_dir = getPatchDir(context);
            // The path is the patch directory plus the version string, e.g. .../files/patch/1.2.10
            // for version 1.2.10.
            boot(_package_name, _patch_file_dir + File.separator + getPatchVersion(context));
        }
    }

    private static String _patch_dir_cache = null;
    public static String getPatchDir(Context context) {
        if(_patch_dir_cache != null) { return _patch_dir_cache; }
        // Tries the internal files dir, then the external one, then a fixed /data/data path; a
        // Throwable from a lookup is printed and the next option is tried.
        try {
            File _f = context.getFilesDir();
            if(_f != null) { return (_patch_dir_cache = _f.getPath() + File.separator + "patch"); }
        } catch (Throwable e) { e.printStackTrace(); }
        try {
            File _f = context.getExternalFilesDir(null);
            if (_f != null) { return (_patch_dir_cache = _f.getPath() + File.separator + "patch"); }
        } catch (Throwable e) { e.printStackTrace(); }
        return (_patch_dir_cache = "/data/data/" + context.getPackageName() + "/files/patch");
    }

    private static String _patch_version_file_cache = null;
    public static String getPatchVersionFile(Context context) {
        if(_patch_version_file_cache == null) {
            _patch_version_file_cache = getPatchDir(context) + File.separator + "patch_version.txt";
        }
        return _patch_version_file_cache;
    }

    private static String _patch_version_cache = null;
    private static String getPatchVersion(Context context) {
        if(_patch_version_cache == null) {
            String _patch_version_file = getPatchVersionFile(context);
            File patch_version_file = new File(_patch_version_file);
            // A missing file returns "" without caching, so a later call checks again; an empty
            // file leaves the cache null because readLine returns null, which checkUpdate treats
            // as no patch.
            if(!patch_version_file.exists()) { return ""; }
            try (BufferedReader patch_version_reader = new BufferedReader(new FileReader(_patch_version_file))) {
                _patch_version_cache = patch_version_reader.readLine();
                Log.d(TAG, "patchVersion:" + _patch_version_cache);
            } catch (IOException e) {
                Log.e(TAG, "get patchVersion error:" + e.getMessage(), e); return "";
            }
        }
        return _patch_version_cache;
    }

    private static boolean checkUpdate(Context context) {
        String patchVersion = getPatchVersion(context);
        if(TextUtils.isEmpty(patchVersion)) { return false; }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String appVersion;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            Log.d(TAG, "apkVersion:" + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "get apkVersion error:" + e.getMessage(), e); return false;
        }
        try {
            String[] packageVersionArray = appVersion.trim().split("\\.");
            String[] patchVersionArray = patchVersion.trim().split("\\.");
            int length = packageVersionArray.length;
            if (patchVersionArray.length < length) { length = patchVersionArray.length; }
            for (int i = 0; i < length; i++) {
                if (Long.parseLong(patchVersionArray[i]) != Long.parseLong(packageVersionArray[i])) {
                    return (Long.parseLong(patchVersionArray[i]) > Long.parseLong(packageVersionArray[i]));
                }
            }
            return patchVersionArray.length > packageVersionArray.length;
        } catch (Throwable e) { Log.e(TAG, "compare version error:" + e.getMessage(), e); return false; }
    }
}
