/*
 * Receives token-login results: parsed user info on success, or a bare failure.
 */
package com.sy.faxing.overseas.data.sdk;

public interface OnLoginListener {
	void loginSuccess(LoginUserInfo loginUserInfo);
	void loginFail();
}
