/*
 * Part of the channel SDK stand-in (see com.u8.sdk.U8SDK): a signed-in user.
 */
package com.u8.sdk.verify;

public class UToken {
    private final String userID;
    private final String sdkUserID;
    private final String token;

    public UToken(String userID, String sdkUserID, String token) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getToken() {
        return token;
    }
}
