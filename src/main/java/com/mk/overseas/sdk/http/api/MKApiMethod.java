/*
 * Base for HTTP calls to a fixed gateway host. A subclass sets method to a path and overrides
 * getArgs to fill args. Each send method builds the URL from host plus path and turns getArgs()
 * into a query string or post body through MKHttpUtil. That uses either game_key or game_secret
 * from the SDK params map. It then sends through a new MKAsyncHttpClient, whose handler receives
 * the response. Because getArgs() is read at send time, field values must be set before calling a
 * send method.
 */
package com.mk.overseas.sdk.http.api;

import android.content.Context;

import com.mk.overseas.sdk.MKOverseasSDK;
import com.mk.overseas.sdk.entity.MKGoogleOrderInfo;
import com.mk.overseas.sdk.entity.MKGoogleRecoverInfo;
import com.mk.overseas.sdk.http.MKAsyncHttpClient;
import com.mk.overseas.sdk.http.MKAsyncHttpResponseHandler;
import com.mk.overseas.sdk.http.MKRequestParams;
import com.mk.overseas.sdk.util.MKHttpUtil;
import com.mk.overseas.sdk.util.MKLogger;

import java.util.HashMap;

public class MKApiMethod {

    private static String TAG = "MKOverseasSDK";
    /**
     * Path appended directly after the host, such as "/order/google/pay"; an empty value targets
     * the bare host.
     */
    public String method = "";
    /**
     * Protected so subclasses can fill it in their getArgs overrides; it is reused across calls,
     * so old keys persist.
     */
    protected HashMap<String, String> args = new HashMap<String, String>();

    public HashMap<String, String> getArgs() {
        return args;
    }

    /**
     * Builds the same URL that get() sends but does not send it, using game_key for the query
     * string.
     */
    public String getUrl() {
        String url = "https://gateway.example" + method + "?";
        String urlParams = MKHttpUtil.makeRquest(getArgs(), (String) MKOverseasSDK.getParamsMap().get("game_key"));
        url = url + urlParams;
        return url;
    }


    /**
     * A new client is created on every call; no client state is shared between requests.
     */
    public void get(MKAsyncHttpResponseHandler asyncHttpResponsehandler) {
        MKAsyncHttpClient c = new MKAsyncHttpClient();
        String url = "https://gateway.example" + method + "?";
        String urlParams = MKHttpUtil.makeRquest(getArgs(), (String) MKOverseasSDK.getParamsMap().get("game_key"));
        url = url + urlParams;
        MKLogger.i(TAG, url);
        c.get(url, asyncHttpResponsehandler);
    }

    /**
     * Sends args in the body, built with game_key; the logged text shows the params after a "?"
     * only for reading, not in the real URL.
     */
    public void post(MKAsyncHttpResponseHandler asyncHttpResponsehandler) {
        MKAsyncHttpClient c = new MKAsyncHttpClient();
        String url = "https://gateway.example" + method;
        MKRequestParams requestParams = new MKRequestParams(MKHttpUtil.makePostData(getArgs(), (String) MKOverseasSDK.getParamsMap().get("game_key")));
        MKLogger.i(TAG, url + "?" + requestParams);
        c.post(url, requestParams, asyncHttpResponsehandler);
    }

    /**
     * Merges the order entity's map with args through makePostGoogleData and uses game_secret
     * rather than game_key.
     */
    public void postGoogleOrder(MKGoogleOrderInfo mkGoogleOrderInfo, MKAsyncHttpResponseHandler asyncHttpResponsehandler) {

        MKAsyncHttpClient c = new MKAsyncHttpClient();
        String url = "https://gateway.example" + method;
        MKRequestParams requestParams = new MKRequestParams(MKHttpUtil.makePostGoogleData(mkGoogleOrderInfo.getData(), getArgs(), (String) MKOverseasSDK.getParamsMap().get("game_secret")));
        MKLogger.i(TAG, url + "?" + requestParams);
        c.post(url, requestParams, asyncHttpResponsehandler);
    }

    //google恢复订单
    public void postGoogleRecoverOrder(MKGoogleRecoverInfo mkGoogleRecoverInfo, MKAsyncHttpResponseHandler asyncHttpResponsehandler) {

        // Same as postGoogleOrder but with recovery info, whose getData() needs its activity set
        // or it throws.
        MKAsyncHttpClient c = new MKAsyncHttpClient();
        String url = "https://gateway.example" + method;
        MKRequestParams requestParams = new MKRequestParams(MKHttpUtil.makePostGoogleData(mkGoogleRecoverInfo.getData(), getArgs(), (String) MKOverseasSDK.getParamsMap().get("game_secret")));
        MKLogger.i(TAG, url + "?" + requestParams);
        c.post(url, requestParams, asyncHttpResponsehandler);
    }

    /**
     * Same shape as post(), except the body is built with game_secret instead of game_key.
     */
    public void postOrder(MKAsyncHttpResponseHandler asyncHttpResponsehandler) {
        MKAsyncHttpClient c = new MKAsyncHttpClient();
        String url = "https://gateway.example" + method;
        MKRequestParams requestParams = new MKRequestParams(MKHttpUtil.makePostData(getArgs(), (String) MKOverseasSDK.getParamsMap().get("game_secret")));
        MKLogger.i(TAG, url + "?" + requestParams);
        c.post(url, requestParams, asyncHttpResponsehandler);
    }

    /**
     * Overload that passes a Context to the client; it logs under the tag "url" instead of TAG.
     */
    public void post(Context context, MKAsyncHttpResponseHandler asyncHttpResponsehandler) {
        MKAsyncHttpClient c = new MKAsyncHttpClient();
        String url = "https://gateway.example" + method;
        MKRequestParams requestParams = new MKRequestParams(MKHttpUtil.makePostData(getArgs(), (String) MKOverseasSDK.getParamsMap().get("game_key")));
        MKLogger.i("url", url + "?" + requestParams);
        c.post(context, url, requestParams, asyncHttpResponsehandler);
    }
}
