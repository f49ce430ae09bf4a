/*
 * Part of the channel SDK stand-in (see com.u8.sdk.U8SDK): the rewarded video the game asks for.
 */
package com.u8.sdk.ad;

public class RewardVideoAdInfo {
    private String rewardVideoAdID;
    private String rewardVideoName;
    private int rewardVideoAccount;
    private int orientation;
    private String userId;
    private String mediaExtra;
    private String extra;

    public void setRewardVideoAdID(String rewardVideoAdID) { this.rewardVideoAdID = rewardVideoAdID; }
    public void setRewardVideoName(String rewardVideoName) { this.rewardVideoName = rewardVideoName; }
    public void setRewardVideoAccount(int rewardVideoAccount) { this.rewardVideoAccount = rewardVideoAccount; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setMediaExtra(String mediaExtra) { this.mediaExtra = mediaExtra; }
    public void setExtra(String extra) { this.extra = extra; }

    @Override
    public String toString() {
        return "RewardVideoAdInfo{rewardVideoAdID=" + rewardVideoAdID + ", rewardVideoName=" + rewardVideoName
                + ", rewardVideoAccount=" + rewardVideoAccount + ", orientation=" + orientation + ", userId=" + userId
                + ", mediaExtra=" + mediaExtra + ", extra=" + extra + "}";
    }
}
