/*
 * Stand-in for the video-meeting SDK com.ainemo.sdk and its cloud service, which cannot be had
 * here. Only the members that the app calls; see README.md.
 */
package com.ainemo.sdk.otf;

import java.util.List;

public interface NemoSDKListener {
    enum CallState {
        CONNECTED,
        DISCONNECTED
    }

    void onCallStateChange(CallState state, String reason);

    void onRosterChange(RosterWrapper rosterWrapper);

    void onKickOut(int reason, int delaySeconds);

    void onVideoDataSourceChange(List<VideoInfo> videoInfos, boolean hasVideoContent);
}
