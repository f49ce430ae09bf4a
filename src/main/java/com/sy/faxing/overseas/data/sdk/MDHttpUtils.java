/*
 * Sends signed report requests and builds their signed, URL-encoded query strings. get appends
 * "/pay/report" to the configured realm name, adds the string from makeRquest and hands the URL to
 * an async client. makeRquest merges the caller's parameters with the singleton's channel and app
 * IDs and signs them with md5 using the app key, so those must be set on OverseasCommplatform
 * before any call.
 */
package com.sy.faxing.overseas.data.sdk;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MDHttpUtils {
	public static void get(HashMap<String,String> prams , MDAsyncHttpResponseHandler responseHandler) {
		MDAsyncHttpClient client = new MDAsyncHttpClient();
		String getURL = "";
		getURL += OverseasCommplatform.getInstance().getRealmName() + "/pay/report" + "?";
		getURL += makeRquest(prams, OverseasCommplatform.getInstance().getAppkey());
		Log.e("OverseasCommplatform","===get===" + getURL);
		client.get(getURL, responseHandler);
}
	
	public static String makeRquest(HashMap<String,String> prams ,String md5Key){
		HashMap<String,String> paramsMap = new HashMap<String, String>();
		for (String key: prams.keySet()) {
			paramsMap.put(key, prams.get(key));
		}
		
		paramsMap.put("channelID", OverseasCommplatform.getInstance().getChannel_id());
		paramsMap.put("appID", OverseasCommplatform.getInstance().getAppid());
		
		String sign = "";
		// Keys are sorted so the signed text does not depend on HashMap order; e.g. {b=2, a=1}
		// plus key K signs "a=1&b=2&K".
		List ls= Arrays.asList(paramsMap.keySet().toArray()); 
        Collections.sort(ls); 
        String md5String = "";
        for (Object object : ls) {
        	
			// Null values are left out of both the signed text and the URL; values are signed raw
			// but sent URL-encoded.
			if (paramsMap.get(object) == null) {
				continue;
			}
        	md5String += object + "=" + paramsMap.get(object) + "&";
		}
        md5String += md5Key;
		try {
			sign = md5(md5String);
			Log.e("MD5后", sign);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// The sign is added only after hashing, so it is never part of its own input.
		paramsMap.put("sign", sign);
		String urlParams = "";
		// The URL pairs follow HashMap order, not the sorted order used for signing.
		for (Map.Entry<String, String> entry:paramsMap.entrySet()) {
			 if (entry.getValue() == null) {
	               continue;
			 }
			try {
				
				urlParams += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(),"utf-8") + "&";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
		// Drops the trailing '&'. The sign value is never null (at worst ""), so the string is
		// never empty here.
		urlParams = urlParams.substring(0, urlParams.length() - 1);
		Log.e("urlParamsurlParams", urlParams);
		return urlParams;
	}
	public static String  md5(String args) throws NoSuchAlgorithmException{
        String s = null; 
        if(args != null) {
            MessageDigest m = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII values hash according to
            // that charset.
            m.update(args.getBytes());
            byte arr[] = m.digest();
            // Signum 1 reads the digest as positive. toString(16) drops leading zeros, so the loop
            // pads back to 32 hex digits.
            BigInteger sb = new BigInteger(1, arr);
            s = sb.toString(16);
            while (s.length() < 32) {  
                s = "0" + s;  
            } 
        }
        return s;
    }
}
