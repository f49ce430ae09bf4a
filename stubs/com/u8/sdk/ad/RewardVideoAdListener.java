/*
 * Part of the channel SDK stand-in: the rewarded video's callbacks.
 */
package com.u8.sdk.ad;

public interface RewardVideoAdListener {
    void onRequestADFail(int errCode);

    void onRequestADSuccess();

    void onRewardVideoAdCancel();

    void onRewardVideoAdComplete();

    void onRewardVideoAdClose(Boolean isComplete);

    void onRewardVideoAdSkipped();
}
