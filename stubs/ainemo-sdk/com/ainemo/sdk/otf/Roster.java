/*
 * Stand-in for the video-meeting SDK com.ainemo.sdk and its cloud service, which cannot be had
 * here. Only the members that the app calls; see README.md.
 */
package com.ainemo.sdk.otf;

/** One participant of a call. */
public class Roster {
    String deviceId;
    String deviceType;
    String deviceAlias;
    String deviceName;
    String extUserId;
    int participantId;
    boolean activeSpeaker;
    boolean audioMute;
    boolean videoMute;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getExtUserId() {
        return extUserId;
    }

    /** Far-end camera control orientation; none here. */
    public int getFeccOri() {
        return 0;
    }

    public int getParticipantId() {
        return participantId;
    }

    public int getWeight() {
        return activeSpeaker ? 1 : 0;
    }

    public boolean isActiveSpeaker() {
        return activeSpeaker;
    }

    public boolean isAnnotationEnable() {
        return false;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    public boolean isAudioOnly() {
        return videoMute;
    }

    public boolean isContent() {
        return false;
    }

    public boolean isForceFullScreen() {
        return false;
    }

    public boolean isForceLayout() {
        return false;
    }

    public boolean isObserver() {
        return false;
    }

    public boolean isRequested() {
        return false;
    }

    public boolean isTelephone() {
        return false;
    }

    public boolean isVideoMute() {
        return videoMute;
    }
}
