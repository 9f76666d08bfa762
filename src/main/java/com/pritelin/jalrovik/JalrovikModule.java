/*
 * A React Native native module, registered as RNJalrovik, that exposes the NemoSDK singleton to
 * JavaScript. Each @ReactMethod forwards to NemoSDK and settles its Promise either from the SDK
 * callback or from a try/catch around a synchronous call. init has to run first: it builds
 * Settings from the JS options, and only when the SDK reports success does it register the two
 * listeners that turn SDK callbacks into device events through sendEvent. Login and token-refresh
 * results are turned into maps by JalrovikHelper, and a successful makeCall launches
 * XyCallActivity with the call parameters.
 */
package com.pritelin.jalrovik;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ainemo.sdk.callback.RefreshTokenCallback;
import com.ainemo.sdk.model.TokenInfo;
import com.ainemo.sdk.otf.ConnectNemoCallback;
import com.ainemo.sdk.otf.LoginResponseData;
import com.ainemo.sdk.otf.MakeCallResponse;
import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.NemoSDKInitCallBack;
import com.ainemo.sdk.otf.NemoSDKListener;
import com.ainemo.sdk.otf.RosterWrapper;
import com.ainemo.sdk.otf.Settings;
import com.ainemo.sdk.otf.SimpleNemoSDkListener;
import com.ainemo.sdk.otf.VideoInfo;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jalrovik.uisdk.XyCallActivity;
import com.jalrovik.uisdk.utils.TextUtils;

import java.util.List;

@ReactModule(name = JalrovikModule.NAME)
public class JalrovikModule extends ReactContextBaseJavaModule {
  /**
   * JavaScript finds this module under this name in NativeModules.
   */
  public static final String NAME = "RNJalrovik";

  public static final String TAG = "JalrovikModule";

  /**
   * Kept so the module can emit events to JavaScript and start the call activity.
   */
  private final ReactApplicationContext reactContext;

  public JalrovikModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Emits through RCTDeviceEventEmitter whether or not any JS listener is subscribed; params is
   * null for events that carry no payload, such as onUnauthorized and onTokenExpired.
   */
  private void sendEvent(String eventName, @Nullable WritableMap params) {
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
  }

  private void setNemoSDKListener() {
    // Only four callbacks are overridden; every other SDK callback keeps SimpleNemoSDkListener's
    // behaviour.
    NemoSDK.getInstance().setNemoSDKListener(new SimpleNemoSDkListener() {
      @Override
      public void onCallStateChange(NemoSDKListener.CallState state, String reason) {
        Log.d(TAG, "setNemoSDKListener -> onCallStateChange: " + state.name() + " " + reason);

        WritableMap map = Arguments.createMap();
        // The enum constant's name is sent as a string, so JavaScript compares against those
        // names.
        map.putString("state", state.name());
        map.putString("reason", reason);
        sendEvent("onCallStateChange", map);
      }

      @Override
      public void onRosterChange(RosterWrapper rosterWrapper) {
        Log.d(TAG, "setNemoSDKListener -> onRosterChange");

        sendEvent("onRosterChange", JalrovikHelper.convertRosterWrapperToMap(rosterWrapper));
      }

      @Override
      public void onKickOut(int reason, int delaySeconds) {
        Log.d(TAG, "setNemoSDKListener -> onKickOut: " + reason + " " + delaySeconds);

        WritableMap map = Arguments.createMap();
        map.putInt("code", reason);
        map.putInt("reason", reason);
        map.putInt("delaySeconds", delaySeconds);
        sendEvent("onKickOut", map);
      }

      @Override
      public void onVideoDataSourceChange(List<VideoInfo> videoInfos, boolean hasVideoContent) {
        // Only logged; no event reaches JavaScript for video source changes.
        Log.d(TAG, "setNemoSDKListener -> onVideoDataSourceChange: " + videoInfos.size() + " " + hasVideoContent);
      }
    });
  }

  private void setOnStateChangeListener() {
    NemoSDK.getInstance().setOnStateChangeListener(new NemoSDK.OnStateChangeListener() {
      @Override
      public void onConnectStateChanged(boolean isConnected) {
        Log.d(TAG, "setOnStateChangeListener -> onConnectStateChanged: " + isConnected);

        WritableMap map = Arguments.createMap();
        map.putBoolean("connected", isConnected);
        sendEvent("onConnectStateChanged", map);
      }

      @Override
      public void unauthorized() {
        Log.d(TAG, "setOnStateChangeListener -> unauthorized");

        sendEvent("onUnauthorized", null);
      }

      @Override
      public void onTokenExpired() {
        Log.i(TAG, "setOnStateChangeListener -> onTokenExpired");

        sendEvent("onTokenExpired", null);
      }
    });
  }

