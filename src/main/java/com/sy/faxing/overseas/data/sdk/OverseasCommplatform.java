/*
 * Holds channel configuration and runs two async flows: token login and payment reporting.
 * initChannelData stores the app ID, channel, key and realm, which MDHttpUtils reads through the
 * getters. loginToken and payDataCommit each store their listener and input in fields, reset a
 * retry counter and start the request. A network failure triggers a retry, and the third failure
 * reports to the listener. All of this state lives in one shared instance, so a second call made
 * before the first finishes replaces the listener and input.
 */
package com.sy.faxing.overseas.data.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OverseasCommplatform {
	/**
	 * Network failures in the current login; loginToken resets it, and reaching 3 ends the
	 * attempts.
	 */
	private int loginAgainNum = 0;
	private int payAgainNum = 0;

	private String loginExtension;
	private OnLoginListener onLoginListener;
	private OnPayListener onPayListener;
	private LoginUserInfo loginUserInfo;
	private MKOrderInfo orderInfo;
	private Context context;

	private static OverseasCommplatform instance;

	private String appid;
	/**
	 * 渠道标识
	 */
	private String channel_id;
	private String appkey;
	private String realmName;

	/**
	 * Created on first call and reused afterwards, so every caller shares the same configuration
	 * and callbacks.
	 */
	public static OverseasCommplatform getInstance() {
		if (instance == null) {
			instance = new OverseasCommplatform();
		}
		return instance;
	}

	/**
	 * 渠道信息初始化
	 */
	public void initChannelData(String appid, String channel_id, String appkey, String realmName) {
		this.appid = appid;
		this.channel_id = channel_id;
		this.appkey = appkey;
		this.realmName = realmName;
	}

	/**
	 * 获取登录Token
	 */
	public void loginToken(Context context, String loginExtension, OnLoginListener onLoginListener) {
		this.onLoginListener = onLoginListener;
		// The application context is kept because the instance outlives any activity that calls
		// it.
		this.context = context.getApplicationContext();
		this.loginExtension = loginExtension;
		loginAgainNum = 0;
		login();
	}

	private void login() {
		MDLoginMethod method = new MDLoginMethod();
		method.extension = loginExtension;
		method.get(new MDAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				parseLoginInfo(context, content);
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				loginAgainNum++;
				// Failures 1 and 2 call login again and failure 3 calls loginFail, so there are at
				// most three attempts.
				if (loginAgainNum == 3) {
					onLoginListener.loginFail();
				} else {
					login();
				}

			}
		});
	}

	/**
	 * 登录信息解析
	 * 
	 * @param context
	 * @param jsonStr
	 */
	private void parseLoginInfo(Context context, String jsonStr) {
		Log.e("OVERSEASSDK", jsonStr);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
			onLoginListener.loginFail();
		}
		if (jsonObject != null) {
			int isSuccess = -1;
			// optInt gives 0 when "state" is missing, so only an explicit 1 counts as success.
			isSuccess = jsonObject.optInt("state");
			if (isSuccess == 1) {
				JSONObject dataObject = jsonObject.optJSONObject("data");
				if (dataObject != null) {
					LoginUserInfo loginUserInfo = new LoginUserInfo();

					int userId = -1;
					String sdkUserID = "";
					String username = "";
					String sdkUserName = "";
					String token = "";
					String extension = "";

					// Missing fields become 0 for userID and "" for the strings; userID is then
					// stored as text, e.g. "0".
					userId = dataObject.optInt("userID");
					sdkUserID = dataObject.optString("sdkUserID");
					username = dataObject.optString("username");
					sdkUserName = dataObject.optString("sdkUserName");
					token = dataObject.optString("token");
					extension = dataObject.optString("extension");

					loginUserInfo.setUserID(userId + "");
					loginUserInfo.setExtension(extension);
					loginUserInfo.setSdkUserID(sdkUserID);
					loginUserInfo.setSdkUserName(sdkUserName);
					loginUserInfo.setToken(token);
					loginUserInfo.setUsername(username);

					this.loginUserInfo = loginUserInfo;
					onLoginListener.loginSuccess(loginUserInfo);
				} else {
					onLoginListener.loginFail();
				}
			} else {
				onLoginListener.loginFail();
			}
		}

	}

	/**
	 * 提交支付返回数据
	 */
	public void payDataCommit(MKOrderInfo orderInfo, OnPayListener onPayListener) {
		this.orderInfo = orderInfo;
		this.onPayListener = onPayListener;
		payAgainNum = 0;
		payData();
	}

	private void payData() {
		// orderInfo.getData() supplies the caller's parameters, which MDHttpUtils merges, signs
		// and sends to "/pay/report".
		MDHttpUtils.get(orderInfo.getData(), new MDAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.e("OVERSEASSDK", content);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(content);
				} catch (JSONException e) {
					e.printStackTrace();
					// 1000 is sent both for an unparseable response and for the third network
					// failure.
					onPayListener.payCommitFail(1000);
				}
				if (jsonObject != null) {
					int isSuccess = -1;
					isSuccess = jsonObject.optInt("state");

					if (isSuccess == 1) {
						JSONObject dataObject = jsonObject.optJSONObject("data");
						String orderID = dataObject.optString("orderID");
						onPayListener.payCommitSuccess(orderID);
					} else {
						// The server's "error" value is passed through, or 0 when it is absent.
						onPayListener.payCommitFail(jsonObject.optInt("error"));
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				payAgainNum++;
				// Same limit as login: at most three attempts before payCommitFail(1000).
				if (payAgainNum == 3) {
					onPayListener.payCommitFail(1000);
				} else {
					payData();
				}

			}
		});
	}
	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getRealmName() {
		return realmName;
	}

	public void setRealmName(String realmName) {
		this.realmName = realmName;
	}

}
