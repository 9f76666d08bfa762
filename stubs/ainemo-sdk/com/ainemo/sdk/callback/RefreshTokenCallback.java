/*
 * Stand-in for the video-meeting SDK com.ainemo.sdk and its cloud service, which cannot be had
 * here. Only the members that the app calls; see README.md.
 */
package com.ainemo.sdk.callback;

import com.ainemo.sdk.model.TokenInfo;

public interface RefreshTokenCallback {
    void onRefreshTokenSuccess(TokenInfo tokenInfo);

    void onRefreshTokenFail(String errorCode, String errorMsg);
}