  @ReactMethod
  public void addListener(String eventName) {
    // React Native's NativeEventEmitter calls addListener and removeListeners on the module, so
    // both must exist, but here they only log and do not affect sendEvent.
    Log.d(TAG, "addListener: " + eventName);
  }

  @ReactMethod
  public void removeListeners(Integer count) {
    Log.d(TAG, "removeListeners: " + count);
  }

  @ReactMethod
  public void init(ReadableMap options, final Promise promise) {
    Log.d(TAG, "init");

    // Each option falls back to an empty string, and the isEmpty checks below then skip it, so an
    // absent option leaves that Settings field unset.
    ReadableMapHelper optionsHelper = new ReadableMapHelper(options);
    String extToken = optionsHelper.getString("extToken", "");
    String appKey = optionsHelper.getString("clientId", "");
    String appSecret = optionsHelper.getString("clientSecret", "");
    String accessUrl = optionsHelper.getString("cloudAddress", "");
    String enterpriseId = optionsHelper.getString("enterpriseId", "");

    // enterpriseId goes to the constructor on every call, even when it is empty.
    Settings extTokenSettings = new Settings(enterpriseId);

    //If the extToken is used, the setExtToken parameter is passed in, otherwise it is empty. The same is true for other fields.
    if (!TextUtils.isEmpty(extToken)){
      extTokenSettings.setExtToken(extToken);
    }

    //If you use appKey and appSecret to obtain xyToken, you need to pass in the setClientId, setClientSecret parameters, otherwise leave them empty.
    if (!TextUtils.isEmpty(appKey)){
      extTokenSettings.setClientId(appKey);
    }
    if (!TextUtils.isEmpty(appSecret)){
      extTokenSettings.setClientSecret(appSecret);
    }

    //If you need to specify the access address of your own private cloud, you need to set it through setPrivateCloudAddress, otherwise leave it blank.
    if (!TextUtils.isEmpty(accessUrl)){
      extTokenSettings.setPrivateCloudAddress(accessUrl);
    }

    extTokenSettings.setUiNeedSpeakers(true);

    // The init result arrives asynchronously; the promise is settled in exactly one of the two
    // callbacks below.
    NemoSDK.getInstance().init(reactContext, extTokenSettings, new NemoSDKInitCallBack() {

      @Override
      public void nemoSdkInitSuccess() {
        Log.d(TAG, "init -> nemoSdkInitSuccess");

        // The state and call listeners are attached before the promise resolves, so code awaiting
        // init gets its events wired from then on.
        setOnStateChangeListener();
        setNemoSDKListener();

        promise.resolve(null);
      }

      @Override
      public void nemoSdkInitFail(String errorCode, String errorMsg) {
        Log.d(TAG, "init -> nemoSdkInitFail: " + errorCode + " " + errorMsg);

        // The SDK's own error code becomes the JS rejection code.
        promise.reject(errorCode, errorMsg);
      }

    });
  }

