/*
 * Boots the React Native app: onCreate initialises SoLoader, and getReactNativeHost returns one of
 * two hosts built with the application, chosen by the IS_NEW_ARCHITECTURE_ENABLED build flag.
 */
package com.pritelin;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.pritelin.newarchitecture.MainApplicationReactNativeHost;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          // Developer support is on only in debug builds.
          return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          // PackageList creates new package objects each time, so every call yields fresh
          // instances.
          return new PackageList(this).getPackages();
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }
      };

  private final ReactNativeHost mNewArchitectureNativeHost =
      new MainApplicationReactNativeHost(this);

  @Override
  public ReactNativeHost getReactNativeHost() {
    // The New Architecture host (TurboModules, Fabric) only when it is opted in.
    if (BuildConfig.IS_NEW_ARCHITECTURE_ENABLED) {
      return mNewArchitectureNativeHost;
    } else {
      return mReactNativeHost;
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Native libraries must be loadable before React Native starts, so SoLoader is initialised
    // right after the base onCreate.
    SoLoader.init(this, /* native exopackage */ false);
  }
}
