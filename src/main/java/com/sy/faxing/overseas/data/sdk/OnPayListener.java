package com.sy.faxing.overseas.data.sdk;

public abstract interface OnPayListener {
	public abstract void payCommitSuccess(String orderID );
	public abstract void payCommitFail(int errorCode);
}
