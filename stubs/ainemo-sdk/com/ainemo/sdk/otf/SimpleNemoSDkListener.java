/*
 * Stand-in for the video-meeting SDK com.ainemo.sdk and its cloud service, which cannot be had
 * here. Only the members that the app calls; see README.md.
 */
package com.ainemo.sdk.otf;

import java.util.List;

/** A listener that ignores every event; subclasses override the ones they want. */
public class SimpleNemoSDkListener implements NemoSDKListener {
    @Override
    public void onCallStateChange(CallState state, String reason) {
    }

    @Override
    public void onRosterChange(RosterWrapper rosterWrapper) {
    }

    @Override
    public void onKickOut(int reason, int delaySeconds) {
    }

    @Override
    public void onVideoDataSourceChange(List<VideoInfo> videoInfos, boolean hasVideoContent) {
    }
}
