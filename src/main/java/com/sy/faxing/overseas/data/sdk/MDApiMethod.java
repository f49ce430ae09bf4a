package com.sy.faxing.overseas.data.sdk;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds an endpoint path in method and its arguments in args, and sends them as a signed GET. get
 * joins OverseasCommplatform's realm name, the path, '?' and the query from makeRquest, then hands
 * the URL and handler to a new MDAsyncHttpClient. The query carries the URL-encoded arguments plus
 * sdkVersionCode, device model, channel and app ids, and a sign that covers only the app id,
 * channel id, extension argument and app key.
 */
public class MDApiMethod {
	public String method = "";
	protected HashMap<String, String> args = new HashMap<>();
	
	public HashMap<String, String> getArgs() {
		return this.args;
	}
	public void get(MDAsyncHttpResponseHandler handler) {
		MDAsyncHttpClient client = new MDAsyncHttpClient();
		// No separator is added, so the realm name and method must already join into a valid URL.
		String url = OverseasCommplatform.getInstance().getRealmName()+this.method+"?";
		String substring = makeRquest(this.getArgs());
		url = url+substring;
		Log.e("OverseasCommplatform","===get==="+url);
		client.get(url, handler);
	}
	public static String getProductType() {
		return android.os.Build.MODEL;
	}

	public static String makeRquest(HashMap<String, String> map) {
		String getKey = "";
		HashMap<String, String> urlParams = new HashMap<String, String>();
		for (String key : map.keySet()) {
			// If encoding throws, that argument is silently left out of the query.
			try {
				urlParams.put(key, URLEncoder.encode(map.get(key),"UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
		}
		urlParams.put("sdkVersionCode", "1");
		try {
			urlParams.put("deviceID", URLEncoder.encode(getProductType(),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		urlParams.put("channelID", OverseasCommplatform.getInstance().getChannel_id());
		urlParams.put("appID", OverseasCommplatform.getInstance().getAppid());

		String tempKeys = "";
		try {
			String extension = map.get("extension");
			tempKeys = OverseasCommplatform.getInstance().getAppid() + OverseasCommplatform.getInstance().getChannel_id()+ extension;
			Log.e("MD5前", tempKeys);
			// The previous string is only logged and is replaced here before hashing. With appID
			// A, channelID C, extension E and key K, the hash input is
			// "appID=AchannelID=CextensionEK". Extension is used raw, not URL-encoded, and a
			// missing one becomes the text "null".
			tempKeys = "appID=" + OverseasCommplatform.getInstance().getAppid() + "channelID=" + OverseasCommplatform.getInstance().getChannel_id()+ "extension=" + extension + OverseasCommplatform.getInstance().getAppkey();
			tempKeys = md5(tempKeys);
			Log.e("MD5后", tempKeys);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		urlParams.put("sign", tempKeys);
		// Null values, such as an unset channel or app id, are dropped. Argument values were
		// already encoded above, so they are appended as they are.
		for (Map.Entry<String, String> params : urlParams.entrySet()) {
			if (params.getValue() == null) {
				continue;
			}
			getKey += params.getKey() + "=" + params.getValue()+ "&";
		}

		String urlParamsStr = getKey.substring(0, getKey.length() - 1);
		Log.e("urlParamsurlParams", urlParamsStr);
		return urlParamsStr;
	}
	
	/**
	 * Formats the digest as an unsigned hex number. BigInteger drops leading zeros, so the loop
	 * pads back to 32 digits; a digest whose first byte is 0x0a gives 31 digits before padding. A
	 * null input is returned as null, and getBytes uses the platform default charset.
	 */
	public static String md5(String temp) throws NoSuchAlgorithmException {
		if (temp != null) {
			MessageDigest digest;
			digest = MessageDigest.getInstance("MD5");
			digest.update(temp.getBytes());
			BigInteger bi = new BigInteger(1, digest.digest());
			String bigString = bi.toString(16);
			while (bigString.length() < 32) {
				bigString = "0" + bigString;
			}
			temp = bigString;
		}
		return temp;
	}

}
