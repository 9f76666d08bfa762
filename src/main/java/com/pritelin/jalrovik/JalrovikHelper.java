/*
 * Converts SDK login, token and roster objects into React Native WritableMap and WritableArray
 * values. The login converter nests the token map under tokenInfo, and the roster-wrapper
 * converter builds both roster lists through the list converter, which maps each roster with the
 * single-roster converter. Every map converter returns null for null input, while the list
 * converter returns an empty array for a null or empty list.
 */
package com.pritelin.jalrovik;

import com.ainemo.sdk.model.TokenInfo;
import com.ainemo.sdk.otf.LoginResponseData;
import com.ainemo.sdk.otf.Roster;
import com.ainemo.sdk.otf.RosterWrapper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

public class JalrovikHelper {

    private static final String TAG = "JalrovikHelper";
    /**
     * Copies the user and device fields into a new map; userId and deviceId are written as
     * doubles, and a double keeps integer ids exact only up to 2^53.
     */
    public static WritableMap convertLoginResponseDataToMap(LoginResponseData loginResponseData) {
        if (loginResponseData == null) {
            return null;
        }
        WritableMap map = Arguments.createMap();
        map.putDouble("userId", loginResponseData.getUserId());
        map.putString("callNumber", loginResponseData.getCallNumber());
        map.putString("deviceDisplayName", loginResponseData.getDeviceDisplayName());
        map.putDouble("deviceId", loginResponseData.getDeviceId());
        map.putString("deviceUri", loginResponseData.getDeviceUri());
        map.putInt("deviceType", loginResponseData.getDeviceType());
        // convertTokenInfoToMap returns null for a missing token, and that null is passed straight
        // to putMap under tokenInfo.
        map.putMap("tokenInfo", convertTokenInfoToMap(loginResponseData.getTokenInfo()));
        return map;
    }

    public static WritableMap convertTokenInfoToMap(TokenInfo tokenInfo) {
        if (tokenInfo == null) {
            return null;
        }
        WritableMap map = Arguments.createMap();
        // expires is written with putDouble, like the ids in the login map.
        map.putDouble("expires", tokenInfo.getExpires());
        map.putString("accessToken", tokenInfo.getAccessToken());
        map.putString("refreshToken", tokenInfo.getRefreshToken());
        return map;
    }

    public static WritableMap convertRosterWrapperToMap(RosterWrapper rosterWrapper) {
        if (rosterWrapper == null) {
            return null;
        }
        WritableMap map = Arguments.createMap();
        map.putInt("contentTotalNum", rosterWrapper.getContentTotalNum());
        map.putInt("participantsNum", rosterWrapper.getParticipantsNum());
        map.putInt("participantsPeopleNum", rosterWrapper.getParticipantsPeopleNum());

        // Both lists go through convertRosterListToArray, so a null list from the wrapper becomes
        // an empty array rather than null.
        map.putArray("rosters", convertRosterListToArray(rosterWrapper.getRosters()));
        map.putArray("contentRosters", convertRosterListToArray(rosterWrapper.getContentRoster()));

        return map;
    }

    /**
     * Flattens one roster into a map with five string fields, three int fields and eleven boolean
     * flags, each key named after its getter.
     */
    public static WritableMap convertRosterToMap(Roster roster) {
        if (roster == null) {
            return null;
        }
        WritableMap rosterMap = Arguments.createMap();
        rosterMap.putString("deviceId", roster.getDeviceId());
        rosterMap.putString("deviceType", roster.getDeviceType());
        rosterMap.putString("deviceAlias", roster.getDeviceAlias());
        rosterMap.putString("deviceName", roster.getDeviceName());
        rosterMap.putString("extUserId", roster.getExtUserId());

        rosterMap.putInt("feccOri", roster.getFeccOri());
        rosterMap.putInt("participantId", roster.getParticipantId());
        rosterMap.putInt("weight", roster.getWeight());

        rosterMap.putBoolean("isActiveSpeaker", roster.isActiveSpeaker());
        rosterMap.putBoolean("isAnnotationEnable", roster.isAnnotationEnable());
        rosterMap.putBoolean("isAudioMute", roster.isAudioMute());
        rosterMap.putBoolean("isAudioOnly", roster.isAudioOnly());
        rosterMap.putBoolean("isContent", roster.isContent());
        rosterMap.putBoolean("isForceFullScreen", roster.isForceFullScreen());
        rosterMap.putBoolean("isForceLayout", roster.isForceLayout());
        rosterMap.putBoolean("isObserver", roster.isObserver());
        rosterMap.putBoolean("isRequested", roster.isRequested());
        rosterMap.putBoolean("isTelephone", roster.isTelephone());
        rosterMap.putBoolean("isVideoMute", roster.isVideoMute());

        return rosterMap;
    }

    public static WritableArray convertRosterListToArray(List<Roster> rosters) {
        WritableArray array = Arguments.createArray();
        // The null check keeps the loop from iterating a null list; a null list and an empty list
        // both return the same empty array.
        if (rosters == null || rosters.size() == 0) {
            return array;
        }
        for (Roster roster : rosters) {
            // convertRosterToMap returns null for a null element, and that null is passed to
            // pushMap.
            array.pushMap(convertRosterToMap(roster));
        }
        return array;
    }
}