  @ReactMethod
  public void shutdown(final Promise promise) {
    Log.d(TAG, "shutdown");

    // A synchronous SDK call wrapped in try/catch, so a thrown exception rejects the promise
    // instead of escaping the bridge call.
    try {
      NemoSDK.getInstance().shutdown();
      promise.resolve(null);
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod
  public void reconnect(final Promise promise) {
    Log.d(TAG, "reconnect");

    try {
      // Logs the current call number and user id before reconnecting.
      Log.d(TAG, "reconnect" + NemoSDK.getInstance().getCallNumber() + NemoSDK.getInstance().getUserId());
      NemoSDK.getInstance().reconnect();
      promise.resolve(null);
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod
  public void loginExternalAccount(String extId, String extUserToken, final Promise promise) {
    Log.d(TAG, "loginExternalAccount: " + extId);

    // The promise is settled only by onFailed or onSuccess; onNetworkTopologyDetectionFinished
    // just logs. canOpenPstn is logged but left out of the resolved map.
    NemoSDK.getInstance().loginExternalAccount(extId, extUserToken, new ConnectNemoCallback() {
      @Override
      public void onFailed(String errorMsg) {
        Log.d(TAG, "loginExternalAccount -> onFailed: " + errorMsg);

        // The callback gives no separate code, so the message is used as both the rejection code
        // and the message.
        promise.reject(errorMsg, errorMsg);
      }

      @Override
      public void onSuccess(LoginResponseData loginResponseData, boolean canOpenPstn) {
        Log.d(TAG, "loginExternalAccount -> onSuccess: " + loginResponseData.toString() + " " + canOpenPstn);

        promise.resolve(JalrovikHelper.convertLoginResponseDataToMap(loginResponseData));
      }

      @Override
      public void onNetworkTopologyDetectionFinished(LoginResponseData loginResponseData) {
        Log.d(TAG, "loginExternalAccount -> onNetworkTopologyDetectionFinished: " + loginResponseData.toString());
      }
    });
  }

  @ReactMethod
  public void loginJalroVikAccount(String userName, String password, final Promise promise) {
    Log.d(TAG, "loginJalroVikAccount: " + userName);

    // Same flow as the external-account login, but with a user name and password.
    NemoSDK.getInstance().loginJalroVikAccount(userName, password, new ConnectNemoCallback() {
      @Override
      public void onFailed(String errorMsg) {
        Log.d(TAG, "loginJalroVikAccount -> onFailed: " + errorMsg);

        promise.reject(errorMsg, errorMsg);
      }

      @Override
      public void onSuccess(LoginResponseData loginResponseData, boolean canOpenPstn) {
        Log.d(TAG, "loginJalroVikAccount -> onSuccess: " + loginResponseData.toString() + " " + canOpenPstn);

        promise.resolve(JalrovikHelper.convertLoginResponseDataToMap(loginResponseData));
      }

      @Override
      public void onNetworkTopologyDetectionFinished(LoginResponseData loginResponseData) {
        Log.d(TAG, "loginJalroVikAccount -> onNetworkTopologyDetectionFinished: " + loginResponseData.toString());
      }
    });
  }

  @ReactMethod
  public void logout(final Promise promise) {
    Log.d(TAG, "logout");

    try {
      NemoSDK.getInstance().logout();
      promise.resolve(null);
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod
  public void refreshToken(String token, final Promise promise) {
    Log.d(TAG, "refreshToken");

    // Resolves with the converted TokenInfo, or rejects with the SDK's error code and message.
    NemoSDK.getInstance().refreshToken(token, new RefreshTokenCallback() {
      @Override
      public void onRefreshTokenSuccess(TokenInfo tokenInfo) {
        Log.d(TAG, "refreshToken -> onRefreshTokenSuccess: " + tokenInfo.toString());

        promise.resolve(JalrovikHelper.convertTokenInfoToMap(tokenInfo));
      }

      @Override
      public void onRefreshTokenFail(String errorCode, String errorMsg) {
        Log.d(TAG, "refreshToken -> onRefreshTokenFail: " + errorCode + " " + errorMsg);

        promise.reject(errorCode, errorMsg);
      }
    });
  }

  @ReactMethod
  public void makeCall(String meetingName, String meetingNumber, String meetingPwd, boolean muteMic, boolean muteVideo, final Promise promise) {
    Log.d(TAG, "makeCall: " + meetingNumber + " " + muteMic + " " + muteVideo);

    //Strip a leading "0101" prefix from the number before dialing
    String numberText = meetingNumber;
    // The isNotEmpty guard keeps startsWith off a null or empty number; for example "01019876" is
    // dialled as "9876", and "0101" alone becomes an empty string.
    if (TextUtils.isNotEmpty(numberText) && numberText.startsWith("0101")) {
      numberText = numberText.substring(4);
    }

    NemoSDK.getInstance().makeCall(numberText, meetingPwd, muteMic, muteVideo, new MakeCallResponse() {
      @Override
      public void onCallSuccess() {
        Log.d(TAG, "makeCall -> onCallSuccess");

        // The call has already succeeded at this point, so a failure to launch the activity is
        // only logged and the promise still resolves.
        try {
          Intent intent = new Intent(reactContext, XyCallActivity.class);
          // Started from the application context, which needs a new task.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.putExtra("name", meetingName);
          intent.putExtra("number", meetingNumber);
          intent.putExtra("password", meetingPwd);
          intent.putExtra("muteVideo", muteVideo);
          intent.putExtra("muteMic", muteMic);
          reactContext.startActivity(intent);
        } catch (Exception e) {
          Log.e(TAG, e.toString());
        }

        promise.resolve(null);
      }

      @Override
      public void onCallFail(String errorCode, String errorMsg) {
        // Unlike the other callbacks, failure here is not logged before rejecting.
        promise.reject(errorCode, errorMsg);
      }
    });
  }

  @ReactMethod
  public void inCalling(final Promise promise) {
    Log.d(TAG, "inCalling");

    try {
      // Resolves with whatever inCalling returns; only an exception from that call rejects.
      promise.resolve(NemoSDK.getInstance().inCalling());
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod
  public void hangup(final Promise promise) {
    Log.d(TAG, "hangup");

    try {
      NemoSDK.getInstance().hangup();
      promise.resolve(null);
    } catch (Exception e) {
      promise.reject(e);
    }
  }
}
