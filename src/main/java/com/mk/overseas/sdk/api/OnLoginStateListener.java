/*
 * Callbacks for login and switched-login tokens, login failure and a bind status.
 */
package com.mk.overseas.sdk.api;

public interface OnLoginStateListener {
	void loginSuccess(String token);
	void switchLoginSuccess(String token);
	void loginFail();
	void bindSuccess(int status);
}
