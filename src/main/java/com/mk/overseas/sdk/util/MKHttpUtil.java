package com.mk.overseas.sdk.util;

import com.mk.overseas.sdk.MKOverseasSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the parameter sets for signed requests to the SDK server. Each builder merges caller
 * values with device and game fields: Android id, model, system SDK level, game id from
 * MKOverseasSDK's parameter map, Unix time in seconds, channel, MAC, SDK version, phone language,
 * app name and server_id 0. It then signs them by joining the values in ascending key order,
 * appending the secret key, and storing the MD5 of that string under "sign". makeRquest returns a
 * URL-encoded query string, while the two post builders return the map itself. Time is read on
 * each call, so calls a second apart give different signatures.
 */
public class MKHttpUtil {
    /**
     * Caller values are copied first, so any caller key that matches a device field, such as time,
     * is overwritten by that field. Unlike ascendingKey, empty values still enter the signed
     * string, and only nulls are skipped. Language is sent as "language" here but as "lang_code"
     * by the post builders.
     */
    public static String makeRquest(HashMap<String, String> map, String secretKey){
        HashMap<String, String> urlParams = new HashMap<>();
        for (String key : map.keySet()) {
            urlParams.put(key, map.get(key));
        }
        urlParams.put("device",  MKMobileUtil.getAndroidId());
        urlParams.put("device_type",  MKMobileUtil.getProductType());
        int system_version = MKMobileUtil.getSystemSdk();
        urlParams.put("system_version", system_version + "");
        urlParams.put("game_id", (String) MKOverseasSDK.getParamsMap().get(MKConstants.MK_GAME_ID));
        urlParams.put("time",  (new Date().getTime() / 1000) + "");
        urlParams.put("channel", MKConstants.MK_CHANNEL);
        urlParams.put("mac",  MKMobileUtil.getMac());             //必传
        urlParams.put("sdk_version", MKConstants.MK_SDK_VERSION);
        String language = MKOverseasSDK.getInstance().getPhoneLanguage();
        urlParams.put("language", language);
        urlParams.put("sdk_game_name", MKMobileUtil.getAppName());  //必传
        urlParams.put("server_id", "0");             //必传

        List<String> keys = new ArrayList<>(urlParams.keySet());
        // Sorting fixes the signing order regardless of HashMap order. For example, keys {b=2,
        // a=1} with secret S give the hash input "12S".
        Collections.sort(keys);

        String tempKeys = "";
        for (String key : keys) {
            if (urlParams.get(key) == null) { continue; }
            tempKeys += urlParams.get(key);
        }
        MKLogger.i("MD5前",tempKeys);
        tempKeys += secretKey;

        String paramSign = "";
        try {
            paramSign = MKStringUtils.md5(tempKeys);
            MKLogger.i("MD5后",paramSign);
        } catch (NoSuchAlgorithmException e) {
            // If the digest is unavailable, the stack trace is printed and sign stays the empty
            // string, so the method still returns a query with an empty sign.
            e.printStackTrace();
        }
        urlParams.put("sign", paramSign);

        // The query is built by iterating the HashMap, so the order of the pairs is arbitrary;
        // only the signature depends on sorted order. Values are UTF-8 URL-encoded, but keys are
        // not.
        String getKey = "";
        for (Map.Entry<String, String> params : urlParams.entrySet()) {
            if (params.getValue() == null) { continue; }
            try {
                getKey += params.getKey() + "=" + (URLEncoder.encode(params.getValue(), "utf-8")) + "&";
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Removes the trailing '&'. Sign is always non-null, so at least one pair exists and the
        // string is never empty here.
        String urlParamsStr = getKey.substring(0, getKey.length() - 1);
        return urlParamsStr;
    }

    /**
     * Device fields are put first and the caller map last, so caller values override them. A null
     * map yields just the default set. The map is returned unencoded with sign added.
     */
    public static HashMap<String, String> makePostData(HashMap<String, String> map, String secretKey){
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("device", MKMobileUtil.getAndroidId());
        urlParams.put("device_type",  MKMobileUtil.getProductType());
        int system_version = MKMobileUtil.getSystemSdk();
        urlParams.put("system_version", system_version+"");
        urlParams.put("game_id", (String) MKOverseasSDK.getParamsMap().get(MKConstants.MK_GAME_ID));
        urlParams.put("time",  (new Date().getTime() / 1000)+"");
        urlParams.put("channel", MKConstants.MK_CHANNEL);
        urlParams.put("mac", MKMobileUtil.getMac());
        urlParams.put("sdk_version", MKConstants.MK_SDK_VERSION);
        String language = MKOverseasSDK.getInstance().getPhoneLanguage();
        urlParams.put("lang_code", language);
        urlParams.put("sdk_game_name", MKMobileUtil.getAppName());
        urlParams.put("server_id", "0");

        if (map != null){
            for (String key : map.keySet()){
                urlParams.put(key, map.get(key));
            }
        }

        String paramSign = "";
        // Sign is added only after hashing, so it is never part of its own input.
        String temp = ascendingKey(urlParams) + secretKey;
        paramSign = signMD5(temp);
        urlParams.put("sign", paramSign);
        return urlParams;
    }

    /**
     * Values are layered in three steps: googleMap first, then device fields over it, then map
     * over both. A googleMap key that matches a device field is lost, while map can override
     * anything.
     */
    public static HashMap<String, String> makePostGoogleData(HashMap<String, String> map, HashMap<String, String> googleMap, String secretKey){
        HashMap<String, String> urlParams = new HashMap<>();
        if (googleMap != null){
            for (String key : googleMap.keySet()){
                urlParams.put(key, googleMap.get(key));
            }
        }

        urlParams.put("device", MKMobileUtil.getAndroidId());
        urlParams.put("device_type",  MKMobileUtil.getProductType());
        int system_version = MKMobileUtil.getSystemSdk();
        urlParams.put("system_version", system_version+"");
        urlParams.put("game_id", (String) MKOverseasSDK.getParamsMap().get(MKConstants.MK_GAME_ID));
        urlParams.put("time",  (new Date().getTime() / 1000)+"");
        urlParams.put("channel", MKConstants.MK_CHANNEL);
        urlParams.put("sdk_version", MKConstants.MK_SDK_VERSION);
        urlParams.put("mac", MKMobileUtil.getMac());
        urlParams.put("server_id", "0");
        String language = MKOverseasSDK.getInstance().getPhoneLanguage();
        urlParams.put("lang_code", language);
        urlParams.put("sdk_game_name", MKMobileUtil.getAppName());

        if (map != null){
            for (String key : map.keySet()){
                urlParams.put(key, map.get(key));
            }
        }

        String paramSign = "";
        String temp = ascendingKey(urlParams) + secretKey;
        paramSign = signMD5(temp);
        urlParams.put("sign", paramSign);
        return urlParams;
    }

    /**
     * 升序排列（按字母）
     */
    public static String ascendingKey(HashMap<String, String> params) {
        // Null and empty values are both skipped, and key names never enter the string. For
        // example, {c=3, a=1, b=""} yields "13".
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);

        String tempKeys = "";
        for (String key : keys) {
            if (params.get(key) == null || params.get(key).length()==0) { continue; }
            tempKeys += (params.get(key));
        }
        return tempKeys;
    }

    /**
     * Returns the empty string instead of throwing when MD5 is unavailable, so callers see an
     * empty sign on failure.
     */
    public static String signMD5(String temp){
        String paramSign = "";
        try {
            paramSign = MKStringUtils.md5(temp);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return paramSign;
    }
}
