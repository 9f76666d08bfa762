package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;
import com.lorneren.rnui.RNUIPackage;
import com.pritelin.jalrovik.JalrovikPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The packages the app registers: React Native's own, then the app's two module packages.
 */
public class PackageList {
  private final ReactNativeHost reactNativeHost;

  public PackageList(ReactNativeHost reactNativeHost) {
    this.reactNativeHost = reactNativeHost;
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(),
      new RNUIPackage(),
      new JalrovikPackage()
    ));
  }
}
