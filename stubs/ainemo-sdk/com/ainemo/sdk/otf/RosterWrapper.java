/*
 * Stand-in for the video-meeting SDK com.ainemo.sdk and its cloud service, which cannot be had
 * here. Only the members that the app calls; see README.md.
 */
package com.ainemo.sdk.otf;

import java.util.ArrayList;
import java.util.List;

/** The participants of a call and the content (shared screens) among them. */
public class RosterWrapper {
    private final List<Roster> rosters;
    /** Nothing is shared through this stand-in, so no participant is content. */
    private final List<Roster> contentRoster = new ArrayList<>();

    RosterWrapper(List<Roster> rosters) {
        this.rosters = rosters;
    }

    public int getContentTotalNum() {
        return contentRoster.size();
    }

    public int getParticipantsNum() {
        return rosters.size();
    }

    public int getParticipantsPeopleNum() {
        return rosters.size() - contentRoster.size();
    }

    public List<Roster> getRosters() {
        return rosters;
    }

    public List<Roster> getContentRoster() {
        return contentRoster;
    }
}
