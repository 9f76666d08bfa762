/*
 * Stand-in for the video-meeting SDK com.ainemo.sdk and its cloud service, which cannot be had
 * here. Only the members that the app calls; see README.md.
 */
package com.ainemo.sdk.otf;

import android.content.Context;

import com.ainemo.sdk.callback.RefreshTokenCallback;
import com.ainemo.sdk.model.TokenInfo;

import java.util.Collections;

/**
 * Keeps the state the cloud would: the settings of init, the signed-in account and its token, and
 * the call in progress. Callbacks run on the caller's thread, before the call returns.
 */
public class NemoSDK {

    public interface OnStateChangeListener {
        void onConnectStateChanged(boolean isConnected);

        void unauthorized();

        void onTokenExpired();
    }

    private static final NemoSDK INSTANCE = new NemoSDK();

    private Settings settings;
    private LoginResponseData account;
    private String callNumber;
    private long nextDeviceId = 1;
    /** Kept so that what only the cloud raises (kick-out, unauthorized, expiry) can reach them. */
    NemoSDKListener nemoSDKListener;
    OnStateChangeListener onStateChangeListener;

    public static NemoSDK getInstance() {
        return INSTANCE;
    }

    public void setNemoSDKListener(NemoSDKListener listener) {
        nemoSDKListener = listener;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    /** Fails when the settings give no way to sign in: no enterprise id, ext token or client id. */
    public void init(Context context, Settings settings, NemoSDKInitCallBack callBack) {
        if (isEmpty(settings.enterpriseId) && isEmpty(settings.extToken) && isEmpty(settings.clientId)) {
            callBack.nemoSdkInitFail("INIT_FAILED", "An enterprise id, an ext token or a client id is needed");
            return;
        }
        this.settings = settings;
        callBack.nemoSdkInitSuccess();
        reportConnection();
    }

    public void shutdown() {
        settings = null;
        account = null;
        callNumber = null;
        nemoSDKListener = null;
        onStateChangeListener = null;
    }

    public void reconnect() {
        reportConnection();
    }

    public String getCallNumber() {
        return account == null ? null : account.getCallNumber();
    }

    public long getUserId() {
        return account == null ? 0 : account.getUserId();
    }

    public void loginExternalAccount(String extId, String extUserToken, ConnectNemoCallback callback) {
        login(extId, extUserToken, callback);
    }

    public void loginJalroVikAccount(String userName, String password, ConnectNemoCallback callback) {
        login(userName, password, callback);
    }

    public void logout() {
        account = null;
    }

    /** Only the refresh token of the current sign-in is accepted. */
    public void refreshToken(String refreshToken, RefreshTokenCallback callback) {
        if (account == null || !account.getTokenInfo().getRefreshToken().equals(refreshToken)) {
            callback.onRefreshTokenFail("INVALID_TOKEN", "Unknown refresh token");
            return;
        }
        account = new LoginResponseData(account.getUserId(), account.getCallNumber(),
                account.getDeviceDisplayName(), account.getDeviceId(), new TokenInfo());
        callback.onRefreshTokenSuccess(account.getTokenInfo());
    }

    public void makeCall(String number, String password, boolean muteMic, boolean muteVideo, MakeCallResponse response) {
        if (account == null) {
            response.onCallFail("NOT_LOGGED_IN", "Sign in before making a call");
            return;
        }
        if (isEmpty(number)) {
            response.onCallFail("INVALID_NUMBER", "No number to call");
            return;
        }
        callNumber = number;
        response.onCallSuccess();
        if (nemoSDKListener != null) {
            nemoSDKListener.onCallStateChange(NemoSDKListener.CallState.CONNECTED, "OK");
            Roster self = new Roster();
            self.deviceId = String.valueOf(account.getDeviceId());
            self.deviceType = String.valueOf(account.getDeviceType());
            self.deviceAlias = account.getCallNumber();
            self.deviceName = account.getDeviceDisplayName();
            self.extUserId = String.valueOf(account.getUserId());
            self.participantId = 1;
            self.activeSpeaker = true;
            self.audioMute = muteMic;
            self.videoMute = muteVideo;
            nemoSDKListener.onRosterChange(new RosterWrapper(Collections.singletonList(self)));
        }
    }

    public boolean inCalling() {
        return callNumber != null;
    }

    public void hangup() {
        if (callNumber == null) {
            return;
        }
        callNumber = null;
        if (nemoSDKListener != null) {
            nemoSDKListener.onCallStateChange(NemoSDKListener.CallState.DISCONNECTED, "HANGUP");
        }
    }

    private void login(String id, String secret, ConnectNemoCallback callback) {
        if (settings == null) {
            callback.onFailed("SDK not initialized");
        } else if (isEmpty(id) || isEmpty(secret)) {
            callback.onFailed("Account and token or password must not be empty");
        } else {
            long userId = id.hashCode() & 0x7fffffffL;
            account = new LoginResponseData(userId, String.valueOf(900000000L + userId % 100000000L),
                    id, nextDeviceId++, new TokenInfo());
            callback.onSuccess(account, false);
            callback.onNetworkTopologyDetectionFinished(account);
        }
    }

    private void reportConnection() {
        if (onStateChangeListener != null) {
            onStateChangeListener.onConnectStateChanged(settings != null);
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
