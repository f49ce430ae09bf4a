/*
 * Part of the channel SDK stand-in: push token and message callbacks.
 */
package com.u8.sdk.ad;

public interface OnFirebasePushListener {
    void firebaseToken(String token);

    void firebasePushMsg(String msgJson);
}
