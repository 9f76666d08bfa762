/*
 * Stand-in for the video-meeting SDK com.ainemo.sdk and its cloud service, which cannot be had
 * here. Only the members that the app calls; see README.md.
 */
package com.ainemo.sdk.otf;

public class Settings {
    final String enterpriseId;
    String extToken;
    String clientId;
    String clientSecret;
    String privateCloudAddress;
    boolean uiNeedSpeakers;

    public Settings(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setExtToken(String extToken) {
        this.extToken = extToken;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setPrivateCloudAddress(String privateCloudAddress) {
        this.privateCloudAddress = privateCloudAddress;
    }

    public void setUiNeedSpeakers(boolean uiNeedSpeakers) {
        this.uiNeedSpeakers = uiNeedSpeakers;
    }
}
