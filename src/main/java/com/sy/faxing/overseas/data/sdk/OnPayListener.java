/*
 * Receives payment-report results: the order ID on success, or an error code.
 */
package com.sy.faxing.overseas.data.sdk;

public interface OnPayListener {
	void payCommitSuccess(String orderID );
	void payCommitFail(int errorCode);
}
