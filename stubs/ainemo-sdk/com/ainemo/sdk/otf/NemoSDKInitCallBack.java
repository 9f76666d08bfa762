/*
 * Stand-in for the video-meeting SDK com.ainemo.sdk and its cloud service, which cannot be had
 * here. Only the members that the app calls; see README.md.
 */
package com.ainemo.sdk.otf;

public interface NemoSDKInitCallBack {
    void nemoSdkInitSuccess();

    void nemoSdkInitFail(String errorCode, String errorMsg);
}
