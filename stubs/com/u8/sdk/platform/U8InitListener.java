/*
 * Part of the channel SDK stand-in: the results the SDK reports to the game.
 */
package com.u8.sdk.platform;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.verify.UToken;

import java.util.List;

public interface U8InitListener {
    void onInitResult(int code, String message);

    void onLoginResult(int code, UToken uToken);

    void onBindAccountResult(int code, String message);

    void onProductQueryResult(List<ProductQueryResult> list);

    void onPayResult(int code, String message);

    void onLogout();

    void onShareResult(int code, String message);

    void onSwitchAccount(UToken uToken);
}
