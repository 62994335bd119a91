package com.norvabex.cupid;

/**
 * This class describes the member status of user.
 */
public class MemberStatus {
    private int vipLevel;
    private int adLevel;
    private int memberType;
    private int memberStatus;
    private long expireTime;
    /**
     * Package-private, unlike the other fields, so code in com.norvabex.cupid can read it without the
     * getter.
     */
    String sdkStatus;

    /**constructor of MemberStatus.
     */
    public MemberStatus(int vipLevel, int adLevel, int memberType, int memberStatus, long expireTime, String sdkStatus) {
        this.vipLevel = vipLevel;
        this.adLevel = adLevel;
        this.memberType = memberType;
        this.memberStatus = memberStatus;
        this.expireTime = expireTime;
        this.sdkStatus = sdkStatus;
    }

    public int getVipLevel() {
        return this.vipLevel;
    }

    public int getAdLevel() {
        return this.adLevel;
    }

    public int getMemberStatus() {
        return this.memberStatus;
    }

    public int getMemberType() {
        return this.memberType;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public String getSdkStatus() {
        return this.sdkStatus;
    }
}
