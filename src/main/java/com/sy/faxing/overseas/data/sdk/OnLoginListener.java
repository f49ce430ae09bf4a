package com.sy.faxing.overseas.data.sdk;

public abstract interface OnLoginListener {
	public abstract void loginSuccess(LoginUserInfo loginUserInfo);
	public abstract void loginFail();
}
