/*
 * Stand-in for the video-meeting SDK com.ainemo.sdk and its cloud service, which cannot be had
 * here. Only the members that the app calls; see README.md.
 */
package com.ainemo.sdk.otf;

import com.ainemo.sdk.model.TokenInfo;

/** The account a login signed in, as the cloud answers it. */
public class LoginResponseData {
    /** Device type of a soft client. */
    static final int SOFT_DEVICE = 2;

    private final long userId;
    private final String callNumber;
    private final String deviceDisplayName;
    private final long deviceId;
    private final TokenInfo tokenInfo;

    LoginResponseData(long userId, String callNumber, String deviceDisplayName, long deviceId, TokenInfo tokenInfo) {
        this.userId = userId;
        this.callNumber = callNumber;
        this.deviceDisplayName = deviceDisplayName;
        this.deviceId = deviceId;
        this.tokenInfo = tokenInfo;
    }

    public long getUserId() {
        return userId;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getDeviceDisplayName() {
        return deviceDisplayName;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getDeviceUri() {
        return "nemo/" + deviceId + "@" + callNumber;
    }

    public int getDeviceType() {
        return SOFT_DEVICE;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    @Override
    public String toString() {
        return "LoginResponseData{userId=" + userId + ", callNumber=" + callNumber + ", deviceId=" + deviceId + "}";
    }
}
